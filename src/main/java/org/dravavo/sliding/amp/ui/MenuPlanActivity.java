/*
 * Abstract activity that starts on the startup layout with a progress bar. On each resume it
 * either shows a first-run dialog, shows the plan directly when a date is already known, or binds
 * to the menu plan builder service. Progress bundles from the service reach updateLoadingProgress
 * through ServiceMessageHandler, and its completion message makes the activity unbind and swap in
 * the menu plan view. The plan shows the recipe for the stored date or today, loaded through a
 * per-date LRU cache, and notifies registered RecipeSelectionListeners. The displayed date and the
 * last progress bundle survive recreation through the saved-state bundle.
 */
package org.dravavo.sliding.amp.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.ads.AdView;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;

import org.dravavo.sliding.amp.R;
import org.dravavo.sliding.amp.listener.RecipeActionListener;
import org.dravavo.sliding.amp.listener.RecipeSelectionListener;
import org.dravavo.sliding.amp.util.AppUtils;
import org.dravavo.sliding.amp.util.DateFormats;
import org.dravavo.sliding.binding.Recipe;

/**
 * {@link RecipeActivity} that shows the menu plan recipe for a date and
 * tracks the progress of the menu plan builder service while it loads.
 * 
 */
public abstract class MenuPlanActivity extends RecipeActivity implements RecipeActionListener {

	/**
	 * Also used by MenuPlanServiceConnection for its log lines.
	 */
	static final String TAG = MenuPlanActivity.class.getSimpleName();

	/**
	 * Each onCreate replaces this with a new empty 30-entry cache keyed by numeric date string,
	 * dropping recipes cached before.
	 */
	private static LruCache<String, Recipe> recipeCache;

	/**
	 * Passed as replyTo in messages 1 and 2, so the service's replies are handled by
	 * ServiceMessageHandler.
	 */
	final Messenger replyMessenger = new Messenger(
			new ServiceMessageHandler(this));
	private MenuPlanServiceConnection serviceConnection = new MenuPlanServiceConnection(
			this);

	/**
	 * Set by MenuPlanServiceConnection on connect and cleared on disconnect; while null,
	 * unbindFromService skips sending message 2.
	 */
	Messenger serviceMessenger = null;

	/**
	 * Set as soon as bindService is requested, before any connection arrives, so onPause still
	 * unbinds if the service never connected.
	 */
	boolean isBound = false;

	/**
	 * True from onCreate until showMenuPlan; while true, the recipe menu group stays disabled.
	 */
	private boolean loading = false;

	private String displayedDate = null;
	private Recipe currentRecipe = null;
	private LinkedList<RecipeSelectionListener> listeners = null;

	private Menu optionsMenu = null;

	private AlertDialog firstRunDialog = null;

	/**
	 * Latest progress bundle, saved with the instance state and replayed by restoreState.
	 */
	private Bundle loadingProgress = null;

	/**
	 * Inflated lazily by getMenuPlanView and reused afterwards.
	 */
	private View menuPlanView;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		listeners = new LinkedList<RecipeSelectionListener>();
		recipeCache = new LruCache<String, Recipe>(30);

		loading = true;

