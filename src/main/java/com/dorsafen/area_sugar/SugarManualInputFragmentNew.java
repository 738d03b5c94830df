/*
 * Lets the user enter or edit one blood sugar reading: a value from a tune wheel, plus/minus
 * buttons or a numeric dial keypad, a measurement period picked from SelectText labels, a date, an
 * hour:minute time and an optional remark. A label's position in selecttexts is also its position
 * in periods, whose period key SugarDataUtil.PERIOD_INDEXMAP turns into a code. On save, an
 * unchanged reading just returns to the records table. Otherwise it uploads directly, or first
 * asks the server for an existing reading at that time and period and, depending on that reading's
 * source, confirms an overwrite or refuses. A successful upload posts a SugarDataChangeEvent, sets
 * the activity result, opens SugarTableActivity if no instance is open, and finishes the activity.
 * The background gradient follows the colour SugarDataUtil gives the value, and readings from a
 * device or hospital source get touch listeners that block edits.
 */
package com.dorsafen.area_sugar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welletix.activity.base.TaskFragment;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.DeviceUtil;
import com.welletix.jkysbase.TimeUtil;
import com.welletix.jkysbase.ViewUtil;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkysbase.widget.CommonDialog;
import com.welletix.jkyslog.LogController;
import com.welletix.jkysopenframework.KeyValueDBService;
import com.welletix.medical_service.R;
import com.dorsafen.activity.other.AddRemarkActivity;
import com.dorsafen.activity.other.BloodSugarExplainActivity;
import com.dorsafen.activity.other.SugarTableActivity;
import com.dorsafen.fragment.SugarDataChangeEvent;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.model.HomeMiddleData;
import com.dorsafen.model.SugarData;
import com.dorsafen.model.SugarListDataV2;
import com.dorsafen.result.BloodFeedBackResult;
import com.dorsafen.tool.DiabeteSugarStateUtil;
import com.dorsafen.tool.MedicalServiceRouterUtil;
import com.dorsafen.tool.SugarDataUtil;
import com.dorsafen.view.ImportantNote;
import com.dorsafen.view.SelectText;
import com.dorsafen.view.SugarDialView;
import com.ixrelor.database.SugarDBService;
import com.ixrelor.widget.TuneWheel;
import com.ixrelor.widget.wheel.SelectTimeView;
import com.ixrelor.widget.wheel.SingleSelectView;
import com.ixrelor.widget.wheel.SugarHourminSelectView;
import com.ixrelor.widget.wheel.TwoSelectView;
import com.ixrelor.widget.wheel.YYMMDDHHmmWheelView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("InflateParams")
public class SugarManualInputFragmentNew extends TaskFragment implements View.OnClickListener,
        TuneWheel.OnValueChangeListener, SelectTimeView.OnTimeGotListener, SingleSelectView.OnSelectedListener,
        YYMMDDHHmmWheelView.YYMMListener, SingleSelectView.OKListener, SugarDialView.DialNumListener,
        SelectText.SelectChangeListener, SelectTimeView.ButtonClickListener, GWResponseListener {
    /**
     * Bundle keys written by getNewInstance and read back in onViewCreated.
     */
    private static final String MEAL_DATA = "MEAL_DATA";
    private static final String COLLECTTIME = "COLLECTTIME";
    private static final String VALUE = "VALUE";
    private static final String Model = "Model";

    private Button mBtnSave;
    private LinearLayout mLltMinux;
    private LinearLayout mLltAdd;
    private ImageView mTvMinus;
    private ImageView mTvAdd;
    private TextView mBtnRecords;

    // wheel
    private TuneWheel tuneWheel;

    private View mbtnDel;

    private SelectText selectTextFuncView;
    public static String[] type = {"凌晨", "空腹", "早餐后", "午餐前", "午餐后", "晚餐前", "晚餐后", "睡前"};
    /**
     * Shared by every instance because it is static, and replaced in iniconstdata on each view
     * creation. The labels, including their embedded line breaks, must match
     * SelectText.getSelectText exactly, because each index lookup in this class compares them with
     * equals.
     */
    public static String[] selecttexts = {"凌晨", "空腹", "早餐后\n2小时", "午餐前", "午餐后\n2小时", "晚餐前", "晚餐后\n2小时", "睡前"};
    /**
     * Selected date. onViewCreated first formats it as a year-month-day string with CJK unit
     * characters, then converts it to yyyy-MM-dd; OnTimeGot stores the picker's string. saveSugar
     * and uploadSugardata strip the unit characters, so both forms parse with the yyyy-MM-dd HH:mm
     * pattern.
     */
    private String todaytemp;
    /**
     * Default measurement time for each period, indexed like selecttexts. changeSelectText and
     * onViewCreated read it to suggest a time for an empty slot.
     */
    private String[] timeDefault = {"2:00", "8:00", "10:00", "12:00", "14:00", "17:00", "19:00", "22:00"};
    /**
     * One-decimal text of the incoming reading's value, or null for an empty slot. iseditValue
     * treats a non-empty value as editing an existing reading.
     */
    private String sugarOriginalValue;
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());

    /**
     * Set to true whenever the wheel or the plus/minus buttons change the value, and reset to
     * false on every onResume.
     */
    private boolean scol = false;
    private View inputOtherdata;
    private View llColor;
    /**
     * Current background of llColor. It is rebuilt on each colour change so that it fades from
     * lastres to the new gradient.
     */
    private TransitionDrawable transitionDrawable;
    private int color = 1;
    private HashMap<String, String> peroidTypeMap;
    /**
     * Chosen in iniconstdata from DiabeteSugarStateUtil.isshow11(). When true, the table set with
     * one-hour post-meal periods is used.
     */
    private boolean isGestational = false;
    /**
     * Set when the user confirms the hour-minute picker. From then on, changeSelectText no longer
     * replaces the time with a period default.
     */
    private boolean timechanged = false;
    /**
     * Maps a period key to its index in selecttexts and timeDefault. In the non-gestational set,
     * the three one-hour keys have no label of their own, so they point at index 8, the random
     * label.
     */
    public HashMap<String, Integer> periodIndexMap = new HashMap<>();
    /**
     * Maps a selecttexts index back to its period key. It must stay the same length and order as
     * selecttexts.
     */
    private ArrayList<String> periods = new ArrayList<>();
    /**
     * Bean sent by the most recent uploadSugardata call. The upload success callback copies its
     * period, value, note, time and source into the update event, so it must be set before that
     * callback runs.
     */
    private SugarListDataV2.SugardataBean lastupSugarBean;
    private int resGreen = R.drawable.green_gradient;
    private int resViolet = R.drawable.purple_gradient;
    private int resRed = R.drawable.red_gradient;
    private int resBlue=R.drawable.blue_gradient;
    /**
     * Gradient shown now. It becomes the first layer of the next TransitionDrawable, so each
     * colour change fades from the current background instead of jumping.
     */
    private int lastres=resBlue;
    /**
     * Server result of the last successful upload. It is passed in the activity result and to
     * BloodSugarExplainActivity from onCLickNote.
     */
    private BloodFeedBackResult feedBackResult;
    private SugarData mSugarData;

    /**
     * Receives network results and ImportantNote clicks for the fragment. It holds the fragment
     * through a WeakReference so that a pending request does not keep a destroyed fragment alive,
     * and each callback returns early once the fragment is gone. Results are dispatched by request
     * name.
     */
    static class MedicalVolleyListenerImpl implements GWResponseListener, ImportantNote.ImportantNoteListener {

        private WeakReference<SugarManualInputFragmentNew> fragmentWR;

        public MedicalVolleyListenerImpl(SugarManualInputFragmentNew fragment) {
            this.fragmentWR = new WeakReference<>(fragment);
        }

        @Override
        public void successResult(Serializable result, String requestName, int arg2, int arg3) {
            if (fragmentWR == null || fragmentWR.get() == null) {
                return;
            }

            final SugarManualInputFragmentNew fragment = fragmentWR.get();

            if ("api/medication/1.0/md_incentive_task".equals(requestName)) {
            } else if ("api/bloodsugar/2.0/md_sugars_sugarvalue".equals(requestName)) {
                if (fragment.mSugarData != null) {
                    fragment.mSugarData.setState(1);
                }

                fragment.feedBackResult = (BloodFeedBackResult) result;

                fragment.showLoadDialog();
                if (fragment.feedBackResult != null) {
                    Intent intent_result = new Intent();
                    intent_result.putExtra("importantNote", fragment.feedBackResult);
                    // Result code 10001 carries the feedback under importantNote for whoever
                    // started this activity for a result.
                    fragment.getActivity().setResult(10001,intent_result);

                    SugarDataChangeEvent sugarDataChangeEvent = new SugarDataChangeEvent();
                    // The update bean takes its id from the server response and every other field
                    // from lastupSugarBean, so listeners can show the saved row without reloading.
                    SugarListDataV2.SugardataBean updateBean = new SugarListDataV2.SugardataBean();
                    updateBean.setId(fragment.feedBackResult.getId());
                    updateBean.setPeriod(fragment.lastupSugarBean.getPeriod());
                    updateBean.setValue(fragment.lastupSugarBean.getValue());
                    updateBean.setNote(fragment.lastupSugarBean.getNote());
                    updateBean.setCollectTime(fragment.lastupSugarBean.getCollectTime());
                    updateBean.setSource(fragment.lastupSugarBean.getSource());

                    sugarDataChangeEvent.setUpdateBean(updateBean);
                    // When an existing record (positive meal id) comes back under a different id,
                    // the event also deletes the old id. For example, meal id 42 saved as id 57
                    // posts an update for 57 and a delete for 42, so the table does not show both
                    // rows.
                    if (fragment.meal.getId()>0&&updateBean.getId()!=fragment.meal.getId()) {
                        sugarDataChangeEvent.setDeleteid(fragment.meal.getId());
                    }
                    EventBus.getDefault().post(sugarDataChangeEvent);

                    // Opens SugarTableActivity only when no open activity in
                    // BaseTopActivity.sActivities is already one, to avoid stacking a second
                    // table.
                    boolean isSugarTableActivityOpened = false;
                    for (Activity activity : BaseTopActivity.sActivities) {
                        if (activity instanceof SugarTableActivity) {
                            isSugarTableActivityOpened = true;
                        }
                    }
                    if (!isSugarTableActivityOpened) {
                        intent_result.setClass(fragment.getContext(), SugarTableActivity.class);
                        fragment.getActivity().startActivity(intent_result);
                    }
                }

                // The input activity finishes even when the result is null, after the loading
                // dialog is shown and hidden around the work above.
                fragment.getActivity().finish();
                fragment.hideLoadDialog();
            } else if ("api/bloodsugar/2.0/md_sugars_getBloodSugar".equals(requestName)) {
                // Reply to the existence check made by saveSugar. A null bean means nothing is
                // recorded at that time and period, so the upload goes ahead; otherwise the user
                // is asked or told why it cannot be changed.
                SugarListDataV2.SugardataBean bean = (SugarListDataV2.SugardataBean) result;
                if (bean == null) {
                    fragment.uploadSugardata();
                } else {
                    fragment.showConfrimUpdate(bean);
                }
            }
        }

        @Override
        public void errorResult(Serializable arg0, String arg1, int arg2, int arg3) {
            if (fragmentWR == null || fragmentWR.get() == null) {
                return;
            }

            final SugarManualInputFragmentNew fragment = fragmentWR.get();
            // Shows a save-failed toast and closes the loading dialog. Any exception thrown while
            // doing so is caught and printed, so a late callback cannot crash the app.
            try {
                Toast.makeText(fragment.getActivity(), "保存失败", Toast.LENGTH_SHORT).show();
                fragment.hideLoadDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onCLickNote() {
            SugarManualInputFragmentNew fragment = fragmentWR.get();
            if (fragment == null)
                return;
            Intent intent_sugar_note = new Intent(fragment.getActivity(), BloodSugarExplainActivity.class);
            intent_sugar_note.putExtra("keyintent", fragment.feedBackResult);
            fragment.getActivity().startActivity(intent_sugar_note);
        }
    }

    private SugarDialView sugarDialView;
    /**
     * Digit buffer behind the dial keypad. A new one is created each time the value text is
     * tapped, and onValueChange replaces it while keeping the initial and backup values.
     */
    private ShowValueCaculate mShowvalueCaculate;
    /**
     * Created lazily on the first tap. It is a 100 ms fade from full to 0.9 alpha, reused on later
     * taps, and its end callback hides the input panel.
     */
    private AlphaAnimation hideBottomAction;
    /**
     * Built once on the first delete of a device-sourced reading and reused afterwards.
     */
    private CommonDialog cofirmDeleteDialog;

    /**
     * Fills selecttexts, timeDefault, periodIndexMap and periods for either the gestational (12
     * periods) or the normal (9 periods) layout. It must run before iniViews, which reads
     * selecttexts. Because periods is appended to, it relies on being called once per instance.
     */
    private void iniconstdata() {
        isGestational = DiabeteSugarStateUtil.isshow11();
        if (isGestational) {
            timeDefault = new String[]{"2:00", "7:00", "9:00", "10:00", "11:30", "13:30", "14:30", "17:30", "19:30",
                    "20:30", "21:30"};
            selecttexts = new String[]{"凌晨", "空腹", "早餐后\n1小时", "早餐后\n2小时", "午餐前", "午餐后\n1小时", "午餐后\n2小时", "晚餐前",
                    "晚餐后\n1小时", "晚餐后\n2小时", "睡前", "随机"};
            // In the gestational layout, each key maps to its own index, 0 to 11, matching the
            // label order.
            periodIndexMap.put("MIDNIGHT", 0);
            periodIndexMap.put("PRE_BREAKFAST", 1);
            periodIndexMap.put("POST_BREAKFAST_1", 2);
            periodIndexMap.put("POST_BREAKFAST", 3);
            periodIndexMap.put("PRE_LUNCH", 4);
            periodIndexMap.put("POST_LUNCH_1", 5);
            periodIndexMap.put("POST_LUNCH", 6);
            periodIndexMap.put("PRE_SUPPER", 7);
            periodIndexMap.put("POST_SUPPER_1", 8);
            periodIndexMap.put("POST_SUPPER", 9);
            periodIndexMap.put("PRE_SLEEP", 10);
            periodIndexMap.put("RANDOM", 11);

            periods.add("MIDNIGHT");
            periods.add("PRE_BREAKFAST");
            periods.add("POST_BREAKFAST_1");
            periods.add("POST_BREAKFAST");
            periods.add("PRE_LUNCH");
            periods.add("POST_LUNCH_1");
            periods.add("POST_LUNCH");
            periods.add("PRE_SUPPER");
            periods.add("POST_SUPPER_1");
            periods.add("POST_SUPPER");
            periods.add("PRE_SLEEP");
            periods.add("RANDOM");
        } else {
            timeDefault = new String[]{"2:00", "7:00", "10:00", "11:30", "14:30", "17:30", "20:30", "21:30"};

            selecttexts = new String[]{"凌晨", "空腹", "早餐后\n2小时", "午餐前", "午餐后\n2小时", "晚餐前", "晚餐后\n2小时", "睡前", "随机"};

            periodIndexMap.put("MIDNIGHT", 0);
            periodIndexMap.put("PRE_BREAKFAST", 1);
            // With no one-hour labels in this layout, the one-hour keys share index 8 with RANDOM.
            periodIndexMap.put("POST_BREAKFAST_1", 8);
            periodIndexMap.put("POST_BREAKFAST", 2);
            periodIndexMap.put("PRE_LUNCH", 3);
            periodIndexMap.put("POST_LUNCH_1", 8);
            periodIndexMap.put("POST_LUNCH", 4);
            periodIndexMap.put("PRE_SUPPER", 5);
            periodIndexMap.put("POST_SUPPER_1", 8);
            periodIndexMap.put("POST_SUPPER", 6);
            periodIndexMap.put("PRE_SLEEP", 7);
            periodIndexMap.put("RANDOM", 8);

            periods.add("MIDNIGHT");
            periods.add("PRE_BREAKFAST");
            periods.add("POST_BREAKFAST");
            periods.add("PRE_LUNCH");
            periods.add("POST_LUNCH");
            periods.add("PRE_SUPPER");
            periods.add("POST_SUPPER");
            periods.add("PRE_SLEEP");
            periods.add("RANDOM");
        }

    }

    private View tvUnit;
    private TextView tvTime;
    private TextView tvTarget;
    private TextView tvMyRemark;
    private TextView tvSugarCriticize;
    private TextView tvSugarCriticizeContent;

    private ImageView ivSourceIcon;
    private Toast toast;
    private SelectTimeView selectTimeView;
    private SugarHourminSelectView sugarHourminSelectView;
    public TextView tvTimedetail;
    private KeyValueDBService kvdbService;
    private int selectType = -1;
    private float sugarValue = -1;
    private Handler handler = new Handler();
    private TextView tvSugarValue;
    private SugarDBService dbService;

    /**
     * Target range text for a period key, taken from SugarDataUtil and shown after the target
     * label in tvTarget.
     */
    private String getPeriodTargetString(String period) {
        return SugarDataUtil.getPerioidVal(period);
    }

    /**
     * Builds a minimal bean holding only value and period code, used to colour the background. It
     * returns null when no value is set (sugarValue below zero) or when the shown text is not a
     * number, such as the prompt text; uiChangeColor turns null into the blue gradient.
     */
    private SugarListDataV2.SugardataBean getSugarDataBeanFromUI() {
        if (sugarValue < 0) {
            return null;
        }

        int index = -1;
        try {
            // The result is discarded; parsing here only checks that the displayed text is
            // numeric.
            Float.parseFloat(tvSugarValue.getText().toString());
        } catch (Exception e) {
            return null;
        }
        for (int i = 0; i < selecttexts.length; i++) {
            if (selecttexts[i].equals(selectTextFuncView.getSelectText())) {
                index = i;
                break;
            }
        }
        // The position of the selected label in selecttexts selects the period key, which
        // PERIOD_INDEXMAP turns into the stored period code.
        String period = periods.get(index);

        SugarListDataV2.SugardataBean bean = new SugarListDataV2.SugardataBean();
        bean.setValue(sugarValue);
        bean.setPeriod(SugarDataUtil.PERIOD_INDEXMAP.get(period));
        return bean;
    }

    /**
     * Opens the records table with target set to 1.
     */
    private void gotoRecords() {
        Intent intent_records = new Intent(getActivity(), SugarTableActivity.class);
        intent_records.putExtra("target", 1);
        startActivity(intent_records);
    }

    /**
     * Looks up the views and wires the click, touch and value listeners. It reads selecttexts, so
     * iniconstdata must have run before it.
     */
    private void iniViews(View view) {
        selectTextFuncView = (SelectText) view.findViewById(R.id.sel_selected);
        selectTextFuncView.setSelectChangeListener(this);
        ArrayList<String> selectTextList = new ArrayList<String>(Arrays.asList(selecttexts ));
        selectTextFuncView.setTextArrays(selectTextList);
        // Forwards every touch on this container to the period selector and consumes it, so the
        // whole area drives the selector.
        view.findViewById(R.id.rl_aa).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                selectTextFuncView.dispatchTouchEvent(event);
                return true;
            }
        });

        mbtnDel=view.findViewById(R.id.btn_delete);
        mbtnDel.setOnClickListener(this);

        llColor = view.findViewById(R.id.ll_color);

        inputOtherdata = view.findViewById(R.id.ll_inputotherdata);
        sugarDialView = (SugarDialView) view.findViewById(R.id.sugardial);
        // Starts with the input panel visible and the dial keypad hidden; the value text and
        // onDial swap them.
        inputOtherdata.setVisibility(View.VISIBLE);
        sugarDialView.setVisibility(View.GONE);
        sugarDialView.setMdialListener(this);
        dbService = SugarDBService.getInstance(context);
        tuneWheel = (TuneWheel) view.findViewById(R.id.tuneWheel);

        mTvAdd = (ImageView) view.findViewById(R.id.add);
        mTvMinus = (ImageView) view.findViewById(R.id.minus);
        mBtnSave = (Button) view.findViewById(R.id.btn_save);

        mLltMinux = (LinearLayout) view.findViewById(R.id.llt_minux);
        mLltAdd = (LinearLayout) view.findViewById(R.id.llt_add);

        tvTime = (TextView) view.findViewById(R.id.tv_time);
        tvTimedetail = (TextView) view.findViewById(R.id.tv_test_option);

        tvSugarValue = (TextView) view.findViewById(R.id.tv_sugar_value);
        tvUnit = view.findViewById(R.id.tv_unit);
        // Tapping the value opens the dial keypad. The calculator is seeded with the current value
        // to one decimal, for example 6.5 as "6.5", or with null when nothing is entered, so the
        // keypad starts empty. The input panel fades and is hidden when the fade ends.
        tvSugarValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ininStr = null;
                if (sugarValue > 0)
                    ininStr = String.format("%.1f", sugarValue);
                mShowvalueCaculate = new ShowValueCaculate(ininStr);
                if (hideBottomAction == null) {
                    hideBottomAction = new AlphaAnimation(1.0f, 0.9f);
                    hideBottomAction.setDuration(100);
                }
                inputOtherdata.startAnimation(hideBottomAction);
                hideBottomAction.setAnimationListener(new AlphaAnimation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        inputOtherdata.setVisibility(View.GONE);
                    }
                });

                sugarDialView.show();
            }
        });
        mBtnRecords = (TextView) view.findViewById(R.id.tv_records);
        tvMyRemark = (TextView) view.findViewById(R.id.tv_my_remark);

        mBtnRecords.setVisibility(View.VISIBLE);
        mBtnRecords.setOnClickListener(this);
        tuneWheel.setOnValueChangeListener(this);
        mLltAdd.setOnClickListener(this);
        mLltMinux.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
        tvTime.setOnClickListener(this);
        tvTimedetail.setOnClickListener(this);
        tvTarget = (TextView) view.findViewById(R.id.tvtarget);
        ivSourceIcon = (ImageView) view.findViewById(R.id.icon_source);

    }

    /**
     * Only non-null arguments are put in the Bundle, so onViewCreated reads null for a missing
     * value or time. onViewCreated dereferences the meal with no null check, so callers pass a
     * non-null mealsBean.
     */
    public static SugarManualInputFragmentNew getNewInstance(Long collectingTime, Float value, String model, HomeMiddleData.BloodSugarInfoEntity.BloodSugarsEntity mealsBean) {
        SugarManualInputFragmentNew instance = new SugarManualInputFragmentNew();

        Bundle args = new Bundle();
        if (collectingTime != null)
            args.putLong(COLLECTTIME, collectingTime);
        if (value != null)
            args.putFloat(VALUE, value);
        if (model != null)
            args.putString(Model, model);
        if (mealsBean != null)
            args.putSerializable(MEAL_DATA, mealsBean);
        instance.setArguments(args);

        return instance;
    }

    /**
     * Reading or slot being edited. It supplies the id, source, period, date, remark and value; a
     * value of zero or less means an empty slot.
     */
    private HomeMiddleData.BloodSugarInfoEntity.BloodSugarsEntity meal;

    /**
     * True only when the incoming meal had a positive value, meaning an existing reading is being
     * edited.
     */
    private boolean iseditValue() {
        return !TextUtils.isEmpty(sugarOriginalValue);
    }

    /**
     * Validates the input, skips the upload when nothing changed, and otherwise uploads directly
     * or first checks the server for a clash. Any exception, including a date that fails to parse,
     * ends in a retry toast.
     */
    private void saveSugar() {
        try {
            // With no value entered, the value text shows the prompt string from
            // ShowValueCaculate.getInputval, which contains this character, so the save stops
            // here.
            if (tvSugarValue.getText().toString().contains("请")) {
                Toast.makeText(BaseCommonUtil.context, "请填写血糖值", Toast.LENGTH_SHORT).show();
                return;
            }

            // Joins the date and the time into the yyyy-MM-dd HH:mm form, for example a yyyy-MM-dd
            // date plus 08:30. The unit-character replacements allow for todaytemp still holding
            // the CJK form.
            String mTime = todaytemp.replace("年", "-").replace("月", "-").replace("日", "") + " " + tvTimedetail.getText();

            long mNewCollectingTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(mTime).getTime();

            int index = -1;
            for (int i = 0; i < selecttexts.length; i++) {
                if (selecttexts[i].equals(selectTextFuncView.getSelectText())) {
                    index = i;
                    break;
                }
            }
            String period = periods.get(index);

            // Nothing changed: same period, same minute, the value text equals the meal value
            // formatted to one decimal, and the remark is the same. The screen then just returns
            // to the table without uploading.
            if (meal != null && meal.getMonitorPoint().equals(period) && mNewCollectingTime == meal.getDateTime()
                    && tvSugarValue.getText().toString().equals(String.format("%.1f", meal.getValue()))
                    && tvMyRemark.getText().toString().equals(meal.getRemark())) {
                boolean isSugarTableActivityOpened = false;
                for (Activity activity : BaseTopActivity.sActivities) {
                    if (activity instanceof SugarTableActivity) {
                        isSugarTableActivityOpened = true;
                    }
                }
                Intent intent_result = new Intent();
                if (!isSugarTableActivityOpened) {
                    intent_result.setClass(getContext(), SugarTableActivity.class);
                    getActivity().startActivity(intent_result);
                }

                getActivity().finish();
                return;
            }


            // The random period, or a reading kept in its original period on the same day as the
            // incoming meal, is uploaded at once as an edit of that record. Any other case first
            // asks the server for an existing reading at the new time and period, and the reply is
            // handled in MedicalVolleyListenerImpl.
            if (period.equals("RANDOM") || (meal != null && meal.getMonitorPoint().equals(period) && new SimpleDateFormat("yyyy-MM-dd").format(new Date(meal.getDateTime())).equals(todaytemp))) {
                uploadSugardata();
            } else {
                MedicalApiManager.getInstance().querySugarDataOne(new MedicalVolleyListenerImpl(SugarManualInputFragmentNew.this), mNewCollectingTime, SugarDataUtil.PERIOD_INDEXMAP.get(period));
                showLoadDialog();
                BaseCommonUtil.hideKeyBoard(SugarManualInputFragmentNew.this.getActivity());
            }
        } catch (Exception e) {
            Toast("血糖保存有误,请重新输入");
        }
    }

    /**
     * A null value means nothing is entered: the text shows at 26 dip with no margin to fit the
     * prompt. A value shows at 48 dip, pulled up 6 dp. Both paths then recolour the background.
     * onValueChange always passes a boxed float, so wheel changes always take the large style.
     */
    private void setSugarValuetvStyle(Float currentVal) {
        if (currentVal == null) {
            tvSugarValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
            LinearLayout.LayoutParams text_params1 = (LinearLayout.LayoutParams) tvSugarValue
                    .getLayoutParams();
            text_params1.setMargins(0, 0, 0, 0);
            tvSugarValue.setLayoutParams(text_params1);
            tvSugarValue.setLayoutParams(text_params1);
            LinearLayout.LayoutParams text_params = (LinearLayout.LayoutParams) tvUnit.getLayoutParams();
            text_params1.setMargins(0, 0, 0, 0);
            tvUnit.setLayoutParams(text_params);
        } else {
            tvSugarValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 48);
            LinearLayout.LayoutParams text_params1 = (LinearLayout.LayoutParams) tvSugarValue
                    .getLayoutParams();
            text_params1.setMargins(0, -DeviceUtil.dp2px(6f), 0, 0);
            tvSugarValue.setLayoutParams(text_params1);
            LinearLayout.LayoutParams text_params = (LinearLayout.LayoutParams) tvUnit.getLayoutParams();
            tvUnit.setLayoutParams(text_params);
        }
        uiChangeColor();

    }

    private CommonDialog confirmUpdateDialog;

    /**
     * Chooses what happens when the server already has a reading at that time and period, using
     * its source code. Code 3 asks whether to overwrite, codes 1 (device) and 10 (hospital) only
     * show a cannot-change toast and stop, and any other code uploads directly.
     */
    private void showConfrimUpdate(final SugarListDataV2.SugardataBean bean) {
        // Builds the quoted time prefix of the message from the existing reading's collect time;
        // the period label follows from COLLECTINGTIME_MAP.
        String sugarTime = "\"" + new SimpleDateFormat("yyyy-MM-dd日-").format(new Date(bean.getCollectTime()));
        String sugarPeriod = SugarDataUtil.COLLECTINGTIME_MAP.get(bean.getPeriod() + "");
        if (bean.getSource() == 3) {
            float originValue = bean.getValue();
            String content = sugarTime + sugarPeriod + "\"，已有血糖值" + originValue + "，是否修改为"
                    + tvSugarValue.getText().toString() + "?";
            // The dialog and its listeners are built once; only the title is refreshed on each
            // call. Cancel also hides the loading dialog that saveSugar opened before the query.
            if (confirmUpdateDialog == null) {
                confirmUpdateDialog = new CommonDialog.Builder().setButtonText("取消", "确定").setCheckable(false).setHasTitle(true)
                        .setDes("").setImportantPosLeftOrRight(true).setClickListenerfirtst(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        confirmUpdateDialog.dissmiss();
                        hideLoadDialog();
                    }
                }).setClickListenersecond(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        uploadSugardata();
                        confirmUpdateDialog.dissmiss();
                    }
                })
                        .build(getActivity());
            }
            confirmUpdateDialog.setTitle(content);
            confirmUpdateDialog.show();
        } else if (bean.getSource() == 1) {
            float originValue = bean.getValue();
            String content = sugarTime + sugarPeriod + "\"，已有设备上传血糖值" + originValue + "，无法修改";
            Toast(content);
            hideLoadDialog();

        } else if (bean.getSource() == 10) {
            float originValue = bean.getValue();
            String content = sugarTime + sugarPeriod + "\"，已有院内血糖值" + originValue + "，无法修改";
            Toast(content);
            hideLoadDialog();

        } else {
            uploadSugardata();
        }
    }

    /**
     * Chooses a gradient from SugarDataUtil.getSugarColor: the green, violet and red ARGB values
     * map to the matching drawables, and no usable value maps to blue. The new TransitionDrawable
     * fades from lastres over 300 ms. A colour outside the three cases keeps the previous
     * transitionDrawable, which is set again and replayed.
     */
    private void uiChangeColor() {
        SugarListDataV2.SugardataBean bean = getSugarDataBeanFromUI();

        if (bean != null) {
            int color = SugarDataUtil.getSugarColor(bean);
            switch (color) {
                case 0xFF85D92B:
                    transitionDrawable = new TransitionDrawable(new Drawable[]{getResources().getDrawable(lastres), getResources().getDrawable(resGreen)});
                    lastres=resGreen;
                    break;
                case 0xFFBD7AF8:
                    transitionDrawable = new TransitionDrawable(new Drawable[]{getResources().getDrawable(lastres), getResources().getDrawable(resViolet)});
                    lastres=resViolet;
                    break;
                case 0xFFFC6B53:
                    transitionDrawable = new TransitionDrawable(new Drawable[]{getResources().getDrawable(lastres), getResources().getDrawable(resRed)});
                    lastres=resRed;
                    break;
                default:

                    break;
            }
        }else{
            transitionDrawable = new TransitionDrawable(new Drawable[]{getResources().getDrawable(lastres), getResources().getDrawable(resBlue)});
            lastres=resBlue;
        }
        llColor.setBackground(transitionDrawable);
        transitionDrawable.startTransition(300);
    }

    /**
     * "直接上传"时的血糖值
     */
    private void uploadSugardata() {
        // Builds lastupSugarBean from the screen and sends it with the meal's id. The bean keeps
        // the meal's source converted to its numeric code, and is read again by the success
        // callback. Only ParseException is caught here, so a value text that is not a number
        // propagates to the caller.
        try {
            String mTime = todaytemp.replace("年", "-").replace("月", "-").replace("日", "") + " " + tvTimedetail.getText();

            long mNewCollectingTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(mTime).getTime();
            int index = -1;
            for (int i = 0; i < selecttexts.length; i++) {
                if (selecttexts[i].equals(selectTextFuncView.getSelectText())) {
                    index = i;
                    break;
                }
            }
            String period = periods.get(index);

            lastupSugarBean = new SugarListDataV2.SugardataBean();
            lastupSugarBean.setCollectTime(mNewCollectingTime);
            lastupSugarBean.setValue(Float.parseFloat(tvSugarValue.getText().toString()));
            lastupSugarBean.setPeriod(SugarDataUtil.PERIOD_INDEXMAP.get(period));
            lastupSugarBean.setNote( tvMyRemark.getText().toString());
            lastupSugarBean.setSource(SugarDataUtil.getSourceIntFromSourceStr(meal.getSource()));
            MedicalApiManager.getInstance().upSugarValue(new MedicalVolleyListenerImpl(SugarManualInputFragmentNew.this),
                    lastupSugarBean.getCollectTime(),
                    period,
                    lastupSugarBean.getValue(),
                    lastupSugarBean.getNote(),
                    meal.getId());
            showLoadDialog();
            LogController.insertLog("event_record_save");
            BaseCommonUtil.hideKeyBoard(SugarManualInputFragmentNew.this.getActivity());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScroll(YYMMDDHHmmWheelView wheel, String currentTime) {
        tvTime.setText(currentTime);
    }

    @Override
    public void onCancel(YYMMDDHHmmWheelView wheel, String time) {
    }

    @Override
    public void onOkCLick(YYMMDDHHmmWheelView wheel, String time) {
    }

    @Override
    public void OnSelected(SingleSelectView view, String value) {
    }

    /**
     * Receives the picked date in yyyy-MM-dd form and stores it as todaytemp. Today is shown as a
     * today label with leading zeros removed, for example month 03 day 05 becomes 3 and 5. Other
     * dates turn the first dash into the year unit and the second into the month unit, strip
     * leading zeros, and append the day unit.
     */
    @Override
    public void OnTimeGot(String data) {
        this.todaytemp = data;

        if (data.equals(new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis()))) {
            tvTime.setText(new SimpleDateFormat("今天(MM月dd日)").format(System.currentTimeMillis()).replace("(0", "(").replace("月0", "月"));
        } else {
            tvTime.setText(data.replaceFirst("-", "年").replace("-", "月").replace("年0", "年").replace("月0", "月") + "日");
        }
    }

    @Override
    public void onOkClick(SingleSelectView view, String value) {
    }

    /**
     * Wheel values are tenths, so 65 becomes 6.5. The calculator is rebuilt with the new text
     * while keeping its initial value, so cancelling the keypad still restores the value the
     * keypad opened with.
     */
    @Override
    public void onValueChange(float value) {
        sugarValue = value / 10;
        scol = true;
        tvSugarValue.setText(String.format("%.1f", sugarValue));
        setSugarValuetvStyle(value);
        mShowvalueCaculate = new ShowValueCaculate(String.format("%.1f", sugarValue), mShowvalueCaculate);
    }

    @Override
    public void onButtonOk() {
    }

    @Override
    public void onButtonCancel() {
    }

    @Override
    public void onResume() {
        super.onResume();
        scol = false;
    }

    /**
     * Clicks are throttled by ViewUtil.singleClickFlex. A save is dropped when checkAndShowLogin
     * returns true.
     */
    @Override
    public void onClick(View v) {
        if (!ViewUtil.singleClickFlex()) {
            return;
        }
        if (v == mTvAdd || v == mLltAdd) {
            scol = true;
            tuneWheel.setClickAdd();
        } else if (v == mTvMinus || v == mLltMinux) {
            scol = true;
            tuneWheel.setClickMinus();
        } else if (v == mBtnSave) {
            boolean loginState = MedicalServiceRouterUtil.checkAndShowLogin(getActivity());
            if (loginState) return;
            saveSugar();
        } else if (v == tvTime) {
            selectTimeView.show(tvTime);
            // Seeds the date picker with the current date and time as yyyy-MM-dd HH:mm.
            selectTimeView.setTime2View(todaytemp.replace("年", "-").replace("月", "-").replace("日", "") + " " + tvTimedetail.getText(), false, true);

        } else if (v == tvTimedetail) {
            String timed = tvTimedetail.getText().toString();
            sugarHourminSelectView.show(tvTimedetail, tvTimedetail.getText().toString());
        } else if (v == mBtnRecords) {
            gotoRecords();
        } else if (v == mbtnDel) {
            if(SugarDataUtil.getSourceStrFromSourceCode(3).equals(meal.getSource())){
                MedicalApiManager.getInstance().deleteSugar(this, meal.getId());
            }else if(SugarDataUtil.getSourceStrFromSourceCode(10).equals(meal.getSource())){
                Toast("院内来源的血糖数据无法删除");
            }else{

            if (cofirmDeleteDialog == null) {

                cofirmDeleteDialog = new CommonDialog.Builder().setButtonText("取消", "确定").setCheckable(false).setHasTitle(true)
                        .setDes("").setTitle("当前血糖值是通过设备上传，是否确认删除？ ").setImportantPosLeftOrRight(true).setClickListenerfirtst(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        cofirmDeleteDialog.dissmiss();
                        hideLoadDialog();
                    }
                }).setClickListenersecond(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MedicalApiManager.getInstance().deleteSugar(SugarManualInputFragmentNew.this, meal.getId());
                        cofirmDeleteDialog.dissmiss();
                    }
                })
                        .build(getActivity());

            }
                cofirmDeleteDialog.show();

            }
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with a null parent, which is why the class suppresses the InflateParams lint
        // warning.
        return inflater.inflate(R.layout.fragment_sugar_manul_new, null);
    }


    /**
     * Order matters: iniconstdata fills the tables, iniViews binds views that read them, and only
     * then are the arguments applied to the period, time, date, background, target, delete button
     * and source lock.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        iniconstdata();
        iniViews(view);
        selectType = SugarDataUtil.getSugarDataType(new Date().getTime());
        importantNote = new ImportantNote(getActivity());
        // The note's click listener opens the explanation screen for the last upload's feedback.
        importantNote.setListener(new MedicalVolleyListenerImpl(SugarManualInputFragmentNew.this));
        importantNote.setMarrginTop(8);
        // A remark needs a positive value first. An existing reading's id is passed as sid, and
        // the result comes back through onActivityResult with request code 1000.
        tvMyRemark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sugarValue > 0) {
                    Intent intent = new Intent(getActivity(), AddRemarkActivity.class);
                    if (meal != null && meal.getId() > 0) {
                        intent.putExtra("sid", meal.getId());
                    }
                    intent.putExtra("remark", tvMyRemark.getText().toString());
                    startActivityForResult(intent, 1000);
                } else {
                    Toast("请填写血糖值");
                }
            }
        });

        Bundle args = getArguments();
        meal = (HomeMiddleData.BloodSugarInfoEntity.BloodSugarsEntity) args.get(MEAL_DATA);
        // A positive meal value marks an edit. sugarOriginalValue then holds its one-decimal text,
        // which iseditValue and the delete button rely on.
        if (meal.getValue() > 0) {
            sugarOriginalValue = String.format("%.1f", meal.getValue());
        } else {
            sugarOriginalValue = null;
        }

        Float value = (Float) args.get(VALUE);
        Long collectTime = (Long) args.get(COLLECTTIME);
        if (value != null)
            tuneWheel.setValue(value);

        if (meal != null) {
            // Moves the selector to the meal's period. In the normal layout, one-hour keys land on
            // the random label.
            selectTextFuncView.setSelectIndex(periodIndexMap.get(meal.getMonitorPoint()));
            tvMyRemark.setText(meal.getRemark());
        }

        long time = System.currentTimeMillis();
        // An empty slot (value below 0.1) starts at its period's default time on the meal's date,
        // and an existing reading keeps its own time. Otherwise the current time is used.
        if (meal != null && meal.getValue() < 0.1f) {
            try {
                // For example, pre-lunch defaults to 11:30 in the normal layout. Opened at 09:00
                // the same day, that is 2.5 hours away, so the time shown becomes 09:00.
                time = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse((new SimpleDateFormat("yyyy-MM-dd").format(meal.getDateTime()) + " " + timeDefault[periodIndexMap.get(meal.getMonitorPoint())])).getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // within 4 hours of now, the current time is used instead of the default one
            if (Math.abs(time - System.currentTimeMillis()) < 4 * 3600 * 1000) {
                time = System.currentTimeMillis();
            }
        } else if (meal != null && meal.getValue() > 0.1f) {
            time = meal.getDateTime();
        }
        tvTimedetail.setText(new SimpleDateFormat("HH:mm").format(time));
        // The date comes from the meal, or from the current time when there is no meal, and is
        // later compared with today's date to choose the today label.
        todaytemp = dateFormat.format(meal == null ? TimeUtil.getCurrentTime() : meal.getDateTime());
        if (todaytemp.equals(dateFormat.format(System.currentTimeMillis()))) {
            tvTime.setText(new SimpleDateFormat("今天(MM月dd日)").format(System.currentTimeMillis()).replace("(0", "(").replace("月0", "月"));
        } else {
            tvTime.setText(todaytemp.replace("年0", "年").replace("月0", "月"));
        }
        // From here on todaytemp is yyyy-MM-dd, the form SelectTimeView and the same-day check in
        // saveSugar expect.
        todaytemp = todaytemp.replace("年", "-").replace("月", "-").replace("日", "");
        selectTimeView = new SelectTimeView(getActivity(), todaytemp);
        selectTimeView.setButtonListener(this);
        selectTimeView.setTimePickState(3);
        // The date picker allows past dates but not future ones.
        selectTimeView.setCanBeforNow(true);
        selectTimeView.setCanOverNow(false);
        selectTimeView.setOnTimeGotListener(this);

        sugarHourminSelectView = new SugarHourminSelectView(getActivity());
        sugarHourminSelectView.setTitle("测量时间");
        // Scrolling the hour-minute picker updates the time text at once, turning its slash into a
        // colon. Confirming it sets timechanged so that later period changes keep the chosen time.
        sugarHourminSelectView.setListener(new TwoSelectView.SelectTwoItemListener() {

            @Override
            public void onClickOk(TwoSelectView v, String value) {
                timechanged = true;
            }

            @Override
            public void onScroll(TwoSelectView v, String value) {
                tvTimedetail.setText(value.replace("/", ":"));
            }
        });

        // The first background has a single layer, so it appears without a fade; lastres records
        // it as the start of the next transition.
        if (iseditValue()) {
            int color = SugarDataUtil.getSugarColor(meal);
            switch (color) {
                case 0xFF85D92B:
                    transitionDrawable = new TransitionDrawable(new Drawable[]{getResources().getDrawable(resGreen)});
                    lastres=resGreen;
                    break;
                case 0xFFBD7AF8:
                    transitionDrawable = new TransitionDrawable(new Drawable[]{getResources().getDrawable(resViolet)});
                    lastres=resViolet;
                    break;
                case 0xFFFC6B53:
                    transitionDrawable = new TransitionDrawable(new Drawable[]{getResources().getDrawable(resRed)});
                    lastres=resRed;
                    break;
                default:

                    break;
            }
        } else {
            transitionDrawable = new TransitionDrawable(new Drawable[]{getResources().getDrawable(resBlue)});
            lastres=resBlue;
        }

        llColor.setBackground(transitionDrawable);

        // Shows the period label and its target range for the incoming meal's period.
        tvTarget.setText(SugarDataUtil.COLLECTINGTIME_MAP.get(SugarDataUtil.PERIOD_INDEXMAP.get(meal.getMonitorPoint()) + "") + "目标血糖：" + getPeriodTargetString(meal.getMonitorPoint()));

        // Only an existing reading can be deleted.
        if (iseditValue()) {
            mbtnDel.setVisibility(View.VISIBLE);
        } else {
            mbtnDel.setVisibility(View.GONE);
        }

        // Device and hospital readings get touch listeners that consume every touch and show a
        // toast instead. Any previous toast is cancelled so repeated taps do not queue messages.
        // Hospital readings also lock the period selector.
        if(!TextUtils.isEmpty(meal.getSource())){
            String source = meal.getSource();
            switch (source) {
                case "SOURCE_DEVICE":
                    ivSourceIcon.setVisibility(View.VISIBLE);
                    ivSourceIcon.setImageDrawable(getResources().getDrawable(R.drawable.source_from_device));
                    View.OnTouchListener onTouchListener = new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                if (toast != null) {
                                    toast.cancel();
                                }
                                toast = Toast.makeText(getContext(), "不能修改设备上传的血糖值", Toast.LENGTH_SHORT);
                                toast.show();
                            }
                            return true;
                        }
                    };
                    tuneWheel.setOnTouchListener(onTouchListener);
                    mLltAdd.setOnTouchListener(onTouchListener);
                    mLltMinux.setOnTouchListener(onTouchListener);
                    tvSugarValue.setOnTouchListener(onTouchListener);

                    View.OnTouchListener onTimeTouchListener = new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                if (toast != null) {
                                    toast.cancel();
                                }
                                toast = Toast.makeText(getContext(), "不能修改设备上传的血糖测量时间", Toast.LENGTH_SHORT);
                                toast.show();
                            }
                            return true;
                        }
                    };
                    tvTime.setOnTouchListener(onTimeTouchListener);
                    tvTimedetail.setOnTouchListener(onTimeTouchListener);
                    break;

                case "SOURCE_HOSPITAL":
                    ivSourceIcon.setVisibility(View.VISIBLE);
                    ivSourceIcon.setImageResource(R.drawable.source_from_hospital);
                    View.OnTouchListener onTouchHospitalListener = new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                if (toast != null) {
                                    toast.cancel();
                                }
                                toast = Toast.makeText(getContext(), "不能修改院内来源的血糖值", Toast.LENGTH_SHORT);
                                toast.show();
                            }
                            return true;
                        }
                    };
                    tuneWheel.setOnTouchListener(onTouchHospitalListener);
                    mLltAdd.setOnTouchListener(onTouchHospitalListener);
                    mLltMinux.setOnTouchListener(onTouchHospitalListener);
                    tvSugarValue.setOnTouchListener(onTouchHospitalListener);

                    View.OnTouchListener onTimeTouchHospitalListener = new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                if (toast != null) {
                                    toast.cancel();
                                }
                                toast = Toast.makeText(getContext(), "不能修改院内来源的血糖测量时间", Toast.LENGTH_SHORT);
                                toast.show();
                            }
                            return true;
                        }
                    };
                    tvTime.setOnTouchListener(onTimeTouchHospitalListener);
                    tvTimedetail.setOnTouchListener(onTimeTouchHospitalListener);
                    selectTextFuncView.setMtouchdis(new SelectText.iTouchdis() {
                        @Override
                        public boolean onTouch(View view, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                if (toast != null) {
                                    toast.cancel();
                                }
                                toast = Toast.makeText(getContext(), "不能修改院内来源的血糖测量点", Toast.LENGTH_SHORT);
                                toast.show();
                            }
                            return true;
                        }
                    });

                    break;
            }
        }

    }


    private ImportantNote importantNote;

    /**
     * Dial codes: 1 digit, 2 dot, 3 delete, 4 confirm, 5 cancel. Confirm and cancel also close the
     * keypad and show the input panel again.
     */
    @Override
    public void onDial(SugarDialView.DialObject dialObject) {
        if (dialObject.getType() == 4) {
            mShowvalueCaculate.inputOK();
            inputOtherdata.setVisibility(View.VISIBLE);
            sugarDialView.hide();
        }
        if (dialObject.getType() == 1) {
            mShowvalueCaculate.inputIntStr(dialObject.getDialnumber());
        } else if (dialObject.getType() == 3) {
            mShowvalueCaculate.inputDel();
        } else if (dialObject.getType() == 2) {
            mShowvalueCaculate.inputdot();
        } else if (dialObject.getType() == 5) {
            mShowvalueCaculate.inputCancel();
            inputOtherdata.setVisibility(View.VISIBLE);
            sugarDialView.hide();
        }

        Float currentVal = null;
        // When the buffer parses, a one-shot listener sets only sugarValue and then reinstalls
        // this fragment as the listener. This keeps onValueChange from rebuilding the calculator
        // and text while the keypad drives the wheel.
        try {
            currentVal = Float.parseFloat(mShowvalueCaculate.getInputval());
            tuneWheel.setOnValueChangeListener(new TuneWheel.OnValueChangeListener() {

                @Override
                public void onValueChange(float value) {
                    sugarValue = value / 10;
                    tuneWheel.setOnValueChangeListener(SugarManualInputFragmentNew.this);

                }
            });
            tuneWheel.setValue(currentVal);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // A buffer that does not parse (empty or the prompt) keeps the old value, except that
            // cancel clears it to -1 so the screen is treated as empty.
            if (dialObject.getType() == 5) {
                sugarValue = -1;
            }
        }

        tvSugarValue.setText(mShowvalueCaculate.getInputval());
        setSugarValuetvStyle(currentVal);

    }

    @Override
    public void changeSelectText(String selectTest) {
        int index = -1;
        for (int i = 0; i < selecttexts.length; i++) {
            if (selecttexts[i].equals(selectTest)) {
                index = i;
                break;
            }
        }
        String period = periods.get(index);
        tvTarget.setText(SugarDataUtil.COLLECTINGTIME_MAP.get(SugarDataUtil.PERIOD_INDEXMAP.get(period) + "") + "目标血糖：" + getPeriodTargetString(period));

        uiChangeColor();

        if (timechanged||iseditValue()) {
            //don't change date.
        } else {
            long time = System.currentTimeMillis();
            try {
                time = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse((todaytemp + " " + timeDefault[index])).getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (Math.abs(time - System.currentTimeMillis()) < 4 * 3600 * 1000) {
                time = System.currentTimeMillis();
                tvTimedetail.setText(new SimpleDateFormat("HH:mm").format(time));
            } else {
                tvTimedetail.setText(new SimpleDateFormat("HH:mm").format(time));
            }
        }

    }

    @Override
    public void successResult(Serializable result, String requestName, int arg2, int arg3) {
        hideLoadDialog();
        if (requestName.trim().equals("api/bloodsugar/1.0/md_sugars_sugarvalue_del")) {
            Toast("已删除");
            SugarDataChangeEvent sugarDataChangeEvent = new SugarDataChangeEvent();
            sugarDataChangeEvent.setDeleteid(meal.getId());
            EventBus.getDefault().post(sugarDataChangeEvent);
            if(getActivity()!=null){
                getActivity().finish();
            }
        }

    }

    @Override
    public void errorResult(Serializable arg0, String arg1, int arg2, int arg3) {
        hideLoadDialog();

    }

    /**
     * Text buffer for the dial keypad. iniVal is the value when the keypad opened, inputval is the
     * current text, and inputed records whether a key has been pressed since opening.
     */
    private class ShowValueCaculate {
        String iniVal = null;
        String backupval = null;
        String inputval = null;
        boolean inputed = false;

        public ShowValueCaculate(String ini) {
            this.iniVal = ini;
            this.backupval = ini;
        }

        /**
         * Carries iniVal and backupval over from the previous buffer. When there is no previous
         * buffer, every field, including inputval, stays null.
         */
        public ShowValueCaculate(String inputval, ShowValueCaculate caculate) {
            if (caculate != null) {
                this.iniVal = caculate.getIniVal();
                this.backupval = caculate.backupval;
                this.inputval = inputval;
            }
        }

        public String getIniVal() {
            return iniVal;
        }

        public String getInputval() {
            if (!TextUtils.isEmpty(inputval))
                return inputval;
            return "请输入血糖值";

        }

        /**
         * The first digit after opening replaces the text; later digits are appended only if the
         * result is 1 to 33.3 with at most one decimal. For example, 6 then 5 gives 65, 3 then 4
         * is refused, 6. then 5 gives 6.5, and 6.5 then 1 is refused. A 0 always takes the append
         * path, so a leading zero on a null buffer yields null0, which fails the pattern and is
         * ignored.
         */
        public void inputIntStr(int a) {
            if (inputval != null && inputed || a <= 0) {
                String tempStr = inputval + a;
                if (tempStr.matches("[1-9](\\.[0-9])?|[1-2][0-9](\\.[0-9])?|3[0-2](\\.[0-9])?|33(\\.[0-3])?")) {
                    inputval = tempStr;
                }
            } else {
                inputval = a + "";
            }
            inputed = true;
        }

        /**
         * A dot is accepted only after a whole number from 1 to 39 with no dot yet, for example 7
         * becomes 7. but 7.5 is unchanged.
         */
        public void inputdot() {
            String tempStr = inputval + ".";

            if (tempStr.matches("[1-9]\\.||[1-3][0-9]\\.")) {
                inputval = tempStr;
            }
        }

        /**
         * With nothing typed since opening, the initial value returns. A trailing dot gets a zero
         * and a whole number gets .0, so 12. and 12 both become 12.0.
         */
        public void inputOK() {
            if (TextUtils.isEmpty(inputval)) {
                if (!inputed)
                    inputval = iniVal;
            } else {
                if (inputval.matches("[1-9]\\.||[1-3][0-9]\\.")) {
                    inputval = inputval + "0";
                } else if (inputval.matches("[1-9]||[1-3][0-9]")) {
                    inputval = inputval + ".0";
                }

            }

        }

        /**
         * Restores the value the keypad opened with, discarding the typed text.
         */
        public void inputCancel() {
            inputval = iniVal;
        }

        /**
         * The first delete on an untouched, empty buffer loads the initial value before removing
         * its last character, so an initial 6.5 becomes 6.; an empty buffer is left as it is.
         */
        public void inputDel() {
            if (!inputed && TextUtils.isEmpty(inputval)) {
                inputval = iniVal;
                inputed = true;
            }
            if (TextUtils.isEmpty(inputval)) {
                return;
            }
            inputval = inputval.substring(0, inputval.length() - 1);
        }

    }

    /**
     * Hides the ImportantNote while the fragment is hidden and shows it again when the fragment is
     * shown, but only if it has already been shown.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (importantNote != null && importantNote.ismShowed()) {
                importantNote.setVisble(false);
            }
        } else {
            if (importantNote != null && importantNote.ismShowed()) {
                importantNote.setVisble(true);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the remark screen's result code updates the remark text; other results leave it
        // unchanged.
        if (requestCode == 1000 && resultCode == AddRemarkActivity.RESULT_REMARK) {
            tvMyRemark.setText(data.getStringExtra("remark"));
        }
    }
}
