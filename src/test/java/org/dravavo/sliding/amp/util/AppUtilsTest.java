/*
 * Unit tests for the AppUtils singleton, run with Robolectric's application context. They cover
 * reading header or numeric dates and moving them by a direction, and turning ingredient amounts
 * into whole numbers. They also cover normalizing unit spellings and ingredient names, formatting
 * an amount with its unit, and building name and unit selections. Joining values with a fixed
 * separator and splitting them again is checked, as is the foreground check. Expected dates are
 * built with Calendar and the shared numeric date format, so the checks follow the real current
 * date.
 */
package org.dravavo.sliding.amp.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.dravavo.sliding.binding.Ingredient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * getInstance() returns the shared AppUtils object that every test here calls.
	 */
	private final AppUtils utils = AppUtils.getInstance();

	private static String format(Date date) {
		return DateFormats.NUMERIC_DATE_FORMAT.format(date);
	}

	private static String day(int offset) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, offset);
		return format(calendar.getTime());
	}

	/**
	 * Sets the Ingredient's public fields directly; no other fields are filled.
	 */
	private static Ingredient ingredient(String name, String amount, String unit) {
		Ingredient ingredient = new Ingredient();
		ingredient.name = name;
		ingredient.amount = amount;
		ingredient.unit = unit;
		return ingredient;
	}

	@Test
	public void parseDateReadsHeadersAndDatesThenMovesByTheDirection() {
		// "Today " with NEXT_DATE gives tomorrow and "Tomorrow " with PREVIOUS_DATE gives today,
		// while TODAY leaves the date unmoved. Spaces around a numeric date are allowed, and moves
		// cross a leap day (02/29/2024 → 03/01/2024) and a year (01/01/2026 → 12/31/2025).
		assertEquals(day(1), format(utils.parseDate(context, "Today ", "NEXT_DATE")));
		assertEquals(day(0), format(utils.parseDate(context, "Tomorrow ", "PREVIOUS_DATE")));
		assertEquals(day(1), format(utils.parseDate(context, "Tomorrow", "TODAY")));
		assertEquals("03/01/2024", format(utils.parseDate(context, " 02/29/2024 ", "NEXT_DATE")));
		assertEquals("12/31/2025", format(utils.parseDate(context, "01/01/2026", "PREVIOUS_DATE")));
		// Empty or unparseable input is today, and the direction is not applied.
		assertEquals(day(0), format(utils.parseDate(context, "Sat, Mar 2", "NEXT_DATE")));
		assertEquals(day(0), format(utils.parseDate(context, "", null)));
	}

	@Test
	public void parseAmountCountsFractionsAsOneRoundsDecimalsUpAndSkipsTheRest() {
		// "1 1/2" counts 1 plus 1 for the fraction, giving 2. A decimal part counts as one more,
		// so "2.5" and "2.0" both give 3. Trailing words are ignored, while "1,5" and null give 0.
		assertEquals(2, utils.parseAmount("1 1/2"));
		assertEquals(3, utils.parseAmount("2.5"));
		assertEquals(3, utils.parseAmount("2.0"));
		assertEquals(12, utils.parseAmount("12"));
		assertEquals(3, utils.parseAmount("3  pinches"));
		assertEquals(0, utils.parseAmount("1,5"));
		assertEquals(0, utils.parseAmount(null));
	}

	@Test
	public void normalizeUnitMapsEachSpellingIgnoringCaseAndKeepsUnknownUnits() {
		// Abbreviations map to lower-case plural names and "can" becomes "cans". Size words only
		// lose their capitals, and "envelope" is unknown, so it stays as it is.
		String[] units = { "TBSP", "tsp", "qt", "pt", "cup", "oz", "lb", "small", "Medium", "large", "can", "envelope" };
		String[] normalized = new String[units.length];
		for (int i = 0; i < units.length; i++) {
			normalized[i] = utils.normalizeUnit(context, units[i]);
		}
		assertEquals(Arrays.asList("tablespoons", "teaspoons", "quarts", "pints", "cups", "ounces",
				"pounds", "small", "medium", "large", "cans", "envelope"), Arrays.asList(normalized));
		assertEquals("cloves", utils.normalizeUnit(context, "cloves"));
		// The leading space is kept, so " tbsp" matches no spelling and comes back unchanged. null
		// gives "".
		assertEquals(" tbsp", utils.normalizeUnit(context, " tbsp"));
		assertEquals("", utils.normalizeUnit(context, null));
	}

	@Test
	public void normalizeIngredientNameCutsAtTheEarliestPrepSeparator() {
		assertEquals("onion", utils.normalizeIngredientName(context, "onion, diced"));
		// The "(" comes before the ",", so the name is cut there, giving "tomatoes". The result is
		// trimmed.
		assertEquals("tomatoes", utils.normalizeIngredientName(context, "tomatoes (canned), drained"));
		assertEquals("basil", utils.normalizeIngredientName(context, " basil "));
		assertEquals("", utils.normalizeIngredientName(context, null));
	}

	@Test
	public void formatIngredientShowsAmountAndUnitOrTheNoAmountTextAlone() {
		// Without a unit only the amount shows. An amount of " 0 " or null shows "Some", but "0.0"
		// is printed as it stands.
		assertEquals("2 cups", utils.formatIngredient(context, ingredient("rice", "2", "cups")));
		assertEquals("3", utils.formatIngredient(context, ingredient("eggs", "3", null)));
		assertEquals("Some", utils.formatIngredient(context, ingredient("salt", " 0 ", "tsp")));
		assertEquals("Some", utils.formatIngredient(context, ingredient("salt", null, "tsp")));
		assertEquals("0.0 cups", utils.formatIngredient(context, ingredient("milk", "0.0", "cups")));
	}

	@Test
	public void buildSelectionMatchesNameAndUnitOnlyWhenThereIsAName() {
		Ingredient onion = ingredient("onion", "1", "medium");
		// A named ingredient gets a name-and-unit selection with matching arguments. An empty name
		// gives a null selection and no arguments.
		assertEquals("ingredient_name=? AND ingredient_amount_unit=?", utils.buildSelection(context, onion));
		assertArrayEquals(new String[] { "onion", "medium" }, utils.buildSelectionArgs(context, onion));
		Ingredient nameless = ingredient("", "1", "medium");
		assertNull(utils.buildSelection(context, nameless));
		assertArrayEquals(new String[0], utils.buildSelectionArgs(context, nameless));
	}

	@Test
	public void joinedValuesSplitBackApart() {
		String separator = "OV=I=XseparatorX=I=VO";
		// null is joined as the text "null" and splits back as the string "null". A null list
		// joins to "", and splitting "" or using an empty separator gives null.
		String joined = utils.joinValues(Arrays.asList("a", null, "b"));
		assertEquals("a" + separator + "null" + separator + "b", joined);
		assertEquals(Arrays.asList("a", "null", "b"), utils.splitValues(joined, separator));
		assertEquals("", utils.joinValues(null));
		assertNull(utils.splitValues("", separator));
		assertNull(utils.splitValues("a", ""));
	}

	@Test
	public void theAppIsNotInTheForegroundWhenNoTaskIsListed() {
		// With no running task listed, the app is not reported as being in the foreground.
		assertFalse(utils.isAppInForeground(context));
	}
}
