/*
 * Creates and versions the SQLite file "menu_plan.db" that MenuPlanProvider reads and writes.
 * onCreate builds three tables: menu_plan, recipe_info and grocery_list. Each is keyed by an
 * integer _id, and every other column is TEXT except score. onUpgrade runs a version switch, then
 * drops and rebuilds all three tables whenever its counter does not land on 1, so any stored data
 * is lost.
 */
package org.dravavo.sliding.amp.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class MenuPlanDatabaseHelper extends SQLiteOpenHelper
{
   
   MenuPlanDatabaseHelper(Context context)
   {
      // The version passed here is 1; raising it makes the framework call onUpgrade with the
      // stored and the new version numbers.
      super(context, "menu_plan.db", null, 1);
   }
   
   @Override
   public void onCreate(SQLiteDatabase database)
   {
      database.execSQL("CREATE TABLE menu_plan (" + MealPlanContract._ID
            + " INTEGER PRIMARY KEY,recipe_id TEXT,date"
            + " TEXT,name TEXT,cuisine TEXT,"
            + "yields TEXT,image TEXT,ingredients"
            + " TEXT,preparation TEXT,category TEXT,"
            + "notes TEXT,prep_time TEXT,"
            + "cook_time TEXT" + ");");
      
      database.execSQL("CREATE TABLE recipe_info (" + RecipeInfoContract._ID
            + " INTEGER PRIMARY KEY,recipe_id TEXT,score"
            + " INTEGER,favorite TEXT" + ");");
      
      // COLLATE NOCASE makes ingredient_name compare and sort without regard to letter case.
      database.execSQL("CREATE TABLE grocery_list (" + GroceryListContract._ID
            + " INTEGER PRIMARY KEY,ingredient_name TEXT COLLATE NOCASE,"
            + "ingredient_amount TEXT,ingredient_amount_unit"
            + " TEXT,user_added TEXT, "
            + "purchased TEXT" + ");");
   }
   
   @Override
   public void onUpgrade(SQLiteDatabase database, int oldVersion, int currentVersion)
   {
      if(Log.isLoggable(MenuPlanProvider.logTag, Log.INFO))
         Log.i(MenuPlanProvider.logTag, "Upgrading from " + oldVersion + " to " + currentVersion);
      
      int workingVersion = oldVersion;
      // The counter becomes one past oldVersion. From 0 it reaches 1, matches the case and keeps
      // the tables. From 1 it reaches 2, no case matches, and the drop-and-recreate block below
      // runs.
      switch(++workingVersion)
      {
      case 1:
         // The initial version, CREATE TABLE covers all upgrades until the next version
         break;
      }
      
      if(Log.isLoggable(MenuPlanProvider.logTag, Log.DEBUG))
         Log.d(MenuPlanProvider.logTag, "after upgrade logic, at version " + workingVersion);
      if(workingVersion != 1)
      {
         if(Log.isLoggable(MenuPlanProvider.logTag, Log.WARN))
            Log.w(MenuPlanProvider.logTag, "Destroying old data during upgrade");
         
         database.execSQL("DROP TABLE IF EXISTS menu_plan");
         database.execSQL("DROP TABLE IF EXISTS recipe_info");
         database.execSQL("DROP TABLE IF EXISTS grocery_list");
         // Rebuilding through onCreate keeps the upgraded schema identical to a fresh install.
         onCreate(database);
      }
      
   }

}
