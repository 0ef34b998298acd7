package org.dravavo.sliding.amp.service;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.dravavo.sliding.amp.R;
import org.dravavo.sliding.amp.provider.GroceryListContract;
import org.dravavo.sliding.amp.provider.MealPlanContract;
import org.dravavo.sliding.amp.provider.RecipeInfoContract;
import org.dravavo.sliding.amp.provider.RecipesTableContract;
import org.dravavo.sliding.amp.util.AppUtils;
import org.dravavo.sliding.amp.util.DateFormats;
import org.dravavo.sliding.binding.Ingredient;
import org.dravavo.sliding.binding.IngredientGroup;
import org.dravavo.sliding.binding.Ingredients;
import org.dravavo.sliding.db.RecipesTable;

/**
 * Builds the menu plan and its grocery list, and records liked recipes. Clients register their
 * replyTo messenger with message 1 and unregister with message 2; while the plan is built they get
 * message 4 with a progress Bundle, and message 3 once it is ready. Intents are handled one at a
 * time on a worker thread.
 */
public class MenuPlanBuilderService extends IntentService {

	static final String TAG = MenuPlanBuilderService.class.getSimpleName();

	/**
	 * The recipe columns that a menu plan row copies.
	 */
	private static final String[] PLAN_COLUMNS = { RecipesTable.NAME, RecipesTable.CUISINE,
			RecipesTable.YIELDS, RecipesTable.IMAGE, RecipesTable.INGREDIENTS,
			RecipesTable.INSTRUCTIONS, RecipesTable.CATEGORY, RecipesTable.NOTES,
			RecipesTable.PREP_TIME, RecipesTable.COOK_TIME };

	/**
	 * Changed on the main thread by the handler, read on the worker thread.
	 */
	private final List<Messenger> clients = Collections.synchronizedList(new ArrayList<Messenger>());

	private final Messenger messenger = new Messenger(new ClientHandler());

	public MenuPlanBuilderService() {
		super(TAG);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String action = intent.getAction();
		String recipeId = intent.getStringExtra(getString(R.string.mp_action_extra_key_recipe_id));
		if (getString(R.string.intent_action_like_recipe).equals(action)) {
			recordFavorite(recipeId, true);
		} else if (getString(R.string.intent_action_meh_recipe).equals(action)) {
			recordFavorite(recipeId, false);
		} else {
			buildMenuPlan();
			send(Message.obtain(null, 3));
		}
	}

