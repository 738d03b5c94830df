/*
 * Shows a patient's hospital stays as the groups of an expandable list, with each group holding
 * that stay's blood sugar readings, and loads both levels page by page. The list's pull-to-refresh
 * and load-more callbacks page through the stays using pageNo. Each stay model keeps its own page
 * number and end flag, and fetches readings when it is first expanded or when its footer row is
 * tapped. Both kinds of request report back to successResult or errorResult, which tell them apart
 * by the api string; for readings, the code argument carries the group index. The inner adapter
 * reads the same hospitalHistories list the fragment fills, and the fragment calls
 * notifyDataSetChanged after each change to it.
 */
package com.dorsafen.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welletix.area_patient.entity.HospitalHistoryNewModel;
import com.welletix.jkysbase.DeviceUtil;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkysbase.widget.CommonDialog;
import com.welletix.jkyswidget.MyExpandableListView.YExpandableListView;
import com.welletix.jkyswidget.MyRecycleView.YRecycleView;
import com.welletix.medical_service.R;
import com.dorsafen.event.RefreshSugarEvent;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.model.SugarListDataV2;
import com.dorsafen.tool.SugarDataUtil;
import com.ixrelor.base.BaseFragment;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is passed to MedicalApiManager as the response listener for both requests it makes,
 * and to the list as its refresh and load-more listener.
 */
public class SugarListInHospitalFragment extends BaseFragment implements GWResponseListener, YRecycleView.OnRefreshAndLoadMoreListener {
    private YExpandableListView mLvRecord;

    /**
     * Page of the stay list most recently requested. onRefresh sets it to 1 and onLoadMore raises
     * it before the request. errorResult lowers it after a failed later page, so the next
     * load-more asks for the same page again.
     */
    private int pageNo = 1;
    private int groupPostion = 0;
    private int lastItem;
    private boolean isEnd = false;
    /**
     * Page size used to detect the last page, for both the stay list and each stay's readings. A
     * page shorter than 20 ends loading, while a full page of exactly 20 leaves loading open.
     */
    private int pageSize = 20;
    private int index = -1;
    private View noItemview;
    /**
     * Sentinel reading values that a child row shows as a status word instead of a number. They
     * are compared against the float value, so only exactly -1 and -2 match.
     */
    public static final int BE_OUT = -1;
    public static final int REFUSE = -2;

    private SugarRecordInHospitalAdapter adapter;

