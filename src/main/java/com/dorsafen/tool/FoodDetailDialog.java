/*
 * Bottom-anchored, screen-wide dialog that shows one food's nutrition, lets the user pick a
 * portion on a tune wheel, and hands the food back through DialogClickListener as a create, modify
 * or delete. Callers construct it, call setFoodDetail to fill the views, call setCount to set the
 * wheel and choose the button layout, and then show it. The wheel works in tenths of a portion.
 * onValueChange turns that value into portion, weight and calorie text. The choose and save paths
 * write value / 10 back into the shared foodDetail before calling the listener.
 */
package com.dorsafen.tool;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welletix.action.OpenActionUtil;
import com.welletix.jkysbase.DeviceUtil;
import com.welletix.jkysbase.widget.CommonDialog;
import com.welletix.jkyslog.LogController;
import com.welletix.medical_service.R;
import com.dorsafen.result.DietDetailBean;
import com.dorsafen.view.RectImageView;
import com.dorsafen.view.TuneWheelFood;

public class FoodDetailDialog extends Dialog implements View.OnClickListener, TuneWheelFood.OnValueChangeListener {
    private final Activity mContext;
    TuneWheelFood foodTune;
    RectImageView ivLeft;
    RectImageView ivRight;
    RelativeLayout rlClose;
    TextView tvCal;
    TextView tvCarbohyCount;
    TextView tvChose;
    TextView tvDel;
    TextView tvFat;
    TextView tvFoodDes;
    TextView tvFoodTitle;
    TextView tvProteCount;
    TextView tvRecommend;
    TextView tvSave;
    TextView tvScalescount;
    TextView tvShareUnit;
    TextView tvWeight;
    private Window window;
    LinearLayout rlTwoButton;

    /**
     * Confirmation dialog for delete. It is built on the first delete tap while delShouldAsk is
     * true and reused on later taps.
     */
    private CommonDialog commonDialog;
    private DietDetailBean foodDetail;
    private DialogClickListener mListener;

    /**
     * When true, delete opens a confirmation first. When false, which is the default, delete fires
     * at once.
     */
    private boolean delShouldAsk = false;

    public FoodDetailDialog(Activity context, DialogClickListener listener) {
        super(context, R.style.FoodDetailDialogStyle);
        this.mContext = context;
        // iniView sets the content layout and binds every view field, so it must run before
        // anything else touches the views.
        iniView();
        mListener = listener;
    }

    /**
     * Binds the view fields from the layout and wires the wheel and the four clickable views to
     * this dialog. findViewById only finds them because iniView set the content view first.
     */
    private void iniUI() {
        this.tvChose = (TextView) findViewById(R.id.tv_chose);
        this.tvDel = (TextView) findViewById(R.id.tv_del);
        this.tvSave = (TextView) findViewById(R.id.tv_save);
        this.rlTwoButton = (LinearLayout) findViewById(R.id.rl_two_button);
        this.tvShareUnit = (TextView) findViewById(R.id.tv_share_unit);
        this.tvWeight = (TextView) findViewById(R.id.tv_weight);
        this.tvCal = (TextView) findViewById(R.id.tv_cal);
        this.foodTune = (TuneWheelFood) findViewById(R.id.food_tune);
        this.tvScalescount = (TextView) findViewById(R.id.tv_scalescount);
        this.tvCarbohyCount = (TextView) findViewById(R.id.tv_carbohy_count);
        this.tvProteCount = (TextView) findViewById(R.id.tv_prote_count);
        this.tvFat = (TextView) findViewById(R.id.tv_fat);
        this.tvFoodTitle = (TextView) findViewById(R.id.tv_food_title);
        this.tvFoodDes = (TextView) findViewById(R.id.tv_food_des);
        this.tvRecommend = (TextView) findViewById(R.id.tv_recommend);
        this.ivLeft = (RectImageView) findViewById(R.id.iv_left);
        this.ivRight = (RectImageView) findViewById(R.id.iv_right);
        this.rlClose = (RelativeLayout) findViewById(R.id.rl_close);

        // In the wheel's tenth-of-a-portion units, 1 to 200 gives a range of 0.1 to 20 portions.
        this.foodTune.setmMaxValue(200);
        this.foodTune.setmMinValue(1);
        this.foodTune.setOnValueChangeListener(this);
        // Placeholder label until the first onValueChange overwrites it.
        this.tvScalescount.setText("1份");

        this.tvChose.setOnClickListener(this);
        this.tvDel.setOnClickListener(this);
        this.tvSave.setOnClickListener(this);
        this.rlClose.setOnClickListener(this);
    }

