/*
 * Shows a paged list of sport entries, mixing SportcellData rows and SportResultData rows, inside
 * a pull-up-to-load XRefreshView with a remark footer. The host supplies the first page through
 * updateList, turns paging on or off with setLoadState and sets the footer text with setRemark.
 * Each of these may arrive before the views exist, because sportDatas and remark are kept and then
 * applied in initViews. A pull-up runs loadSportList only while hasMore is true, asking
 * MedicalApiManager for entries after the last listed id. successResult appends the parsed page to
 * the adapter and to the host activity, and either callback ends the loading indicator.
 */
package com.dorsafen.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.andview.refreshview.XRefreshView;
import com.dorsafen.activity.sport.SportDetailActivity;
import com.dorsafen.activity.sport.SportIndexActivity;
import com.dorsafen.activity.sport.SportResultActivity;
import com.dorsafen.activity.sport.SportingActivity;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.manager.MedicalVolleyListener;
import com.dorsafen.result.SportBaseData;
import com.dorsafen.result.SportResultData;
import com.dorsafen.result.SportcellData;
import com.dorsafen.tool.TimeUtil;
import com.dorsafen.view.CustomMarkStar;
import com.ixrelor.base.BaseFragment;
import com.ixrelor.util.ImageManager;

import java.util.ArrayList;
import java.util.List;

public class SportsRecordsFragment extends BaseFragment implements MedicalVolleyListener{

	private SportListAdapter adapter;
	/**
	 * This is the list the adapter wraps; ArrayAdapter keeps the list it is given, so
	 * adapter.addAll in successResult also grows this list, and its last element becomes the
	 * paging cursor.
	 */
	private ArrayList<SportBaseData> sportDatas;
	private View footView;
	/**
	 * Starts empty so that initViews hides both footer texts when the host never set a remark.
	 */
	private String remark = "";
	private ListView listView;
	XRefreshView refreshView;
	/**
	 * Stays false until setLoadState(true), so a pull-up before that only closes the load
	 * indicator.
	 */
	private boolean hasMore = false;
	@Override
	public void successResult(String result, String url) {
		// The response body is read as a JSON array of SportcellData, so pages loaded here only
		// ever add SportcellData rows.
		ArrayList<SportcellData> sportDatastemp = GSON.fromJson(result, new com.google.gson.reflect.TypeToken<ArrayList<SportcellData>>() {

		}.getType());
		// A null or empty page marks the XRefreshView load as complete instead of adding rows. The
		// parsed page is also handed to the host, which must be a SportIndexActivity for the cast
		// to succeed.
		if(sportDatastemp != null && sportDatastemp.size() > 0){
			adapter.addAll(sportDatastemp);
			adapter.notifyDataSetChanged();
			((SportIndexActivity)getActivity()).addSportCells(sportDatastemp);
		}
		else {
			refreshView.setLoadComplete(true);
		}
		// Runs in both branches so the load-more indicator closes whether or not rows arrived.
		refreshView.stopLoadMore();
	}