		// Starts on the startup layout that holds the progress bar; showMenuPlan later replaces it
		// with the menu plan view.
		setContentView(R.layout.activity_startup);
		getSupportActionBar().setHomeButtonEnabled(false);
		// Must follow setContentView, because replaying saved progress looks up the progress bar
		// and label in this layout.
		restoreState(icicle);
		ProgressBar startupProgress = (ProgressBar) findViewById(R.id.startup_progressbar_1);
		if (startupProgress != null) {
			// Determinate, so the maximum and current values from progress bundles are drawn.
			startupProgress.setIndeterminate(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// Defaults to true until FirstRunClickListener stores false.
		boolean isFirstRun = prefs.getBoolean(
				getString(R.string.pref_key_first_run), true);
		updateWidgets(isFirstRun);
	}

	/**
	 * Called on resume, and by the first-run dialog's OK once the first run is over.
	 */
	public void updateWidgets(boolean isFirstRun) {
		// On a first run this only shows the dialog, unless it still shows from before a pause;
		// the plan is neither shown nor loaded.
		if (isFirstRun) {
			// Avoids stacking a second dialog on a resume while one still shows; after onStop the
			// field is null and a new dialog is built.
			if (firstRunDialog == null || !firstRunDialog.isShowing()) {
				showFirstRunDialog();
			}
		} else if (displayedDate != null) {
			// A date is set once a recipe has been shown or restored from saved state, so the plan
			// is shown again without the service.
			showMenuPlan();
		} else {
			// Bind to the service. The package makes the intent explicit enough for any device.
			bindService(
					new Intent(
							getString(R.string.intent_action_menu_plan_bulider)).setPackage(getPackageName()),
					serviceConnection, Context.BIND_AUTO_CREATE);
			isBound = true;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// The date may be null; restoreState then finds the key and restores null.
		savedInstanceState.putString(
				getString(R.string.state_key_currently_displayed_date),
				displayedDate);
		savedInstanceState.putBundle(
				getString(R.string.state_key_loading_progress),
				loadingProgress);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onResume binds again only while no date is shown yet.
		unbindFromService();
		// Clearing the recipe makes the same-date shortcut in showRecipeForDate miss after
		// resuming, so the recipe and its favorite flag come back through loadRecipeThroughCache.
		currentRecipe = null;
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (firstRunDialog != null && firstRunDialog.isShowing()) {
			firstRunDialog.cancel();
		}
		// Forgotten so the next first-run check builds a fresh dialog.
		firstRunDialog = null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.activity_menu_plan_menu, menu);
		// Recipe actions stay off until loading ends; onPrepareOptionsMenu enables them.
		menu.setGroupEnabled(R.id.recipe_menu_group, false);
		// Kept for getFavoriteMenuItem; until the menu exists, favorite updates are skipped.
		optionsMenu = menu;
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (!loading) {
			menu.setGroupEnabled(R.id.recipe_menu_group, true);
			if (currentRecipe != null) {
				// Syncs the checkmark and icon with the recipe each time the menu is prepared.
				updateFavoriteItem(getFavoriteMenuItem(),
						currentRecipe.favorite);
			}
			return true;
		} else {
			return super.onPrepareOptionsMenu(menu);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The superclass gets the first chance; only items it leaves unhandled are matched here.
		boolean handled = super.onOptionsItemSelected(item);
		if (!handled) {
			if (item.getItemId() == R.id.btn_go_to_today) {
				showToday();
				handled = true;
			} else if (item.getItemId() == R.id.btn_go_to_next) {
				showNextDay();
				handled = true;
			} else if (item.getItemId() == R.id.btn_go_to_previous) {
				showPreviousDay();
				handled = true;
			} else if (item.getItemId() == R.id.btn_grocery_list) {
				// Tablets open the grocery list through the mp action, other devices through the
				// vp action.
				if (AppUtils.getInstance().isTablet(this)) {
					startActivity(new Intent(
							getString(R.string.intent_action_grocery_list_mp_activity)));
				} else {
					startActivity(new Intent(
							getString(R.string.intent_action_grocery_list_vp_activity)));
				}
				handled = true;
			} else if (item.getItemId() == R.id.btn_rating_favorite) {
				toggleFavorite();
				handled = true;
			}
		}
		return handled;

	}

	@Override
	public void onRecipeOpened(RecipeSelectionListener listener) {
		// A new listener immediately receives the current recipe, which is null if none has loaded
		// yet.
		if (listeners != null) {
			listeners.add(listener);
			listener.onRecipeChosen(getCurrentRecipe());
		}
	}

	@Override
	public void onRecipeDeleted(RecipeSelectionListener listener) {
		if (listeners != null) {
			listeners.remove(listener);
		}
	}

	public void notifyListeners(Recipe recipe) {
		// Called by showRecipeForDate after each successful load, in registration order.
		for (RecipeSelectionListener listener : listeners) {
			listener.onRecipeChosen(recipe);
		}
	}

	public View getMenuPlanView() {
		if (menuPlanView == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent and reused by every showMenuPlan call.
			menuPlanView = inflater.inflate(R.layout.activity_menu_plan, null);
		}
		return menuPlanView;
	}

	public String getDisplayedDate() {
		return displayedDate;
	}

	public void setDisplayedDate(String displayedDate) {
		this.displayedDate = displayedDate;
	}

	@SuppressLint("NewApi")
	public void showMenuPlan() {
		setContentView(getMenuPlanView());

		// Cleared so a later save does not make a recreated activity replay startup progress.
		loadingProgress = null;

		// Falls back to today, for example on the first show after the service finishes, when no
		// date is stored yet.
		String dateToShow = DateFormats.NUMERIC_DATE_FORMAT.format(new Date());
		if (displayedDate != null) {
			dateToShow = displayedDate;
		}

		// Cleared before invalidating, so the rebuilt menu enables the recipe group and sets the
		// favorite icon.
		loading = false;
		invalidateOptionsMenu();

		showRecipeForDate(dateToShow);
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		boolean baconMode = prefs.getBoolean(
				getString(R.string.pref_key_bacon), false);
		// An ad request is built only while the bacon preference is false or absent.
		if (!baconMode) {
			// Initiate any ads
			AdView mpAd = (AdView) getMenuPlanView().findViewById(R.id.mp_ad);
			if (mpAd != null) {
				mpAd.a(AppUtils.getInstance().buildAdRequest());
			}

		}

		AppUtils.getInstance().promptRating(this);
	}

	public void toggleFavorite() {
		MenuItem item = getFavoriteMenuItem();
		// Does nothing until both the options menu and a recipe exist.
		if (item != null && currentRecipe != null) {
			if (item.isChecked()) {
				updateFavoriteItem(item, false);
				currentRecipe.favorite = false;
			} else {
				if (item != null) {
					updateFavoriteItem(item, true);
					currentRecipe.favorite = true;
				}
			}
			// The explicit package keeps the intent inside this app; the recipe id travels as an
			// extra.
			Intent recipeIntent = new Intent().setPackage(getPackageName());
			recipeIntent.putExtra(
					getString(R.string.mp_action_extra_key_recipe_id),
					currentRecipe.id);
			// Reads the checked state just set, so the like or meh action matches what the item
			// now shows.
			if (item.isChecked()) {
				recipeIntent
						.setAction(getString(R.string.intent_action_like_recipe));
			} else {
				recipeIntent
						.setAction(getString(R.string.intent_action_meh_recipe));
			}
			startService(recipeIntent);
		}
	}

	public void updateFavoriteItem(MenuItem item, boolean favorite) {
		if (item != null) {
			item.setChecked(favorite);
			// Only the favorite item swaps icons; other items just get the check state.
			if (item.getItemId() == R.id.btn_rating_favorite) {
				if (favorite) {
					item.setIcon(getResources().getDrawable(
							R.drawable.rating_favorite_selected));
				} else {
					item.setIcon(getResources().getDrawable(
							R.drawable.rating_favorite));
				}
			}
		}
	}

	public void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			String dateKey = getString(R.string.state_key_currently_displayed_date);
			if (savedInstanceState.containsKey(dateKey)) {
				displayedDate = savedInstanceState.getString(dateKey);
			}
			Bundle previousLoadingProgress = savedInstanceState
					.getBundle(getString(R.string.state_key_loading_progress));
			if (previousLoadingProgress != null) {
				// Puts the progress bar back where it was when the activity is recreated during
				// loading.
				updateLoadingProgress(previousLoadingProgress);
			}
		}
	}

