/*
 * Shows guidance-template categories as tabs over a view pager, one TemplateFragment per category.
 * onCreate binds the views, links the tab strip to the pager, registers this screen for tab
 * selection and EventBus events, then requests the type list behind a loading dialog.
 * successResult sorts the returned types by sort number, turns them into TemplateTabData, and
 * adapterValue builds the pager adapter plus a custom, width-scaled header view for each tab. The
 * toolbar's right area opens AddTemplateActivity with the current tab list. A failed or unparsable
 * response shows a retry view whose onReload repeats the request, and either subscribed event
 * closes the screen.
 */
package com.welletix.jkysim.activity;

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

import com.welletix.im.model.TemplateTabData;
import com.welletix.im.model.TemplateTypeListRespBody;
import com.welletix.im.model.event.ChooseTemplateEvent;
import com.welletix.im.model.event.TemplateListBeanEvent;
import com.welletix.jkysim.R;
import com.welletix.jkysim.fragment.TemplateFragment;
import com.welletix.jkysim.network.MedicalApiManager;
import com.welletix.jkysim.widget.QueryErrorView;
import com.welletix.jkyslog.LogController;
import com.welletix.jkyswidget.CustomToolbar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 模板消息列表
 *
 */
public class TemplateActivity extends com.welletix.jkyswidgetactivity.activity.BaseActivity implements TabLayout.OnTabSelectedListener,QueryErrorView.OnDoListener{
    /**
     * Intent extra key under which the current tab list is handed to AddTemplateActivity.
     */
    public static final String TAB_DATAS_KEY = "tabDatasKey";
    TabLayout tabLayout;//标签部分
    ViewPager viewPager;
    /**
     * Set by adapterValue; the toolbar click listener reads this field at click time, so it always
     * sends the most recently loaded list.
     */
    private ArrayList<TemplateTabData> mTabDatas;
    private QueryErrorView queryErrorView;
    private TextView rightTV;
    /**
     * Display width in pixels, read once in onCreate and used to give every tab header 22% of it.
     */
    private int screenwidth;
    CustomToolbar customToolbar;
    /**
     * The adapter must be set before the header loop, because the tab strip linked in onCreate
     * creates its tabs from the adapter's count, and getTabAt(i) has nothing to return until then.
     */
    private void adapterValue(ArrayList<TemplateTabData> tabDatas) {
        mTabDatas = tabDatas;
        customToolbar.setRightFirstAreaClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogController.insertLog("event-send-add-template");
                Intent intent = new Intent(TemplateActivity.this, AddTemplateActivity.class);
                intent.putExtra(TAB_DATAS_KEY, mTabDatas);
                startActivity(intent);
            }
        });
        TemplateFragmentAdapter adapter = new TemplateFragmentAdapter(getSupportFragmentManager(), tabDatas);
        // Keeps up to three pages on each side of the current one alive, so switching between
        // nearby tabs does not rebuild their fragments.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        for (int i = 0; i < tabDatas.size(); i++) {
            if (tabDatas.get(i) == null)
                continue;
            View item = LayoutInflater.from(this).inflate(R.layout.item_tab_head, tabLayout, false);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) item.getLayoutParams();
            // Fixed width rather than wrap-content, for example 1080 px * 0.22 = 237.6, truncated
            // to 237 px.
            params.width = (int)(screenwidth*0.22);
            item.setLayoutParams(params);
            tabLayout.getTabAt(i).setCustomView(item);
            ((TextView) item.findViewById(R.id.tv_tabname)).setText(tabDatas.get(i).getTitle());
            // Tab 0 is already selected when its custom view is attached here, so its highlight
            // color is set directly instead of through onTabSelected.
            if (i == 0) {
                ((TextView) item.findViewById(R.id.tv_tabname)).setTextColor(Color.parseColor("#4991fd"));
            }
        }
    }

    /**
     * Only delegates; all the tab and pager work happens in adapterValue.
     */
    private void setTitles(ArrayList<TemplateTabData> tabDatas) {
        adapterValue(tabDatas);
    }

    /**
     * Builds every fragment up front in the constructor, one per non-null tab keyed by its tid,
     * and getItem returns those same instances by position.
     */
    private class TemplateFragmentAdapter extends FragmentPagerAdapter {
        private ArrayList<TemplateFragment> fragments = new ArrayList<>();

        public TemplateFragmentAdapter(FragmentManager fm, ArrayList<TemplateTabData> items) {
            super(fm);
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i) == null)
                        continue;
                    fragments.add(TemplateFragment.getInstance(items.get(i).getTid()));
                }
            }
        }

        @Override
        public int getCount() {
            if (fragments != null)
                return fragments.size();
            return 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles stay empty because each tab shows its name through the custom header view set
            // in adapterValue.
            return "";
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    /**
     * Tabs without a custom header view are ignored; otherwise the name turns blue here and back
     * to dark grey in onTabUnselected.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (tab == null)
            return;
        View customView = tab.getCustomView();
        if (customView == null)
            return;
        TextView tabName = (TextView) customView.findViewById(R.id.tv_tabname);
        tabName.setTextColor(Color.parseColor("#4991fd"));

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        if (tab == null)
            return;
        View customView = tab.getCustomView();
        if (customView == null)
            return;
        TextView tabName = (TextView) customView.findViewById(R.id.tv_tabname);
        tabName.setTextColor(Color.parseColor("#333333"));
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_template_main);
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Pixel width of the default display; it is read before the tabs exist, so it is ready
        // when adapterValue sizes them.
        screenwidth = wm.getDefaultDisplay().getWidth();
        tabLayout = (TabLayout) findViewById(R.id.tab);
        customToolbar = (CustomToolbar) findViewById(R.id.custom_toolbar);
        rightTV = (TextView) findViewById(R.id.btn_right_tv);
        customToolbar.setTitle("指导模版");
        rightTV.setText("添加模版");
        queryErrorView = (QueryErrorView) findViewById(R.id.query_error);
        queryErrorView.setListener(this);
        customToolbar.setBackVisble(true,this);
        viewPager = (ViewPager) findViewById(R.id.page_content);
        // Linked while the pager still has no adapter; the tabs appear only once adapterValue sets
        // one.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);
        showLoadDialog();
        // The reply arrives through successResult or errorResult, which both act only when apiUrl
        // is this type-list endpoint.
        MedicalApiManager.getInstance().getTypeList(this);
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }


    @Override
    public void errorResult(Serializable mResponseBody, String apiUrl, int responseCode, int requestId) {
        super.errorResult(mResponseBody, apiUrl, responseCode, requestId);
        // Errors from other requests are left to the base class; only the type-list failure shows
        // the retry view.
        if (apiUrl.equals("api/guide/1.0/md_guide_typeList")) {
            queryErrorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void successResult(Serializable mResponseBody, String apiUrl, int responseCode, int requestId) {
        super.successResult(mResponseBody, apiUrl, responseCode, requestId);
        if (apiUrl.equals("api/guide/1.0/md_guide_typeList")) {
            // Hidden before parsing; a null body leaves neither tabs nor error view, and a parse
            // failure shows the error view again.
            queryErrorView.setVisibility(View.GONE);
            try {
                TemplateTypeListRespBody templateTypeListRespBody = (TemplateTypeListRespBody) mResponseBody;
                if (null == templateTypeListRespBody) {
                    return;
                }
                List<TemplateTypeListRespBody.TemplateType> templateTypes = templateTypeListRespBody.getList();
                // Ascending by sort number, for example types with sortNum 3, 1, 2 become tabs in
                // the order 1, 2, 3.
                Collections.sort(templateTypes, new Comparator<TemplateTypeListRespBody.TemplateType>() {
                    @Override
                    public int compare(TemplateTypeListRespBody.TemplateType lhs, TemplateTypeListRespBody.TemplateType rhs) {
                        return lhs.getSortNum() - rhs.getSortNum();
                    }
                });
                // Built in sorted order, so tab position matches sortNum order; each tab takes the
                // type's id as tid and its name as title.
                ArrayList<TemplateTabData> tabDatas = new ArrayList<>();
                for (TemplateTypeListRespBody.TemplateType templateType : templateTypes) {
                    TemplateTabData tab = new TemplateTabData();
                    tab.setTid(templateType.getId());
                    tab.setTitle(templateType.getName());
                    tabDatas.add(tab);
                }
                setTitles(tabDatas);
            } catch (Exception e) {
                // Cast errors or a null list end here; the error view is shown so the user can retry.
                e.printStackTrace();
                queryErrorView.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Retry from the error view repeats exactly the request made in onCreate, with the loading
     * dialog shown again.
     */
    @Override
    public void onReload() {
        showLoadDialog();
        MedicalApiManager.getInstance().getTypeList(this);
    }

    @Override
    public void onCancel() {
        onBackPressed();
    }

    /**
     * Either event on the bus closes this list, and it is delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChooseTemplateEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TemplateListBeanEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
