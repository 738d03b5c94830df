/*
 * Feeds a tabbed pager with one page per sport type in the given list. getCount is the list size,
 * getItem builds an AllSportFragment from that type's sub-sport list, and getPageTitle is the
 * type's sports name.
 */
package com.dorsafen.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dorsafen.fragment.AllSportFragment;
import com.dorsafen.result.ChoiceSportData;

import java.util.List;

public class ChoiceSportFragmentAdapter extends FragmentPagerAdapter {

    private List<ChoiceSportData.SportTypeListEntity>  sportTypeList;

    /**
     * Passed unchanged to the fragment of every page.
     */
    private long date;
    public ChoiceSportFragmentAdapter(FragmentManager fm, List<ChoiceSportData.SportTypeListEntity> listEntities,long date) {
        super(fm);
        this.sportTypeList = listEntities;
        this.date = date;
    }

    @Override
    public int getCount() {
        return sportTypeList.size();
    }

    @Override
    public Fragment getItem(int position) {
        return AllSportFragment.getInstance(sportTypeList.get(
            position).getSubSportList(), date);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return sportTypeList.get(position).getSportsName();
    }
}
