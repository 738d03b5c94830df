/*
 * Lets the user choose a diabetes type, either from a grid of types or from two extra options, and
 * routes to the next step with the choice stored in DiagnosisCommitData. onCreate builds the
 * views, then getData creates fresh commit data holding the default type, reads "typeValue" and
 * fetches the user's basic health file. The listener saves user info, fills the grid and sets the
 * first selection from the file's pre-status. Grid rows and the two options exclude each other.
 * onNewIntent repeats the load from scratch, and a HealthTestEvent finishes the screen.
 */
package com.dorsafen.activity.diagnose;

import com.welletix.medical_service.R;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.medical_service.R;
import com.dorsafen.activity.diagnose.gestation.GestationChildDateActivity;
import com.dorsafen.activity.diagnose.gestation.HTInputDeliverDateActivity;
import com.dorsafen.event.HealthTestEvent;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.result.DiabetesTypeData;
import com.dorsafen.result.DiagnosisCommitData;
import com.dorsafen.result.HealthFileBaseData;
import com.dorsafen.tool.UserInfoLoadUtil;
import com.dorsafen.view.UnScrollGridView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 风险评估-1 选择糖尿病类型
 */
public class DiabetesMellitusTypeActivity extends BaseSetMainContentViewActivity implements AdapterView.OnItemClickListener {

    /**
     * Default type applied to the fresh commit data by getData and onNewIntent.
     */
    private int diabetesCode = 2;
    private TextView mCommitBtn;
    private UnScrollGridView mSListView;
    /**
     * Shared with the adapter by reference. It is filled in successResult and cleared in
     * onNewIntent.
     */
    private ArrayList<DiabetesTypeData> list;

    private ChooseDiabetesAdapter adapter;
    /*==========================传递数据=======================*/
    private DiagnosisCommitData diagnosisCommitData;
    /**
     * True only when the latest intent's "typeValue" is "TREAT_PLAN". It selects which list
     * getDiabetesTypeDataList returns.
     */
    private boolean isDiabetes = false;

    private View gestation_fl;
    private ImageView gestation_icon;
    private TextView gestation_tv;

    private View delivery_half_year_fl;
    private ImageView delivery_half_year_icon;
    private TextView delivery_half_year_tv;

    /**
     * Holds the two extra options; it is shown only when the health file's getSex() returns 2.
     */
    private LinearLayout gestation_ll;
    /**
     * The raw "typeValue" extra, used only for comparison with "TREAT_PLAN".
     */
    private String typeValue;

    /**
     * Only updates the icon. Unlike checkHalfyear it sets no tag and leaves the commit data alone,
     * so callers set the type themselves.
     */
    private void checkGestation(boolean isGestation) {
        gestation_icon.setImageResource(isGestation ? R.drawable.checkbox_choice
                : R.drawable.checkbox_nochoice);
    }

    /**
     * onClick reads this icon's tag to choose the half-year route. The check type becomes 12 when
     * ticked and null otherwise. It needs diagnosisCommitData to exist, so it only works once
     * getData has run.
     */
    private void checkHalfyear(boolean isHalfyear) {
        delivery_half_year_icon.setImageResource(isHalfyear ? R.drawable.checkbox_choice
                : R.drawable.checkbox_nochoice);
        delivery_half_year_icon.setTag(isHalfyear);
        diagnosisCommitData.setCheckType(isHalfyear ? 12 : null);
    }

    /**
     * Must run after initView, since it attaches the adapter to mSListView. The adapter starts on
     * an empty list before the response arrives, and successResult fills that same list.
     */
    private void getData() {
        diagnosisCommitData = new DiagnosisCommitData();
        // The type starts at diabetesCode (2), so committing before any choice still carries a
        // type.
        diagnosisCommitData.setDiabetesType(diabetesCode);
        typeValue = getIntent().getStringExtra("typeValue");
        if ("TREAT_PLAN".equals(typeValue)) {
            isDiabetes = true;
        }
        showLoadDialog();
        MedicalApiManager.getInstance().getHealthFileBaseInfo(new MedicalListenerImpl(this));
        list = new ArrayList<>();

        adapter = new ChooseDiabetesAdapter(this, list);
        mSListView.setAdapter(adapter);
    }

    private void initEvent() {
        mCommitBtn.setOnClickListener(this);
        mSListView.setOnItemClickListener(this);
    }

