package com.welletix.listener;

/**
 * Page changes of a pager run by FragmentViewPagerAdapter, handed on to the screen that owns it.
 */
public interface OnExtraPageChangeListener {
    void onExtraPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onExtraPageSelected(int position);

    void onExtraPageScrollStateChanged(int state);
}
