/*
 * Lets the user build or edit a medication plan: a list of drug entries, a start time and a note.
 * Drugs come back from the search screen as a DefineMedicalEvent on the EventBus, are appended to
 * or swapped into drugPlanList, and are then sent to InputDrugAmountActivity, whose result is
 * copied into the same entry. The field modifyEntity is shared state: clickItem, the event
 * handler, onActivityResult, the wheel callback and the delete dialog all read or replace it. Save
 * and whole-plan delete go through MedicalApiManager, and MedicalListenerImpl finishes the screen
 * with result 10 when either succeeds.
 */
package com.dorsafen.activity.medication;

import com.welletix.medical_service.R;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welletix.jkysbase.DeviceUtil;
import com.welletix.jkysbase.TimeUtil;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkysbase.widget.CommonDialog;
import com.welletix.jkyslog.LogController;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.medical_service.R;
import com.dorsafen.adapter.NewMedicalRegimenAdapter;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.result.DrugData;
import com.dorsafen.result.MedicalPlanListData;
import com.dorsafen.result.MedicationListEntity;
import com.dorsafen.view.DrugAmountSelectView;
import com.dorsafen.view.ThreeSelectWheelView;
import com.ixrelor.widget.wheel.SelectTimeView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 【我的】-【用药记录】-【新的用药方案】---【编辑用药记录】
 */
