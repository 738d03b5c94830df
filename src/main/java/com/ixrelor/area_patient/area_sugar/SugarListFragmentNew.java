/*
 * Shows locally stored blood sugar records as a paged list under date headers, and lets the user
 * edit records whose collect method is 3 or delete any other record. initData reads pages of 20
 * from SugarDBService and appends them to the shared datas list. The adapter keeps a reference to
 * that same list, so rows removed from datas disappear once setData or notifyDataSetChanged runs.
 * Loading more pages continues until a short page sets isEnd, while onRefresh and an edit result
 * of 1000 start again from page 1. Deleting goes through a confirmation dialog, a local state
 * change and a server call whose success callback removes the local row and the list entry.
 */
package com.ixrelor.area_patient.area_sugar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.daltevik.wentang.R;

import com.welletix.activity.base.TaskFragment;
import com.welletix.jkysbase.model.ActionBase;
import com.welletix.jkysbase.present.BaseFragmentPresent;
import com.welletix.jkysinterface.BloodsugarService;
import com.welletix.jkysnetwork.subscribers.GWApiSubscriber;
import com.dorsafen.tool.CommonDialog;
import com.ixrelor.App;
import com.ixrelor.area_patient.area_sugar.table.SugarTableActivityNew;
import com.ixrelor.area_patient.entity.SugarData;
import com.ixrelor.database.SugarDBService;
import com.ixrelor.util.SugarDataUtil;
import com.ixrelor.widget.xlistview.XListView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 血糖记录列表
 */
public class SugarListFragmentNew extends TaskFragment implements XListView.IXListViewListener {
	
	private SimpleDateFormat simpleDay2 = new SimpleDateFormat("yyyy年MM月dd日");
	
	private XListView mLvRecord;
	
	private LinearLayout mLltLitleTime;
	private TextView mTvTitleTime;
	
	private PopupWindow window;

	private BtSugarRelationAdapter btSugarRelationAdapter;
	
	/**
	 * 分页
	 */
	private int pageno = 1;

	private int lastItem = 0;

	private boolean isEnd = false;
	
	/**
	 * 分页数
	 */
	private int pageSize = 20;
	
	/**
	 * Position of the row sent to SugarEditActivity, read again in onActivityResult when that
	 * screen returns 1001; -1 means no row.
	 */
	private int index = -1;
	
	/**
	 * Default clock times indexed by collectTiming - 1, so collect timings 1 to 8 map to these
	 * eight entries in order.
	 */
	private String[] timeDefault = {" 2:00", "8:00", "10:00", "12:00", "14:00", "17:00", "19:00", "22:00"};
	
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat DB_TIMESTAMP_Format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
	private CommonDialog deleteDialoge;
	private SugarData sugarData;
	private SugarDBService dbService;
	private List<SugarData> datas;
	public final static int UPDATE = 1000;
	public final static int DELETE = 1001;
	/**
	 * Row position that the delete success callbacks remove from datas; it is reset to -1 after
	 * removal, so a repeated callback removes nothing.
	 */
	private int deleteIndex=0;
	/**
	 * 待删除确认的记录位置
	 */
	private int deletePopIndex = -1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The database service is fetched here so that the delete flow and the server callback can
		// use it later.
		dbService = SugarDBService.getInstance(getActivity());
		return inflater.inflate(cn.daltevik.wentang.R.layout.fragment_bt_record_list, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mLvRecord = (XListView) view.findViewById(cn.daltevik.wentang.R.id.lv_record);
		mLvRecord.setXListViewListener(this);
		// Only the load-more footer is used; the pull-to-refresh header is disabled and kept
		// hidden.
		mLvRecord.setPullRefreshEnable(false);
		mLvRecord.setHeaderGone();
		mLvRecord.setHeadViewAlwaysGone();
		
		mLltLitleTime = (LinearLayout) view.findViewById(cn.daltevik.wentang.R.id.llt_title_time);
		mLltLitleTime.setVisibility(View.GONE);
		mTvTitleTime = (TextView) view.findViewById(cn.daltevik.wentang.R.id.tv_title_time);
		
		// The first page is loaded as soon as the views exist; pageno is still 1 here.
		initData(pageno);
	}

