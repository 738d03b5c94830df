/*
 * Lists the pending health-guidance reports and opens ReportWriteActivity for the tapped one. The
 * pending list is requested on view creation, on resume and whenever the fragment is shown, and
 * each successful PendingReportsPOJO replaces the shared reports list and refreshes the adapter.
 * The adapter shows each report's due date and colours it by how many whole days have passed since
 * that date.
 */
package com.ixrelor.area_doctor.area_outPatient;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.ixrelor.area_doctor.entity.Report;
import com.ixrelor.base.BaseFragment;
import com.ixrelor.util.Const;
import com.ixrelor.util.ImageManager;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 健康指导 - 待办
 */
public class ReportTodoFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private ListView listView;

	private TodoAdapter adapter;

	/**
	 * Null until the first successful response; the adapter treats null as an empty list.
	 */
	private List<Report> reports;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Unlike the finished list, this request has no offset, so the whole pending list comes in
		// one response.
		ReportAPI.getInstance(context).getPendingReports(this);
		return inflater.inflate(R.layout.view_list, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView = (ListView) view.findViewById(R.id.listview);
		adapter = new TodoAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onResponse(Object response, String taskId, boolean rawData) {
		super.onResponse(response, taskId, rawData);
		// Other response types and unsuccessful results are ignored, leaving the current list on
		// screen.
		if (response instanceof PendingReportsPOJO) {
			PendingReportsPOJO pojo = (PendingReportsPOJO) response;
			if (pojo.isResultSuccess()) {
				reports = pojo.getReports();
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// Reloads whenever ReportListActivity switches back to this tab.
			ReportAPI.getInstance(context).getPendingReports(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		ReportAPI.getInstance(context).getPendingReports(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list has no header rows, so position maps directly to an index in reports.
		Report report = reports.get(position);
		Intent intent = new Intent(getActivity(), ReportWriteActivity.class);
		// The Report is passed as an extra under the key "report".
		intent.putExtra("report", report);
		startActivity(intent);
	}

	class TodoAdapter extends BaseAdapter {

		private SimpleDateFormat dateFormat;

		public TodoAdapter() {
			dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		}

		@Override
		public int getCount() {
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
			TodoViewHolder holder;
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.item_list_report_todo, null);

				holder = new TodoViewHolder();
				holder.avatar = (ImageView) convertView
						.findViewById(R.id.img_headicon);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.timeText = (TextView) convertView
						.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			} else {
				holder = (TodoViewHolder) convertView.getTag();
			}

			Report report = reports.get(position);
			String url = "http://static-image.example" + report.getAvatar();
			// Resets to the default image before the asynchronous load, so a recycled row does not
			// show the previous avatar.
			holder.avatar.setImageResource(R.drawable.patient_avatar_default);
			ImageManager.loadImageByDefaultImage(url, context, holder.avatar,
					R.drawable.patient_avatar_default);
			holder.nameText.setText(report.getCname());

			long timestamp = report.getDueTime();
			long currTime = Const.getCurrentTime();
			// Whole days since the due time, treating both values as milliseconds; integer
			// division truncates, so 4.5 days (388,800,000 ms) gives 4, and a due time still in
			// the future gives zero or less.
			long day = (currTime - timestamp) / 24 / 60 / 60 / 1000;
			holder.timeText.setText(dateFormat.format(timestamp));
			// More than 5 days gets the first colour and 4 to 5 days the second; every branch sets
			// a colour so a recycled row never keeps the previous one.
			if (day > 5) {
				holder.timeText.setTextColor(Color.parseColor("#f84459"));
			} else if (day > 3) {
				holder.timeText.setTextColor(Color.parseColor("#3fa7de"));
			} else {
				holder.timeText.setTextColor(Color.BLACK);
			}
			return convertView;
		}
	}

	class TodoViewHolder {
		ImageView avatar;
		TextView nameText;
		TextView timeText;
	}

}
