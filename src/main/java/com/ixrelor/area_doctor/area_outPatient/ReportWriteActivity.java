/*
 * Collects an outpatient report for the Report passed in the launching intent and turns the inputs
 * into a ReportEntityPOJO, which is either previewed or submitted. The activity is the listener
 * for every tap, dialog pick, wheel pick and row removal, so all state flows through this one
 * object. Level tabs set selectedLevel. Complication and medicine rows live both in their layouts
 * and in parallel lists. Diet and sport picks write straight into reportEntity. buildReportEntity
 * must run before the entity is sent, because it copies in the texts, the rows and the chart ticks
 * as they stand at that moment.
 */
package com.ixrelor.area_doctor.area_outPatient;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.ixrelor.area_doctor.entity.Report;
import com.ixrelor.area_doctor.model.ReportEntityPOJO;
import com.ixrelor.area_patient.entity.Diabetes;
import com.ixrelor.area_system_option.DrugDataSource;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.base.BasePOJO;
import com.ixrelor.widget.wheel.WheelPicker;

import java.util.ArrayList;
import java.util.List;

public class ReportWriteActivity extends BaseActivity implements ComplicationView.ComplicationListener,
        ComplicationDialog.ComplicationPickListener, MedicineView.MedicineListener,
        MedicineDialog.MedicinePickListener, SportDialog.SportPickListener, WheelPicker.WheelPickListener {
    /**
     * Set in initViews; it supplies the diet and level option lists and maps diet, exercise and
     * duration names to their ids.
     */
    private DrugDataSource optionManager;
    /**
     * Read from the "report" intent extra; its name becomes the title and the same object is
     * handed to preview and submit.
     */
    private Report report;
    /**
     * Kept for the life of the screen, so a diet or exercise set by an earlier pick or build is
     * still there on later buildReportEntity calls.
     */
    private ReportEntityPOJO reportEntity = new ReportEntityPOJO();

    // 血糖控制评估查询数据
    private List<Diabetes.GlucoseCtl> glucoseCtlList;
    // 用户选择等级，默认为good
    private int selectedLevel;

    // 四个病情等级标签
    private TextView tvGood;
    private TextView tvFine;
    private TextView tvSoso;
    private TextView tvBad;
    // 糖尿病并发症模块
    private LinearLayout complicationLayout;
    // 糖尿病药物记录模块
    private LinearLayout medicineLayout;
    // 饮食和运动细节
    private TextView dietText;
    private TextView sportText;
    private TextView sportRateText;
    //血糖记录列表
    private SugarTableView sugarTable;
    // 报告预览
    private TextView previewText;
    // 已添加的并发症和用药视图
    private List<ComplicationView> complicationViews;
    private List<MedicineView> medicineViews;
    // 病情等级的文本内容
    private EditText levelComment;
    // 其他模块的文本内容
    private EditText complicationComment;
    private EditText glucoseMonComment;
    private EditText drugComment;
    private EditText dietComment;

    /**
     * Row that the next complication pick writes into: the row just added, or the existing row
     * tapped last.
     */
    private ComplicationView currentComplicationView;
    private MedicineView currentMedicineView;
    // 新添加且尚未填写的行
    private ComplicationView newComplicationView;
    /**
     * Equal to the current row only while that row is still blank: a duplicate pick then removes
     * the row, and any pick resets this to null.
     */
    private MedicineView newMedicineView;

    /**
     * Created once and reused; reset() runs only when a new row is added, so tapping an existing
     * row reopens the dialog without a reset.
     */
    private ComplicationDialog complicationDialog;
    private MedicineDialog medicineDialog;
    private SportDialog sportDialog;
    private WheelPicker dietPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_out_patient);
        initViews();
    }

    /**
     * Order matters: the tabs must be found before updateLevelSelection runs, and glucoseCtlList
     * needs at least four entries, since the tab labels come from indices 0 to 3.
     */
    private void initViews() {
        complicationViews = new ArrayList<ComplicationView>();
        medicineViews = new ArrayList<MedicineView>();
        complicationDialog = new ComplicationDialog(context);
        medicineDialog = new MedicineDialog(context);
        sportDialog = new SportDialog(context);
        dietPicker = new WheelPicker(context);
        optionManager = DrugDataSource.getInstance(context);

        // Picker items are diet names in the data source's order; a pick comes back as a name,
        // which onWheelPicked maps back to an id.
        List<Diabetes.Diet> diet = optionManager.getDiets();
        ArrayList<String> dietName = new ArrayList<String>();
        for (Diabetes.Diet dietItem : diet) {
            dietName.add(dietItem.getDietName());
        }
        dietPicker.setItems(dietName);
        dietPicker.setOnPickListener(this);

        tvGood = (TextView) findViewById(R.id.tv_good);
        tvFine = (TextView) findViewById(R.id.tv_fine);
        tvSoso = (TextView) findViewById(R.id.tv_soso);
        tvBad = (TextView) findViewById(R.id.tv_bad);

        dietText = (TextView) findViewById(R.id.tv_diet);
        sportText = (TextView) findViewById(R.id.tv_sport);
        sportRateText = (TextView) findViewById(R.id.tv_sport_rate);
        sugarTable = (SugarTableView) findViewById(R.id.table);
        View sportsView = findViewById(R.id.ll_sport);
        sportsView.setOnClickListener(this);
        complicationDialog.setOnPickListener(this);
        medicineDialog.setOnPickListener(this);
        sportDialog.setOnPickListener(this);

        tvGood.setOnClickListener(this);
        tvFine.setOnClickListener(this);
        tvSoso.setOnClickListener(this);
        tvBad.setOnClickListener(this);
        dietText.setOnClickListener(this);
        findViewById(R.id.tv_add_complication).setOnClickListener(this);
        findViewById(R.id.tv_add_medicin).setOnClickListener(this);
        complicationLayout = (LinearLayout) findViewById(R.id.ll_complication);
        medicineLayout = (LinearLayout) findViewById(R.id.ll_medicine);
        // selectedLevel still holds its default 0 here, so the first tab starts selected, matching
        // the level text loaded at the end of this method.
        updateLevelSelection(selectedLevel);
        previewText = (TextView) findViewById(R.id.tv_preview);
        findViewById(R.id.tv_commit).setOnClickListener(this);
        previewText.setOnClickListener(this);
        levelComment = (EditText) findViewById(R.id.editText1);
        complicationComment = (EditText) findViewById(R.id.editText2);
        glucoseMonComment = (EditText) findViewById(R.id.editText3);
        drugComment = (EditText) findViewById(R.id.editText4);
        dietComment = (EditText) findViewById(R.id.editText5);
        glucoseCtlList = DrugDataSource.getInstance(context).getGlucoseCtls();
        tvGood.setText(glucoseCtlList.get(0).getLevel());
        tvFine.setText(glucoseCtlList.get(1).getLevel());
        tvSoso.setText(glucoseCtlList.get(2).getLevel());
        tvBad.setText(glucoseCtlList.get(3).getLevel());
        report = (Report) getIntent().getSerializableExtra("report");
        setTitle(report.getCname());
        levelComment.setText(glucoseCtlList.get(0).getDesc());
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Every click arrives here, including taps on added rows; their ids fall to default and
        // are handled after the switch.
        switch (view.getId()) {
        // Choosing a tab replaces whatever was typed in the level text with that level's stored
        // description.
        case R.id.tv_good:
            // 设置评估结果
            selectedLevel = 0;
            // 设置标签内容
            levelComment.setText(glucoseCtlList.get(0).getDesc());
            break;
        case R.id.tv_fine:
            selectedLevel = 1;
            levelComment.setText(glucoseCtlList.get(1).getDesc());
            break;
        case R.id.tv_soso:
            selectedLevel = 2;
            levelComment.setText(glucoseCtlList.get(2).getDesc());
            break;
        case R.id.tv_bad:
            selectedLevel = 3;
            levelComment.setText(glucoseCtlList.get(3).getDesc());
            break;
        case R.id.tv_add_complication:
            // The row joins the layout and the list before the dialog opens, and is marked both
            // current and new so the pick handler can tell it is still blank.
            ComplicationView complicationView = new ComplicationView(context, null);
            complicationView.setListener(this);
            complicationView.setOnClickListener(this);
            complicationLayout.addView(complicationView);
            complicationViews.add(complicationView);
            currentComplicationView = complicationView;
            newComplicationView = complicationView;

            complicationDialog.reset();
            complicationDialog.show(complicationLayout);
            break;
        case R.id.tv_add_medicin:
            MedicineView medicinView = new MedicineView(context, null);
            medicinView.setListener(this);
            medicinView.setOnClickListener(this);
            medicineLayout.addView(medicinView);
            medicineViews.add(medicinView);
            currentMedicineView = medicinView;
            newMedicineView = medicinView;
            medicineDialog.reset();
            medicineDialog.show(complicationLayout);
            break;
        case R.id.tv_diet:
            dietPicker.show(dietText);
            break;
        case R.id.ll_sport:
            sportDialog.show(dietText);
            break;
        case R.id.tv_preview:
            // The entity is built first so the preview shows the current inputs; the preview's
            // result comes back through onActivityResult.
            Intent intent = new Intent(this, ReportPreviewActivity.class);
            buildReportEntity();
            intent.putExtra("canSubmit", true);
            intent.putExtra("entity", reportEntity);
            intent.putExtra("report", report);
            intent.putExtra("isWrite", "Write");
            intent.putExtra("report", report);
            startActivityForResult(intent, 0);
            break;
        case R.id.tv_commit:
            // The loading dialog stays up until onResponse hides it; submitReport gets this
            // activity as its callback.
            showLoadDialog();
            buildReportEntity();
            ReportAPI.getInstance(context).submitReport(this, reportEntity, report);
            break;
        default:
            break;
        }
        // Runs after every click, so the highlighted tab always matches selectedLevel, even for
        // clicks unrelated to levels.
        updateLevelSelection(selectedLevel);
        // Tapping an existing row makes it current and reopens the dialog to edit it, leaving the
        // new-row marker untouched.
        if (view instanceof ComplicationView) {
            currentComplicationView = (ComplicationView) view;
            complicationDialog.show(complicationLayout);
        }
        if (view instanceof MedicineView) {
            currentMedicineView = (MedicineView) view;
            medicineDialog.show(complicationLayout);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            onBackPressed();
        }
    }

    @Override
    public void onResponse(Object response, String taskId, boolean rawData) {
        // The dialog is hidden before the result is checked, so a failed submit also ends the
        // loading state; only a BasePOJO reporting success closes the screen.
        hideLoadDialog();
        super.onResponse(response, taskId, rawData);
        if (response instanceof BasePOJO) {
            if (((BasePOJO) response).isResultSuccess()) {
                onBackPressed();
            }
        }
    }

    /**
     * 生成病历报告POJO对象
     */
    public void buildReportEntity() {
        // 血糖等级
        Diabetes.GlucoseCtl glucoseCtl = glucoseCtlList.get(selectedLevel);
        // The comment is written onto the list entry for the chosen level itself, so it stays on
        // that shared object between builds.
        glucoseCtl.setComment(levelComment.getText().toString());
        reportEntity.setGlucoseCtl(glucoseCtl);

        // 糖尿病并发症报告entity
        List<Diabetes.Complication> cpt = new ArrayList<Diabetes.Complication>();
        // Rows are read in the order they were added, including any row still blank.
        for (int i = 0; i < complicationViews.size(); i++) {
            cpt.add(complicationViews.get(i).getComplication());
        }

        ReportEntityPOJO.MyComplication myComplication = new ReportEntityPOJO.MyComplication();
        myComplication.setComment(complicationComment.getText().toString());
        myComplication.setData(cpt);
        reportEntity.setComplication(myComplication);

        // 血糖记录
        List<GlucoseMon> glucoseMon = sugarTable.getSelectedGlucoseMons();
        // Only slots ticked in the chart are sent, each as a day and timing built by
        // SugarTableView.
        ReportEntityPOJO.MyGlucoseMon myGlucoseMon = new ReportEntityPOJO.MyGlucoseMon();
        myGlucoseMon.setComment(glucoseMonComment.getText().toString());
        myGlucoseMon.setData(glucoseMon);
        reportEntity.setGlucoseMon(myGlucoseMon);

        // 用药记录
        List<Diabetes.Drug> drug = new ArrayList<Diabetes.Drug>();
        for (int i = 0; i < medicineViews.size(); i++) {
            drug.add(medicineViews.get(i).getDrug());
        }

        ReportEntityPOJO.MyDrug myDrug = new ReportEntityPOJO.MyDrug();
        myDrug.setComment(drugComment.getText().toString());
        myDrug.setData(drug);
        reportEntity.setDrug(myDrug);
        // 设置饮食评论
        // 如果用户没选择饮食则默认是1500大卡
        if (reportEntity.getDiet() == null) {
            // With no diet picked, a fixed default diet name is looked up by name and stored with
            // the current diet text; once a diet is set, later builds take the else branch and
            // refresh only its comment.
            String dietName = "1500大卡";
            int dietId = optionManager.getDietId(dietName);
            reportEntity.setDiet(dietId, dietName, dietComment.getText().toString());
        } else {
            reportEntity.getDiet().setComment(dietComment.getText().toString());
        }
        // Same fallback for exercise, with fixed exercise and duration names; no comment is
        // attached, and an exercise already set by onSportPicked is left as it is.
        if (reportEntity.getExercise() == null) {
            String exercise = "散步";
            String sportsRate = "10分钟";
            int exerciseId = optionManager.getExerciseId(exercise);
            int SportRateId = optionManager.getSportRateId(sportsRate);
            reportEntity.setExercise(exerciseId, SportRateId, exercise, sportsRate);
        }
    }

    /**
     * 设置病情等级的选中状态
     */
    private void updateLevelSelection(int level) {
        // All four are cleared first, so exactly one tab is selected for levels 0 to 3 and none
        // for any other value.
        tvGood.setSelected(false);
        tvFine.setSelected(false);
        tvSoso.setSelected(false);
        tvBad.setSelected(false);
        switch (level) {
        case 0:
            tvGood.setSelected(true);
            break;
        case 1:
            tvFine.setSelected(true);
            break;
        case 2:
            tvSoso.setSelected(true);
            break;
        case 3:
            tvBad.setSelected(true);
            break;
        default:
            break;
        }
    }

    @Override
    public void onComplicationRemoved(ComplicationView complicationView) {
        // Removing the row from both the layout and the list keeps it out of buildReportEntity.
        complicationLayout.removeView(complicationView);
        complicationViews.remove(complicationView);
    }

    /**
     * 选中并发症
     */
    @Override
    public void onComplicationPicked(int type, int level, String code) {
        // The check runs only when there is more than one row, since a single row is the one being
        // filled. The key is "type,level,code"; for example, type 2, level 1, code "A" gives
        // "2,1,A", which is matched against each row's key. The current row is in the list too, so
        // picking a row's own value again counts as a duplicate.
        boolean flag = false;
        if (complicationViews != null && complicationViews.size() > 1) {
            for (ComplicationView complicationV : complicationViews) {
                String inputString = type + "," + level + "," + code;
                if (inputString != null && inputString.equals(complicationV.getComplicationKey())) {
                    flag = true;
                    break;
                }
            }
        }
        // On a duplicate, a still-blank new row is removed and an existing row keeps its old
        // value; otherwise the pick goes into the current row and the new-row marker is cleared.
        if (flag) {
            Toast("该并发症已选");
            if (currentComplicationView == newComplicationView) {
                onComplicationRemoved(currentComplicationView);
                newComplicationView = null;
            }
        } else {
            currentComplicationView.setComplication(type, level, complicationDialog.getComplicationName(code), code);
            if (currentComplicationView == newComplicationView) {
                newComplicationView = null;
            }
        }
    }

    /**
     * 选中用药建议
     */

    @Override
    public void onMedicinePicked(String name, int times, int amount, String unit, String code) {
        // A missing unit (null, empty, or the text "null" in any case) falls back to a fixed
        // default unit.
        if (unit == null || "null".equalsIgnoreCase(unit) || "".equals(unit)) {
            unit = "片";
        }
        // Duplicates are matched by drug code alone, so the same drug with other times or amount
        // is still a duplicate; a null code never matches.
        boolean flag = false;
        if (medicineViews != null && medicineViews.size() > 1) {
            for (MedicineView medicineView : medicineViews) {
                if (code != null && code.equals(medicineView.getCode())) {
                    flag = true;
                    break;
                }
            }
        }
        if (flag) {
            Toast("该用药建议已选");
            if (currentMedicineView == newMedicineView) {
                onMedicineRemoved(currentMedicineView);
                newMedicineView = null;
            }
        } else {
            currentMedicineView.setDrug(name, times, amount, code, unit);
            if (currentMedicineView == newMedicineView) {
                newMedicineView = null;
            }
        }
    }

    @Override
    public void onMedicineRemoved(MedicineView medicinView) {
        medicineLayout.removeView(medicinView);
        medicineViews.remove(medicinView);
    }

    @Override
    public void onWheelPicked(WheelPicker dietWheelPicker, String pickedContent) {
        // A null pick is ignored; otherwise the name is shown, mapped to its id, and stored with
        // the diet text as it is now, which buildReportEntity refreshes later.
        if (pickedContent != null) {
            dietText.setText(pickedContent);
            int dietId = optionManager.getDietId(pickedContent);
            reportEntity.setDiet(dietId, pickedContent, dietComment.getText().toString());
        }
    }

    @Override
    public void onSportPicked(String sport, String sportTime) {
        // Overwrites any earlier exercise, so the default exercise in buildReportEntity applies
        // only if this never ran.
        sportText.setText(sport);
        sportRateText.setText(sportTime);
        int exerciseId = optionManager.getExerciseId(sport);
        int SportRateId = optionManager.getSportRateId(sportTime);
        reportEntity.setExercise(exerciseId, SportRateId, sport, sportTime);
    }
}
