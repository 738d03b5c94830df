/*
 * Shows the user's medication plans. The drugs of plans with status 1 fill the current list and
 * the edit fields, and every other plan goes to the history list. onCreate requests
 * getMedicalPlanList through a static, weakly held listener. A non-empty result goes to
 * ModifyAsyncTask, which splits it in the background and publishes it on the main thread. An empty
 * result clears both lists and, while isFirstIn is set, opens the add screen. Every launch of
 * NewMedicationRegimenActivity uses EDITMEDICALCODE; the result code tells onActivityResult
 * whether to reload or finish. refreshViewByResult must follow any list change so section
 * visibility matches adapter counts.
 */
package com.dorsafen.activity.medication;

import com.welletix.medical_service.R;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.SpUtil;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyslog.LogController;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.medical_service.R;
import com.dorsafen.adapter.MedicalHistoryAdapter;
import com.dorsafen.adapter.MedicalRecordAdapter;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.result.MedicalPlanListData;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 功能描述:药物方案记录
 */
public class MedicalRegimenRecordsActivity extends BaseSetMainContentViewActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
    /**
     * Stays true until the first success that returns at least one plan. Until then, each empty
     * result opens the add screen again, including the reload that follows an edit.
     */
    private boolean isFirstIn = true;
    private View current_list_line;
    private LinearLayout current_eidt_layout;
    private LinearLayout current_list_layout;
    private LinearLayout history_layout;
    private View history_layout_line;

    /**
     * This field, mark and currenEditId are copied in doInBackground from the status 1 plan. The
     * edit button then passes them to the editor.
     */
    private long currentDrugStartTime;
    private String mark="";

    /**
     * Used both as the request code for every editor launch and as the result code that triggers a
     * reload.
     */
    public static final int EDITMEDICALCODE = 10;
    /**
     * A returned result code with this value closes this screen as well.
     */
    public static final int FIRSTINRESULTCODE = 11;
    private List<MedicalPlanListData.MedicationPlanListEntity> historysPlanList;
    /**
     * This is an ArrayList because putParcelableArrayListExtra only takes ArrayList. The adapter
     * holds this instance, so it is only cleared and filled in place.
     */
    private ArrayList<MedicalPlanListData.MedicationPlanListEntity.DrugPlanListEntity> currentPlanList; //当前用药方案
    private int currenEditId; //当前编辑
    private MedicalHistoryAdapter historyAdapter;
    private MedicalRecordAdapter mMedicalRecordAdapter;

    static class MedicalListenerImpl implements GWResponseListener {

        private WeakReference<MedicalRegimenRecordsActivity> activityWR;

        public MedicalListenerImpl(MedicalRegimenRecordsActivity activity) {
            activityWR = new WeakReference<MedicalRegimenRecordsActivity>(activity);
        }

        @Override
        public void errorResult(Serializable result, String info, int errorStatus, int statuCode) {
            MedicalRegimenRecordsActivity activity;
            if (activityWR != null && activityWR.get() != null) {
                activity = activityWR.get();
                activity.hideLoadDialog();
            }
        }

        @Override
        public void successResult(Serializable result, String info, int successStatu, int statuCode) {
            MedicalRegimenRecordsActivity activity ;
            if( activityWR != null && activityWR.get() != null ){
                activity = activityWR.get();

                // A null result hides the dialog and refreshes visibility, but leaves both lists
                // as they were from any earlier load.
                MedicalPlanListData medicalPlanListData = null;
                if( result != null ){
                    medicalPlanListData = (MedicalPlanListData)result;
                }else {
                    activity.hideLoadDialog();
                    activity.refreshViewByResult();
                    return;
                }
                List<MedicalPlanListData.MedicationPlanListEntity> tempPlanList = medicalPlanListData.getMedicationPlanList();

                // A null or empty plan list clears both lists and notifies both adapters before
                // refreshing, so both sections end up hidden.
                if (tempPlanList == null || tempPlanList.size() == 0){
                    activity.currentPlanList.clear();
                    activity.historysPlanList.clear();
                    activity.mMedicalRecordAdapter.notifyDataSetChanged();
                    activity.historyAdapter.notifyDataSetChanged();
                    activity.hideLoadDialog();
                    activity.refreshViewByResult();
                    if (activity.isFirstIn){//首次进入
                        // The editor opens in add mode with "firstin" set. Its result comes back
                        // through onActivityResult under EDITMEDICALCODE.
                        Intent intent = new Intent(activity,NewMedicationRegimenActivity.class);
                        intent.putExtra("flag","add");
                        intent.putExtra("firstin",true);
                        activity.startActivityForResult(intent,EDITMEDICALCODE);
                    }
                    return;
                }
                // ModifyAsyncTask is an inner class, so it has to be created on the activity
                // instance. It writes that activity's lists and fields.
                ModifyAsyncTask modifyAsyncTask = activity.new ModifyAsyncTask(tempPlanList);
                modifyAsyncTask.execute();

                // The loading dialog stays up here; onPostExecute hides it once the split lists
                // are published.
                activity.isFirstIn = false;
            }

        }
    }

    private void initViews() {

        historysPlanList = new LinkedList<>();
        currentPlanList = new ArrayList<>();
        LinearLayout introduce = (LinearLayout) findViewById(R.id.medical_introduce_ly);
        ListView currentLv = (ListView) findViewById(R.id.current_program_listview);
        ListView historyLv = (ListView) findViewById(R.id.medical_historys);

        LinearLayout editLy = (LinearLayout) findViewById(R.id.editLy);

        current_eidt_layout = (LinearLayout) findViewById(R.id.current_eidt_layout);
        current_list_layout = (LinearLayout) findViewById(R.id.current_list_layout);
        current_list_line = findViewById(R.id.current_list_line);

        history_layout = (LinearLayout) findViewById(R.id.history_layout);
        history_layout_line = findViewById(R.id.history_layout_line);

        introduce.setOnClickListener(this);
        editLy.setOnClickListener(this);

        mMedicalRecordAdapter = new MedicalRecordAdapter(context,currentPlanList);
        currentLv.setAdapter(mMedicalRecordAdapter);

        historyAdapter = new MedicalHistoryAdapter(context, historysPlanList);
        historyLv.setAdapter(historyAdapter);
        historyLv.setOnItemClickListener(this);
    }

    /**
     * Visibility follows adapter counts, so it is only correct after notifyDataSetChanged. For
     * example, with 0 current drugs and 3 history plans, the edit row, current list and its line
     * are hidden while the history section is shown.
     */
    private void refreshViewByResult(){
        if (mMedicalRecordAdapter.getCount() == 0){
            current_eidt_layout.setVisibility(View.GONE);
            current_list_layout.setVisibility(View.GONE);
            current_list_line.setVisibility(View.GONE);
        }else {
            current_eidt_layout.setVisibility(View.VISIBLE);
            current_list_layout.setVisibility(View.VISIBLE);
            current_list_line.setVisibility(View.VISIBLE);
        }
        if (historyAdapter.getCount() == 0){
            history_layout.setVisibility(View.GONE);
            history_layout_line.setVisibility(View.GONE);
        }else {
            history_layout.setVisibility(View.VISIBLE);
            history_layout_line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes and other result codes, such as a plain back press, are
        // ignored and the lists are not reloaded.
        if( requestCode == EDITMEDICALCODE ){
            if( resultCode == EDITMEDICALCODE ){
                // The reload goes through the same listener as onCreate, which rebuilds both lists
                // from scratch.
                MedicalApiManager.getInstance().getMedicalPlanList(new MedicalListenerImpl(this));
                showLoadDialog();
            }else if (resultCode == FIRSTINRESULTCODE){
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.medical_introduce_ly) {
            Intent intent  = new Intent(MedicalRegimenRecordsActivity.this,MedicalIntroduceActivity.class);
            startActivity(intent);
        } else if (id == R.id.btn_right_tv) {
            Intent newmedicalIntent = new Intent(MedicalRegimenRecordsActivity.this, NewMedicationRegimenActivity.class);
            // The current drugs are sent only when there are some. Otherwise the editor receives
            // no "newmedical" extra at all.
            if (currentPlanList.size() > 0) {
                newmedicalIntent.putParcelableArrayListExtra("newmedical", currentPlanList);
            }

            newmedicalIntent.putExtra("flag","add");
            startActivityForResult(newmedicalIntent, EDITMEDICALCODE);
        } else if (id == R.id.editLy) {
            Intent newmedicalIntent = new Intent(MedicalRegimenRecordsActivity.this, NewMedicationRegimenActivity.class);
            if (currentPlanList.size() > 0) {
                newmedicalIntent.putParcelableArrayListExtra("newmedical", currentPlanList);
            }
            // Edit mode sends the id, start time and remark that were captured from the status 1
            // plan in doInBackground.
            newmedicalIntent.putExtra("editId",currenEditId);
            newmedicalIntent.putExtra("flag","eidt");
            newmedicalIntent.putExtra("time",currentDrugStartTime);
            newmedicalIntent.putExtra("mark",mark);
            startActivityForResult(newmedicalIntent, EDITMEDICALCODE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_medication_regimen_record);
        // This clears the window's background drawable, so only the layout's own backgrounds are
        // drawn.
        getWindow().setBackgroundDrawable(null);
        setTitle("用药方案记录");
        getRightView("添加").setOnClickListener(this);
        initViews();
        MedicalApiManager.getInstance().getMedicalPlanList(new MedicalListenerImpl(this));
        showLoadDialog();
        SpUtil.inputSP(BaseCommonUtil.context, "page-medical-medicine-plan", true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(MedicalRegimenRecordsActivity.this, NewMedicationRegimenActivity.class);
        // The position indexes historysPlanList, which backs the history adapter.
        MedicalPlanListData.MedicationPlanListEntity medicationPlanListEntity = historysPlanList.get(position);
        // The cast needs getDrugPlanList to return an actual ArrayList; any other List
        // implementation throws ClassCastException here.
        ArrayList<MedicalPlanListData.MedicationPlanListEntity.DrugPlanListEntity> toCurrentList
                = (ArrayList<MedicalPlanListData.MedicationPlanListEntity.DrugPlanListEntity>) medicationPlanListEntity.getDrugPlanList();
        // Start time and remark go with the drugs only when the plan has any. The id and edit flag
        // are always sent.
        if (toCurrentList.size() > 0) {
            intent.putParcelableArrayListExtra("newmedical", toCurrentList);
            intent.putExtra("time",medicationPlanListEntity.getStartTime());
            intent.putExtra("mark",medicationPlanListEntity.getRemark());
        }
        intent.putExtra("editId",medicationPlanListEntity.getId());
        intent.putExtra("flag","eidt");
        startActivityForResult(intent, EDITMEDICALCODE);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogController.insertLog("page-medical-therapy");
    }

    class ModifyAsyncTask extends AsyncTask<String,String,String>{

        List<MedicalPlanListData.MedicationPlanListEntity> medicationPlanList;
        private final List<MedicalPlanListData.MedicationPlanListEntity.DrugPlanListEntity> loadedCurrentList = new ArrayList<>();
        private final List<MedicalPlanListData.MedicationPlanListEntity> loadedHistoryList = new ArrayList<>();

        ModifyAsyncTask(List<MedicalPlanListData.MedicationPlanListEntity> medicationPlanList){
            this.medicationPlanList = medicationPlanList;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The lists are cleared on the main thread before the background split, so both lists
            // show empty while it runs.
            currentPlanList.clear();
            historysPlanList.clear();
            mMedicalRecordAdapter.notifyDataSetChanged();
            historyAdapter.notifyDataSetChanged();
        }

        @Override
        protected String doInBackground(String... params) {

            // Example: plans with statuses 1, 2 and 0 put the first plan's drugs in
            // loadedCurrentList and the other two plans in loadedHistoryList. If several plans
            // have status 1, all their drugs are merged, and the id, start time and remark come
            // from the last one.
            for (MedicalPlanListData.MedicationPlanListEntity medicationPlanListEntity : medicationPlanList) {
                if (medicationPlanListEntity.getStatus() == 1) { //1为当前方案，其余归入历史方案
                    loadedCurrentList.addAll(medicationPlanListEntity.getDrugPlanList());
                    currenEditId = medicationPlanListEntity.getId();
                    currentDrugStartTime = medicationPlanListEntity.getStartTime();
                    mark = medicationPlanListEntity.getRemark();
                } else {
                    loadedHistoryList.add(medicationPlanListEntity);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String aVoid) {
            super.onPostExecute(aVoid);
            // Publishing happens in onPostExecute on the main thread, so the adapters' lists are
            // only changed on that thread.
            currentPlanList.addAll(loadedCurrentList);
            historysPlanList.addAll(loadedHistoryList);
            mMedicalRecordAdapter.notifyDataSetChanged();
            historyAdapter.notifyDataSetChanged();
            // The dialog is hidden only after publishing, so it stays up through the background
            // split that the success callback started.
            hideLoadDialog();
            refreshViewByResult();
        }
    }
}
