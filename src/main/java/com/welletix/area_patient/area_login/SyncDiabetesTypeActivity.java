/*
 * Collects the diabetes type for the record passed in under the "info" extra, then either submits
 * the record or forwards it to a date-entry screen. A grid adapter lists the types from
 * DiabetesTypeBaseInfo with staggered entrance animations. When sex is 2, two more options,
 * gestation and delivery_half_year, fade in as well. Tapping a grid item or one of those options
 * edits mUserInfoCollect and the shared isChangeStup flag, and the next button reads that flag to
 * choose its path. Submission goes through MedicalApiManager with a weakly held MedicalImp
 * listener, and its success path posts a CollectInfoSuccessEvent that this activity also
 * subscribes to and finishes on.
 */
package com.welletix.area_patient.area_login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.daltevik.wentang.R;

import com.welletix.area_patient.entity.DiabetesTypeBaseInfo;
import com.welletix.area_patient.entity.UserInfoCollect;
import com.welletix.jkysbase.DeviceUtil;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyslog.LogController;
import com.welletix.jkyswidget.CustomProgressDialog;
import com.welletix.sailerxwalkview.event.LanvavioSecurityEvent;
import com.dorsafen.event.CollectInfoSuccessEvent;
import com.dorsafen.manager.MedicalApiManager;
import com.ixrelor.util.DownLoadUtil;
import com.ixrelor.view.AnimatorImageView;
import com.zhy.autolayout.AutoLayoutActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import mehdi.sakout.fancybuttons.FancyButton;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own click, pre-draw and grid item listener, so every handler below shares the
 * activity's fields.
 */
public class SyncDiabetesTypeActivity extends AutoLayoutActivity implements View.OnClickListener, ViewTreeObserver.OnPreDrawListener, AdapterView.OnItemClickListener {

    /**
     * Only measured: onPreDraw copies its size into width and height.
     */
    private AnimatorImageView line_ill_gender;
    /**
     * Carries the pre-draw listener and is recoloured by turnToColor when the record is submitted.
     */
    private AnimatorImageView line_age_gender;
    /**
     * Same list object the adapter renders, so setChecked changes made here show once
     * notifyDataSetChanged is called.
     */
    private ArrayList<DiabetesTypeBaseInfo> diabetesTypeBaseInfoList;
    private ChooseDiabetesAdapter chooseDiabetesAdapter;
    /**
     * Edited in place by every selection, then either submitted or forwarded in the next Intent.
     */
    private UserInfoCollect mUserInfoCollect;
    private FancyButton next_btn;
    /**
     * Created lazily by showLoadDialog and reused after that.
     */
    private CustomProgressDialog mdialog;
    /**
     * Visible only while isChangeStup is true.
     */
    private RelativeLayout normal_progress_rl;
    private FrameLayout gestation_fl;
    private TextView gestation_tv;
    private View   gestation_icon;
    private FrameLayout delivery_half_year_fl;
    private TextView delivery_half_year_tv;
    private View   delivery_half_year_icon;
    private LinearLayout gestation_ll;
    /**
     * Hidden when the gestation row is shown.
     */
    View ui_adapt;

