package org.dravavo.sliding.amp.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Column names for the menu_plan table; _ID comes from BaseColumns.
 */
public final class MealPlanContract implements BaseColumns
{
   /**
    * The content URI for this table.
    */
   public static final Uri CONTENT_URI = Uri.parse("content://org.dravavo.sliding.menu.plan/MealPlan");

}
