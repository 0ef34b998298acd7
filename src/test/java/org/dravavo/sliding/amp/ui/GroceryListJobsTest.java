/*
 * Runs the grocery list's screens from a fresh app start through AppHost. On a phone the list is
 * reached from the menu plan's menu. It shows a ViewPager whose first ListView holds the plan's
 * groceries, where a tap flips the stored "purchased" value and the strike-through. Its second
 * ListView holds items the user adds through the personal form. On an xlarge screen the menu plan
 * and grocery list open as multi-pane activities, and the tests check their underlined titles and
 * list contents against the provider.
 */
package org.dravavo.sliding.amp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.dravavo.sliding.amp.AppHost;
import org.dravavo.sliding.amp.R;
import org.dravavo.sliding.amp.provider.GroceryListContract;
import org.dravavo.sliding.amp.provider.MealPlanContract;
import org.dravavo.sliding.amp.ui.phone.GroceryListVPActivity;
import org.dravavo.sliding.amp.ui.tablet.GroceryListMultiPaneActivity;
import org.dravavo.sliding.amp.ui.tablet.MenuPlanMultiPaneActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The grocery list's jobs, and both screens on an xlarge (tablet) screen, each run from the
 * app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class GroceryListJobsTest {

	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	/**
	 * The first-run dialog is accepted before the menu item is clicked. settle() then returns the
	 * activity that the click opened.
	 */
	private Activity openGroceryList() throws Exception {
		host.launch();
		shadowOf(host.pressPositive()).clickMenuItem(R.id.btn_grocery_list);
		return host.settle();
	}

	/**
	 * user_added is stored as the string "true" or "false": "false" rows come from the plan and
	 * "true" rows come from the personal form.
	 */
	private List<String> names(String userAdded) {
		return host.column(GroceryListContract.CONTENT_URI, "ingredient_name", "user_added=?", userAdded);
	}

	/**
	 * Builds a fresh row view for the position and reads the strike-through flag on its first
	 * TextView's paint.
	 */
	private static boolean struck(ListView list, int position) {
		TextView name = AppHost.views(list.getAdapter().getView(position, null, list), TextView.class).get(0);
		return name.getPaint().isStrikeThruText();
	}

	/**
	 * The title's text must carry exactly one UnderlineSpan.
	 */
	private static void assertUnderlined(Activity activity, int id) {
		Spanned title = (Spanned) ((TextView) activity.findViewById(id)).getText();
		assertEquals(1, title.getSpans(0, title.length(), UnderlineSpan.class).length);
	}

	@Test
	public void planPageListsThePlansGroceriesAndATapStrikesARowThroughAndBack() throws Exception {
		Activity activity = openGroceryList();
		// Without screen qualifiers the phone ViewPager activity opens, with the pages "Plan" and
		// "Personal".
		assertTrue(activity instanceof GroceryListVPActivity);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.gl_pager);
		assertEquals(Arrays.asList("Plan", "Personal"), Arrays.asList(pager.getAdapter().getPageTitle(0),
				pager.getAdapter().getPageTitle(1)));
		// The first ListView in the pager belongs to the Plan page, and it shows one row for each
		// grocery row not added by the user.
		ListView plan = AppHost.views(pager, ListView.class).get(0);
		assertEquals(names("false").size(), plan.getAdapter().getCount());
		// The row id is kept as a string to select that row by _id in the provider.
		String id = String.valueOf(plan.getItemIdAtPosition(0));

		// The first tap stores "true" and strikes the name through. A second tap on the same row
		// stores "false" and removes the strike-through.
		plan.performItemClick(plan.getChildAt(0), 0, plan.getItemIdAtPosition(0));
		assertEquals(Arrays.asList("true"), host.column(GroceryListContract.CONTENT_URI, "purchased", "_id=?", id));
		assertTrue(struck(plan, 0));
		plan.performItemClick(plan.getChildAt(0), 0, plan.getItemIdAtPosition(0));
		assertEquals(Arrays.asList("false"), host.column(GroceryListContract.CONTENT_URI, "purchased", "_id=?", id));
		assertFalse(struck(plan, 0));
	}

	@Test
	public void personalPageAddsOwnItemsAndRefusesAnEmptyName() throws Exception {
		Activity activity = openGroceryList();
		// The second ListView in the pager belongs to the Personal page.
		ListView personal = AppHost.views(activity.findViewById(R.id.gl_pager), ListView.class).get(1);
		EditText name = (EditText) activity.findViewById(R.id.personal_gl_name);
		name.setText("coffee");
		((EditText) activity.findViewById(R.id.personal_gl_amount)).setText("1");
		((EditText) activity.findViewById(R.id.personal_gl_unit)).setText("lb");
		activity.findViewById(R.id.personal_gl_add).performClick();
		// The added item is stored only as a user-added row, not among the plan's rows.
		assertEquals(Arrays.asList("coffee"), names("true"));
		assertFalse(names("false").contains("coffee"));
		// The row shows the amount, then the unit with a leading space, then the name.
		assertEquals("1\n lb\ncoffee\n", AppHost.text(personal.getAdapter().getView(0, null, personal)));

		((EditText) activity.findViewById(R.id.personal_gl_amount)).setText("2");
		// No new name is typed before the second click, so the add is refused: no row is stored,
		// the list still has one item, and the name field shows an error.
		activity.findViewById(R.id.personal_gl_add).performClick();
		assertEquals(1, names("true").size());
		assertEquals(1, personal.getAdapter().getCount());
		assertNotNull(name.getError());
	}

	@Test
	@Config(qualifiers = "xlarge")
	public void anXLargeScreenShowsTheRecipeInThreePanesAndTheListsSideBySide() throws Exception {
		Activity activity = host.launch();
		assertTrue(activity instanceof MenuPlanMultiPaneActivity);
		// Accepting the first-run dialog builds the plan. After that, today's notes and
		// preparation text must be on screen, and the first ListView in the window must have rows.
		host.pressPositive();
		assertUnderlined(activity, R.id.mp_multi_pane_notes_title);
		assertUnderlined(activity, R.id.mp_multi_pane_ingredient_title);
		assertUnderlined(activity, R.id.mp_multi_pane_preparation_title);
		String screen = AppHost.screen(activity);
		String today = MenuPlanJobsTest.day(0);
		assertTrue(screen.contains(host.column(MealPlanContract.CONTENT_URI, "notes", "date=?", today).get(0)));
		assertTrue(screen.contains(host.column(MealPlanContract.CONTENT_URI, "preparation", "date=?", today).get(0)));
		assertFalse(AppHost.views(activity.getWindow().getDecorView(), ListView.class).get(0).getAdapter().isEmpty());

		shadowOf(activity).clickMenuItem(R.id.btn_grocery_list);
		// settle() returns the grocery list activity opened by the menu click.
		activity = host.settle();
		assertTrue(activity instanceof GroceryListMultiPaneActivity);
		assertUnderlined(activity, R.id.title_plan_gl_items);
		assertUnderlined(activity, R.id.title_personal_gl_items);
		List<ListView> lists = AppHost.views(activity.getWindow().getDecorView(), ListView.class);
		assertEquals(names("false").size(), lists.get(0).getAdapter().getCount());
		// The personal list starts empty, because no item has been added in this test.
		assertEquals(0, lists.get(1).getAdapter().getCount());
	}
}
