/*
 * Shows one recipe plate: its image, its feature text, its ingredient rows, and protein, fat and
 * carbohydrate shares, all loaded by cid from a detail request. The intent's `changeFlag` sets the
 * mode. In mode 0 the button saves the plate for the given `dineType` and `eatingTime`, then opens
 * `DietHomeActivity` with the result. In mode 1 the button returns to `DietChoiceActivity` to pick
 * another plate. `initViews` runs before `readIntentExtras` because the latter writes the button
 * label and starts the request whose response fills those views.
 */
package com.dorsafen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.welletix.tools.ListUtils;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.manager.MedicalVolleyListener;
import com.dorsafen.result.DietData;
import com.dorsafen.result.ReceipeDetailData;
import com.dorsafen.result.ReceipeDetailData.ReceipeDetailListData;
import com.dorsafen.view.ScrollListview;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.util.ImageManager;
import com.ixrelor.util.LogUtil;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

/***
 *  餐盘详情 相对“餐盘详情变更”
 */
public class DietDetailPlateActivity extends BaseActivity implements MedicalVolleyListener {

    private ImageView backBtn;
    private ImageView fatIcon;
    private ImageView carbIcon;
    private ImageView proteinIcon;
    private ScrollListview detailList;

    private TextView featureText;
    private TextView fatValueText;
    private TextView carbValueText;
    private TextView proteinValueText;
    private TextView fatNameText;
    private TextView carbNameText;
    private TextView proteinNameText;


    private ImageView img;
    private Button okBtn;

    private View detailContainer;

    /**
     * Stays -1 when the extra is missing; in that case the button keeps its layout label and its
     * click does nothing.
     */
    private int changeFlag = -1;    //0:餐盘详情   1：餐盘变更
    private String dineType;     // BREAKFAST, LAUNCH, SUPPER, ADD
    private int cid;    // 餐盘ID
    private long eatingTime;

