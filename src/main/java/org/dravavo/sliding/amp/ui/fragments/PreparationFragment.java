/*
 * Recipe page that puts the chosen recipe's instructions, read from the plan's preparation column,
 * into the base class's scrolling text view.
 */
package org.dravavo.sliding.amp.ui.fragments;

import org.dravavo.sliding.amp.R;
import org.dravavo.sliding.binding.Recipe;

/**
 * The recipe's preparation instructions.
 */
public class PreparationFragment extends RecipePageFragment {

	@Override
	protected void showRecipe(Recipe recipe) {
		showText(recipe.instructions);
	}

	@Override
	public String getTitle() {
		return getString(R.string.title_preparation);
	}
}
