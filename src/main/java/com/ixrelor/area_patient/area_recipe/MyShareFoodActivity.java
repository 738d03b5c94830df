/*
 * Lists the foods the user has shared. onCreate fetches the list once through the nested Present,
 * which feeds the answer into onResponse to fill the adapter. Tapping a row opens
 * ShareFoodDetailActivity with the food id. A long press asks for confirmation, then sends a
 * removal through RecipeAPI and removes the row locally at once, without waiting for that call to
 * answer. Unlike the favourites screen, this list is not reloaded on resume.
 */
package com.ixrelor.area_patient.area_recipe;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.daltevik.wentang.R;

import com.welletix.jkysbase.present.BaseActivityPresent;
import com.welletix.jkysinterface.DietaryService;
import com.welletix.jkysinterface.model.resp.pt.MyShareFoodPOJO;
import com.welletix.jkyslog.LogController;
import com.welletix.jkysnetwork.subscribers.GWApiSubscriber;
import com.ixrelor.base.BaseSetMainContentViewActivity;

import java.util.List;

public class MyShareFoodActivity extends BaseSetMainContentViewActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private MyShareFoodAdapter mShareFoodAdapter;
	private ListView mShareFoodList;
	/**
	 * Null until the first response; the adapter starts out holding this null.
	 */
	private List<MyShareFoodPOJO.DietaryUserFood> foodList;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.activity_my_share_food);
		setTitle("我的菜");
		mShareFoodAdapter = new MyShareFoodAdapter(context,foodList);
		mShareFoodList = (ListView) findViewById(R.id.my_share_food_list);
		mShareFoodList.setAdapter(mShareFoodAdapter);
		mShareFoodList.setOnItemLongClickListener(this);
		mShareFoodList.setOnItemClickListener(this);
		// Fetched once per creation, so coming back from the detail screen does not reload the
		// list.
		new Present(this).getMySharedFoodList();
	}
	
	@Override
	public void onResponse(Object response, String taskId, boolean rawData) {
		super.onResponse(response, taskId, rawData);
		if (response instanceof MyShareFoodPOJO) {
			MyShareFoodPOJO pojo = (MyShareFoodPOJO) response;
			// Any response with a non-null list replaces the rows.
			if (pojo.getFoodList() != null) {
				foodList = pojo.getFoodList();
				mShareFoodAdapter.setData(foodList);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		final AlertDialog myDialog = new AlertDialog.Builder(this).create();
		myDialog.show();
		myDialog.getWindow().setContentView(R.layout.dialog_delete);
		myDialog.getWindow().findViewById(R.id.tv_login_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myDialog.dismiss();
				// The id is read before the row is removed, because removing it shifts later rows
				// up.
				int foodid = foodList.get(position).getFoodId();
				RecipeAPI.getInstance(context).removeMyShareFood(MyShareFoodActivity.this, foodid);
				foodList.remove(position);
				// Notifying is enough, because the adapter holds this same list object since
				// setData.
				mShareFoodAdapter.notifyDataSetChanged();
				Toast("删除成功");
			}
		});
		myDialog.getWindow().findViewById(R.id.tv_login_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});
		// Returning true consumes the long press, so onItemClick does not also fire for it.
		return true;
	}
	
	@Override
	protected void onResume () {
		super.onResume();
		LogController.insertLog("page-my-dietary");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		Intent intent = new Intent(this,ShareFoodDetailActivity.class);
		int foodid = foodList.get(position).getFoodId();
		intent.putExtra("foodid",foodid);
		startActivity(intent);
	}

	/**
	 * Presenter that sends the food list back through the activity's onResponse, the path a
	 * MyShareFoodPOJO takes into the adapter.
	 */
	private static class Present extends BaseActivityPresent<MyShareFoodActivity> {

		public Present(MyShareFoodActivity activity) {
			super(activity);
		}

		public void getMySharedFoodList() {
			new DietaryService(getActivity()).dietary_my_food_list(new GWApiSubscriber<MyShareFoodPOJO>() {

				@Override
				public void onCompleted() {
				}

				@Override
				public void onNext(MyShareFoodPOJO myShareFoodPOJO) {
					if (isAvaiable()) {
						// The activity's override reads only the response object; the task id and
						// raw flag go on to the base class.
						getActivity().onResponse(myShareFoodPOJO, "", true);
					}
				}
			}, 1, 200, 1);
		}
	}
}
