/*
 * Shows a paged list of weight records with time of day and the pre-pregnancy weight, grouped
 * under date headers, and each row can be swiped open to delete it. The add button and the
 * pre-pregnancy row open the same input screen, and the request code tells them apart. When a
 * current-weight result comes back carrying tip data, a dialog is shown with an icon chosen by a
 * number. The right title button opens a web page in an activity that is loaded by class name at
 * run time. Paging, delete and response handling follow the same path as the blood pressure list,
 * through a weakly held MedicalLisImp.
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
import android.widget.Button;
import android.widget.TextView;

import com.welletix.jkysbase.ZernToast;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyslog.LogController;
import com.welletix.jkyswidget.MyRecycleView.YRecycleView;
import com.welletix.jkyswidget.SwipeMenuView;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.medical_service.R;
import com.welletix.sailerxwalkview.action.LanvavioActionHandler;
import com.dorsafen.event.IndexTipCompleteEvent;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.result.GestationWeightData;
import com.dorsafen.result.WeightToastData;
import com.dorsafen.tool.BaseShowResultDialog;
import com.dorsafen.tool.GestationDialog;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;


public class GestationNoteWeightActivity extends BaseSetMainContentViewActivity implements YRecycleView.OnRefreshAndLoadMoreListener {

    /**
     * Both constants serve as the "type" extra and the request code, so onActivityResult can tell
     * which input screen returned.
     */
    public static final int WEIGHT_TYPE_BEFORE = 1001;  //孕前体重
    public static final int WEIGHT_TYPE_NOW = 1002;     //体重

    private View emptyView;
    private YRecycleView recycleView;
    private Button gestation_note_weight_add;
    private GesWeightAdapter adapter;
    /**
     * Zero-based page index; the success handler replaces datas at 0 and appends otherwise, and
     * the error handler rolls it back after a failed load-more.
     */
    private int page = 0;
    /**
     * Its value selects weight records in delete requests; the list query does not use it.
     */
    private String attrBloodPressure = "weight";
    /**
     * Includes the time, so formatted values split on the space into a date part and a time part;
     * only the date part is compared between rows.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private MedicalLisImp medicalLisImp;
    private List<GestationWeightData.ListEntity> datas = new ArrayList<>();
    /**
     * Rewritten with the pre-pregnancy weight from every list response, later pages included.
     */
    private TextView preWeightTv;
    /**
     * Created in initView and dismissed in onDestroy, so the dialog does not outlive the activity.
     */
    private BaseShowResultDialog indexTipDialog;


    private void initData() {
        adapter = new GesWeightAdapter();
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(adapter);
        medicalLisImp = new MedicalLisImp(this);
    }


    private void initEvent() {
        // Both clicks are routed to this activity's onClick.
        gestation_note_weight_add.setOnClickListener(this);
        getRightView("方案指导").setOnClickListener(this);
    }

    /**
     * Must run after setMainContentView, because it finds views in that layout; it also registers
     * the pre-pregnancy row and builds the tip dialog.
     */
    private void initView() {
        gestation_note_weight_add = (Button) findViewById(R.id.gestation_note_weight_add);
        preWeightTv = (TextView) findViewById(R.id.gestation_note_preWeight_tv);
        recycleView = (YRecycleView) findViewById(R.id.gestation_note_weight_lv);
        findViewById(R.id.gestation_before_rl).setOnClickListener(this);
        recycleView.setRefreshAndLoadMoreListener(this);
        emptyView = findViewById(R.id.ges_empty_view);
        recycleView.setEmptyView(emptyView);
        indexTipDialog = new GestationDialog(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only current-weight results that carry a WeightToastData extra show a tip; pre-pregnancy
        // results are ignored here.
        if (requestCode == WEIGHT_TYPE_NOW && data != null && data.getSerializableExtra("weightResult") != null && data.getSerializableExtra("weightResult") instanceof WeightToastData) {
            WeightToastData weightToastData = (WeightToastData) data.getSerializableExtra("weightResult");
            IndexTipCompleteEvent indexTipCompleteEvent = new IndexTipCompleteEvent();
            indexTipCompleteEvent.setTitle(weightToastData.getTitle());
            indexTipCompleteEvent.setTips(weightToastData.getTips());
            indexTipCompleteEvent.setDesc(weightToastData.getMsg());
            // iconNum 1, 2 and 3 map to the low, good and high drawables; a null value falls back
            // to the low icon, and any other number leaves the image unset.
            if (weightToastData.getIconNum() != null) {
                switch (weightToastData.getIconNum()) {
                    case 1:
                        indexTipCompleteEvent.setImgResId(R.drawable.weight_icon_low);
                        break;
                    case 2:
                        indexTipCompleteEvent.setImgResId(R.drawable.weight_icon_good);
                        break;
                    case 3:
                        indexTipCompleteEvent.setImgResId(R.drawable.weight_icon_hogh);
                        break;
                }
            } else {
                indexTipCompleteEvent.setImgResId(R.drawable.weight_icon_low);
            }
            // Shows the title, tips, message and icon gathered above.
            indexTipDialog.show(indexTipCompleteEvent);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // One Intent serves both input branches, and each sets its own target and type.
        Intent intent = new Intent();
        int id = v.getId();
        if (id == R.id.btn_right_tv) {
            try {
                // The class is looked up by name at run time; if it cannot be found, the stack
                // trace is printed and nothing opens.
                Intent it = new Intent(this, Class.forName("com.welletix.area_patient.area_home.BannerActivity"));
                it.putExtra(LanvavioActionHandler.PageToUrl, "https://static.app-vendor.example/html4app/build/renshentizhong/index.html");
                startActivity(it);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.gestation_note_weight_add) {
            intent.setClass(this, GestationInputWeightActivity.class);
            intent.putExtra("type", WEIGHT_TYPE_NOW);
            // The request code equals the type, so the result comes back tagged with the kind of
            // weight entered.
            startActivityForResult(intent, WEIGHT_TYPE_NOW);
        } else if (id == R.id.gestation_before_rl) {
            intent.setClass(this, GestationInputWeightActivity.class);
            intent.putExtra("type", WEIGHT_TYPE_BEFORE);
            startActivityForResult(intent, WEIGHT_TYPE_BEFORE);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("记体重");
        setMainContentView(R.layout.activity_gestation_note_weight);
        // Clears the window background drawable.
        getWindow().setBackgroundDrawable(null);
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against a dialog that was never created.
        if (indexTipDialog != null)
            indexTipDialog.dismiss();
    }


    @Override
    public void onLoadMore() {
        // Advanced before the request; errorResult steps it back after a failure, e.g. 1 becomes 2
        // and returns to 1.
        page++;
        MedicalApiManager.getInstance().queryGestationWeight(medicalLisImp, page);
    }

    @Override
    public void onRefresh() {
        page = 0;
        // Asks explicitly for page 0, so the success handler replaces the list.
        MedicalApiManager.getInstance().queryGestationWeight(medicalLisImp, page);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs the page view on every resume, not only on first creation.
        LogController.insertLog("page-medical-weight");

        // Puts the list into its refreshing state each time the screen resumes, including on
        // return from the input screen.
        recycleView.setRefreshing(true);
    }


    public static class WeightVH extends RecyclerView.ViewHolder {
        View divider;
        View middleDivider;
        TextView date;
        TextView time;
        TextView delete;
        TextView weight;
        SwipeMenuView swipeMenuView;

        public WeightVH(View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.divider);
            middleDivider = itemView.findViewById(R.id.middle_divider);
            date = (TextView) itemView.findViewById(R.id.date);
            delete = (TextView) itemView.findViewById(R.id.delete);
            swipeMenuView = (SwipeMenuView) itemView.findViewById(R.id.swipe_menu_view);
            time = (TextView) itemView.findViewById(R.id.history_time);
            weight = (TextView) itemView.findViewById(R.id.history_weight);
        }
    }

    /**
     * Reads the datas field on every call, so a list reassigned in the success handler shows after
     * notifyDataSetChanged.
     */
    class GesWeightAdapter extends RecyclerView.Adapter {
        @Override
        public int getItemCount() {
            return datas.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            final GestationWeightData.ListEntity laterData = datas.get(position);
            WeightVH weightVH = ((WeightVH) holder);
            // Swipe options are set on every bind because holders are recycled.
            weightVH.swipeMenuView.setIos(false).setLeftSwipe(true);
            if (position == 0) {
                weightVH.date.setVisibility(View.VISIBLE);
                weightVH.divider.setVisibility(View.GONE);
                weightVH.middleDivider.setVisibility(View.VISIBLE);
                // Splitting on the space puts the date part into the header, while the time text
                // comes from getHHTime and not from the split.
                String dateString = simpleDateFormat.format(laterData.getRecord_at());
                String strs[] = dateString.split(" ");
                if (strs.length > 1) {
                    weightVH.date.setText(strs[0]);
                    weightVH.time.setText(laterData.getHHTime());
                }
                // String concatenation keeps setText from treating the value as a resource id.
                weightVH.weight.setText(laterData.getValue() + "");
            } else if (position > 0) {
                // Show the date header only when the day differs from the previous item
                GestationWeightData.ListEntity earlierData = datas.get(position - 1);
                String lateDate = simpleDateFormat.format(laterData.getRecord_at());
                String earlierDate = simpleDateFormat.format(earlierData.getRecord_at());
                String strs[] = lateDate.split(" ");
                String earlierStrs[] = earlierDate.split(" ");
                // The pattern always contains one space, so both splits give two parts and this
                // check passes for formatted dates.
                if (strs.length > 1 && earlierStrs.length > 1) {
                    if (strs[0].equals(earlierStrs[0])) {
                        weightVH.date.setVisibility(View.GONE);
                        weightVH.divider.setVisibility(View.GONE);
                        weightVH.middleDivider.setVisibility(View.GONE);
                        // The text is set even while the header is hidden, so it is correct if a
                        // later bind makes the header visible again.
                        weightVH.date.setText(strs[0]);
                        weightVH.time.setText(laterData.getHHTime());
                        weightVH.weight.setText(laterData.getValue() + "");
                    } else {
                        weightVH.date.setVisibility(View.VISIBLE);
                        weightVH.divider.setVisibility(View.VISIBLE);
                        weightVH.middleDivider.setVisibility(View.VISIBLE);
                        weightVH.date.setText(strs[0]);
                        weightVH.time.setText(laterData.getHHTime());
                        weightVH.weight.setText(laterData.getValue() + "");
                    }
                }

            }

            // Rebuilt on each bind so that it captures the record of the row now shown.
            weightVH.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each delete gets its own listener holding the record id, which its success
                    // callback removes from datas.
                    MedicalLisImp delLisImp = new MedicalLisImp(GestationNoteWeightActivity.this);
                    // The id is stored before the request so the success callback removes the
                    // right record.
                    delLisImp.delId = laterData.getId();
                    // Shown before the delete request; either callback hides it.
                    showLoadDialog();
                    MedicalApiManager.getInstance().delMedicalInfo(delLisImp, attrBloodPressure, laterData.getId());
                }
            });


        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false, so RecyclerView attaches the row itself.
            return new WeightVH(LayoutInflater.from(context).inflate(R.layout.gestation_note_weight_lv_item, parent, false));
        }
    }


    /**
     * Handles both list-query and delete responses, telling them apart by apiName. The weak
     * reference stops a pending request from keeping a closed activity alive.
     */
    static class MedicalLisImp implements GWResponseListener {

        private WeakReference<GestationNoteWeightActivity> activityWR;
        /**
         * Id of the record whose delete this listener answers; unused by the list listener.
         */
        private int delId;

        public MedicalLisImp(GestationNoteWeightActivity act) {
            activityWR = new WeakReference<GestationNoteWeightActivity>(act);
        }

        @Override
        public void errorResult(Serializable gwResult, String apiName, int httpCode, int gwReason) {
            // The callback does nothing once the activity has been collected.
            if (activityWR == null || activityWR.get() == null) {
                return;
            }
            GestationNoteWeightActivity act = activityWR.get();
            act.hideLoadDialog();
            // Only list-query failures touch paging state; a failed delete just hides the dialog.
            if (apiName.equals("api/user/1.0/md_get_gestation_weight_list")) {
                if (act.page == 0) {
                    act.recycleView.setReFreshComplete();
                } else {
                    // Undoes the increment from onLoadMore, so a retry asks for the same page.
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
            GestationNoteWeightActivity act = activityWR.get();
            act.hideLoadDialog();
            if (apiName.equals("api/user/1.0/md_get_gestation_weight_list")) {
                // The result is cast straight to GestationWeightData and read, with no null
                // fallback like the blood pressure list has.
                GestationWeightData gestationWeightData = (GestationWeightData) gwResult;
                List<GestationWeightData.ListEntity> dataList = gestationWeightData.getList();
                act.preWeightTv.setText(gestationWeightData.getPreconceptionWeight() + " Kg");
                if (act.page == 0) {
                    // A first page replaces the whole list.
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
                // The adapter is notified, then the refresh indicator is stopped after every
                // successful list response.
                act.adapter.notifyDataSetChanged();
                act.recycleView.setReFreshComplete();
            } else if (apiName.equals("api/user/1.0/md_user_record_del")) {
                // A toast confirms the delete before the row is removed.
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
