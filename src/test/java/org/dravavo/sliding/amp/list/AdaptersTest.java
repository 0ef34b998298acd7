/*
 * Robolectric tests of three adapters. They check the grocery cursor adapter's row types, texts
 * and strike-through, the ingredient array adapter's row types and group headers, and the pager
 * adapter's titles, positions and added classes. AppHost supplies the application context, and a
 * bare FrameLayout is the parent each getView inflates against.
 */
package org.dravavo.sliding.amp.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.MatrixCursor;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Arrays;

import org.dravavo.sliding.amp.AppHost;
import org.dravavo.sliding.amp.R;
import org.dravavo.sliding.amp.ui.fragments.PlanGroceryListFragment;
import org.dravavo.sliding.amp.ui.phone.GroceryListVPActivity;
import org.dravavo.sliding.binding.Ingredient;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

	private Context context;
	private FrameLayout parent;

	@Before
	public void setUp() throws Exception {
		// Only the application of a new AppHost is kept; building the AppHost also prepares the
		// app's services and silences CloseGuard reports.
		context = new AppHost().app;
		parent = new FrameLayout(context);
	}

	private static Ingredient ingredient(String name, String amount, String unit) {
		Ingredient ingredient = new Ingredient();
		ingredient.name = name;
		ingredient.amount = amount;
		ingredient.unit = unit;
		return ingredient;
	}

	private static boolean struck(View row) {
		// Only the first TextView in layout order is checked.
		return AppHost.views(row, TextView.class).get(0).getPaint().isStrikeThruText();
	}

	@Test
	public void ingredientCursorAdapterPicksTheRowLayoutAndStrikesPurchasedRows() {
		MatrixCursor rows = new MatrixCursor(new String[] { "_id", "ingredient_name", "ingredient_amount",
				"ingredient_amount_unit", "purchased" });
		// Salt, with amount 0 and no unit, should get the one-line layout (type 0), while rice and
		// basil get the two-line one (type 1); purchased "TRUE" strikes rice, while "yes" does not
		// strike salt.
		rows.addRow(new Object[] { 1, "rice", "2", " cups", "TRUE" });
		rows.addRow(new Object[] { 2, "salt", "0", "", "yes" });
		rows.addRow(new Object[] { 3, "basil", "0", "bunch", "false" });
		IngredientCursorAdapter adapter = new IngredientCursorAdapter(context, rows,
				R.layout.grocery_list_item_two_lines, R.layout.list_item_one_line, new String[0], new int[0]);
		assertEquals(Arrays.asList(1, 0, 1), Arrays.asList(adapter.getItemViewType(0),
				adapter.getItemViewType(1), adapter.getItemViewType(2)));

		View rice = adapter.getView(0, null, parent);
		// The unit shows with two leading spaces because the stored unit " cups" already starts
		// with one.
		assertEquals("2\n  cups\nrice\n", AppHost.text(rice));
		assertTrue(struck(rice));
		// With amount 0 and no unit, the one-line row reads "Some salt".
		assertEquals("Some salt\n", AppHost.text(adapter.getView(1, null, parent)));
		assertFalse(struck(adapter.getView(1, null, parent)));
		// The unit stays off next to the no-amount text, and a recycled row loses its strike.
		View basil = adapter.getView(2, rice, parent);
		// Passing rice's row as convertView checks that a view of the same type is reused, not
		// inflated anew.
		assertSame(rice, basil);
		assertEquals("Some\nbasil\n", AppHost.text(basil));
		assertFalse(struck(basil));
	}

	@Test
	public void ingredientArrayAdapterPicksOneLineUnlessThereAreAnAmountAndAUnit() {
		IngredientArrayAdapter adapter = new IngredientArrayAdapter(context, Arrays.asList(
				ingredient("tortillas", "8", null), ingredient("rice", "2", "cups"),
				ingredient("GROUP_NAME_KEYSauce", null, null)));
		// Types 0, 1, 0: only rice has both an amount and a unit, so the tortillas without a unit
		// and the group header are one-line rows.
		assertEquals(Arrays.asList(0, 1, 0), Arrays.asList(adapter.getItemViewType(0),
				adapter.getItemViewType(1), adapter.getItemViewType(2)));
		// Row 1, a plain ingredient, is expected to be disabled for clicks.
		assertFalse(adapter.isEnabled(1));
		assertEquals("8 tortillas\n", AppHost.text(adapter.getView(0, null, parent)));
		// The header reuses the tortillas' one-line row as convertView, and the GROUP_NAME_KEY
		// prefix turns into dashes around the group name.
		View header = adapter.getView(2, adapter.getView(0, null, parent), parent);
		assertEquals("---Sauce---\n", AppHost.text(header));
	}

	@Test
	public void recipePagerAdapterTitlesAndPositionsFollowItsInstantiatedPages() {
		GroceryListVPActivity activity = Robolectric.buildActivity(GroceryListVPActivity.class).setup().get();
		// The phone activity's pager holds two grocery pages, the second titled Personal.
		RecipePagerAdapter adapter = (RecipePagerAdapter) ((ViewPager) activity.findViewById(R.id.gl_pager)).getAdapter();
		assertEquals("Personal", adapter.getPageTitle(1));
		assertEquals(1, adapter.getItemPosition(adapter.getItem(1)));
		// A fragment the adapter did not make maps to POSITION_NONE, even though its class is
		// listed.
		assertEquals(PagerAdapter.POSITION_NONE, adapter.getItemPosition(new PlanGroceryListFragment()));
		// A null class is refused and leaves the count at 2.
		assertFalse(adapter.addFragmentClass(null));
		assertEquals(2, adapter.getCount());

		// This adapter's pages are never instantiated in a pager, so position 0 has the title No
		// Title, yet getItem still builds a page of the added class.
		RecipePagerAdapter unshown = new RecipePagerAdapter(activity.getSupportFragmentManager(), activity);
		unshown.addFragmentClass(PlanGroceryListFragment.class);
		assertEquals("No Title", unshown.getPageTitle(0));
		assertTrue(unshown.getItem(0) instanceof PlanGroceryListFragment);
	}
}
