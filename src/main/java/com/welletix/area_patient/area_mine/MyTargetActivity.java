/*
 * Lets the user view and pick four blood-sugar targets (lowest, fasting high, non-fasting high and
 * a fourth after-meal high) from wheel pickers, then validates and uploads them. onCreate loads
 * stored strings from OpenActionUtil and SugarDataUtil, fills gaps with defaults and calls
 * initData. initData locks or unlocks rows by diabetes type and the isPost/canmodify flags, and
 * builds each picker's range from the current values. A row tap recomputes the ranges and opens
 * that row's picker; a pick writes the text and calls saveTarget at once. The response listener
 * first sets isPost/canmodify from the health file, then fetches the sugar rule and syncs the
 * fields, stored keys and pickers; a successful upload triggers the same rule fetch again.
 */
package com.welletix.area_patient.area_mine;

import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.action.OpenActionUtil;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyslog.LogController;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.result.HealthFileBaseData;
import com.dorsafen.result.SugarRuleData;
import com.dorsafen.tool.DiabeteSugarStateUtil;
import com.dorsafen.tool.SugarDataUtil;
import com.ixrelor.myinfo.MyInfoUtil;
import com.ixrelor.util.PatientConst;
import com.ixrelor.util.UpLoadSugarUtil;
import com.ixrelor.widget.wheel.SingleSelectView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Registers itself as SingleSelectView.OKListener, so every picker choice arrives in onOkClick;
 * the touch listener only hides the keyboard.
 */
public class MyTargetActivity extends BaseSetMainContentViewActivity implements  View.OnTouchListener, SingleSelectView.OKListener {

    /**
     * lowestDefaut is reassigned by initData (3.3 for type 3, 4.4 otherwise) and by the
     * health-file response (4.4).
     */
    private String lowestDefaut = "3.3", beforEatDefaut = "5.3", afterEatDefaut = "6.7";
    private RelativeLayout lowRl, empty_layout, noempty_layout,noempty_1_layout;
    private TextView edtLowest, edtHighext_befor, edtHighest_after,edtHighest_after_1;
    /**
     * Cached text values for the four rows; null means nothing was stored yet, in which case
     * setdefalutVal fills in a default.
     */
    private String lowest, highest_befor, highest_after,highest_after_1;
    /**
     * Picker options rebuilt by initData, one-decimal strings in 0.1 steps; noEmptyArray_1 backs
     * the fourth row.
     */
    private String[] lowestArray, emptyArray, noEmptyArray, noEmptyArray_1;
    /**
     * Read in initData from MyInfoUtil; falls back to 0 when that lookup throws.
     */
    private int typenum;
    private HealthFileBaseData healthFileBaseData;
    private static class EmptyHandler extends Handler {

    }

    /**
     * Exact string match, so "3.40" does not find "3.4"; for {"3.3","3.4"} and "3.4" the result is
     * 1. Returns 0 both for a hit at index 0 and for no hit, and showSelectView handles both as
     * the default position.
     */
    private int getIndexOfArr(String[] arr, String text) {
        for (int i = 0; i < arr.length; i++) {
            if (arr[i].equals(text)) {
                return i;
            }
        }
        return 0;
    }


    /**
     * Lists values from start up to but excluding end, in 0.1 steps. Example: "3.3" to "7.1" gives
     * a difference of 3.8, so len is 38 and the entries run 3.3 … 7.0. If end equals start the
     * array is empty; if end is below start, len is negative and array creation throws
     * NegativeArraySizeException.
     */
    private String[] getStringArray(String start, String end) {
        BigDecimal bstart = new BigDecimal(start);
        BigDecimal bend = new BigDecimal(end);
        BigDecimal berr = new BigDecimal("0.1");
        bend = bend.subtract(bstart);
        // intValue truncates, so a fractional step count is dropped and end itself is never
        // included.
        int len = bend.divide(berr).intValue();
        String[] arr = new String[len];
        for (int i = 0; i < len; i++) {
            BigDecimal bi = new BigDecimal(i);
            bi = bi.multiply(berr);
            bi = bi.add(bstart);
            // Rounding to one place and going through doubleValue gives strings such as "5.0" or
            // "7.8", matching the form the text fields hold, which getIndexOfArr relies on.
            bi = bi.setScale(1, RoundingMode.HALF_UP);
            arr[i] = "" + bi.doubleValue();
        }
        return arr;
    }

