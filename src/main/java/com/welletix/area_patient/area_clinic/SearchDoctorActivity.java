/*
 * Searches doctors by name and lists them a page at a time in a YRecycleView that loads more on
 * scroll. Searches, load-more and the bind event all call PTApiManager.getListConsultantSearchName
 * with this activity as the callback, and successResult or errorResult handles the reply. The
 * field baseline is the shared paging cursor. It is set to 0 before a fresh request and then
 * replaced by the value in each successful response, where 0 marks the last page. The field
 * searchname keeps the query that later pages repeat.
 */
package com.welletix.area_patient.area_clinic;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.activity.base.PTTopActivity;
import com.welletix.event.BindPrvivateDoctorEvent;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkyslog.LogController;
import com.welletix.jkyswidget.MyRecycleView.YRecycleView;
import com.welletix.model.Consultant;
import com.welletix.model.DoctorListPOJO;
import com.welletix.patient.network.PTApiManager;
import com.ixrelor.App;
import com.ixrelor.myinfo.MyInfoUtil;

import org.apache.commons.lang.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchDoctorActivity extends PTTopActivity implements View.OnClickListener, YRecycleView.OnRefreshAndLoadMoreListener {
    private TextView mBtnSearch;
    private EditText mEditSearch;
    private View noItemview;
    private TextView mTvContent;
    private TextView mTvOk;
    private List<String> mToList;
    private YRecycleView lvDoctor;
    private ArrayList<Consultant> consultants;
    private YDoctorsAdapter doctorListAdapter;
    private MyInfoUtil myInfoUtil;
    private LinearLayoutManager linearLayoutManager;
    /**
     * successResult checks this before overwriting it: 0 means the reply answers a first-page
     * request and replaces the list, while any other value means the reply is appended.
     */
    private int baseline = 0;
    private String searchname;
    private TextView tvtv;
    /**
     * Resets baseline to 0 so the reply replaces the list, and saves the name for later pages. An
     * empty field sends no request and only shows a toast asking for a doctor name.
     */
    private void performSearch() {
        String name = mEditSearch.getText().toString();
        LogController.insertLog("event-docserach-search");
        if (!StringUtils.isEmpty(name)) {
            showLoadDialog();
            BaseCommonUtil.hideKeyBoard(SearchDoctorActivity.this);
            baseline=0;
            searchname=name;
            PTApiManager.getListConsultantSearchName(this, name, baseline);
        } else {
            Toast("请输入医生姓名后再查找");
        }
    }

    @Override
    public void errorResult(Serializable result, String apiName, int StatusCode, int Event) {
        hideLoadDialog();
        lvDoctor.setloadMoreComplete();
        if (baseline == 0){
            noItemview.setVisibility(View.VISIBLE);
            lvDoctor.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // The view with id btn_search closes the screen through onBackPressed; searches start only
        // from the keyboard action.
        switch (view.getId()){
            case R.id.btn_search:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_doctor);
        setTitle("搜索医生");
        mBtnSearch = (TextView) findViewById(R.id.btn_search);
        mBtnSearch.setTypeface(mBtnSearch.getTypeface(), Typeface.BOLD);
        mEditSearch = (EditText) findViewById(R.id.edt_search);
        mEditSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionid, KeyEvent event) {
                // Returning true consumes the search action; other actions return false and keep
                // their default handling.
                if (actionid == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });
        lvDoctor = (YRecycleView) findViewById(R.id.lv_doctors);
        linearLayoutManager=new LinearLayoutManager(this);
        lvDoctor.setLayoutManager(linearLayoutManager);
        // Refresh is switched off here and onRefresh below has an empty body, so only load-more
        // pages this list.
        lvDoctor.setReFreshEnabled(false);
        lvDoctor.setRefreshAndLoadMoreListener(this);
        mBtnSearch.setOnClickListener(this);
        myInfoUtil = MyInfoUtil.getInstance();
        // The empty-state views use ids from com.welletix.jkysim.R, not the app's R.
        tvtv = (TextView) findViewById(com.welletix.jkysim.R.id.tvtv);
        noItemview = findViewById(R.id.rlt_no_data);
        tvtv.setText("没有找到医生");
        ((ImageView)findViewById(com.welletix.jkysim.R.id.iviv)).setImageResource(R.drawable.common_nothing_dcotor);
        noItemview.setVisibility(View.GONE);
        lvDoctor.setVisibility(View.VISIBLE);
        // Paired with the unregister in onDestroy; without it the bus would keep referencing and
        // calling a destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BindPrvivateDoctorEvent e) {
        if (!StringUtils.isEmpty(searchname)){
            baseline=0;
            PTApiManager.getListConsultantSearchName(this, searchname, baseline);
        }
    }

    @Override
    public void onLoadMore() {
        PTApiManager.getListConsultantSearchName(this, searchname, baseline);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogController.insertLog("page-doctor-search");
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void successResult(Serializable result, String apiName, int resultCode, int event) {
        super.successResult(result, apiName, resultCode, event);
        // A null or unsuccessful reply returns here without this method changing the list views or
        // the load-more state.
        if (apiName.equals("api/consultant/1.0/list_consultant_searchName") ) {
            DoctorListPOJO listobject = (DoctorListPOJO) result;
            if (listobject == null || !listobject.isResultSuccess()) {
                return;
            }
            consultants = listobject.getConsultants();
            App app = (App) getApplication();
            if (consultants == null || consultants.isEmpty()){
                // Empty results show the empty view only when they answer a first-page request.
                if (baseline==0){
                    noItemview.setVisibility(View.VISIBLE);
                    lvDoctor.setVisibility(View.GONE);
                }}
            else {
                // The first non-empty reply creates the adapter and hands it this page's list
                // object itself; later replies go through setData or addData.
                if (null == doctorListAdapter) {
                    doctorListAdapter = new YDoctorsAdapter(this);
                    doctorListAdapter.consultants=consultants;
                    lvDoctor.setAdapter(doctorListAdapter);
                } else {
                    // baseline 0 means a fresh search, otherwise a further page
                    if (baseline==0){
                        doctorListAdapter.setData(consultants);
                        linearLayoutManager.scrollToPosition(0);
                    }else {
                        doctorListAdapter.addData(consultants);
                    }
                }
                noItemview.setVisibility(View.GONE);
                lvDoctor.setVisibility(View.VISIBLE);
            }
            lvDoctor.setloadMoreComplete();
            // A non-zero baseline is sent back unchanged by the next onLoadMore, while 0 ends
            // paging and marks that there is no more data.
            baseline = listobject.getBaseline();
            if (baseline == 0) {
                lvDoctor.setNoMoreData(true);
            }else{
                lvDoctor.resetLoadMoreState();
                baseline=listobject.getBaseline();
            }
        }
    }
}
