/*
 * Feeds the main screen's ViewPager from a list of fragments owned by the caller. The page count
 * and each page come straight from that list, so page order equals list order.
 */
package com.ralretra.examasys.view.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralretra.examasys.FragmentBase;

import java.util.List;

/**
 * The main screen's pages, backed by the caller's list.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * Held by reference, not copied, so later changes made by the caller show through getCount and
     * getItem.
     */
    List<FragmentBase> list;

    public MyFragmentPagerAdapter(FragmentManager fm, List<FragmentBase> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public FragmentBase getItem(int position) {
        // The position must be from 0 to getCount()-1; any other value throws
        // IndexOutOfBoundsException.
        return list.get(position);
    }
}
