/*
 * Column names and the default ordering for the recipes table, shared as string constants.
 */
package org.dravavo.sliding.db;

public class RecipesTable {

	/**
	 * Sorts rows by ascending _id, so queries using this default return rows in key order.
	 */
	public static final String DEFAULT_SORT_ORDER = "_id ASC";
	public static final String _ID = "_id";
	public static final String NAME = "name";
	public static final String CATEGORY = "category";
	public static final String CUISINE = "cuisine";
	public static final String YIELDS = "yields";
	public static final String PREP_TIME = "prep_time";
	public static final String COOK_TIME = "cook_time";
	public static final String NOTES = "notes";
	public static final String RELATED_RECIPES ="related_recipes";
	public static final String DNA = "dna";

	public static final String INGREDIENTS = "ingredients";
	/**
	 * The instructions column is stored under the name preparation, not instructions.
	 */
	public static final String INSTRUCTIONS = "preparation";
	
	public static final String IMAGE = "image";
	
}
