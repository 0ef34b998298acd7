/*
 * Recipe page that puts the chosen recipe's notes into the base class's scrolling text view.
 */
package org.dravavo.sliding.amp.ui.fragments;

import org.dravavo.sliding.amp.R;
import org.dravavo.sliding.binding.Recipe;

/**
 * The recipe's notes.
 */
public class NotesFragment extends RecipePageFragment {

	@Override
	protected void showRecipe(Recipe recipe) {
		showText(recipe.notes);
	}

	@Override
	public String getTitle() {
		return getString(R.string.title_notes);
	}
}
