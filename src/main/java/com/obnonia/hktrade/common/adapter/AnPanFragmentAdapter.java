/*
 * Builds a pager whose page count is the length of PERIODS, creating each page as an
 * AnPanListFragment for the period code at the same index.
 */
package com.obnonia.hktrade.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.obnonia.hktrade.trade.fragment.AnPanListFragment;

/**
 * 暗盘页: 第 0 页今日暗盘, 第 1 页未来暗盘
 */
public class AnPanFragmentAdapter extends FragmentPagerAdapter {
    /**
     * The index is the page position: 0 gives "T" and 1 gives "F".
     */
    private static final String[] PERIODS = {"T", "F"};

    public AnPanFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return AnPanListFragment.newInstance(PERIODS[position]);
    }

    @Override
    public int getCount() {
        return PERIODS.length;
    }
}