	/**
	 * A failed page request ends the load-more indicator.
	 */
	@Override
	public void errorResult(String result, String url) {
		refreshView.stopLoadMore();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the layout root is not measured against container's layout
		// params.
		return inflater.inflate(R.layout.listview_forsportlist, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	private void initViews(View v) {
		listView = (ListView) v.findViewById(R.id.id_stickynavlayout_innerscrollview);
		refreshView = (XRefreshView) v.findViewById(R.id.xrefresh);
		// Only pull-up loading is enabled: there is no automatic refresh, no automatic load at the
		// bottom and no pull-down refresh.
		refreshView.setAutoRefresh(false);
		refreshView.setAutoLoadMore(false);
		refreshView.setPullRefreshEnable(false);
		refreshView.setPullLoadEnable(true);
		refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

			@Override
			public void onLoadMore(boolean isSlience) {
				super.onLoadMore(isSlience);
				// Without more pages no request is made, but stopLoadMore still runs so the
				// indicator does not stay open.
				if (hasMore) {
					loadSportList();
				} else {
					refreshView.stopLoadMore();
				}
			}
		});
		footView = LayoutInflater.from(getActivity()).inflate(R.layout.footview_sport_waring, null);
		// The footer is added before any adapter is set, since ListView before API 19 rejects
		// footers added after setAdapter.
		listView.addFooterView(footView);
		// Covers updateList being called before the view existed: the kept list is bound now.
		if(sportDatas != null) {
			adapter = new SportListAdapter(getActivity(), R.layout.item_sport_list, sportDatas);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
		// Reapplies a remark that was stored before the footer was inflated.
		setRemark(remark);

	}



	//加载后续的运动记录
	private void loadSportList() {
		// The cursor is the id of the last row, cast to SportcellData; for example, if the last
		// row has id 120, getSportList receives 120 with this fragment as listener, and the reply
		// returns through successResult or errorResult.
		MedicalApiManager.getInstance().getSportList(SportsRecordsFragment.this, ((SportcellData) sportDatas.get(sportDatas.size() - 1)).getId());

	}



	/**
	 * Called by the host to say whether more pages exist, and any running load is stopped first.
	 * true re-enables pull loading and clears the complete flag; false marks loading complete.
	 */
	public void setLoadState(boolean canload) {
		refreshView.stopLoadMore();
		if (canload) {
			hasMore = true;
			refreshView.setPullLoadEnable(true);
			refreshView.setLoadComplete(false);
		} else {
			hasMore = false;
			refreshView.stopLoadMore();
			refreshView.setLoadComplete(true);
		}
	}

	/**
	 * Replaces the list and builds a new adapter on it; the list must be an ArrayList for the
	 * cast. If the view is not created yet, listView is null, the exception is caught, and
	 * initViews binds sportDatas later.
	 */
	public void updateList(List<SportBaseData> datas) {
		sportDatas = (ArrayList<SportBaseData>) datas;
		try {
			adapter = new SportListAdapter(getContext(), R.layout.item_sport_list, datas);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}catch (Exception e) {

		}
	}

	/**
	 * Stores the remark and then picks the footer layout. A mark containing the fixed marker text
	 * goes to tv_sportnotext, while tv_remark is hidden but keeps its space. An empty mark hides
	 * both, and any other mark shows in tv_remark. Exceptions, such as from a null mark or a
	 * footer not yet inflated, are caught and leave the footer unchanged.
	 */
	public void setRemark(String mark) {
		remark = mark;
		try {
			if (mark.contains("运动记录")) {
				footView.findViewById(R.id.tv_remark).setVisibility(View.INVISIBLE);
				((TextView) footView.findViewById(R.id.tv_sportnotext)).setText(mark);
				footView.findViewById(R.id.tv_sportnotext).setVisibility(View.VISIBLE);
			} else if(TextUtils.isEmpty(mark)) {
				footView.findViewById(R.id.tv_remark).setVisibility(View.INVISIBLE);
				footView.findViewById(R.id.tv_sportnotext).setVisibility(View.GONE);
			} else {
				((TextView) footView.findViewById(R.id.tv_remark)).setText(mark);
				footView.findViewById(R.id.tv_remark).setVisibility(View.VISIBLE);
				((TextView) footView.findViewById(R.id.tv_sportnotext)).setText(mark);
				footView.findViewById(R.id.tv_sportnotext).setVisibility(View.GONE);
			}
		}catch (Exception e) {

		}

	}

	/**
	 * Binds each SportBaseData to an item_sport_list row, choosing the text, star and click target
	 * by runtime subtype; items is the same list passed to super.
	 */
	class SportListAdapter extends ArrayAdapter<SportBaseData> {
		private List<SportBaseData> items;

		public SportListAdapter(Context context, int resource,
				List<SportBaseData> objects) {
			super(context, resource, objects);
			this.items = objects;
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;
			ViewHolder holder;
			// Rows are recycled through convertView, with the ViewHolder kept in the tag. Each
			// branch below resets visibility and the click listener because a reused row keeps the
			// previous item's settings.
			if (v == null) {
				v = LayoutInflater.from(getActivity()).inflate(R.layout.item_sport_list, null);
				holder = new ViewHolder();
				holder.sporting = (TextView) v.findViewById(R.id.tv_sporting);
				holder.title = (TextView) v.findViewById(R.id.tv_sport_item_title);
				holder.star = (CustomMarkStar) v.findViewById(R.id.custom_star);
				holder.desc = (TextView) v.findViewById(R.id.tv_sportitem_des);
				holder.icon = (ImageView) v.findViewById(R.id.iv_sport_icon);
				holder.root = (RelativeLayout) v.findViewById(R.id.sport_item_root);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			final SportBaseData item = items.get(position);
			holder.title.setText(item.getTitle());
			// The item's image path is appended to a fixed host prefix, and app_defalut_new is
			// given as the default image.
			ImageManager.loadImageByDefaultImage("http://static-image.example" + item.getImageUrl(), getActivity(), holder.icon, R.drawable.app_defalut_new);
			if (item instanceof SportcellData) {
				// A negative id marks an entry still in progress: the sporting label shows and a
				// tap opens SportingActivity. For an id of 0 or above, a tap opens
				// SportDetailActivity with the id in the long extra id.
				if(((SportcellData)item).getId() < 0L) {
					holder.sporting.setVisibility(View.VISIBLE);
				}else {
					holder.sporting.setVisibility(View.GONE);
				}
				holder.desc.setText(((SportcellData)item).getSynopsis());
				holder.star.setVisibility(View.GONE);
				holder.root.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(((SportcellData)item).getId() < 0L) {
							startActivity(new Intent(getActivity(),SportingActivity.class));
						}else {

							Intent sportingIntent = new Intent(getActivity(), SportDetailActivity.class);
							sportingIntent.putExtra("id", ((SportcellData)item).getId());
							startActivity(sportingIntent);

						}
					}
				});
			} else if (item instanceof SportResultData) {
				holder.sporting.setVisibility(View.GONE);
				// Seconds are multiplied by 1000 before TimeUtil.ShowTime, so 90 becomes 90000;
				// the valid step count is appended after that text.
				holder.desc.setText("运动时长" + TimeUtil.ShowTime(((SportResultData)item).getUserSportSeconds() * 1000) + "，有效步数" + ((SportResultData)item).getUserValidStep());
				holder.star.setVisibility(View.VISIBLE);
				holder.star.setStartNumber(((SportResultData)item).getFeedback());
				holder.root.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent readResultIntent = new Intent(getActivity(), SportResultActivity.class);
						// The whole record is sent in the extra result, with readonly set to true
						// alongside it.
						readResultIntent.putExtra("readonly", true);
						readResultIntent.putExtra("result", (SportResultData)item);
						startActivity(readResultIntent);
					}
				});
			}
			return v;
		}
		private class ViewHolder {
			public ImageView icon;
			public TextView title;
			public TextView desc;
			public TextView sporting;
			public CustomMarkStar star;
			public RelativeLayout root;
		}
	}


}