	public Recipe getCurrentRecipe() {
		return currentRecipe;
	}

	public void setCurrentRecipe(Recipe currentRecipe) {
		this.currentRecipe = currentRecipe;
	}

	public void showNextDay() {
		Date date = AppUtils.getInstance().parseDate(this, displayedDate,
				"NEXT_DATE");
		// The date returned by AppUtils.parseDate is formatted back into the numeric form used as
		// the cache key.
		showRecipeForDate(DateFormats.NUMERIC_DATE_FORMAT.format(date));
	}

	public void showPreviousDay() {
		Date date = AppUtils.getInstance().parseDate(this, displayedDate,
				"PREVIOUS_DATE");
		showRecipeForDate(DateFormats.NUMERIC_DATE_FORMAT.format(date));
	}

	public void showToday() {
		showRecipeForDate(DateFormats.NUMERIC_DATE_FORMAT.format(new Date()));
	}

	/**
	 * Returns null when no recipe loads, leaving the date, header, listeners and favorite item
	 * unchanged.
	 */
	public Recipe showRecipeForDate(String dateToShow) {
		Recipe recipe = null;
		String currentDisplayedDay = getDisplayedDate();
		if (currentDisplayedDay != null
				&& currentDisplayedDay.equals(dateToShow)
				&& getCurrentRecipe() != null) {
			// we're already showing this recipe, don't need to do anything.
			recipe = getCurrentRecipe();
		} else {
			// load the recipe for the requested date.
			recipe = loadRecipeThroughCache(dateToShow);
		}

		if (recipe != null) {
			if (Log.isLoggable(TAG, Log.INFO)) {
				Log.i(TAG, "Showing recipe for date " + dateToShow + ".");
			}
			setDisplayedDate(dateToShow);
			setCurrentRecipe(recipe);
			updateHeader(recipe, dateToShow);

			notifyListeners(recipe);
			// The favorite item is null before the menu exists; updateFavoriteItem then does
			// nothing.
			updateFavoriteItem(getFavoriteMenuItem(), recipe.favorite);
		} else {
			if (Log.isLoggable(TAG, Log.INFO)) {
				Log.i(TAG, "Recipe for date " + dateToShow + " not displayed.");
			}
		}
		return recipe;
	}

	public void updateHeader(Recipe recipe, String dateToShow) {
		TextView nameView = (TextView) findViewById(R.id.header_recipe_name);
		TextView cuisineView = (TextView) findViewById(R.id.header_recipe_cuisine);
		if (recipe != null) {
			nameView.setText(recipe.name);
			// A non-null cuisine gets a trailing space; a null cuisine shows as empty text.
			cuisineView.setText(recipe.cuisine != null ? recipe.cuisine + " "
					: "");
			updateDateHeader(dateToShow);
		} else {
			nameView.setText("");
			cuisineView.setText("");
			updateDateHeader(null);
		}
	}

