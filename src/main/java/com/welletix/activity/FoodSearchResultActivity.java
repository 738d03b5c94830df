/*
 * Result list screen fed by the "inputContent" and "result" extras. A missing or empty result
 * sends the user back to FoodSearchActivity. Any edit to the search box also returns there, as do
 * a focus change and clearing the box. While scrolling, a position indicator shows; when scrolling
 * stops, a back-to-top button replaces it. onCreate calls initview before initData because
 * initData writes into the views that initview looks up.
 */
package com.welletix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.activity.base.PTTopActivity;
import com.welletix.adapter.FoodListAdapter;
import com.welletix.tools.ListUtil;
import com.welletix.jkysbase.ViewUtil;
import com.welletix.jkyslog.LogController;
import com.welletix.model.FoodListResponse;

import java.util.List;

public class FoodSearchResultActivity extends PTTopActivity implements View.OnClickListener {
    private String inputContent;
    private EditText mInputContentEt;
    private ImageView mClear;
    private FoodListResponse result;
    private List<FoodListResponse.dietary> dietary;
    private FoodListAdapter adapter;
    private ListView mListView;
    private LinearLayout uptolayout;
    private ImageView toTop;
    private TextView indexTv;
    private TextView mSearch;
    /**
     * Becomes true after the first afterTextChanged, which is the setText in initData. From then
     * on any further edit triggers a return to the search screen.
     */
    private boolean isChanged = false;

    private void initData() {
        Intent intent = getIntent();
        inputContent = intent.getStringExtra("inputContent"); // 搜索内容
        result = (FoodListResponse) intent.getSerializableExtra("result");
        // A missing result returns to search before any view is filled.
        if (result == null) {
            goToSearchActivity();
            return;
        }
        mInputContentEt.setText(inputContent);
        dietary = result.getDietaryList(); // 搜索结果

        if (ListUtil.isListEmpty(dietary)) {
            goToSearchActivity();
        } else {
            if (adapter == null) {
                adapter = new FoodListAdapter(FoodSearchResultActivity.this);
            }
            adapter.addList(dietary);
            mListView.setAdapter(adapter);
        }
    }

    /**
     * 跳转到搜索页面
     */
    private void goToSearchActivity() {
        startActivity(new Intent(FoodSearchResultActivity.this, FoodSearchActivity.class));
        finish();
    }

    private void initview() {
        findViewById(R.id.search_head_back).setOnClickListener(this);

        mInputContentEt = (EditText) findViewById(R.id.search_head_edit);
        mListView = (ListView) findViewById(R.id.id_stickynavlayout_innerscrollview);
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                // Shows a one-based position over the total; for example, last visible position 9
                // with 25 items gives "10/25". The text updates on every touch, but the indicator
                // becomes visible only on ACTION_MOVE.
                indexTv.setText((mListView.getLastVisiblePosition() + 1) + "/" + adapter.getCount());
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    indexTv.setVisibility(View.VISIBLE);
                    toTop.setVisibility(View.GONE);
                }
                // Returning false leaves the touch to the ListView, so scrolling still works.
                return false;
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    toTop.setVisibility(View.VISIBLE);
                    indexTv.setVisibility(View.GONE);
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        uptolayout = (LinearLayout) findViewById(R.id.uptolayout);

        toTop = (ImageView) findViewById(R.id.uptolayout_totop);
        toTop.setOnClickListener(this);
        indexTv = (TextView) findViewById(R.id.uptolayout_index);
        mSearch = (TextView) findViewById(R.id.search_head_ok);
        // The search button is hidden here, because editing the box returns to the search screen
        // instead.
        mSearch.setVisibility(View.GONE);
        mClear = (ImageView) findViewById(R.id.iv_clear);
        mClear.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Clearing the box fires afterTextChanged with empty text, which returns to the
                // search screen.
                mInputContentEt.setText("");
            }
        });
        mInputContentEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // This runs on both gaining and losing focus, so any focus change on the box leaves
            // this screen.
            @Override public void onFocusChange(View v, boolean hasFocus) {
                goToSearchActivity();
            }
        });

        mInputContentEt.addTextChangedListener(new TextWatcher() {
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // On the first setText, isChanged is still false, so nothing happens. Later edits
            // reach this point with isChanged set to true and return to the search screen.
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (isChanged) {
                    goToSearchActivity();
                }
            }

            // For example, a null or empty inputContent makes the initial setText go straight back
            // to the search screen.
            @Override public void afterTextChanged(Editable s) {
                isChanged = true;
                if (TextUtils.isEmpty(s)) {
                    goToSearchActivity();
                } else {
                    mClear.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override public void onClick(View v) {
        if (ViewUtil.singleClick()) {
            switch (v.getId()) {
            case R.id.search_head_back:
                // Back opens NewRecipeActivity rather than returning to the previous screen.
                startActivity(new Intent(FoodSearchResultActivity.this, NewRecipeActivity.class));
                finish();
                break;
             case R.id.uptolayout_totop:
             mListView.setSelection(0);
                break;

            default:
                break;
            }
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initview looks up its views.
        setContentView(R.layout.search_result_activity);
        initview();
        initData();
    }

    @Override protected void onPause() {
        super.onPause();
    }

    @Override protected void onResume() {
        super.onResume();
        LogController.insertLog("page-dietary-search-result");
        // The back-to-top bar is made visible only when there are more than 10 items; for example,
        // 11 items show it and exactly 10 do not. Nothing here hides it again.
        if (adapter.getCount() > 10) {
            uptolayout.setVisibility(View.VISIBLE);
        }

    }
}