	/**
	 * Plans a recipe for each day of the plan length, from today, that has none yet, and adds the
	 * new days' ingredients to the grocery list. No recipe comes twice in one plan while unplanned
	 * ones remain.
	 */
	void buildMenuPlan() {
		ContentResolver resolver = getContentResolver();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		int length = Integer.parseInt(prefs.getString(getString(R.string.pref_key_menu_plan_length),
				AppUtils.getInstance().getWeeklyPlanLength(this)));

		List<String> openDates = new ArrayList<String>();
		HashSet<String> plannedIds = new HashSet<String>();
		Calendar day = Calendar.getInstance();
		for (int i = 0; i < length; i++) {
			String date = DateFormats.NUMERIC_DATE_FORMAT.format(day.getTime());
			Cursor planned = resolver.query(MealPlanContract.CONTENT_URI,
					new String[] { "recipe_id" }, "date=?", new String[] { date }, null);
			if (planned.moveToFirst()) {
				plannedIds.add(planned.getString(0));
			} else {
				openDates.add(date);
			}
			planned.close();
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		if (openDates.isEmpty()) {
			return;
		}

		// Cursor positions of the recipes in the order they are used: unplanned ones shuffled,
		// then the planned ones.
		Cursor recipes = resolver.query(RecipesTableContract.CONTENT_URI, null, null, null,
				RecipesTable.DEFAULT_SORT_ORDER);
		List<Integer> fresh = new ArrayList<Integer>();
		List<Integer> used = new ArrayList<Integer>();
		while (recipes.moveToNext()) {
			String id = recipes.getString(recipes.getColumnIndex(RecipesTable._ID));
			(plannedIds.contains(id) ? used : fresh).add(recipes.getPosition());
		}
		Collections.shuffle(fresh);
		Collections.shuffle(used);
		fresh.addAll(used);

		for (int i = 0; i < openDates.size(); i++) {
			recipes.moveToPosition(fresh.get(i % fresh.size()));
			ContentValues plan = new ContentValues();
			plan.put("date", openDates.get(i));
			plan.put("recipe_id", recipes.getString(recipes.getColumnIndex(RecipesTable._ID)));
			for (String column : PLAN_COLUMNS) {
				plan.put(column, recipes.getString(recipes.getColumnIndex(column)));
			}
			resolver.insert(MealPlanContract.CONTENT_URI, plan);
			addGroceries(plan.getAsString(RecipesTable.INGREDIENTS));

			Bundle progress = new Bundle();
			progress.putString(getString(R.string.progress_bundle_key_message),
					getString(R.string.progress_message_planning, openDates.get(i)));
			progress.putInt(getString(R.string.progress_bundle_key_maximum_progress),
					openDates.size());
			progress.putInt(getString(R.string.progress_bundle_key_current_progress), i + 1);
			Message msg = Message.obtain(null, 4);
			msg.setData(progress);
			send(msg);
		}
		recipes.close();
	}

	/**
	 * Adds a recipe's ingredients to the plan's grocery rows: one row per normalized name and unit,
	 * whose amount adds up the amounts.
	 */
	void addGroceries(String ingredientsXml) {
		AppUtils utils = AppUtils.getInstance();
		Ingredients ingredients = utils.parseIngredients(ingredientsXml);
		if (ingredients == null) {
			return;
		}
		List<Ingredient> all = new ArrayList<Ingredient>(ingredients.iList);
		if (ingredients.iGroups != null) {
			for (IngredientGroup group : ingredients.iGroups) {
				all.addAll(group.ingredients);
			}
		}

		ContentResolver resolver = getContentResolver();
		for (Ingredient ingredient : all) {
			ingredient.name = utils.normalizeIngredientName(this, ingredient.name);
			ingredient.unit = utils.normalizeUnit(this, ingredient.unit);
			String selection = utils.buildSelection(this, ingredient);
			if (selection == null) {
				continue;
			}
			List<String> args = new ArrayList<String>();
			Collections.addAll(args, utils.buildSelectionArgs(this, ingredient));
			args.add(String.valueOf(false));
			Cursor row = resolver.query(GroceryListContract.CONTENT_URI, new String[] {
					GroceryListContract._ID, "ingredient_amount" }, selection + " AND user_added=?",
					args.toArray(new String[args.size()]), null);

			long amount = utils.parseAmount(ingredient.amount);
			ContentValues values = new ContentValues();
			if (row.moveToFirst()) {
				values.put("ingredient_amount", String.valueOf(amount + utils.parseAmount(row.getString(1))));
				resolver.update(ContentUris.withAppendedId(GroceryListContract.CONTENT_URI,
						row.getLong(0)), values, null, null);
			} else {
				values.put("ingredient_name", ingredient.name);
				values.put("ingredient_amount", String.valueOf(amount));
				values.put("ingredient_amount_unit", ingredient.unit);
				values.put("user_added", String.valueOf(false));
				values.put("purchased", String.valueOf(false));
				resolver.insert(GroceryListContract.CONTENT_URI, values);
			}
			row.close();
		}
	}

	/**
	 * Stores whether the user likes the recipe; the score is 1 for a favorite, else 0.
	 */
	void recordFavorite(String recipeId, boolean favorite) {
		ContentValues values = new ContentValues();
		values.put("favorite", String.valueOf(favorite));
		values.put("score", favorite ? 1 : 0);
		String[] args = { recipeId };
		if (getContentResolver().update(RecipeInfoContract.CONTENT_URI, values, "recipe_id=?", args) == 0) {
			values.put("recipe_id", recipeId);
			getContentResolver().insert(RecipeInfoContract.CONTENT_URI, values);
		}
	}

	/**
	 * Sends a copy of the message to every client; a client that is gone is dropped.
	 */
	void send(Message msg) {
		synchronized (clients) {
			for (int i = clients.size() - 1; i >= 0; i--) {
				try {
					clients.get(i).send(Message.obtain(msg));
				} catch (RemoteException e) {
					clients.remove(i);
				}
			}
		}
	}

	/**
	 * Created with the service on the main thread, so registrations are handled there.
	 */
	class ClientHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				clients.add(msg.replyTo);
				break;
			case 2:
				clients.remove(msg.replyTo);
				break;
			default:
				super.handleMessage(msg);
			}
		}
	}
}
