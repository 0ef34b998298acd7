package org.dravavo.sliding.amp.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Allows access to the columns in the 'RecipesTable' authority.
 */
public final class RecipesTableContract implements BaseColumns
{
	/**
	 * The content URI for this table.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://org.dravavo.sliding.recipes/RecipesTable");
}
