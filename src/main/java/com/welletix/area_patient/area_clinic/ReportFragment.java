package com.welletix.area_patient.area_clinic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.google.gson.Gson;
import com.welletix.action.OpenActionUtil;
import com.welletix.area_patient.entity.ReportReceiverData;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkysopenframework.KeyValueDBService;
import com.welletix.jkyswidget.MyRecycleView.YRecycleView;
import com.welletix.model.ListReportPOJO;
import com.welletix.model.Report;
import com.ixrelor.base.BaseFragment;
import com.ixrelor.database.RedPointDBService;
import com.ixrelor.myinfo.area_outPatient.ReportAPI;
import com.ixrelor.util.PatientConst;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Report list with pull-to-refresh and load-more. listCount is the total number of reports asked
 * for, not a page offset. It starts at 20, grows by loadStep on each load-more, and goes back to
 * 20 on refresh.
 */
public class ReportFragment extends BaseFragment implements YRecycleView.OnRefreshAndLoadMoreListener {

    /**
     * The listener keeps only a weak reference to this fragment, so a pending request does not
     * hold a destroyed fragment in memory.
     */
    ReportResponseListener responseListener;

    private List<Report> reports = new ArrayList<>();
    private YRecycleView listView;
    private ListAdapter adapter;
    private List<ReportReceiverData> receiverDataList;
    private View ffempty;

    /**
     * Load-more asks for the whole list grown by this amount, e.g. 20, then 30, then 40.
     */
    private int loadStep = 10;
    private int listCount = 20;


    public ReportFragment() {
        responseListener = new ReportResponseListener(this);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report, null);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onLoadMore() {
        // e.g. listCount 20 becomes 30, and 30 reports are requested.
        listCount += loadStep;
        ReportAPI.getInstance().listReport(responseListener,listCount);
    }

    @Override
    public void onRefresh() {
        // 20 is the value successResult tests to choose between replacing and appending. Both must
        // stay the same.
        listCount = 20;
        ReportAPI.getInstance().listReport(responseListener,listCount);
    }

    @Override
    public void onResume() {
        // Red point rows are re-read on every resume, so badges cleared in the preview screen
        // disappear when the user comes back.
        receiverDataList = RedPointDBService.getInstance(context).getReportReceiverDataList();
        if (adapter != null && reports != null) {
            adapter.notifyDataSetChanged();
        }

        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (YRecycleView) view.findViewById(R.id.load_more_listview);
        ffempty = view.findViewById(R.id.ff_empty);
        listView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ListAdapter();
        listView.setRefreshAndLoadMoreListener(this);
        listView.setEmptyView(ffempty);
        listView.setAdapter(adapter);
        listView.setRefreshing(true);



        // The list cached from the last list response is shown at once, before the network refresh
        // returns.
        String prescriptionData = OpenActionUtil.find(PatientConst.REPORT_LIST);

        Object obj = GSON.fromJson(prescriptionData, ListReportPOJO.class);

        if (obj instanceof ListReportPOJO) {
            ListReportPOJO result = (ListReportPOJO) obj;
            if (result.isResultSuccess()) {
                // This swaps in a new list object. The adapter reads the field on each call, so it
                // sees the new list without being set again.
                reports = result.getReports();
                adapter.notifyDataSetChanged();
                // A cached list shorter than the requested count means there is nothing more to
                // load.
                if(reports.size() < listCount){
                    listView.setNoMoreData(true);
                }

            }
        }
    }

    /**
     * Every method reads the outer field reports, never a copy of it.
     */
    class ListAdapter extends RecyclerView.Adapter{

