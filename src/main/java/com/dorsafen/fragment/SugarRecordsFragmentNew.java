/*
 * Shows locally stored blood sugar records as a paged list, grouped under day headers, and lets
 * the user edit or delete a record. initData reads pages of pageSize rows from SugarDBService and
 * appends them to the shared datas list, which the inner adapter renders. onLoadMore moves to the
 * next page, and resetPage clears the list and reloads page one. Tapping a row's arrow opens
 * SugarEditActivity for records with collect method 3 and shows a delete dialog for any other
 * record. Confirming a delete updates the local row's state, and Present calls the remote delete
 * service, then removes the stored row and the list entry at deleteIndex.
 */
package com.dorsafen.fragment;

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
import com.welletix.jkysbase.widget.CommonDialog;
import com.ixrelor.App;
import com.ixrelor.area_patient.area_sugar.SugarEditActivity;
import com.ixrelor.area_patient.area_sugar.table.SugarTableActivityNew;
import com.dorsafen.model.SugarData;
import com.ixrelor.database.SugarDBService;
import com.dorsafen.tool.SugarDataUtil;
import com.ixrelor.widget.xlistview.XListView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 血糖记录列表
public class SugarRecordsFragmentNew extends TaskFragment implements XListView.IXListViewListener {
	private TextView mTvTitleTime;
	private SimpleDateFormat simpleDay2 = new SimpleDateFormat("yyyy年MM月dd日");
	private XListView mLvRecord;
    private PopupWindow window;

    private BtSugarRelationAdapter btSugarRelationAdapter;

    private LinearLayout mLltLitleTime;
    /**
     * One-based page number passed to showData; onLoadMore increments it and resetPage sets it
     * back to 1.
     */
    private int pageno = 1;
    private int lastItem = 0;
    /**
     * Set once a page returns fewer than pageSize rows; uiAdjustment then hides the footer and
     * turns off load-more.
     */
    private boolean isEnd = false;
    private int pageSize = 20; // 每页数目
    /**
     * The adapter is built with this same list, so removing or clearing items here changes what
     * the adapter shows; each change must be followed by notifyDataSetChanged or setData.
     */
    private List<SugarData> datas;

    /**
     * Position of the record opened for editing; set in the row click listener, and -1 means no
     * record is open.
     */
    private int index = -1;
    private SugarDBService dbService;

