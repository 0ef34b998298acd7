/*
 * Grocery list page for the rows the user typed in, stored with user_added true. Its own layout
 * holds name, amount and unit fields and an add button. Pressing the button inserts a row and
 * refreshes the list through the base class.
 */
package org.dravavo.sliding.amp.ui.fragments;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.dravavo.sliding.amp.R;
import org.dravavo.sliding.amp.provider.GroceryListContract;

/**
 * The user's own groceries, with fields to add one.
 */
public class PersonalGroceryListFragment extends GroceryListFragment implements
		View.OnClickListener {

	public PersonalGroceryListFragment() {
		super(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Because this replaces ListFragment's default view, the layout must hold the list view
		// ListFragment looks for, plus the personal_gl_ fields and button used below.
		return inflater.inflate(R.layout.fragment_personal_grocery_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView is non-null from onCreateView on, so the button can be wired here.
		getView().findViewById(R.id.personal_gl_add).setOnClickListener(this);
	}

	/**
	 * Adds the item in the fields; an item needs a name.
	 */
	@Override
	public void onClick(View button) {
		EditText name = (EditText) getView().findViewById(R.id.personal_gl_name);
		EditText amount = (EditText) getView().findViewById(R.id.personal_gl_amount);
		EditText unit = (EditText) getView().findViewById(R.id.personal_gl_unit);
		// Only surrounding whitespace is trimmed; a name of only spaces counts as empty and shows
		// the error.
		String itemName = name.getText().toString().trim();
		if (TextUtils.isEmpty(itemName)) {
			name.setError(getString(R.string.error_grocery_name_required));
			return;
		}
		ContentValues values = new ContentValues();
		values.put("ingredient_name", itemName);
		// Amount and unit are stored as typed, possibly empty; unlike addGroceries, nothing here
		// normalizes or sums them.
		values.put("ingredient_amount", amount.getText().toString().trim());
		values.put("ingredient_amount_unit", unit.getText().toString().trim());
		values.put("user_added", String.valueOf(true));
		values.put("purchased", String.valueOf(false));
		getActivity().getContentResolver().insert(GroceryListContract.CONTENT_URI, values);
		// Clearing the fields readies them for the next item; refresh then swaps in a cursor that
		// includes the new row.
		name.setText("");
		amount.setText("");
		unit.setText("");
		refresh();
	}

	@Override
	public String getTitle() {
		return getString(R.string.title_personal_grocery_list);
	}
}
