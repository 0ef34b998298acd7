package org.dravavo.sliding.amp.ui;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import org.dravavo.sliding.amp.R;

/**
 * Shows the grocery list layout: a pager on phones, both lists side by side on tablets.
 */
public abstract class GroceryListActivity extends SherlockFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grocery_list);
	}
}
