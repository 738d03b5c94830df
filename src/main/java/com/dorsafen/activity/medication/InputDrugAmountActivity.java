/*
 * Dialog-like screen that edits a drug plan entry's amounts for four times of day (morning, noon,
 * evening, bedtime) and its unit. It gets the entry, a starting slot and an optional unit list
 * from the intent. It builds amount choices from 0.0 to 60.0 in quarter steps and, after 200 ms,
 * opens the picker for the starting slot. Each pick writes that slot's text and the chosen unit.
 * OK copies all four amounts and the unit into the entry and returns it with resultCode; close
 * finishes with no result data.
 */
package com.dorsafen.activity.medication;

import com.welletix.medical_service.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welletix.medical_service.R;
import com.dorsafen.result.MedicalPlanListData;
import com.dorsafen.view.DrugAmountSelectView;

import java.util.ArrayList;

/**
 * 添加药品信息
 */

public class InputDrugAmountActivity extends Activity implements DrugAmountSelectView.DrugAmountItemListener {
    private RelativeLayout fakeDialog;
    private ArrayList<String> amountList;
    private DrugAmountSelectView drugAmountSelectView;
    private TextView bTv, lTv, suTv, slTv;
    private ArrayList<String> unitList;
    private TextView unitTitleTv;
    private MedicalPlanListData.MedicationPlanListEntity.DrugPlanListEntity modifyEntity;
    /**
     * Slot (1–4) that the open picker edits; set in showDrugSelectView and read in onClickOk.
     */
    private int selectType = 1;
    /**
     * Unit written back on OK; it starts as the entry's unit and is replaced by each pick.
     */
    private String unitSelect;

    /**
     * Slot whose picker opens first; 1 when the extra is absent.
     */
    private int type = 1;

    @Override
    public void onScroll(DrugAmountSelectView drugAmountSelectView, String item) {

    }

