/*
 * An image element holding its text content and an optional format attribute.
 */
package org.dravavo.sliding.binding;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Text;

/**
 * Recipe image.
 */
@Element
public class Image {
	@Attribute(required=false)
	public String format;
	
	@Text
	public String text;
}
