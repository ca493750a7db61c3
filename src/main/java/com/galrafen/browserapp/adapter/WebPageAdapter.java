/*
 * Serves pager pages from the shared static WebHelper.weblist, so the adapter keeps no list of its
 * own and always reflects that list's current contents.
 */
package com.galrafen.browserapp.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galrafen.browserapp.utils.WebHelper;

public class WebPageAdapter extends FragmentPagerAdapter {

    /**
     * Constructor for {@link FragmentPagerAdapter}
     *
     * @param fm the fragment manager to use for adding/removing fragments
     */
    public WebPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return WebHelper.weblist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from each fragment's hash code, not its position, so FragmentPagerAdapter
        // matches a page to its existing fragment even after the list is reordered.
        return WebHelper.weblist.get(position).hashCode();
    }

    @Override
    public int getCount() {
        return WebHelper.weblist.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reports every page as moved, so each notifyDataSetChanged makes the pager rebuild all
        // positions from the current list.
        return POSITION_NONE;
    }
}