	private void initData(int pageno){
		// The parameter shadows the field. Example: with 45 stored records, pages come back with
		// 20, 20 and 5 items, and only the third, shorter page sets isEnd. A null result leaves
		// the list unchanged, but the footer is still updated.
		List<SugarData> datasTemp = SugarDBService.getInstance(context).showData(pageno, 20);
		if(datasTemp!=null){
			if(datasTemp.size() < pageSize){
				isEnd = true;
			}
			if(datas==null){
				datas = new ArrayList<>();
			}
			datas.addAll(datasTemp);
			// The adapter is created once, on the first load; later pages are appended to the same
			// list and only trigger a refresh.
			if(btSugarRelationAdapter==null){
				btSugarRelationAdapter = new BtSugarRelationAdapter(context, datas);
				mLvRecord.setAdapter(btSugarRelationAdapter);
			}else {
				btSugarRelationAdapter.setData(datas);
			}
		}
		uiAdjustment(isEnd);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case com.welletix.imappend.R.id.tv_right:
			startActivity(new Intent(getActivity(), SugarTableActivityNew.class));
			break;
		default:
			break;
		}
	}
	

	
	/**
	 * When loading is finished, the footer and load-more are turned off; otherwise they stay
	 * enabled. In both cases any running refresh or load-more animation is stopped, and the
	 * refresh time is stamped as yyyy-MM-dd HH:mm.
	 */
	public void uiAdjustment(boolean isLoadFinish){
		if(isLoadFinish){
			mLvRecord.setFooterGone();
			mLvRecord.setPullLoadEnable(false);
			mLvRecord.setFooterDividersEnabled(false);
		}else {
			mLvRecord.setFooterVisable();
			mLvRecord.setPullLoadEnable(true);
			mLvRecord.setFooterDividersEnabled(true);
		}
		mLvRecord.stopRefresh();
		mLvRecord.stopLoadMore();
		mLvRecord.setVisibility(View.VISIBLE);
		mLvRecord.setRefreshTime(DB_TIMESTAMP_Format.format(new Date()));
	}
	
	
	@Override
	public void onRefresh() {
		// Refresh discards the loaded pages and reloads from page 1.
		resetPage();
	}

	@Override
	public void onLoadMore() {
		// The page number goes up before the read, so each call fetches the next page and appends
		// it to the rows already shown.
		pageno++;
		initData(pageno);
	}
	
	/**
	 * Caches the row views on the convertView tag, so recycled rows skip the findViewById lookups.
	 */
	class Holder{
		LinearLayout mLltDay;
		TextView mTvDay;
		TextView mTvMonitor;
		TextView mTvTime;
		TextView mTvValue;
		ImageView mIvTime;
		View mLltRightArrow;
	}
	
	
	public class BtSugarRelationAdapter extends BaseAdapter{

		private Context context;
		private List<SugarData> datas;
		private SimpleDateFormat simpleDay = new SimpleDateFormat("yyyy-MM-dd");
		
		public BtSugarRelationAdapter(Context context, List<SugarData> datas){
			this.context = context;
			this.datas = datas;
		}
		
		public void cleanList(){
			if(datas!=null){
				datas.clear();
				this.notifyDataSetChanged();
			}
		}
		
		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Replaces the list reference and redraws; callers pass the fragment's own datas, so the
		 * two stay the same list.
		 */
		public void setData(List<SugarData> datas){
			this.datas = datas;
			this.notifyDataSetChanged();
		}
		
		/**
		 * 
		 * @param datas 追加的数据
		 */
		public void addData(List<SugarData> datas){
			if(this.datas!=null){
				this.datas.addAll(datas);
				this.notifyDataSetChanged();
			}
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(cn.daltevik.wentang.R.layout.item_sugarlist_new_withicon, null);
				holder = new Holder();
				
				holder.mLltDay = (LinearLayout) convertView.findViewById(cn.daltevik.wentang.R.id.rl_day);
				holder.mTvDay = (TextView) convertView.findViewById(cn.daltevik.wentang.R.id.tv_day);
				holder.mLltRightArrow = convertView.findViewById(cn.daltevik.wentang.R.id.llt_right_arrow);
				holder.mIvTime = (ImageView) convertView.findViewById(cn.daltevik.wentang.R.id.iv_time);
				holder.mTvMonitor = (TextView) convertView.findViewById(cn.daltevik.wentang.R.id.tv_sugarmodel);
				holder.mTvTime = (TextView) convertView.findViewById(cn.daltevik.wentang.R.id.tv_time);
				holder.mTvValue = (TextView) convertView.findViewById(cn.daltevik.wentang.R.id.tv_value);
				
				convertView.setTag(holder);
			}else {
				holder = (Holder) convertView.getTag();
			}
			holder.mIvTime.setVisibility(View.VISIBLE);
			
			 // This local variable shadows the fragment's sugarData field; the click listener
			 // below captures it.
			 final SugarData sugarData = datas.get(position);
			if(sugarData!=null){
				holder.mTvValue.setText(sugarData.getValue()+" mmol/L");
				final long dayValue = sugarData.getCollectTime();
				String day = simpleDay.format(dayValue);
				// The date header appears on row 0 and on any row whose yyyy-MM-dd date differs
				// from the previous row's. Example: rows 0 to 2 on one day and row 3 on the next
				// get headers at rows 0 and 3 only.
				if(position>0){
					long dayValueLast = datas.get(position-1).getCollectTime();
					String dayLast = simpleDay.format(dayValueLast);
					if(day.equals(dayLast)){
						holder.mLltDay.setVisibility(View.GONE);
					}else {
						holder.mTvDay.setText(day);
						holder.mLltDay.setVisibility(View.VISIBLE);
					}
				}else {
					holder.mTvDay.setText(day);
					holder.mLltDay.setVisibility(View.VISIBLE);
				}
				
				int resId;
				if(sugarData.getCollectMethod()==3){
					resId = cn.daltevik.wentang.R.drawable.mannual_icon;
				}else {
					resId = cn.daltevik.wentang.R.drawable.tang_icon;
				}
				holder.mIvTime.setImageResource(resId);

				// The listener is set again on every bind so that a recycled view always acts on
				// the record and position it currently shows.
				holder.mLltRightArrow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Records with collect method 3 open the edit screen and remember their
						// position; all others go to the delete confirmation.
						if (sugarData.getCollectMethod() == 3){
							Intent intent = new Intent(getActivity(),
									SugarEditActivity.class);
							intent.putExtra("sugarData", (Serializable) datas.get(position));
							index = position;
							getActivity().startActivityForResult(intent,
									UPDATE);
						}else {
							showDeletePop(position);
						}
					}
				});

				// The label text is looked up by the collect timing turned into a string key.
				String timestr = SugarDataUtil.COLLECTINGTIME_MAP.get(""+sugarData.getCollectTiming());
				holder.mTvMonitor.setText(timestr);
				// When collectTime is divisible by 10, the default time for the timing slot is
				// shown (timing 3 shows "10:00"); otherwise the real HH:mm of collectTime is
				// shown.
				if(dayValue%10==0){
					timestr = timeDefault[sugarData.getCollectTiming() - 1];
				}else {
					Calendar c = Calendar.getInstance();
					c.setTimeInMillis(dayValue);
					timestr = new SimpleDateFormat("HH:mm").format(c.getTime());
				}
				holder.mTvTime.setText(timestr);
			}
			return convertView;
		}
		
	}

	/**
	 * Sets the selected record's local state to 2, then reads the state back, and asks the server
	 * to delete its key code only when that state is not 3.
	 */
	private void deleteData() {
		dbService.upadteState(sugarData, 2);
		int state = dbService.getSugarState(sugarData);
		if(state!=3){
			new HashMap<String, Object>();
			ArrayList<String> keycodes = new ArrayList<>();
			keycodes.add(sugarData.getKeyCode());
			new Present(this).delete(keycodes);
		}
		
	}

	private static class Present extends BaseFragmentPresent<SugarListFragmentNew> {

		public Present(SugarListFragmentNew fragment) {
			super(fragment);
		}


		/**
		 * Sends the key codes to the server; only the first key code is deleted locally when the
		 * server call succeeds.
		 */
		public void delete(final ArrayList<String> kedcodes) {
			new BloodsugarService(getFragment().getContext()).bloodsugar_delete(new GWApiSubscriber<ActionBase>(){
				@Override
				public void onCompleted() {

				}

				@Override
				public void onNext(ActionBase baseData) {
					// The local row is deleted before the isAvaiable check, so it goes even if the
					// fragment is no longer attached.
					SugarDBService.getInstance(App.getContext()).deleteByKeyCode(kedcodes.get(0));
					if (isAvaiable()) {
						SugarListFragmentNew frag = getFragment();
						frag.hideLoadDialog();
						try {
							// Removes the row that was confirmed in the dialog, then hands the
							// shortened list back to the adapter.
							if(frag.deleteIndex!=-1){
								frag.datas.remove(frag.deleteIndex);
								frag.deleteIndex=-1;
								frag.btSugarRelationAdapter.setData(frag.datas);
							}
							frag.dbService.deleteByKeyCode(frag.sugarData.getKeyCode());
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}

				@Override
				public void onError(Throwable e) {
					super.onError(e);
					if (isAvaiable()) {
						SugarListFragmentNew frag = getFragment();
						frag.hideLoadDialog();
					}
				}

			}, kedcodes);
		}
	}

///删除数据
	public void showDeletePop(final int index) {
		// The dialog and its listeners are built only once, so the target position is kept in a
		// field that the delete button reads at click time.
		deletePopIndex = index;
		if(deleteDialoge==null){
			deleteDialoge = new CommonDialog.Builder().setButtonText("取消", "删除")
					.setCheckable(false).setTitle("确定删除该纪录?")
					.setImportantPosLeftOrRight(true).setDes("").setLy(500)
					.setClickListenerfirtst(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							deleteDialoge.dissmiss();
						}
					}).setClickListenersecond(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The record is picked by the latest deletePopIndex, and deleteIndex
							// then marks which row the server callback should remove.
							sugarData = datas.get(deletePopIndex);
							deleteData();
							deleteIndex=deletePopIndex;
							deleteDialoge.dissmiss();
						}
					}).build(getActivity());
		}
		deleteDialoge.show();
	}

	/**
	 * Each message first hides the load dialog. A DELETE message removes the pending row and shows
	 * a success toast, and 1002 shows a failure toast.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			hideLoadDialog();
			switch (msg.what){
				case 1000:
					Toast.makeText(context, "删除失败，请稍后再试", Toast.LENGTH_SHORT).show();
				case DELETE:// 删除成功!
					if(deleteIndex!=-1){
						datas.remove(deleteIndex);
						deleteIndex = -1;
						btSugarRelationAdapter.setData(datas);
					}
					Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
					break;
				case 1002:
					Toast("删除失败，请稍后再试");
					break;
				default:
					break;
			}
			return false;
		}
	});

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The switch checks the result code returned by the edit screen, not the request code.
		// 1000 reloads from page 1, and 1001 removes the row at index.
		switch (resultCode) {
			case 1000:
				resetPage();
				break;
			case 1001:
				if(-1!=index){
					datas.remove(index);
				}
				btSugarRelationAdapter.notifyDataSetChanged();
				break;
			default:
				break;
		}
	}

	/**
	 * Clears the paging state and empties datas in place, so the adapter, which shares the list,
	 * shows no rows until page 1 is read again.
	 */
	private void resetPage() {
		lastItem = 0;
		pageno=1;
		isEnd=false;
		if(datas!=null) {
			datas.clear();
		}
		else
		{
			datas = new ArrayList<>();
		}
		initData(pageno);
	}
}
