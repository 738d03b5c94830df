/*
 * Shows shared foods in a grid, ten at a time through RecipeAPI.getShareFoodList, with pull-up
 * paging. resetPage sets pageNo to 1 and fetches, and each pull-up fetches the current pageNo.
 * onResponse replaces the list on page 1 or appends to it, advances pageNo and drops entries
 * without a picture URL. Coming back from upload or my-foods (1000, 1001), or from a detail screen
 * that returns a positive requestCode extra (1003), reloads from page 1.
 */
package com.ixrelor.area_patient.area_recipe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.andview.refreshview.XRefreshView;
import com.welletix.jkyslog.LogController;
import com.welletix.tools.ListUtil;
import com.dorreza.LoginHelper;
import com.ixrelor.base.BaseSetMainContentViewActivity;

import java.util.ArrayList;
import java.util.List;

public class ShareFoodActivity extends BaseSetMainContentViewActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

    private TextView mTvUpload, mTvMyFood;
    private GridView mShareFoodGrid;
    private ShareFoodGridAdapter mGridAdapter;
    private XRefreshView xRefreshView;
    /**
     * The next page to request; only onResponse increments it and only resetPage sets it back to
     * 1.
     */
    private int pageNo = 1;
    private List<ShareFoodPOJO.DietaryUserFood> sharefoodList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_share__food);
        setTitle("糖友分享菜");
        mShareFoodGrid = (GridView) findViewById(R.id.grid_share_food);
        xRefreshView = (XRefreshView) findViewById(R.id.custom_view);
        // Only pull-up loading is on; onRefresh just stops the indicator.
        xRefreshView.setPullRefreshEnable(false);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener(){

            @Override
            public void onRefresh() {
                xRefreshView.stopRefresh();
            }

            @Override
            public void onLoadMore(boolean isSlience) {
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
        resetPage();
    }

    @Override
    public void onResponse(Object retParams, String tId, boolean isSuccessed) {
        // Indicators are cleared first, so they stop even for responses of another type or with no
        // food list.
        xRefreshView.stopLoadMore();
        hideLoadDialog();
        super.onResponse(retParams, tId, isSuccessed);
        if (retParams instanceof ShareFoodPOJO) {
            ShareFoodPOJO shareFoodPOJO = (ShareFoodPOJO) retParams;
            if(shareFoodPOJO.getFoodList() != null){
                List<ShareFoodPOJO.DietaryUserFood> sharefoodListTemp=new ArrayList<>();
                sharefoodListTemp=shareFoodPOJO.getFoodList();
                if (!ListUtil.isListEmpty(sharefoodListTemp)){
                    // Page 1 takes the response's list object itself; later pages append to the
                    // kept list.
                    if(pageNo == 1){
                        sharefoodList = sharefoodListTemp;
                    }else{
                        if (sharefoodList==null){
                            sharefoodList=new ArrayList<>();
                        }
                        sharefoodList.addAll(sharefoodListTemp);
                    }
                    if(mGridAdapter == null){
                        mGridAdapter = new ShareFoodGridAdapter(this,sharefoodList);
                        mShareFoodGrid.setAdapter(mGridAdapter);
                    }else{
                        mGridAdapter.setData(sharefoodList);
                        mGridAdapter.notifyDataSetChanged();
                    }
                }else {
                    // An empty page clears the grid only on page 1; in every case it turns loading
                    // off until the next resetPage.
                    if (pageNo == 1 && sharefoodList != null) {
                        sharefoodList.clear();
                        if (mGridAdapter != null) {
                            mGridAdapter.setData(sharefoodList);
                            mGridAdapter.notifyDataSetChanged();
                        }
                    }
                    Toast("已加载完");
                    xRefreshView.setPullLoadEnable(false);
                }

                // pageNo advances even after an empty page, e.g. an empty page 3 leaves pageNo 4
                // with load-more off.
                pageNo++;
                if (mGridAdapter != null) {
                    // changeList filters sharefoodList in place after the setData above, so the
                    // grid and sharefoodList keep the same positions.
                    mGridAdapter.setData(changeList(sharefoodList));
                }
            }
        }
    }
    /**
     * Removes, in place, the items whose picUrl is null or empty and returns the same list. The
     * i-- makes the loop recheck the element that shifts into index i, e.g. [a, "", "", b] checks
     * index 1 twice and leaves [a, b].
     */
    public List<ShareFoodPOJO.DietaryUserFood> changeList(List<ShareFoodPOJO.DietaryUserFood> foodlist){
        for (int i = 0; i < foodlist.size(); i++) {
            if (foodlist.get(i).getPicUrl()==null || foodlist.get(i).getPicUrl().equals("")){
                foodlist.remove(i);
                i--;
            }
        }
        return foodlist;
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogController.insertLog("page-dietary-share-list");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Upload (1000) and my-foods (1001) reload always; the detail screen (1003) reloads
            // only when it returns a positive requestCode extra.
            if (requestCode == 1000 || requestCode == 1001) {
                resetPage();
            } else if (requestCode == 1003) {
                if (data != null) {
                    int result = data.getIntExtra("requestCode",0);
                    if (result > 0) {
                        resetPage();
                    }
                }

            }
        }
    }

    private void resetPage(){
        showLoadDialog();
        pageNo = 1;
        xRefreshView.setPullLoadEnable(true);
        getData();
    }

    private void getData(){
        RecipeAPI.getInstance(context).getShareFoodList(this,pageNo);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mTvUpload) {
            // The target screen opens only when showLoginActivity returns false.
            if (!LoginHelper.getInstance().showLoginActivity(this)) {
                Intent intentUpload = new Intent(this, UploadPhotoActivity.class);
                startActivityForResult(intentUpload, 1000);
            }
        } else if (v == mTvMyFood) {
            if (!LoginHelper.getInstance().showLoginActivity(this)) {
                Intent intentMine = new Intent(this, MyShareFoodActivity.class);
                startActivityForResult(intentMine, 1001);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this,ShareFoodDetailActivity.class);
        // The position indexes sharefoodList directly, which lines up with the grid because
        // changeList filtered this same list.
        int foodid = sharefoodList.get(position).getFoodId();
        intent.putExtra("foodid",foodid);
        intent.putExtra("resultCode",1003);
        startActivityForResult(intent,1003);
    }


}
