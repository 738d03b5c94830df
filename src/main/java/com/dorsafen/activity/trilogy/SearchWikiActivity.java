/*
 * Runs a search screen for wiki entries. On every resume it fetches the saved history and the hot
 * terms, and shows them as a list and a tag flow. Tapping a term or submitting text sends a
 * search, and the pages of results that come back replace those two areas. Every response comes
 * through a static listener that holds the activity weakly and copies searchSeq when it is
 * created, so replies for an older term are dropped. Paging sends the entryId of the last entry of
 * a full page of 20. A shorter page marks everything loaded, and from then on dispatchTouchEvent
 * swallows upward drags at the end of the list.
 */
package com.dorsafen.activity.trilogy;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.JsonSyntaxException;
import com.welletix.activity.base.PTTopActivity;
import com.welletix.area_patient.area_task.TaskAPI;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.medical_service.R;
import com.dorsafen.adapter.SearchItemAdapter;
import com.dorsafen.adapter.SearchResultsAdapter;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.result.SearchInitData;
import com.dorsafen.result.SearchResultData;
import com.dorsafen.view.SearchBarView;
import com.dorsafen.view.UnifyUiUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SearchWikiActivity extends PTTopActivity implements SearchBarView.SearchbarListener,  View.OnClickListener {

    SearchBarView searchBarView;
    ListView lvHistorys;
    TagFlowLayout searchtags;
    ListView lvSearchResults;
    SearchResultsAdapter resultsAdapter;
    SearchItemAdapter historyAdapter;
    private UnifyUiUtil unifyUiUtil;
    private View areaHistorys;
    private View areaHots;
    private XRefreshView xrvResults;
    /**
     * The hot terms most recently passed to setHots, which may be null.
     */
    private ArrayList<String> hotsarray;
    private TagAdapter<String> hotsadapter;
    private String searchStr;
    /**
     * The same list object the history adapter shows, so changes made in place appear after a
     * notify.
     */
    private ArrayList<String> historys;
    private ArrayList<SearchResultData.EntryListBean> resultsBeans;
    /**
     * entryId of the last entry of the most recent full page, sent with load-more requests;
     * onSearch resets it to 0 for a new term.
     */
    private long lastId = 0;
    /**
     * Incremented for each new term; each listener copies it, and search replies whose copy
     * differs are ignored.
     */
    private int searchSeq = 0;
    /**
     * The page from the latest search reply, before it is appended to resultsBeans.
     */
    private ArrayList<SearchResultData.EntryListBean> searchReasultBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Created once and handed to the results adapter, which then shares it, so clear() and
        // addAll() show up after notifyDataSetChanged.
        resultsBeans = new ArrayList<SearchResultData.EntryListBean>();
        searchBarView = (SearchBarView) findViewById(R.id.searchbar);
        searchBarView.setListener(this);
        lvHistorys = (ListView) findViewById(R.id.lv_historys);
        searchtags = (TagFlowLayout) findViewById(R.id.flow_search_tags);
        lvSearchResults = (ListView) findViewById(R.id.lv_searchresults);
        xrvResults = (XRefreshView) findViewById(R.id.xre_searchresult);
        // Load-more repeats the current term with lastId; the new listener copies the current
        // searchSeq, so a term change before the reply makes it stale.
        xrvResults.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                MedicalApiManager.getInstance().searchWiki(new MedicalListenerImpl(SearchWikiActivity.this),searchStr,lastId);
            }
        });
        // Results can only be loaded by pulling up and releasing, never by pulling down or
        // automatically.
        xrvResults.setPullRefreshEnable(false);
        xrvResults.setPullLoadEnable(true);
        xrvResults.setAutoLoadMore(false);
        //避免xrefreshview下拉太长距离触发刷新，可以使用这个更改
        xrvResults.setHeadMoveLargestDistence(1);
        // A null-backed placeholder that is not attached to lvHistorys; setHistoryDatas later
        // replaces it, and the click listener reads the field at click time.
        historyAdapter = new SearchItemAdapter(context,R.layout.item_search,null);

        lvHistorys.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                searchBarView.setText(historyAdapter.getItem(position));
                onSearch(historyAdapter.getItem(position));
            }
        });
        areaHistorys = findViewById(R.id.area_history);
        areaHots = findViewById(R.id.area_hots);
        // Start with history and hot terms visible and results hidden until the first search reply
        // arrives.
        areaHistorys.setVisibility(View.VISIBLE);
        areaHots.setVisibility(View.VISIBLE);
        xrvResults.setVisibility(View.GONE);
        lvSearchResults.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Runs for every tap, even when the class lookup below fails.
                TaskAPI.getInstance().knowledgeTask(getApplicationContext());
                Intent intent;
                try {
                    // The target activity is looked up by name at run time; if it cannot be found,
                    // the stack trace is printed and nothing opens. Position indexes resultsBeans,
                    // the same list the adapter shows.
                    intent = new Intent(context, Class.forName("com.welletix.area_patient.area_home.BannerActivity"));
                    intent.putExtra("pageToUrl",resultsBeans.get(position).getAddress());
                    intent.putExtra("counaction", "page-encyclo-detail");
                    startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

            }
        });
        unifyUiUtil = new UnifyUiUtil(this);
        findViewById(R.id.tv_clear_history).setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from a detail screen reloads history and hot terms
        // and overwrites historys.
        MedicalApiManager.getInstance().getSearchInit(new MedicalListenerImpl(this));
    }

    /**
     * 配置历史
     *
     * @param historys
     */
    private void setHistoryDatas(ArrayList<String> historys) {
        // A new adapter is built on each call and the list is stored by reference, so onSearch can
        // edit it in place.
        historyAdapter = new SearchItemAdapter(context, R.layout.item_search, historys);
        lvHistorys.setAdapter(historyAdapter);
        historyAdapter.notifyDataSetChanged();
        this.historys = historys;
    }

    /**
     * 配置热门搜索
     *
     * @param hotsarray
     */
    private void setHots(ArrayList<String> hotsarray) {
        this.hotsarray = hotsarray;
        // A null or empty list hides the hot-term area and leaves any earlier adapter in place.
        if (hotsarray == null || hotsarray.size() == 0) {
            areaHots.setVisibility(View.GONE);
        } else {
            hotsadapter = new TagAdapter<String>(hotsarray) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView tv = (TextView) getLayoutInflater().inflate(R.layout.tv_tag_search, parent, false);
                    tv.setText(s);
                    // Both this view listener and the tag click listener below call onSearch; if
                    // both fire for one tap, the second call returns at once because searchStr
                    // already equals the term.
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            searchBarView.setText(((TextView) v).getText().toString());
                            onSearch(((TextView) v).getText().toString());
                        }
                    });
                    return tv;
                }
            };
            searchtags.setAdapter(hotsadapter);
            searchtags.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    searchBarView.setText(hotsadapter.getItem(position));
                    onSearch(hotsadapter.getItem(position));
                    return false;
                }
            });
            hotsadapter.notifyDataChanged();
        }
    }

    private void setReusltDatas(ArrayList<SearchResultData.EntryListBean> datas) {
        // Pages are appended; the adapter is made only for the first page and keeps sharing
        // resultsBeans.
        resultsBeans.addAll(datas);
        if (resultsAdapter == null) {
            resultsAdapter = new SearchResultsAdapter(this, R.layout.item_search, resultsBeans);
            lvSearchResults.setAdapter(resultsAdapter);
        }
        resultsAdapter.notifyDataSetChanged();
        areaHistorys.setVisibility(View.GONE);
        areaHots.setVisibility(View.GONE);
        xrvResults.setVisibility(View.VISIBLE);
        unifyUiUtil.hideExtraView();
    }

    @Override
    public void onSearch(String search) {
        // Repeating the current term does nothing. The search must not be null, and searchStr
        // starts as null, so the first term always goes through.
        if (search.equals(searchStr)) {
            return;
        }
        // The request is sent before the paging state below is reset. The response comes back
        // asynchronously, so the reset is in place when it is handled. searchSeq lets responses
        // for earlier terms be dropped.
        searchSeq++;
        MedicalApiManager.getInstance().searchWiki(new MedicalListenerImpl(this), search);
        searchStr = search;
        loadall = false;
        lastId = 0;
        xrvResults.setLoadComplete(false);
        xrvResults.setPullLoadEnable(true);
        resultsBeans.clear();
        if (resultsAdapter != null) {
            resultsAdapter.notifyDataSetChanged();
        }
        if (historys == null) {
            historys = new ArrayList<String>();
        }
        int i;
        // A term already in the history returns here, so its order is left as it is and the
        // keyboard stays open.
        for (i = 0; i < historys.size(); i++) {
            if (search.equals(historys.get(i))) {
                return;
            }
        }
        // After the loop, i is the size before the insert. With 6 entries, i is 6 > 5, so the list
        // grows to 7 and the oldest is removed, leaving 6. With 5 entries, nothing is removed and
        // the list becomes 6.
        historys.add(0, search);
        if (i > 5)
            historys.remove(historys.size() - 1);
        setHistoryDatas(historys);
        historyAdapter.notifyDataSetChanged();
        BaseCommonUtil.hideKeyBoard(this);
    }

    @Override
    public void onCancelSearch() {
        onBackPressed();
    }

    @Override
    public void onClearSearchText() {
        // An area is shown again only if its adapter has items; an empty history stays hidden.
        if (historyAdapter != null && historyAdapter.getCount() > 0) {
            areaHistorys.setVisibility(View.VISIBLE);
        }
        if (hotsadapter != null && hotsadapter.getCount() > 0) {
            areaHots.setVisibility(View.VISIBLE);
        }
        xrvResults.setVisibility(View.GONE);
        unifyUiUtil.hideExtraView();
        // Resetting the term lets the same text be searched again after clearing.
        searchStr = "";
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_clear_history) {
            // Asks the server to delete the history, then shows an empty list at once without
            // waiting for the reply.
            MedicalApiManager.getInstance().searchDelete(new MedicalListenerImpl(this));
            areaHistorys.setVisibility(View.GONE);
            setHistoryDatas(new ArrayList<String>());
        }
    }

    /**
     * Static, with a weak reference, so a pending request does not keep a closed activity alive;
     * replies after the activity is collected are ignored.
     */
    static class MedicalListenerImpl implements GWResponseListener {

        private WeakReference<SearchWikiActivity> activityWR;
        private final int seq;

        public MedicalListenerImpl(SearchWikiActivity activityImpl) {
            activityWR = new WeakReference<SearchWikiActivity>(activityImpl);
            // The sequence value is fixed here, at request time, not when the reply arrives.
            seq = activityImpl.searchSeq;
        }

        @Override
        public void errorResult(Serializable result, String api, int code, int extra) {
            if (activityWR != null && activityWR.get() != null) {
                activityWR.get().hideLoadDialog();
                // Only a failed search for the current term stops the load-more indicator; init
                // and delete failures just close the dialog.
                if ("api/medication/1.0/md_search_search".equals(api) && seq == activityWR.get().searchSeq) {
                    activityWR.get().xrvResults.stopLoadMore();
                }
            }

        }

        @Override
        public void successResult(Serializable result, String api, int code, int extra) {
            if (activityWR != null && activityWR.get() != null) {
                SearchWikiActivity activity = activityWR.get();
                try {
                    activity.hideLoadDialog();
                    if (api.equals("api/medication/1.0/md_search_init")) {  //历史、热门搜索
                        if (result == null) {
                        } else {
                            SearchInitData searchInitData = (SearchInitData) result;
                            if (searchInitData != null) {
                                activity.historys = searchInitData.getHistory();
                                // A missing or empty history becomes a new empty list, and its
                                // area is hidden.
                                if (activity.historys == null || activity.historys.size() == 0) {
                                    activity.historys = new ArrayList<String>();
                                    activity.areaHistorys.setVisibility(View.GONE);
                                }
                                activity.setHistoryDatas(activity.historys);
                                activity.setHots(searchInitData.getHot());
                            }
                        }
                    } else if (api.equals("api/medication/1.0/md_search_search")) {  //搜索结果
                        // Drops replies for a term that has since been replaced.
                        if (seq != activity.searchSeq) {
                            return;
                        }
                        if (result == null) {
                            activity.unifyUiUtil.showWikiSearchNUll();
                        } else {
                            SearchResultData resultbean = (SearchResultData) result;
                            if (resultbean != null) {
                                activity.searchReasultBean = resultbean.getEntryList();
                                if (activity.searchReasultBean != null && activity.searchReasultBean.size() > 0) {
                                    // Pages hold at most 20 entries. A page of 13 is the last one:
                                    // loadall is set and loading is marked complete. A page of 20
                                    // stores its last entryId for the next request.
                                    if (activity.searchReasultBean.size() < 20) {
                                        activity.loadall = true;
                                        activity.xrvResults.setLoadComplete(true);
                                    } else {
                                        activity.xrvResults.stopLoadMore();
                                        activity.lastId = activity.searchReasultBean.get(activity.searchReasultBean.size() - 1).getEntryId();
                                    }
                                    activity.setReusltDatas(activity.searchReasultBean);
                                } else if (activity.resultsBeans.size() > 0) {
                                    activity.loadall = true;
                                    activity.xrvResults.setLoadComplete(true);
                                } else {
                                    activity.unifyUiUtil.showWikiSearchNUll();
                                    activity.xrvResults.stopLoadMore();
                                }
                            } else {
                                activity.unifyUiUtil.showWikiSearchNUll();
                                activity.xrvResults.stopLoadMore();
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Set when the last page arrives, and cleared by onSearch for a new term.
     */
    private boolean loadall = false;
    /**
     * Y position of the most recent ACTION_DOWN, used to tell the direction of a drag.
     */
    float lasty = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lasty = ev.getY();
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // A smaller y means the finger is moving up, which is the pull-up direction for
            // loading more.
            if (ev.getY() < lasty)
                try {

                    // Consuming the event keeps it from XRefreshView, so once everything is loaded
                    // no extra pull-up is started at the bottom of the list.
                    if (xrvResults.getVisibility() == View.VISIBLE && lvSearchResults.getLastVisiblePosition() == lvSearchResults.getCount() - 1) {
                        if (loadall) {
                            return true;
                        }
                    }
                } catch (Exception e) {
                    // Any exception is printed and the event is passed on as usual.
                    e.printStackTrace();
                }
        }
        return super.dispatchTouchEvent(ev);
    }

}
