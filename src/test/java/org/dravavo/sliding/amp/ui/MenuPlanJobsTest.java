/*
 * Runs the menu plan's phone screens from a fresh app start through AppHost and checks them
 * against the provider contents. The tests cover the first-run dialog that builds the week,
 * today's recipe in the header and on the Notes, Ingredients and Preparation pages, and next,
 * previous and today navigation. They also cover the favorite toggle, state kept across
 * recreate(), the rating prompt driven by Robolectric's clock, and the settings screen whose plan
 * length the next launch uses. Most tests accept the first-run dialog with pressPositive() before
 * checking anything.
 */
package org.dravavo.sliding.amp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import org.dravavo.sliding.amp.AppHost;
import org.dravavo.sliding.amp.R;
import org.dravavo.sliding.amp.provider.GroceryListContract;
import org.dravavo.sliding.amp.provider.MealPlanContract;
import org.dravavo.sliding.amp.provider.RecipeInfoContract;
import org.dravavo.sliding.amp.provider.RecipesTableContract;
import org.dravavo.sliding.amp.ui.phone.MenuPlanVPActivity;
import org.dravavo.sliding.amp.util.AppUtils;
import org.dravavo.sliding.amp.util.DateFormats;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The menu plan's jobs on a phone, each run from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuPlanJobsTest {

	private AppHost host;
	/**
	 * Default shared preferences, used to check the first-run and pref_key_bacon flags.
	 */
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		prefs = PreferenceManager.getDefaultSharedPreferences(host.app);
	}

	/**
	 * Formats today moved by offset days, in the numeric date format of the plan's date column, so
	 * day(0) selects today's row. GroceryListJobsTest also uses it.
	 */
	static String day(int offset) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, offset);
		return DateFormats.NUMERIC_DATE_FORMAT.format(calendar.getTime());
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Reads one column of the plan row for the day at the given offset. get(0) throws if that day
	 * has no row.
	 */
	private String planned(String column, int day) {
		return host.column(MealPlanContract.CONTENT_URI, column, "date=?", day(day)).get(0);
	}

	@Test
	public void startOpensThePhoneMenuPlanInFreeModeWithAnAd() throws Exception {
		Activity activity = host.launch();
		assertTrue(activity instanceof MenuPlanVPActivity);
		// A fresh start opens exactly one activity, the phone menu plan, with the pref_key_bacon
		// flag false. After the dialog is accepted, the ad view shows "Ad".
		assertEquals(1, host.activities.size());
		assertFalse(prefs.getBoolean(host.app.getString(R.string.pref_key_bacon), false));
		host.pressPositive();
		assertEquals("Ad", text(activity, R.id.mp_ad));
	}

	@Test
	public void firstRunBuildsTheWeekOnOkAndASecondStartBuildsNothingNew() throws Exception {
		host.launch();
		// A pause and resume still leave only one dialog shown, and no plan rows exist until it is
		// accepted.
		host.activities.get(host.activities.size() - 1).pause().resume();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(host.column(MealPlanContract.CONTENT_URI, "date", null).isEmpty());
		// Accepting clears the first-run flag and writes seven dates from today onward, in order,
		// each with a distinct recipe.
		Activity activity = host.pressPositive();
		assertFalse(prefs.getBoolean(host.app.getString(R.string.pref_key_first_run), true));
		List<String> week = new ArrayList<String>();
		for (int i = 0; i < 7; i++) {
			week.add(day(i));
		}
		assertEquals(week, host.column(MealPlanContract.CONTENT_URI, "date", null));
		assertEquals(7, new HashSet<String>(host.column(MealPlanContract.CONTENT_URI, "recipe_id", null)).size());
		assertEquals(planned("name", 0), text(activity, R.id.header_recipe_name));
		// Plan groceries are user_added "false". They are compared below with the whole grocery
		// table, so the second start must add no rows of either kind.
		List<String> groceries = host.column(GroceryListContract.CONTENT_URI, "ingredient_amount", "user_added=?", "false");
		assertFalse(groceries.isEmpty());

		// The second start shows no dialog and leaves the dates and groceries as they were.
		activity = host.launch();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(week, host.column(MealPlanContract.CONTENT_URI, "date", null));
		assertEquals(groceries, host.column(GroceryListContract.CONTENT_URI, "ingredient_amount", null));
		assertEquals(planned("name", 0), text(activity, R.id.header_recipe_name));
	}

	@Test
	public void todaysRecipeShowsInTheHeaderAndOnTheThreePages() throws Exception {
		// Today's plan is recipe 1, which has an ingredient group and an optional ingredient.
		Cursor recipe = host.app.getContentResolver().query(
				Uri.withAppendedPath(RecipesTableContract.CONTENT_URI, "1"), null, null, null, null);
		recipe.moveToFirst();
		ContentValues plan = new ContentValues();
		// Copies recipe 1's row into the plan values and drops _id, dna and related_recipes before
		// inserting. recipe_id and date then tie the row to recipe 1 and today.
		DatabaseUtils.cursorRowToContentValues(recipe, plan);
		recipe.close();
		plan.remove("_id");
		plan.remove("dna");
		plan.remove("related_recipes");
		plan.put("recipe_id", "1");
		plan.put("date", day(0));
		host.app.getContentResolver().insert(MealPlanContract.CONTENT_URI, plan);

		host.launch();
		Activity activity = host.pressPositive();
		assertEquals("Garlic Chicken Stir Fry", text(activity, R.id.header_recipe_name));
		// The header texts end with a space: "Chinese ", "Today ".
		assertEquals("Chinese ", text(activity, R.id.header_recipe_cuisine));
		assertEquals("Today ", text(activity, R.id.header_date));
		ViewPager pager = (ViewPager) activity.findViewById(R.id.meal_plan_pager);
		assertEquals(Arrays.asList("Notes", "Ingredients", "Preparation"), Arrays.asList(
				pager.getAdapter().getPageTitle(0), pager.getAdapter().getPageTitle(1),
				pager.getAdapter().getPageTitle(2)));
		// The pages' combined text must contain the notes and the preparation copied from the
		// recipe.
		String pages = AppHost.text(pager);
		assertTrue(pages.contains(plan.getAsString("notes")));
		assertTrue(pages.contains(plan.getAsString("preparation")));

		// The first ListView in the pager is the Ingredients page, built one row view at a time.
		ListView ingredients = AppHost.views(pager, ListView.class).get(0);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < ingredients.getAdapter().getCount(); i++) {
			rows.add(AppHost.text(ingredients.getAdapter().getView(i, null, ingredients)));
		}
		// Units appear as the recipe spells them ("tbsp", "tsp"). The optional item shows "Some"
		// with "(optional)", and the group title shows as "---Sauce---".
		assertEquals(Arrays.asList("1 lb\nchicken breast, sliced\n", "3 cloves\ngarlic, minced\n",
				"2 cups\nrice\n", "1 tablespoon\nvegetable oil\n",
				"Some green onion, chopped (optional)\n", "---Sauce---\n", "3 tbsp\nsoy sauce\n",
				"2 tbsp\nhoney\n", "1 tsp\ncornstarch\n"), rows);
	}

	@Test
	public void nextPreviousAndTodayMoveBetweenDays() throws Exception {
		host.launch();
		Activity activity = host.pressPositive();
		shadowOf(activity).clickMenuItem(R.id.btn_go_to_next);
		assertEquals("Tomorrow ", text(activity, R.id.header_date));
		assertEquals(planned("name", 1), text(activity, R.id.header_recipe_name));
		shadowOf(activity).clickMenuItem(R.id.btn_go_to_next);
		// Two days ahead the header shows the weekday format, followed by a space.
		assertEquals(DateFormats.WEEKDAY_DATE_FORMAT.format(DateFormats.NUMERIC_DATE_FORMAT.parse(day(2))) + " ",
				text(activity, R.id.header_date));
		shadowOf(activity).clickMenuItem(R.id.btn_go_to_previous);
		assertEquals("Tomorrow ", text(activity, R.id.header_date));
		shadowOf(activity).clickMenuItem(R.id.btn_go_to_today);
		assertEquals("Today ", text(activity, R.id.header_date));
		assertEquals(planned("name", 0), text(activity, R.id.header_recipe_name));
	}

	@Test
	public void favoriteFlipsItsIconGoesThroughTheServiceAndIsReadBack() throws Exception {
		host.launch();
		// The cast gives access to getFavoriteMenuItem(), which starts unchecked.
		MenuPlanActivity activity = (MenuPlanActivity) host.pressPositive();
		String recipeId = planned("recipe_id", 0);
		assertFalse(activity.getFavoriteMenuItem().isChecked());
		shadowOf(activity).clickMenuItem(R.id.btn_rating_favorite);
		// settle() lets the change finish: the icon then comes from rating_favorite_selected, and
		// the recipe info row stores "true".
		host.settle();
		assertEquals(R.drawable.rating_favorite_selected,
				shadowOf(activity.getFavoriteMenuItem().getIcon()).getCreatedFromResId());
		assertEquals(Arrays.asList("true"), host.column(RecipeInfoContract.CONTENT_URI, "favorite", "recipe_id=?", recipeId));

		// After recreate() the favorite is read back as checked. A second click restores the plain
		// icon and stores "false".
		host.activities.get(0).recreate();
		activity = (MenuPlanActivity) host.settle();
		assertTrue(activity.getFavoriteMenuItem().isChecked());
		shadowOf(activity).clickMenuItem(R.id.btn_rating_favorite);
		host.settle();
		assertEquals(R.drawable.rating_favorite, shadowOf(activity.getFavoriteMenuItem().getIcon()).getCreatedFromResId());
		assertEquals(Arrays.asList("false"), host.column(RecipeInfoContract.CONTENT_URI, "favorite", "recipe_id=?", recipeId));
	}

	@Test
	public void aRecreatedActivityShowsTheSameDayAndPage() throws Exception {
		host.launch();
		Activity activity = host.pressPositive();
		shadowOf(activity).clickMenuItem(R.id.btn_go_to_next);
		((ViewPager) activity.findViewById(R.id.meal_plan_pager)).setCurrentItem(2);
		host.activities.get(0).recreate();
		activity = host.settle();
		assertEquals("Tomorrow ", text(activity, R.id.header_date));
		assertEquals(planned("name", 1), text(activity, R.id.header_recipe_name));
		assertEquals(2, ((ViewPager) activity.findViewById(R.id.meal_plan_pager)).getCurrentItem());
	}

	@Test
	@Config(instrumentedPackages = "com.rating.prompt") // so that it reads Robolectric's clock
	public void ratingPromptComesUpOnlyOnceItsThresholdsAreMet() throws Exception {
		// Registers an activity for the market intent, so the package manager can resolve it when
		// the prompt opens the store.
		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + host.app.getPackageName()));
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "store";
		store.activityInfo.name = "Store";
		shadowOf(host.app.getPackageManager()).addResolveInfoForIntent(market, store);
		host.launch();
		Activity activity = host.pressPositive();
		// Three days pass before the next nine starts, and the prompt must show on the tenth start
		// only.
		ShadowSystemClock.advanceBy(Duration.ofDays(3));
		for (int launch = 2; launch <= 10; launch++) {
			// Finishing and settling before each launch makes each one a new start.
			activity.finish();
			host.settle();
			activity = host.launch();
			assertEquals("start " + launch, launch == 10, ShadowDialog.getLatestDialog().isShowing());
		}
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Running the main looper lets the click's work reach startActivity, whose intent must
		// carry the market URI.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(market.getData(), shadowOf(host.app).getNextStartedActivity().getData());
	}

	@Test
	public void bothSettingsActionsOpenTheSettingsAndTheNewPlanLengthIsUsedNext() throws Exception {
		host.launch();
		Activity activity = host.pressPositive();
		// The menu action opens AmpPreferenceActivity, and AppUtils.openPreferenceScreen(settings,
		// false) opens it as well.
		shadowOf(activity).clickMenuItem(R.id.btn_preferences);
		Activity settings = host.settle();
		assertTrue(settings instanceof AmpPreferenceActivity);
		AppUtils.getInstance().openPreferenceScreen(settings, false);
		settings = host.settle();
		assertTrue(settings instanceof AmpPreferenceActivity);

		@SuppressWarnings("deprecation")
		ListPreference length = (ListPreference) ((AmpPreferenceActivity) settings)
				.findPreference(host.app.getString(R.string.pref_key_menu_plan_length));
		// After the length is set to two weeks, the next launch leaves 14 dated plan rows.
		length.setValue(host.app.getString(R.string.pref_value_menu_plan_length_two_weeks));
		host.launch();
		assertEquals(14, host.column(MealPlanContract.CONTENT_URI, "date", null).size());
	}
}
