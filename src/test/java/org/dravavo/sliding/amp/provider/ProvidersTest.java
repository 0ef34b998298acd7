/*
 * Drives the app's content providers through a ContentResolver taken from a new AppHost before
 * each test. The tests check the MIME types answered for table and row URIs, a full insert, query,
 * update and delete round on the grocery list, and the exceptions thrown for incomplete rows, row
 * inserts and URIs the provider doesn't serve. They also check the ten bundled recipes. A last
 * test shows that deleting a copied recipe survives a new provider while the stored version
 * preference stays at 7, and that setting it to 6 makes the next provider copy the recipes again.
 */
package org.dravavo.sliding.amp.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.preference.PreferenceManager;

import org.dravavo.sliding.amp.AppHost;
import org.dravavo.sliding.amp.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {

	private ContentResolver resolver;

	@Before
	public void setUp() throws Exception {
		// Each test gets a new AppHost, so row ids start over; the second grocery insert below
		// expects id 2.
		resolver = new AppHost().app.getContentResolver();
	}

	private static Uri row(Uri table, long id) {
		// Appends the id as the last path segment, so (table, 2) gives the table URI followed by
		// "/2", the form the providers treat as a single row.
		return Uri.withAppendedPath(table, String.valueOf(id));
	}

	/**
	 * Fills every grocery column with string values. The refusal test removes "purchased" from
	 * this to build a row the provider rejects.
	 */
	private static ContentValues grocery(String name) {
		ContentValues values = new ContentValues();
		values.put("ingredient_name", name);
		values.put("ingredient_amount", "1");
		values.put("ingredient_amount_unit", "cups");
		values.put("user_added", "true");
		values.put("purchased", "false");
		return values;
	}

	/**
	 * Closes the cursor once the count is read, so callers can wrap a query in this call without
	 * keeping the cursor.
	 */
	private static int count(Cursor cursor) {
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * The class must match exactly, so a subclass of the expected exception fails the assertion.
	 * fail() throws AssertionError, an Error rather than an Exception, so a call that throws
	 * nothing is not caught here and fails the test.
	 */
	private void assertRefused(Class<? extends Exception> refusal, Runnable call) {
		try {
			call.run();
			fail("not refused");
		} catch (Exception e) {
			assertEquals(refusal, e.getClass());
		}
	}

	@Test
	public void menuPlanProviderAnswersTheTableAndRowUrisOfItsThreeTables() {
		// Table URIs answer a vnd.android.cursor.dir type and row URIs a vnd.android.cursor.item
		// type, for each of the three tables behind the menu plan provider.
		assertEquals("vnd.android.cursor.dir/vnd.sliding.doors.menu.plan", resolver.getType(MealPlanContract.CONTENT_URI));
		assertEquals("vnd.android.cursor.item/vnd.sliding.doors.menu.plan", resolver.getType(row(MealPlanContract.CONTENT_URI, 1)));
		assertEquals("vnd.android.cursor.dir/vnd.sliding.doors.promoted.recipes", resolver.getType(RecipeInfoContract.CONTENT_URI));
		assertEquals("vnd.android.cursor.item/vnd.sliding.doors.promoted.recipe", resolver.getType(row(RecipeInfoContract.CONTENT_URI, 1)));
		assertEquals("vnd.android.cursor.dir/vnd.sliding.doors.grocery.list", resolver.getType(GroceryListContract.CONTENT_URI));
		assertEquals("vnd.android.cursor.item/vnd.sliding.doors.grocery.list", resolver.getType(row(GroceryListContract.CONTENT_URI, 1)));

		resolver.insert(GroceryListContract.CONTENT_URI, grocery("Rice"));
		// The second insert returns the row URI with id 2, after "Rice" took id 1.
		Uri milk = resolver.insert(GroceryListContract.CONTENT_URI, grocery("milk"));
		assertEquals(row(GroceryListContract.CONTENT_URI, 2), milk);
		// No sort order is passed, yet "milk" comes first although it was inserted after "Rice",
		// so the provider applies its own default order.
		Cursor sorted = resolver.query(GroceryListContract.CONTENT_URI, new String[] { "ingredient_name" }, null, null, null);
		sorted.moveToFirst();
		assertEquals("milk", sorted.getString(0));
		sorted.close();
		assertEquals(1, count(resolver.query(milk, null, null, null, null)));

		ContentValues purchased = new ContentValues();
		purchased.put("purchased", "true");
		// The selection is applied together with the row id: the row's purchased value is still
		// "false", so matching "true" updates nothing and matching "false" updates the one row.
		assertEquals(0, resolver.update(milk, purchased, "purchased=?", new String[] { "true" }));
		assertEquals(1, resolver.update(milk, purchased, "purchased=?", new String[] { "false" }));
		assertEquals(1, resolver.delete(milk, null, null));
		// After milk is deleted, only the "Rice" row is left in the table.
		assertEquals(1, count(resolver.query(GroceryListContract.CONTENT_URI, null, null, null, null)));
	}

	@Test
	public void bothProvidersRefuseIncompleteRowsRowInsertsAndUnknownUris() {
		final ContentValues incomplete = grocery("tea");
		incomplete.remove("purchased");
		// With "purchased" missing the insert fails with SQLException, and an empty row into the
		// recipes table fails the same way.
		assertRefused(SQLException.class, () -> resolver.insert(GroceryListContract.CONTENT_URI, incomplete));
		assertRefused(SQLException.class, () -> resolver.insert(RecipesTableContract.CONTENT_URI, new ContentValues()));
		// Inserting on a row URI rather than a table URI is refused with IllegalArgumentException.
		assertRefused(IllegalArgumentException.class, () -> resolver.insert(row(GroceryListContract.CONTENT_URI, 1), grocery("tea")));
		// Each provider's authority is paired here with a table path served by the other provider:
		// Recipes under the menu plan authority, and MealPlan under the recipes authority. Both
		// are refused as unknown.
		final Uri unknown = Uri.parse("content://org.dravavo.sliding.menu.plan/Recipes");
		assertRefused(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
		assertRefused(IllegalArgumentException.class, () -> resolver.getType(unknown));
		assertRefused(IllegalArgumentException.class, () -> resolver.delete(Uri.parse("content://org.dravavo.sliding.recipes/MealPlan"), null, null));
	}

	@Test
	public void recipesProviderServesTheBundledRecipesByTableAndRow() {
		assertEquals("vnd.android.cursor.dir/vnd.sliding.doors.recipes", resolver.getType(RecipesTableContract.CONTENT_URI));
		assertEquals("vnd.android.cursor.item/vnd.sliding.doors.recipe", resolver.getType(row(RecipesTableContract.CONTENT_URI, 3)));
		// The bundled recipes table holds 10 rows, and row 3 is "Beef Tacos".
		assertEquals(10, count(resolver.query(RecipesTableContract.CONTENT_URI, null, null, null, null)));
		Cursor tacos = resolver.query(row(RecipesTableContract.CONTENT_URI, 3), new String[] { "name" }, null, null, null);
		tacos.moveToFirst();
		assertEquals("Beef Tacos", tacos.getString(0));
		tacos.close();
	}

	@Test
	public void theRecipesAssetIsCopiedOnceForEachStoredVersion() {
		// Deleting row 10 changes only the copied database. The first copy records version 7 under
		// the stored version preference key.
		assertEquals(1, resolver.delete(row(RecipesTableContract.CONTENT_URI, 10), null, null));
		String versionKey = RuntimeEnvironment.getApplication().getString(R.string.pref_key_stored_database_version);
		assertEquals(7, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt(versionKey, -1));

		// A second provider created while version 7 is still stored reuses the existing copy, so
		// it sees 9 rows.
		RecipesProvider again = Robolectric.buildContentProvider(RecipesProvider.class).create().get();
		assertEquals(9, count(again.query(RecipesTableContract.CONTENT_URI, null, null, null, null)));

		// commit() writes version 6 synchronously before the next provider is built. That provider
		// copies the asset again and sees all 10 rows.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt(versionKey, 6).commit();
		RecipesProvider upgraded = Robolectric.buildContentProvider(RecipesProvider.class).create().get();
		assertEquals(10, count(upgraded.query(RecipesTableContract.CONTENT_URI, null, null, null, null)));
	}
}
