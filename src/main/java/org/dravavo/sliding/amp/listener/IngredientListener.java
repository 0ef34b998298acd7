/*
 * Callback through which a chosen Ingredient is passed to its listener.
 */
package org.dravavo.sliding.amp.listener;

import org.dravavo.sliding.binding.Ingredient;

public interface IngredientListener {
    void onIngredientChosen(Ingredient ingredient);
}
