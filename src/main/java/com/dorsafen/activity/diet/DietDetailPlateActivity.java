/*
 * Shows one meal plate's detail and lets the user either choose it or go back to pick another.
 * onCreate reads the plate cid, dineType, eatingTime and changeFlag from the intent and requests
 * the detail. successResult then fills the feature text, the pie chart image, the food-type rows
 * in DetailAdapter and the three macronutrient percentages. The commit button depends on
 * changeFlag: 0 saves the plate for the meal through chooseMyDiet and then opens DietHomeActivity
 * with the returned DietData, and 1 reopens DietChoiceActivity for the same meal type and time.
 */
package com.dorsafen.activity.diet;

import org.apache.commons.lang.StringUtils;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.daltevik.wentang.R;

import com.welletix.tools.CollectionUtil;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.manager.MedicalVolleyListener;
import com.dorsafen.result.DietData;
import com.dorsafen.result.ReceipeDetailData;
import com.dorsafen.view.ScrollListview;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.util.ImageManager;
import com.ixrelor.util.LogUtil;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

/*
* 餐盘详情页活动
* */
public class DietDetailPlateActivity extends BaseActivity implements MedicalVolleyListener {

    private ImageView backButton;
    private ImageView pieChartImg;
    private TextView featureText;
    private ImageView color0Img;
    private ImageView color1Img;
    private ImageView color2Img;
    private TextView num0Text;
    private TextView num1Text;
    private TextView num2Text;
    private TextView numDes0Text;
    private TextView numDes1Text;
    private TextView numDes2Text;
    private Button commitButton;
    private View closeLine;
    private ScrollListview listView;
    private DetailAdapter adapter;
    /**
     * Values read from the intent; -1 marks a missing cid, eatingTime or changeFlag, and a missing
     * value blocks loading or committing.
     */
    private long eatingTime;
    private int cid;
    private String dineType;
    private int changeFlag = -1;
    /**
     * One fixed decimal and no forced integer digit; used by formatPercent.
     */
    private DecimalFormat decimalFormat = new DecimalFormat(".0");

