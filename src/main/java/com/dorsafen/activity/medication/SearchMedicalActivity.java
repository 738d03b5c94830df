/*
 * Lets the user search for a medication by name and either pick a result or go on to define a new
 * one. On creation it asks MedicalApiManager for the saved search history; each search, and each
 * load-more pull, sends a paged search request. A MedicalListenerImpl receives every reply and
 * fills the history or result list, telling the two apart by the request path. The history and
 * result lists are shared between the activity and that listener, and the result list's size
 * serves as the offset of the next page. A chosen result is posted on EventBus with the launch
 * state before the activity closes.
 */
package com.dorsafen.activity.medication;

import com.welletix.medical_service.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.welletix.activity.base.PTTopActivity;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.medical_service.R;
import com.dorsafen.adapter.MedicalSearchResultAdapter;
import com.dorsafen.adapter.SearchHistoryMedicalAdapter;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.result.MedicalSearchData;
import com.dorsafen.result.MedicationListEntity;
import com.dorsafen.result.SearchMedicalHistoryData;
import com.dorsafen.view.SearchBarView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 搜索药品
 */
public class SearchMedicalActivity extends PTTopActivity
        implements View.OnClickListener, SearchBarView.SearchbarListener, AdapterView.OnItemClickListener {

    private SearchBarView searchBarView;//顶部搜索框控件
    private LinearLayout medical_area_history;//搜索历史区域
    private ListView medical_lv_historys;//搜索历史展示列表
    private ListView medical_lv_searchresults;//搜索结果列表
    private SearchHistoryMedicalAdapter medicalHistoryAdapter;//搜索历史适配器
    private MedicalSearchResultAdapter searchResultAdapter;//搜索结果适配器
    private List<String> historyList;//搜索历史记录
    private List<MedicationListEntity> medicationSearchList;//搜索结果
    private String searchStr;//搜索条件
    /**
     * Pull-to-load container around the result list; only pull-up loading is enabled, and it
     * fetches the next page.
     */
    private XRefreshView medical_xre_searchresult;
    /**
     * True while the latest search request is a further page. An empty reply then does not show
     * the no-result panel.
     */
    private boolean isLoadMore = false;
    private TextView add_medical_tv;
    private RelativeLayout no_result_layout;
    private View line_search_up;
    private View line_search_bottom;
    private int state;//区分不同页面跳转过来新建内容
    /**
     * Compared with state in the no-result case. When they match, the add button and its divider
     * lines are hidden.
     */
    public int INTRDUCE = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_medicaltion);
        initViews();
        // 搜索历史查询
        MedicalApiManager.getInstance().getMedicalHistoryList(new MedicalListenerImpl(this));

        // Defaults to 0 when the launching intent has no "state" extra. It is passed on to
        // DefineMedicalActivity and inside DefineMedicalEvent.
        state = getIntent().getIntExtra("state", 0);
    }

    private void initViews() {
        searchBarView = (SearchBarView) findViewById(R.id.medical_searchbar);
        searchBarView.setHint(getString(R.string.input_medical_hint));

        medical_lv_historys = (ListView) findViewById(R.id.medical_lv_historys);
        medical_area_history = (LinearLayout) findViewById(R.id.medical_area_history);
        TextView medical_tv_clear_history = (TextView) findViewById(R.id.medical_tv_clear_history);
        medical_lv_searchresults = (ListView) findViewById(R.id.medical_lv_searchresults);

        medical_xre_searchresult = (XRefreshView) findViewById(R.id.medical_xre_searchresult);
        medical_xre_searchresult.setPullRefreshEnable(false);//是否可以下拉刷新
        medical_xre_searchresult.setPullLoadEnable(true);//是否可以上拉加载
        medical_xre_searchresult.setAutoLoadMore(false);//是否自动加载更多
        medical_xre_searchresult.setHeadMoveLargestDistence(1);
        no_result_layout = (RelativeLayout) findViewById(R.id.no_result_layout);
        add_medical_tv = (TextView) findViewById(R.id.add_medical_tv);
        line_search_up = findViewById(R.id.line_search_up);
        line_search_bottom = findViewById(R.id.line_search_bottom);

        historyList = new LinkedList<>();
        medicalHistoryAdapter = new SearchHistoryMedicalAdapter(context, R.layout.item_search_medicaltion, historyList);
        medical_lv_historys.setAdapter(medicalHistoryAdapter);
        // The two ListViews share one item listener, and these tags (1 for history, 2 for results)
        // are how onItemClick tells them apart.
        medical_lv_historys.setTag(1);
        medical_lv_historys.setOnItemClickListener(this);

        medicationSearchList = new ArrayList<>();
        searchResultAdapter = new MedicalSearchResultAdapter(context, R.layout.item_search_medicaltion, medicationSearchList);
        medical_lv_searchresults.setAdapter(searchResultAdapter);
        medical_lv_searchresults.setTag(2);
        medical_lv_searchresults.setOnItemClickListener(this);

        searchBarView.setListener(this);
        medical_tv_clear_history.setOnClickListener(this);
        add_medical_tv.setOnClickListener(this);

        medical_xre_searchresult.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                isLoadMore = true;
                // The current result count is the offset, so after 20 loaded items the next
                // request asks for items from offset 20 onward.
                MedicalApiManager.getInstance().getMedicalSearchList(new MedicalListenerImpl(SearchMedicalActivity.this),
                        searchStr, medicationSearchList.size());
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onCancelSearch() {
        BaseCommonUtil.hideKeyBoard(this);
        onBackPressed();
    }

    @Override
    public void onClearSearchText() {
        medical_xre_searchresult.setVisibility(View.GONE);
        if (medicalHistoryAdapter.getCount() > 0)
            medical_area_history.setVisibility(View.VISIBLE);
        // Resetting searchStr means the next search is not skipped by onSearch's same-text check.
        searchStr = "";
        no_result_layout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.medical_tv_clear_history) {// 删除搜索记录
            // The server delete is sent without waiting for its reply; the local list and history
            // area are cleared at once.
            MedicalApiManager.getInstance().searchMedicalDelete(new MedicalListenerImpl(this));
            medical_area_history.setVisibility(View.GONE);
            historyList.clear();
            medicalHistoryAdapter.notifyDataSetChanged();
        } else if (id == R.id.add_medical_tv) {
            Intent intent = new Intent(this, DefineMedicalActivity.class);
            // Hands the typed text and launch state to the definition screen; this activity
            // finishes so back navigation skips it.
            intent.putExtra("editcontent", searchBarView.getEditText());
            intent.putExtra("state", state);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int tag = (int) parent.getTag();
        switch (tag) {
            case 1:// 历史记录
                isLoadMore = false;
                // Clearing searchStr first makes onSearch run even when the tapped history entry
                // equals the current search text, because equals(null) is false.
                searchStr = null;
                medicationSearchList.clear();
                searchResultAdapter.notifyDataSetChanged();
                BaseCommonUtil.hideKeyBoard(this);
                searchBarView.setText(medicalHistoryAdapter.getItem(position));
                onSearch(medicalHistoryAdapter.getItem(position));
                break;
            case 2:// 搜索结果
                MedicationListEntity medicationListEntity = searchResultAdapter.getItem(position);
                // The chosen entity goes back to the waiting screen through EventBus rather than
                // an activity result, tagged with state so the receiver knows which flow it
                // belongs to.
                EventBus.getDefault().post(new DefineMedicalEvent(state, medicationListEntity));//发送eventBus
                finish();
                break;
        }
    }

    @Override
    public void onSearch(String condition) {
        // A repeat of the current text sends no new request, so the loaded pages are kept.
        if (condition.equals(searchStr))
            return;
        isLoadMore = false;
        medicationSearchList.clear();
        searchResultAdapter.notifyDataSetChanged();
        // Offset 0 starts a fresh first page; searchStr is set afterwards so later load-more calls
        // reuse this text.
        MedicalApiManager.getInstance().getMedicalSearchList(
                new MedicalListenerImpl(SearchMedicalActivity.this), condition, 0);
        searchStr = condition;
        // A text already in the history is not moved or added again, and the method returns here
        // before hiding the keyboard.
        for (int i = 0; i < historyList.size(); i++) {
            if (condition.equals(historyList.get(i)))
                return;
        }
        // New texts go to the front and the list is capped at five, e.g. [a,b,c,d,e] plus "f"
        // becomes [f,a,b,c,d].
        historyList.add(0, condition);
        if (historyList.size() > 5) {
            historyList.remove(historyList.size() - 1);
        }
        medicalHistoryAdapter.notifyDataSetChanged();
        BaseCommonUtil.hideKeyBoard(this);
    }

    /**
     * Static and holding only a weak reference, so a pending request does not keep a closed
     * activity alive; replies that arrive after the activity is collected are dropped.
     */
    static class MedicalListenerImpl implements GWResponseListener {
        //将WeakReference放在成员变量和参数里
        private WeakReference<SearchMedicalActivity> activityWR;

        public MedicalListenerImpl(SearchMedicalActivity activity) {
            //传入Context改为弱引用
            activityWR = new WeakReference<>(activity);
        }

        @Override
        public void successResult(Serializable baseData, String urlPath, int requestCode, int errorCode) {
            if (activityWR != null && activityWR.get() != null) {
                SearchMedicalActivity activity = activityWR.get();
                //拿到外部类对象再调用非静态方法
                activity.hideLoadDialog();
                BaseCommonUtil.hideKeyBoard(activity);
                // The result view is hidden first and shown again only when a reply with items is
                // appended below.
                activity.medical_xre_searchresult.setVisibility(View.GONE);
                if (urlPath.equals("api/medication/1.0/md_medication_search")) {// 搜索
                    activity.medical_xre_searchresult.stopLoadMore();
                    MedicalSearchData medicalSearchData = (MedicalSearchData) baseData;
                    if (medicalSearchData == null)
                        return;
                    List<MedicationListEntity> medicationList = medicalSearchData.getMedicationList();
                    if (medicationList == null)
                        return;
                    // Only an empty first page means "no match". It shows the add prompt built
                    // from the search bar text, e.g. input "abc" gives + 添加“abc”.
                    if (medicationList.size() == 0 && !activity.isLoadMore) {
                        String content = activity.searchBarView.getEditText();
                        activity.add_medical_tv.setText("+ 添加“" + content + "”");
                        activity.no_result_layout.setVisibility(View.VISIBLE);
                        if (activity.state == activity.INTRDUCE) {
                            activity.add_medical_tv.setVisibility(View.INVISIBLE);
                            activity.line_search_up.setVisibility(View.INVISIBLE);
                            activity.line_search_bottom.setVisibility(View.INVISIBLE);
                        }
                        return;
                    }
                    activity.no_result_layout.setVisibility(View.GONE);
                    // Items are appended, not replaced. onSearch clears the list before a new
                    // first page, so this both starts fresh results and extends them on load-more.
                    activity.medicationSearchList.addAll(medicationList);
                    activity.searchResultAdapter.notifyDataSetChanged();
                    activity.medical_xre_searchresult.setVisibility(View.VISIBLE);
                } else if (urlPath.equals("api/medication/1.0/md_medication_search_init")) {// 搜索历史记录
                    SearchMedicalHistoryData searchMedicalHistoryData = (SearchMedicalHistoryData) baseData;
                    if (searchMedicalHistoryData == null) {
                        activity.medical_area_history.setVisibility(View.GONE);
                        return;
                    }
                    List<String> history = searchMedicalHistoryData.getHistory();
                    if (history == null || history.size() == 0) {
                        activity.medical_area_history.setVisibility(View.GONE);
                    } else {
                        activity.medical_area_history.setVisibility(View.VISIBLE);
                        // Server history is appended to whatever historyList already holds; this
                        // reply is requested once, in onCreate.
                        activity.historyList.addAll(history);
                        activity.medicalHistoryAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

        @Override
        public void errorResult(Serializable baseData, String urlPath, int requestCode, int errorCode) {
            // The loading dialog is dismissed and the load-more footer stopped; the lists are left
            // as they are.
            if (activityWR != null && activityWR.get() != null) {
                SearchMedicalActivity activity = activityWR.get();
                //拿到外部类对象再调用非静态方法
                activity.hideLoadDialog();
                activity.medical_xre_searchresult.stopLoadMore();
            }
        }
    }

}