    /**
     * Expects the first three arguments to parse as BigDecimal, or the constructors throw
     * NumberFormatException; afterEatTemp1 may be null, but the type-3 non-post branch
     * dereferences it. Row styling runs first, and then the arrays are built for the branch chosen
     * by typenum and isPost.
     */
    private void initData(String lowestTemp, String beforEatTemp, String afterEatTemp,String afterEatTemp1) {
        BigDecimal lTmp = new BigDecimal(lowestTemp);
        BigDecimal hTmp = new BigDecimal(beforEatTemp);
        BigDecimal aTmp = new BigDecimal(afterEatTemp);
        BigDecimal aTmp1 = null;
        if(afterEatTemp1!=null)
            aTmp1 = new BigDecimal(afterEatTemp1);
        BigDecimal berr = new BigDecimal("0.1");
        String maxLowest = "7.1";
        String maxHighest = "11.2";
        try {
           // Any failure in the getter chain, including a null along it, is caught and treated as
           // type 0.
           typenum = MyInfoUtil.getInstance().getMyInfo().getDiabetes().getDiabeteType();
        } catch (Exception e) {
            typenum = 0;
            e.printStackTrace();
        }
        if (typenum == 3) {
            lowestDefaut = "3.3";
        } else {
            lowestDefaut = "4.4";
        }
        // Hidden here and reshown for types 3/7/8, but the isshow11 check at the end of this
        // method sets the final visibility.
        noempty_1_layout.setVisibility(View.GONE);
        // Non-post types 0, 5 and 6 dim the three main rows and hide their arrows; onClick refuses
        // taps for the same types, so the look matches the lock.
        if ((!isPost && (0 == typenum
                || 5 == typenum||6 == typenum))) {
            edtLowest.setAlpha(0.5f);
            ((TextView) findViewById(R.id.textView1)).setAlpha(0.5f);
            findViewById(R.id.iv_1).setVisibility(View.GONE);
            edtHighext_befor.setAlpha(0.5f);
            ((TextView) findViewById(R.id.textView11)).setAlpha(0.5f);
            findViewById(R.id.iv_2).setVisibility(View.GONE);
            edtHighest_after.setAlpha(0.5f);
            ((TextView) findViewById(R.id.textView111)).setAlpha(0.5f);
            findViewById(R.id.iv_3).setVisibility(View.GONE);
        } else if (!isPost && 9 == typenum) {
            edtLowest.setAlpha(0.5f);
            ((TextView) findViewById(R.id.textView1)).setAlpha(0.5f);
            findViewById(R.id.iv_1).setVisibility(View.GONE);
        }else if (!isPost && (3 == typenum
                ||8 == typenum||7 == typenum)) {
            edtLowest.setAlpha(0.5f);
            ((TextView) findViewById(R.id.textView1)).setAlpha(0.5f);
            findViewById(R.id.iv_1).setVisibility(View.GONE);
            edtHighext_befor.setAlpha(0.5f);
            ((TextView) findViewById(R.id.textView11)).setAlpha(0.5f);
            findViewById(R.id.iv_2).setVisibility(View.GONE);
            edtHighest_after.setAlpha(0.5f);
            ((TextView) findViewById(R.id.textView111)).setAlpha(0.5f);
            findViewById(R.id.iv_3).setVisibility(View.GONE);

            edtHighest_after_1.setAlpha(0.5f);
            findViewById(R.id.tvafter1).setAlpha(0.5f);
            findViewById(R.id.iv_4).setVisibility(View.GONE);

            noempty_1_layout.setVisibility(View.VISIBLE);

        }

        // In post mode, canmodify restores full opacity and arrows on the three main rows, and
        // otherwise dims them. The fourth row's styling is left unchanged.
        if(isPost){
            if(canmodify){
                edtLowest.setAlpha(1);
                ((TextView) findViewById(R.id.textView1)).setAlpha(1);
                findViewById(R.id.iv_1).setVisibility(View.VISIBLE);
                edtHighext_befor.setAlpha(1);
                ((TextView) findViewById(R.id.textView11)).setAlpha(1);
                findViewById(R.id.iv_2).setVisibility(View.VISIBLE);
                edtHighest_after.setAlpha(1);
                ((TextView) findViewById(R.id.textView111)).setAlpha(1);
                findViewById(R.id.iv_3).setVisibility(View.VISIBLE);
            }else{
                edtLowest.setAlpha(0.5f);
                ((TextView) findViewById(R.id.textView1)).setAlpha(0.5f);
                findViewById(R.id.iv_1).setVisibility(View.GONE);
                edtHighext_befor.setAlpha(0.5f);
                ((TextView) findViewById(R.id.textView11)).setAlpha(0.5f);
                findViewById(R.id.iv_2).setVisibility(View.GONE);
                edtHighest_after.setAlpha(0.5f);
                ((TextView) findViewById(R.id.textView111)).setAlpha(0.5f);
                findViewById(R.id.iv_3).setVisibility(View.GONE);
            }
        }

        // Lowest range runs from 3.3 to the fasting high, capped at 7.1. Example: fasting high
        // "5.3" gives 3.3 … 5.2.
        if (!isPost && 3 == typenum)
        {

            if (7.0 < hTmp.doubleValue()) {
                maxLowest = "7.1";
            } else {
                maxLowest = "" + hTmp.doubleValue();
            }
            lowestArray = getStringArray("3.3", maxLowest);

            // Fasting range runs from one step above the lowest value up to the non-fasting high,
            // capped at 11.2. Example: low 3.3 and after 6.7 give 3.4 … 6.6.
            String start = "" + lTmp.add(berr).doubleValue();
            String end = "";
            if (11.2 < aTmp.doubleValue()) {
                end = 11.2 + "";
            } else {
                end = "" + aTmp.doubleValue();
            }

            emptyArray = getStringArray(start, end);

            String start1 = "" + aTmp.add(berr).doubleValue();
            String end1 = "" + 11.2;
            String start2 = "" + hTmp.add(berr).doubleValue();
            String end2 = "";
            // If the non-fasting high exceeds the fourth value, fixed ranges are used: 6.8 … 11.1
            // for the fourth row and 5.4 … 7.7 for the non-fasting row. Otherwise the fourth row
            // starts above the non-fasting high, and the non-fasting row runs from above the
            // fasting high to below the fourth value.
            if(aTmp.compareTo(aTmp1) > 0){
                start1 = "" + (6.8);
                end1 = "" + (11.2);
                start2 = "" + (5.4);
                end2 = "" + (7.8);
                noEmptyArray_1 = getStringArray(start1, end1);
                noEmptyArray = getStringArray(start2, end2);
            }else{
                start1 = "" + aTmp.add(berr).doubleValue();
                end1 = "" + 11.2;
                noEmptyArray_1 = getStringArray(start1, end1);
                noEmptyArray = getStringArray(start2, aTmp1.doubleValue()+"");
            }
        }  else if (!isPost && typenum == 9) {
            if (7.0 < hTmp.doubleValue()) {
                maxLowest = "7.1";
            }else{
                maxLowest = "" + hTmp.doubleValue();
            }
            lowestArray = getStringArray("3.3", maxLowest);
            String start = "5.1";
            String end = "";
            if (11.2 < aTmp.doubleValue()) {
                end = 11.2 + "";
            } else {
                end = "" + aTmp.doubleValue();
            }
            emptyArray = getStringArray(start, end);
            String start2 = "" + hTmp.add(berr).doubleValue();
            if (7.0 > hTmp.doubleValue()) {
                start2 = "" + 7.1;
            }
            noEmptyArray = getStringArray(start2, maxHighest);
            noEmptyArray_1 = getStringArray(start2, maxHighest);
        } else {
            maxLowest = "7.1";
            maxHighest = "16.0";
            lowestArray = getStringArray("4.4", (7.0 < hTmp.doubleValue()) ? maxLowest : "" + hTmp.doubleValue());
            String start = "" + lTmp.add(berr).doubleValue();
            String end = "";
            if (11.2 < aTmp.doubleValue()) {
                end = 11.2 + "";
            } else {
                end = "" + aTmp.doubleValue();
            }
            emptyArray = getStringArray(start, end);
            String start2 = "" + hTmp.add(berr).doubleValue();
            noEmptyArray = getStringArray(start2, maxHighest);
            noEmptyArray_1 = new String[]{};
        }
        // The hint is visible for every type except 3, 6, 7 and 8.
        if(typenum != 3
                && typenum != 6
                && typenum != 7
                && typenum != 8){
            tvHint.setVisibility(View.VISIBLE);
        }else{
            tvHint.setVisibility(View.GONE);
        }

        if (DiabeteSugarStateUtil.isshow11()) {
            noempty_1_layout.setVisibility(View.VISIBLE);
        } else {
            noempty_1_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Skips a null array or view. Otherwise it installs the options and routes the OK callback to
     * onOkClick; the text field is not used by this method.
     */
    private void initSelectView(SingleSelectView view, TextView editText, String[] array) {
        if (array == null || view == null) {
            return;
        }
        view.setOkListener(this);
        view.setAdapter(array);
    }

    /**
     * Each row tap follows the same sequence: check the lock rule, rerun initData on the current
     * texts so the range reflects the other values, reload that picker's options, and open it at
     * the current value's position.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_save:

                saveTarget();

                break;
            case R.id.rel_1:
                // In post mode only canmodify opens the picker; outside post mode the listed types
                // stay locked.
                if (isPost) {
                    if (!canmodify) {
                        return;
                    }
                } else if (0 == typenum || 3 == typenum
                        || 5 == typenum || 5 == typenum ||6 == typenum|| 7 == typenum|| 8 == typenum) {
                    return;
                }else if(9 == typenum) {
                    return;
                }
                initData(edtLowest.getText().toString(), edtHighext_befor.getText().toString(), edtHighest_after.getText().toString(), edtHighest_after_1.getText().toString());
                initSelectView(lowSingleView, edtLowest, lowestArray);

                String lowText = edtLowest.getText().toString();

                int lowIndex = getIndexOfArr(lowestArray, lowText);
                showSelectView(lowSingleView, lowIndex, 0, lowRl);
                break;
            case R.id.empty_layout:
                if (isPost) {
                    if (!canmodify) {
                        return;
                    }
                } else if (0 == typenum || 3 == typenum
                        || 5 == typenum || 5 == typenum ||6 == typenum|| 7 == typenum|| 8 == typenum) {
                    return;
                }
                initData(edtLowest.getText().toString(), edtHighext_befor.getText().toString(), edtHighest_after.getText().toString(), edtHighest_after_1.getText().toString());
                initSelectView(emptySingleView, edtHighext_befor, emptyArray);
                String emptyText = edtHighext_befor.getText().toString();

                int emptyIndex = getIndexOfArr(emptyArray, emptyText);
                showSelectView(emptySingleView, emptyIndex, 0, empty_layout);
                break;
            case R.id.noempty_layout:
                if (isPost) {
                    if (!canmodify) {
                        return;
                    }
                } else if (0 == typenum || 3 == typenum
                        || 5 == typenum || 5 == typenum ||6 == typenum|| 7 == typenum|| 8 == typenum) {
                    return;
                }
                initData(edtLowest.getText().toString(), edtHighext_befor.getText().toString(), edtHighest_after.getText().toString(), edtHighest_after_1.getText().toString());
                initSelectView(noEemptySingleView, edtHighest_after, noEmptyArray);
                String naftertext = edtHighest_after.getText().toString();
                int afterIndex = getIndexOfArr(noEmptyArray, naftertext);
                showSelectView(noEemptySingleView, afterIndex, 0, noempty_layout);
                break;
            // The fourth row opens only outside post mode and only for type 9.
            case R.id.noempty_after1_layout:
                if (isPost) {
                    return;
                } else if(9 != typenum) {
                    return;
                }
                initData(edtLowest.getText().toString(), edtHighext_befor.getText().toString(), edtHighest_after.getText().toString(), edtHighest_after_1.getText().toString());
                initSelectView(noEemptySingleView_1, edtHighest_after_1, noEmptyArray_1);
                String nafterText1 = edtHighest_after_1.getText().toString();
                int afterIndex1 = getIndexOfArr(noEmptyArray_1, nafterText1);
                showSelectView(noEemptySingleView_1, afterIndex1, 0, noempty_layout);
                break;

        }
    }

    /**
     * Created in onCreate and replaced by the sugar-rule response; onOkClick identifies the source
     * picker by reference.
     */
    private SingleSelectView lowSingleView;
    private SingleSelectView emptySingleView;
    private SingleSelectView noEemptySingleView;
    private SingleSelectView noEemptySingleView_1;

    /**
     * getIndexOfArr returns 0 both for the first item and for a value it cannot find, so any index
     * of 0 or less selects defIndex and passes -10000000 to show instead of the index.
     */
    private void showSelectView(SingleSelectView view, int index, int defIndex, View anchor) {
        if (index <= 0) {
            index = -10000000;
            view.setCurrentItem(defIndex);
        } else {
            view.setCurrentItem(index);
        }
        view.show(anchor, index);
    }


    /**
     * Note the argument order: lowest, non-fasting high, fasting high, fourth. Each stored value
     * that is non-null wins over the default, and each null field is set to the default so later
     * steps see a value. Example: ("4.4","10.0","7.0","6.7") with nothing stored gives low 4.4,
     * fasting 7.0, non-fasting 10.0.
     */
    private void setdefalutVal(String lowestCommon, String afterEatCommon, String before, String afterEat_1) {
        if (lowest == null) {
            edtLowest.setText(lowestCommon);
            lowest = lowestCommon;
        } else {
            edtLowest.setText(lowest);
        }

        if (highest_befor == null) {
            edtHighext_befor.setText(before);
            highest_befor = before;
        } else {
            edtHighext_befor.setText(highest_befor);
        }
        if (highest_after == null) {
            edtHighest_after.setText(afterEatCommon);
            highest_after = afterEatCommon;
        } else {
            edtHighest_after.setText(highest_after);
        }

        if (highest_after_1 == null) {
            edtHighest_after_1.setText(afterEat_1);
            highest_after_1 = afterEat_1;
        } else {
            edtHighest_after_1.setText(highest_after_1);
        }
    }

    /**
     * Runs after every picker choice and on the save button. Checks run in order and the first
     * failure shows a toast and returns. The steps are: required text present (the fourth only for
     * type 3), numbers parse, low below both highs, non-fasting at most 16.8, non-fasting not
     * below the others, at most one decimal. Only then are the values stored and uploaded.
     */
    private void saveTarget() {
        String lowText = edtLowest.getText().toString();
        String beforeText = edtHighext_befor.getText().toString();
        String afterText = edtHighest_after.getText().toString();
        String afterText1 = edtHighest_after_1.getText().toString();

        if (lowText.isEmpty()) {
            Toast("血糖低值为空");
            return;
        }
        if (beforeText.isEmpty()) {
            Toast("空腹血糖高值为空");
            return;
        }
        if (afterText.isEmpty()) {
            Toast("餐后1小时血糖高值为空");
            return;
        }
        if (afterText1.isEmpty() && typenum == 3) {
            Toast("餐后1小时血糖高值为空");
            return;
        }

        double low, before, after;

        // Only the three main values are parsed here; the fourth is parsed later, with its own
        // fallback.
        try {
            low = Double.valueOf(lowText);
            before = Double.valueOf(beforeText);
            after = Double.valueOf(afterText);
        } catch (Exception e) {
            Toast("请检查正确的数字");
            return;
        }

        // Example: low 4.4 with fasting 4.4 is rejected here, because the comparison is >=.
        if (low >= before || low >= after) {

            Toast("空腹血糖高值和非空腹血糖高值必须大于血糖低值");
            return;
        }

        if (after > 16.8) {
            Toast("非空腹血糖高值不能大于16.8");
            return;
        }


        if (after < before || after < low) {
            Toast("非空腹血糖高值必须为最高");
            return;
        }
        if (before == low) {
            Toast("血糖低值必须为最低");
            return;
        }

        String lo = edtLowest.getText().toString();
        String be = edtHighext_befor.getText().toString();
        String af = edtHighest_after.getText().toString();


        int sizeLow = dealStr(lo);
        int sizeBe = dealStr(be);
        int sizeAf = dealStr(af);


        // Uses dealStr: "5.25" gives 2 and is rejected, while "6" gives -1 and passes.
        if (sizeLow > 1 || sizeBe > 1 || sizeAf > 1) {
            Toast("输入错误，不要超过1位小数。");
            return;
        }

        // Stored locally before the upload result is known; these are the keys onCreate reads on
        // the next open.
        OpenActionUtil.put("sugar_lowest", lowText);
        OpenActionUtil.put("sugar_highest_befor_eat", beforeText);
        try {
            SugarDataUtil.highBef = Double.parseDouble(beforeText);
            SugarDataUtil.highAfter = Double.parseDouble(afterText);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        OpenActionUtil.put("sugar_highest_after_eat", afterText);
        GlucoseLimitsPOJO.GlucoseLimits limits = new GlucoseLimitsPOJO.GlucoseLimits();
        limits.setPreLow(low);
        limits.setPreHigh(before);
        limits.setPostHigh(after);
        // The fourth value is sent only when its row is visible and parses. Otherwise the value
        // sent is one tenth above the non-fasting high.
        if (noempty_1_layout.getVisibility() == View.VISIBLE) {
            try {
                limits.setPost1High(Double.parseDouble(edtHighest_after_1.getText().toString()));
            }catch(Exception e){
                e.printStackTrace();
                limits.setPost1High(after+0.1);
            }
        }else{
            limits.setPost1High(after+0.1);
        }
        // The reply arrives in this activity's successResult, which refetches the rule; the
        // loading dialog is closed by the listener.
        MineAPI.getInstance().uploadTarget(this, limits);
        showLoadDialog();
    }

    /**
     * isuped makes the hidden five-tap action run at most once per activity instance. isPost and
     * canmodify stay false until the health-file response sets them.
     */
    private boolean isuped = false;
    private boolean canmodify = false;
    private boolean isPost = false;
    private View tvHint;

    /**
     * Order matters. Views are bound first, then stored values and defaults are loaded so initData
     * gets parseable strings, and only then are the pickers built from the resulting arrays. The
     * first initData runs before any server reply, so isPost is still false.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("血糖目标");
        setMainContentView(R.layout.activity_mine_my_target);

        findViewById(R.id.btn_save).setOnClickListener(this);
        lowRl = (RelativeLayout) findViewById(R.id.rel_1);
        lowRl.setOnClickListener(this);
        empty_layout = (RelativeLayout) findViewById(R.id.empty_layout);
        empty_layout.setOnClickListener(this);
        noempty_layout = (RelativeLayout) findViewById(R.id.noempty_layout);
        noempty_layout.setOnClickListener(this);
        edtLowest = (TextView) findViewById(R.id.edt_lowest);
        edtHighext_befor = (TextView) findViewById(R.id.edt_high_befor);
        edtHighest_after = (TextView) findViewById(R.id.edt_high_after);

        noempty_1_layout = (RelativeLayout) findViewById(R.id.noempty_after1_layout);
        noempty_1_layout.setOnClickListener(this);
        edtHighest_after_1 = (TextView) findViewById(R.id.edt_high_after_1);

        tvHint = findViewById(R.id.tv_hint);

        lowest = OpenActionUtil.find("sugar_lowest");
        highest_befor = OpenActionUtil.find("sugar_highest_befor_eat");
        highest_after = OpenActionUtil.find("sugar_highest_after_eat");

        // Index 1 of a rule list is used as the high value throughout; index 0 is the low value.
        if(SugarDataUtil.sugarRuleData!=null&&SugarDataUtil.sugarRuleData.getPOST_BREAKFAST_1()!=null) {
            highest_after_1 = "" + String.valueOf(SugarDataUtil.sugarRuleData.getPOST_BREAKFAST_1().get(1));
        }

        // The state flags choose the default set for rows with no stored value.
        if (DiabeteSugarStateUtil.getSugarState()) {
            setdefalutVal("4.4", "10.0", "7.0", "6.7");
        } else if (DiabeteSugarStateUtil.isshow11()) {
            setdefalutVal("3.3", "7.8", "5.3", "6.7");
        } else {
            setdefalutVal("3.9", "7.8", "6.1", "6.7");
        }

        // The weak-reference listener lets the activity be collected while the request is in
        // flight; the loading dialog is closed by its callbacks.
        MedicalApiManager.getInstance().getHealthFileBaseInfo(new MedicalVolleyListenerImpl(this));
        showLoadDialog();
        initData(lowest, highest_befor, highest_after,highest_after_1);
        lowSingleView = new SingleSelectView(this);
        emptySingleView = new SingleSelectView(this);
        noEemptySingleView = new SingleSelectView(this);
        noEemptySingleView_1 = new SingleSelectView(this);
        initSelectView(lowSingleView, edtLowest, lowestArray);
        initSelectView(emptySingleView, edtHighext_befor, emptyArray);
        initSelectView(noEemptySingleView, edtHighest_after, noEmptyArray);
        initSelectView(noEemptySingleView_1, edtHighest_after_1, noEmptyArray_1);

        // five quick taps on the hidden view start the one-time sugar upload repair
        findViewById(R.id.iv_hide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTimeMillis = System.currentTimeMillis();
                // A tap within 500 ms of the previous one extends the streak; a slower tap
                // restarts it at 1. Example: taps at 0, 300, 600, 900 and 1200 ms reach 5.
                if (currentTimeMillis - laskclicktime < 500) {
                    laskclicktime = currentTimeMillis;
                    clicknum++;
                } else {
                    laskclicktime = currentTimeMillis;
                    clicknum = 1;
                }
                if (clicknum >= 5 && !isuped) {
                    UpLoadSugarUtil.getInstance(null).startfixbug();
                    isuped = true;
                }
            }
        });
    }

    private int clicknum;
    private long laskclicktime;

    /**
     * A choice is written to its field and saved at once. If validation fails, the field keeps the
     * new text but nothing is stored or uploaded.
     */
    @Override
    public void onOkClick(SingleSelectView view, String text) {
        if (view == lowSingleView) {
            edtLowest.setText(text);
            saveTarget();
        } else if (view == emptySingleView) {
            edtHighext_befor.setText(text);
            saveTarget();
        } else if (view == noEemptySingleView) {
            edtHighest_after.setText(text);
            saveTarget();
        } else if (view == noEemptySingleView_1) {
            edtHighest_after_1.setText(text);
            saveTarget();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a page-view event each time the screen comes to the foreground.
        LogController.insertLog("page-glucose-goal");
    }

    /**
     * Handles two replies with one instance: the health-file reply, then the sugar-rule reply it
     * triggers by passing itself to getSugarRule. Each callback checks that the activity still
     * exists.
     */
    static class MedicalVolleyListenerImpl implements GWResponseListener {

        private WeakReference<MyTargetActivity> activityWR;

        public MedicalVolleyListenerImpl(MyTargetActivity activity) {
            activityWR = new WeakReference<>(activity);
        }

        @Override
        public void errorResult(Serializable serializable, String s, int i, int i1) {
            if (activityWR != null && activityWR.get() != null) {
                MyTargetActivity activity = activityWR.get();
                activity.hideLoadDialog();
                activity.superOnBackPressed();
            }
        }

        @Override
        public void successResult(Serializable result, String apiTag, int operation, int value3) {
            if (activityWR != null && activityWR.get() != null) {
                MyTargetActivity activity = activityWR.get();
                // Any tag other than the health-file tag is treated as a sugar-rule reply.
                if ("api/user/2.0/md_user_basic_info".equals(apiTag)) {
                    activity.hideLoadDialog();
                   final HealthFileBaseData healthFileBaseData = (HealthFileBaseData) result;
                    if(healthFileBaseData == null){
                        return;
                    }
                    activity.healthFileBaseData = healthFileBaseData;
                    healthFileBaseData.getDiabetesType();
                    // All three cases need preStatus 1. Diabetes code "9" with no post type is
                    // editable, post type 1, 2 or 4 is editable, and any other combination is post
                    // mode but locked. With another preStatus the flags keep their earlier values.
                    if(healthFileBaseData != null && healthFileBaseData.getPreStatus() != null
                            && healthFileBaseData.getPreStatus() == 1 && healthFileBaseData.getPostDiabetesType() == null
                            && healthFileBaseData.getDiabetesType()!=null && healthFileBaseData.getDiabetesType().getCode()!=null
                    && "9".equals(healthFileBaseData.getDiabetesType().getCode())){//可以修改
                        activity.lowestDefaut = "4.4";
                        activity.isPost = true;
                        activity.canmodify = true;

                    }else if(healthFileBaseData != null && healthFileBaseData.getPreStatus() != null
                            && healthFileBaseData.getPreStatus() == 1 &&
                            ( healthFileBaseData.getPostDiabetesType() != null
                            &&  (1 == healthFileBaseData.getPostDiabetesType()
                            || 2 == healthFileBaseData.getPostDiabetesType()
                            || 4 == healthFileBaseData.getPostDiabetesType() ))){
                        activity.lowestDefaut = "4.4";
                        activity.isPost = true;
                        activity.canmodify = true;
                    }else if(healthFileBaseData != null && healthFileBaseData.getPreStatus() != null
                            && healthFileBaseData.getPreStatus() == 1){
                        activity.isPost = true;
                        activity.canmodify = false;
                    }
                    // initData is rerun so the post-mode row styling and ranges take effect.
                    if(activity.isPost){
                        activity.initData(""+activity.lowest, activity.highest_befor, activity.highest_after, activity.highest_after_1);
                    }
                    MedicalApiManager.getInstance().getSugarRule(this);
                } else {
                    // MIDNIGHT holds the low (index 0) and the fasting high (index 1). POST_LUNCH
                    // index 1 is the non-fasting high, and POST_BREAKFAST_1 index 1 is the fourth
                    // value. The shared statics are updated before the comparison below.
                    if (result != null) {
                        SugarRuleData sugarRule = (SugarRuleData) result;
                        if(sugarRule != null) {
                            SugarDataUtil.sugarRuleData = sugarRule;
                            SugarDataUtil.highBef = sugarRule.getMIDNIGHT().get(1);
                            SugarDataUtil.highAfter = sugarRule.getPOST_LUNCH().get(1);
                            if(sugarRule.getPOST_BREAKFAST_1() != null) {
                                SugarDataUtil.highAfter_1 = sugarRule.getPOST_BREAKFAST_1().get(1);
                            }
                            // When every value matches the current strings there is nothing to
                            // refresh, so only the dialog is closed. A missing POST_BREAKFAST_1
                            // counts as a match.
                            if (String.valueOf(sugarRule.getMIDNIGHT().get(0)).equals(activity.lowest)
                                   && String.valueOf(sugarRule.getMIDNIGHT().get(1)).equals(activity.highest_befor)
                                    && (String.valueOf(sugarRule.getPOST_LUNCH().get(1)).equals(activity.highest_after))
                                    && (sugarRule.getPOST_BREAKFAST_1() == null
                                    || String.valueOf(sugarRule.getPOST_BREAKFAST_1().get(1)).equals(activity.highest_after_1))
                                    ) {
                                activity.hideLoadDialog();
                                return;
                            }
                            SugarDataUtil.sugarRuleData = sugarRule;
                            // The server values overwrite the stored keys, the cached fields and
                            // the visible texts, so the next open and the next validation use
                            // them.
                            OpenActionUtil.put("sugar_lowest", String.valueOf(sugarRule.getMIDNIGHT().get(0)));
                            OpenActionUtil.put("sugar_highest_befor_eat", String.valueOf(sugarRule.getMIDNIGHT().get(1)));
                            SugarDataUtil.highBef = sugarRule.getMIDNIGHT().get(1);
                            OpenActionUtil.put("sugar_highest_after_eat", String.valueOf(sugarRule.getPOST_LUNCH().get(1)));
                            if(sugarRule.getPOST_BREAKFAST_1() != null) {
                                OpenActionUtil.put(PatientConst.SUGAR_HIGHEST_AFTER_EAT_1, String.valueOf(sugarRule.getPOST_BREAKFAST_1().get(1)));
                            }
                            SugarDataUtil.highAfter = sugarRule.getPOST_LUNCH().get(1);
                            if(sugarRule.getPOST_BREAKFAST_1() != null) {
                                SugarDataUtil.highAfter_1 = sugarRule.getPOST_BREAKFAST_1().get(1);
                            }
                            activity.lowest = String.valueOf(sugarRule.getMIDNIGHT().get(0));
                            activity.highest_befor = String.valueOf(sugarRule.getMIDNIGHT().get(1));
                            activity.highest_after = String.valueOf(sugarRule.getPOST_LUNCH().get(1));
                            if(sugarRule.getPOST_BREAKFAST_1() != null) {
                                activity.highest_after_1 = String.valueOf(sugarRule.getPOST_BREAKFAST_1().get(1));
                            }
                            activity.edtLowest.setText(activity.lowest);
                            activity.edtHighext_befor.setText(activity.highest_befor);
                            activity.edtHighest_after.setText(activity.highest_after);
                            activity.edtHighest_after_1.setText(activity.highest_after_1);

                            // Ranges are rebuilt only when POST_BREAKFAST_1 exists; otherwise the
                            // arrays keep the ranges from the earlier initData run.
                            if(sugarRule.getPOST_BREAKFAST_1() != null) {
                                activity.initData(""+activity.lowest, activity.highest_befor, activity.highest_after, activity.highest_after_1);
                            }
                            // New pickers replace the old ones so their adapters use the current
                            // arrays. onOkClick compares against these new references, so the old
                            // pickers stop being recognised.
                            activity.lowSingleView = new SingleSelectView(activity);
                            activity.emptySingleView = new SingleSelectView(activity);
                            activity.noEemptySingleView = new SingleSelectView(activity);
                            activity.noEemptySingleView_1 = new SingleSelectView(activity);
                            activity.initSelectView(activity.lowSingleView, activity.edtLowest, activity.lowestArray);
                            activity.initSelectView(activity.emptySingleView, activity.edtHighext_befor, activity.emptyArray);
                            activity.initSelectView(activity.noEemptySingleView, activity.edtHighest_after, activity.noEmptyArray);
                            if(sugarRule.getPOST_BREAKFAST_1() != null) {
                                activity.initSelectView(activity.noEemptySingleView_1, activity.edtHighest_after_1, activity.noEmptyArray_1);
                            }

                        }
                    }
                    activity.hideLoadDialog();
                }
            }
        }

    }


    /**
     * The base handling runs first. After a successful upload, a fresh listener fetches the rule
     * again, so the fields and stored keys end up matching what the server reports.
     */
    @Override
    public void successResult(Serializable serializable, String apiTag, int operation, int value3) {
        super.successResult(serializable, apiTag, operation, value3);
        if (("api/bloodsugar/1.0/set_glucose_limits").equals(apiTag)) {
            MedicalApiManager.getInstance().getSugarRule(new MedicalVolleyListenerImpl(this));
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        BaseCommonUtil.hideKeyBoard(MyTargetActivity.this);
        return false;
    }

    /**
     * Gives the static listener access to the superclass back handling.
     */
    private void superOnBackPressed() {
        super.onBackPressed();
    }

    // number of digits after the last dot, or -1 when there is no dot
    public int dealStr(String str) {
        int lowSize = -1;
        // Example: "5.25" gives 2 and "10" gives -1. Only the last dot counts, so "1.2.3" gives 1.
        int lIndex = str.lastIndexOf(".");

        if (lIndex > -1) {
            String endStr = str.substring(lIndex + 1);
            lowSize = endStr.length();
        }
        return lowSize;
    }
}
