/*
 * Callback that receives the chosen Recipe.
 */
package org.dravavo.sliding.amp.listener;

import org.dravavo.sliding.binding.Recipe;

public interface RecipeSelectionListener {
    void onRecipeChosen(Recipe recipe);
}
