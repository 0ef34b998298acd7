/*
 * A named group of ingredients, read from a groupname element followed by unwrapped ingredient
 * elements.
 */
package org.dravavo.sliding.binding;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

@Element
public class IngredientGroup {
	@Element
	public String groupname;
	
	@ElementList(name="ingredient", inline=true)
	public List<Ingredient> ingredients;
}
