/*
 * Shows the user's past questions as a list that loads in pages of COUNT items. onCreate builds
 * the list and asks for the first page with id -1. When scrolling stops on the last row, the next
 * page is requested with the id of the last item received. successResult appends each page to the
 * adapter and sets isEnd once a page comes back short. An empty first page or any request error
 * swaps the list for the empty view.
 */
package com.welletix.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.adapter.MyBaseAdapter;
import com.welletix.data.LittleQ;
import com.welletix.data.LittleQHistoryResult;
import com.welletix.tools.ListUtil;
import com.welletix.jkysbase.TimeUtil;
import com.welletix.jkyslog.LogController;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.patient.network.PTApiManager;

import org.apache.commons.lang.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewLittleQHistoryActivity extends BaseSetMainContentViewActivity implements AbsListView.OnScrollListener {

    /**
     * Holds only the most recent page from the server, not everything shown; the next page's
     * starting id is read from its last element.
     */
    private List<LittleQ> list = new ArrayList<>() ;
    private ListView mListView;
    private View emptyView;

    /**
     * Page size sent with every request; a reply smaller than this is taken as the final page.
     */
    private static final int COUNT = 5;
    private boolean isEnd = false;
    /**
     * Becomes true once a follow-up page has been requested, so an empty later page does not
     * replace the rows already shown with the empty view.
     */
    private boolean isFirst = false;

    private QHistoryAdapter adapter;

    /**
     * The reply comes back asynchronously through successResult or errorResult, matched by request
     * path.
     */
    private void getData(long qid) {
        showLoadDialog();
        PTApiManager.little_q_history(this, qid, COUNT);
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.listView);
        mListView.setOnScrollListener(this);
        emptyView = findViewById(R.id.empty);

        adapter = new QHistoryAdapter();
        mListView.setAdapter(adapter);

    }

    @Override
    public void errorResult(Serializable data, String url, int DataMask, int MsgMask) {
        super.errorResult(data, url, DataMask, MsgMask);
        // Only failures of the history request hide the list; other requests' errors are left to
        // the base class.
        if (url.equals("api/littleQ/1.0/little_q_history"))
            try {
                mListView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } catch (Exception e) {

            }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("提问记录");
        setMainContentView(R.layout.activity_littleq_history);
        initView();
        showLoadDialog();
        getData(-1);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogController.insertLog("page-q-record");
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // Example: with 5 rows, the last visible position is 4, and 4 + 1 == 5 triggers a load
            // unless isEnd is already set.
            if (mListView.getLastVisiblePosition() + 1 == adapter.getCount() && !isEnd) {
                if(!ListUtil.isListEmpty(list)) {
                    isFirst = true;
                    // Passes the last received question's id, so the server returns the page that
                    // follows it.
                    getData(list.get(list.size() - 1).getqId());
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void successResult(Serializable data, String url, int DataMask, int MsgMask) {
        super.successResult(data, url, DataMask, MsgMask);
        hideLoadDialog();
        if (url.equals("api/littleQ/1.0/little_q_history")) {
            if (data == null) {
                return;
            }
            try {
                // Replaces the field with this page, which the scroll listener relies on to pick
                // the next page's starting id.
                list = ((LittleQHistoryResult) data).getLittleQList();
                if (list == null)
                    return;
                // Only the first page being empty means there is no history at all.
                if (list.size() == 0 && !isEnd && !isFirst) {
                    mListView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    return;
                }

                // Example: a page of 3 sets isEnd and stops further loads. If the total is exactly
                // 5, the follow-up page is empty, sets isEnd, and leaves the list visible because
                // isFirst is true.
                if (list.size() < COUNT) {
                    isEnd = true;
                }

                adapter.addList(list);

            } catch (Exception e) {

            }
        }
    }

    class QHistoryAdapter extends MyBaseAdapter<LittleQ> {
        @Override
        public void initView(View convertView, int position, ViewGroup parent) {
            LittleQ q = getItem(position);

            TextView questionView = getView(convertView, R.id.question);
            TextView replyView = getView(convertView, R.id.reply);
            TextView qTime = getView(convertView, R.id.qtime);

            questionView.setText("问 ："+q.getQuestion());

            // The diabetes-type suffix is appended as a separate span so that only it is drawn in
            // grey after the question text.
            String s = " (" + q.getDiabatesTypeStr() + ")";
            SpannableString spanString = new SpannableString(s);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#999999"));
            spanString.setSpan(foregroundColorSpan, 0, spanString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            questionView.append(spanString);
            // A missing or empty reply shows a placeholder instead of blank text.
            if (StringUtils.isEmpty(q.getReply())) {
                replyView.setText("待小Q为您计算");
            } else {
                replyView.setText(q.getReply());
            }
            qTime.setText(TimeUtil.getFormatTime(q.getAddTime(), "yyyy-MM-dd HH:mm"));
        }

        @Override
        public int getContentView() {
            return R.layout.listitem_littleq_history;
        }
    }
}