    /**
     * The pattern ".0" keeps one decimal place and no minimum integer digit, so 0.5 formats as
     * ".5".
     */
    private DecimalFormat df = new DecimalFormat(".0");

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_diet_detail_plate);
        initViews();
        // Must follow `initViews`, since it sets `okBtn` text and its request's response writes
        // into the views found there.
        readIntentExtras();
        bindListeners();

        LogUtil.addLog(context, "page-medical-meal-detail");
    }

    private void readIntentExtras() {
        dineType = getIntent().getStringExtra("dineType");
        // -1 marks a missing cid; it blocks both the detail request and the save action.
        cid = getIntent().getIntExtra("cid", -1);
        eatingTime = getIntent().getLongExtra("eatingTime", -1);
        changeFlag = getIntent().getIntExtra("changeFlag", -1);

        if (changeFlag == 0) {
            okBtn.setText("选择");
        } else if (changeFlag == 1) {
            okBtn.setText("变更");
        }

        // The detail request is made only when a cid is present and `dineType` passes the
        // `org.a.a.a_2.a` check; otherwise the views keep their layout defaults and
        // `detailContainer` is never made visible.
        if (!org.a.a.a_2.a(dineType) && cid != -1) {
            showLoadDialog();
            MedicalApiManager.receipeDetail(this, cid); // 餐盘详情
        }
    }

    private void bindListeners() {
        backBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);
    }

    private void initViews() {
        img = (ImageView) findViewById(R.id.img);
        backBtn = (ImageView) findViewById(R.id.back);
        detailList = (ScrollListview) findViewById(R.id.list);
        featureText = (TextView) findViewById(R.id.plate_feature);
        okBtn = (Button) findViewById(R.id.ok_btn);

        fatIcon = (ImageView) findViewById(R.id.plate_fat_icon);
        carbIcon = (ImageView) findViewById(R.id.plate_carb_icon);
        proteinIcon = (ImageView) findViewById(R.id.plate_protein_icon);

        fatValueText = (TextView) findViewById(R.id.plate_fat_value);
        carbValueText = (TextView) findViewById(R.id.plate_carb_value);
        proteinValueText = (TextView) findViewById(R.id.plate_protein_value);

        fatNameText = (TextView) findViewById(R.id.plate_fat_name);
        carbNameText = (TextView) findViewById(R.id.plate_carb_name);
        proteinNameText = (TextView) findViewById(R.id.plate_protein_name);
        detailContainer = findViewById(R.id.receipe_detail_container);

        adapter = new ReceipeDetailAdapter(this);
        detailList.setAdapter(adapter);
        // The list is disabled, so its rows are display only.
        detailList.setEnabled(false);
    }

    ReceipeDetailAdapter adapter;
    /**
     * Each detail response appends to this list rather than replacing it.
     */
    List<ReceipeDetailListData> detailItems = new LinkedList<>();

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                //返回

                finish();
                break;
            case R.id.ok_btn:
                // Select mode needs `dineType`, cid and `eatingTime` all present; with
                // `eatingTime` at -1, the value `DietChoiceActivity` sends when it has none, the
                // tap does nothing.
                if (dineType != null && eatingTime != -1 && cid != -1 && changeFlag == 0) {
                    //0:餐盘详情 保存
                    MedicalApiManager.chooseMyDiet(this, dineType, cid, eatingTime);
                } else if (changeFlag == 1) {
                    // Change mode sends the same `dineType` and `eatingTime` back to the plate
                    // list, where picking a plate reopens this screen with `changeFlag` 0.
                    Intent intent = new Intent(this, DietChoiceActivity.class);
                    intent.putExtra("dineType", dineType); // 设置餐盘类型
                    intent.putExtra("eatingTime", eatingTime);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void errorResult(String responseString, String tag) {
        hideLoadDialog();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void successResult(String responseString, String tag) {
        hideLoadDialog();

        if ("http://api.app.example/medical/diet/receipeDetail".equals(tag)) {
            // 餐盘详情
            Type type = new TypeToken<ReceipeDetailData>() {
            }.getType();
            ReceipeDetailData receipeDetailData = GSON.fromJson(responseString, type);
            if (receipeDetailData != null) {

                // The feature text and image are set only together; if either is missing, both
                // keep their defaults.
                if (!org.a.a.a_2.a(receipeDetailData.getFeature()) && !org.a.a.a_2.a(receipeDetailData.getImageUrl())) {
                    featureText.setText(receipeDetailData.getFeature() + "");
                    ImageManager.loadImageByDefaultImage("http://static.app.example" + receipeDetailData.getImageUrl(), this, img, R.drawable.img_diet_plate_default);
                }
                List<ReceipeDetailListData> receipeDetailList = receipeDetailData.getReceipeDetailList();
                if (!ListUtils.isEmpty(receipeDetailList)) {
                    detailItems.addAll(receipeDetailList);
                    adapter.notifyDataSetChanged();

                    // The container becomes visible only when the plate has at least one
                    // ingredient row.
                    detailContainer.setVisibility(View.VISIBLE);

                    // Rows are matched on the three Chinese nutrient names for protein, fat and
                    // carbohydrate; only matched types show their icon, and if a type appears
                    // twice the later row's text wins.
                    for (int i = 0; i < receipeDetailList.size(); i++) {
                        ReceipeDetailListData listData = receipeDetailList.get(i);
                        if ("蛋白质".equals(listData.getFoodType())) {
                            proteinIcon.setVisibility(View.VISIBLE);
                            proteinValueText.setText(formatPercent(listData.getNumber()));
                            proteinNameText.setText(listData.getFoodType());
                        } else if ("脂肪".equals(listData.getFoodType())) {
                            fatIcon.setVisibility(View.VISIBLE);
                            fatValueText.setText(formatPercent(listData.getNumber()));
                            fatNameText.setText(listData.getFoodType());
                        } else if ("碳水化合物".equals(listData.getFoodType())) {
                            carbIcon.setVisibility(View.VISIBLE);
                            carbValueText.setText(formatPercent(listData.getNumber()));
                            carbNameText.setText(listData.getFoodType());
                        }
                    }
                }
            }
        } else if ("http://api.app.example/medical/diet/chooseMyDiet".equals(tag)) {
            //选择餐盘
            Type type = new TypeToken<DietData>() {
            }.getType();
            DietData dietData = GSON.fromJson(responseString, type);

            if (dietData != null) {
                // This screen is not finished; `DietHomeActivity` opens on top of it with the
                // parsed `dietData` attached.
                Toast.makeText(this, "选择成功", Toast.LENGTH_SHORT).show();

                Intent intent = new Intent(this, DietHomeActivity.class);
                intent.putExtra("dietData", dietData);
                startActivity(intent);
            }
        }
    }

    /**
     * Reformats a percent string to one decimal place, e.g. "30%" gives "30.0%" and "0.5%" gives
     * ".5%". Input without "%" returns an empty string.
     */
    public String formatPercent(String value) {

        String result = "";
        try {
            if (!org.a.a.a_2.a(value) && value.contains("%")) {
                // Only the text before the first "%" is parsed, so "12.5% of total" uses "12.5".
                result = value.substring(0, value.indexOf("%"));
                if (!org.a.a.a_2.a(result)) {
                    double s = Double.valueOf(result);
                    result = df.format(s);
                    result += "%";
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // If parsing throws, `result` still holds the text cut before "%", so "abc%" returns "abc"
        // without a percent sign.
        return result;

    }
}
