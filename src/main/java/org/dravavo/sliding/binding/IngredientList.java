/*
 * Ingredient list that may hold plain ingredient entries and inggroup entries directly inside it,
 * without wrappers; either kind may be absent.
 */
package org.dravavo.sliding.binding;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

@Element
public class IngredientList {
	@ElementList(name="ingredient", entry="ingredient", inline=true, required=false)
	public List<Ingredient> ingredients;
	
	@ElementList(entry="inggroup", inline=true, required=false)
	public List<IngredientGroup> inggroup;
}