public class NewMedicationRegimenActivity extends BaseSetMainContentViewActivity implements View.OnClickListener,
        ThreeSelectWheelView.SelectThreeItemListener, DrugAmountSelectView.DrugAmountItemListener,
        NewMedicalRegimenAdapter.MedicalClickListener {
    private LinearLayout delete_bottom_layout;
    private String flag;
    private String selectTime = "";
    private TextView startTimeIv;
    private SelectTimeView selectTimeView;
    private EditText editContentEt;
    private ListView newMedicalLv;
    /**
     * Backing list handed to the adapter by reference, so adding, setting or removing here
     * followed by notifyDataSetChanged is what refreshes the ListView.
     */
    private List<MedicalPlanListData.MedicationPlanListEntity.DrugPlanListEntity> drugPlanList;
    private ArrayList<String> timeList;// 服药次数
    private ArrayList<String> amountList;// 服药量
    private ArrayList<String> unitList;// 单位
    /**
     * Entry currently being edited; it is the same object that sits in drugPlanList, so changing
     * its fields changes the list without re-inserting it.
     */
    private MedicalPlanListData.MedicationPlanListEntity.DrugPlanListEntity modifyEntity;
    /**
     * Read from the "firstin" extra; onBackPressed uses it to return result 11 when leaving with
     * an empty list.
     */
    private boolean firstin;
    private AlertDialog mDeleteMedicalDialog;
    private NewMedicalRegimenAdapter mNewRegimenAdapter;// 适配器
    /**
     * Read from the "editId" extra (-1 when missing) but forced to 0 by onCreate unless in edit
     * mode; it is sent with both save and delete requests.
     */
    private int editId;
    CommonDialog commonDialog;
    /**
     * ADDNEWMIDDLE is passed to the search screen as its "state", MODIFY is compared with an
     * incoming event's state, and DELETE_BOTTOM marks a whole-plan delete; DELETE_ITEM has the
     * same value as delteFlag's default of 0.
     */
    private int DELETE_ITEM = 0, DELETE_BOTTOM = 1, ADDNEWMIDDLE = 2, MODIFY = 3;
    /**
     * Chooses what the delete dialog's OK button does: DELETE_BOTTOM deletes the whole plan on the
     * server, and any other value removes modifyEntity from the list. In this class only the
     * bottom delete layout assigns it.
     */
    private int delteFlag;

    /**
     * 把选择的Item转化成治疗计划
     */
    private MedicalPlanListData.MedicationPlanListEntity.DrugPlanListEntity changeToDrugPlan(MedicationListEntity entity) {
        MedicalPlanListData.MedicationPlanListEntity.DrugPlanListEntity tempEntity = new MedicalPlanListData
                .MedicationPlanListEntity.DrugPlanListEntity();
        // Both medicineId and planId take the selected medicine's id; the four dose amounts keep
        // their defaults until the amount screen returns.
        tempEntity.setMedicineId(entity.getId());
        tempEntity.setPlanId(entity.getId());
        tempEntity.setStatus(entity.getStatus());
        tempEntity.setName(entity.getName());
        tempEntity.setNorm(entity.getNorm());
        tempEntity.setUnit(entity.getUnit());
        tempEntity.setChemicalName(entity.getChemicalName());
        return tempEntity;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        timeList = new ArrayList<String>();
        // Yields the strings "1" to "4".
        for (int i = 1; i < 5; i++) {
            timeList.add("" + i);
        }
        amountList = new ArrayList<String>();
        // Builds 240 quarter steps from 0.25 to 60.0: i=0 gives 0.25, i=3 gives 1.0 and is written
        // as "1.0", i=239 gives 60.0.
        for (int i = 0; i < 240; i++) {
            Double num = (i + 1) * 0.25;
            if (num % 1 == 0) {
                amountList.add((int) (double) num + ".0");
            } else {
                amountList.add(num + "");
            }
        }
        unitList = new ArrayList<String>();
        unitList.add("粒  ");
        unitList.add("单位");
    }

    private void initSeleTimeView() {
        selectTimeView = new SelectTimeView(this, "2015-03-06");
        selectTimeView.setTimePickState(3);
        selectTimeView.setOnTimeGotListener(new SelectTimeView.OnTimeGotListener() {

            @Override
            public void OnTimeGot(String time) {
                // Only remembers the scrolled time; the label changes when OK is pressed.
                selectTime = time;
            }
        });
        selectTimeView.setButtonListener(new SelectTimeView.ButtonClickListener() {

            @Override
            public void onButtonOk() {
                startTimeIv.setText(selectTime);
            }

            @Override
            public void onButtonCancel() {
                // Cancel puts back the default string that onClick stored before showing the
                // picker, undoing any scroll.
                String time = selectTimeView.getDefaultString();
                startTimeIv.setText(time);
            }
        });
    }

    private void initViews() {
        drugPlanList = new LinkedList<MedicalPlanListData.MedicationPlanListEntity.DrugPlanListEntity>();
        TextView addMedicalTv = (TextView) findViewById(R.id.add_medical_tv);
        startTimeIv = (TextView) findViewById(R.id.startTimeIv);
        editContentEt = (EditText) findViewById(R.id.editContentEt);
        newMedicalLv = (ListView) findViewById(R.id.new_medical_list);
        delete_bottom_layout = (LinearLayout) findViewById(R.id.delete_bottom_layout);
        // 初始化轮回控件
        initSeleTimeView();
        // Entries passed in by the caller, for example an existing plan, are copied into the list;
        // a missing extra leaves the list empty.
        ArrayList<MedicalPlanListData.MedicationPlanListEntity.DrugPlanListEntity> temp = getIntent()
                .getParcelableArrayListExtra("newmedical");
        if (temp != null) {
            drugPlanList.addAll(temp);
        }

        mNewRegimenAdapter = new NewMedicalRegimenAdapter(this, drugPlanList, this);
        newMedicalLv.setAdapter(mNewRegimenAdapter);
        addMedicalTv.setOnClickListener(this);

        startTimeIv.setOnClickListener(this);
        delete_bottom_layout.setOnClickListener(this);
        // 默认时间
        long medicalTime = getIntent().getLongExtra("time", 0l);
        if (medicalTime == 0l) {
            startTimeIv.setText(TimeUtil.forMatDataTime5(System.currentTimeMillis()));
        } else {
            startTimeIv.setText(TimeUtil.forMatDataTime5(medicalTime));
        }
        // 设置编辑的内容
        String markContent = getIntent().getStringExtra("mark");
        if (!TextUtils.isEmpty(markContent)) {
            editContentEt.setText(markContent);
        }
    }

    /**
     * 打开删除用药对话框
     */
    private void showModifyDiabetesDialog() {
        // The custom layout is set after show() so that the dialog's window exists and its content
        // can be replaced and resized.
        mDeleteMedicalDialog = new AlertDialog.Builder(this).create();
        mDeleteMedicalDialog.setCancelable(false);
        mDeleteMedicalDialog.show();
        mDeleteMedicalDialog.setContentView(R.layout.delete_medical_dialog);
        mDeleteMedicalDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        Window window = mDeleteMedicalDialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // 置于屏幕的上端
        window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // Width is 75% of the screen and the top offset is 17.5% of its height; on a 1080x1920
        // screen that is 810 px wide, placed 336 px from the top.
        attributes.width = (int) (DeviceUtil.getScreenW() * 0.75);
        attributes.y = (int) (DeviceUtil.getScreenH() * 0.175);

        mDeleteMedicalDialog.getWindow().setAttributes(attributes);
        Button okbtn = (Button) mDeleteMedicalDialog.findViewById(R.id.diabetes_modify_dialog_okbtn);
        Button cancelbtn = (Button) mDeleteMedicalDialog.findViewById(R.id.diabetes_modify_dialog_cancelbtn);
        // Both buttons route to this activity's onClick, which tells them apart by view id.
        okbtn.setOnClickListener(this);
        cancelbtn.setOnClickListener(this);

    }

    @Override
    public void clickItem(View converView, int state,
                          MedicalPlanListData.MedicationPlanListEntity.DrugPlanListEntity modifyEntity, int position) {
        // Stored for every click state, so a later delete confirmation or wheel selection acts on
        // this entry too.
        this.modifyEntity = modifyEntity;
        // Only state 1 opens the amount screen; other states just record the entry.
        if (state == 1) {
            Intent intent = new Intent(this, InputDrugAmountActivity.class);
            // For a known medicine (non-zero id) the amount screen is offered only that medicine's
            // own unit.
            if (this.modifyEntity.getMedicineId() != 0) {
                ArrayList<String> entityUnit = new ArrayList<String>();
                entityUnit.add(modifyEntity.getUnit());
                intent.putExtra("unitNewList", entityUnit);
            }
            intent.putExtra("modifyEntity", this.modifyEntity);
            intent.putExtra("type", position);
            startActivityForResult(intent, InputDrugAmountActivity.requestCode);
            overridePendingTransition(0, 0);
        }
    }

    /**
     * 回调接口
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, and data is read without a null test, so any result
        // carrying that code must include a "modifyEntity" extra.
        if (resultCode == InputDrugAmountActivity.resultCode) {
            MedicalPlanListData.MedicationPlanListEntity.DrugPlanListEntity newEntity = data.getParcelableExtra("modifyEntity");
            // Copies the returned amounts into the entry held in the list instead of replacing it,
            // so the list position and other fields stay unchanged.
            modifyEntity.setBfAmount(newEntity.getBfAmount());
            modifyEntity.setLuAmount(newEntity.getLuAmount());
            modifyEntity.setSuAmount(newEntity.getSuAmount());
            modifyEntity.setSlAmount(newEntity.getSlAmount());
            modifyEntity.setUnit(newEntity.getUnit());
            mNewRegimenAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // With nothing in the plan the screen closes without asking; otherwise a confirmation
        // dialog guards against losing edits.
        if (drugPlanList.size() == 0) {
            if (firstin) {
                setResult(11);
            }
            finish();
        } else {
            commonDialog = new CommonDialog.Builder().setTitle("提示").setDes("确定放弃本次编辑吗？").setCheckable(false).setButtonText("取消", "确定").setLy(300).setClickListenerfirtst(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commonDialog.dissmiss();
                }
            }).setClickListenersecond(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming leaves without calling setResult, so the caller gets no result
                    // code from this path.
                    commonDialog.dissmiss();
                    finish();
                }
            }).build(this);
            commonDialog.show();
        }
    }


    @Override
    public void onClick(View v) {
        // Lets the base activity handle its own views first; the branches below pick out this
        // screen's ids.
        super.onClick(v);
        int i = v.getId();
        if (R.id.btn_right_tv == i) {
            // Up to 10 entries can be saved; an 11th triggers the limit message.
            if (drugPlanList.size() > 10) {
                Toast.makeText(context, R.string.medical_add_limit, Toast.LENGTH_LONG).show();
            } else if (drugPlanList.size() == 0) {
                Toast.makeText(context, R.string.add_drug_limit, Toast.LENGTH_LONG).show();
            } else {
                List<DrugData> tempEntity = new ArrayList<>();
                for (MedicalPlanListData.MedicationPlanListEntity.DrugPlanListEntity drugplan : drugPlanList) {

                    // Each entry needs at least one of its four dose amounts to be non-zero; the
                    // first entry with all four at zero stops the save before any request is sent.
                    if (drugplan.getBfAmount() == 0 && drugplan.getLuAmount() == 0 && drugplan.getSuAmount() == 0 && drugplan
                            .getSlAmount() == 0) {
                        Toast.makeText(getApplicationContext(), R.string.input_sort_medical_notice, Toast
                                .LENGTH_LONG).show();
                        return;
                    }
                    DrugData data = new DrugData();
                    data.setId(drugplan.getId());
                    data.setMedicineId(drugplan.getMedicineId());
                    data.setRate(drugplan.getRate());
                    data.setAmount(drugplan.getAmount());
                    data.setName(drugplan.getName());
                    data.setUnit(drugplan.getUnit());
                    data.setBfAmount(drugplan.getBfAmount());
                    data.setLuAmount(drugplan.getLuAmount());
                    data.setSuAmount(drugplan.getSuAmount());
                    data.setSlAmount(drugplan.getSlAmount());
                    tempEntity.add(data);
                }
                showLoadDialog();
                long recordTime;
                // In either mode the time is parsed back from the label text, so it must stay in
                // the format written by forMatDataTime5.
                recordTime = "eidt".equals(flag) ? TimeUtil.forMatDataTime5(startTimeIv.getText().toString()) : TimeUtil.forMatDataTime5(startTimeIv.getText().toString());
                // editId is 0 for a new plan and the caller's id in edit mode; the loading dialog
                // shown above is hidden in MedicalListenerImpl.
                MedicalApiManager.getInstance().saveMedical(new MedicalListenerImpl(this), editId, tempEntity, recordTime,
                        editContentEt.getText().toString());
            }
        } else if (R.id.add_medical_tv == i) {
            Intent intent = new Intent(this, SearchMedicalActivity.class);
            // The search screen replies through a DefineMedicalEvent rather than an activity
            // result.
            intent.putExtra("state", ADDNEWMIDDLE);
            startActivity(intent);
        } else if (R.id.startTimeIv == i) {
            String time = startTimeIv.getText().toString();
            selectTimeView.show(startTimeIv);
            selectTimeView.setTime2View(time, false, true);
            // Setting the default here is what lets the picker's cancel button restore the shown
            // time.
            selectTimeView.setDefaultString(time);
        } else if (R.id.delete_bottom_layout == i) {
            delteFlag = DELETE_BOTTOM;
            showModifyDiabetesDialog();
        } else if (R.id.diabetes_modify_dialog_okbtn == i) {

            if (mDeleteMedicalDialog != null) {
                mDeleteMedicalDialog.dismiss();
            }
            // The bottom layout path deletes the whole plan by editId; any other delteFlag drops
            // only the selected entry from the local list.
            if (delteFlag == DELETE_BOTTOM) {
                showLoadDialog();
                MedicalApiManager.getInstance().delteMedicalDelete(new MedicalListenerImpl(this), editId);

            } else {
                // 删除选中的药品
                if (modifyEntity == null) {
                    return;
                }
                // List.remove(Object) matches by equals, so this removes the entry stored by
                // clickItem or by the last event.
                drugPlanList.remove(modifyEntity);
                mNewRegimenAdapter.notifyDataSetChanged();
            }
        } else if (R.id.diabetes_modify_dialog_cancelbtn == i) {
            if (mDeleteMedicalDialog != null) {
                mDeleteMedicalDialog.dismiss();
            }
        }
    }

    @Override
    public void onScroll(ThreeSelectWheelView view, String name) {
    }

    /**
     * 选择服药
     */
    @Override
    public void onClickOk(ThreeSelectWheelView threeSelectView, String value) {
        try {
            // Expects "rate/amount/unit", e.g. "2/0.5/粒" sets rate 2, amount 0.5 and unit "粒"; any
            // parse error or missing part is swallowed, and fields set before the failure stay
            // changed.
            String[] temp = value.split("/");
            if (modifyEntity == null) {
                return;
            }
            modifyEntity.setRate(Integer.parseInt(temp[0]));
            modifyEntity.setAmount(Float.parseFloat(temp[1]));
            modifyEntity.setUnit(temp[2]);
            mNewRegimenAdapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    @Override
    public void onClickOk(DrugAmountSelectView threeSelectView, String value) {
    }

    @Override
    public void onScroll(DrugAmountSelectView threeSelectView, String value) {
    }

    /**
     * 选择药品后加入或替换方案中的药品，并进入用量输入页面
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DefineMedicalEvent event) {
        // modifyEntity is replaced before any checks, so the new entry becomes the one edited even
        // when the modify position is -1 and nothing is inserted.
        MedicationListEntity temp = event.getEntity();
        int state = event.getState();
        modifyEntity = changeToDrugPlan(temp);
        // MODIFY swaps the entry at the adapter's recorded position; any other state appends a new
        // entry.
        if (state == MODIFY) {
            // 修改
            int position = mNewRegimenAdapter.getModifyPosition();
            if (position == -1) {
                return;
            }
            drugPlanList.set(position, modifyEntity);
            mNewRegimenAdapter.notifyDataSetChanged();
        } else {
            drugPlanList.add(modifyEntity);
            mNewRegimenAdapter.notifyDataSetChanged();
        }
        Intent intent = new Intent(this, InputDrugAmountActivity.class);
        // As in clickItem, a known medicine limits the amount screen to its own unit.
        if (modifyEntity.getMedicineId() != 0) {
            ArrayList<String> entityList = new ArrayList<String>();
            entityList.add(temp.getUnit());
            intent.putExtra("unitNewList", entityList);
        }
        // An empty unit falls back to "单位", one of the values in unitList.
        if (TextUtils.isEmpty(modifyEntity.getUnit())) {
            modifyEntity.setUnit("单位");
        }
        intent.putExtra("modifyEntity", modifyEntity);
        startActivityForResult(intent, InputDrugAmountActivity.requestCode);
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before the views are built means an event arriving later always finds the
        // list and adapter ready; onDestroy undoes it.
        EventBus.getDefault().register(this);
        setMainContentView(R.layout.activity_new_regimen_record);
        getWindow().setBackgroundDrawable(null);
        // The title bar's right text is the save button and is handled by the btn_right_tv branch
        // of onClick.
        TextView rightTv = getRightView("保存");
        rightTv.setOnClickListener(this);
        initData();
        initViews();
        flag = getIntent().getStringExtra("flag");
        firstin = getIntent().getBooleanExtra("firstin", false);
        editId = getIntent().getIntExtra("editId", -1);
        // Only the exact flag "eidt" enables edit mode with its delete option; any other value,
        // including null, is a new plan with editId 0.
        if ("eidt".equals(flag)) {
            setTitle("用药方案");
            delete_bottom_layout.setVisibility(View.VISIBLE);
        } else {
            editId = 0;
            setTitle("新的用药方案");
            delete_bottom_layout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogController.insertLog("page-medical-therapy-detail");
    }

    /**
     * Static and holding the activity weakly, so a pending request does not keep a closed screen
     * alive; callbacks after the activity is collected do nothing.
     */
    static class MedicalListenerImpl implements GWResponseListener {

        private WeakReference<NewMedicationRegimenActivity> activityWR;

        public MedicalListenerImpl(NewMedicationRegimenActivity activity) {
            activityWR = new WeakReference<NewMedicationRegimenActivity>(activity);
        }

        @Override
        public void successResult(Serializable result, String methodCode, int status, int position) {
            if (activityWR == null || activityWR.get() == null) {
                return;
            }
            NewMedicationRegimenActivity activity = activityWR.get();
            activity.hideLoadDialog();
            // Both successful delete and save return result 10 and close the screen; any other
            // method code only hides the loading dialog.
            if (methodCode.equals("api/medication/1.0/md_medication_plan_delete")) {
                Toast.makeText(activity.getApplicationContext(), "删除成功", Toast.LENGTH_LONG).show();
                activity.setResult(10);
                activity.finish();
            } else if (methodCode.equals("api/medication/2.0/md_medication_plan_save")) {
                Toast.makeText(activity.getApplicationContext(), "保存成功", Toast.LENGTH_LONG).show();
                activity.setResult(10);
                activity.finish();
            }
        }

        @Override
        public void errorResult(Serializable error, String methodCode, int status, int statusCode) {
            if (activityWR == null || activityWR.get() == null) {
                return;
            }
            NewMedicationRegimenActivity activity = activityWR.get();
            activity.hideLoadDialog();
            if (methodCode.equals("api/medication/1.0/md_medication_plan_delete")) {
                Toast.makeText(activity.getApplicationContext(), "删除失败", Toast.LENGTH_LONG).show();
            } else if (methodCode.equals("api/medication/2.0/md_medication_plan_save")) {
                Toast.makeText(activity.getApplicationContext(), "保存失败", Toast.LENGTH_LONG).show();
            }
        }
    }
}
