/*
 * Exposes the single recipes table of recipes.db under the "org.dravavo.sliding.recipes"
 * authority, with one code for the whole table and one for a numeric row. onCreate builds
 * RecipesDatabaseHelper, whose constructor fills databasePath and may replace the database file
 * with the bundled asset copy. The helper must therefore exist before any query or write. Queries
 * go through a projection map and a default _id order. Inserts require all twelve data columns.
 * Deletes and updates join the row id from the path with the caller's condition, and every change
 * notifies the content resolver.
 */
package org.dravavo.sliding.amp.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implementation of a {@link ContentProvider} for the recipes database.
 */
public class RecipesProvider extends ContentProvider
{
	/**
	 * Also used by RecipesDatabaseHelper for its create and copy log lines.
	 */
	static final String logTag = RecipesProvider.class.getSimpleName();
	private static final UriMatcher uriMatcher;
	/**
	 * Lists the thirteen queryable columns, each mapped to itself.
	 */
	private static HashMap<String, String> projectionMap;
	private RecipesDatabaseHelper databaseHelper;
	/**
	 * Folder of recipes.db, ending in "/"; it stays null until the helper's constructor assigns
	 * it. The helper appends "recipes.db" to it to find the file it deletes and overwrites.
	 */
	String databasePath = null;
	
	static
	{
		// The "org.dravavo.sliding.recipes" authority has only code 1, the whole table, and code 2,
		// one row with a numeric id.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("org.dravavo.sliding.recipes", "RecipesTable", 1);
		uriMatcher.addURI("org.dravavo.sliding.recipes", "RecipesTable/#", 2);
		
		projectionMap = new HashMap<String, String>();
		projectionMap.put(RecipesTableContract._ID, RecipesTableContract._ID);
		projectionMap.put("name", "name");
		projectionMap.put("cuisine", "cuisine");
		projectionMap.put("yields", "yields");
		projectionMap.put("image", "image");
		projectionMap.put("ingredients", "ingredients");
		projectionMap.put("preparation", "preparation");
		projectionMap.put("category", "category");
		projectionMap.put("notes", "notes");
		projectionMap.put("prep_time", "prep_time");
		projectionMap.put("cook_time", "cook_time");
		projectionMap.put("dna", "dna");
		projectionMap.put("related_recipes", "related_recipes");
	}
	
