/*
 * Fragment version of BaseTabHostActivity: a tab bar over a ViewPager whose pages are child
 * fragments. initView builds an MFragmentPagerAdapter from the subclass's fragment classes, titles
 * and bundles, then links the tabs to the pager in fixed mode. setIndicator resizes each tab to
 * its text and gives every tab equal side margins by reflecting into TabLayout's private fields.
 * onDestroyView drops the tab reference.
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
 * 与tabhost 配套的fragment基类
 */
public abstract class BaseTabHostFragment extends BaseFragment {

    /**
     * Filled in by BaseTabHostFragment_ViewBinding from R.layout.fragment_tabhost.
     */
    @BindView(R.id.main_tab)
    public TabLayout mainTab;
    @BindView(R.id.main_viewpager)
    public ViewPager mainViewpager;

    protected abstract Bundle[] getBundles();

    protected abstract Class[] getFragmentList();

    protected abstract String[] getTitleList();

    @Override
    protected int getLayoutResID(){
        return R.layout.fragment_tabhost;
    }

    @Override
    protected void initView(View parentView) {
        // Uses the child fragment manager because the pages are nested inside this fragment.
        MFragmentPagerAdapter fragmentPagerAdapter = new MFragmentPagerAdapter(getChildFragmentManager(),
                getFragmentList(), getTitleList(),getBundles(), mainViewpager);
        mainViewpager.setAdapter(fragmentPagerAdapter);
        mainTab.setupWithViewPager(mainViewpager);
        mainTab.setTabMode(TabLayout.MODE_FIXED);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this mainTab is null, so setIndicator(int) may only be called while the view
        // exists.
        mainTab = null;
    }

    //--------util-------

    public void setIndicator(final int margin){
        mainTab.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(margin,mainTab);
            }
        });
    }

    /**
     * 设置TabLayout Indicator 间距相等
     */
    private void setIndicator(int margin, TabLayout tabLayout) {
        try {
            // Looks up private TabLayout fields by name; if a field is not found or cannot be
            // read, the exception is printed and the tabs keep their current layout.
            Field mTabStrip = tabLayout.getClass().getDeclaredField("mTabStrip");
            mTabStrip.setAccessible(true);

            LinearLayout tablayout = (LinearLayout) mTabStrip.get(tabLayout);
            int dp = DeviceUtil.dp2px(margin);

            for (int i = 0; i < tablayout.getChildCount(); i++) {
                View view = tablayout.getChildAt(i);

                Field mTextViewField = view.getClass().getDeclaredField("mTextView");
                mTextViewField.setAccessible(true);

                TextView mTextView = (TextView) mTextViewField.get(view);
                view.setPadding(0, 0, 0, 0);

                // A width of 0 means the text is not laid out yet, so it is measured with
                // UNSPECIFIED specs to get its natural width.
                int width = mTextView.getWidth();
                if (width == 0) {
                    mTextView.measure(0, 0);
                    width = mTextView.getMeasuredWidth();
                }

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                // The tab is as wide as its text, with the same pixel margin from dp2px on both
                // sides.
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
