/*
 * Shows the patient's favourite recipes in a list, opening a recipe's detail screen on tap and
 * offering removal on long press. onResume reloads the list through RecipeAPI every time the
 * screen becomes visible. Replies come back through successResult, picked by API name: the list
 * reply replaces the adapter data, and the favour reply drops the long-pressed row. A
 * DataSetObserver on the adapter switches the empty page on or off whenever the data changes.
 * Fields written in the delete dialog carry the chosen row and id to the reply handler.
 */
package com.welletix.area_patient.area_recipe;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.daltevik.wentang.R;

import com.welletix.jkyslog.LogController;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.model.DietaryDetailPOJO;
import com.welletix.model.MyFavoritePOJO;
import com.welletix.patient.network.PTApiManager;
import com.welletix.tools.IntentUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 我的收藏
 */
public class MyFavoriteActivity extends BaseSetMainContentViewActivity implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
    private ListView mFavoriteList;
    private MyFavoriteListAdapter mFavoriteAdapter;
    private List<MyFavoritePOJO.Dietary> dietaryList;
    /**
     * Stays -1 until a row is opened, so onResume requests recipe details only after the user has
     * visited one.
     */
    private int dietaryid2 = -1;//最后打开详情的条目id
    /**
     * Id of the favourite being removed, set on confirm and reused after the favour reply to
     * request that recipe's details.
     */
    private int dietaryid;
    private int longClickPosition = -1;//记录长按条目的position

    private View ffEmpty;//空页面显示

    private DataSetObserver observer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_my_favorite);
        setTitle("我的收藏");
        mFavoriteList = (ListView) findViewById(R.id.my_favorite_list);
        // dietaryList is still null here; the adapter reports 0 rows until the first list reply
        // calls setData.
        mFavoriteAdapter = new MyFavoriteListAdapter(context, dietaryList);
        mFavoriteList.setAdapter(mFavoriteAdapter);
        mFavoriteList.setOnItemClickListener(this);
        mFavoriteList.setOnItemLongClickListener(this);

        ffEmpty = findViewById(R.id.ff_empty);
        findViewById(R.id.tv_start_collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.startIntent("page-dietary", MyFavoriteActivity.this,null);
            }
        });

        //listview 设置添加观察者
        observer = new DataSetObserver() {
            // Runs on every notifyDataSetChanged of the adapter, so removing the last row (count
            // 0) brings the empty page back.
            @Override
            public void onChanged() {
                super.onChanged();
                //listview 数据更新了 ，改变空页面的显示
                if(mFavoriteAdapter.getCount()==0){
                    ffEmpty.setVisibility(View.VISIBLE);
                }else{
                    ffEmpty.setVisibility(View.GONE);
                }
            }
        };
        // Registered once here and paired with the unregister in onDestroy.
        mFavoriteAdapter.registerDataSetObserver(observer);
    }

    @Override
    protected void onDestroy() {
        mFavoriteAdapter.unregisterDataSetObserver(observer);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, FoodDetailActivity.class);
        // Remembered so that onResume, on return from FoodDetailActivity, requests that recipe's
        // details again.
        dietaryid2 = dietaryList.get(position).getId();
        intent.putExtra("dietaryid", dietaryid2);
        intent.putExtra("foodName", dietaryList.get(position).getName());
        startActivity(intent);

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        final AlertDialog myDialog = new AlertDialog.Builder(this).create();
        // show() comes first because the AlertDialog builds its own content when shown; setting
        // the window content afterwards replaces it with the dialog_delete layout.
        myDialog.show();
        myDialog.getWindow().setContentView(R.layout.dialog_delete);
        myDialog.getWindow().findViewById(R.id.tv_login_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                showLoadDialog();
                // The reply carries only the API name, so the row position and id are stored here
                // for successResult to use.
                longClickPosition = position;
                dietaryid = dietaryList.get(position).getId();
                PTApiManager.dietary_favor(MyFavoriteActivity.this, dietaryid, 0);


            }
        });
        myDialog.getWindow().findViewById(R.id.tv_login_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        // Returning true consumes the long press, so onItemClick does not also fire for the same
        // touch.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogController.insertLog("page-favor-dietary");
        // Reloads on every resume, including after returning from the detail screen.
        RecipeAPI.getInstance().getMyFavoriteList(this);
        if (-1 != dietaryid2)
            PTApiManager.dietary_detail(this, dietaryid2);
    }

    @Override
    public void successResult(Serializable result, String apiName, int networkType, int returnNetType) {
        super.successResult(result, apiName, networkType, returnNetType);
        // A null reply only hides the loading dialog and leaves the list untouched.
        if (result == null) {
            hideLoadDialog();
            return;
        }
        if (apiName.equals("api/dietary/1.0/dietary_detail")) {
            // Ends the delete flow: the loading dialog shown on confirm stays up through the
            // favour reply and the detail request it triggers, and closes here.
            hideLoadDialog();
            DietaryDetailPOJO dietaryDetail = (DietaryDetailPOJO) result;
        } else if (apiName.equals("api/dietary/1.0/dietary_favor")) {
            Toast("删除成功");
            PTApiManager.dietary_detail(this, dietaryid);
            // Removes by the position recorded at long press; e.g. pressing row 2 of 5 leaves 4
            // rows, while removing the only row sets the count to 0 and shows the empty page.
            dietaryList.remove(longClickPosition);
            mFavoriteAdapter.setData(dietaryList);
            mFavoriteAdapter.notifyDataSetChanged();
        } else if (apiName.equals("api/dietary/1.0/my_favor_list")) {
            MyFavoritePOJO myFavoriteList = (MyFavoritePOJO) result;
            // A reply with no list keeps the previous rows and empty-page state.
            if (myFavoriteList.getDietaryList() != null) {
                dietaryList = myFavoriteList.getDietaryList();
                mFavoriteAdapter.setData(dietaryList);
                mFavoriteAdapter.notifyDataSetChanged();
            }
        }
    }
}
