/*
 * Shows a paged list of blood pressure records, and each row can be swiped open to delete it. Rows
 * from the same day share one date header. onRefresh and onLoadMore send queries through the
 * shared MedicalLisImp, which holds the activity weakly. On success it replaces or extends datas,
 * and on failure it undoes the page step. Each delete click builds its own MedicalLisImp carrying
 * the record id, and its success callback removes that id from datas before the adapter is
 * notified.
 */
package com.dorsafen.activity.diagnose.gestation;

import com.welletix.medical_service.R;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welletix.jkysbase.GsonUtil;
import com.welletix.jkysbase.ZernToast;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyslog.LogController;
import com.welletix.jkyswidget.MyRecycleView.YRecycleView;
import com.welletix.jkyswidget.SwipeMenuView;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.medical_service.R;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.result.BaseMedicalInfoDLData;
import com.dorsafen.result.BloodPressureDLData;
import com.dorsafen.result.SimpleDynamicGW;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;


public class GestationNoteBloodPressureActivity extends BaseSetMainContentViewActivity implements YRecycleView.OnRefreshAndLoadMoreListener {


    private YRecycleView recycleView;
    /**
     * Used both to print the date header and to compare rows by day, so records with the same
     * calendar day format to equal strings and share one header.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private ArrayList<BloodPressureDLData> datas = new ArrayList<BloodPressureDLData>();
    /**
     * Selects blood pressure records in both the list query and the delete request.
     */
    private String attrBloodPressure = "blood_pressure";
    private MedicalLisImp medicalLisImp;
    private GesBloodPressureAdapter adapter;
    /**
     * Zero-based page index; the success handler replaces datas when it is 0 and appends
     * otherwise, and the error handler rolls it back after a failed load-more.
     */
    private int page = 0;
    private View emptyView;


    /**
     * Creates one list listener that every page query reuses; it needs recycleView, so it must run
     * after initView.
     */
    private void initData() {
        adapter = new GesBloodPressureAdapter();
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(adapter);
        medicalLisImp = new MedicalLisImp(this);
    }


    private void initEvent() {
        findViewById(R.id.gestation_note_blood_pressure_add).setOnClickListener(this);
    }

    /**
     * Looks up views from the content layout, so it only works after setMainContentView has run.
     */
    private void initView() {
        recycleView = (YRecycleView) findViewById(R.id.gestation_note_blood_pressure_lv);
        recycleView.setRefreshAndLoadMoreListener(this);
        emptyView = findViewById(R.id.ges_empty_view);
        recycleView.setEmptyView(emptyView);
    }

    @Override
    public void onClick(View v) {
        // Lets the base activity handle its own views before this screen checks for the add
        // button.
        super.onClick(v);
        if (v.getId() == R.id.gestation_note_blood_pressure_add) {
            startActivity(new Intent(this, GestationInputBloodPressureActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must be set before initView finds views, and initView must run
        // before initData uses recycleView.
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.health_note_blood_pressure));
        setMainContentView(R.layout.activity_gestation_note_blood_pressure);
        initView();
        initEvent();
        initData();

        LogController.insertLog("page-medical-bloodpressure");

    }


    @Override
    public void onLoadMore() {
        // The page is advanced before the request; if it fails, errorResult steps it back, e.g. 2
        // becomes 3 and returns to 2.
        page++;
        MedicalApiManager.getInstance().queryMedicalInfoDatas(medicalLisImp, attrBloodPressure, page);
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes the success handler replace datas instead of appending to it.
        page = 0;
        MedicalApiManager.getInstance().queryMedicalInfoDatas(medicalLisImp, attrBloodPressure);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Puts the list into its refreshing state on every resume, including on return from the
        // input screen.
        recycleView.setRefreshing(true);
    }


    public static class BloodPressureVH extends RecyclerView.ViewHolder {
        View divider;
        View middleDivider;
        TextView date;
        TextView systolic_pressure;
        TextView diastolic_pressure;
        TextView delete;
        SwipeMenuView swipeMenuView;

        public BloodPressureVH(View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.divider);
            middleDivider = itemView.findViewById(R.id.middle_divider);
            date = (TextView) itemView.findViewById(R.id.date);
            systolic_pressure = (TextView) itemView.findViewById(R.id.systolic_pressure);
            diastolic_pressure = (TextView) itemView.findViewById(R.id.diastolic_pressure);
            delete = (TextView) itemView.findViewById(R.id.delete);
            swipeMenuView = (SwipeMenuView) itemView.findViewById(R.id.swipe_menu_view);
        }
    }


