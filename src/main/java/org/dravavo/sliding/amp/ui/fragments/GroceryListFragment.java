/*
 * List fragment showing the grocery rows whose user_added column matches the flag its subclass
 * passes: true for the personal list, false for the plan's. A tap flips the row's purchased text
 * between true and false in the provider and then refreshes. Tearing down the view releases the
 * cursor.
 */
package org.dravavo.sliding.amp.ui.fragments;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import org.dravavo.sliding.amp.R;
import org.dravavo.sliding.amp.list.IngredientCursorAdapter;
import org.dravavo.sliding.amp.listener.TitledPage;
import org.dravavo.sliding.amp.provider.GroceryListContract;

/**
 * The grocery list rows of one origin, the plan's or the user's own; a tap marks a row purchased
 * or not.
 */
public abstract class GroceryListFragment extends ListFragment implements TitledPage {

	private final boolean userAdded;

	protected GroceryListFragment(boolean userAdded) {
		this.userAdded = userAdded;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The empty from/to arrays leave all binding to the adapter, which picks between the
		// two-line and one-line layouts row by row.
		setListAdapter(new IngredientCursorAdapter(getActivity(), query(),
				R.layout.grocery_list_item_two_lines, R.layout.list_item_one_line,
				new String[0], new int[0]));
	}

	@Override
	public void onDestroyView() {
		// Passing null releases the cursor held since onActivityCreated or the last refresh.
		super.onDestroyView();
		((IngredientCursorAdapter) getListAdapter()).changeCursor(null);
	}

	@Override
	public void onListItemClick(ListView list, View view, int position, long id) {
		Cursor row = (Cursor) getListAdapter().getItem(position);
		// The flag is text, so any value other than a case-insensitive true, such as "yes", counts
		// as not purchased, and the tap then stores true.
		boolean purchased = Boolean.parseBoolean(row.getString(row.getColumnIndex("purchased")));
		ContentValues values = new ContentValues();
		values.put("purchased", String.valueOf(!purchased));
		// id is the tapped row's _id, so the update touches only that grocery row.
		getActivity().getContentResolver().update(
				ContentUris.withAppendedId(GroceryListContract.CONTENT_URI, id), values, null, null);
		refresh();
	}

	/**
	 * The adapter watches no cursor, so changed rows show once a fresh cursor replaces the old.
	 */
	protected void refresh() {
		((IngredientCursorAdapter) getListAdapter()).changeCursor(query());
	}

	private Cursor query() {
		return getActivity().getContentResolver().query(GroceryListContract.CONTENT_URI, null,
				"user_added=?", new String[] { String.valueOf(userAdded) }, null);
	}
}
