/*
 * Builds a two-page swipeable view of the plan and personal grocery lists on top of the inherited
 * grocery list screen, with a title strip that follows the pager.
 */
package org.dravavo.sliding.amp.ui.phone;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.viewpagerindicator.TitlePageIndicator;

import org.dravavo.sliding.amp.R;
import org.dravavo.sliding.amp.list.RecipePagerAdapter;
import org.dravavo.sliding.amp.ui.GroceryListActivity;
import org.dravavo.sliding.amp.ui.fragments.PersonalGroceryListFragment;
import org.dravavo.sliding.amp.ui.fragments.PlanGroceryListFragment;

/**
 * Shows the plan and personal grocery lists in a view pager.
 */
public class GroceryListVPActivity extends GroceryListActivity {
	private static final String logTag = GroceryListVPActivity.class.getSimpleName();
	private RecipePagerAdapter adapter;
	private ViewPager pager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// findViewById only finds views once a content view is set, so the lookups below follow
		// the superclass call.
		super.onCreate(savedInstanceState);
		
		adapter = new RecipePagerAdapter(getSupportFragmentManager(), this);
        pager = (ViewPager) findViewById(R.id.gl_pager);
		pager.setAdapter(adapter);
		adapter.addFragmentClass(PlanGroceryListFragment.class);
        adapter.addFragmentClass(PersonalGroceryListFragment.class);
        // Pages are added after the adapter is attached, so this notice makes the pager refresh
        // its page count.
        adapter.notifyDataSetChanged();
        		
		pager.setPageMargin(20);
		// With only two pages, keeping one page off screen holds both fragments alive.
		pager.setOffscreenPageLimit(1);         
        TitlePageIndicator titlePageIndicator = (TitlePageIndicator) findViewById(R.id.gl_title_page_indicator);
        titlePageIndicator.setViewPager(pager);
	}
}
