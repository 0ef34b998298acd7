package org.dravavo.sliding.amp.ui.fragments;

import org.dravavo.sliding.amp.R;

/**
 * The groceries the menu plan's recipes need.
 */
public class PlanGroceryListFragment extends GroceryListFragment {

	public PlanGroceryListFragment() {
		super(false);
	}

	@Override
	public String getTitle() {
		return getString(R.string.title_plan_grocery_list);
	}
}