	protected void updateDateHeader(String dateToShow) {
		TextView dateHeader = (TextView) findViewById(R.id.header_date);
		Calendar today = Calendar.getInstance();
		// Both comparisons use the numeric format, so only the day counts. Today gets the today
		// label, the next day gets the tomorrow label, and any other date shows its weekday form.
		if (dateToShow == null) {
			dateHeader.setText("");
		} else if (dateToShow.equals(DateFormats.NUMERIC_DATE_FORMAT.format(today
				.getTime()))) {
			dateHeader.setText(getString(R.string.today_header_text) + " ");
		} else {
			// Calendar.add rolls over month and year ends, so from 31 January the comparison date
			// is 1 February.
			today.add(Calendar.DAY_OF_MONTH, 1);
			if (dateToShow.equals(DateFormats.NUMERIC_DATE_FORMAT.format(today.getTime()))) {
				dateHeader
						.setText(getString(R.string.tomorrow_header_text) + " ");
			} else {
				// Stays as the header if the date string cannot be parsed.
				String header = "??? ";
				try {
					Date date = DateFormats.NUMERIC_DATE_FORMAT.parse(dateToShow);
					header = DateFormats.WEEKDAY_DATE_FORMAT.format(date);
				} catch (ParseException e) {
					if (Log.isLoggable(TAG, Log.ERROR)) {
						Log.e(TAG, "Error parsing date [" + dateToShow + "].",
								e);
					}
				}
				dateHeader.setText(header + " ");
			}
		}
	}

	public MenuItem getFavoriteMenuItem() {
		return optionsMenu != null ? optionsMenu
				.findItem(R.id.btn_rating_favorite) : null;
	}

	public void showFirstRunDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dialog_first_run_title)
				.setMessage(R.string.dialog_first_run_message)
				.setCancelable(false);
		builder.setPositiveButton(android.R.string.ok, new FirstRunClickListener(this));
		firstRunDialog = builder.create();
		firstRunDialog.show();
	}

	public Recipe loadRecipeThroughCache(String date) {
		// A hit has its favorite flag reread through isFavorite rather than kept from when it was
		// cached; a miss goes through loadRecipe.
		Recipe recipe = recipeCache.get(date);
		if (recipe == null) {
			recipe = loadRecipe(date);
		} else {
			recipe.favorite = isFavorite(recipe.id);
		}
		if (recipe != null) {
			// Also sets the current recipe and date, so asking showRecipeForDate for the same date
			// again reuses it without loading.
			recipeCache.put(date, recipe);
			currentRecipe = recipe;
			this.displayedDate = date;
		}
		return recipe;
	}

	public void unbindFromService() {
		// Repeated calls are harmless; for example, after message 3 has unbound, the call from
		// onPause finds isBound false and does nothing.
		if (isBound) {
			// If we have received the service, and hence registered ourselves
			// as a client, then unregister
			if (serviceMessenger != null) {
				try {
					// Carries the same replyTo messenger as message 1 sent on connect.
					Message msg = Message.obtain(null, 2);
					msg.replyTo = replyMessenger;
					serviceMessenger.send(msg);
				} catch (RemoteException e) {
					// There is nothing special we need to do if the service has
					// crashed.
				}
			}
			// Detach our existing connection.
			unbindService(serviceConnection);
			isBound = false;
		}
	}

	protected void updateLoadingProgress(Bundle progress) {
		ProgressBar startupProgress = (ProgressBar) findViewById(R.id.startup_progressbar_1);
		TextView progressLabel = (TextView) findViewById(R.id.startup_progress_label);
		if (startupProgress != null) {
			// Reveals the bar and label if the layout started them hidden.
			if (startupProgress.getVisibility() == ProgressBar.INVISIBLE) {
				startupProgress.setVisibility(ProgressBar.VISIBLE);
				if (progressLabel != null) {
					progressLabel.setVisibility(ProgressBar.VISIBLE);
				}
			}
			if (progressLabel != null) {
				// Keys come from string resources; a missing key gives a null message and 0 for
				// maximum and progress.
				progressLabel.setText(progress
						.getString(getString(R.string.progress_bundle_key_message)));
			}
			startupProgress
					.setMax(progress.getInt(getString(R.string.progress_bundle_key_maximum_progress)));
			startupProgress
					.setProgress(progress.getInt(getString(R.string.progress_bundle_key_current_progress)));
		}
		// Stored even when the bar is absent, so the next onSaveInstanceState still saves it.
		loadingProgress = progress;
	}

}
