/*
 * Base activity that rebuilds the menu plan's recipe for a date from the meal plan provider and
 * parses its stored ingredient XML into the recipe's ingredient list. It sets the favorite flag
 * from a second query against recipe_info. The preferences menu button opens the settings, and
 * every other menu item goes to the superclass.
 */
package org.dravavo.sliding.amp.ui;

import android.database.Cursor;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import org.dravavo.sliding.amp.R;
import org.dravavo.sliding.amp.provider.MealPlanContract;
import org.dravavo.sliding.amp.provider.RecipeInfoContract;
import org.dravavo.sliding.amp.util.AppUtils;
import org.dravavo.sliding.binding.IngredientList;
import org.dravavo.sliding.binding.Ingredients;
import org.dravavo.sliding.binding.Recipe;

/**
 * Activity that reads menu plan recipes and their favorite flag through MenuPlanProvider.
 */
public abstract class RecipeActivity extends SherlockFragmentActivity {

	/**
	 * Returns the menu plan's recipe for the date, or null when the plan has none for it.
	 */
	public Recipe loadRecipe(String date) {
		Recipe recipe = null;
		// Only the first row for the date is read; any further row for the same date is ignored.
		Cursor cursor = getContentResolver().query(MealPlanContract.CONTENT_URI, null,
				"date=?", new String[] { date }, null);
		if (cursor.moveToFirst()) {
			recipe = new Recipe();
			recipe.id = cursor.getString(cursor.getColumnIndex("recipe_id"));
			recipe.name = cursor.getString(cursor.getColumnIndex("name"));
			recipe.cuisine = cursor.getString(cursor.getColumnIndex("cuisine"));
			recipe.yields = cursor.getString(cursor.getColumnIndex("yields"));
			recipe.category = cursor.getString(cursor.getColumnIndex("category"));
			recipe.notes = cursor.getString(cursor.getColumnIndex("notes"));
			recipe.instructions = cursor.getString(cursor.getColumnIndex("preparation"));
			recipe.preptime = cursor.getString(cursor.getColumnIndex("prep_time"));
			recipe.cooktime = cursor.getString(cursor.getColumnIndex("cook_time"));
			Ingredients ingredients = AppUtils.getInstance().parseIngredients(
					cursor.getString(cursor.getColumnIndex("ingredients")));
			// When parsing yields null, ingredientList stays null, and IngredientsFragment then
			// shows an empty list.
			if (ingredients != null) {
				recipe.ingredientList = new IngredientList();
				recipe.ingredientList.ingredients = ingredients.iList;
				recipe.ingredientList.inggroup = ingredients.iGroups;
			}
			// This is a separate query per recipe against recipe_info, not a column of the plan
			// row.
			recipe.favorite = isFavorite(recipe.id);
		}
		cursor.close();
		return recipe;
	}

	/**
	 * A recipe is a favorite once recipe_info says so; one never liked is not.
	 */
	public boolean isFavorite(String recipeId) {
		Cursor cursor = getContentResolver().query(RecipeInfoContract.CONTENT_URI,
				new String[] { "favorite" }, "recipe_id=?", new String[] { recipeId }, null);
		// No row gives false, and so does any stored text other than a case-insensitive true;
		// recordFavorite stores String.valueOf(boolean), so a liked recipe reads "true".
		boolean favorite = cursor.moveToFirst() && Boolean.parseBoolean(cursor.getString(0));
		cursor.close();
		return favorite;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returning true marks the item handled, so the superclass never sees it.
		if (item.getItemId() == R.id.btn_preferences) {
			AppUtils.getInstance().openPreferences(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
