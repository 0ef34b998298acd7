/*
 * Root of the recipe XML document, whose recipe elements sit directly under it without a wrapper.
 */
package org.dravavo.sliding.binding;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class GourmetDoc {
	public static final int VERSION = 3;
	
	@ElementList(name="recipe", inline=true)
	public List<Recipe> recipes;
}
