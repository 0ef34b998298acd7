/*
 * Shows Ingredient objects as disabled rows in one of two layouts. The layout is chosen per item
 * by whether the item has both an amount and a unit. getItemViewType and getView both go through
 * layoutFor, so the list only recycles a row into an item of the same layout type. getView builds
 * the name text and the amount and unit text from AppUtils, and caches the row's TextViews in a
 * ListRowHolder tag.
 */
package org.dravavo.sliding.amp.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import org.dravavo.sliding.amp.R;
import org.dravavo.sliding.amp.util.AppUtils;
import org.dravavo.sliding.binding.Ingredient;

public class IngredientArrayAdapter extends ArrayAdapter<Ingredient> {


    public IngredientArrayAdapter(Context context, List<Ingredient> ingredients) {

        // The layout handed to ArrayAdapter is not read by getView below, which inflates its own
        // choice per row.
        super(context, R.layout.list_item_two_lines, ingredients);
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public int getViewTypeCount() {
        // Two types, matching the 0 and 1 that getItemViewType returns, keep recycled rows in the
        // layout they were inflated with.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {

        int type = 0;

        int layoutRes = layoutForPosition(position);
        if (layoutRes == R.layout.list_item_one_line) {
            type = 0;
        } else {
            type = 1;
        }

        return type;
    }

    public int layoutForPosition(int position) {
        Ingredient ingredient = this.getItem(position);
        return layoutFor(ingredient);
    }

    public int layoutFor(Ingredient ingredient) {

        int layout = R.layout.list_item_one_line;

        // Both fields must be non-empty: an ingredient with amount "2" but no unit gets the
        // one-line layout.
        if (!TextUtils.isEmpty(ingredient.amount) && !TextUtils.isEmpty(ingredient.unit)) {
            layout = R.layout.list_item_two_lines;
        }

        return layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ListRowHolder rowHolder = null;
        Ingredient ingredient = this.getItem(position);

        StringBuilder ingredientBuilder = new StringBuilder(ingredient.name);

        if (ingredient.optional) {
            ingredientBuilder.append(" ")
                    .append(getContext().getString(R.string.ingredient_optional));
        }

        // For amount "2" and unit "cups" this is "2 cups"; a missing or zero amount yields the
        // no-amount string alone.
        String ingredientAmountUnit = AppUtils.getInstance().formatIngredient(getContext(),
                ingredient);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowHolder = new ListRowHolder();


            int layout = this.layoutFor(ingredient);
            convertView = inflater.inflate(layout, parent, false);

            if (layout == R.layout.list_item_one_line) {
                rowHolder.oneLineText = (TextView) convertView.findViewById(R.id.list_item_one_line);
            } else {
                rowHolder.line1Text = (TextView) convertView.findViewById(R.id.list_item_line_1);
                rowHolder.line2Text = (TextView) convertView.findViewById(R.id.list_item_line_2);
            }

            convertView.setTag(rowHolder);

        } else {
            rowHolder = (ListRowHolder) convertView.getTag();
        }

        // The one-line text form is chosen by the inflated row's id; any other row is filled as
        // two lines.
        if (convertView.getId() == R.id.list_item_one_line) {

            int groupKeyIndex = ingredientBuilder.indexOf("GROUP_NAME_KEY");

            // Items whose name holds the GROUP_NAME_KEY marker show as a "---" framed heading
            // instead of an amount-prefixed line.
            if (groupKeyIndex != -1) {
                ingredientBuilder.replace(groupKeyIndex, "GROUP_NAME_KEY".length(), "");
                ingredientBuilder.insert(0, "---");
                ingredientBuilder.append("---");
            } else {
                // Inserted in reverse order so the text reads amount, space, name, e.g. "2 flour"
                // for amount "2" with no unit.
                ingredientBuilder.insert(0, " ");
                ingredientBuilder.insert(0, ingredientAmountUnit);
            }

            rowHolder.oneLineText.setText(ingredientBuilder.toString());

        } else {

            rowHolder.line1Text.setText(ingredientAmountUnit.trim());
            rowHolder.line2Text.setText(ingredientBuilder.toString());

        }

        return convertView;
    }


}
