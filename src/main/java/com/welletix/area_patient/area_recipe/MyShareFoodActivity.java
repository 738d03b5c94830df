/*
 * Lists the dishes the user has shared, opening ShareFoodDetailActivity on tap and deleting after
 * a confirm dialog on long press. The list is requested once, in onCreate, and comes back through
 * successResult, which hands it to the adapter. A delete request's reply is matched to its row by
 * food id, and that row is removed from the shared list in place. onResume only logs the page
 * view, so the list is not reloaded when returning from the detail screen.
 */
package com.welletix.area_patient.area_recipe;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.daltevik.wentang.R;

import com.welletix.jkyslog.LogController;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.model.MyShareFoodPOJO;
import com.welletix.patient.network.PTApiManager;

import java.io.Serializable;
import java.util.List;

/**
 * 我的分享
 */
public class MyShareFoodActivity extends BaseSetMainContentViewActivity  implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{

    private ListView mShareFoodList;//分享的菜
    /**
     * Null until the list reply arrives; the adapter shares this reference, so in-place removals
     * need only notifyDataSetChanged.
     */
    private List<MyShareFoodPOJO.DietaryUserFood> foodList;
    private MyShareFoodAdapter mShareFoodAdapter;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_my_share_food);
        setTitle("我的菜");
        // foodList is still null here, so the list starts empty.
        mShareFoodAdapter = new MyShareFoodAdapter(context,foodList);
        mShareFoodList = (ListView) findViewById(R.id.my_share_food_list);
        mShareFoodList.setAdapter(mShareFoodAdapter);
        mShareFoodList.setOnItemLongClickListener(this);
        mShareFoodList.setOnItemClickListener(this);
        // The only list request in this screen; later changes appear only after removals or a new
        // visit.
        PTApiManager.dietary_my_food_list(this,1,200,1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ShareFoodDetailActivity.class);
        // The detail screen receives just the food id under the key foodid.
        intent.putExtra("foodid",foodList.get(position).getFoodId());
        startActivity(intent);

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        final AlertDialog myDialog = new AlertDialog.Builder(this).create();
        // show() must come before replacing the window content, or the AlertDialog's own layout
        // would take over when shown.
        myDialog.show();
        myDialog.getWindow().setContentView(R.layout.dialog_delete);
        myDialog.getWindow().findViewById(R.id.tv_login_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                // The id comes back as the reply's request code, so the row can be found then.
                RecipeAPI.getInstance().removeMyShareFood(MyShareFoodActivity.this,foodList.get(position).getFoodId());
                // The row is removed and "删除成功" is shown once the dietary_my_food_remove
                // reply succeeds.
            }
        });
        myDialog.getWindow().findViewById(R.id.tv_login_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        // Returning true consumes the long press so no item click follows.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogController.insertLog("page-my-dietary");
    }

    @Override
    public void successResult(Serializable result, String apiName, int networkType, int returnNetType) {
        super.successResult(result, apiName, networkType, returnNetType);
        if(apiName.equals("api/dietary/1.0/dietary_my_food_list")){
            // Replies of any other type under this API name are ignored.
            if(result instanceof MyShareFoodPOJO){
                MyShareFoodPOJO myFood = (MyShareFoodPOJO) result;
                // A reply without a list keeps the rows already shown.
                if(myFood.getFoodList()!=null){
                    foodList = myFood.getFoodList();
                    mShareFoodAdapter.setData(foodList);
                }
            }
        }else if(apiName.equals("api/dietary/1.0/dietary_my_food_remove")){
            // Removes only the first row whose food id matches, e.g. ids [7, 9, 12] with 9
            // returned leave [7, 12]; with no match nothing is removed but the toast still shows.
            if(foodList!=null){
                for(int i=0;i<foodList.size();i++){
                    if(foodList.get(i).getFoodId()==networkType){
                        foodList.remove(i);
                        break;
                    }
                }
                // The adapter holds the same list object, so notifying is enough to refresh the
                // rows.
                mShareFoodAdapter.notifyDataSetChanged();
            }
            Toast("删除成功");
        }

    }
}
