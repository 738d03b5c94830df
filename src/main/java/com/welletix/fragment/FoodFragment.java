/*
 * Shows one dietary category as a paged list that loads more rows as the user reaches the end. The
 * category comes from the "dietaryType" argument, and page 1 is requested once the view is
 * created. Each later page is requested from onScrollStateChanged when scrolling stops with the
 * last row visible. Results arrive in successResult, which appends them to the adapter, and in
 * errorResult, which steps the page number back. isLoading keeps a second page request from
 * starting while one is pending. isEnd stops paging once a page shorter than 14 items arrives. A
 * scroll-to-top button and a "position/total" counter swap visibility as the user scrolls.
 */
package com.welletix.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.activity.NewRecipeActivity;
import com.welletix.adapter.FoodListAdapter;
import com.welletix.model.FoodListResponse;
import com.welletix.patient.network.PTApiManager;
import com.welletix.tools.L;
import com.ixrelor.base.BaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FoodFragment extends BaseFragment implements AbsListView.OnScrollListener {

    private LinearLayout uptolayout;
    private ImageView toTop;
    private TextView indexTv;
    private ListView mListView;
    /**
     * Holds only the most recent page returned, replaced on each success; the adapter keeps the
     * accumulated rows.
     */
    public List<FoodListResponse.dietary> dietary = new ArrayList<>();
    private FoodListAdapter adapter;
    private NewRecipeActivity newRecipeActivity;
    private String dietaryType;
    /**
     * Page number of the latest request, starting at 1.
     */
    private int pageno = 1;
    private int lastItem = 0;
    private int lastCount = 0;

    private boolean isEnd = false;
    /**
     * Set only for follow-up pages; the first request in onViewCreated does not set it.
     */
    private boolean isLoading = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.listview_common_notitle, null);
    }

    private void getFoodList(String dietaryType,int pageno){
        // The page size 14 passed here matches the size check in successResult that marks the last
        // page.
        PTApiManager.dietary_list_new(this,1,14,1,dietaryType,pageno);
    }

    private void initview(View v) {
        mListView = (ListView) v.findViewById(R.id.id_stickynavlayout_innerscrollview);
        mListView.setOnScrollListener(this);

        adapter = new FoodListAdapter(context);
        mListView.setAdapter(adapter);

        uptolayout = (LinearLayout) v.findViewById(R.id.uptolayout);
        toTop = (ImageView) v.findViewById(R.id.uptolayout_totop);
        // The click goes to this fragment's onClick, which BaseFragment exposes as a listener.
        toTop.setOnClickListener(this);
        indexTv = (TextView) v.findViewById(R.id.uptolayout_index);
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With the last visible position at 9 and 28 items, the counter reads "10/28".
                // Returning false lets the list still handle the touch and scroll.
                indexTv.setText((mListView.getLastVisiblePosition() + 1) + "/" + adapter.getCount());
                if(event.getAction() == (MotionEvent.ACTION_MOVE)){
                    indexTv.setVisibility(View.VISIBLE);
                    toTop.setVisibility(View.GONE);
                }
                return false;
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initview(view);
        // Requires arguments containing the category; a fragment created without arguments throws
        // here.
        dietaryType = getArguments().getString("dietaryType");
        L.i("=======dietaryType==" + dietaryType);
        getFoodList(dietaryType,pageno);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a NewRecipeActivity, or this cast throws; onClick relies on it for
        // toTop().
        newRecipeActivity = (NewRecipeActivity) getActivity();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.uptolayout_totop) {
            // Scrolls this list to the first row and also asks the host activity to reset its own
            // scroll.
            mListView.setSelection(0);
            newRecipeActivity.toTop();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 0 is SCROLL_STATE_IDLE, so all of this runs only after scrolling stops.
        if (scrollState == 0) {
            lastCount = adapter.getCount();
            // Greater than 2 means the fourth row or a later one is visible.
            if (mListView.getLastVisiblePosition() > 2) {
                toTop.setVisibility(View.VISIBLE);
                indexTv.setVisibility(View.GONE);
            }
            // With 14 rows loaded and the last visible position at 13, 13 + 1 equals 14, so page 2
            // is requested unless the end was reached or a request is pending.
            if (((mListView.getLastVisiblePosition() + 1) == adapter.getCount()) && !isEnd && !isLoading) {
                isLoading = true;
                // Incremented before the request so errorResult can step back if it fails.
                pageno += 1;
                getFoodList(dietaryType,pageno);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void successResult(Serializable result, String requestUrl, int requestCode, int extra) {
        super.successResult(result, requestUrl, requestCode, extra);
        // The flag is cleared even when the result is null, so scrolling can retry.
        if ("api/dietary/1.0/dietary_list_new".equals(requestUrl)) {
            isLoading = false;
        }

        if(result == null){
            return;
        }

        if(requestUrl.equals("api/dietary/1.0/dietary_list_new")){
            FoodListResponse foodListResponse =(FoodListResponse) result;

            if (uptolayout!=null) {
                uptolayout.setVisibility(View.VISIBLE);
            }

            dietary = foodListResponse.getDietaryList();

            // A null list appends nothing and leaves isEnd unchanged.
            if(dietary == null){
                return;
            }
            // A short page marks the end. For example, 9 items set isEnd, and no further page is
            // requested.
            if(dietary.size() < 14){
                isEnd = true;
            }

            adapter.addList(dietary);
        }
    }

    @Override
    public void errorResult(Serializable result, String requestUrl, int requestCode, int extra) {
        super.errorResult(result, requestUrl, requestCode, extra);
        isLoading = false;
        // pageno never drops below 1. A failed page 3 goes back to 2, so the next scroll to the
        // end requests page 3 again.
        if (pageno > 1) {
            pageno -= 1;
        }
    }
}
