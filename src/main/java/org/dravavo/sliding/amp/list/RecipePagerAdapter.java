/*
 * Builds pager pages from fragment classes registered with addFragmentClass, one page per class in
 * the order added. Each page is created through its no-argument constructor. instantiateItem
 * records every fragment the pager attaches in a position-keyed SparseArray. getItem checks that
 * array before creating, getPageTitle reads titles from it, and getItemPosition consults it to
 * decide whether a page is kept.
 */
package org.dravavo.sliding.amp.list;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.ArrayList;

import org.dravavo.sliding.amp.listener.TitledPage;

public class RecipePagerAdapter extends FragmentStatePagerAdapter {
    private static final String TAG = RecipePagerAdapter.class.getSimpleName();

    private SparseArray<Fragment> fragments = new SparseArray<Fragment>();

    private ArrayList<Class<?>> fragmentClasses = new ArrayList<Class<?>>();

    public RecipePagerAdapter(FragmentManager fm, Context context) {
        super(fm);
    }

    @Override
    public int getCount() {
        return fragmentClasses.size();
    }

    @SuppressWarnings("deprecation")
    @Override
    public Fragment getItem(int position) {

        Fragment fragment = fragments.get(position);
        // If the fragment exists, simply return it to the caller
        if (fragment == null) {

            Class<?> fragmentClass = fragmentClasses.get(position);

            // Any failure to create the instance is logged and null is returned.
            try {
                fragment = (Fragment) fragmentClass.newInstance();

            } catch (IllegalArgumentException e) {

                if (Log.isLoggable(TAG, Log.ERROR)) {
                    Log.e(TAG, "IllegalArgumentException instantiating fragment.", e);
                }
            } catch (InstantiationException e) {
                if (Log.isLoggable(TAG, Log.ERROR)) {
                    Log.e(TAG, "InstantiationException instantiating fragment.", e);
                }
            } catch (IllegalAccessException e) {
                if (Log.isLoggable(TAG, Log.ERROR)) {
                    Log.e(TAG, "IllegalAccessException instantiating fragment.", e);
                }
            }

        }

        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Caches whatever the superclass returns, whether an already attached fragment or one just
        // made through getItem.
        fragments.put(position, fragment);

        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {

        int position = POSITION_NONE;

        // indexOfValue compares by identity and returns the index within the array; a fragment not
        // cached reports POSITION_NONE, which tells the pager to drop it.
        int foundPosition = fragments.indexOfValue((Fragment) object);
        if (foundPosition != -1) {
            position = foundPosition;
        }

        return position;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // Stays "No Title" until the page has been instantiated, and changes only if its fragment
        // implements TitledPage.
        CharSequence title = "No Title";
        Fragment fragment = fragments.get(position);

        if (fragment != null && fragment instanceof TitledPage) {
            title = ((TitledPage) fragment).getTitle();
        }

        return title;
    }

    public boolean addFragmentClass(Class<?> fragment) {

        boolean added = false;

        if (fragment != null) {
            // Duplicate classes are accepted and each becomes a separate page.
            added = fragmentClasses.add(fragment);
        } else {
            if (Log.isLoggable(TAG, Log.WARN)) {
                Log.w(TAG, "Input fragment class is null. Not added to ViewPager.");
            }
        }

        return added;
    }

}