    /**
     * Base delay in milliseconds: the subtitle appears after it, and each grid tile's start is
     * staggered by it.
     */
    private int differ_time = 100;
    /**
     * Created with the activity on the main thread, so the runnables posted to it run on the UI
     * thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Size of line_ill_gender, refreshed in onPreDraw and passed to turnToColor.
     */
    private int height;
    private int width;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync_activity_choose_diabetestype);
        // The rest of the screen dereferences this record, so without it the activity closes
        // before any view is wired or EventBus registration happens.
        mUserInfoCollect = (UserInfoCollect) getIntent().getSerializableExtra("info");
        if (mUserInfoCollect == null) {
            finish();
            return;
        }
        // 初始化View控件
        initView();
        // Registered after setup so onEventMainThread can close this screen once collection
        // succeeds.
        EventBus.getDefault().register(this);
    }


    /**
     * Binds views, normalises the diabetes type, builds the grid, schedules the entrance
     * animations and finally restores a gestation preselection.
     */
    private void initView() {
        gestation_ll = this.findViewById(R.id.gestation_ll);
        normal_progress_rl = this.findViewById(R.id.normal_progress_rl);
        ui_adapt = this.findViewById(R.id.ui_adapt);
        gestation_fl = this.findViewById(R.id.gestation_fl);
        gestation_tv = this.findViewById(R.id.gestation_tv);
        gestation_icon = this.findViewById(R.id.gestation_icon);
        delivery_half_year_fl = this.findViewById(R.id.delivery_half_year_fl);
        delivery_half_year_tv = this.findViewById(R.id.delivery_half_year_tv);
        delivery_half_year_icon = this.findViewById(R.id.delivery_half_year_icon);
        gestation_fl.setOnClickListener(this);
        delivery_half_year_fl.setOnClickListener(this);
        LinearLayout back_ly = this.findViewById(R.id.back_ly);
        GridView gridView = this.findViewById(R.id.diabetestype_gv);
        next_btn = this.findViewById(R.id.next_btn);
        line_ill_gender = this.findViewById(R.id.line_ill_gender);
        line_age_gender = this.findViewById(R.id.line_age_gender);
        TextView choose_diabetes_title_tv = this.findViewById(R.id.choose_diabetes_title_tv);
        final TextView choose_diabetes_subtitle_tv = this.findViewById(R.id.choose_diabetes_subtitle_tv);
        back_ly.setOnClickListener(this);
        next_btn.setOnClickListener(this);
        // A missing or zero type is replaced by 2 before the list is built, so getDiabetesType
        // always receives a non-null value.
        if (mUserInfoCollect.getDiabetesType() == null || (mUserInfoCollect.getDiabetesType() != null && mUserInfoCollect.getDiabetesType() == 0)) {
            mUserInfoCollect.setDiabetesType(2);
        }
        // The list depends on the current type, and the result is shared with the adapter below.
        diabetesTypeBaseInfoList = DiabetesTypeBaseInfo.getDiabetesType(mUserInfoCollect.getDiabetesType());
        chooseDiabetesAdapter = new ChooseDiabetesAdapter(this, diabetesTypeBaseInfoList);
        gridView.setAdapter(chooseDiabetesAdapter);
        // The pre-draw callback is hooked on line_age_gender but reads line_ill_gender's
        // measurements.
        line_age_gender.getViewTreeObserver().addOnPreDrawListener(this);
        Animation choose_diabetes_title_animation = AnimationUtils.loadAnimation(this, com.welletix.jkysim.R.anim.translate_alp_animation);
        choose_diabetes_title_tv.startAnimation(choose_diabetes_title_animation);
        final Animation animation_subtitle = AnimationUtils.loadAnimation(this, com.welletix.jkysim.R.anim.translate_alp_animation);
        // Kept hidden until the delayed runnable below shows and animates it differ_time (100 ms)
        // later.
        choose_diabetes_subtitle_tv.setVisibility(View.INVISIBLE);
        // Each view gets its own Animation instance so each one runs on its own timing.
        final Animation itemOne = AnimationUtils.loadAnimation(this, com.welletix.jkysim.R.anim.translate_alp_animation);
        final Animation itemTwo = AnimationUtils.loadAnimation(this, com.welletix.jkysim.R.anim.translate_alp_animation);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                choose_diabetes_subtitle_tv.setVisibility(View.VISIBLE);
                choose_diabetes_subtitle_tv.startAnimation(animation_subtitle);
            }
        }, differ_time);
        gridView.setOnItemClickListener(this);
        // Sex 2 reveals the gestation row, and its two options fade in at 1000 ms and 1200 ms.
        if (mUserInfoCollect.getSex() == 2) {
            gestation_ll.setVisibility(View.VISIBLE);
            ui_adapt.setVisibility(View.GONE);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    gestation_fl.setVisibility(View.VISIBLE);
                    gestation_fl.startAnimation(itemOne);
                }
            }, 1000);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    delivery_half_year_fl.setVisibility(View.VISIBLE);
                    delivery_half_year_fl.startAnimation(itemTwo);
                }
            }, 1200);
        }
        next_btn.setText("完成");
        // Types 3, 6, 7, 8 and 9 preselect gestation. clickGestation then calls checkOGTT, which
        // rewrites the type to 7, so an incoming 9 leaves as 7. Any other type keeps the grid's
        // own selection.
        if (mUserInfoCollect.getDiabetesType() != null) {
            switch (mUserInfoCollect.getDiabetesType()) {
                case 6:
                     clickGestation();
                     break;
                case 7:
                     clickGestation();
                     break;
                case 8:
                     clickGestation();
                     break;
                case 9:
                     clickGestation();
                     break;
                case 3:
                     clickGestation();
                     break;
                default:
                    break;
            }
        }
        // Listener for CollectUserInfo, created last, after all views exist.
        lis = new MedicalImp(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_ly:
                finish();
                break;
            case R.id.next_btn:
                // True only while gestation or delivery_half_year is picked; in that case the
                // record is forwarded for date entry instead of being submitted.
                if (isChangeStup) {
                    // The gestation icon is visible only when gestation was the last option
                    // picked, so this tells the two options apart.
                    if (gestation_icon.getVisibility() == View.VISIBLE) {
                        // 选中的妊娠
                        Intent intent = new Intent(this, SyncInputChildDateActivity.class);
                        intent.putExtra("info", mUserInfoCollect);
                        startActivity(intent);
                    } else {
                        // 选中的和产后
                        Intent intent = new Intent(this, SyncInputDeliverDateActivity.class);
                        intent.putExtra("info", mUserInfoCollect);
                        startActivity(intent);
                    }
                } else {
                    // Uses the size captured in onPreDraw; both values are 0 until the first
                    // pre-draw pass.
                    line_age_gender.turnToColor(width,height);
                    showLoadDialog();
                    // The result arrives in lis.successResult or lis.errorResult, and each of them
                    // hides the dialog.
                    MedicalApiManager.getInstance().CollectUserInfo(lis, mUserInfoCollect);
                }
                break;
            case R.id.gestation_fl:
                clickGestation();
                break;
            case R.id.delivery_half_year_fl:
                clickDeliveryHalfYear();
                break;
        }
    }

    /**
     * Selects delivery_half_year and clears gestation and every grid row; checkOGTT sets the type
     * to 7.
     */
    private void clickDeliveryHalfYear() {
        next_btn.setText("继续完善信息");
        checkOGTT(true);
        checkHalfyear(true);
        checkGestation(false);
        unCheckItem();
    }

    /**
     * Selects gestation and clears delivery_half_year and every grid row; checkOGTT sets the type
     * to 7.
     */
    private void clickGestation() {
        next_btn.setText("继续完善信息");
        checkOGTT(true);
        checkGestation(true);
        checkHalfyear(false);
        unCheckItem();
    }

    /**
     * The only writer of isChangeStup. Passing false leaves the type untouched so that onItemClick
     * can set it afterwards.
     */
    private void checkOGTT(boolean b) {
        isChangeStup = b;
        normal_progress_rl.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
        if (b) {
            mUserInfoCollect.setDiabetesType(7);
        }
    }

    /**
     * Toggles the background, text colour and check icon together; onClick reads the icon's
     * visibility.
     */
    private void checkGestation(boolean b) {
        gestation_fl.setBackgroundResource(b ? R.drawable.blue_retangle_select_bg : R.drawable.gray_retangle_unselect_bg);
        gestation_tv.setTextColor(getResources().getColor(b ? com.welletix.action.R.color.white : com.welletix.action.R.color.text_999999));
        gestation_icon.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    private void checkHalfyear(boolean b) {
        delivery_half_year_fl.setBackgroundResource(b ? R.drawable.blue_retangle_select_bg : R.drawable.gray_retangle_unselect_bg);
        delivery_half_year_tv.setTextColor(getResources().getColor(b ? com.welletix.action.R.color.white : com.welletix.action.R.color.text_999999));
        delivery_half_year_icon.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * Clears every grid row so that no grid type appears selected alongside an option.
     */
    private void unCheckItem() {
        for (int i = 0; i < diabetesTypeBaseInfoList.size(); i++) {
            diabetesTypeBaseInfoList.get(i).setChecked(false);
        }
        chooseDiabetesAdapter.notifyDataSetChanged();
    }

    /**
     * Single selection: clears both options and isChangeStup, marks only the tapped row, and
     * stores that row's getDiabeteNum as the type.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        next_btn.setText("完成");
        checkOGTT(false);
        checkGestation(false);
        checkHalfyear(false);
        for (int j = 0; j < diabetesTypeBaseInfoList.size(); j++) {
            DiabetesTypeBaseInfo diabetesTypeBaseInfo = diabetesTypeBaseInfoList.get(j);
            if (position == j) {
                diabetesTypeBaseInfo.setChecked(true);
            } else {
                diabetesTypeBaseInfo.setChecked(false);
            }
        }
        mUserInfoCollect.setDiabetesType(diabetesTypeBaseInfoList.get(position).getDiabeteNum());
        // Without this call the grid keeps drawing the old checked flags.
        chooseDiabetesAdapter.notifyDataSetChanged();
    }

    /**
     * Returns true so drawing continues. The listener is not removed here, so the size is read
     * again on each pre-draw pass.
     */
    @Override
    public boolean onPreDraw() {
         this.height = line_ill_gender.getMeasuredHeight();
         this.width = line_ill_gender.getMeasuredWidth();
        return true;
    }

    /**
     * Inner, non-static class, so getView can use the activity's mHandler and differ_time.
     */
    class ChooseDiabetesAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater mInflater;
        private ArrayList<DiabetesTypeBaseInfo> diabetesTypeBaseInfoList;
        private int itemWidth, itemHeight;
        /**
         * Guards position 0, which a GridView may bind more than once while measuring, so that
         * tile's animation is posted only once.
         */
        private boolean isFirstAnimationPlay = false;
        /**
         * Running delay in ms that grows by differ_time on every animated bind.
         */
        private int playTime = 200;
        /**
         * Cleared once the last position is bound, so later rebinds, such as after
         * notifyDataSetChanged, skip the entrance animation.
         */
        private boolean playAnimation = true;

        ChooseDiabetesAdapter(Context context, ArrayList<DiabetesTypeBaseInfo> diabetesTypeBaseInfoList) {
            this.context = context;
            this.mInflater = LayoutInflater.from(context);
            initGvItemParams();
            this.diabetesTypeBaseInfoList = diabetesTypeBaseInfoList;
        }

        private void initGvItemParams() {
            // Splits the screen into three columns, less a 36 dp margin on each side and two 12 dp
            // gaps, with height at a 3:2 ratio. At 1080 px wide and 3 px per dp: (1080 - 216 - 72)
            // / 3 = 264 px wide, and 264 / 1.5 = 176 px high.
            itemWidth = (DeviceUtil.getScreenW() - (DeviceUtil.dp2px(36) * 2) - (DeviceUtil.dp2px(12) * 2)) / 3;
            itemHeight = (int) ((itemWidth * 1.0) / 1.5);

        }

        @Override
        public int getCount() {
            return diabetesTypeBaseInfoList.size();
        }

        @Override
        public Object getItem(int i) {
            return diabetesTypeBaseInfoList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View itemView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Child views are looked up only for a new row; recycled rows reuse the holder stored
            // in the tag.
            if (itemView == null) {
                viewHolder = new ViewHolder();
                itemView = mInflater.inflate(R.layout.choose_diabetestype_item, null);
                viewHolder.diabetes_item_bg = itemView.findViewById(R.id.diabetes_item_bg);
                viewHolder.select_iv = itemView.findViewById(R.id.select_iv);
                viewHolder.diabetes_type_tv = itemView.findViewById(R.id.diabetes_type_tv);
                viewHolder.ill_tag = itemView.findViewById(R.id.ill_tag);
                itemView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) itemView.getTag();
            }
            DiabetesTypeBaseInfo diabetesTypeBaseInfo = diabetesTypeBaseInfoList.get(position);
            viewHolder.diabetes_type_tv.setText(diabetesTypeBaseInfo.getDiabetesName());
            // Both branches set every styled property, so a recycled view never keeps the previous
            // row's look.
            if (diabetesTypeBaseInfo.isChecked()) {
                viewHolder.diabetes_item_bg.setBackgroundResource(R.drawable.blue_retangle_select_bg);
                viewHolder.select_iv.setVisibility(View.VISIBLE);
                viewHolder.ill_tag.setTextColor(Color.WHITE);
                viewHolder.diabetes_type_tv.setTextColor(Color.WHITE);
            } else {
                viewHolder.diabetes_item_bg.setBackgroundResource(R.drawable.gray_retangle_unselect_bg);
                viewHolder.select_iv.setVisibility(View.INVISIBLE);
                viewHolder.ill_tag.setTextColor(Color.parseColor("#999999"));
                viewHolder.diabetes_type_tv.setTextColor(Color.parseColor("#999999"));
            }
            // Hides the tile and posts its reveal. With playTime starting at 200, the first bind
            // appears at 300 ms, the next at 400 ms, and so on.
            if (playAnimation) {
                final Animation animation_subtitle_2 = AnimationUtils.loadAnimation(context, com.welletix.jkysim.R.anim.translate_alp_animation_2);
                viewHolder.diabetes_item_bg.setVisibility(View.INVISIBLE);
                final RelativeLayout item_bg = viewHolder.diabetes_item_bg;
                playTime += differ_time;
                if (position == 0) {
                    if (!isFirstAnimationPlay) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                item_bg.setVisibility(View.VISIBLE);
                                item_bg.startAnimation(animation_subtitle_2);
                            }
                        }, playTime);
                        isFirstAnimationPlay = true;
                    }
                } else {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            item_bg.setVisibility(View.VISIBLE);
                            item_bg.startAnimation(animation_subtitle_2);
                        }
                    }, playTime);
                }
            }
            // Binding the final row ends the entrance sequence.
            if (position == diabetesTypeBaseInfoList.size() - 1) {
                playAnimation = false;
            }
            // The cast requires the tile's parent in the item layout to be a LinearLayout;
            // otherwise it throws ClassCastException.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.diabetes_item_bg.getLayoutParams();
            layoutParams.height = itemHeight;
            layoutParams.width = itemWidth;
            viewHolder.diabetes_item_bg.setLayoutParams(layoutParams);
            return itemView;
        }

        class ViewHolder {
            RelativeLayout diabetes_item_bg;
            ImageView select_iv;
            TextView diabetes_type_tv;
            TextView ill_tag;
        }
    }

    /**
     * Runs on the UI thread, so it can be called from any thread. An existing dialog is cancelled
     * and shown again rather than recreated.
     */
    public void showLoadDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mdialog == null) {
                        mdialog = CustomProgressDialog.creatDialog(SyncDiabetesTypeActivity.this, com.welletix.action.R.style.ImageloadingDialogStyle);
                    } else {
                        mdialog.cancel();
                    }
                    mdialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Created at the end of initView and passed to CollectUserInfo.
     */
    MedicalImp lis;

    /**
     * Static and holds only a WeakReference, so a pending request does not keep the activity
     * alive. Each callback does nothing once the activity has been collected.
     */
    static class MedicalImp implements GWResponseListener {
        WeakReference<SyncDiabetesTypeActivity> weakReference;

        MedicalImp(SyncDiabetesTypeActivity chooseDiabetesTypeActivity) {
            weakReference = new WeakReference<>(chooseDiabetesTypeActivity);
        }

        @Override
        public void successResult(Serializable data, String msg, int responseCode, int id
        ) {
            if (weakReference != null && weakReference.get() != null) {
                SyncDiabetesTypeActivity chooseDiabetesTypeActivity = weakReference.get();
                chooseDiabetesTypeActivity.hideLoadDialog();
                // CollectInfoSuccessEvent also reaches this activity's own onEventMainThread,
                // which finishes it.
                EventBus.getDefault().post(new LanvavioSecurityEvent(1025));
                EventBus.getDefault().post(new CollectInfoSuccessEvent(true));

                // The application context is captured for the background job so the job does not
                // depend on the activity that is about to finish.
                final Context appContext = chooseDiabetesTypeActivity.getApplicationContext();
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> emitter) throws Exception {

                        DownLoadUtil downLoadUtil = new DownLoadUtil(appContext, null, true);
                        downLoadUtil.start();
                        emitter.onNext(true);
                        emitter.onComplete();
                    }
                }).subscribeOn(Schedulers.io()).subscribe();
            }
        }

        @Override
        public void errorResult(Serializable data, String msg, int responseCode, int id
        ) {
            if (weakReference != null && weakReference.get() != null) {
                SyncDiabetesTypeActivity chooseDiabetesTypeActivity = weakReference.get();
                chooseDiabetesTypeActivity.hideLoadDialog();
                // On failure the dialog closes and the user stays on this screen and can try
                // again.
                Toast.makeText(chooseDiabetesTypeActivity, "信息收集失败", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs the page key on every resume, not only on the first display.
        LogController.insertLog("page-basic-info-type");
    }

    /**
     * Posts the dismissal to the UI thread because MedicalImp's callbacks call it, and this code
     * does not fix their thread.
     */
    public void hideLoadDialog() {
        if (mdialog != null) {
            if (mdialog.isShowing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mdialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }
    @Override
    protected void onDestroy() {
        // Dismissed before destruction so the dialog does not outlive its window.
        if(mdialog != null){
            mdialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    /**
     * Delivered on the main thread; it closes this screen after a successful collection, including
     * the one this activity's own listener posts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CollectInfoSuccessEvent event) {
        finish();
    }
    /**
     * Set only through checkOGTT; onClick uses it to choose between forwarding and submitting.
     */
    boolean isChangeStup = false;
}
