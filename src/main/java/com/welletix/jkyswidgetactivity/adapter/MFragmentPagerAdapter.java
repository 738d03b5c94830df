/*
 * Builds ViewPager pages by reflection from parallel arrays. Page i is a new instance of
 * classes[i], given bundles[i] as arguments when a bundles array is supplied, titled titlesId[i],
 * and handed the pager when it is a ViewPagerChildFragment. The arrays are indexed together, so
 * titles and any bundles must be at least as long as classes.
 */
package com.welletix.jkyswidgetactivity.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.welletix.jkyswidgetactivity.fragment.ViewPagerChildFragment;
import com.welletix.jkyswidgetactivity.util.CommonUtils;

public class MFragmentPagerAdapter extends FragmentPagerAdapter {

    private Class<? extends Fragment>[] mClasses;//fragment对应的class
    private String[] mTitlesId;//标题
    private Bundle[] mBundles;//setArguments中的bundle
    private ViewPager viewPager;

    public MFragmentPagerAdapter(FragmentManager fm, Class[] classes, String[] titlesId
            , Bundle[] bundles, ViewPager viewPager) {
        super(fm);
        this.mClasses = classes;
        this.mTitlesId = titlesId;
        this.mBundles = bundles;
        this.viewPager = viewPager;
    }

    @Override
    public int getCount() {
        // A class array that CommonUtils.isEmpty reports as empty yields zero pages.
        return CommonUtils.isEmpty(mClasses) ? 0 : mClasses.length;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        try {
            if (!CommonUtils.isEmpty(mClasses)) {
                // newInstance needs an accessible no-argument constructor. If instantiation fails,
                // the exception is printed and null is returned.
                fragment = mClasses[position].newInstance();
                if (!CommonUtils.isEmpty(mBundles))
                    fragment.setArguments(mBundles[position]);
                if (fragment instanceof ViewPagerChildFragment)
                    ((ViewPagerChildFragment) fragment).setViewPager(viewPager);
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitlesId[position];
    }

    @Override
    public int getItemPosition(Object object) {
        // Reports every page as changed, so after notifyDataSetChanged the pager removes and
        // re-adds all pages instead of keeping them in place.
        return FragmentPagerAdapter.POSITION_NONE;
    }
}
