/*
 * Shows the guidance templates grouped into tabs, one tab and one TemplateFragment per template
 * type. onCreate starts TemplatePresent.queryhead. It fetches the type list, sorts it by sortNum,
 * turns each type into a TemplateTabData, and hands the list to adapterValue. adapterValue builds
 * the pager adapter, the custom tab views and the "add template" action. When the fetch fails,
 * QueryErrorView is shown: reload runs the query again and cancel goes back. While alive, the
 * activity listens on the EventBus and finishes once a template is chosen or sent.
 */
package com.welletix.imappend.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welletix.common.widget.CustomToolbar;
import com.welletix.imappend.R;
import com.welletix.im.model.event.ChooseTemplateEvent;
import com.welletix.imappend.fragment.TemplateFragment;
import com.welletix.im.model.event.TemplateListBeanEvent;
import com.welletix.im.model.TemplateTabData;
import com.welletix.imappend.present.BaseActivityPresent;
import com.welletix.jkysapi.GuideService;
import com.welletix.im.model.TemplateTypeListRespBody;
import com.welletix.jkyslog.LogController;
import com.welletix.jkysnetwork.subscribers.GWApiSubscriber;
import com.welletix.jkyswidget.QueryErrorView;
import com.ixrelor.base.BaseActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TemplateActivity extends BaseActivity implements TabLayout.OnTabSelectedListener, QueryErrorView.OnDoListener {
    TemplatePresent mPresent;
    CustomToolbar customToolbar;
    TabLayout tabLayout;
    private TextView rightTV;
    ViewPager viewPager;
    private QueryErrorView queryErrorView;
    private ArrayList<TemplateTabData> mTabDatas;
    private int screenwidth;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_main);
        // The screen width in pixels sizes each tab. For example, at 1080 px a tab is (int)(0.22 *
        // 1080) = 237 px wide, the fraction being truncated.
        screenwidth = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();

        tabLayout = (TabLayout) findViewById(R.id.tab);
        customToolbar = (CustomToolbar) findViewById(R.id.custom_toolbar);
        rightTV = (TextView) findViewById(R.id.btn_right_tv);
        customToolbar.setTitle("指导模版");
        rightTV.setText("添加模版");
        queryErrorView = (QueryErrorView) findViewById(R.id.query_error);
        queryErrorView.setListener(this);
        customToolbar.setBackVisble(true, this);
        viewPager = (ViewPager) findViewById(R.id.page_content);
        // Tabs are built from the pager's adapter, which is only set later in adapterValue. The
        // loop there fetches tabs by index with getTabAt(i).
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);
        mPresent = new TemplatePresent(this);
        // Registration follows the query start, but both happen in onCreate, so events are
        // received for the whole life of the screen until onDestroy.
        mPresent.queryhead();
        EventBus.getDefault().register(this);

    }

    /**
     * 选择模版事件
     */
    public void onEventMainThread(TemplateListBeanEvent event) {
        finish();
    }

    public void onEventMainThread(ChooseTemplateEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; without it the bus would keep delivering to
        // this destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    private void adapterValue(ArrayList<TemplateTabData> templateTabDatas) {
        // Kept in a field so the add button's click handler passes the latest tab list to
        // AddTemplateActivity.
        mTabDatas = templateTabDatas;
        customToolbar.setRightFirstAreaClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogController.insertLog("event-send-add-template");
                Intent intent = new Intent(TemplateActivity.this, AddTemplateActivity.class);
                intent.putExtra(TAB_DATAS_KEY,mTabDatas);
                startActivity(intent);
            }
        });
        TemplateFragmentAdapter adapter = new TemplateFragmentAdapter(getSupportFragmentManager(), templateTabDatas);
        // Keeps up to three pages on each side of the current one alive, so switching tabs does
        // not rebuild nearby fragments.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Each non-null tab gets an inflated custom view, 22% of the screen wide and holding the
        // type name. Tab 0 is colored blue from the start; after that, the selection listeners
        // switch colors.
        for (int i = 0; i < templateTabDatas.size(); i++) {
            if (templateTabDatas.get(i) != null) {
                View tabview = LayoutInflater.from(this).inflate(R.layout.item_tab_head, tabLayout, false);
                // Inflating with tabLayout as parent, without attaching, gives the view layout
                // params from that FrameLayout-based parent, which makes this cast hold.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tabview.getLayoutParams();
                params.width = (int) (0.22 * screenwidth);
                tabview.setLayoutParams(params);
                tabLayout.getTabAt(i).setCustomView(tabview);
                ((TextView) tabview.findViewById(R.id.tv_tabname)).setText(templateTabDatas.get(i).getTitle());
                if (i == 0) {
                    ((TextView) tabview.findViewById(R.id.tv_tabname)).setTextColor(Color.parseColor("#4991fd"));
                }
            }
        }
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The selected tab's name turns blue (#4991fd) and onTabUnselected resets it to dark grey
        // (#333333). Tabs without a custom view are skipped.
        if (tab != null && tab.getCustomView() != null) {
            ((TextView) tab.getCustomView().findViewById(R.id.tv_tabname)).setTextColor(Color.parseColor("#4991fd"));
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        if (tab != null && tab.getCustomView() != null) {
            ((TextView) tab.getCustomView().findViewById(R.id.tv_tabname)).setTextColor(Color.parseColor("#333333"));

        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    private static class TemplatePresent extends BaseActivityPresent<TemplateActivity> {
        public TemplatePresent(TemplateActivity tActivity) {
            super(tActivity);
        }

        public void queryhead() {
            if (getActivity() == null) return;
            getActivity().showLoadDialog();
            // The loading dialog opened here is closed in onError or in onNext.
            new GuideService(getActivity().getApplicationContext()).getTypeList(new GWApiSubscriber<TemplateTypeListRespBody>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    if (getActivity() != null) {
                        getActivity().hideLoadDialog();
                        getActivity().queryErrorView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onNext(TemplateTypeListRespBody templateTypeListRespBodyMedicalResp) {
                    if (getActivity() == null || templateTypeListRespBodyMedicalResp == null) {
                        return;
                    } else {
                        getActivity().hideLoadDialog();
                        getActivity().queryErrorView.setVisibility(View.GONE);
                    }

                    // Any exception here, such as a null list, is printed, the tabs are left
                    // unchanged and the error view is shown so the user can retry.
                    try {
                        List<TemplateTypeListRespBody.TemplateType> datas = templateTypeListRespBodyMedicalResp.getList();
                        // Sorts ascending by sortNum, which sets the tab order. For example, types
                        // with sortNum 3, 1, 2 appear as 1, 2, 3.
                        Collections.sort(datas, new Comparator<TemplateTypeListRespBody.TemplateType>() {
                            @Override
                            public int compare(TemplateTypeListRespBody.TemplateType lhs, TemplateTypeListRespBody.TemplateType rhs) {
                                return lhs.getSortNum() - rhs.getSortNum();
                            }
                        });
                        //把响应的数据传入tabdatas
                        ArrayList<TemplateTabData> tabdatas = new ArrayList<>();
                        // Each type becomes one tab, using its id as tid and its name as the
                        // title.
                        for (TemplateTypeListRespBody.TemplateType data : datas) {
                            TemplateTabData templateTabData = new TemplateTabData();
                            templateTabData.setTid(data.getId());
                            templateTabData.setTitle(data.getName());
                            tabdatas.add(templateTabData);
                        }

                        setTitles(tabdatas);
                    } catch (Exception e) {
                        e.printStackTrace();
                        getActivity().queryErrorView.setVisibility(View.VISIBLE);
                    }
                }
            });

        }

        private void setTitles(ArrayList<TemplateTabData> templateTabDatas) {
            TemplateActivity activity = getActivity();
            if (activity != null) {
                activity.adapterValue(templateTabDatas);
            }
        }

    }

    /**
     * Intent extra key under which the tab list is passed to AddTemplateActivity.
     */
    public static final String TAB_DATAS_KEY = "tabDatasKey";
    private class TemplateFragmentAdapter extends FragmentPagerAdapter {
        /**
         * One fragment per non-null tab entry, created once when the adapter is built and kept in
         * list order. Page position therefore indexes straight into this list.
         */
        private ArrayList<TemplateFragment> fragments = new ArrayList<TemplateFragment>();

        public TemplateFragmentAdapter(FragmentManager fm, ArrayList<TemplateTabData> datas) {
            super(fm);
            if (datas != null) {
                for (int i = 0; i < datas.size(); i++) {
                    if (datas.get(i) != null) {
                        fragments.add(TemplateFragment.getInstance(datas.get(i).getTid()));
                    }
                }
            }
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments != null ? fragments.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns an empty title because each tab shows its name in its own custom view, set
            // in adapterValue.
            return "";
        }
    }

    @Override
    public void onReload() {
        // Runs the type query again from the error view, which hides that view on success or shows
        // it again on failure.
        mPresent.queryhead();
    }

    @Override
    public void onCancel() {
        onBackPressed();
    }
}
