/*
 * Recipe page that flattens the recipe's ingredients into one row list for IngredientArrayAdapter:
 * loose ingredients first, then for each group a made-up header ingredient followed by that
 * group's ingredients. Its view is a bare ListView built in code instead of the default text
 * layout.
 */
package org.dravavo.sliding.amp.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.dravavo.sliding.amp.R;
import org.dravavo.sliding.amp.list.IngredientArrayAdapter;
import org.dravavo.sliding.binding.Ingredient;
import org.dravavo.sliding.binding.IngredientGroup;
import org.dravavo.sliding.binding.IngredientList;
import org.dravavo.sliding.binding.Recipe;

/**
 * The recipe's ingredients: the loose ones first, then each group under a header row.
 */
public class IngredientsFragment extends RecipePageFragment {

	private ListView list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		list = new ListView(getActivity());
		return list;
	}

	@Override
	protected void showRecipe(Recipe recipe) {
		List<Ingredient> rows = new ArrayList<Ingredient>();
		IngredientList ingredients = recipe.ingredientList;
		// A recipe with no parsed ingredients, or with neither part set, shows an empty list.
		if (ingredients != null) {
			if (ingredients.ingredients != null) {
				rows.addAll(ingredients.ingredients);
			}
			if (ingredients.inggroup != null) {
				for (IngredientGroup group : ingredients.inggroup) {
					// IngredientArrayAdapter shows a name starting with GROUP_NAME_KEY as a header.
					Ingredient header = new Ingredient();
					// For a group named Sauce the header name is GROUP_NAME_KEYSauce, which
					// AdaptersTest shows rendered as ---Sauce---.
					header.name = "GROUP_NAME_KEY" + group.groupname;
					rows.add(header);
					rows.addAll(group.ingredients);
				}
			}
		}
		// Each chosen recipe gets a fresh adapter, which replaces the previous rows.
		list.setAdapter(new IngredientArrayAdapter(getActivity(), rows));
	}

	@Override
	public String getTitle() {
		return getString(R.string.title_ingredients);
	}
}
