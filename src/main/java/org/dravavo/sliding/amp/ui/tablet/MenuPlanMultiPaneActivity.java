/*
 * Menu plan screen for the multi-pane layout that underlines the ingredient, notes and preparation
 * headings each time the plan is shown, then defers to the inherited display logic.
 */
package org.dravavo.sliding.amp.ui.tablet;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.dravavo.sliding.amp.R;
import org.dravavo.sliding.amp.listener.RecipeActionListener;
import org.dravavo.sliding.amp.ui.MenuPlanActivity;
import org.dravavo.sliding.amp.util.AppUtils;

public class MenuPlanMultiPaneActivity extends MenuPlanActivity implements RecipeActionListener {
	private static final String logTag = MenuPlanMultiPaneActivity.class.getSimpleName();
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
			
    @Override
    public void showMenuPlan() {
    	View v = this.getMenuPlanView();
    	// getMenuPlanView may return null, in which case the headings are skipped but the
    	// superclass still shows the plan.
    	if( v != null  ) {    		
    		AppUtils utils = AppUtils.getInstance();
    		utils.underlineText((TextView)v.findViewById(R.id.mp_multi_pane_ingredient_title));
    		utils.underlineText((TextView)v.findViewById(R.id.mp_multi_pane_notes_title));
    		utils.underlineText((TextView)v.findViewById(R.id.mp_multi_pane_preparation_title));
    	}
        super.showMenuPlan();	        
    }
}
