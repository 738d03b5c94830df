/*
 * Shows bariatric-surgery guidance as a swipeable set of tabs, each page a LoseWeightFragment
 * loading one web address. LoseWeightPageAdapter supplies the pages and their titles from two
 * parallel arrays, and the TabLayout builds its tabs from that adapter. The back view finishes the
 * activity, and each resume records a page-view log entry.
 */
package com.dorsafen.activity.other;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.welletix.activity.base.PTTopActivity;
import com.welletix.jkyslog.LogController;
import com.welletix.medical_service.R;
import com.dorsafen.fragment.LoseWeightFragment;

/**
 * 减肥手术Activity类
 */

public class LoseWeightActivity extends PTTopActivity implements View.OnClickListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private LoseWeightPageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lose_weight);

        initView();
        initData();
    }

    private void initData() {
        // The indicator colour is fully opaque white; unselected titles are dark grey and the
        // selected title is blue.
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#FFFFFFFF"));
        tabLayout.setTabTextColors(Color.parseColor("#333333"), Color.parseColor("#4991FD"));
        // 配置Adapter
        adapter = new LoseWeightPageAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        // 配置TabLayout
        tabLayout.setupWithViewPager(viewPager);

    }

    private void initView() {
        findViewById(R.id.lose_weight_back).setOnClickListener(this);
        tabLayout = (TabLayout) findViewById(R.id.lose_weight_tabLayout);
        viewPager = (ViewPager) findViewById(R.id.lose_weight_viewPager);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.lose_weight_back) {
            finish();
        }
    }

    /**
     * Positions map straight into the two arrays, so urls and titles must stay the same length and
     * in the same order.
     */
    public static class LoseWeightPageAdapter extends FragmentPagerAdapter {

        private String[] urls = {"http://static.content.example/htmls/1474164763904jianzhongshoushu.html",
                "http://static.content.example/htmls/1474261995489jianzhonshoushu2.html",
                "http://static.content.example/htmls/1474277037529jianzhongshoushu3.html",
                "http://static.content.example/htmls/1474362054998jianzhongshoushu4.html"};
        private String[] titles = {"术前指导", "术中指导", "术后指导", "手术获益"};

        public LoseWeightPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count comes from urls alone; a titles array shorter than urls would fail in
            // getPageTitle.
            return urls.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Called by FragmentPagerAdapter only when a page's fragment is not already held by
            // the fragment manager, so each position's fragment is normally built once.
            return LoseWeightFragment.newInstance(urls[position]);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen logs the view again.
        LogController.insertLog("page-bariatric-surgery");
    }
}
