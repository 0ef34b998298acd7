package org.dravavo.sliding.binding;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

/**
 * Recipe items and various other information.
 */
@Element
public class Recipe {
	/**
	 * Not annotated, so not stored in the recipe XML; it is false after parsing.
	 */
	public boolean favorite;
	
	/**
	 * yields
	 * 
	 * 4-5 servings
	 */
	@Element(name="yields", required=false)
	public String yields;

	/**
	 * amount of time it takes to cook it
	 * 
	 * 30 min
	 */
	@Element(required=false)
	public String cooktime;
	
	/**
	 * image
	 * 
	 * shows off the recipe. Could be null...
	 */
	@Element(required=false)
	public Image image;
	
	/**
	 * notes & variations
	 */
	@Element(name="modifications", required=false)
	public String notes;
	
	/**
	 * preptime
	 * 
	 * something like 20 min
	 */
	@Element(required=false)
	public String preptime;
	
	/**
	 * ingredients
	 * 
	 * 1/2 lb something, 1 onion, spices etc
	 */
	@Element(name="ingredient-list", required=false)
	public IngredientList ingredientList;

	/**
	 * Recipe's id attribute
	 */
	@Attribute
	public String id;
	
	/**
	 * Recipe Name
	 * 
	 * Flying Corn Chowder
	 */
	@Element(name="title", required=false)
	public String name;
		
	/**
	 * Food Category
	 * 
	 * Entree
	 * Side Dish
	 * Dessert
	 */
	@Element(required=false)
	public String category;	
	
	/**
	 * preparation directions
	 */
	@Element(required=false)
	public String instructions;
	
	/**
	 * Food type of origin
	 * 
	 * Mexican
	 * Chinese
	 * French
	 */
	@Element(required=false)
	public String cuisine;

	/**
	 * original source
	 * 
	 * recipe could be result of recipe adapted from so-and-so
	 * Can be null.
	 */
	@Element(required=false)
	public String source;
	
	/**
	 * url reference to original recipe
	 */
	@Element(required=false)
	public String link;
	
	/**
	 * rating of the recipe
	 */
	@Element(required=false)
	public String rating;
}