    /**
     * Indexed by collect timing minus one, so timing 1 maps to " 2:00" and timing 8 to "22:00"; a
     * timing outside 1..8 would go out of range.
     */
    private String[] timeDefault = new String[]{" 2:00", "8:00", "10:00", "12:00", "14:00", "17:00", "19:00", "22:00"};
    /**
     * Passed as the request code when the edit screen starts; onActivityResult and the handler
     * compare it, and DELETE, against result codes and message types.
     */
    public static final int UPDATE = 1000;
    public static final int DELETE = 1001;
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat DB_TIMESTAMP_Format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private CommonDialog deleteDialoge;
    private SugarData sugarData;

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState){
        // Cached here for deleteData; initData fetches its own instance through context.
        dbService = SugarDBService.getInstance(getActivity());
        View view = inflater.inflate(R.layout.fragment_bt_record_list, null);
        return view;
    }

    /**
     * List position picked in the delete dialog; removal in Present.onNext or the handler consumes
     * it and sets it back to -1.
     */
    private int deleteIndex = 0;
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mLvRecord = (XListView) view.findViewById(R.id.lv_record);
		mLvRecord.setXListViewListener(this);
		// Pull-to-refresh and its header are turned off, so only load-more at the bottom triggers
		// onLoadMore.
		mLvRecord.setPullRefreshEnable(false);
		mLvRecord.setHeaderGone();
		mLvRecord.setHeadViewAlwaysGone();

		mLltLitleTime = (LinearLayout) view.findViewById(R.id.llt_title_time);
		mLltLitleTime.setVisibility(View.GONE);
		mTvTitleTime = (TextView) view.findViewById(R.id.tv_title_time);

        // Loads the first page; initData creates datas and the adapter on this first call.
        initData(pageno);
    }
    /**
     * If the database returns null, nothing is appended, but uiAdjustment still runs with the
     * current isEnd.
     */
    private void initData(int pageno) {
        List<SugarData> datasTemp = SugarDBService.getInstance(context).showData(pageno, pageSize);
        if(datasTemp != null) {
	        // With 40 stored records, page 2 returns 20 rows and isEnd stays false; page 3 returns
	        // 0 rows, 0 < 20, so isEnd becomes true.
	        if(datasTemp.size() < pageSize) {
	        	isEnd = true;
			}
	        if (datas == null) {
	        	datas = new ArrayList<>();
			}
	        datas.addAll(datasTemp);
	        // The first load creates the adapter and attaches it; later loads pass the same list
	        // back through setData, which redraws the rows.
	        if(btSugarRelationAdapter == null) {
                btSugarRelationAdapter = new BtSugarRelationAdapter(context, datas);
				mLvRecord.setAdapter(btSugarRelationAdapter);
			} else {
                btSugarRelationAdapter.setData(datas);
			}
		}

        uiAdjustment(isEnd);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		    // The title bar's right button opens the table view of the records.
		    case com.welletix.imappend.R.id.tv_right:
		    	startActivity(new Intent(getActivity(), SugarTableActivityNew.class));
		        break;

		}
	}

	/**
	 * When isLoadFinish is true, the footer and load-more are off; either way any refresh or load
	 * animation stops and the refresh time is set to now.
	 */
	public void uiAdjustment(boolean isLoadFinish) {

		if(isLoadFinish) {
			mLvRecord.setFooterGone();
			mLvRecord.setPullLoadEnable(false);
			mLvRecord.setFooterDividersEnabled(false);
		} else {
			mLvRecord.setFooterVisable();
			mLvRecord.setPullLoadEnable(true);
			mLvRecord.setFooterDividersEnabled(true);
		}
		mLvRecord.stopRefresh();
		mLvRecord.stopLoadMore();
		mLvRecord.setVisibility(View.VISIBLE);
		mLvRecord.setRefreshTime(DB_TIMESTAMP_Format.format(new Date()));
	}

    /**
     * Each row shows value, day header, time and timing label for the record at that position in
     * its list.
     */
    private class BtSugarRelationAdapter extends BaseAdapter {
        private List<SugarData> datas;
        private Context context;
        private SimpleDateFormat simpleDay = new SimpleDateFormat("yyyy-MM-dd");

        public BtSugarRelationAdapter(Context context, List<SugarData> datas) {
            this.context = context;
            this.datas = datas;
        }

        /**
         * Clears the list it holds, which is the fragment's datas when built from initData.
         */
        public void cleanList() {
            if (this.datas != null) {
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

        public void setData(List<SugarData> datas) {
            this.datas = datas;
            this.notifyDataSetChanged();
        }

        public void addData(List<SugarData> datas) {

            if (this.datas != null){
                this.datas.addAll(datas);
                this.notifyDataSetChanged();
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            // New row views are inflated once and their child views cached in a Holder stored as
            // the tag; recycled views reuse it.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_sugarlist_new, null);
                holder = new Holder();
                holder.rlDay = convertView.findViewById(R.id.rl_day);
                holder.mTvDay = (TextView) convertView.findViewById(R.id.tv_day);
                holder.mTvTime = (TextView) convertView.findViewById(R.id.tv_time);
                holder.mTvValue = (TextView) convertView.findViewById(R.id.tv_value);
                holder.mLltRightArrow = convertView.findViewById(R.id.rl_enter);
                holder.mTvModel = (TextView) convertView.findViewById(R.id.tv_sugarmodel);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            final SugarData sugarData = datas.get(position);
            if (sugarData != null) {
            	final float value = sugarData.getValue();
            	// Colour is set by SugarDataUtil from the record before the value text is written.
            	SugarDataUtil.setSugarTextColor(context, sugarData, holder.mTvValue);
                // 设置血糖值
                holder.mTvValue.setText(value + " mmol/L");
                long dayValue = sugarData.getCollectTime();
                String day = simpleDay.format(dayValue);
            	// The day header shows only when this row's yyyy-MM-dd differs from the previous
            	// row's, so same-day records must sit next to each other; if rows 0 and 1 share a
            	// day and row 2 falls on the next, headers appear on rows 0 and 2.
            	if (position > 0) {
	                long dayValueLast = datas.get(position - 1).getCollectTime();
	                String dayLast = simpleDay.format(dayValueLast);
	
	                if (day.equals(dayLast)) {
	                    holder.rlDay.setVisibility(View.GONE);
	                } else {
	                    holder.mTvDay.setText(day);
	                    holder.rlDay.setVisibility(View.VISIBLE);
	                }
				} else {
					holder.mTvDay.setText(day);
                    holder.rlDay.setVisibility(View.VISIBLE);
				}

                holder.mLltRightArrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
						// 右侧编辑按钮
                        if (sugarData.getCollectMethod() == 3) {
                        	Intent intent = new Intent(getActivity(), SugarEditActivity.class);
                            intent.putExtra("sugarData", (Serializable) datas.get(position));
                            index = position;
                            getActivity().startActivityForResult(intent, UPDATE);
                        }
                        else {
                        	// 其余记录弹出删除确认
                        	showDeletePop(position);
                        }
                    }
                });
                // The label is looked up with the timing number as a string key, for example
                // timing 3 uses key "3".
                String timestr = SugarDataUtil.COLLECTINGTIME_MAP
                        .get("" + sugarData.getCollectTiming());
                holder.mTvModel.setText(timestr);
                // A collect time that is an exact multiple of 10 ms shows the default time for its
                // timing slot, such as "8:00" for timing 2; any other time shows as HH:mm from the
                // timestamp.
                if(dayValue % 10 == 0){
                	holder.mTvTime.setText(timeDefault[sugarData.getCollectTiming()-1]);
                } else {
                	Calendar c = Calendar.getInstance();
            		c.setTimeInMillis(dayValue);
                	holder.mTvTime.setText(new SimpleDateFormat("HH:mm").format(c.getTime()));
                }
            }
            return convertView;
        }

        class Holder {
            View rlDay;
            TextView mTvDay;
            TextView mTvTime;
            TextView mTvValue;
            TextView mTvModel;
            View mLltRightArrow;
        }

    }
	
	
	@Override
	public void onRefresh() {
		// Reloads the list from page one.
		resetPage();
	}

	@Override
	public void onLoadMore() {
		// Advances the page before loading, so rows from page pageno are appended after those
		// already shown.
		pageno += 1;
		initData(pageno);
	}

    // 删除数据前处理
    private void deleteData(){
		// 更改数据库
		dbService.upadteState(sugarData, 2);
		if (dbService.getSugarState(sugarData) != 3){
			Map<String,String> params = new HashMap<>();
			ArrayList<String> kedcodes = new ArrayList<>();
			// Only one key code is sent, and onNext deletes kedcodes.get(0) from the local
			// database.
			kedcodes.add(sugarData.getKeyCode());
			new Present(this).delete(kedcodes);
			showLoadDialog();
		}
    }

    // 删除确认框
    public void showDeletePop(final int index) {
        	// The first button only closes the dialog, and the second deletes the chosen record.
        	deleteDialoge = new CommonDialog.Builder().setButtonText("取消", "删除")
	                .setCheckable(false)
	                .setTitle("确定删除该纪录?")
	                .setImportantPosLeftOrRight(true)
	                .setDes("")
	                .setLy(500)
	                .setClickListenerfirtst(new View.OnClickListener() {
	
	                    @Override
	                    public void onClick(View v) {
	                        deleteDialoge.dissmiss();
	                    }
	                })
	                .setClickListenersecond(new View.OnClickListener() {

	                    @Override
	                    public void onClick(View v) {
	                    	// The record to delete is read from datas at confirm time, using the
	                    	// position bound when the dialog was shown.
	                    	sugarData = datas.get(index);
	                        deleteData();
							deleteIndex = index;
	                        deleteDialoge.dissmiss();
	                    }
	                }).build(getActivity());
        deleteDialoge.show();
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// An UPDATE result reloads from page one; a DELETE result removes the row at index and
		// redraws.
		switch (resultCode) {
			case UPDATE:
				resetPage();
				break;
			case DELETE:
				if (-1 != index) {
					datas.remove(index);
				}
				btSugarRelationAdapter.notifyDataSetChanged();
				break;
			default:
				break;
		}

	}
	
	/**
	 * Clears paging state and the shared list, keeping the same list object when it already
	 * exists, then loads page one again.
	 */
	private void resetPage() {
		lastItem = 0;
		pageno = 1;
		isEnd = false;
		if(datas != null) {
			datas.clear();
		}else{
			datas = new ArrayList<>();
		}

		initData(pageno);
	}
	
	/**
	 * Reaches the fragment through BaseFragmentPresent; callbacks check isAvaiable before touching
	 * its fields.
	 */
	private static class Present extends BaseFragmentPresent<SugarRecordsFragmentNew>{

		public Present(SugarRecordsFragmentNew fragment) {
			super(fragment);
		}

		public void delete(final ArrayList<String> kedcodes){

			BloodsugarService bloodsugarService = new BloodsugarService(getFragment().getContext());
			bloodsugarService.bloodsugar_delete(new GWApiSubscriber<ActionBase>(){

				@Override
				public void onCompleted() {

				}

				@Override
				public void onNext(ActionBase actionBase) {
					// 删除本地数据
					SugarDBService.getInstance(App.getContext()).deleteByKeyCode(kedcodes.get(0));
					if (isAvaiable()) {
						SugarRecordsFragmentNew sugarRecordsFragmentNew = getFragment();
						sugarRecordsFragmentNew.hideLoadDialog();
						// Errors raised while removing the row, such as an out-of-range
						// deleteIndex, are caught and printed, so the callback does not fail.
						try{
							if(sugarRecordsFragmentNew.deleteIndex != -1){
								sugarRecordsFragmentNew.datas.remove(sugarRecordsFragmentNew.deleteIndex);
								sugarRecordsFragmentNew.deleteIndex = -1;
								sugarRecordsFragmentNew.btSugarRelationAdapter.setData(sugarRecordsFragmentNew.datas);
							}
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onError(Throwable e) {
					super.onError(e);
					if (isAvaiable()) {
						SugarRecordsFragmentNew sugarRecordsFragmentNew = getFragment();
						sugarRecordsFragmentNew.hideLoadDialog();
					}
				}
			}, kedcodes);
		}
	}

	private final static int DELETE_ERROR = 1002;

	/**
	 * Every message hides the loading dialog first; DELETE removes the row at deleteIndex and
	 * shows a success toast, and DELETE_ERROR shows a failure toast.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			hideLoadDialog();
			switch(msg.what){
				case UPDATE:
					Toast.makeText(context, "删除失败，请稍后再试", Toast.LENGTH_SHORT).show();
				case DELETE:
					if(deleteIndex != -1){
						datas.remove(deleteIndex);
						deleteIndex = -1;
						btSugarRelationAdapter.setData(datas);
					}	
					Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
					break;
				case DELETE_ERROR://失败
					Toast("删除失败，请稍后再试");
					break;
			}
			return false;
		}
	});

}
