/*
 * Shows a menu plan's notes, ingredients and preparation as three swipeable pages inside the
 * inherited menu plan view, opening on a remembered page. onSaveInstanceState stores the page on
 * screen under a string-resource key, restoreState reads it back into startPage, and onCreate
 * passes startPage to the pager.
 */
package org.dravavo.sliding.amp.ui.phone;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.viewpagerindicator.TitlePageIndicator;

import org.dravavo.sliding.amp.R;
import org.dravavo.sliding.amp.list.RecipePagerAdapter;
import org.dravavo.sliding.amp.ui.MenuPlanActivity;
import org.dravavo.sliding.amp.ui.fragments.IngredientsFragment;
import org.dravavo.sliding.amp.ui.fragments.NotesFragment;
import org.dravavo.sliding.amp.ui.fragments.PreparationFragment;

public class MenuPlanVPActivity extends MenuPlanActivity {
	private static final String logTag = MenuPlanVPActivity.class.getSimpleName();
	private RecipePagerAdapter adapter;
	private ViewPager pager;

	/**
	 * Zero-based page index; the default 1 selects IngredientsFragment, the second page added.
	 */
	private int startPage = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View menuPlanView = getMenuPlanView();
		
		adapter = new RecipePagerAdapter(getSupportFragmentManager(), this);
        pager = (ViewPager) menuPlanView.findViewById(R.id.meal_plan_pager);
		pager.setAdapter(adapter);
		adapter.addFragmentClass(NotesFragment.class);
		adapter.addFragmentClass(IngredientsFragment.class);
        adapter.addFragmentClass(PreparationFragment.class);
        adapter.notifyDataSetChanged();
        		
		pager.setPageMargin(20);		
		// A limit of 2 keeps both neighbours of any of the three pages, so all three fragments
		// stay loaded.
		pager.setOffscreenPageLimit(2);
		// A restored page takes effect here only if restoreState has already run; otherwise the
		// pager opens on the ingredients page.
		pager.setCurrentItem(startPage);
						      
        TitlePageIndicator titlePageIndicator = (TitlePageIndicator) menuPlanView.findViewById(R.id.title_page_indicator);
        titlePageIndicator.setViewPager(pager);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putInt(getString(R.string.state_key_starting_mp_view_page), pager.getCurrentItem());
	}
	
	@Override
	public void restoreState(Bundle savedInstanceState) {
		super.restoreState(savedInstanceState);
		if ( savedInstanceState != null) {
			String key = getString(R.string.state_key_starting_mp_view_page);
			if ( savedInstanceState.containsKey(key) ) {
				// If the key is absent, startPage keeps its current value, so a bundle without a
				// saved page leaves the default.
				startPage = savedInstanceState.getInt(key);
			}
		}		
	}
}
