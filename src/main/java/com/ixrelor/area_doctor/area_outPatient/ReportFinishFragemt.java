/*
 * Shows the submitted health-guidance reports in a paging list and opens a preview of one when it
 * is tapped. Requests go through ReportAPI with this fragment as the callback, and every answer
 * arrives in onResponse, which picks its branch by response type. A ReportsSubmittedPOJO replaces
 * the reports list and turns load-more on or off, while a ReportEntityPOJO starts
 * ReportPreviewActivity with that entity. The list is requested again on view creation, on resume
 * and whenever the fragment is shown, and onLoadMore moves offset forward before asking again. The
 * reports field is shared by the adapter and the click handler.
 */
package com.ixrelor.area_doctor.area_outPatient;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.ixrelor.area_doctor.entity.Report;
import com.ixrelor.area_doctor.model.ReportEntityPOJO;
import com.ixrelor.base.BaseFragment;
import com.ixrelor.util.ImageManager;
import com.ixrelor.widget.LoadMoreListView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 健康指导 - 已完成
 */
public class ReportFinishFragemt extends BaseFragment implements AdapterView.OnItemClickListener, LoadMoreListView.OnLoadMoreListener {

	private LoadMoreListView loadMoreListView;

	private FinishAdapter adapter;

	private List<Report> reports;

	/**
	 * Step added to offset on each load-more.
	 */
	private int pageSize = 10;

	/**
	 * Starts two pages past zero (0 + 10 * 2 = 20); only onLoadMore changes it, so the create,
	 * resume and show requests all reuse the latest value.
	 */
	private int offset = 0 + pageSize * 2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The request starts before the view is inflated; its answer comes back later through
		// onResponse.
		ReportAPI.getInstance(context).getSubmittedReports(this, offset);
		return inflater.inflate(R.layout.load_more_listview, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		loadMoreListView = (LoadMoreListView) view
				.findViewById(R.id.load_more_listview);
		adapter = new FinishAdapter();
		loadMoreListView.setAdapter(adapter);
		// Load-more starts enabled; onResponse turns it off once the server reports no further
		// pages.
		loadMoreListView.enableLoadMore();
		loadMoreListView.setOnItemClickListener(this);
		loadMoreListView.setOnLoadMoreListener(this);
	}

	@Override
	public void onResponse(Object response, String taskId, boolean rawData) {
		super.onResponse(response, taskId, rawData);
		// List answers and single-report answers share this callback, so the response type picks
		// the branch; unsuccessful responses change nothing.
		if (response instanceof ReportsSubmittedPOJO) {
			ReportsSubmittedPOJO pojo = (ReportsSubmittedPOJO) response;
			if (pojo.isResultSuccess()) {
				// The whole list is replaced rather than appended to, and the adapter reads this
				// field directly.
				reports = pojo.getReports();
				adapter.notifyDataSetChanged();

				if (!pojo.isHasMore()) {
					loadMoreListView.disableLoadMore();
				} else {
					loadMoreListView.enableLoadMore();
				}
			}
		} else if (response instanceof ReportEntityPOJO) {
			ReportEntityPOJO pojo = (ReportEntityPOJO) response;
			if (pojo.isResultSuccess()) {
				Intent intent = new Intent(getActivity(), ReportPreviewActivity.class);
				// Passed as a Serializable extra under "entity", the key ReportPreviewActivity
				// reads back.
				intent.putExtra("entity", pojo);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// Reloads whenever ReportListActivity switches back to this tab.
			ReportAPI.getInstance(context).getSubmittedReports(this, offset);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		ReportAPI.getInstance(context).getSubmittedReports(this, offset);
	}

	@Override
	public void onLoadMore() {
		// For example, the first load-more moves offset from 20 to 30 before the request.
		offset += pageSize;
		ReportAPI.getInstance(context).getSubmittedReports(this, offset);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position indexes reports directly; the full report is fetched by id, and its answer
		// reaches onResponse as a ReportEntityPOJO.
		Report report = reports.get(position);
		ReportAPI.getInstance(context).showReport(this, report.getRptId());
	}

	class FinishAdapter extends BaseAdapter {

		private SimpleDateFormat dateFormat;

		public FinishAdapter() {
			dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		}

		@Override
		public int getCount() {
			// Until the first successful response, reports is null and the list shows no rows.
			return reports == null ? 0 : reports.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FinishViewHolder holder;
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.item_list_report_finish, null);
				holder = new FinishViewHolder();
				holder.avatar = (ImageView) convertView
						.findViewById(R.id.img_headicon);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.timeText = (TextView) convertView
						.findViewById(R.id.tv_time);
				
				convertView.setTag(holder);
			} else {
				holder = (FinishViewHolder) convertView.getTag();
			}

			Report report = reports.get(position);
			String url = "http://static-image.example" + report.getAvatar();
			// Resets to the default image before the asynchronous load, so a recycled row does not
			// briefly show the previous patient's avatar.
			holder.avatar.setImageResource(R.drawable.patient_avatar_default);
			ImageManager.loadImageByDefaultImage(url, context, holder.avatar,
					R.drawable.patient_avatar_default);
			holder.nameText.setText(report.getCname());

			long timestamp = report.getDueTime();
			// The due time is treated as a millisecond timestamp and shown as a date only, for
			// example 2 in "yyyy-MM-dd" form.
			holder.timeText.setText(dateFormat.format(timestamp));

			return convertView;
		}

	}

	class FinishViewHolder {
		ImageView avatar;
		TextView nameText;
		TextView timeText;
	}

}
