/*
 * Supplies a two-page tab pager: position 0 builds a MyDynamicFragment and position 1 a
 * SugarFriendDynamicFragment, while tab titles come from the caller's array. Because getCount
 * fixes the total at two, the pager asks for no other index.
 */
package com.cyrera.pageradapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cyrera.Fragment.MyDynamicFragment;
import com.cyrera.Fragment.SugarFriendDynamicFragment;

public class MySpacePagerAdapter extends FragmentPagerAdapter {
    private final int PAGE_COUNT = 2;
    private String tabTitles[];

    /**
     * arg must hold at least two titles, since getPageTitle indexes it directly with positions 0
     * and 1.
     */
    public MySpacePagerAdapter(FragmentManager fm, String[] arg) {
        super(fm);
        tabTitles = arg;
    }

    // overriding getPageTitle()
    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return MyDynamicFragment.newInstance();
        } else if (position == 1) {
            return SugarFriendDynamicFragment.newInstance();
        } else {
            return null;
        }
    }

}