    /**
     * item is split on a single space into amount and unit, so "0.5 盒" gives slot text "0.5" and
     * unit "盒". An item with no space throws on the first line, which is caught, so nothing
     * changes.
     */
    @Override
    public void onClickOk(DrugAmountSelectView drugAmountSelectView, String item) {
        //弹框选择出来的类似 "0.5 盒"
        try {
            unitTitleTv.setText("选择药品剂量 ( / " + item.split(" ")[1] + ")");
            unitSelect = item.split(" ")[1];
            switch (selectType) {
                case 1: {// 选择第一个时间段
                    bTv.setText(item.split(" ")[0]);
                    break;
                }
                case 2: {
                    lTv.setText(item.split(" ")[0]);
                    break;
                }
                case 3: {
                    suTv.setText(item.split(" ")[0]);
                    break;
                }
                case 4: {
                    slTv.setText(item.split(" ")[0]);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static final int requestCode = 10043;
    public static final int resultCode = 10049;

    /**
     * The entry, which may be null, is returned under "modifyEntity" with resultCode.
     */
    private void dismissFakeDialog() {
        Intent data = new Intent();
        data.putExtra("modifyEntity", modifyEntity);
        setResult(InputDrugAmountActivity.resultCode, data);
        finish();
    }

    /**
     * 显示自定义 维度
     *
     * @param type 按钮点击传递进来的类型
     */
    public void showDrugSelectView(int type) {
        TextView tempTv = null;
        String tempType = "";
        switch (type) {
            case 1: {// 选择第一个时间段
                selectType = type;
                tempTv = bTv;
                tempType = "早";
                break;
            }
            case 2: {
                selectType = type;
                tempTv = lTv;
                tempType = "午";
                break;
            }
            case 3: {
                selectType = type;
                tempTv = suTv;
                tempType = "晚";
                break;
            }
            case 4: {
                selectType = type;
                tempTv = slTv;
                tempType = "睡前";
                break;
            }
        }

        try {
            // The slot text is reparsed and formatted with Double.toString to match amountList
            // entries. For example, "0.5" finds index 2, after "0.0" and "0.25".
            double nowVal = Double.parseDouble(tempTv.getText().toString());
            int indexOfTwo = amountList.indexOf(nowVal + "");
            int indexOfOne = 0;
            // A medicineId of 0 offers the whole unit list. Otherwise only the entry's own unit is
            // offered, so indexOfOne there is 0.
            if (modifyEntity.getMedicineId() == 0) {
                // 自定义的药品
                ArrayList<String> constTwoList = unitList;
                drugAmountSelectView.notifyAdapter(tempType, amountList, constTwoList);
                indexOfOne = constTwoList.indexOf((modifyEntity.getUnit()));
            } else {
                ArrayList<String> constTwoList = new ArrayList<>();
                constTwoList.add(modifyEntity.getUnit());
                drugAmountSelectView.notifyAdapter(tempType, amountList, constTwoList);
                indexOfOne = constTwoList.indexOf((modifyEntity.getUnit()));
            }


            // A value or unit not found in its list (-1) opens the picker at the first entry.
            indexOfTwo = indexOfTwo == -1 ? 0 : indexOfTwo;
            indexOfOne = indexOfOne == -1 ? 0 : indexOfOne;
            drugAmountSelectView.show(fakeDialog, indexOfTwo, indexOfOne);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_drug_amount);
        initView();
        initData();
    }

    private void initData() {
        // The entry must be read before showFakeDialog, which fills the slot texts from it.
        // initView has already run, so the TextViews exist.
        modifyEntity = getIntent().getParcelableExtra("modifyEntity");
        type = getIntent().getIntExtra("type", 1);
        ArrayList<String> list = getIntent().getStringArrayListExtra("unitNewList");
        showFakeDialog();
        // Index 0 is "0.0", followed by (i+1)*0.25 for 240 steps, up to 60.0. Whole numbers are
        // written as n + ".0", for example 2.0 becomes "2.0", matching what Double.toString gives
        // in showDrugSelectView.
        amountList = new ArrayList<String>();
        amountList.add("0.0");
        for (int i = 0; i < 15 * 16; i++) {
            double tempAmount = (i + 1) * 0.25;
            if (tempAmount % 1 == 0.0)
                amountList.add((int) tempAmount + ".0");
            else
                amountList.add(tempAmount + "");
        }

        // Two default units are used when no list is passed or it is empty.
        if (list == null || list.size() == 0) {
            unitList = new ArrayList<>();
            unitList.add("粒  ");
            unitList.add("单位");
        } else {
            this.unitList = list;
        }
        drugAmountSelectView = new DrugAmountSelectView(this, amountList, unitList);
        drugAmountSelectView.setListener(this);
        // Opens the picker for the starting slot on the UI thread 200 ms later, after both lists
        // exist.
        fakeDialog.postDelayed(new Runnable() {
            @Override
            public void run() {
                showDrugSelectView(type);
            }
        }, 200);

    }

    private void initView() {
        fakeDialog = (RelativeLayout) findViewById(R.id.fake_dialog);
        bTv = (TextView) findViewById(R.id.bTv);
        lTv = (TextView) findViewById(R.id.lTv);
        suTv = (TextView) findViewById(R.id.suTv);
        slTv = (TextView) findViewById(R.id.slTv);
        unitTitleTv = (TextView) findViewById(R.id.write_real_name_title);
        findViewById(R.id.closeFl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.bRl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDrugSelectView(1);
            }
        });

        findViewById(R.id.lRl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDrugSelectView(2);
            }
        });

        findViewById(R.id.suRl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDrugSelectView(3);
            }
        });
        findViewById(R.id.slRl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDrugSelectView(4);
            }
        });
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no entry there is nothing to fill, so null is returned.
                if (modifyEntity == null) {
                    dismissFakeDialog();
                    return;
                }
                // An empty slot counts as 0.0.
                String bS = TextUtils.isEmpty(bTv.getText().toString()) ? "0.0" : bTv.getText().toString();
                String lS = TextUtils.isEmpty(lTv.getText().toString()) ? "0.0" : lTv.getText().toString();
                String suS = TextUtils.isEmpty(suTv.getText().toString()) ? "0.0" : suTv.getText().toString();
                String slS = TextUtils.isEmpty(slTv.getText().toString()) ? "0.0" : slTv.getText().toString();
                try {
                    modifyEntity.setBfAmount(Double.parseDouble(bS));
                    modifyEntity.setLuAmount(Double.parseDouble(lS));
                    modifyEntity.setSuAmount(Double.parseDouble(suS));
                    modifyEntity.setSlAmount(Double.parseDouble(slS));
                    // Stores the last unit picked, or the entry's own unit if nothing was picked.
                    modifyEntity.setUnit(unitSelect);
                    dismissFakeDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                dismissFakeDialog();
            }
        });
    }

    /**
     * Shows the container. With an entry, it fills each slot with Double.toString of its amount,
     * so 1.5 shows "1.5", and puts the entry's unit in the title.
     */
    private void showFakeDialog() {
        fakeDialog.setVisibility(View.VISIBLE);
        if (modifyEntity == null) {
            return;
        }

        bTv.setText(modifyEntity.getBfAmount() + "");
        lTv.setText(modifyEntity.getLuAmount() + "");
        slTv.setText(modifyEntity.getSlAmount() + "");
        suTv.setText(modifyEntity.getSuAmount() + "");
        unitSelect = modifyEntity.getUnit();
        unitTitleTv.setText("选择药品剂量 ( / " + modifyEntity.getUnit() + ")");
    }


}
