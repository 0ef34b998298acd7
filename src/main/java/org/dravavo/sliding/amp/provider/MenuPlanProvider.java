/*
 * Serves the meal plan, recipe info and grocery list tables of MenuPlanDatabaseHelper through
 * content URIs under one authority. Each operation matches the URI to a code and picks the table;
 * for a row URI it also adds an _id condition taken from the path. Queries limit columns through a
 * per-table projection map and fill in a default sort. Inserts check that every listed column key
 * is present. Every write notifies the content resolver so that cursors registered on the URI can
 * reload. The helper is built in onCreate and must exist before any other call.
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
 * ContentProvider for the meal plan, recipe info and grocery list tables.
 *
 * Explicit column names are used in the ProjectionMaps instead of "*".
 */
public class MenuPlanProvider extends ContentProvider
{
   /**
    * Shared with MenuPlanDatabaseHelper as the tag for its upgrade log lines.
    */
   static final String logTag = MenuPlanProvider.class.getSimpleName();
   /**
    * Maps paths under the "org.dravavo.sliding.menu.plan" authority to codes 1 to 6. Odd codes
    * address a whole table. Even codes address one row, whose id is the second path segment.
    */
   private static final UriMatcher uriMatcher;
   /**
    * Each projection map lists the columns a query on its table may name, each mapped to itself; a
    * null projection selects every value in the map.
    */
   private static HashMap<String, String> menuPlanProjection;
   private static HashMap<String, String> recipeInfoProjection;
   private static HashMap<String, String> groceryListProjection;
   /**
    * Created in onCreate; every query and write gets its database from it.
    */
   private MenuPlanDatabaseHelper databaseHelper;

   static
   {
      uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
      // Each table registers its bare path with an odd code and its "/#" path with the next even
      // code. "#" matches only a numeric segment, so the id read later at path index 1 is digits.
      uriMatcher.addURI("org.dravavo.sliding.menu.plan", "MealPlan", 1);
      uriMatcher.addURI("org.dravavo.sliding.menu.plan", "MealPlan/#", 2);
      uriMatcher.addURI("org.dravavo.sliding.menu.plan", "RecipeInfoTable", 3);
      uriMatcher.addURI("org.dravavo.sliding.menu.plan", "RecipeInfoTable/#", 4);
      uriMatcher.addURI("org.dravavo.sliding.menu.plan", "GroceryList", 5);
      uriMatcher.addURI("org.dravavo.sliding.menu.plan", "GroceryList/#", 6);
      
      recipeInfoProjection = new HashMap<String, String>();
      recipeInfoProjection.put(RecipeInfoContract._ID, RecipeInfoContract._ID);
      recipeInfoProjection.put("recipe_id", "recipe_id");
      recipeInfoProjection.put("score", "score");
      recipeInfoProjection.put("favorite", "favorite");

      menuPlanProjection = new HashMap<String, String>();
      menuPlanProjection.put(MealPlanContract._ID, MealPlanContract._ID);
      menuPlanProjection.put("recipe_id", "recipe_id");
      menuPlanProjection.put("date", "date");
      menuPlanProjection.put("name", "name");
      menuPlanProjection.put("cuisine", "cuisine");
      menuPlanProjection.put("yields", "yields");
      menuPlanProjection.put("image", "image");
      menuPlanProjection.put("ingredients", "ingredients");
      menuPlanProjection.put("preparation", "preparation");
      menuPlanProjection.put("category", "category");
      menuPlanProjection.put("notes", "notes");
      menuPlanProjection.put("prep_time", "prep_time");
      menuPlanProjection.put("cook_time", "cook_time");
      
      groceryListProjection = new HashMap<String, String>();
      groceryListProjection.put(GroceryListContract._ID, GroceryListContract._ID);
      groceryListProjection.put("ingredient_name", "ingredient_name");
      groceryListProjection.put("ingredient_amount", "ingredient_amount");
      groceryListProjection.put("ingredient_amount_unit", "ingredient_amount_unit");
      groceryListProjection.put("purchased", "purchased");
      groceryListProjection.put("user_added", "user_added");
   }

   @Override
   public boolean onCreate()
   {
      // Only constructs the helper; the database file is opened on the first getReadableDatabase
      // or getWritableDatabase call.
      databaseHelper = new MenuPlanDatabaseHelper(getContext());
      return true;
   }

