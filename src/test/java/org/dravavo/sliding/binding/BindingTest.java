/*
 * Reads recipe XML strings into the binding classes with a Simple XML Persister and checks which
 * fields get filled, which stay null and which inputs are refused. The first test walks a
 * two-recipe document, including an ingredient nested inside a named group. The second reads a
 * bare ingredient list, then expects three documents that each lack a required part to throw.
 */
package org.dravavo.sliding.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.simpleframework.xml.core.Persister;

/**
 * Recipe XML read with Simple XML through the binding classes.
 */
public class BindingTest {

	private final Persister persister = new Persister();

	@Test
	public void aRecipeDocumentReadsItsElementsGroupsAndOptionalParts() throws Exception {
		GourmetDoc doc = persister.read(GourmetDoc.class, "<gourmetDoc>"
				+ "<recipe id=\"7\"><title>Chili</title><cuisine>Mexican</cuisine>"
				+ "<modifications>Better the next day.</modifications><image format=\"jpg\">AAAA</image>"
				+ "<ingredient-list><ingredient optional=\"true\"><item>salt</item></ingredient>"
				+ "<inggroup><groupname>Sauce</groupname>"
				+ "<ingredient><amount>2</amount><unit>tbsp</unit><item>soy sauce</item></ingredient>"
				+ "</inggroup></ingredient-list></recipe>"
				+ "<recipe id=\"8\"/></gourmetDoc>");
		assertEquals(2, doc.recipes.size());
		Recipe chili = doc.recipes.get(0);
		assertEquals("7", chili.id);
		assertEquals("Chili", chili.name);
		assertEquals("Better the next day.", chili.notes);
		assertEquals("jpg", chili.image.format);
		assertEquals("AAAA", chili.image.text);
		// No yields element is given, so the field is expected to stay null.
		assertNull(chili.yields);
		Ingredient salt = chili.ingredientList.ingredients.get(0);
		assertTrue(salt.optional);
		// Salt carries only an item, so its amount stays null.
		assertNull(salt.amount);
		Ingredient soy = chili.ingredientList.inggroup.get(0).ingredients.get(0);
		assertEquals("Sauce", chili.ingredientList.inggroup.get(0).groupname);
		// Expects Ingredient's string form to be its item text.
		assertEquals("2 tbsp soy sauce", soy.amount + " " + soy.unit + " " + soy);
		// No optional attribute on this ingredient, so it is expected to read as false.
		assertFalse(soy.optional);
		// Recipe 8 is an empty element, so its ingredient list is absent rather than empty.
		assertNull(doc.recipes.get(1).ingredientList);
	}

	@Test
	public void ingredientsNeedAnIListAndEachIngredientAnItem() throws Exception {
		Ingredients read = persister.read(Ingredients.class,
				"<ingredients><iList><ingredient><item>rice</item></ingredient></iList></ingredients>");
		assertEquals("rice", read.iList.get(0).name);
		assertNull(read.iGroups);
		for (String xml : new String[] { "<ingredients/>",
				"<ingredients><iList><ingredient><amount>1</amount></ingredient></iList></ingredients>",
				"<gourmetDoc><recipe><title>No id</title></recipe></gourmetDoc>" }) {
			try {
				// The root tag picks the class: the first two strings lack an iList or an item,
				// the third a recipe id.
				persister.read(xml.startsWith("<ingredients") ? Ingredients.class : GourmetDoc.class, xml);
				fail("read " + xml);
			} catch (Exception expected) {
				// a required part is missing
			}
		}
	}
}
