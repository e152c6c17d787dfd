/*
 * Supplies fragments for a tabbed pager: positions 0, 1 and 2 each get a new fragment instance on
 * every getItem call, and the page count is whatever the constructor received.
 */
package app.util;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.gallery.GalleryFragment;
import app.gallery.SecondTabFragment;
import app.gallery.ThirdTabFragment;

public class TabPagerAdapter extends FragmentPagerAdapter {

    int pageCount;

    public TabPagerAdapter(Context context, FragmentManager fm, int i) {
        super(fm);
        this.pageCount = i;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0 :
                return new GalleryFragment();
            case 1 :
                return new SecondTabFragment();
            case 2 :
                return new ThirdTabFragment();
        }
        // Positions outside 0 to 2 reach this line and get null.
        return null;
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