    /**
     * Detail rows shown by DetailAdapter; only appended to, on each detail reply.
     */
    private List<ReceipeDetailData.ReceipeDetailListData> detailList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diet_detail_plate);
        detailList = new LinkedList<>();
        initViews();
        readIntentAndLoad();
        bindListeners();
        LogUtil.addLog(context,"page-medical-meal-detail");
    }

    private void readIntentAndLoad() {
        dineType = getIntent().getStringExtra("dineType");
        cid = getIntent().getIntExtra("cid", -1);
        eatingTime = getIntent().getLongExtra("eatingTime", -1);
        changeFlag = getIntent().getIntExtra("changeFlag", -1);
        // 0 labels the button 选择 and 1 labels it 变更; any other value keeps the layout's text, and
        // commit then does nothing.
        if (changeFlag == 0) {
            commitButton.setText("选择");
        } else if (changeFlag == 1) {
            commitButton.setText("变更");
        }

        // The detail is requested only with a non-empty dineType and a real cid.
        if (!StringUtils.isEmpty(dineType) && cid != -1) {
            showLoadDialog();
            MedicalApiManager.getInstance().receipeDetail(this, cid);
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
    }

    private void initViews() {
        pieChartImg = (ImageView) findViewById(R.id.diet_detail_pieChartImg);
        backButton = (ImageView) findViewById(R.id.diet_detail_back);
        listView = (ScrollListview) findViewById(R.id.scrollLv);
        featureText = (TextView) findViewById(R.id.diet_detail_feature);
        commitButton = (Button) findViewById(R.id.diet_detail_commit);

        color0Img = (ImageView) findViewById(R.id.diet_detail_color0);
        color1Img = (ImageView) findViewById(R.id.diet_detail_color1);
        color2Img = (ImageView) findViewById(R.id.diet_detail_color2);
        num0Text = (TextView) findViewById(R.id.diet_detail_num0);
        num1Text = (TextView) findViewById(R.id.diet_detail_num1);
        num2Text = (TextView) findViewById(R.id.diet_detail_num2);
        numDes0Text = (TextView) findViewById(R.id.diet_detail_num_des0);
        numDes1Text = (TextView) findViewById(R.id.diet_detail_num_des1);
        numDes2Text = (TextView) findViewById(R.id.diet_detail_num_des2);
        closeLine = findViewById(R.id.close_line);

        adapter = new DetailAdapter();
        listView.setAdapter(adapter);
        // The list is disabled and only shows rows.
        listView.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.diet_detail_back:
                finish();
                break;
            case R.id.diet_detail_commit:
                // Choosing needs every intent value present. With changeFlag 1 the choice page is
                // opened without a header bean, so that page fetches its header itself.
                if (dineType != null && eatingTime != -1 && cid != -1 && changeFlag == 0) {
                    MedicalApiManager.getInstance().chooseMyDiet(DietDetailPlateActivity.this, dineType, cid, eatingTime);
                }else if(changeFlag == 1){
                    //跳转到选择餐盘页面
                    Intent i = new Intent(this,DietChoiceActivity.class);
                    i.putExtra("dineType",dineType);
                    i.putExtra("eatingTime",eatingTime);
                    startActivity(i);
                }

                break;
        }
    }

    @Override
    public void successResult(String result, String url) {
        hideLoadDialog();
        if ("http://api.example/medical/diet/receipeDetail".equals(url)) {
            ReceipeDetailData bean = GSON.fromJson(result, new com.google.gson.reflect.TypeToken<ReceipeDetailData>() {}.getType());
            if (bean != null) {
                // The feature text and the pie chart are set only when both fields are non-empty,
                // so the two appear together or not at all.
                if (!StringUtils.isEmpty(bean.getFeature()) && !StringUtils.isEmpty(bean.getImageUrl())) {
                    featureText.setText("" + bean.getFeature());
                    ImageManager.loadImageByDefaultImage("http://static-image.example" + bean.getImageUrl(),
                            DietDetailPlateActivity.this, pieChartImg,R.drawable.diet_piebg);
                }
                List<ReceipeDetailData.ReceipeDetailListData> rdl = bean.getReceipeDetailList();
                if (!CollectionUtil.isEmpty(rdl)) {
                    detailList.addAll(rdl);
                    adapter.notifyDataSetChanged();
                    closeLine.setVisibility(View.VISIBLE);

                    // Each macronutrient goes to a fixed slot and shows its colour marker: 脂肪 to
                    // 0, 碳水化合物 to 1, 蛋白质 to 2. Other food types appear only in the list, and a
                    // repeated type overwrites the earlier value.
                    for (int i = 0; i < rdl.size(); i++) {
                        ReceipeDetailData.ReceipeDetailListData rdd = rdl.get(i);
                        if ("蛋白质".equals(rdd.getFoodType())) {
                            color2Img.setVisibility(View.VISIBLE);
                            num2Text.setText(formatPercent(rdd.getNumber()));
                            numDes2Text.setText(rdd.getFoodType());
                        } else if ("脂肪".equals(rdd.getFoodType())) {
                            color0Img.setVisibility(View.VISIBLE);
                            num0Text.setText(formatPercent(rdd.getNumber()));
                            numDes0Text.setText(rdd.getFoodType());
                        } else if ("碳水化合物".equals(rdd.getFoodType())) {
                            color1Img.setVisibility(View.VISIBLE);
                            num1Text.setText(formatPercent(rdd.getNumber()));
                            numDes1Text.setText(rdd.getFoodType());
                        }
                    }
                }
            }
        } else if ("http://api.example/medical/diet/chooseMyDiet".equals(url)) {
            DietData dietData = GSON.fromJson(result, new com.google.gson.reflect.TypeToken<DietData>() {}.getType());
            // After a successful choice the home page opens with the returned data; this page
            // stays on the stack.
            if (dietData != null) {
                Toast.makeText(this, "选择成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(this, DietHomeActivity.class);
                intent.putExtra("dietData", dietData);
                startActivity(intent);
            }
        }
    }

    @Override
    public void errorResult(String result, String url) {
        // An error only closes the loading dialog; nothing is shown or retried.
        hideLoadDialog();
    }

    /**
     * Keeps the number before the first "%", rounds it to one decimal and adds "%" back. E.g.
     * "35.27%" gives "35.3%", and "0.5%" gives ".5%" because the pattern requires no integer
     * digit. Empty input or a string with no "%" gives "". If the number fails to parse, the
     * exception is printed and the raw text before "%" is returned.
     */
    public String formatPercent(String per){
        String ret = "";
        try{
            if (!StringUtils.isEmpty(per)){
                if (per.contains("%")){
                    int index = per.indexOf("%");
                    ret = per.substring(0, index);
                    if (!StringUtils.isEmpty(ret)){
                        Double perValue = Double.valueOf(ret);
                        ret = decimalFormat.format(perValue);
                        ret = ret + "%";
                    }
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * Binds detailList rows to item_diet_detail and caches the row views in a ViewHolder tag; each
     * row shows a food type and its description.
     */
    public class DetailAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return detailList.size();
        }

        @Override
        public Object getItem(int position) {
            return detailList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View mView ;
            ViewHolder viewHolder;
            if (convertView != null){
                mView = convertView;
            }else {
                mView = LayoutInflater.from(DietDetailPlateActivity.this).inflate(R.layout.item_diet_detail,parent,false);
            }
            viewHolder = (ViewHolder) mView.getTag();
            if (viewHolder == null){
                viewHolder = new ViewHolder();
                viewHolder.titleText = (TextView) mView.findViewById(R.id.diet_detail_staple_title);
                viewHolder.contentText = (TextView) mView.findViewById(R.id.diet_detail_staple_content);
                mView.setTag(viewHolder);
            }
            viewHolder.titleText.setText(""+detailList.get(position).getFoodType());
            viewHolder.contentText.setText(""+detailList.get(position).getDescInfo());
            return mView;
        }
        private class ViewHolder{
            private TextView titleText;
            private TextView contentText;
        }
    }
}