    /**
     * One list object shared with the adapter by reference. successResult clears and refills it in
     * place, so the adapter keeps seeing the current data.
     */
    private List<HospitalHistoryNewModel> hospitalHistories = new ArrayList<>();
    private TextView tvRemarkTitle;
    private TextView tvSugarval;
    private TextView tvRemark;
    private View remarkMain;
    private View remarkContent;
    private CommonDialog deleteDialoge;
    private TextView tvtv;
    private TextView sync_sugar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registering here and unregistering in onDestroyView means refresh events arrive only
        // while the views the handlers touch exist.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_hospital_period_record_list, null);

    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshSugarEvent event) {
        // Runs on the main thread and reloads from page one, so the stay list is replaced and
        // every group is collapsed.
        onRefresh();
    }


    @Override
    public void onLoadMore() {
        // The page is raised before the request so that successResult sees which page is arriving;
        // if the request fails, errorResult steps it back.
        pageNo++;
        MedicalApiManager.getInstance().getHospitalHistoryNew(this, pageNo);
    }

    @Override
    public void onRefresh() {
        // Setting pageNo to 1 sends the result into the replace branch of successResult, which
        // clears the list, updates the empty view and collapses the groups.
        pageNo = 1;
        MedicalApiManager.getInstance().getHospitalHistoryNew(this, pageNo);

    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        remarkMain = view.findViewById(R.id.remark_main);
        remarkContent = view.findViewById(R.id.remark_content);
        // Tapping the outer overlay area hides the remark panel opened from a reading row.
        remarkMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remarkMain.setVisibility(View.GONE);
            }
        });
        // The empty listener makes the content panel consume taps, so a tap inside it does not
        // reach remarkMain and close the overlay.
        remarkContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });
        tvRemarkTitle = (TextView) view.findViewById(R.id.tv_sugar_main);
        tvSugarval = (TextView) view.findViewById(R.id.tv_sugarval);
        tvRemark = (TextView) view.findViewById(R.id.tv_remark);
        mLvRecord = (YExpandableListView) view.findViewById(R.id.lv_record);

        // The adapter receives the same list object and the application context, which it uses for
        // inflating rows.
        adapter = new SugarRecordInHospitalAdapter(mActivity.getApplicationContext(), hospitalHistories);
        mLvRecord.setAdapter(adapter);
        mLvRecord.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Readings are fetched lazily, only while a model's records are still null. Page 1
                // is requested with groupPosition passed along, so the response can find the group
                // again. Re-expanding a group that already has records sends no request.
                HospitalHistoryNewModel model = hospitalHistories.get(groupPosition);
                if (model != null) {
                    if (model.getSugarRecords() == null) {
                        showLoadDialog();
                        model.setPageNo(1);
                        MedicalApiManager.getInstance().getHospitalSugarRecordsNew(SugarListInHospitalFragment.this, groupPosition, model.getPageNo(), model.getHospitalId(),
                                model.getInDay(), model.getOutDayNotZero());

                    }
                }
            }
        });

        mLvRecord.setRefreshAndLoadMoreListener(this);
        tvtv = (TextView) view.findViewById(R.id.tvtv);
        sync_sugar = (TextView) view.findViewById(R.id.sync_sugar);
        sync_sugar.setVisibility(View.VISIBLE);
        sync_sugar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The target screen is looked up by class name at runtime. If the class cannot
                    // be found, the exception is only printed and the tap does nothing.
                    Intent intent = new Intent(mActivity, Class.forName("com.welletix.area_patient.area_login.ChooseSyncMethodActivity"));
                    startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        noItemview = view.findViewById(R.id.rlt_no_data);
        tvtv.setText("还没有住院期间的血糖数据");
        // Starts the list in its refreshing state; setReFreshComplete in the result handlers ends
        // it.
        mLvRecord.setRefreshing(true);

    }


    @Override
    public void errorResult(Serializable data, String api, int code, int requestCode) {
        super.errorResult(data, api, code, requestCode);
        hideLoadDialog();
        // The refresh or load-more indicator is stopped according to the current pageNo, and a
        // failed page is taken back. A group's failed page is taken back too; code is its index.
        if ("api/hospital/1.0/md_hospitalHistory_new".equals(api)) {
            if (pageNo == 1) {
                mLvRecord.setReFreshComplete();
            } else {
                mLvRecord.setloadMoreComplete();
                pageNo--;
            }
        } else if ("api/hospital/1.0/md_hospitalSugarRecords_new".equals(api)) {
            // The index is checked against the current list size, because a refresh may have
            // shrunk the list after the request went out. A group page of 1 is left unchanged.
            if (code >= 0 && code < hospitalHistories.size()) {
                HospitalHistoryNewModel mord = hospitalHistories.get(code);
                if (mord != null && mord.getPageNo() > 1) {
                    mord.setPageNo(mord.getPageNo() - 1);
                }
            }
        }

    }


    @Override
    public void successResult(Serializable data, String api, int code, int requestCode) {
        super.successResult(data, api, code, requestCode);
        hideLoadDialog();
        // Stay list results arrive here as an ArrayList of models for the page given by pageNo.
        if (api.equals("api/hospital/1.0/md_hospitalHistory_new")) {
            ArrayList<HospitalHistoryNewModel> hislist = (ArrayList<HospitalHistoryNewModel>) data;
            if (pageNo == 1) {
                // The empty view shows only when page one has no stays. Collapsing each group
                // clears the expansion state left from the data that was replaced.
                noItemview.setVisibility(hislist.size() == 0 ? View.VISIBLE : View.GONE);
                hospitalHistories.clear();
                hospitalHistories.addAll(hislist);
                for (int i = 0; i < hospitalHistories.size(); i++) {
                    mLvRecord.collapseGroup(i);
                }

            } else if (pageNo > 1) {
                // Later pages are appended. With a page size of 20, a page of 7 stays turns off
                // load-more, while a page of 20 keeps it on. So a total of exactly 40 stays needs
                // one more, empty, request to reach the end.
                hospitalHistories.addAll(hislist);
                if (hislist.size() < pageSize) {
                    mLvRecord.setNoMoreData(true);
                } else {
                    mLvRecord.setloadMoreComplete();
                }
            }
            adapter.notifyDataSetChanged();
            // The refresh indicator is stopped on both branches, page one and later pages.
            mLvRecord.setReFreshComplete();
            // Expanding the first stay triggers the expand listener, which fetches that stay's
            // readings if they have not been loaded yet.
            if (pageNo == 1 && hospitalHistories != null && hospitalHistories.size() > 0)
                mLvRecord.expandGroup(0);
        } else if (api.equals("api/hospital/1.0/md_hospitalSugarRecords_new")) {
            // Reading results come back for the group whose index was sent as code with the
            // request.
            ArrayList<SugarListDataV2.SugardataBean> hislist = (ArrayList<SugarListDataV2.SugardataBean>) data;
            HospitalHistoryNewModel mord = hospitalHistories.get(code);
            // On page one, a footer bean with view type 1 is placed after the readings. For
            // example, 12 readings set end to true and give the group 13 children, with the footer
            // last showing the end text.
            if (mord.getPageNo() == 1) {
                SugarListDataV2.SugardataBean end = new SugarListDataV2.SugardataBean();
                end.setViewType(1);
                mord.setEnd(hislist.size() < pageSize);
                hislist.add(end);
                mord.setSugarRecords(hislist);
            } else if (mord.getPageNo() > 1) {
                // On later pages, the old footer is removed and the new readings plus a new footer
                // are appended, so exactly one footer stays last. For example, 20 rows and a
                // footer, followed by a page of 5, become 25 readings and a footer, with end set
                // to true.
                mord.setEnd(hislist.size() < pageSize);
                //把多余的"加载"和"已经到底啦"移除
                mord.getSugarRecords().remove(mord.getSugarRecords().size() - 1);
                SugarListDataV2.SugardataBean end = new SugarListDataV2.SugardataBean();
                end.setViewType(1);
                //给新数据末尾补加上"加载"或"已经到底啦"
                hislist.add(end);
                mord.getSugarRecords().addAll(hislist);
            }
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Group rows are the stays. Child rows are a stay's readings followed by the single footer
     * bean added in successResult.
     */
    public class SugarRecordInHospitalAdapter extends BaseExpandableListAdapter {
        private Context context;
        private List<HospitalHistoryNewModel> hospitalHistories;
        /**
         * sdf formats the group's date range. simpleDay gives a yyyy-MM-dd string that is compared
         * between neighbouring rows to decide where a day header goes.
         */
        private SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日");
        private SimpleDateFormat simpleDay = new SimpleDateFormat("yyyy-MM-dd");

        public SugarRecordInHospitalAdapter(Context _context, List<HospitalHistoryNewModel> hospitalHistories) {
            this.hospitalHistories = hospitalHistories;
            this.context = _context;
        }

        @Override
        public int getGroupCount() {
            return hospitalHistories == null ? 0 : hospitalHistories.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A stay whose records are not loaded yet reports zero children, so expanding it shows
            // nothing until its request returns and notifyDataSetChanged runs.
            if (hospitalHistories.get(groupPosition) != null && hospitalHistories.get(groupPosition).getSugarRecords() != null) {
                return hospitalHistories.get(groupPosition).getSugarRecords().size();
            } else {
                return 0;
            }
        }

        @Override
        public SugarListDataV2.SugardataBean getChild(int groupPosition, int childPosition) {
            return hospitalHistories.get(groupPosition).getSugarRecords().get(childPosition);
        }

        @Override
        public HospitalHistoryNewModel getGroup(int groupPosition) {
            return hospitalHistories.get(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }


        @Override
        public int getChildType(int groupPosition, int childPosition) {
            // Type 0 is a reading row and type 1 is the footer bean, which successResult marks
            // with setViewType(1).
            SugarListDataV2.SugardataBean data = hospitalHistories.get(groupPosition).getSugarRecords().get(childPosition);
            return data.getViewType();
        }

        @Override
        public int getChildTypeCount() {
            // Two types make the list hand a recycled view only to a row of the same type, and the
            // tag casts in getChildView depend on that.
            return 2;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupVH groupVH;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.hospital_group_item,
                        parent, false);
                groupVH = new GroupVH();
                groupVH.hospital_period = (TextView) convertView.findViewById(R.id.hospital_period);
                groupVH.hospital_name = (TextView) convertView.findViewById(R.id.hospital_name);
                groupVH.arrow = (ImageView) convertView.findViewById(R.id.arrow);
                convertView.setTag(groupVH);
            } else {
                groupVH = (GroupVH) convertView.getTag();
            }

            HospitalHistoryNewModel hospitalHistory = hospitalHistories.get(groupPosition);
            if (hospitalHistory != null) {
                // The check-in day is formatted with sdf, and the model builds the check-out text
                // using the same formatter.
                String inday = sdf.format(hospitalHistory.getInDay());
                String outday = hospitalHistory.getOutDaytoText(sdf);
                groupVH.hospital_period.setText(inday + " ~ " + outday);
                groupVH.hospital_name.setText(TextUtils.isEmpty(hospitalHistory.getHospitalName()) ? "" : hospitalHistory.getHospitalName());
                // The arrow image follows the expanded state passed in for this bind.
                groupVH.arrow.setImageResource(isExpanded ? R.drawable.expand_up : R.drawable.expand_down);
            }
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // The child type picks between the reading layout and the code-built footer TextView.
            int type = getChildType(groupPosition, childPosition);
            switch (type) {
                case 0:
                    ChildVH childVH;
                    if (convertView == null) {
                        convertView = LayoutInflater.from(context).inflate(R.layout.item_sugarlist_inhospital, null);
                        childVH = new ChildVH();
                        childVH.mLltDay = (LinearLayout) convertView.findViewById(R.id.rl_day);
                        childVH.mTvDay = (TextView) convertView.findViewById(R.id.tv_day);
                        childVH.mLltRightArrow = convertView.findViewById(R.id.llt_right_arrow);
                        childVH.mIvTime = (ImageView) convertView.findViewById(R.id.iv_time);
                        childVH.mTvMonitor = (TextView) convertView.findViewById(R.id.tv_sugarmodel);
                        childVH.mTvValue = (TextView) convertView.findViewById(R.id.tv_value);
                        childVH.mSeeRemark = convertView.findViewById(R.id.tv_seeremark);
                        childVH.right_icon = convertView.findViewById(R.id.right_icon);
                        childVH.unit = convertView.findViewById(R.id.unit);
                        childVH.status = convertView.findViewById(R.id.status);
                        convertView.setTag(childVH);
                    } else {
                        childVH = (ChildVH) convertView.getTag();
                    }
                    childVH.right_icon.setVisibility(View.GONE);
                    childVH.mIvTime.setVisibility(View.VISIBLE);
                    final SugarListDataV2.SugardataBean sugarData = hospitalHistories.get(groupPosition).getSugarRecords().get(childPosition);
                    if (sugarData != null) {
                        final float val = sugarData.getValue();
                        // Rows are recycled, so every branch sets the visibility of status, value
                        // and unit. Otherwise a row could keep an earlier row's status word or
                        // hidden value.
                        if (val == BE_OUT) {
                            //-1代表外出
                            childVH.status.setVisibility(View.VISIBLE);
                            childVH.status.setText("外出");
                            childVH.mTvValue.setVisibility(View.INVISIBLE);
                            childVH.unit.setVisibility(View.INVISIBLE);

                        } else if (val == REFUSE) {
                            //-2代表拒绝
                            childVH.status.setVisibility(View.VISIBLE);
                            childVH.status.setText("拒绝");
                            childVH.mTvValue.setVisibility(View.INVISIBLE);
                            childVH.unit.setVisibility(View.INVISIBLE);

                        } else {
                            childVH.status.setVisibility(View.GONE);
                            childVH.mTvValue.setVisibility(View.VISIBLE);
                            childVH.unit.setVisibility(View.VISIBLE);
                            // The value is shown with one decimal place, so 5.46 appears as 5.5
                            // and 7 appears as 7.0; its colour comes from SugarDataUtil.
                            childVH.mTvValue.setText(String.format("%.1f", val));
                            childVH.mTvValue.setTextColor(SugarDataUtil.getSugarColor(sugarData));

                        }


                        long time = sugarData.getCollectTime();
                        String day = simpleDay.format(time);
                        // A date header appears only on the first row of each day. Row 0 always
                        // shows it, and later rows compare their day string with the previous
                        // row's. For example, readings at 08:00 and 20:00 on the same day leave
                        // the second row without a header.
                        if (childPosition > 0) {
                            long previousTime = hospitalHistories.get(groupPosition).getSugarRecords().get(childPosition - 1).getCollectTime();
                            String previousDay;
                            previousDay = simpleDay.format(previousTime);
                            if (day.equals(previousDay)) {//同一天只显示一次日期
                                childVH.mLltDay.setVisibility(View.GONE);
                            } else {
                                childVH.mTvDay.setText(day);
                                childVH.mLltDay.setVisibility(View.VISIBLE);
                            }
                        } else {
                            childVH.mTvDay.setText(day);
                            childVH.mLltDay.setVisibility(View.VISIBLE);
                        }
                        // Source codes 3, 1 and 10 pick an icon. Any other code clears the image
                        // so that a recycled row does not keep an old icon.
                        if (sugarData.getSource() == 3) {
                            childVH.mIvTime.setImageResource(R.drawable.source_manual);
                        } else if (sugarData.getSource() == 1) {
                            childVH.mIvTime.setImageResource(R.drawable.source_device);
                        } else if (sugarData.getSource() == 10) {
                            childVH.mIvTime.setImageResource(R.drawable.source_hospital);
                        } else {
                            childVH.mIvTime.setImageDrawable(null);
                        }

                        //点击看备注
                        if (!TextUtils.isEmpty(sugarData.getNote())) {
                            childVH.mSeeRemark.setVisibility(View.VISIBLE);
                            // The listener fills the fragment's remark overlay with this reading's
                            // time, period label, value and note, then makes it visible; tapping
                            // remarkMain hides it again.
                            childVH.mSeeRemark.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The period number is turned into a string key for the
                                    // lookup, so period 99 is looked up as "99".
                                    String periodCounttext = SugarDataUtil.COLLECTINGTIME_MAP.get(sugarData.getPeriod() + "");
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm  ");
                                    String title = simpleDateFormat.format(sugarData.getCollectTime()) + periodCounttext + "血糖";
                                    tvRemarkTitle.setText(title);
                                    tvSugarval.setText(String.format("%.1f", sugarData.getValue()));
                                    tvSugarval.setTextColor(SugarDataUtil.getSugarColor(sugarData));
                                    tvRemark.setText("备注:\n" + sugarData.getNote());
                                    remarkMain.setVisibility(View.VISIBLE);
                                }
                            });
                        } else {
                            childVH.mSeeRemark.setVisibility(View.GONE);
                        }
                        childVH.mLltRightArrow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                        String monitorStatus =SugarDataUtil.COLLECTINGTIME_MAP.get(sugarData.getPeriod() + "");
                        childVH.mTvMonitor.setText(monitorStatus);
                        String timeText = "";
                        // Only period 99 gets its clock time in HH:mm; other periods get an empty
                        // string, so only a space is appended.
                        if (sugarData.getPeriod() == 99) {
                            Calendar c = Calendar.getInstance();
                            c.setTimeInMillis(time);
                            SimpleDateFormat simpleDateF = new SimpleDateFormat("HH:mm ");
                            timeText = simpleDateF.format(c.getTime());
                        }
                        // Appending is safe on a recycled row because setText above has just
                        // replaced the monitor text.
                        childVH.mTvMonitor.append(" " + timeText);
                    }

                    break;
                case 1:
                    ChildLoadEndVH childLoadEndVH;
                    if (convertView == null) {
                        // The footer is built in code as a centered grey TextView 32dp tall, and
                        // it keeps its holder in the view tag like the other rows.
                        convertView = new TextView(context);
                        TextView textView = ((TextView) convertView);
                        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_999999));
                        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.dp2px(32)));
                        textView.setGravity(Gravity.CENTER);
                        childLoadEndVH = new ChildLoadEndVH();
                        childLoadEndVH.endTextView = textView;
                        convertView.setTag(childLoadEndVH);
                    } else {
                        childLoadEndVH = (ChildLoadEndVH) convertView.getTag();
                    }

                    final HospitalHistoryNewModel mord = getGroup(groupPosition);
                    // The end flag set in successResult decides the footer. At the end, the
                    // listener is set to null so that a recycled footer does not keep another
                    // group's load action.
                    if (mord.isEnd()) {
                        childLoadEndVH.endTextView.setText("我是有底线的!");
                        childLoadEndVH.endTextView.setOnClickListener(null);

                    } else {
                        childLoadEndVH.endTextView.setText("点击加载更多");
                        childLoadEndVH.endTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showLoadDialog();
                                // The stay's page is raised before the request. errorResult lowers
                                // it again on failure, and successResult uses a page above 1 to
                                // take the append branch.
                                mord.pagePlusPlus();
                                MedicalApiManager.getInstance().getHospitalSugarRecordsNew(SugarListInHospitalFragment.this, groupPosition, mord.getPageNo(), mord.getHospitalId(),
                                        mord.getInDay(), mord.getOutDayNotZero());

                            }
                        });
                    }
                    break;
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Every child reports itself as selectable, footer rows included.
            return true;
        }


        /**
         * Holds a group row's views in its tag so that rebinding skips findViewById.
         */
        private class GroupVH {
            TextView hospital_period;
            TextView hospital_name;
            ImageView arrow;
        }


        /**
         * Holds a reading row's views. Every bind resets their visibility, text and listeners
         * because rows are reused.
         */
        private class ChildVH {
            LinearLayout mLltDay;
            View mLltRightArrow;
            ImageView mIvTime;
            TextView mTvMonitor;
            TextView mTvValue;
            View mSeeRemark;
            ImageView right_icon;
            TextView unit;
            TextView mTvDay;
            TextView status;
        }

        /**
         * Holds the footer's single TextView, whose text and click listener change with the
         * group's end flag.
         */
        private class ChildLoadEndVH {
            TextView endTextView;
        }
    }


}
