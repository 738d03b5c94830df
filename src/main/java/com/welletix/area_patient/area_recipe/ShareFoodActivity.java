/*
 * Shows shared foods in a grid that pages in 10 at a time as the user pulls to load more. It also
 * opens the upload, my shared foods and food detail screens. The activity is itself the response
 * listener: getData asks RecipeAPI for page pageNo, and successResult replaces or appends to
 * sharefoodList. It then drops entries without a picture and hands that same list to the grid
 * adapter. resetPage restarts at page 1; it runs on creation and when a started screen reports a
 * change.
 */
package com.welletix.area_patient.area_recipe;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.andview.refreshview.XRefreshView;
import com.welletix.tools.ListUtil;
import com.welletix.jkyslog.LogController;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.dorreza.LoginHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShareFoodActivity extends BaseSetMainContentViewActivity
		implements View.OnClickListener,AdapterView.OnItemClickListener{
    private GridView mShareFoodGrid;
    private ShareFoodGridAdapter mGridAdapter;
    private TextView mTvUpload,mTvMyFood;
    /**
     * Holds the grid's rows. After changeList it is the very list the adapter holds, so grid
     * positions index it directly.
     */
    private List<ShareFoodPOJO.DietaryUserFood> sharefoodList;
    /**
     * Next page to request. successResult increments it after every answer that carries a food
     * list, empty or not.
     */
    private int pageNo=1;
    private XRefreshView xRefreshView;
    private void getData() {
        RecipeAPI.getInstance().getShareFoodList(this,pageNo);
    }
    private void resetPage(){
        showLoadDialog();
        pageNo=1;
        // An empty page may have turned load more off, so a reset turns it back on.
        xRefreshView.setPullLoadEnable(true);
        getData();
    }

    public List<ShareFoodPOJO.DietaryUserFood> changeList(List<ShareFoodPOJO.DietaryUserFood> list) {
        // drop items without a picture
        for (int i = 0; i < list.size(); i++) {
            if(list.get(i).getPicUrl() == null || list.get(i).getPicUrl().equals("")){
                 list.remove(i);
                 i--;
            }
        }
        return  list;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK answers reload. Upload (1000) and my shared foods (1001) always reload.
        // The detail screen (1003) reloads only if it sends back a positive requestCode extra,
        // which it does after its like button was tapped.
        if (resultCode==RESULT_OK){
            switch (requestCode){
                case 1000:
                case 1001:
                    resetPage();
                    break;
                case 1003:
                    if(data!=null){
                        final int code = data.getIntExtra("requestCode",0);
                        if(code>0){
                            resetPage();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mTvUpload) {
            // When showLoginActivity returns true, the click ends here and no screen opens.
            if(LoginHelper.getInstance().showLoginActivity(this))return;

            Intent intent = new Intent(this,UploadPhotoActivity.class);
            startActivityForResult(intent,1000);
        }else if(v == mTvMyFood){
            if(LoginHelper.getInstance().showLoginActivity(this))return;
            Intent intent = new Intent(this,MyShareFoodActivity.class);
            startActivityForResult(intent,1001);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_share__food);
        setTitle("糖友分享菜");
        mShareFoodGrid = (GridView) findViewById(R.id.grid_share_food);
        xRefreshView = (XRefreshView) findViewById(com.welletix.jkysim.R.id.custom_view);
        // Pull-down refresh is off. Paging is driven only by load more, which calls getData with
        // the current pageNo.
        xRefreshView.setPullRefreshEnable(false);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
               //下拉刷新加载
                xRefreshView.stopRefresh();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                //加载更多
                getData();
            }

            @Override
            public void onRelease(float direction) {
                super.onRelease(direction);

            }
        });
        mTvUpload = (TextView) findViewById(R.id.tv_Upload);
        mTvMyFood = (TextView) findViewById(R.id.tv_my_food);
        mTvUpload.setOnClickListener(this);
        mTvMyFood.setOnClickListener(this);

        mShareFoodGrid.setOnItemClickListener(this);

        // The first page is requested on creation, with the loading dialog shown until
        // successResult hides it.
        resetPage();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        Intent intent = new Intent(ShareFoodActivity.this,ShareFoodDetailActivity.class);
        // The position indexes sharefoodList. This lines up with the grid because changeList
        // filtered that same list.
        intent.putExtra("foodid",sharefoodList.get(position).getFoodId());
        // The detail screen reads this extra when its like button is tapped and returns it as
        // requestCode. onActivityResult then tests that value for being above zero.
        intent.putExtra("resultCode",1003);
        startActivityForResult(intent,1003);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogController.insertLog("page-dietary-share-list");
    }

    @Override
    public void successResult(Serializable serializable, String apiPath, int i, int i1) {
        super.successResult(serializable, apiPath, i, i1);
        // Hidden for every successful answer, whatever API path it carries.
        hideLoadDialog();
        if(apiPath.equals("api/dietary/1.0/dietary_food_list")){
            xRefreshView.stopLoadMore();
            if (serializable instanceof ShareFoodPOJO){
                ShareFoodPOJO sharefoodpojo = (ShareFoodPOJO)serializable;
                if(sharefoodpojo.getFoodList() != null){
                    List<ShareFoodPOJO.DietaryUserFood> list = new ArrayList<>();
                    list = sharefoodpojo.getFoodList();
                    if (ListUtil.isListEmpty(list)) {
                        // An empty page 1 (after a reset) clears the rows shown before. The adapter
                        // holds this same list.
                        if (pageNo == 1 && sharefoodList != null) {
                            sharefoodList.clear();
                            mGridAdapter.notifyDataSetChanged();
                        }
                        Toast("已加载完");
                        xRefreshView.setPullLoadEnable(false);
                    } else {
                        if (pageNo == 1) {
                            // Page 1 replaces the list with the server's list object itself, and
                            // later pages append to it.
                            sharefoodList = list;
                        } else {
                            if (sharefoodList == null) {
                                sharefoodList = new ArrayList<>();
                            }
                            sharefoodList.addAll(list);
                        }
                        // The adapter is created with the first non-empty page. So whenever
                        // sharefoodList is non-null the adapter exists, which the empty-page
                        // branch above relies on.
                        if (mGridAdapter == null) {
                            mGridAdapter = new ShareFoodGridAdapter(ShareFoodActivity.this, changeList(sharefoodList));
                            mShareFoodGrid.setAdapter(mGridAdapter);
                        } else {
                            mGridAdapter.setData(changeList(sharefoodList));
                            mGridAdapter.notifyDataSetChanged();
                        }
                    }
                    // After pages 1 and 2 have loaded, pageNo is 3. It also advances after an
                    // empty page.
                    pageNo++;

                }
            }
        }
    }

}
