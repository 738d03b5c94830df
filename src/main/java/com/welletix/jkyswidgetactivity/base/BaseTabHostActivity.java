/*
 * Base activity for a tab bar over a ViewPager of fragments, under the toolbar from
 * BaseToolbarActivity. initView builds an MFragmentPagerAdapter from the subclass's fragment
 * classes, titles and bundles, then links the tabs to the pager in fixed mode. setIndicator uses
 * reflection on TabLayout's private fields to size each tab to its text and give every tab the
 * same side margins.
 */
package com.welletix.jkyswidgetactivity.base;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.welletix.jkysbase.DeviceUtil;
import com.welletix.jkyswidgetactivity.R;
import com.welletix.jkyswidgetactivity.adapter.MFragmentPagerAdapter;

import java.lang.reflect.Field;

/**
 * fragment页面的tab，不包涵Rxjava操作
 */
public abstract class BaseTabHostActivity extends BaseToolbarActivity {

    /**
     * Filled in by BaseTabHostActivity_ViewBinding; both views must exist in
     * R.layout.activity_tabhost.
     */
    @BindView(R.id.main_tab)
    TabLayout mainTab;
    @BindView(R.id.main_viewpager)
    public ViewPager mainViewpager;

    protected abstract Class[] getFragmentList();

    protected abstract Bundle[] getBundles();

    protected abstract String[] getTitleList();

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_tabhost;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Uses the activity's own fragment manager, since the pages belong directly to this
        // activity.
        MFragmentPagerAdapter fragmentPagerAdapter = new MFragmentPagerAdapter(getSupportFragmentManager(),
                getFragmentList(), getTitleList(), getBundles(), mainViewpager);
        mainViewpager.setAdapter(fragmentPagerAdapter);
        mainTab.setupWithViewPager(mainViewpager);
        mainTab.setTabMode(TabLayout.MODE_FIXED);

    }

    public void setCurrentItem(int index) {
        mainViewpager.setCurrentItem(index);
    }

    /**
     * Posted to the tab bar so the resizing runs after it has been laid out and the tab views
     * exist.
     */
    public void setIndicator(final int margin) {
        mainTab.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(margin, mainTab);
            }
        });
    }

    /**
     * 设置TabLayout Indicator 间距相等
     */
    public void setIndicator(int margin, TabLayout tabLayout) {
        // Reads the private fields "mTabStrip" and "mTextView". If either field is not found or
        // cannot be read, the exception is printed and the remaining tabs are left as they are.
        try {
            Field mTabStrip = tabLayout.getClass().getDeclaredField("mTabStrip");
            mTabStrip.setAccessible(true);

            LinearLayout tablayout = (LinearLayout) mTabStrip.get(tabLayout);
            // The margin is given in dp and converted to pixels here.
            int dp = DeviceUtil.dp2px(margin);

            for (int i = 0; i < tablayout.getChildCount(); i++) {
                View view = tablayout.getChildAt(i);

                Field mTextViewField = view.getClass().getDeclaredField("mTextView");
                mTextViewField.setAccessible(true);

                TextView mTextView = (TextView) mTextViewField.get(view);
                // Padding is cleared so that the tab's width equals its text width.
                view.setPadding(0, 0, 0, 0);

                int width = mTextView.getWidth();
                // A width of 0 means the text is not laid out yet; measure(0, 0) passes
                // UNSPECIFIED specs so the view reports its natural width.
                if (width == 0) {
                    mTextView.measure(0, 0);
                    width = mTextView.getMeasuredWidth();
                }

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                // For example, margin 8 and a 60 px title give a 60 px wide tab with 8 dp on each
                // side.
                params.width = width;
                params.leftMargin = dp;
                params.rightMargin = dp;
                view.setLayoutParams(params);

                view.invalidate();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
