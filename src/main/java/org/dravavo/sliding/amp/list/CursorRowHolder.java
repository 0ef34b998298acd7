/*
 * Row tag caching TextViews so IngredientCursorAdapter rebinds recycled rows without repeated
 * findViewById calls.
 */
package org.dravavo.sliding.amp.list;

import android.widget.TextView;

class CursorRowHolder {
    TextView singleLineText = null;
    TextView amountText = null;
    TextView unitText = null;
    TextView nameText = null;
}
