/*
 * Turns each cursor row into an Ingredient through ingredientAt, then builds the row view itself
 * in bindView instead of using the from/to column mapping. getItemViewType and bindView share
 * layoutFor. Recycled rows therefore come back in the layout they were inflated with, and their
 * CursorRowHolder tag holds the fields that layout needs. Purchased ingredients are drawn struck
 * through.
 */
package org.dravavo.sliding.amp.list;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.dravavo.sliding.amp.R;
import org.dravavo.sliding.amp.util.AppUtils;
import org.dravavo.sliding.binding.Ingredient;

/**
 * Binds each row by hand into one of two layouts: the two-line layout when an ingredient has both
 * amount and unit, the one-line layout otherwise.
 */
public class IngredientCursorAdapter extends SimpleCursorAdapter {

    public static final String TAG = IngredientCursorAdapter.class.getSimpleName();

    private int twoLineLayout = 0;
    private int oneLineLayout = 0;

    public IngredientCursorAdapter(Context context, Cursor cursor,
                                   int twoLineLayout, int oneLineLayout, String[] from, int[] to) {

        // twoLineLayout also serves as the superclass's default layout; flags 0 means the adapter
        // registers no content observer on the cursor.
        super(context, twoLineLayout, cursor, from, to, 0);

        this.twoLineLayout = twoLineLayout;
        this.oneLineLayout = oneLineLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Ingredient ingredient = ingredientAt(position);

        return bindView(ingredient, convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        // Two view types, matching the 0 (one line) and 1 (two lines) that getItemViewType
        // returns.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {

        int rowType = 0;

        Ingredient ingredient = ingredientAt(position);
        int layout = layoutFor(ingredient);
        if (layout == oneLineLayout) {
            rowType = 0;
        } else {
            rowType = 1;
        }

        return rowType;
    }

    protected int layoutFor(Ingredient ingredient) {
        int layout = oneLineLayout;

        if (!TextUtils.isEmpty(ingredient.amount) && !TextUtils.isEmpty(ingredient.unit)) {
            layout = twoLineLayout;
        }

        return layout;
    }

    protected View bindView(Ingredient ingredient, View convertView, ViewGroup parent) {

        // An empty or "0" amount comes back as the no-amount string, so the checks below compare
        // against it.
        String amount = AppUtils.getInstance().formatAmount(this.getHostContext(), ingredient);
        int layout = layoutFor(ingredient);

        CursorRowHolder rowHolder = null;
        if (convertView == null) {
            rowHolder = new CursorRowHolder();

            LayoutInflater inflater = (LayoutInflater) getHostContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layout, parent, false);

            if (layout == oneLineLayout) {
                rowHolder.singleLineText = (TextView) convertView.findViewById(R.id.list_item_one_line);
            } else {
                rowHolder.amountText = (TextView) convertView.findViewById(R.id.grocery_list_line_1_item_1);
                rowHolder.unitText = (TextView) convertView.findViewById(R.id.grocery_list_line_1_item_2);
                rowHolder.nameText = (TextView) convertView.findViewById(R.id.grocery_list_item_line_2);
            }

            convertView.setTag(rowHolder);

        } else {
            rowHolder = (CursorRowHolder) convertView.getTag();
        }

        if (layout == oneLineLayout) {

            // E.g. amount "2" with no unit shows "2 flour"; a missing amount shows the no-amount
            // string before the name.
            rowHolder.singleLineText.setText(amount + " " + ingredient.name);
            setStrikeThrough(rowHolder.singleLineText, ingredient.purchased);

        } else {

            rowHolder.amountText.setText(amount);
            rowHolder.nameText.setText(ingredient.name);

            // The two-line layout only needs both fields non-empty, so amount "0" with unit "cups"
            // lands here with the no-amount string and shows no unit.
            if (!TextUtils.isEmpty(amount)
                    && !amount.equals(this.getHostContext().getString(R.string.ingredient_no_amount))) {
                String unit = AppUtils.getInstance().formatUnit(this.getHostContext(),
                        ingredient);
                rowHolder.unitText.setText(unit);
            } else {
                // A recycled row would otherwise keep the previous row's unit.
                rowHolder.unitText.setText("");
            }

            // Each call sets or clears the flag, since a recycled row may still carry the previous
            // item's strike-through.
            setStrikeThrough(rowHolder.amountText, ingredient.purchased);
            setStrikeThrough(rowHolder.unitText, ingredient.purchased);
            setStrikeThrough(rowHolder.nameText, ingredient.purchased);

        }

        return convertView;
    }

    protected Ingredient ingredientAt(int position) {

        // CursorAdapter.getItem moves the cursor to position and returns it, so the reads below
        // come from that row.
        Cursor cursor = (Cursor) getItem(position);

        Ingredient ingredient = null;

        if (cursor != null) {

            ingredient = new Ingredient();

            ingredient.id = cursor.getInt(cursor.getColumnIndex("_id"));
            ingredient.name = cursor.getString(cursor
                    .getColumnIndex("ingredient_name"));
            ingredient.amount = cursor.getString(cursor
                    .getColumnIndex("ingredient_amount"));
            ingredient.unit = cursor.getString(cursor
                    .getColumnIndex("ingredient_amount_unit"));
            // Only the text "true", in any letter case, reads as purchased; anything else,
            // including null, is false.
            ingredient.purchased = Boolean.parseBoolean(cursor
                    .getString(cursor.getColumnIndex("purchased")));
        }

        return ingredient;
    }

    public void setStrikeThrough(TextView textView, boolean purchased) {
        TextPaint paint = textView.getPaint();

        if (purchased) {
            paint.setStrikeThruText(true);
        } else {
            paint.setStrikeThruText(false);
        }
        // Changing the paint flag alone does not redraw; invalidate schedules it.
        textView.invalidate();
    }

    public Context getHostContext() {
        // mContext is the context kept by the cursor adapter superclass.
        return mContext;
    }
}
