package org.dravavo.sliding.binding;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A list of ingredients, optionally also in groups.
 */
@Root
public class Ingredients {
	
	/**
	 * Required wrapped list: parsing fails without an iList element.
	 */
	@ElementList(name="iList")
	public List<Ingredient> iList;

	/**
	 * Optional, null when absent.
	 */
	@ElementList(name="iGroups", required=false)
	public List<IngredientGroup> iGroups;
}
