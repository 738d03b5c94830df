/*
 * Shows the doctor's coin balance and bill history in a list that can load more as the user
 * scrolls. onCreate shows a loading dialog, requests bills with a count of 10, and fills the name
 * and avatar from cached profile info, falling back to an empty DrInfo when none is cached. Each
 * MyCoinPOJO response replaces the whole bill list, and its remain flag tells the list whether
 * more loading is allowed. onLoadMore raises pageLimit by pageStep and requests again from the
 * current time.
 */
package com.ixrelor.area_doctor.area_main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.ixrelor.myinfo.model.DrInfoPOJO;
import com.ixrelor.area_patient.area_mine.MyCoinPOJO;
import com.ixrelor.area_patient.area_mine.HealthFileSubmitter;
import com.ixrelor.area_patient.area_mine.MineInfoLoader;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.im.database.KeyValueDBService;
import com.ixrelor.util.Const;
import com.ixrelor.util.DownLoadUtil;
import com.ixrelor.widget.LoadMoreListView;
import com.ixrelor.widget.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.List;

public class MyCoinActivity extends BaseActivity implements LoadMoreListView.OnLoadMoreListener {
	private ImageView avatarView;
	private TextView nameView;
	private TextView balanceView;
	private LoadMoreListView billListView;
	private BillAdapter billAdapter;
	private List<MyCoinPOJO.Bill> bills;
	private LoadingDialog loadingDialog;
	/**
	 * onLoadMore adds pageStep to pageLimit before each request, so successive loads pass 30, 40,
	 * 50; the first request in onCreate passes 10 directly.
	 */
	private int pageStep = 10;
	private int pageLimit = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.activity_dr_coin);
		setTitle(getString(R.string.my_sugar_b));
		loadingDialog = new LoadingDialog(this);
		// Dismissed by the first MyCoinPOJO response, successful or not.
		loadingDialog.show();

		avatarView = (ImageView) findViewById(R.id.img_icon);
		nameView = (TextView) findViewById(R.id.tv_name);
		balanceView = (TextView) findViewById(R.id.tv_balance);
		billListView = (LoadMoreListView) findViewById(R.id.listview);

		billAdapter = new BillAdapter();
		billListView.setAdapter(billAdapter);
		billListView.setOnLoadMoreListener(this);

		// The answer comes back through onResponse.
		HealthFileSubmitter.getInstance((Context) this)
				.requestBills(this, Long.valueOf(Const.getCurrentTime()), 10);

		MineInfoLoader info = new MineInfoLoader(context);

		DrInfoPOJO.DrInfo drInfo;
		DrInfoPOJO infoPOJO = info.getCachedInfo();
		if (infoPOJO != null) {
			drInfo = infoPOJO.getMyinfo();
			if (drInfo == null) {
				// An empty DrInfo lets the getName and getAvatar calls below run when no profile
				// is cached.
				drInfo = new DrInfoPOJO.DrInfo();
			}
		} else {
			drInfo = new DrInfoPOJO.DrInfo();
		}

		String name = drInfo.getName();

		String uidStr = KeyValueDBService.getInstance(context).findValue(
				"uid");
		int uid = Integer.parseInt(uidStr);
		// A negative uid shows the tourist label; otherwise the name, or empty text when it is
		// null.
		if (uid < 0)
			nameView.setText(getString(R.string.tourist));
		else {
			if (name != null)
				nameView.setText(name);
			else
				nameView.setText("");
		}

		String avatarUrl = "http://static-image.health-app.example" + drInfo.getAvatar();
		DownLoadUtil.downLoadPic(context, avatarUrl, avatarView);
	}

	@Override
	public void onResponse(Object respones, String tag, boolean isError) {
		super.onResponse(respones, tag, isError);
		// Responses of other types are handled only by the base class.
		if (respones instanceof MyCoinPOJO) {
			MyCoinPOJO pojo = (MyCoinPOJO) respones;
			loadingDialog.dismiss();

			if (pojo.isResultSuccess()) {
				balanceView.setText(pojo.getBalance() + "");
				// The new list replaces the old one, and notifyDataSetChanged redraws the rows
				// from it.
				bills = pojo.getBills();
				billAdapter.notifyDataSetChanged();

				boolean remain = pojo.isRemain();
				// true re-enables loading more, false marks the list finished; a failed result
				// also calls loadMoreComplete.
				if (remain) {
					billListView.loadMoreComplete();
				} else {
					billListView.noMoreData();
				}
			} else {
				billListView.loadMoreComplete();
			}
		}
	}

	class BillAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list before the first response counts as empty, so no rows are drawn.
			return bills == null ? 0 : bills.size();
		}

		@Override
		public Object getItem(int position) {
			return bills.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated and its three text views cached in the tag; recycled rows read
			// them back.
			if (convertView == null) {
				convertView = LayoutInflater.from(
						getApplicationContext()).inflate(
						R.layout.item_dr_coin, null);

				holder = new ViewHolder();
				holder.descView = (TextView) convertView
						.findViewById(R.id.tv_desc);
				holder.timeView = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.amountView = (TextView) convertView
						.findViewById(R.id.textView1);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			MyCoinPOJO.Bill bill = bills.get(position);
			holder.descView.setText(bill.getDesc());
			holder.amountView.setText(bill.getAmount() + "");
			long ts = bill.getTime();

			// A formatter is built per row and formats the millisecond time in the default time
			// zone as month/day and 24-hour hour:minute:second.
			SimpleDateFormat sf = new SimpleDateFormat("MM/dd HH:mm:ss");
			String time = sf.format(ts);

			holder.timeView.setText(time);
			return convertView;
		}

		class ViewHolder {
			TextView descView;
			TextView timeView;
			TextView amountView;
		}

	}

	@Override
	public void onLoadMore() {
		pageLimit += pageStep;
		HealthFileSubmitter.getInstance((Context) this)
				.requestBills(this, Long.valueOf(Const.getCurrentTime()), pageLimit);
	}
}
