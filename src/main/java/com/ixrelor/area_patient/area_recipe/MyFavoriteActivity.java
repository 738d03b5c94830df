/*
 * Shows the user's favourite recipes in a list that RecipeAPI reloads on every resume and hands
 * back to onResponse, which swaps the adapter's data. Tapping a row opens the detail screen for
 * that recipe and stores its id in dietaryid2, so each later resume fetches that recipe's detail
 * again and caches it as JSON under a key built from the id. A long press asks for confirmation,
 * then calls the favour endpoint with action 0. When that call answers, the nested Present drops
 * the row at the remembered position and redraws the list. Present's callbacks touch the
 * activity's fields only while isAvaiable() holds.
 */
package com.ixrelor.area_patient.area_recipe;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.daltevik.wentang.R;

import com.welletix.jkysbase.model.ActionBase;
import com.welletix.jkysbase.present.BaseActivityPresent;
import com.welletix.jkysinterface.DietaryService;
import com.welletix.jkysinterface.model.resp.pt.DietaryDetailPOJO;
import com.welletix.jkyslog.LogController;
import com.welletix.jkysnetwork.subscribers.GWApiSubscriber;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.base.BaseSetMainContentViewActivity;
import com.ixrelor.database.CasheDBService;

import java.util.List;
import com.welletix.area_patient.area_recipe.FoodDetailActivity;

public class MyFavoriteActivity extends BaseSetMainContentViewActivity
		implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private ListView mFavoriteList;
	private MyFavoriteListAdapter mFavoriteAdapter;
	/**
	 * Null until the first favourites response arrives; the adapter is built with this null and
	 * gets a list only through setData.
	 */
	private List<MyFavoritePOJO.Dietary> dietaryList;
	/**
	 * Id of the recipe whose removal is pending; the success callback reads it again to fetch that
	 * recipe's detail.
	 */
	private int dietaryid;
	/**
	 * -1 means no recipe has been opened from this list yet, so onResume skips the detail fetch;
	 * onItemClick sets it.
	 */
	private int dietaryid2 = -1;
	/**
	 * Row to drop once the server confirms a removal; stays -1 until the first confirmed long
	 * press.
	 */
	private int longClickPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.activity_my_favorite);
		setTitle("我的收藏");

		mFavoriteList = (ListView) findViewById(R.id.my_favorite_list);
		mFavoriteAdapter = new MyFavoriteListAdapter(context, dietaryList);
		mFavoriteList.setAdapter(mFavoriteAdapter);
		mFavoriteList.setOnItemClickListener(this);
		mFavoriteList.setOnItemLongClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogController.insertLog("page-favor-dietary");
		// Runs on every resume, not only on create, so coming back from another screen reloads the
		// list.
		RecipeAPI.getInstance(context).getMyFavoriteList(this);
		// Fetches the detail of the recipe last opened from here and overwrites its cache entry.
		if (-1 != dietaryid2) {
			new Present(this).getDietDetail(dietaryid2);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onResponse(Object response, String taskId, boolean rawData) {
		super.onResponse(response, taskId, rawData);
		// Only a response that reports ok and carries a non-null list replaces the data; in any
		// other case the previous rows stay.
		if (response instanceof MyFavoritePOJO) {
			MyFavoritePOJO pojo = (MyFavoritePOJO) response;
			if (pojo.isOk() && pojo.getDietaryList() != null) {
				dietaryList = pojo.getDietaryList();
				mFavoriteAdapter.setData(dietaryList);
				mFavoriteAdapter.notifyDataSetChanged();
			}
		} else if (response instanceof DietaryDetailPOJO) {
			// Cached under the last opened id, e.g. id 42 gives the key DietaryDetailPOJO42, the
			// same key that Present.getDietDetail writes.
			hideLoadDialog();
			CasheDBService.getInstance(context).put(
					"DietaryDetailPOJO" + dietaryid2, GSON.toJson(response));
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		// The dialog is shown first, then its window content is replaced with the delete layout,
		// whose two buttons are looked up in that content.
		final AlertDialog myDialog = new AlertDialog.Builder(this).create();
		myDialog.show();
		myDialog.getWindow().setContentView(R.layout.dialog_delete);
		myDialog.getWindow().findViewById(R.id.tv_login_ok)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						myDialog.dismiss();
						showLoadDialog();
						// Position and id are captured only on confirm, so a cancelled dialog
						// leaves any pending values as they were.
						longClickPosition = position;
						dietaryid = dietaryList.get(position).getId();
						new Present(MyFavoriteActivity.this).dietaryFavor(
								dietaryid, 0);
					}
				});
		myDialog.getWindow().findViewById(R.id.tv_login_cancel)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						myDialog.dismiss();
					}
				});
		// Returning true consumes the long press, so onItemClick does not also fire for it.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, FoodDetailActivity.class);
		// This local shadows the field dietaryid, which holds only the id of a pending removal.
		int dietaryid = dietaryList.get(position).getId();
		dietaryid2 = dietaryid;
		intent.putExtra("dietaryid", dietaryid);
		intent.putExtra("foodName", dietaryList.get(position).getName());
		startActivity(intent);
	}

	private static class Present extends BaseActivityPresent<MyFavoriteActivity> {

		public Present(MyFavoriteActivity activity) {
			super(activity);
		}

		/**
		 * Caches one recipe's detail as JSON under DietaryDetailPOJO plus the id; the key uses the
		 * argument captured at call time, not whatever dietaryid2 holds when the answer arrives.
		 */
		public void getDietDetail(final int dietaryid) {
			new DietaryService(getActivity())
					.dietary_detail(new GWApiSubscriber<DietaryDetailPOJO>() {

						@Override
						public void onCompleted() {
						}

						@Override
						public void onNext(DietaryDetailPOJO pojo) {
							if (isAvaiable()) {
								getActivity().hideLoadDialog();
								CasheDBService.getInstance(getActivity().context).put("DietaryDetailPOJO" + dietaryid, BaseActivity.GSON.toJson(pojo));
							}
						}
					}, dietaryid);
		}

		/**
		 * On success it shows a toast, fetches the detail of the recipe in dietaryid again, then
		 * removes the row at longClickPosition and redraws the list.
		 */
		public void dietaryFavor(int dietaryId, int favorAction) {
			new DietaryService(getActivity()).dietary_favor(
					new GWApiSubscriber<ActionBase>() {
						@Override
						public void onCompleted() {

						}

						@Override
						public void onNext(ActionBase actionBase) {
							if (isAvaiable()) {
								getActivity().Toast("删除成功");
								new Present(getActivity()).getDietDetail(getActivity().dietaryid);
								// Removes by the index captured at confirm time, which refers to
								// the list's order at that moment.
								getActivity().dietaryList.remove(getActivity().longClickPosition);
								getActivity().mFavoriteAdapter.setData(getActivity().dietaryList);
								getActivity().mFavoriteAdapter.notifyDataSetChanged();
							}
						}
					}, dietaryId, favorAction);
		}
	}
}