        private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        @Override
        public int getItemCount() {
            return reports == null ? 0 : reports.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final Report report = reports.get(position);
            HolderRY holderRY = (HolderRY) holder;
            holderRY.imgHeadIcon.setImageResource(R.drawable.doctor_avatar_default);
            if (!TextUtils.isEmpty(report.getAvatar())){
                String url = "http://static-image.example" + report.getAvatar();
                OpenActionUtil.loadImage(ReportFragment.this, url, holderRY.imgHeadIcon,R.drawable.doctor_avatar_default);
            }
            holderRY.tvName.setText(report.getConName());

            long dueTime = report.getDueTime();
            Date date = new Date(dueTime);

            Calendar calendar = Calendar.getInstance();

            calendar.setTimeInMillis(dueTime);
            Date dueTimeSimple = calendar.getTime();
            // Due time is in epoch milliseconds, shown as a local yyyy-MM-dd date.
            holderRY.tvTime2.setText( dateFormat.format(dueTime) );


            if (report != null) {
                int state = reports.get(position).getRptStatus();
                // Status 0 means the doctor has not filled the report yet. Any other value is
                // shown as completed.
                if (state == 0) {
                    holderRY.tvTime.setText("待医生填写");
                } else {
                    holderRY.tvTime.setText("已完成");
                }
            }

            boolean hasRedPoint = false;
            if(receiverDataList != null){
                for (ReportReceiverData data : receiverDataList){
                    String cid = data.getCid();
                    // Red point cids are strings. rptId 123 matches the cid "123".
                    if(cid != null && cid.equals("" + report.getRptId())){
                        hasRedPoint = true;
                        break;
                    }
                }
            }



            if(hasRedPoint){
                holderRY.mTvRedPoint.setVisibility(View.VISIBLE);
            }else{
                // INVISIBLE keeps the badge's space, so rows stay aligned.
                holderRY.mTvRedPoint.setVisibility(View.INVISIBLE);
            }

            String jobTitle = report.getJobTitle();

            if (jobTitle == null) {
                jobTitle = "";
            }

            holderRY.tvJobTitle.setText(jobTitle);

            holderRY.itemV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is read again at click time, using the position captured at bind.
                    final Report report = reports.get(position);

                    if (report != null && report.getRptStatus() != 0) {
                        // Before opening, this clears the red points keyed by conId and by the
                        // current uid.
                        RedPointDBService.getInstance(context).delete("" + report.getConId());
                        RedPointDBService.getInstance(context).delete(String.valueOf(BaseCommonUtil.getUid()));


                        Intent it = new Intent(getActivity(), ReportPreviewActivityNew.class);
                        it.putExtra("reportFlag", true);
                        it.putExtra("rptId", report.getRptId());
                        it.putExtra("conId", report.getConId());
                        startActivity(it);
                    }
                    // Unfinished reports only show a toast and never open the preview.
                    if(report.getRptStatus()==0){
                        Toast("待医生填写完成,才能查看");
                    }
                }
            });

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new HolderRY(LayoutInflater.from(mActivity).inflate(R.layout.item_list_report_list,parent,false));
        }
    } //end adapter

    class HolderRY extends RecyclerView.ViewHolder{
        Report report;
        ImageView imgHeadIcon;
        TextView tvName;
        TextView tvTime;
        TextView tvJobTitle;
        TextView mTvRedPoint;
        TextView tvTime2;
        View itemV;

        public HolderRY(View itemView) {
            super(itemView);
            imgHeadIcon = (ImageView) itemView.findViewById(R.id.img_headicon);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);

            tvJobTitle = (TextView)itemView.findViewById(R.id.tv_job_title);
            mTvRedPoint = (TextView) itemView.findViewById(R.id.tv_red_point);
            tvTime2 = (TextView) itemView.findViewById(R.id.tv_time2);

            itemV = itemView;
        }
    }

    /**
     * Static, so it holds no implicit reference to the fragment. It reaches the fragment only
     * through the weak reference.
     */
    static class ReportResponseListener implements GWResponseListener {

        private WeakReference<ReportFragment> weakFragment;

        public ReportResponseListener(ReportFragment fragment){
            weakFragment = new WeakReference<>(fragment);
        }

        @Override
        public void errorResult(Serializable response, String GWTag, int requestTag, int resultTag) {
            // If the fragment has been collected, the response is dropped.
            if(weakFragment  == null || weakFragment.get() == null)
                return;
            ReportFragment fragment = weakFragment.get();
            fragment.hideLoadDialog();
            // Both spinners are stopped because either a refresh or a load-more may have started
            // the request.
            fragment.listView.setReFreshComplete();
            fragment.listView.setloadMoreComplete();
        }

        @Override
        public void successResult(Serializable response, String GWTag, int requestTag, int resultTag) {
            if(weakFragment  == null || weakFragment.get() == null)
                return;
            ReportFragment fragment = weakFragment.get();
            fragment.hideLoadDialog();
            if (GWTag.equals("api/report/1.0/list_report")) {
                if (response != null && response instanceof ListReportPOJO) {
                    // 缓存数据
                    KeyValueDBService.getInstance().put(PatientConst.REPORT_LIST, new Gson().toJson((ListReportPOJO) response));

                    ListReportPOJO result = (ListReportPOJO) response;
                    if (result.isResultSuccess()) {
                        // 20 means a refresh, so the list is replaced. A larger count means
                        // load-more, which appends, and an empty result marks that there is no
                        // more data.
                        if(fragment.listCount == 20){
                            fragment.reports.clear();
                            fragment.reports.addAll(result.getReports());
                        }else if(fragment.listCount > 20){
                            if (result.getReports() == null || result.getReports().size() == 0){
                                fragment.listView.setNoMoreData(true);
                            }else{
                                fragment.reports.addAll(result.getReports());
                                fragment.listView.setloadMoreComplete();
                            }
                        }
                        fragment.adapter.notifyDataSetChanged();
                        fragment.listView.setReFreshComplete();



                        // When no reports remain, every red point row is deleted.
                        if(fragment.reports == null || fragment.reports.size() <= 0){
                            RedPointDBService.getInstance(fragment.mActivity.getApplicationContext()).deleteAll();
                        }
                    }

                }

            }
        }
    }

}
