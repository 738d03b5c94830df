/*
 * Card showing one food category's intake against its recommended amount: it inflates a layout and
 * fills the current, maximum and type texts. The values come from XML attributes or from
 * bindDietadviseData, and a CustomCircle ring shows current divided by maximum. On narrow screens
 * the number text shrinks when the two numbers are long together. When the maximum is "0" or
 * either number fails to parse, the ring is set to zero and the maximum text and its neighbouring
 * image are hidden.
 */
package com.dorsafen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welletix.jkysbase.DeviceUtil;
import com.welletix.medical_service.R;
import com.dorsafen.result.DietMainResult;

import java.util.Locale;

public class DietDailyShareFoodView extends RelativeLayout {
    CustomCircle cirPer;
    TextView tvCurrent;
    ImageView ivSetp;
    TextView tvAll;
    TextView tvType;
    private String dietmax;
    private String dietcurrent;
    @IdRes
    private int dieticon;
    private String diettpe;
    private View mainview;
    /**
     * Text size in dp for the numbers when they are short enough.
     */
    private int textbase=15;

    public DietDailyShareFoodView(Context context) {
        super(context);
        iniView(context, null);
    }

    private void iniView(Context context, AttributeSet attributeSet) {
        // Passing this as root attaches the inflated layout as children of this view.
        mainview = LayoutInflater.from(context).inflate(R.layout.item_diet_food_shares, this);
        if (attributeSet != null) {
            TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.DietDailyShareFoodView);
            dietmax = a.getString(R.styleable.DietDailyShareFoodView_dietmax);
            dietcurrent = a.getString(R.styleable.DietDailyShareFoodView_dietnow);
            dieticon = a.getResourceId(R.styleable.DietDailyShareFoodView_dieticon, 0);
            diettpe = a.getString(R.styleable.DietDailyShareFoodView_dietname);
            a.recycle();
        }
        cirPer = mainview.findViewById(R.id.cir_per);
        tvCurrent = mainview.findViewById(R.id.tv_current);
        ivSetp = mainview.findViewById(R.id.iv_setp);
        tvAll = mainview.findViewById(R.id.tv_all);
        tvType = mainview.findViewById(R.id.tv_type);
        // With no icon the CustomCircle keeps whatever image its own layout gives it.
        if (dieticon != 0) {
            cirPer.setDrawRes(dieticon);
        }
        showDatas2UI();
    }

    private void showDatas2UI() {
        tvAll.setText( dietmax);
        tvCurrent.setText( dietcurrent);
        tvType.setText(diettpe);
        // Shrink the text on narrow screens when the numbers get long
        if (DeviceUtil.getScreenW() <= DeviceUtil.dp2px(700)) {
            // When either number is empty the sizes are left as they were.
            if(!TextUtils.isEmpty(dietmax)&&!TextUtils.isEmpty(dietcurrent)){
                // The two lengths are summed and divided by 5, so "12.5" and "8" give 5 / 5 = 1
                // and stay at 15 dp, while "120.5" and "98.5" give 1.8 and shrink to about 8.3 dp.
                float wn=(dietmax.length()+dietcurrent.length())/5f;
                if(wn>1){
                   float text=textbase/wn;
                    tvCurrent.setTextSize(TypedValue.COMPLEX_UNIT_DIP,text);
                    tvAll.setTextSize(TypedValue.COMPLEX_UNIT_DIP,text);
                }else{
                    tvCurrent.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
                    tvAll.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
                }
            }
        }
        ivSetp.setVisibility(View.VISIBLE);
        tvAll.setVisibility(View.VISIBLE);
        try {
            // A null or non-numeric string makes parseFloat throw and lands in the catch; dividing
            // by zero gives Infinity or NaN instead of throwing, so a "0" maximum is handled
            // separately below.
            cirPer.setPercent(Float.parseFloat(dietcurrent) / Float.parseFloat(dietmax));
            // Only the exact string "0" matches; bindDietadviseData turns a zero amount into "0"
            // by formatting it and stripping ".0".
            if ("0".equals(dietmax)) {
                cirPer.setPercent(0);
                ivSetp.setVisibility(View.GONE);
                tvAll.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            cirPer.setPercent(0);
            ivSetp.setVisibility(View.GONE);
            tvAll.setVisibility(View.GONE);
        }
    }

    public void bindDietadviseData(DietMainResult.DietsBean.AdiItemListBean dietean) {
        // Locale.US makes sure the decimal separator is a dot, so the strings can later go through
        // Float.parseFloat.
        dietmax = String.format(Locale.US, "%.1f", dietean.getRdna());
        dietcurrent = String.format(Locale.US, "%.1f", dietean.getIngesta());
        // With one decimal the only ".0" is a zero fraction, so "12.0" becomes "12" while "3.5"
        // stays as it is.
        dietmax = dietmax.replace(".0", "");
        dietcurrent = dietcurrent.replace(".0", "");
        diettpe = dietean.getDietTypeName();
        showDatas2UI();
    }

    public DietDailyShareFoodView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView(context, attrs);
    }

    public DietDailyShareFoodView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        iniView(context, attrs);
    }
}
