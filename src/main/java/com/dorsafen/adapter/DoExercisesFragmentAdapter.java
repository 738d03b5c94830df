/*
 * Supplies a pager with exactly five pages, each a DoExercisesFragment made by getInstance for its
 * position, 0 through 4.
 */
package com.dorsafen.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dorsafen.fragment.DoExercisesFragment;

/**
 * 适配器
 */
public class DoExercisesFragmentAdapter extends FragmentPagerAdapter {


    public DoExercisesFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public DoExercisesFragment getItem(int position) {
        return DoExercisesFragment.getInstance(position);
    }

    @Override
    public int getCount() {
        return 5;
    }
}