    /**
     * Reads the activity's datas field on every call, so a list reassigned by the success handler
     * shows after notifyDataSetChanged.
     */
    class GesBloodPressureAdapter extends RecyclerView.Adapter {
        @Override
        public int getItemCount() {
            return datas.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            final BloodPressureDLData laterData = datas.get(position);
            BloodPressureVH bloodPressureVH = ((BloodPressureVH) holder);
            // Swipe options are set on every bind because holders are recycled between rows.
            bloodPressureVH.swipeMenuView.setIos(false).setLeftSwipe(true);
            // The first row always shows its date and has no top divider.
            if (position == 0) {
                bloodPressureVH.date.setVisibility(View.VISIBLE);
                bloodPressureVH.divider.setVisibility(View.GONE);
                bloodPressureVH.middleDivider.setVisibility(View.VISIBLE);
                bloodPressureVH.date.setText(simpleDateFormat.format(laterData.getRecord_at()));
                // The numbers are turned into strings, because setText with an int would be read
                // as a string resource id.
                bloodPressureVH.diastolic_pressure.setText(laterData.getDbp() + "");
                bloodPressureVH.systolic_pressure.setText(laterData.getSbp() + "");
            } else if (position > 0) {
                // Show the date header only when the day differs from the previous item
                BaseMedicalInfoDLData earlierData = datas.get(position - 1);
                String lateDate = simpleDateFormat.format(laterData.getRecord_at());
                String earlierDate = simpleDateFormat.format(earlierData.getRecord_at());
                // Same day as the row above: the header and both dividers are hidden, so the row
                // sits under the earlier row's header.
                if (lateDate.equals(earlierDate)) {
                    bloodPressureVH.date.setVisibility(View.GONE);
                    bloodPressureVH.divider.setVisibility(View.GONE);
                    bloodPressureVH.middleDivider.setVisibility(View.GONE);
                    bloodPressureVH.diastolic_pressure.setText(laterData.getDbp() + "");
                    bloodPressureVH.systolic_pressure.setText(laterData.getSbp() + "");
                } else {
                    bloodPressureVH.date.setVisibility(View.VISIBLE);
                    bloodPressureVH.divider.setVisibility(View.VISIBLE);
                    bloodPressureVH.middleDivider.setVisibility(View.VISIBLE);
                    bloodPressureVH.date.setText(simpleDateFormat.format(laterData.getRecord_at()));
                    bloodPressureVH.diastolic_pressure.setText(laterData.getDbp() + "");
                    bloodPressureVH.systolic_pressure.setText(laterData.getSbp() + "");
                }
            }

            // The listener is rebuilt on each bind so that it captures this row's record and not
            // one from an earlier binding of the holder.
            bloodPressureVH.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each delete gets its own listener holding the record id, which its success
                    // callback removes from datas.
                    MedicalLisImp delLisImp = new MedicalLisImp(GestationNoteBloodPressureActivity.this);
                    // The id is stored before the request so the success callback knows which
                    // record to drop.
                    delLisImp.delId = laterData.getId();
                    MedicalApiManager.getInstance().delMedicalInfo(delLisImp, attrBloodPressure, laterData.getId());
                }
            });


        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against parent with attachToRoot false, so that RecyclerView attaches the
            // row itself.
            return new BloodPressureVH(LayoutInflater.from(context).inflate(R.layout.gestation_note_blood_pressure_lv_item, parent, false));
        }
    }


    /**
     * Handles both list-query and delete responses, telling them apart by apiName. The weak
     * reference stops a pending request from keeping a closed activity alive.
     */
    static class MedicalLisImp implements GWResponseListener {

        private WeakReference<GestationNoteBloodPressureActivity> activityWR;
        /**
         * Id of the record whose delete this listener answers; unused by the list listener.
         */
        private int delId;

        public MedicalLisImp(GestationNoteBloodPressureActivity act) {
            activityWR = new WeakReference<GestationNoteBloodPressureActivity>(act);
        }

        @Override
        public void errorResult(Serializable gwResult, String apiName, int httpCode, int gwReason) {
            // The callback does nothing once the activity has been collected.
            if (activityWR == null || activityWR.get() == null) {
                return;
            }
            GestationNoteBloodPressureActivity act = activityWR.get();
            act.hideLoadDialog();
            // Only list-query failures touch paging state; a failed delete just hides the dialog.
            if (apiName.equals("api/user/1.0/md_user_get_simple_dynamic")) {
                if (act.page == 0) {
                    act.recycleView.setReFreshComplete();
                } else {
                    // Undoes the increment from onLoadMore, so the next load-more asks for the
                    // same page again.
                    act.page--;
                    act.recycleView.setloadMoreComplete();
                }
            }
        }

        @Override
        public void successResult(Serializable gwResult, String apiName, int httpCode, int gwReason) {
            if (activityWR == null || activityWR.get() == null) {
                return;
            }
            GestationNoteBloodPressureActivity act = activityWR.get();
            act.hideLoadDialog();
            if (apiName.equals("api/user/1.0/md_user_get_simple_dynamic")) {
                SimpleDynamicGW simpleDynamicGW = (SimpleDynamicGW) gwResult;
                // A null result becomes an empty JSON array. Otherwise the raw list is serialized
                // and parsed back, turning its elements into BloodPressureDLData.
                String gsonString = simpleDynamicGW == null ? "[]" : new Gson().toJson(simpleDynamicGW.getList());
                ArrayList<BloodPressureDLData> dataList = GsonUtil.getCommonGson().fromJson(gsonString, new TypeToken<ArrayList<BloodPressureDLData>>() {
                }.getType());
                if (act.page == 0) {
                    // A first page replaces the whole list, dropping any rows loaded before.
                    act.datas = dataList;
                } else {
                    if (dataList == null || dataList.size() == 0) {
                        // An empty later page marks the end of the data.
                        act.recycleView.setNoMoreData(true);
                    } else {
                        act.recycleView.setloadMoreComplete();
                        act.datas.addAll(dataList);
                    }
                }
                // The adapter is notified before the refresh indicator is stopped.
                act.adapter.notifyDataSetChanged();
                act.recycleView.setReFreshComplete();
            } else if (apiName.equals("api/user/1.0/md_user_record_del")) {
                ZernToast.showToast(act, "删除成功");
                // Removes by record id, since other deletes or a refresh may have moved the row.
                for (int i = act.datas.size() - 1; i >= 0; i--) {
                    // The loop runs backward, so removing index i does not shift the lower indices
                    // still to be checked; every row with that id is removed.
                    if (act.datas.get(i).getId() == delId) {
                        act.datas.remove(i);
                    }
                }
                act.adapter.notifyDataSetChanged();
            }
        }
    }
}
