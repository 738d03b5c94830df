/*
 * Shows the patient's list of reports, first from a JSON copy cached under "report_list" and then
 * from the network, and each network reply refreshes that cache. Each list request asks ReportAPI
 * for listCount reports and replaces the whole list with the reply, so paging works by growing
 * listCount rather than by appending pages. A row shows a red dot when RedPointDBService holds a
 * receiver entry whose cid equals the report id. Opening a report or getting an empty list removes
 * red-point entries. Tapping a finished report opens ReportPreviewActivityNew with its ids, while
 * an unfinished one only shows a notice.
 */
package com.ixrelor.area_patient.area_clinic;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.google.gson.Gson;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysopenframework.ImageLoadManager;
import com.welletix.jkysopenframework.KeyValueDBService;
import com.ixrelor.area_doctor.area_outPatient.ReportAPI;
import com.welletix.model.Report;
import com.welletix.area_patient.entity.ReportReceiverData;
import com.ixrelor.base.BaseFragment;
import com.ixrelor.database.RedPointDBService;
import com.ixrelor.widget.LoadMoreListView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ReportFragment extends BaseFragment implements AdapterView.OnItemClickListener, LoadMoreListView.OnLoadMoreListener{

    private LoadMoreListView listView;
    private ListAdapter adapter;
    /**
     * Shared by the adapter, the click handler and both loaders; it is null until a cached or
     * fetched list succeeds, and the adapter treats null as zero rows.
     */
    private List<Report> reports;
    /**
     * Amount added to listCount on each load-more, so the requested size goes 20, 30, 40 and so
     * on.
     */
    private int loadStep = 10;
    /**
     * Number of reports asked for in every request; a reply shorter than this means the server has
     * no more.
     */
    private int listCount = 20;
    private TextView tvNoContent;
    /**
     * Red-point receiver entries, reloaded in onResume and matched against report ids when rows
     * are drawn.
     */
    private List<ReportReceiverData> rrds;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list request is sent here, while onViewCreated shows the cached copy if there is
        // one.
        ReportAPI.getInstance(context).listReport(this, listCount);
        return inflater.inflate(R.layout.load_more_listview, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (LoadMoreListView) view.findViewById(R.id.load_more_listview);

        tvNoContent = (TextView) view.findViewById(R.id.no_content);

        adapter= new ListAdapter();
        listView.setAdapter(adapter);
        listView.setStateOriginal();
        listView.setOnItemClickListener(this);
        listView.setOnLoadMoreListener(this);

        // Reading the cached reply lets the list appear before the network answers.
        String reportjosn = KeyValueDBService.getInstance().findValue("report_list");
        // With nothing cached, Gson parses the null string to null, so the instanceof check below
        // skips the whole block.
        Object obj = GSON.fromJson(reportjosn, ListReportPOJO.class);

        // 分解缓存的报告列表数据
        if (obj instanceof ListReportPOJO) {
            ListReportPOJO pojo = (ListReportPOJO) obj;
            if (pojo.isResultSuccess()) {
                reports = pojo.getReports();
                adapter.notifyDataSetChanged();
                if (reports != null && reports.size() > 0) {
                    tvNoContent.setVisibility(View.GONE);
                } else {
                    tvNoContent.setVisibility(View.VISIBLE);
                }

                // Example: with listCount 20, a cached list of 14 reports sets the footer to no
                // more data, while exactly 20 leaves load-more enabled.
                if (reports == null || reports.size() < listCount) {
                    listView.setStateNoMoreData();
                } else {
                    listView.setStateOriginal();
                }
            }
        }
    }

    @Override
    public void onResume() {
        // Reloaded on each resume so that rows drop red dots deleted while a report was open; the
        // adapter is refreshed only once a list exists.
        rrds = RedPointDBService.getInstance(context).getReportReceiverDataList();
        if (adapter != null && reports != null) {
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    public void onResponse(Object response, String taskId, boolean rawData) {
        hideLoadDialog();
        super.onResponse(response, taskId, rawData);
        if (response != null && response instanceof ListReportPOJO) {
            // Every list reply is cached, whether or not it reports success, and onViewCreated
            // reads it back next time.
            KeyValueDBService.getInstance().put("report_list", new Gson().toJson((ListReportPOJO) response));
            ListReportPOJO pojo = (ListReportPOJO) response;
            if (pojo.isResultSuccess()) {
                reports = pojo.getReports();
                adapter.notifyDataSetChanged();
                if (reports != null && reports.size() > 0) {
                    tvNoContent.setVisibility(View.GONE);
                } else {
                    tvNoContent.setVisibility(View.VISIBLE);
                    // 没有报告时清除全部红点缓存
                    RedPointDBService.getInstance(getActivity().getApplicationContext()).deleteAll();
                }
                // Same rule as for the cached list, but the footer is also hidden; for example, 27
                // reports returned for a request of 30 ends paging.
                if (reports == null || reports.size() < listCount) {
                    listView.setStateNoMoreData();
                    listView.setFooterVisibel(false);
                } else {
                    listView.setStateOriginal();
                }
            }


        } else if (response instanceof ReportPOJO) {
            // A single-report reply opens the preview with the whole ReportPOJO, which the preview
            // reads instead of fetching again.
            ReportPOJO pojo = (ReportPOJO) response;
            if (pojo.isResultSuccess()) {
                Intent intent = new Intent(getActivity(), ReportPreviewActivityNew.class);
                intent.putExtra("reportFlag", true);
                intent.putExtra("reportPOJO", pojo);
                startActivity(intent);
            }
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again refetches with the current listCount, so reports already
        // paged in stay loaded.
        if (!hidden) {
            ReportAPI.getInstance(context).listReport(this, listCount);
        }
    }

    @Override
    public void onLoadMore() {
        // Example: the first load-more turns 20 into 30 and refetches all 30 reports, and
        // onResponse then replaces the list.
        listCount = listCount + loadStep;
        ReportAPI.getInstance(context).listReport(this, listCount);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        Report report = reports.get(position);
        // Status 0 means the doctor has not finished the report; only other statuses open it.
        boolean flag = report != null && report.getRptStatus() != 0;
        if (flag) {
            // Red-point entries are keyed by id strings: here the report's conId, then the current
            // user's uid.
            RedPointDBService.getInstance(context).delete(report.getConId()+"");
            // 清除当前用户的红点缓存
            RedPointDBService.getInstance(context).delete(String.valueOf(BaseCommonUtil.getUid()));

            Intent intent = new Intent(getActivity(), ReportPreviewActivityNew.class);
            intent.putExtra("reportFlag", true);
            // The preview uses rptId to fetch the report and deletes red-point entries for both
            // ids.
            intent.putExtra("rptId", report.getRptId());
            intent.putExtra("conId", report.getConId());
            startActivity(intent);
        }

        if (report.getRptStatus() == 0) {
            Toast("待医生填写完成,才能查看");
        }
    }


    class ListAdapter extends BaseAdapter {
        /**
         * Created once per adapter and reused for every row; format takes the dueTime millisecond
         * value directly as a Number.
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        @Override
        public int getCount() {
            // A null list shows as empty rather than failing.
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
        public View getView(int position, View converView, ViewGroup arg2) {
            Holder holder;
            if (converView == null) {
                // Views are looked up once for each new row and kept in a Holder tag, and recycled
                // rows reuse them.
                converView = getActivity().getLayoutInflater().inflate(R.layout.item_list_report_list, null);
                holder = new Holder();
                holder.imgHeadIcon = (ImageView) converView.findViewById(R.id.img_headicon);
                holder.tvName = (TextView) converView.findViewById(R.id.tv_name);
                holder.tvTime = (TextView) converView.findViewById(R.id.tv_time);
                holder.tvJobTitle = (TextView) converView.findViewById(R.id.tv_job_title);
                holder.mTvRedPoint = (TextView) converView.findViewById(R.id.tv_red_point);
                holder.tvTime2 = (TextView) converView.findViewById(R.id.tv_time2);
                converView.setTag(holder);
            } else {
                holder = (Holder) converView.getTag();
            }

            Report report = reports.get(position);
            holder.report = report;

            // Reset first so that a recycled row does not keep the previous report's avatar while
            // the new one loads, or when the report has none.
            holder.imgHeadIcon.setImageResource(R.drawable.doctor_avatar_default);

            if (!TextUtils.isEmpty(report.getAvatar())) {
                String url = "http://static-image.example" + report.getAvatar();
                ImageLoadManager.loadImageByDefaultImage(url, holder.imgHeadIcon, R.drawable.doctor_avatar_default);
            }

            holder.tvName.setText(report.getConName());
            long timestamp = report.getDueTime();
            new Date(timestamp);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timestamp);
            calendar.getTime();

            // The due time is shown as a date only, in yyyy-MM-dd form with the default locale.
            holder.tvTime2.setText(dateFormat.format(timestamp));

            if (report != null) {
                // Status 0 shows the pending text, and any other status shows the completed text.
                if (reports.get(position).getRptStatus() == 0) {
                    holder.tvTime.setText("待医生填写");
                } else {
                    holder.tvTime.setText("已完成");
                }
            }

            // The red dot shows when any receiver entry's cid equals the report id as a string,
            // e.g. cid "1057" for rptId 1057; null cids are skipped.
            boolean flag = false;
            if (rrds != null) {
                for (ReportReceiverData rrd : rrds) {
                    String cid = rrd.getCid();
                    if (cid != null) {
                        if (cid.equals(report.getRptId() + "")) {
                            flag = true;
                            break;
                        }
                    }
                }
            }

            if (flag) {
                holder.mTvRedPoint.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the row layout the same with or without the
                // dot.
                holder.mTvRedPoint.setVisibility(View.INVISIBLE);
            }

            String jobTitle = report.getJobTitle();
            if (jobTitle == null) {
                jobTitle = "";
            }
            holder.tvJobTitle.setText(jobTitle);

            return converView;
        }

    }

    /**
     * Row view cache stored as each convertView's tag, together with the report last bound to it.
     */
    class Holder {
        Report report;
        ImageView imgHeadIcon;
        TextView tvName;
        TextView tvTime;
        TextView tvTime2;
        TextView tvJobTitle;
        TextView mTvRedPoint;
    }

}
