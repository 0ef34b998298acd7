package org.dravavo.sliding.binding;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

/**
 * An instance of an ingredient with associated metadata.
 */
@Element(name="Ingredient")
public class Ingredient {
	
	/**
	 * The ingredient item, as something like "onion"
	 */
	@Element(name="item")
	public String name;
	
	/**
	 * The quantity of the ingredient required
	 */
	@Element(required=false)
	public String amount;
	
	/**
	 * The amount unit for the ingredient - maybe "tsp" or "cups"
	 */
	@Element(required=false)
	public String unit;
	
	/**
	 * Has the user purchased this ingredient yet?
	 */
	public boolean purchased = false;
	
	/**
	 * A key/unique name for the ingredient.
	 */
	@Element(required=false)
	public String key;
	
	
	/**
	 * Not annotated, so it is never read from XML and stays 0 after parsing, as purchased stays
	 * false.
	 */
	public int id = 0;
	
	/**
	 * False when the attribute is absent.
	 */
	@Attribute(required = false)
	public boolean optional = false;	//indicate whether this is an optional item or not.
		
	/**
	 * Shows the item name and returns null if name was never set.
	 */
	@Override
	public String toString() {
		return name;
	}
}