   @Override
   public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
   {
      SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
      // An empty sort string becomes null, so the isEmpty check in each case below supplies that
      // table's default order.
      if(TextUtils.isEmpty(sortOrder))
         sortOrder = null;

      switch(uriMatcher.match(uri))
      {
      case 1:
         qb.setTables("menu_plan");
         qb.setProjectionMap(menuPlanProjection);
         if(TextUtils.isEmpty(sortOrder))
            sortOrder = "_id ASC";
         break;

      case 2:
         qb.setTables("menu_plan");
         qb.setProjectionMap(menuPlanProjection);
         // For MealPlan/5 this adds _id=5 to the WHERE clause, and the builder ANDs the caller's
         // selection with it.
         qb.appendWhere(MealPlanContract._ID + "=" + uri.getPathSegments().get(1));
         if(TextUtils.isEmpty(sortOrder))
            sortOrder = "_id ASC";
         break;

      case 3:
         qb.setTables("recipe_info");
         qb.setProjectionMap(recipeInfoProjection);
         if(TextUtils.isEmpty(sortOrder))
            sortOrder = "_id ASC";
         break;
         
      case 4:
         qb.setTables("recipe_info");
         qb.setProjectionMap(recipeInfoProjection);
         qb.appendWhere(RecipeInfoContract._ID + "=" + uri.getPathSegments().get(1));
         if(TextUtils.isEmpty(sortOrder))
            sortOrder = "_id ASC";
         break;
         
      case 5:
         qb.setTables("grocery_list");
         qb.setProjectionMap(groceryListProjection);
         // Case-insensitive ordering lists "apples" before "Bananas", matching the collation
         // declared on the column.
         if(TextUtils.isEmpty(sortOrder))
            sortOrder = "ingredient_name COLLATE NOCASE ASC";
         break;

      case 6:
         qb.setTables("grocery_list");
         qb.setProjectionMap(groceryListProjection);
         qb.appendWhere(GroceryListContract._ID + "=" + uri.getPathSegments().get(1));
         if(TextUtils.isEmpty(sortOrder))
            sortOrder = "ingredient_name COLLATE NOCASE ASC";
         break;
         
      default:
         // Unmatched URIs, including those of other authorities, fail here before any database is
         // opened.
         throw new IllegalArgumentException("Unknown URI " + uri);
      }

      SQLiteDatabase database = databaseHelper.getReadableDatabase();
      // No GROUP BY or HAVING is applied.
      Cursor c = qb.query(database, projection, selection, selectionArgs, null, null, sortOrder);

      // Tell the cursor what uri to watch, so it knows when its source data changes
      c.setNotificationUri(getContext().getContentResolver(), uri);
      return c;
   }

