/*
 * Row tag caching the TextViews IngredientArrayAdapter fills, set on first inflate and reused
 * after.
 */
package org.dravavo.sliding.amp.list;

import android.widget.TextView;

class ListRowHolder {
    TextView oneLineText = null;
    TextView line1Text = null;
    TextView line2Text = null;
}
