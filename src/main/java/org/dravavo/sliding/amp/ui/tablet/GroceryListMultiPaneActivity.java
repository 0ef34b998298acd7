/*
 * Grocery list screen for the multi-pane layout; after the superclass builds the screen, it
 * underlines the plan and personal list headings through the shared AppUtils helper.
 */
package org.dravavo.sliding.amp.ui.tablet;

import android.os.Bundle;
import android.widget.TextView;

import org.dravavo.sliding.amp.R;
import org.dravavo.sliding.amp.ui.GroceryListActivity;
import org.dravavo.sliding.amp.util.AppUtils;

public class GroceryListMultiPaneActivity extends GroceryListActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
        AppUtils utils = AppUtils.getInstance();
		utils.underlineText((TextView) this.findViewById(R.id.title_plan_gl_items));
		utils.underlineText((TextView) this.findViewById(R.id.title_personal_gl_items));		
	}
}
