/*
 * Food search screen. On creation it shows stored history keywords from FoodSearchDBService and
 * requests hot keywords over the network. A typed keyword, a tapped hot word or a tapped history
 * entry all set inputContent and call searchFoodByWords. Results arrive in successResult and are
 * dispatched by apiName: hot words fill the hot grid, while a non-empty search result saves the
 * keyword to history, opens FoodSearchResultActivity with the full response and finishes this
 * screen.
 */
package com.welletix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.activity.base.PTTopActivity;
import com.welletix.adapter.MyBaseAdapter;
import com.welletix.tools.ListUtil;
import com.welletix.jkysbase.ViewUtil;
import com.welletix.model.FoodHotResponse;
import com.welletix.model.FoodListResponse;
import com.welletix.patient.network.PTApiManager;
import com.welletix.tools.T;
import com.ixrelor.database.FoodSearchDBService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FoodSearchActivity extends PTTopActivity implements View.OnClickListener {
    /**
     * Set before every search and read again in successResult. It must hold the keyword of the
     * search in flight, or the wrong word is saved and forwarded.
     */
    private String inputContent = ""; // 点击搜索框输入的关键字
    /**
     * Starts at 1 and is never changed in this class, so every search asks for the same page.
     */
    private int pageno = 1;

    private EditText mInputSearchEt;
    private LinearLayout mFoodHotSearLayout, mHistoryFoodLayout; // 搜索热词及历史记录布局
    private GridView mHotGv, mHisGv;
    private HotFoodAdapter hotFoodAdapter;
    private HisFoodAdapter hisFoodAdapter;
    private List<String> contentList = new ArrayList<String>();
    private List<FoodHotResponse.DietaryHotName> hotNameList = new ArrayList<FoodHotResponse.DietaryHotName>();
    /**
     * Holds the list from the latest search response and stays null until the first one arrives.
     */
    public List<FoodListResponse.dietary> dietary;

    private void createHotFoodAdapter() {
        hotFoodAdapter = new HotFoodAdapter();
    }

    public void searchFoodByWords(String condtion, int pageno) {
        // Only the keyword and page vary; the other three arguments are fixed literals. The
        // response arrives asynchronously in successResult under the dietary_name_search api name.
        PTApiManager.dietary_name_search(this, 1, 100, pageno, condtion, 1);

    }

    private void initView() {
        findViewById(R.id.search_head_back).setOnClickListener(this);
        findViewById(R.id.search_head_ok).setOnClickListener(this);
        findViewById(R.id.food_clear_history).setOnClickListener(this);

        mInputSearchEt = (EditText) findViewById(R.id.search_head_edit);
        mHistoryFoodLayout = (LinearLayout) findViewById(R.id.history_food_layout);
        mFoodHotSearLayout = (LinearLayout) findViewById(R.id.food_hot_search);
        mHotGv = (GridView) findViewById(R.id.food_hot_gridview);
        mHisGv = (GridView) findViewById(R.id.food_his_gridview);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_search_activity);
        initView();
        // 加载数据库数据及网络数据
        contentList = FoodSearchDBService.getInstance(context).findValue();
        // Asynchronous request; the hot section stays hidden until a non-empty list arrives.
        PTApiManager.dietary_hot_searchName(this); // 热词搜索
        // History is read synchronously above, so it can be shown right away.
        updateHisView(); // 更新历史记录布局
    }

    /**
     * 更新历史记录布局
     */
    private void updateHisView() {
        // With null or empty history, the history layout keeps its layout-file visibility.
        if (ListUtil.isListEmpty(contentList)) {
            return; // 历史记录为空，无需更新
        }
        mHistoryFoodLayout.setVisibility(View.VISIBLE);
        if (hisFoodAdapter == null) {
            hisFoodAdapter = new HisFoodAdapter();
        }
        // The cap below applies to the list returned by ListUtil.replaceSort, not to contentList
        // directly.
        List<String> distinctlist = ListUtil.replaceSort(contentList);
        List<String> newlist = new ArrayList<String>();
        // 最多显示 8 条历史记录
        for (int i = 0; i < distinctlist.size(); i++) {
            if (i < 8) {
                newlist.add(distinctlist.get(i));
            }
        }
        hisFoodAdapter.addList(newlist);
        mHisGv.setAdapter(hisFoodAdapter);
        hisFoodAdapter.notifyDataSetChanged();
    }

    @Override public void onClick(View v) {
        // While singleClick returns false, the whole switch is skipped and the tap is ignored.
        if (ViewUtil.singleClick()) {
            switch (v.getId()) {
            case R.id.search_head_back:
                finish();
                break;
            case R.id.search_head_ok:
                // Trimming makes whitespace-only input count as empty; for example, "  " becomes
                // "" and shows the toast.
                inputContent = mInputSearchEt.getText().toString().trim();
                if (TextUtils.isEmpty(inputContent)) {
                    Toast("关键词不能为空，请重新输入");
                    return;
                }
                searchFoodByWords(inputContent, pageno); // 根据关键词，搜索膳食
                break;
            case R.id.food_clear_history:
                // Deletes the stored history and hides the section. The grid content is not
                // rebuilt here.
                FoodSearchDBService.getInstance(context).delete();
                mHistoryFoodLayout.setVisibility(View.GONE);
                break;
            default:
                break;
            }
        }
    }

    @Override public void successResult(Serializable result, String apiName, int tag, int nextTag) {
        // super runs first, so base-class result handling happens before this page reacts.
        super.successResult(result, apiName, tag, nextTag);
        // Dispatch uses exact api-name strings, and any other name is ignored here.
        if (apiName.equals("api/dietary/1.0/dietary_hot_searchName")) {
            FoodHotResponse foodHotResponse = (FoodHotResponse) result;
            hotNameList = foodHotResponse.getDietaryHotNameList();
            // With no hot words, the hot section stays hidden and no adapter is created.
            if (ListUtil.isListEmpty(hotNameList)) {
                return;
            }

            mFoodHotSearLayout.setVisibility(View.VISIBLE);
            if (hotFoodAdapter == null) {
                createHotFoodAdapter();
            }
            hotFoodAdapter.addList(hotNameList);
            mHotGv.setAdapter(hotFoodAdapter);

        } else if (apiName.equals("api/dietary/1.0/dietary_name_search")) {
         // 查询异步请求的结果
            FoodListResponse list = (FoodListResponse) result;
            dietary = list.getDietaryList(); // 查询结果
            // An empty result shows a toast and keeps the user on this page without saving the
            // keyword.
            if (dietary == null || dietary.size() <= 0) {
                T.ShowToastForShort(context, "未搜索到相关菜谱");
            } else {
                // The keyword is stored only after a search that found something, and it is passed
                // as both arguments.
                FoodSearchDBService.getInstance(context).insert(inputContent, inputContent);

                Intent i = new Intent(this, FoodSearchResultActivity.class);
                i.putExtra("inputContent", inputContent);
                // The whole response travels as a Serializable extra under "result", and
                // FoodSearchResultActivity reads it under the same key.
                i.putExtra("result", list);
                startActivity(i);
                // Finishing removes this screen from the back stack; the result screen's back
                // button goes to NewRecipeActivity instead.
                finish();
            }
        }

    }

    /**
     * Each hot-word cell shows the name and, on tap, runs the same search path as the search
     * button.
     */
    private class HotFoodAdapter extends MyBaseAdapter<FoodHotResponse.DietaryHotName> {

        @Override public int getContentView() {
            return R.layout.textview;
        }

        @Override public void initView(View view, int position, ViewGroup parent) {
            final FoodHotResponse.DietaryHotName bean = getItem(position);
            TextView tv = (TextView) getView(view, R.id.textview_common);
            tv.setText(bean.getName());
            tv.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    mInputSearchEt.setText(bean.getName());
                    // Set before searching so successResult saves and forwards the tapped word
                    // rather than older typed text.
                    inputContent = bean.getName();
                    searchFoodByWords(bean.getName(), pageno); // 根据热词，搜索膳食
                }
            });
        }
    }

    /**
     * Each history cell shows a stored keyword and, on tap, searches it the same way as a hot
     * word.
     */
    private class HisFoodAdapter extends MyBaseAdapter<String> {

        @Override public int getContentView() {
            return R.layout.textview;
        }

        @Override public void initView(View view, int position, ViewGroup parent) {
            final String content = getItem(position);
            TextView tv = (TextView) getView(view, R.id.textview_common);
            tv.setText(content);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    mInputSearchEt.setText(content);
                    inputContent = content;
                    searchFoodByWords(content, pageno); // 根据历史记录，搜索膳食
                }
            });
        }
    }
}