   @Override
   public String getType(Uri uri)
   {
      // Row URIs (even codes) get an item MIME type and table URIs get a dir type. Codes 3 and 4
      // use different subtypes, plural and singular.
      switch(uriMatcher.match(uri))
      {
      case 1:
         return "vnd.android.cursor.dir/vnd.sliding.doors.menu.plan";

      case 2:
         return "vnd.android.cursor.item/vnd.sliding.doors.menu.plan";

      case 3:
         return "vnd.android.cursor.dir/vnd.sliding.doors.promoted.recipes";
         
      case 4:
         return "vnd.android.cursor.item/vnd.sliding.doors.promoted.recipe";
         
      case 5:
         return "vnd.android.cursor.dir/vnd.sliding.doors.grocery.list";
         
      case 6:
         return "vnd.android.cursor.item/vnd.sliding.doors.grocery.list";

      default:
         throw new IllegalArgumentException("Unknown URI " + uri);
      }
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

      // Used to differentiate between insert URIs
      Uri baseContentUri;

      // Internal switch for determining the URI and info for insertion
      switch(uriMatcher.match(uri))
      {
      // Each case sets the table, the content URI used to build the returned row URI, and the
      // column keys that must all be present. Row URIs (even codes) fall to the default and throw.
      case 1:
         baseContentUri = MealPlanContract.CONTENT_URI;
         tableName = "menu_plan";
         allNonNullColumns = new ArrayList<String>(12);
         allNonNullColumns.add("date");
         allNonNullColumns.add("recipe_id");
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
         break;

      case 3:
         baseContentUri = RecipeInfoContract.CONTENT_URI;
         tableName = "recipe_info";
         allNonNullColumns = new ArrayList<String>(3);
         allNonNullColumns.add("recipe_id");
         allNonNullColumns.add("score");
         allNonNullColumns.add("favorite");
         break;
         
      case 5:
         baseContentUri = GroceryListContract.CONTENT_URI;
         tableName = "grocery_list";
         allNonNullColumns = new ArrayList<String>(4);
         allNonNullColumns.add("ingredient_name");
         allNonNullColumns.add("ingredient_amount");
         allNonNullColumns.add("ingredient_amount_unit");
         allNonNullColumns.add("user_added");
         allNonNullColumns.add("purchased");
         break;

      default:
         throw new IllegalArgumentException("Unknown URI " + uri);
      }

      // Create an empty holder, or a copy of values depending on if we have values to insert
      ContentValues existingValues;
      // A null values argument becomes an empty set. That set then fails validation, since every
      // case requires at least one column.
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
         // Insert and get row ID back
         SQLiteDatabase database = databaseHelper.getWritableDatabase();
         // SQLiteDatabase.insert returns -1 instead of throwing when the row cannot be written.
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
         // Only the validation failure is logged; a failed database insert reaches the same
         // exception below without a log line.
         if(Log.isLoggable(logTag, Log.WARN))
            Log.w(logTag, "The values [" + existingValues + "] " + "failed validation for inserting at URI [" + uri + "].");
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
         // A null where clause deletes every row of the table.
         count = database.delete("menu_plan", where, whereArgs);
         break;

      case 2:
         // The path id is combined with any caller condition. GroceryList/7 with where
         // "purchased=?" deletes with "_id=7 AND (purchased=?)", and the parentheses keep an OR in
         // the caller's clause from widening the match.
         String mealPlanRowId = uri.getPathSegments().get(1);
         count = database.delete("menu_plan",
               MealPlanContract._ID + "=" + mealPlanRowId + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
               whereArgs);
         break;

      case 3:
         count = database.delete("recipe_info", where, whereArgs);
         break;
         
      case 4:
         String recipeInfoRowId = uri.getPathSegments().get(1);
         count = database.delete("recipe_info",
               RecipeInfoContract._ID + "=" + recipeInfoRowId + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
               whereArgs);
         break;
         
      case 5:
         count = database.delete("grocery_list", where, whereArgs);
         break;
         
      case 6:
         String groceryListRowId = uri.getPathSegments().get(1);
         count = database.delete("grocery_list",
               GroceryListContract._ID + "=" + groceryListRowId + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
               whereArgs);
         break;

      default:
         throw new IllegalArgumentException("Unknown URI " + uri);
      }

      // Notifies on the request URI even when count is 0.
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
         // Values are passed as given; the required-column check applies to inserts only.
         count = database.update("menu_plan", values, where, whereArgs);
         break;

      case 2:
         // Uses the same id-plus-caller-condition clause as delete, so only that row, further
         // filtered by where, is updated.
         String mealPlanRowId = uri.getPathSegments().get(1);
         count = database.update("menu_plan", values,
               MealPlanContract._ID + "=" + mealPlanRowId + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
               whereArgs);
         break;
         
      case 3:
         count = database.update("recipe_info", values, where, whereArgs);
         break;

      case 4:
         String recipeInfoRowId = uri.getPathSegments().get(1);
         count = database.update("recipe_info", values,
               RecipeInfoContract._ID + "=" + recipeInfoRowId + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
               whereArgs);
         break;

      case 5:
         count = database.update("grocery_list", values, where, whereArgs);
         break;
         
      case 6:
         String groceryListRowId = uri.getPathSegments().get(1);
         count = database.update("grocery_list", values,
               GroceryListContract._ID + "=" + groceryListRowId + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
               whereArgs);
         break;

      default:
         throw new IllegalArgumentException("Unknown URI " + uri);
      }

      // Observers of the updated URI are told to reload, whatever the count.
      getContext().getContentResolver().notifyChange(uri, null);
      return count;
   }

   /**
    * Checks that keys are present, not their values: a key mapped to null passes, and an empty
    * list returns true. The loop stops at the first missing column.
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
