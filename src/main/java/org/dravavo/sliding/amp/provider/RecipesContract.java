package org.dravavo.sliding.amp.provider;

/**
 * Contract between the RecipesProvider and classes that need to work with it.
 */
public final class RecipesContract
{
}