    private void initView() {
        setTitle("健康测试");
        gestation_ll = (LinearLayout) findViewById(R.id.gestation_ll);
        mCommitBtn = (TextView) findViewById(R.id.activity_chronic_complication_selection_commit);
        mSListView = (UnScrollGridView) findViewById(R.id.activity_chronic_complication_selection_SclistView);

        gestation_fl = findViewById(R.id.gestation_fl);
        gestation_tv = (TextView) findViewById(R.id.gestation_tv);
        gestation_icon = (ImageView) findViewById(R.id.gestation_icon);

        delivery_half_year_fl = findViewById(R.id.delivery_half_year_fl);
        delivery_half_year_tv = (TextView) findViewById(R.id.delivery_half_year_tv);
        delivery_half_year_icon = (ImageView) findViewById(R.id.delivery_half_year_icon);

        gestation_fl.setOnClickListener(this);
        delivery_half_year_fl.setOnClickListener(this);
    }

    /**
     * Clears every grid tick without setting a type; it is used when one of the two extra options
     * takes over.
     */
    private void unCheckItem() {
        for (int i = 0; i < list.size(); i++) {
            DiabetesTypeData data = list.get(i);
            data.setChecked(false);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Each extra option sets its own type (3 or 7), ticks itself, unticks the other option and
        // clears the grid, so only one choice shows at a time.
        if (v.getId() == R.id.gestation_fl) {
            diagnosisCommitData.setDiabetesType(3);
            checkGestation(true);
            checkHalfyear(false);
            unCheckItem();
        } else if (v.getId() == R.id.delivery_half_year_fl) {
            diagnosisCommitData.setDiabetesType(7);
            checkHalfyear(true);
            checkGestation(false);
            unCheckItem();
        } else if (v.getId() == R.id.activity_chronic_complication_selection_commit) {

            // The half-year route is chosen from the icon's Boolean tag, not from the type, and it
            // takes priority over every type-based route.
            if (delivery_half_year_icon.getTag() != null &&
                    delivery_half_year_icon.getTag() instanceof Boolean
                    && (boolean) delivery_half_year_icon.getTag()) {
                Intent intent = new Intent(DiabetesMellitusTypeActivity.this, HTInputDeliverDateActivity.class);
                intent.putExtra("nextStepData", diagnosisCommitData);
                startActivity(intent);
            } else {
                // Otherwise routing follows the type. Null, or any type other than 1, 2, 3 or 5,
                // goes to treatment choice; 5 goes to the high-risk model screen, 3 to the
                // gestation-week screen, and 1 or 2 to blood pressure. Example: the default type 2
                // leads to ChoiceBloodPressureActivity.
                if (diagnosisCommitData.getDiabetesType() == null) {
                    Intent intent = new Intent(DiabetesMellitusTypeActivity.this, TreatmentChoiceActivity.class);
                    intent.putExtra("nextStepData", diagnosisCommitData);
                    startActivity(intent);

                } else {
                    if (diagnosisCommitData.getDiabetesType() == 5) {
                        Intent intent = new Intent(DiabetesMellitusTypeActivity.this,
                                HighRiskModelChoiceActivity.class);
                        intent.putExtra("nextStepData", diagnosisCommitData);
                        startActivity(intent);
                    } else if (diagnosisCommitData.getDiabetesType() != 1 && diagnosisCommitData.getDiabetesType() != 2) {
                        if (diagnosisCommitData.getDiabetesType() == 3) {
                            //记录孕周
                            Intent intent = new Intent(DiabetesMellitusTypeActivity.this, GestationChildDateActivity.class);
                            intent.putExtra("nextStepData", diagnosisCommitData);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(DiabetesMellitusTypeActivity.this, TreatmentChoiceActivity.class);
                            intent.putExtra("nextStepData", diagnosisCommitData);
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(DiabetesMellitusTypeActivity.this, ChoiceBloodPressureActivity.class);
                        intent.putExtra("nextStepData", diagnosisCommitData);
                        startActivity(intent);
                    }
                }
            }
        }
        super.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_diabetes_mellius_type);

        // initView must come before getData, which attaches the adapter to the grid that initView
        // looks up.
        initView();
        getData();
        initEvent();

        // Registered so that a HealthTestEvent closes this screen; it is unregistered in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HealthTestEvent event) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A grid choice clears both extra options, and checkHalfyear(false) also resets the check
        // type and the half-year tag. Exactly one row is then ticked.
        checkGestation(false);
        checkHalfyear(false);
        for (int i = 0; i < list.size(); i++) {
            DiabetesTypeData data = list.get(i);
            if (position == i) {
                data.setChecked(true);
            } else {
                data.setChecked(false);
            }
        }
        // The type comes from the tapped row, so the commit route follows it. Example: a row whose
        // getDiabetesTypeNum() is 5 routes to HighRiskModelChoiceActivity.
        diagnosisCommitData.setDiabetesType(list.get(position).getDiabetesTypeNum());
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Starts over on the reused instance with fresh commit data and the default type. It
        // recomputes isDiabetes, so an intent without "TREAT_PLAN" turns it back off. It then
        // empties the grid, re-arms the adapter's entrance animation and hides the extra options
        // until the new response decides about them.
        diagnosisCommitData = new DiagnosisCommitData();
        diagnosisCommitData.setDiabetesType(diabetesCode);
        typeValue = intent.getStringExtra("typeValue");
        isDiabetes = "TREAT_PLAN".equals(typeValue);
        list.clear();
        adapter.notifyDataSetChanged();
        showLoadDialog();

        adapter.resetAnimation();
        gestation_ll.setVisibility(View.INVISIBLE);
        MedicalApiManager.getInstance().getHealthFileBaseInfo(new MedicalListenerImpl(this));
    }

    /**
     * Static and holding only a weak reference, so a pending request does not keep a finished
     * activity alive; callbacks return early once it has been collected.
     */
    static class MedicalListenerImpl implements GWResponseListener {
        private WeakReference<DiabetesMellitusTypeActivity> activityWR;

        public MedicalListenerImpl(DiabetesMellitusTypeActivity activity) {
            activityWR = new WeakReference<>(activity);
        }

        @Override
        public void errorResult(Serializable result, String urlPath, int statusCode, int requestCode) {
            if (activityWR == null || activityWR.get() == null)
                return;
            activityWR.get().hideLoadDialog();

        }

        @Override
        public void successResult(Serializable result, String urlPath, int statusCode, int requestCode) {
            if (activityWR == null || activityWR.get() == null)
                return;
            final DiabetesMellitusTypeActivity activity = activityWR.get();
            activity.hideLoadDialog();
            // Only the basic-info response is handled; for any other path the callback only closes
            // the dialog.
            if ("api/user/2.0/md_user_basic_info".equals(urlPath)) {
                HealthFileBaseData data = (HealthFileBaseData) result;

                if (data != null) {
                    // Copies user details into the commit data before the selection logic below
                    // reads its type.
                    UserInfoLoadUtil.saveUserInfo(activity.diagnosisCommitData, data);

                    DiabetesTypeData typeData = new DiabetesTypeData();
                    // isDiabetes picks which type list is added, and addAll appends to the list
                    // the adapter already shows.
                    activity.list.addAll(typeData.getDiabetesTypeDataList(activity.isDiabetes));

                    // A null or 2 pre-status ticks the grid row matching the current type. When no
                    // row matches and there are more than two rows, the second row is ticked
                    // instead, and both extra options are cleared. Example: if no row has type
                    // number 2 and there are 4 rows, index 1 is ticked.
                    if (data.getPreStatus() == null || data.getPreStatus() == 2) {
                        boolean isSetDiabetesTypeData = false;
                        for (DiabetesTypeData dtd : activity.list) {
                            if (activity.diagnosisCommitData.getDiabetesType() == null) {
                                continue;
                            } else if (dtd.getDiabetesTypeNum() == activity.diagnosisCommitData.getDiabetesType()) {
                                dtd.setChecked(true);
                                isSetDiabetesTypeData = true;
                            }
                        }
                        if (isSetDiabetesTypeData == false && activity.list.size() > 2) {
                            activity.list.get(1).setChecked(true);
                        }
                        activity.checkGestation(false);
                        activity.checkHalfyear(false);
                    } else if (data.getPreStatus() == 0) {
                        activity.diagnosisCommitData.setDiabetesType(3);
                        activity.checkHalfyear(false);
                        activity.unCheckItem();
                        activity.checkGestation(true);

                    } else if (data.getPreStatus() == 1) {
                        activity.checkGestation(false);
                        activity.unCheckItem();
                        activity.checkHalfyear(true);
                    }
                    activity.adapter.notifyDataSetChanged();

                    // Two separate Animation objects, so each option runs its own instance.
                    final Animation itemOne = AnimationUtils.loadAnimation(activity, R.anim.translate_alp_animation);
                    final Animation itemTwo = AnimationUtils.loadAnimation(activity, R.anim.translate_alp_animation);

                    // When getSex() returns 2, the container is shown but both options stay
                    // invisible until they fade in one after the other, 1200 ms and 1400 ms after
                    // the response.
                    if (data.getSex() == 2) {
                        activity.gestation_ll.setVisibility(View.VISIBLE);
                        activity.gestation_fl.setVisibility(View.INVISIBLE);
                        activity.delivery_half_year_fl.setVisibility(View.INVISIBLE);
                        activity.mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                activity.gestation_fl.setVisibility(View.VISIBLE);
                                activity.gestation_fl.startAnimation(itemOne);
                            }
                        }, 1200);
                        activity.mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                activity.delivery_half_year_fl.setVisibility(View.VISIBLE);
                                activity.delivery_half_year_fl.startAnimation(itemTwo);
                            }
                        }, 1400);
                    } else {
                        activity.gestation_ll.setVisibility(View.INVISIBLE);
                    }
                }
            }


        }
    }

    /**
     * A non-static inner class, so getView can post through the activity's mHandler and read
     * differ_time. currentCheckPosition records the last checked row seen while binding, and it is
     * -1 after a reset.
     */
    class ChooseDiabetesAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater mInflater;
        private ArrayList<DiabetesTypeData> diabetesTypeBaseInfoList;

        ChooseDiabetesAdapter(Context context, ArrayList<DiabetesTypeData> diabetesTypeBaseInfoList) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
            this.diabetesTypeBaseInfoList = diabetesTypeBaseInfoList;
        }

        @Override
        public int getCount() {
            return diabetesTypeBaseInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return diabetesTypeBaseInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private int currentCheckPosition = -1;

        public int getCurrentCheckPosition() {
            return currentCheckPosition;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            DMTViewHolder viewHolder;
            View view;
            if (convertView == null) {
                viewHolder = new DMTViewHolder();
                view = mInflater.inflate(R.layout.common_disease_item_layout, parent, false);
                viewHolder.check_img = (ImageView) view.findViewById(R.id.check_img);
                viewHolder.name = (TextView) view.findViewById(R.id.name);

                viewHolder.diabetes_item_bg = view.findViewById(R.id.item_layout);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (DMTViewHolder) view.getTag();
            }

            DiabetesTypeData data = diabetesTypeBaseInfoList.get(position);
            viewHolder.name.setText(data.getName() + "糖尿病");
            if (data.getChecked()) {
                currentCheckPosition = position;
                viewHolder.check_img.setImageResource(R.drawable.checkbox_choice);
            } else
                viewHolder.check_img.setImageResource(R.drawable.checkbox_nochoice);
            // While playAnimation is on, each bind hides the row and schedules it to reappear with
            // an animation after playTime. playTime grows by differ_time on every bind, so the
            // first bind is scheduled at 300 ms, the next at 400 ms, and so on.
            if (playAnimation) {
                final Animation animation_subtitle = AnimationUtils.loadAnimation(context, R.anim.translate_alp_animation_2);
                viewHolder.diabetes_item_bg.setVisibility(View.INVISIBLE);
                final View item_bg = viewHolder.diabetes_item_bg;
                playTime += differ_time;
                if (position == 0) {
                    // the first item is laid out repeatedly; animate it only once
                    if (!isFirstAnimationPlay) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                item_bg.setVisibility(View.VISIBLE);
                                item_bg.startAnimation(animation_subtitle);
                            }
                        }, playTime);

                        isFirstAnimationPlay = true;
                    }

                } else {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            item_bg.setVisibility(View.VISIBLE);
                            item_bg.startAnimation(animation_subtitle);
                        }
                    }, playTime);
                }
            }

            // Animation stops once the last row has been bound, so later rebinds from
            // notifyDataSetChanged draw rows directly until resetAnimation turns it back on.
            if (position == diabetesTypeBaseInfoList.size() - 1)
                playAnimation = false;
            return view;
        }

        class DMTViewHolder {
            ImageView check_img;
            TextView name;
            View diabetes_item_bg;
        }

        private boolean isFirstAnimationPlay = false;
        private int playTime = 200;
        private boolean playAnimation = true;

        /**
         * Called by onNewIntent before the list is refilled, so the new rows animate again with
         * playTime counting from 200 ms.
         */
        public void resetAnimation() {
            isFirstAnimationPlay = false;
            playTime = 200;
            playAnimation = true;
            currentCheckPosition = -1;
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so the runnables posted here
     * run on that thread and can touch views.
     */
    private Handler mHandler = new Handler();
    /**
     * Delay step in milliseconds that is added to the adapter's playTime on each animated bind.
     */
    private int differ_time = 100;

}
