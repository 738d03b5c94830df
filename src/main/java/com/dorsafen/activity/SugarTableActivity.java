/*
 * Shows one week of blood glucose readings as a grid, one row per day with up to eight reading
 * cells, and lets the user pick a cell, dial a value on a tune wheel and save it. onCreate sends
 * three requests (service header, revisit date, rules); the rules reply then requests the week,
 * and each non-empty week reply rebuilds the grid through renderWeek and bindCell. Every click
 * goes through onClick, which first runs selectCell to move the selection and then sets the meal
 * key, thresholds and panel state for the clicked cell. The selection lives in shared fields
 * (selectedCell, selectedData, selectedRow, selectedColumn, sugarValue, mealKey), and a background
 * thread reads selectedCell to blink it. Saving a value or a revisit date reloads the week held in
 * mondayTs.
 */
package com.dorsafen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.yangxiaolong.commonlib.util.DateUtils;
import com.google.gson.reflect.TypeToken;
import com.welletix.tools.ListUtils;
import com.welletix.tools.PreferenceUtils;
import com.welletix.tools.ToastUtils;
import com.welletix.tools.Tools;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.manager.MedicalVolleyListener;
import com.dorsafen.result.ServiceHeadData;
import com.dorsafen.result.SugarMeditionData;
import com.dorsafen.result.SugarRuleData;
import com.dorsafen.result.TaskIncentiveData;
import com.dorsafen.result.TimeData;
import com.dorsafen.result.WeekySugarData;
import com.dorsafen.result.WeekySugarData.DayDataListEntity;
import com.dorsafen.result.WeekySugarData.DayDataListEntity.CellsEntity;
import com.dorsafen.result.WeekySugarData.DayDataListEntity.CellsEntity.QualifiedAndValueEntity;
import com.dorsafen.result.WeekySugarData.DayDataListEntity.HeaderEntity;
import com.dorsafen.view.MyScrollView;
import com.dorsafen.view.OnScrollListener;
import com.ixrelor.area_patient.area_sugar.SugarActivity;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.util.Const;
import com.ixrelor.util.ImageManager;
import com.ixrelor.util.LogUtil;
import com.ixrelor.widget.OnValueChangeListener;
import com.ixrelor.widget.TuneWheel;
import com.ixrelor.widget.wheel.DatePickerWindow;
import com.ixrelor.widget.wheel.OnDateSelectedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own listener for view clicks, network replies (successResult and
 * errorResult, told apart by the request type string), tune wheel changes and revisit date picks.
 */
