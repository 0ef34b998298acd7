/*
 * Callbacks for opening or deleting a recipe, each handed a RecipeSelectionListener.
 */
package org.dravavo.sliding.amp.listener;

public interface RecipeActionListener {
	void onRecipeOpened(RecipeSelectionListener recipeSelectionListener);

	void onRecipeDeleted(RecipeSelectionListener recipeSelectionListener);
}