	@Override
	public boolean onCreate()
	{
		// Passing this lets the helper set databasePath and reach getContext() for the assets
		// while copying.
		databaseHelper = new RecipesDatabaseHelper(this, getContext());
		return true;
	}
	
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder)
	{
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		// Empty sort strings become null, so both cases supply "_id ASC".
		if(TextUtils.isEmpty(sortOrder))
			sortOrder = null;
		
		switch(uriMatcher.match(uri))
		{
		case 1:
			qb.setTables("recipes");
			qb.setProjectionMap(projectionMap);
			if(TextUtils.isEmpty(sortOrder))
				sortOrder = "_id ASC";
			break;

		case 2:
			qb.setTables("recipes");
			qb.setProjectionMap(projectionMap);
			// RecipesTable/42 limits the query to _id=42, which the builder ANDs with any caller
			// selection.
			qb.appendWhere(RecipesTableContract._ID + "=" + uri.getPathSegments().get(1));
			if(TextUtils.isEmpty(sortOrder))
				sortOrder = "_id ASC";
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		SQLiteDatabase database = databaseHelper.getReadableDatabase();
		Cursor c = qb.query(database, projection, selection, selectionArgs, null, null, sortOrder);

		// Tell the cursor what uri to watch, so it knows when its source data changes
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}
	
	@Override
	public String getType(Uri uri)
	{
		// Both known codes assign a type and anything else throws, so null is never returned.
		String toReturn = null;
		switch(uriMatcher.match(uri))
		{
		case 1:
			toReturn = "vnd.android.cursor.dir/vnd.sliding.doors.recipes";
			break;

		case 2:
			toReturn = "vnd.android.cursor.item/vnd.sliding.doors.recipe";
			break;
		
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		
		return toReturn;
	}
	
	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		// Inserted row's ID
		long rowId;
		
		// Validation list for all non-null columns
		ArrayList<String> allNonNullColumns;
		
		// Table we're inserting into
		String tableName;
		
		// Valid content URI.
		Uri baseContentUri;
		
		// Internal switch for determining the URI and info for insertion
		switch(uriMatcher.match(uri))
		{
		// Only the whole-table URI accepts inserts; a row URI throws below.
		case 1:
			baseContentUri = RecipesTableContract.CONTENT_URI;
			tableName = "recipes";
			
			// Twelve required keys, which are every mapped column except _id; SQLite assigns _id.
			allNonNullColumns = new ArrayList<String>(12);
			allNonNullColumns.add("name");
			allNonNullColumns.add("cuisine");
			allNonNullColumns.add("yields");
			allNonNullColumns.add("image");
			allNonNullColumns.add("ingredients");
			allNonNullColumns.add("preparation");
			allNonNullColumns.add("category");
			allNonNullColumns.add("notes");
			allNonNullColumns.add("prep_time");
			allNonNullColumns.add("cook_time");
			allNonNullColumns.add("dna");
			allNonNullColumns.add("related_recipes");
			break;
			
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Create an empty holder, or a copy of values depending on if we have values to insert
		ContentValues existingValues;
		// Null values become an empty set, which then fails validation.
		if(values != null)
		{
			existingValues = new ContentValues(values);
		}
		else
		{
			existingValues = new ContentValues();
		}

		// Validate all non-null columns are present
		if(hasAllRequiredValues(allNonNullColumns, existingValues))
		{
			SQLiteDatabase database = databaseHelper.getWritableDatabase();
			// A result of -1 means failure; it skips the row URI and falls through to the
			// exception.
			rowId = database.insert(tableName, null, existingValues);
			
			if(rowId > 0)
			{
				// Row inserted, build the URI and notify we changed content
				Uri insertedUri = ContentUris.withAppendedId(baseContentUri, rowId);
				getContext().getContentResolver().notifyChange(insertedUri, null);
				return insertedUri;
			}
		}
		else
		{
			// Validation failures are logged at ERROR here, where MenuPlanProvider uses WARN.
			if(Log.isLoggable(logTag, Log.ERROR))
				Log.e(logTag, "The values [" + existingValues + "] " +
						"failed validation for inserting at URI [" + uri + "].");
		}

		// We didn't get a valid row, throw to indicate a problem
		throw new SQLException("Failed to insert row into " + uri);
	}
	
	@Override
	public int delete(Uri uri, String where, String[] whereArgs)
	{
		int count = 0;

		SQLiteDatabase database = databaseHelper.getWritableDatabase();
		switch(uriMatcher.match(uri))
		{
		case 1:
			// A null where clause removes every recipe.
			count = database.delete("recipes", where, whereArgs);
			break;
		
		case 2:
			// RecipesTable/3 with where "name=?" deletes using "_id=3 AND (name=?)".
			String idStr = uri.getPathSegments().get(1);
			count = database.delete("recipes",
					RecipesTableContract._ID + "=" + idStr + (!TextUtils.isEmpty(where) ? " AND ("
							+ where + ')' : ""), whereArgs);
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Notifies the request URI whether or not a row changed.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
	
	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs)
	{
		int count = 0;

		SQLiteDatabase database = databaseHelper.getWritableDatabase();
		switch(uriMatcher.match(uri))
		{
		case 1:
			// Values go to SQLite unchecked; columns without a key keep their stored values.
			count = database.update("recipes", values, where, whereArgs);
			break;
		
		case 2:
			String idStr = uri.getPathSegments().get(1);
			count = database.update("recipes", values,
					RecipesTableContract._ID + "=" + idStr + (!TextUtils.isEmpty(where) ? " AND ("
							+ where + ')' : ""), whereArgs);
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * Checks presence only: keys mapped to null pass, and the first absent column returns false.
	 */
	public boolean hasAllRequiredValues(ArrayList<String> requiredColumns, ContentValues existingValues)
	{
		for(String column : requiredColumns)
		{
			if(!existingValues.containsKey(column))
				return false;
		}

		return true;
	}
}