    /**
     * Pins the window to the bottom at full screen width before inflating the layout. show applies
     * the width again after the window is shown.
     */
    private void iniView() {

        window = getWindow();

        WindowManager.LayoutParams params;
        params = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        params.width = DeviceUtil.getScreenW();
        params.y = 0;
        window.setContentView(R.layout.dialog_chosefood);
        window.setAttributes(params);

        iniUI();

    }

    public DialogClickListener getmListener() {
        return mListener;
    }

    public boolean isDelShouldAsk() {
        return delShouldAsk;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_chose) {
            // Converts the wheel's tenths to portions before the listener reads foodDetail. For
            // example, 25 becomes 2.5.
            foodDetail.setFoodCount(foodTune.getValue() / 10f);
            if (mListener != null) {
                mListener.onCreateClick(foodDetail);

            }

            // Dismisses only after the listener has run, so the listener still sees the dialog's
            // state.
            dismiss();
        } else if (i == R.id.tv_del) {
            if (delShouldAsk) {
                // The confirmation is built once. Its first button only closes the confirmation;
                // its second reports the delete and then closes both dialogs.
                if (commonDialog == null) {
                    CommonDialog.Builder builder = new CommonDialog.Builder()
                            .setLy(300)
                            .setTitle("确定要删除这个食物吗？")
                            .setTwobutton(true)
                            .setClickListenerfirtst(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    commonDialog.dissmiss();
                                }
                            }).setClickListenersecond(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (mListener != null) {
                                        mListener.onDeleteClick(foodDetail);
                                    }
                                    commonDialog.dissmiss();

                                    dismiss();
                                }
                            }).setButtonText("取消", "确定")
                            .setCheckable(false).setDes("");
                    commonDialog = builder.build(mContext);
                }
                commonDialog.show();
            } else {
                if (mListener != null) {
                    mListener.onDeleteClick(foodDetail);
                }
                dismiss();
            }
        } else if (i == R.id.tv_save) {
            foodDetail.setFoodCount(foodTune.getValue() / 10f);
            if (mListener != null) {
                mListener.onModifyClick(foodDetail);
            }
            dismiss();

        } else if (i == R.id.rl_close) {
            // Dismisses, then moves the wheel back to the food's stored count so unsaved wheel
            // moves are discarded. A stored count of 0.09 or less falls back to 1.
            dismiss();
            // 恢复默认
            foodTune.setValue(foodDetail.getFoodCount() > 0.09f ? foodDetail.getFoodCount() : 1);

        }

    }

    // value is given in tenths of a portion
    @Override
    public void onValueChange(int value) {
        // Splits tenths into a whole part and one decimal digit. For example, 15 gives 1 and 5,
        // shown as "1.5", while 20 shows as "2" with no decimal.
        int temp = value % 10;
        if(temp == 0){
            tvScalescount.setText(value / 10 + "份");
        } else {
            tvScalescount.setText(value / 10+ "." + temp + "份");
        }

        // getCount is the weight of one portion, so count × tenths is the weight in tenths of a
        // unit, rounded half up. For example, count 25 and value 13 give 325, shown as "32.5" plus
        // the unit.
        int cacu = (int) (foodDetail.getCount() * value + 0.5f);
        temp = cacu % 10;
        if(temp == 0){
            tvWeight.setText(cacu / 10 + foodDetail.getCountUnit());
        }else {
            tvWeight.setText(cacu / 10+ "." + temp + foodDetail.getCountUnit());
        }

        // Same scheme as the weight, using the calories of one portion.
        cacu = (int) (foodDetail.getHeatCount() * value + 0.5f);
        temp = cacu % 10;
        if(temp == 0){
            tvCal.setText(cacu / 10 + foodDetail.getHeatCountUnit());
        }else {
            tvCal.setText(cacu / 10+ "." + temp + foodDetail.getHeatCountUnit());
        }
    }

    /**
     * showChose true shows only the choose button, which leads to onCreateClick. False shows the
     * delete and save row, which leads to onDeleteClick or onModifyClick.
     */
    public void setCount(float initCount, boolean showChose) {
        foodTune.setValue(initCount);
        if(showChose){
            rlTwoButton.setVisibility(View.GONE);
            tvChose.setVisibility(View.VISIBLE);
        } else {
            rlTwoButton.setVisibility(View.VISIBLE);
            tvChose.setVisibility(View.GONE);
        }
    }

    public void setDelShouldAsk(boolean delShouldAsk) {
        this.delShouldAsk = delShouldAsk;
    }

    /**
     * Must run before any wheel change or click, because onValueChange and onClick call foodDetail
     * without a null check. An empty image path skips loading, so that image view keeps whatever
     * it showed before.
     */
    public void setFoodDetail(DietDetailBean foodDetail) {
        this.foodDetail = foodDetail;

        if(!TextUtils.isEmpty(foodDetail.getFrontImgUrl())){
            OpenActionUtil.loadImage(mContext, "http://static.example" + foodDetail.getFrontImgUrl(), ivLeft, -1);
        }

        if(!TextUtils.isEmpty(foodDetail.getSideImgUrl())){
            OpenActionUtil.loadImage(mContext, "http://static.example" + foodDetail.getSideImgUrl(), ivRight, -1);
        }

        // Nutrient figures are per portion and do not follow the wheel. Only weight and calories
        // are rescaled in onValueChange.
        tvCarbohyCount.setText(CommUtils.Float2String(foodDetail.getCarbohydrateCount()) + foodDetail.getCarbohydrateCountUnit());
        tvProteCount.setText(CommUtils.Float2String(foodDetail.getProteinCount()) + foodDetail.getProteinCountUnit());
        tvFat.setText(CommUtils.Float2String(foodDetail.getFatCount()) + foodDetail.getFatCountUnit());
        tvFoodTitle.setText(foodDetail.getName());
        tvFoodDes.setText("1份 " + CommUtils.Float2String(foodDetail.getCount()) + foodDetail.getCountUnit());

        // 0 hides the badge. 1 shows a green recommend badge. 2 shows a red-background badge with
        // the not-recommended text. Any other value leaves the badge as it was last set.
        switch (foodDetail.getRecommend()) {
            case 0:
                tvRecommend.setVisibility(View.GONE);
                break;
            case 1:
                tvRecommend.setVisibility(View.VISIBLE);
                tvRecommend.setBackgroundResource(R.drawable.corner_green_recommend);
                tvRecommend.setText("推荐");
                tvRecommend.setTextColor(mContext.getResources().getColor(R.color.recommend_green));
                break;
            case 2:
                tvRecommend.setVisibility(View.VISIBLE);
                tvRecommend.setBackgroundResource(R.drawable.corner_red_high);
                tvRecommend.setText("不推荐");
                tvRecommend.setTextColor(mContext.getResources().getColor(R.color.sugar_low_blue));
                break;
        }
    }

    public void setmListener(DialogClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Applies full screen width again after super.show, and logs a page event each time the dialog
     * is shown.
     */
    public void show() {
        super.show();
        mContext.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = DeviceUtil.getScreenW();
        getWindow().setAttributes(params);
        LogController.insertLog("page-medical-meal-detail");
    }

    /**
     * Every callback receives the same foodDetail object. For create and modify, its foodCount has
     * already been set from the wheel.
     */
    public interface DialogClickListener {
        void onCreateClick(DietDetailBean detailBean);

        void onDeleteClick(DietDetailBean detailBean);

        void onModifyClick(DietDetailBean detailBean);
    }
}