public class SugarTableActivity extends BaseActivity implements View.OnClickListener,
        MedicalVolleyListener, OnValueChangeListener, OnDateSelectedListener {

    /**
     * The scroll listener set in initViews turns this view's vertical position into the alpha of
     * overlayView.
     */
    MyScrollView scrollView;
    private ImageView backButton;
    private ImageView reportButton;
    private ImageView headImage;
    private ImageView minusButton;
    private ImageView plusButton;
    private ImageView toggleButton;
    private TextView headTitle;
    private TextView headSynopsis;
    private TextView headCountText;
    private TextView titleText;
    private TextView planDescTitleText;
    private TextView planTitleText;
    private TextView planDescInfoText;
    private TextView valueText;
    private TextView mealLabel;
    private TextView saveButton;
    private LinearLayout weekContainer;
    private LinearLayout prevWeekButton;
    private LinearLayout nextWeekButton;
    private LinearLayout bottomPanel;
    private LinearLayout panelLayout;
    private RelativeLayout toolbarLayout;
    private LinearLayout revisitLayout;
    TextView revisitDateText;

    DatePickerWindow datePicker;
    private View weekendOverlay;
    private TuneWheel tuneWheel;
    /**
     * The highlighted grid cell. selectCell sets it on taps, and bindCell sets it when a re-render
     * restores or preselects a cell. blinkThread reads it every 300 ms, and collapsePanel resets
     * its look.
     */
    View selectedCell;
    View overlayView;

    /**
     * The first element of the last non-empty week reply. Its Monday timestamp and isThisWeek flag
     * drive the previous and next week buttons.
     */
    private WeekySugarData currentWeek;
    private List<WeekySugarData> weekList = new ArrayList<WeekySugarData>();
    /**
     * The scheduled revisit timestamp from the revisit reply. It is only shown as text when
     * positive.
     */
    private long revisitTs;
    /**
     * Date timestamp of the selected cell's day. It is sent with mealKey and sugarValue when the
     * save button is pressed.
     */
    private long selectedDateTs;
    /**
     * Becomes true once the server returns a positive revisit date. It decides whether the date
     * picker starts at tomorrow or at the date already shown.
     */
    private boolean hasRevisitDate = false;
    /**
     * Starts at the current time. renderWeek replaces it with the header timestamp of the row
     * flagged as today, and the revisit picker defaults to one day after it.
     */
    private long todayTs = Const.getCurrentTime();

    /**
     * Bounds for the current meal key, taken from sugarRule. updateValueDisplay reads index 0 as
     * the low bound and index 1 as the high bound and ignores any further entries.
     */
    private List<Float> thresholds = new ArrayList<Float>();
    private SugarRuleData sugarRule;
    /**
     * The value shown in the panel and sent on save. Both selectCell and updateValueDisplay
     * replace a non-positive value with 6.1 before it is used.
     */
    private float sugarValue = 0;
    /**
     * Data of the selected cell. selectCell treats a date timestamp that is not positive as
     * meaning no cell has been chosen yet.
     */
    private SugarMeditionData selectedData = new SugarMeditionData();

    /**
     * Day index from the intent's weekday extra, 0 for MONDAY through 6 for SUNDAY. It stays -1
     * when the extra is missing or not one of those seven strings.
     */
    private int weekdayIndex = -1;
    /**
     * Display text for mealKey, rebuilt by updateMealLabel on each call.
     */
    private String mealName = "";
    /**
     * Reading slot key that selectMealType or onClick sets. It is sent to the server on save.
     */
    private String mealKey;
    /**
     * Period name from the intent. bindCell matches it against each cell's period to preselect a
     * cell once.
     */
    private String monitorPoint = "";
    /**
     * Weekday string from the intent. bindCell clears it after the first match, so the
     * preselection happens only once.
     */
    private String weekday = "";
    /**
     * Monday timestamp of the shown week. It is null until the first week reply arrives, yet the
     * rules reply already passes it to getWeekySugar.
     */
    private Long mondayTs = null;

    /**
     * Bottom edge of the toolbar, recorded each time the window gains focus.
     */
    private int bottomOffset;
    /**
     * Row (day index in the week's list) and column (cell position 0 to 7) of the selection, -1
     * when none. bindCell compares them to re-highlight the same cell after a reload.
     */
    private int selectedRow = -1;
    private int selectedColumn = -1;

    /**
     * Scroll distance in pixels at which the overlay alpha reaches 1. It is set to 105 dp in
     * initViews.
     */
    int scrollThreshold;

    /**
     * Date pattern used to give the revisit picker its starting date.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * One-shot flag. renderWeek auto-expands the panel after the first render when a monitorPoint
     * was passed, and then clears this flag.
     */
    boolean autoScroll = true;
    /**
     * Loop condition of blinkThread. onDestroy sets it to false.
     */
    boolean running = true;
    /**
     * Tells blinkThread whether to alternate backgrounds (panel open) or keep the steady selected
     * background (panel closed).
     */
    boolean panelExpanded = true;

    // Alternates the selected cell's background every 300 ms while the activity is alive
    Thread blinkThread = new Thread() {
        @Override
        public void run() {

            // The counter is reduced modulo 2 only while a cell is selected, so the phases
            // alternate. For example, i=0 becomes 1 (odd phase), then 2 % 2 = 0 (even phase), then
            // 1 again.
            int i = 0;
            while (running) {
                i++;

                if (selectedCell != null) {
                    i = i % 2;
                    if (i == 1) {
                        // The view change is posted to the UI thread because this loop runs on a
                        // worker thread. The runnable reads selectedCell when it runs, so it
                        // styles whichever cell is selected at that moment.
                        selectedCell
                                .post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // With the panel open, odd ticks use the blinking drawable
                                        // and even ticks use the plain data background, giving a
                                        // 600 ms cycle. With the panel closed, both phases set the
                                        // steady selected drawable.
                                        if (panelExpanded) {
                                            selectedCell
                                                    .setBackgroundResource(R.drawable.sugar_panel_selected_blinking_background);
                                        } else {
                                            selectedCell
                                                    .setBackgroundResource(R.drawable.sugar_panel_selected_background);
                                        }
                                    }
                                });
                    } else {
                        selectedCell
                                .post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (panelExpanded) {
                                            selectedCell
                                                    .setBackgroundResource(R.color.sugar_data_background);
                                        } else {
                                            selectedCell
                                                    .setBackgroundResource(R.drawable.sugar_panel_selected_background);
                                        }

                                    }
                                });
                    }
                }

                // An interruption is only printed. The loop keeps going until running becomes
                // false.
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before parseWeekday, because parseWeekday changes the visibility of
        // weekendOverlay, which initViews looks up.
        setContentView(R.layout.activity_blood_sugar_table);
        initViews();
        // Stores a true flag in preferences under this page's key each time the page is created.
        PreferenceUtils.putValue(this, "page-medical-glucose", true);
        Intent intent = getIntent();
        // monitorPoint may be null. In that case renderWeek skips the automatic panel expansion
        // and bindCell skips the preselection.
        monitorPoint = intent.getStringExtra("monitorPoint");
        parseWeekday(intent);

        // Each of the three replies below hides the dialog again in successResult or errorResult.
        showLoadDialog();
        /**
         * 获得血糖服务包的相关信息
         */
        MedicalApiManager.getServiceHeadInfo(this, "BLOOD_SUGAR");
        /**
         * 获取回访时间
         */
        MedicalApiManager.getRevisitTime(this);
        /**
         * 获取血糖规则
         */
        MedicalApiManager.getSugarRule(this);

        // Records a page-view log entry under the same key written to preferences above.
        LogUtil.addLog(context, "page-medical-glucose");
    }

    /**
     * Looks up every view, wires the listeners and starts blinkThread. A Thread can only be
     * started once, so calling this a second time on the same instance would throw
     * IllegalThreadStateException.
     */
    private void initViews() {
        headImage = (ImageView) findViewById(R.id.emr_headimage_WeightSportTable);
        backButton = (ImageView) findViewById(R.id.emr_back_bloodSugarTable);
        reportButton = (ImageView) findViewById(R.id.emr_report_img_WeightSportTable);
        panelLayout = (LinearLayout) findViewById(R.id.emr_panel_layout_BloodSugarTable);
        panelLayout.setOnClickListener(this);
        weekendOverlay = findViewById(R.id.emr_weekend_overlay);
        toggleButton = (ImageView) findViewById(R.id.emr_toggle_panel_button_BloodSugarTable);
        toggleButton.setOnClickListener(this);
        weekContainer = (LinearLayout) findViewById(R.id.emr_weekcontainer_BloodSugarTable);
        bottomPanel = (LinearLayout) findViewById(R.id.emr_bottompanel_bloodSugarTable);
        valueText = (TextView) findViewById(R.id.emr_intensity_value_bloodSugarTable);
        planDescInfoText = (TextView) findViewById(R.id.emr_planDescInfo_bloodSugarTable);
        headTitle = (TextView) findViewById(R.id.emr_head_title_WeightSportTable);
        mealLabel = (TextView) findViewById(R.id.emr_meals_tag_bloodSugarTable);

        findViewById(R.id.emr_rules_btn_bloodSugarTable).setOnClickListener(this);
        headSynopsis = (TextView) findViewById(R.id.emr_head_synopsis_WeightSportTable);
        headCountText = (TextView) findViewById(R.id.emr_head_countText_WeightSportTable);
        titleText = (TextView) findViewById(R.id.emr_title_bloodSugarTable);
        planTitleText = (TextView) findViewById(R.id.emr_planTitle_bloodSugarTable);
        planDescTitleText = (TextView) findViewById(R.id.emr_planDescTitle_bloodSugarTable);

        tuneWheel = (TuneWheel) findViewById(R.id.emr_tuneWheel_bloodSugarTable);

        toolbarLayout = (RelativeLayout) findViewById(R.id.emr_toolbar_bloodSugarTable);
        prevWeekButton = (LinearLayout) findViewById(R.id.emr_pre_week_btn_bloodSugarTable);
        nextWeekButton = (LinearLayout) findViewById(R.id.emr_next_week_btn_bloodSugarTable);
        revisitLayout = (LinearLayout) findViewById(R.id.emr_revisit_layout_bloodSugarTable);
        revisitDateText = (TextView) findViewById(R.id.emr_revisit_date_text_bloodSugarTable);
        saveButton = (TextView) findViewById(R.id.emr_savebutton_bloodSugarTable);
        minusButton = (ImageView) findViewById(R.id.emr_minus_image_bloodSugarTable);
        plusButton = (ImageView) findViewById(R.id.emr_plus_image_bloodSugarTable);
        prevWeekButton.setOnClickListener(this);
        nextWeekButton.setOnClickListener(this);
        revisitDateText.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);
        minusButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        tuneWheel.setOnValueChangeListener(this);

        // The date picker starts at today's date, formatted yyyy-MM-dd. The revisit handler in
        // onClick resets it each time it opens.
        datePicker = new DatePickerWindow(context, dateFormat.format(Const.getCurrentTime()));
        datePicker.setOnDateSelectedListener(this);

        scrollThreshold = dp2px(105);
        overlayView = findViewById(R.id.emr_whiteshow_view_cover_bloodSugarTable);
        overlayView.setAlpha(0);
        scrollView = (MyScrollView) findViewById(R.id.emr_scrollview_bloodSugarTable);
        // Posted so that fullScroll runs after the first layout pass, when the content height is
        // known, so the page opens scrolled to the bottom.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });

        scrollView.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // The cast makes this a float division. For example, a scrollY of 105 px with a
                // threshold of 210 px gives alpha 0.5. With integer division it would be 0 until
                // the threshold was reached.
                float alpha = (float) scrollY / scrollThreshold;
                overlayView.setAlpha(alpha);
            }
        });
        // The blink loop starts before any cell is selected. It only does work once selectedCell
        // is not null.
        blinkThread.start();

    }

    /**
     * Maps a column position 0 to 7 to a reading key and its rule thresholds. Any other column
     * falls back to PRE_LAUNCH. When sugarRule has not loaded yet, nothing changes: both mealKey
     * and thresholds keep their previous values.
     */
    private void selectMealType(int column) {
        if (sugarRule != null) {
            switch (column) {
                case 0:
                    mealKey = "MIDNIGHT";
                    thresholds = sugarRule.getMIDNIGHT();
                    break;
                case 1:
                    mealKey = "PRE_BREAKFAST";
                    thresholds = sugarRule.getPRE_BREAKFAST();
                    break;
                case 2:
                    mealKey = "POST_BREAKFAST";
                    thresholds = sugarRule.getPOST_BREAKFAST();
                    break;
                case 3:
                    mealKey = "PRE_LAUNCH";
                    thresholds = sugarRule.getPRE_LAUNCH();
                    break;
                case 4:
                    mealKey = "POST_LAUNCH";
                    thresholds = sugarRule.getPOST_LAUNCH();
                    break;
                case 5:
                    mealKey = "PRE_SUPPER";
                    thresholds = sugarRule.getPRE_SUPPER();
                    break;
                case 6:
                    mealKey = "POST_SUPPER";
                    thresholds = sugarRule.getPOST_SUPPER();
                    break;
                case 7:
                    mealKey = "PRE_SLEEP";
                    thresholds = sugarRule.getPRE_SLEEP();
                    break;
                default:
                    mealKey = "PRE_LAUNCH";
                    thresholds = sugarRule.getPRE_LAUNCH();
                    break;

            }
        }
    }

    /**
     * Reads the weekday extra into weekdayIndex. A null or unknown value leaves the index at -1,
     * and the equals calls on the literals avoid dereferencing a null extra.
     */
    private void parseWeekday(Intent intent) {
        weekday = intent.getStringExtra("weekday");
        if ("MONDAY".equals(weekday)) {
            weekdayIndex = 0;
        } else if ("TUESDAY".equals(weekday)) {
            weekdayIndex = 1;
        } else if ("WEDNESDAY".equals(weekday)) {
            weekdayIndex = 2;
        } else if ("THURSDAY".equals(weekday)) {
            weekdayIndex = 3;
        } else if ("FRIDAY".equals(weekday)) {
            weekdayIndex = 4;
        } else if ("SATURDAY".equals(weekday)) {
            weekdayIndex = 5;
        } else if ("SUNDAY".equals(weekday)) {
            weekdayIndex = 6;
        }

        // Only FRIDAY, SATURDAY and SUNDAY (indexes 4 to 6) show the overlay here. After that,
        // selectCell sets its visibility from the selected row instead.
        if (weekdayIndex > 3) {
            weekendOverlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves the selection to the clicked view. onClick calls this for every click, so views that
     * are not grid cells arrive here too and take the first branch.
     */
    private void selectCell(View cell) {
        // Views without a tag are buttons and panels. The first branch only restores the date and
        // row of an earlier selection and keeps the highlighted cell as it is.
        if (cell.getTag() == null) {
            if (selectedData.getDateTS() > 0L) {
                selectedDateTs = selectedData.getDateTS();
                selectedRow = selectedData.getI();
                if (sugarValue <= 0.0F) {
                    sugarValue = 6.1F;
                }
            }
        } else {
            // Before switching, the previous cell gets its plain background back and its number or
            // guide image is shown again according to its own data.
            if (selectedCell != null) {
                selectedCell
                        .setBackgroundResource(R.color.sugar_data_background);
                TextView lastCellText = null;
                ImageView lastboolImageView = null;
                // Each of the eight container ids has its own number TextView and ImageView
                // children. These ids must match the item_week_blood_sugar layout that renderWeek
                // inflates.
                switch (selectedCell.getId()) {
                    case R.id.emr_breakfast_before_bloodSugarTable:
                        lastCellText = (TextView) selectedCell
                                .findViewById(R.id.emr_num_before_breakfast_bloodSugarTable);
                        lastboolImageView = (ImageView) selectedCell
                                .findViewById(R.id.emr_img_before_breakfast_bloodSugarTable);
                        break;
                    case R.id.emr_breakfast_after_bloodSugarTable:
                        lastCellText = (TextView) selectedCell
                                .findViewById(R.id.emr_num_after_breaksfast_bloodSugarTable);
                        lastboolImageView = (ImageView) selectedCell
                                .findViewById(R.id.emr_img_after_breakfast_bloodSugarTable);
                        break;
                    case R.id.emr_dinner_before_bloodSugarTable:
                        lastCellText = (TextView) selectedCell
                                .findViewById(R.id.emr_num_before_launch_bloodSugarTable);
                        lastboolImageView = (ImageView) selectedCell
                                .findViewById(R.id.emr_img_before_launch_bloodSugarTable);
                        break;
                    case R.id.emr_dinner_after_bloodSugarTable:
                        lastCellText = (TextView) selectedCell
                                .findViewById(R.id.emr_num_after_launch_bloodSugarTable);
                        lastboolImageView = (ImageView) selectedCell
                                .findViewById(R.id.emr_img_after_launch_bloodSugarTable);
                        break;
                    case R.id.emr_supper_before_bloodSugarTable:
                        lastCellText = (TextView) selectedCell
                                .findViewById(R.id.emr_num_before_supper_bloodSugarTable);
                        lastboolImageView = (ImageView) selectedCell
                                .findViewById(R.id.emr_img_before_supper_bloodSugarTable);
                        break;
                    case R.id.emr_supper_after_bloodSugarTable:
                        lastCellText = (TextView) selectedCell
                                .findViewById(R.id.emr_num_after_supper_bloodSugarTable);
                        lastboolImageView = (ImageView) selectedCell
                                .findViewById(R.id.emr_img_after_supper_bloodSugarTable);
                        break;
                    case R.id.emr_before_sleep_bloodSugarTable:
                        lastCellText = (TextView) selectedCell
                                .findViewById(R.id.emr_num_before_sleep_bloodSugarTable);
                        lastboolImageView = (ImageView) selectedCell
                                .findViewById(R.id.emr_img_before_sleep_bloodSugarTable);
                        break;
                    case R.id.emr_midnight_bloodSugarTable:
                        lastCellText = (TextView) selectedCell
                                .findViewById(R.id.emr_num_midprofit_bloodSugarTable);
                        lastboolImageView = (ImageView) selectedCell
                                .findViewById(R.id.emr_img_midnight_bloodSugarTable);
                        break;
                }
                showCellState(lastCellText, lastboolImageView, (SugarMeditionData) selectedCell.getTag());

            }

            // The new cell's children are hidden so that only its background shows while
            // blinkThread alternates it.
            selectedCell = cell;

            if (selectedCell != null) {
                selectedCell
                        .setBackgroundResource(R.color.sugar_data_background);

                TextView selectedTextView = null;
                ImageView selectedBooleanImageView = null;
                switch (selectedCell.getId()) {
                    case R.id.emr_breakfast_before_bloodSugarTable:
                        selectedTextView = (TextView) selectedCell
                                .findViewById(R.id.emr_num_before_breakfast_bloodSugarTable);
                        selectedBooleanImageView = (ImageView) selectedCell
                                .findViewById(R.id.emr_img_before_breakfast_bloodSugarTable);
                        break;
                    case R.id.emr_breakfast_after_bloodSugarTable:
                        selectedTextView = (TextView) selectedCell
                                .findViewById(R.id.emr_num_after_breaksfast_bloodSugarTable);
                        selectedBooleanImageView = (ImageView) selectedCell
                                .findViewById(R.id.emr_img_after_breakfast_bloodSugarTable);
                        break;
                    case R.id.emr_dinner_before_bloodSugarTable:
                        selectedTextView = (TextView) selectedCell
                                .findViewById(R.id.emr_num_before_launch_bloodSugarTable);
                        selectedBooleanImageView = (ImageView) selectedCell
                                .findViewById(R.id.emr_img_before_launch_bloodSugarTable);
                        break;
                    case R.id.emr_dinner_after_bloodSugarTable:
                        selectedTextView = (TextView) selectedCell
                                .findViewById(R.id.emr_num_after_launch_bloodSugarTable);
                        selectedBooleanImageView = (ImageView) selectedCell
                                .findViewById(R.id.emr_img_after_launch_bloodSugarTable);
                        break;
                    case R.id.emr_supper_before_bloodSugarTable:
                        selectedTextView = (TextView) selectedCell
                                .findViewById(R.id.emr_num_before_supper_bloodSugarTable);
                        selectedBooleanImageView = (ImageView) selectedCell
                                .findViewById(R.id.emr_img_before_supper_bloodSugarTable);
                        break;
                    case R.id.emr_supper_after_bloodSugarTable:
                        selectedTextView = (TextView) selectedCell
                                .findViewById(R.id.emr_num_after_supper_bloodSugarTable);
                        selectedBooleanImageView = (ImageView) selectedCell
                                .findViewById(R.id.emr_img_after_supper_bloodSugarTable);
                        break;
                    case R.id.emr_before_sleep_bloodSugarTable:
                        selectedTextView = (TextView) selectedCell
                                .findViewById(R.id.emr_num_before_sleep_bloodSugarTable);
                        selectedBooleanImageView = (ImageView) selectedCell
                                .findViewById(R.id.emr_img_before_sleep_bloodSugarTable);
                        break;
                    case R.id.emr_midnight_bloodSugarTable:
                        selectedTextView = (TextView) selectedCell
                                .findViewById(R.id.emr_num_midprofit_bloodSugarTable);
                        selectedBooleanImageView = (ImageView) selectedCell
                                .findViewById(R.id.emr_img_midnight_bloodSugarTable);
                        break;
                }
                hideCellViews(selectedTextView, selectedBooleanImageView, (SugarMeditionData) selectedCell.getTag());
            }

            // Grid cell tags are the SugarMeditionData objects that bindCell attaches, and this
            // branch is reached only when the tag is not null.
            selectedData = (SugarMeditionData) cell.getTag();
            selectedDateTs = selectedData.getDateTS();
            // An empty cell keeps the previous value. For example, after selecting a cell holding
            // 7.2 and then an empty one, the panel still shows 7.2, and saving would store 7.2 for
            // the new slot.
            if (selectedData.getValue() > 0.0f) {
                sugarValue = selectedData.getValue();
            }
            selectedRow = selectedData.getI();

            // Rows above 3 (the fifth day onward) show the overlay, and other rows hide it. This
            // replaces the visibility that parseWeekday set.
            if (selectedRow > 3) {
                weekendOverlay.setVisibility(View.VISIBLE);
            } else {
                weekendOverlay.setVisibility(View.GONE);
            }

            // A value that is still not positive (nothing chosen before and the cell is empty)
            // defaults to 6.1.
            if (sugarValue <= 0.0f) {
                sugarValue = 6.1F;
            }

        }
    }

    /**
     * Binds one reading cell. It attaches a fresh SugarMeditionData tag and sets the text, color
     * or guide image. It also re-highlights the cell if it is the remembered selection, and
     * preselects it if it matches the intent's weekday and period.
     */
    private void bindCell(LinearLayout cell, TextView text,
                          ImageView boolImageView, HeaderEntity header,
                          CellsEntity allData, int i, int j) {
        QualifiedAndValueEntity qualifiedAndValue = allData.getQualifiedAndValue();
        // A new tag object per cell keeps every cell's data separate from selectedData. selectCell
        // later copies the tag reference into selectedData.
        SugarMeditionData data = new SugarMeditionData();
        if (qualifiedAndValue != null) {
            data.setValue(qualifiedAndValue.getValue());
        }
        data.setDateTS(header.getDateTS());
        data.setI(i);
        data.setIsRecommend(allData.isRecommended());
        cell.setTag(data);
        cell.setOnClickListener(this);

        // After a reload (for example, after saving), the cell at the remembered row and column is
        // highlighted again. selectedData is refreshed from the new reply so a changed value shows
        // up.
        if (selectedRow == i && selectedColumn == j) {
            cell.setBackgroundResource(R.drawable.sugar_panel_selected_background);
            selectedCell = cell;
            if (qualifiedAndValue != null) {
                selectedData.setValue(qualifiedAndValue.getValue());
            }
            selectedData.setDateTS(header.getDateTS());
            selectedData.setI(i);
            selectedData.setIsRecommend(allData.isRecommended());


            selectMealType(j);
            updateMealLabel();
        }

        // A recorded reading is shown as its number, colored by the qualified flag (HIGH,
        // QUALIFIED or LOW). Any other flag leaves the text color unchanged.
        if (qualifiedAndValue != null) {
            if ("HIGH".equals(qualifiedAndValue.getQualified())) {
                text.setTextColor(getResources().getColor(R.color.sugar_red));
            } else if ("QUALIFIED".equals(qualifiedAndValue.getQualified())) {
                text.setTextColor(getResources().getColor(R.color.sugar_green));
            } else if ("LOW".equals(qualifiedAndValue.getQualified())) {
                text.setTextColor(getResources().getColor(R.color.sugar_yellow));
            }
            boolImageView.setVisibility(View.GONE);
            // The float is converted with string concatenation, so 6.5f is shown as "6.5".
            text.setText(qualifiedAndValue.getValue() + "");
        } else {
            // With no reading, a recommended slot shows the guide image and any other slot shows a
            // blue plus sign.
            if (allData.isRecommended()) {
                text.setVisibility(View.GONE);
                boolImageView.setVisibility(View.VISIBLE);
                boolImageView.setImageResource(R.drawable.sugar_guide_image);
            } else {
                text.setText("+");
                text.setTextColor(getResources().getColor(R.color.blue));
            }

        }

        // The intent preselection needs a non-empty weekday, a matching row index and a period
        // equal to monitorPoint. Clearing weekday right after the match stops later renders from
        // reselecting.
        if (weekdayIndex == i && !TextUtils.isEmpty(weekday)) {
            if (!TextUtils.isEmpty(monitorPoint)) {
                if (monitorPoint.equals(allData.getPeriod())) {
                    weekday = "";
                    selectedCell = cell;
                    text.setVisibility(View.INVISIBLE);
                    boolImageView.setVisibility(View.INVISIBLE);
                    if (qualifiedAndValue != null) {
                        selectedData.setValue(qualifiedAndValue.getValue());
                    }
                    selectedData.setDateTS(header.getDateTS());
                    selectedData.setI(i);
                    selectedData.setIsRecommend(allData.isRecommended());

                    selectMealType(j);
                    cell.setBackgroundResource(R.drawable.sugar_panel_selected_background);
                    selectedRow = i;
                    selectedColumn = j;

                    updateMealLabel();
                    // Updates the panel value at once, because no click has gone through onClick
                    // for this selection.
                    updateValueDisplay();
                }
            }
        }

    }

    /**
     * 隐藏单元格发生点击事件不可选的node
     */
    private void hideCellViews(TextView text,
                               ImageView boolImageView, SugarMeditionData tag) {
        // A null tag returns without touching the views. This matches showCellState, which it
        // mirrors.
        if (tag == null) {
            return;
        } else {
            text.setVisibility(View.GONE);
            boolImageView.setVisibility(View.GONE);
        }

    }

    /**
     * Rebuilds the whole week. It clears the container, fills the titles, inflates one row per day
     * and binds each day's cells by position. Only positions 0 to 7 have views, so any extra cells
     * are skipped.
     */
    private void renderWeek(WeekySugarData week) {
        weekContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        List<DayDataListEntity> allData = week.getDayDataList();
        titleText.setText(week.getTitle());
        planTitleText.setText(week.getPlanTitle());
        // Appends a full-width colon after the plan description title.
        planDescTitleText.setText(week.getPlanDescTitle() + "：");
        planDescInfoText.setText(week.getPlanDescInfo());

        // Expects a non-null day list. An empty list leaves the container empty but still runs the
        // auto-expand check below.
        int dayCount = allData.size();
        int count = dayCount;

        for (int i = 0; i < count; i++) {

            LinearLayout dayLayout = (LinearLayout) inflater.inflate(
                    R.layout.item_week_blood_sugar, null);
            TextView dateText = (TextView) dayLayout
                    .findViewById(R.id.emr_date_text_BloodSugarTable);
            TextView dayText = (TextView) dayLayout
                    .findViewById(R.id.emr_day_text_BloodSugarTable);

            LinearLayout breakfastBefore = (LinearLayout) dayLayout
                    .findViewById(R.id.emr_breakfast_before_bloodSugarTable);
            LinearLayout breakfastAfter = (LinearLayout) dayLayout
                    .findViewById(R.id.emr_breakfast_after_bloodSugarTable);
            LinearLayout dinnerBefore = (LinearLayout) dayLayout
                    .findViewById(R.id.emr_dinner_before_bloodSugarTable);
            LinearLayout dinnerAfter = (LinearLayout) dayLayout
                    .findViewById(R.id.emr_dinner_after_bloodSugarTable);
            LinearLayout supperBefore = (LinearLayout) dayLayout
                    .findViewById(R.id.emr_supper_before_bloodSugarTable);
            LinearLayout supperAfter = (LinearLayout) dayLayout
                    .findViewById(R.id.emr_supper_after_bloodSugarTable);
            LinearLayout sleep = (LinearLayout) dayLayout
                    .findViewById(R.id.emr_before_sleep_bloodSugarTable);
            LinearLayout midnight = (LinearLayout) dayLayout
                    .findViewById(R.id.emr_midnight_bloodSugarTable);

            TextView breakfastBeforeText = (TextView) dayLayout
                    .findViewById(R.id.emr_num_before_breakfast_bloodSugarTable);
            TextView breakfastAfterText = (TextView) dayLayout
                    .findViewById(R.id.emr_num_after_breaksfast_bloodSugarTable);
            TextView dinnerBeforeText = (TextView) dayLayout
                    .findViewById(R.id.emr_num_before_launch_bloodSugarTable);
            TextView dinnerAfterText = (TextView) dayLayout
                    .findViewById(R.id.emr_num_after_launch_bloodSugarTable);
            TextView supperBeforeText = (TextView) dayLayout
                    .findViewById(R.id.emr_num_before_supper_bloodSugarTable);
            TextView supperAfterText = (TextView) dayLayout
                    .findViewById(R.id.emr_num_after_supper_bloodSugarTable);
            TextView sleepText = (TextView) dayLayout
                    .findViewById(R.id.emr_num_before_sleep_bloodSugarTable);
            TextView midnightText = (TextView) dayLayout
                    .findViewById(R.id.emr_num_midprofit_bloodSugarTable);


            ImageView beforeBreakfastImage = (ImageView) dayLayout
                    .findViewById(R.id.emr_img_before_breakfast_bloodSugarTable);
            ImageView breakfastAfterImage = (ImageView) dayLayout
                    .findViewById(R.id.emr_img_after_breakfast_bloodSugarTable);
            ImageView dinnerBeforeImage = (ImageView) dayLayout
                    .findViewById(R.id.emr_img_before_launch_bloodSugarTable);
            ImageView dinnerAfterImage = (ImageView) dayLayout
                    .findViewById(R.id.emr_img_after_launch_bloodSugarTable);
            ImageView supperBeforeImage = (ImageView) dayLayout
                    .findViewById(R.id.emr_img_before_supper_bloodSugarTable);
            ImageView supperAfterImage = (ImageView) dayLayout
                    .findViewById(R.id.emr_img_after_supper_bloodSugarTable);
            ImageView sleepImage = (ImageView) dayLayout
                    .findViewById(R.id.emr_img_before_sleep_bloodSugarTable);
            ImageView midnightImage = (ImageView) dayLayout
                    .findViewById(R.id.emr_img_midnight_bloodSugarTable);

            DayDataListEntity data1 = allData.get(i);
            HeaderEntity header = data1.getHeader();
            if (header != null) {
                dateText.setText(header.getDateTitle() + "");
                // Headers whose weekday title contains the marker text get a smaller day label.
                // setTextSize with one argument uses sp units, so this is 8 sp.
                if (header.getWeekdayTitle().contains("复诊")) {
                    dayText.setTextSize(8);
                }
                if (header.isToday()) {
                    dayText.setTextColor(getResources().getColor(
                            R.color.sugar_yellow));
                    dateText.setTextColor(getResources().getColor(
                            R.color.sugar_yellow));
                    // The last row flagged as today sets todayTs, which the revisit picker uses as
                    // the base for its default date.
                    todayTs = header.getDateTS();
                }
                dayText.setText(header.getWeekdayTitle() + "");
            }

            List<CellsEntity> oneCells = data1.getCells();
            int count1 = oneCells.size();
            for (int j = 0; j < count1; j++) {
                CellsEntity allData1 = oneCells.get(j);
                // Cell position j decides which of the eight views is bound. That same j is what
                // selectedColumn holds and what selectMealType maps to a key.
                switch (j) {
                    case 0:
                        bindCell(breakfastBefore, breakfastBeforeText,
                                beforeBreakfastImage, header, allData1, i, j);
                        break;
                    case 1:
                        bindCell(breakfastAfter, breakfastAfterText,
                                breakfastAfterImage, header, allData1, i, j);
                        break;
                    case 2:
                        bindCell(dinnerBefore, dinnerBeforeText,
                                dinnerBeforeImage, header, allData1, i, j);
                        break;
                    case 3:
                        bindCell(dinnerAfter, dinnerAfterText,
                                dinnerAfterImage, header, allData1, i, j);
                        break;
                    case 4:
                        bindCell(supperBefore, supperBeforeText,
                                supperBeforeImage, header, allData1, i, j);
                        break;
                    case 5:
                        bindCell(supperAfter, supperAfterText,
                                supperAfterImage, header, allData1, i, j);
                        break;
                    case 6:
                        bindCell(sleep, sleepText, sleepImage, header, allData1, i, j);
                        break;
                    case 7:
                        bindCell(midnight, midnightText, midnightImage, header,
                                allData1, i, j);
                        break;
                    default:
                        break;
                }
            }
            weekContainer.addView(dayLayout);
        }

        // The auto-expansion is delayed 188 ms so that it runs after the new rows are added.
        // autoScroll is only cleared inside the runnable, so a second render before it fires
        // schedules another expansion.
        if (autoScroll) {
            if (monitorPoint != null) {
                weekContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        expandPanel();
                        autoScroll = false;
                    }
                }, 188);
            }
        }
    }


    /**
     * Clamps the value, colors it against the current thresholds and prints it with one decimal.
     */
    private void updateValueDisplay() {
        if (sugarValue <= 0.0F) {
            sugarValue = 6.1F;
        }

        // Fewer than two thresholds (rule not loaded, or a short list) give the normal color.
        if (ListUtils.isEmpty(thresholds) || thresholds.size() <= 1) {
            valueText.setTextColor(context.getResources().getColor(R.color.sugar_normal));
        } else {
            float low = thresholds.get(0);
            float high = thresholds.get(1);

            // For example, with bounds 4.4 and 7.0: a value of 3.9 is deep green, 6.1 is normal,
            // and 7.0 is red because the upper bound is exclusive.
            if (sugarValue < low) {
                valueText.setTextColor(context.getResources().getColor(R.color.sugar_deep_green));
            } else if (sugarValue >= low && sugarValue < high) {
                valueText.setTextColor(context.getResources().getColor(R.color.sugar_normal));
            } else {
                valueText.setTextColor(context.getResources().getColor(R.color.sugar_red));
            }
        }

        // String.format without a Locale uses the default format locale, so some locales print a
        // comma as the decimal separator.
        valueText.setText(String.format("%.1f", sugarValue));
    }

    /**
     * Restores how a deselected cell looks. A positive value shows the number, a recommended empty
     * slot shows the guide image, and anything else shows the text again, which holds the plus
     * sign that bindCell set.
     */
    private void showCellState(TextView text,
                               ImageView boolImageView, SugarMeditionData tag) {
        if (tag == null) {
            return;
        } else {
            if (tag.getValue() > 0.0f) {
                text.setVisibility(View.VISIBLE);
                boolImageView.setVisibility(View.GONE);
            } else if (tag.isRecommend()) {
                text.setVisibility(View.GONE);
                boolImageView.setVisibility(View.VISIBLE);
                boolImageView.setImageResource(R.drawable.sugar_guide_image);
            } else {
                text.setVisibility(View.VISIBLE);
                boolImageView.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Hides the panel and scrolls up 200 dp to make up for the lost height. It then gives the
     * selected cell its plain look, but leaves selectedCell set so the next reload can
     * re-highlight it.
     */
    private void collapsePanel() {
        bottomPanel.setVisibility(View.GONE);
        panelLayout.setVisibility(View.GONE);
        toggleButton.setImageResource(R.drawable.emr_down_back_image_bloodSugarTable);
        scrollView.scrollBy(0, -this.dp2px(200));
        panelExpanded = false;

        if (selectedCell == null) {
            return;
        } else {
            selectedCell
                    .setBackgroundResource(R.color.sugar_data_background);
            TextView selectedTextView = null;
            ImageView selectedBooleanImageView = null;
            switch (selectedCell.getId()) {
                case R.id.emr_breakfast_before_bloodSugarTable:
                    selectedTextView = (TextView) selectedCell
                            .findViewById(R.id.emr_num_before_breakfast_bloodSugarTable);
                    selectedBooleanImageView = (ImageView) selectedCell
                            .findViewById(R.id.emr_img_before_breakfast_bloodSugarTable);
                    break;
                case R.id.emr_breakfast_after_bloodSugarTable:
                    selectedTextView = (TextView) selectedCell
                            .findViewById(R.id.emr_num_after_breaksfast_bloodSugarTable);
                    selectedBooleanImageView = (ImageView) selectedCell
                            .findViewById(R.id.emr_img_after_breakfast_bloodSugarTable);
                    break;
                case R.id.emr_dinner_before_bloodSugarTable:
                    selectedTextView = (TextView) selectedCell
                            .findViewById(R.id.emr_num_before_launch_bloodSugarTable);
                    selectedBooleanImageView = (ImageView) selectedCell
                            .findViewById(R.id.emr_img_before_launch_bloodSugarTable);
                    break;
                case R.id.emr_dinner_after_bloodSugarTable:
                    selectedTextView = (TextView) selectedCell
                            .findViewById(R.id.emr_num_after_launch_bloodSugarTable);
                    selectedBooleanImageView = (ImageView) selectedCell
                            .findViewById(R.id.emr_img_after_launch_bloodSugarTable);
                    break;
                case R.id.emr_supper_before_bloodSugarTable:
                    selectedTextView = (TextView) selectedCell
                            .findViewById(R.id.emr_num_before_supper_bloodSugarTable);
                    selectedBooleanImageView = (ImageView) selectedCell
                            .findViewById(R.id.emr_img_before_supper_bloodSugarTable);
                    break;
                case R.id.emr_supper_after_bloodSugarTable:
                    selectedTextView = (TextView) selectedCell
                            .findViewById(R.id.emr_num_after_supper_bloodSugarTable);
                    selectedBooleanImageView = (ImageView) selectedCell
                            .findViewById(R.id.emr_img_after_supper_bloodSugarTable);
                    break;
                case R.id.emr_before_sleep_bloodSugarTable:
                    selectedTextView = (TextView) selectedCell
                            .findViewById(R.id.emr_num_before_sleep_bloodSugarTable);
                    selectedBooleanImageView = (ImageView) selectedCell
                            .findViewById(R.id.emr_img_before_sleep_bloodSugarTable);
                    break;
                case R.id.emr_midnight_bloodSugarTable:
                    selectedTextView = (TextView) selectedCell
                            .findViewById(R.id.emr_num_midprofit_bloodSugarTable);
                    selectedBooleanImageView = (ImageView) selectedCell
                            .findViewById(R.id.emr_img_midnight_bloodSugarTable);
                    break;
            }
            // Cells from renderWeek always carry a tag. The check keeps showCellState from
            // receiving null data.
            if (selectedCell.getTag() != null) {
                showCellState(selectedTextView, selectedBooleanImageView,
                        (SugarMeditionData) selectedCell.getTag());
            }

        }
    }

    /**
     * 展开数据面板
     */
    final void expandPanel() {
        // Shows the panel and flips the toggle icon. The scroll is posted so that it runs after
        // layout has measured the now-visible panel. Calling this while the panel is already open
        // still scrolls another 200 dp.
        bottomPanel.setVisibility(View.VISIBLE);
        panelLayout.setVisibility(View.VISIBLE);
        toggleButton.setImageResource(R.drawable.emr_up_image);
        weekContainer.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollBy(0, dp2px(200));
            }
        });
        panelExpanded = true;
    }

    /**
     * Turns mealKey into its display label. An unknown or null key leaves the label empty.
     */
    private void updateMealLabel() {
        mealName = "";
        if ("MIDNIGHT".equals(mealKey)) {
            mealName = "凌晨";
        } else if ("PRE_BREAKFAST".equals(mealKey)) {
            mealName = "空腹";
        } else if ("POST_BREAKFAST".equals(mealKey)) {
            mealName = "早餐后";
        } else if ("PRE_LAUNCH".equals(mealKey)) {
            mealName = "午餐前";
        } else if ("POST_LAUNCH".equals(mealKey)) {
            mealName = "午餐后";
        } else if ("PRE_SUPPER".equals(mealKey)) {
            mealName = "晚餐前";
        } else if ("POST_SUPPER".equals(mealKey)) {
            mealName = "晚餐后";
        } else if ("PRE_SLEEP".equals(mealKey)) {
            mealName = "睡前";
        }
        mealLabel.setText(mealName);
    }


    /**
     * Every click first goes through selectCell, so the selection fields are settled before the
     * per-id handling below reads them.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);

        Intent intent = null;
        selectCell(view);

        switch (view.getId()) {
            // Each cell case sets the key, the column, the label, expands the panel, loads
            // thresholds if rules are present, and recolors the value. The key here is what gets
            // saved, and the column is what bindCell uses to restore the highlight.
            case R.id.emr_breakfast_before_bloodSugarTable:
                mealKey = "MIDNIGHT";
                selectedColumn = 0;
                updateMealLabel();
                expandPanel();
                if (sugarRule != null) {
                    thresholds = sugarRule.getMIDNIGHT();
                }

                updateValueDisplay();
                break;
            case R.id.emr_breakfast_after_bloodSugarTable:
                mealKey = "PRE_BREAKFAST";
                selectedColumn = 1;
                updateMealLabel();
                expandPanel();
                if (sugarRule != null) {
                    thresholds = sugarRule.getPRE_BREAKFAST();
                }
                updateValueDisplay();
                break;
            case R.id.emr_dinner_before_bloodSugarTable:
                mealKey = "POST_BREAKFAST";
                selectedColumn = 2;
                updateMealLabel();
                expandPanel();
                if (sugarRule != null) {
                    thresholds = sugarRule.getPOST_BREAKFAST();
                }
                updateValueDisplay();
                break;
            case R.id.emr_dinner_after_bloodSugarTable:
                mealKey = "PRE_LAUNCH";
                selectedColumn = 3;
                updateMealLabel();
                expandPanel();
                if (sugarRule != null) {
                    thresholds = sugarRule.getPRE_LAUNCH();
                }
                updateValueDisplay();
                break;
            case R.id.emr_supper_before_bloodSugarTable:
                mealKey = "POST_LAUNCH";
                selectedColumn = 4;
                updateMealLabel();
                expandPanel();
                if (sugarRule != null) {
                    thresholds = sugarRule.getPOST_LAUNCH();
                }
                updateValueDisplay();
                break;
            case R.id.emr_supper_after_bloodSugarTable:
                mealKey = "PRE_SUPPER";
                selectedColumn = 5;
                updateMealLabel();
                expandPanel();
                if (sugarRule != null) {
                    thresholds = sugarRule.getPRE_SUPPER();
                }
                updateValueDisplay();
                break;
            case R.id.emr_before_sleep_bloodSugarTable:
                mealKey = "POST_SUPPER";
                selectedColumn = 6;
                updateMealLabel();
                expandPanel();
                if (sugarRule != null) {
                    thresholds = sugarRule.getPOST_SUPPER();
                }
                updateValueDisplay();
                break;
            case R.id.emr_midnight_bloodSugarTable:
                mealKey = "PRE_SLEEP";
                selectedColumn = 7;
                updateMealLabel();
                expandPanel();
                if (sugarRule != null) {
                    thresholds = sugarRule.getPRE_SLEEP();
                }
                updateValueDisplay();
                break;
            case R.id.emr_back_bloodSugarTable:
                finish();
                break;
            case R.id.emr_toggle_panel_button_BloodSugarTable:
                // Toggles based on the panel's current visibility, so it stays consistent with
                // collapses done by a panel tap or after a save.
                if (bottomPanel.getVisibility() == View.VISIBLE) {

                    collapsePanel();

                } else {
                    expandPanel();
                }
                break;
            case R.id.emr_panel_layout_BloodSugarTable:

                collapsePanel();
                break;
            // The buttons only step the wheel. The new value comes back through onValueChange,
            // which updates sugarValue and the display.
            case R.id.emr_minus_image_bloodSugarTable:
                tuneWheel.decrease();
                break;
            case R.id.emr_plus_image_bloodSugarTable:
                tuneWheel.increase();
                break;
            case R.id.emr_revisit_date_text_bloodSugarTable:
                // Without a stored revisit date, the picker opens on the day after todayTs. 1000L
                // * 60 * 60 * 24 is 86,400,000 ms and is computed in long arithmetic.
                datePicker.show(revisitDateText);
                if (!hasRevisitDate) {
                    datePicker.initDate(DateUtils.format((todayTs + 1000L * 60 * 60 * 24), "yyyy-MM-dd"), true, false);
                } else {
                    datePicker.initDate(revisitDateText.getText().toString(), true, false);
                }
                datePicker.setSelectedDate(revisitDateText.getText().toString());
                // The confirm listener is replaced each time the picker opens. It saves whatever
                // date onDateSelected last wrote into revisitDateText, and the success reply
                // reloads the week.
                datePicker.confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String date = revisitDateText.getText().toString();
                        long milliseconds = datePicker.parseDate(date);
                        MedicalApiManager.saveRevisitTime(SugarTableActivity.this,
                                milliseconds);
                        LogUtil.addLog(context, "event-visit-date");
                        datePicker.dismiss();
                    }
                });
                break;
            case R.id.emr_savebutton_bloodSugarTable:
                showLoadDialog();
                // Sends the current selection fields as they stand. The reply handler collapses
                // the panel and reloads the same week.
                MedicalApiManager.upSugarValue(this, selectedDateTs,
                        mealKey, sugarValue);
                break;
            case R.id.emr_pre_week_btn_bloodSugarTable:
                // Tools.canRequest gates repeated taps. The request uses a timestamp one day
                // (86,400,000 ms) before the shown week's Monday timestamp.
                if (currentWeek != null && Tools.canRequest()) {
                    showLoadDialog();
                    mondayTs = currentWeek.getMondayTS() - 1000 * 60 * 60 * 24;
                    MedicalApiManager.getWeekySugar(this,
                            mondayTs);
                }

                break;

            case R.id.emr_next_week_btn_bloodSugarTable:
                if (currentWeek != null && Tools.canRequest()) {
                    // On the current week the tap only shows a toast. Returning here also skips
                    // the intent check at the end.
                    if (currentWeek.isThisWeek()) {
                        Toast("已经是本周了");
                        return;
                    }
                    showLoadDialog();

                    // Seven days is 604,800,000 ms. This int product stays below 2,147,483,647 and
                    // is widened to long when added to the Monday timestamp.
                    mondayTs = currentWeek.getMondayTS() + 1000 * 60 * 60 * 24
                            * 7;
                    MedicalApiManager.getWeekySugar(this,
                            mondayTs);
                }
                break;
            case R.id.emr_rules_btn_bloodSugarTable:
                // Only the rules button sets intent. It opens SugarActivity with the extra sugar
                // set to 1 after the switch.
                intent = new Intent(this, SugarActivity.class);
                intent.putExtra("sugar", 1);
                break;
        }

        if (intent != null) {
            context.startActivity(intent);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the blink loop. The thread exits after finishing its current 300 ms sleep.
        running = false;
    }

    @Override
    public void onWindowFocusChanged(boolean focus) {
        super.onWindowFocusChanged(focus);
        if (focus) {
            // The toolbar's bottom edge is only read when focus is gained, because layout
            // positions are settled by then.
            bottomOffset = toolbarLayout.getBottom();
        }
    }

    /**
     * Dispatches on the request type string. The checks are separate ifs, but each reply matches
     * only one type, and a return inside one branch ends handling for that reply.
     */
    @Override
    public void successResult(String result, String type) {
        hideLoadDialog();

        if ("http://api.sugarservice.example/medical/sugars/weekdata".equals(type)) {
            weekList.clear();
            // The parsed list replaces weekList. An empty or null reply returns early and leaves
            // the previous grid and currentWeek in place.
            weekList = GSON.fromJson(
                    result, new TypeToken<ArrayList<WeekySugarData>>() {
                    }.getType());

            if (ListUtils.isEmpty(weekList)) {
                return;
            }

            // The first week in the list is shown. On the current week the next button is hidden
            // and made unclickable, and on other weeks it is shown again.
            currentWeek = weekList.get(0);
            if (currentWeek.isThisWeek()) {
                nextWeekButton.setVisibility(View.INVISIBLE);
                nextWeekButton.setClickable(false);
            } else {
                nextWeekButton.setVisibility(View.VISIBLE);
                nextWeekButton.setClickable(true);

            }

            if (currentWeek == null) {
                return;
            }

            // Keeping mondayTs lets the save and revisit replies reload this same week.
            mondayTs = currentWeek.getMondayTS();
            renderWeek(currentWeek);
        }

        if ("http://api.sugarservice.example/medical/servicePacks/head".equals(type)) {
            // Header reply for the service pack. A null parse result leaves the header views
            // unchanged.
            ServiceHeadData data = GSON.fromJson(result,
                    new TypeToken<ServiceHeadData>() {
                    }.getType());

            if (data == null) {
                return;
            }

            // The report shortcut only appears when the reply's flag equals YES. It is never
            // hidden again during this activity's life.
            if ("YES".equals(data.getHasReport())) {
                reportButton.setVisibility(View.VISIBLE);
                reportButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(
                                SugarTableActivity.this,
                                ReportEntranceActivity.class));
                    }
                });
            }

            headTitle.setText(data.getTitle());
            headSynopsis.setText(data.getSynopsis());
            int popularity = data.getPopularityCount();
            int totalUseful = data.getUsedCount();

            // Counts are shown divided by 10000 with the 万 suffix once the quotient reaches 1.
            // Integer division truncates, so 25,000 is shown as 2.
            if (popularity / 10000 >= 1 && totalUseful / 10000 < 1) {
                headCountText.setText("人气 " + popularity / 10000 + "    "
                        + "记录血糖 " + totalUseful + "人");
            } else if (popularity / 10000 >= 1 && totalUseful / 10000 >= 1) {
                headCountText.setText("人气 " + popularity / 10000 + "    "
                        + "记录血糖 " + totalUseful / 10000 + "万人");
            } else if (popularity / 10000 < 1 && totalUseful / 10000 < 1) {
                headCountText.setText("人气 " + popularity + "    " + "记录血糖 "
                        + totalUseful + "人");
            } else if (popularity / 10000 < 1 && totalUseful / 10000 >= 1) {
                headCountText.setText("人气 " + popularity + "    " + "记录血糖 "
                        + +totalUseful / 10000 + "万人");
            }
            // The image address is the static host prefix followed by the relative path from the
            // reply. weight_default_head is passed as the default image.
            String headImageUrl = "http://static.sugarservice.example"
                    + data.getImageUrl();
            ImageManager.loadImageByDefaultImage(headImageUrl, context,
                    headImage, R.drawable.weight_default_head);

        }

        if ("http://api.sugarservice.example/medical/sugars/sugarvalue".equals(type)) {

            // Only the literal reply "success" is handled. It shows a toast, collapses the panel,
            // asks for incentive feedback and reloads the week, with the dialog reopened until
            // those replies arrive.
            if ("success".equals(result)){
                Toast("保存成功");
                showLoadDialog();
               collapsePanel();
                MedicalApiManager.getIncentiveTask(this, "SUGAR_VALUE_INPUT");
                MedicalApiManager.getWeekySugar(this,
                        mondayTs);
            }
        }

        if ("http://api.sugarservice.example/medical/sugars/returnvisit".equals(type)) {

            // A successful revisit save reloads the same week so that the grid headers reflect the
            // new date.
            if ("success".equals(result)){
                Toast("保存成功");
                showLoadDialog();
                MedicalApiManager.getWeekySugar(this, mondayTs);
            }
        }

        if ("http://api.sugarservice.example/medical/incentive/task".equals(type)) {
            TaskIncentiveData data = GSON.fromJson(result,
                    new TypeToken<TaskIncentiveData>() {
                    }.getType());
            // Shows the incentive message only when the reply parses and contains one.
            if (data != null) {
                if (data.getMessage() != null) {
                    ToastUtils.showToast(context, data.getMessage());
                }
            }

        }


        if ("http://api.sugarservice.example/medical/sugars/rules".equals(type)) {
            // The week request goes out before sugarRule is assigned below. At startup mondayTs is
            // still null at this point.
            MedicalApiManager.getWeekySugar(this, mondayTs);

            sugarRule = GSON.fromJson(result, new TypeToken<SugarRuleData>() {
            }.getType());

            if (sugarRule == null) {
                return;
            }
        }

        if ("http://api.sugarservice.example/medical/sugars/getreturnvisit".equals(type)) {
            TimeData data = GSON.fromJson(result,
                    new TypeToken<TimeData>() {
                    }.getType());

            if (data != null) {
                // The revisit row is shown only when the reply marks it fillable. A date that is
                // not positive shows placeholder text and leaves hasRevisitDate false.
                if (data.isFillable()) {
                    revisitLayout.setVisibility(View.VISIBLE);
                    revisitTs = data.getScheduledDate();
                    if (revisitTs > 0) {
                        revisitDateText.setText(DateUtils.format(
                                revisitTs, "yyyy-MM-dd"));
                        hasRevisitDate = true;
                    } else {
                        revisitDateText.setText("请填写日期");
                    }

                } else {
                    revisitLayout.setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    public void onDateSelected(String date) {
        // Only updates the visible text. Nothing is saved until the picker's confirm button is
        // pressed.
        revisitDateText.setText(date);
    }

    @Override
    public void onValueChange(float value) {
        // The wheel reports tenths. For example, 61 becomes 6.1 and 100 becomes 10.0.
        if (value == 100.0F) {
            sugarValue = 10.0F;
        } else {
            sugarValue = value / 10.0F;
        }

        updateValueDisplay();

    }

    @Override
    public void errorResult(String message, String type) {
        // Failures only hide the loading dialog. No request is retried, and all selection and week
        // state stays as it was.
        hideLoadDialog();
    }

}
