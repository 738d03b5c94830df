/*
 * Lets the user choose a diabetes type from a grid and routes to the next step of information
 * collection. When the passed-in UserInfoCollect has sex 2, two extra options (gestation and
 * delivery within half a year) are shown; choosing one clears the grid, sets type 7 and turns on
 * isChangeStup. Choosing a grid item clears those options and takes the item's type number. Next
 * reads isChangeStup and the gestation icon's visibility to choose among InputChildDateActivity,
 * InputDeliverDateActivity and ChooseAgeActivity, passing the same info object. The screen
 * finishes itself when a CollectInfoSuccessEvent arrives on EventBus.
 */
package com.welletix.area_patient.area_login;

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

import cn.daltevik.wentang.R;

import com.welletix.area_patient.entity.DiabetesTypeBaseInfo;
import com.welletix.area_patient.entity.UserInfoCollect;
import com.welletix.jkysbase.DeviceUtil;
import com.welletix.jkyslog.LogController;
import com.dorsafen.event.CollectInfoSuccessEvent;
import com.ixrelor.view.AnimatorImageView;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;

import mehdi.sakout.fancybuttons.FancyButton;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 选择糖尿病类型
 */
public class ChooseDiabetesTypeActivity extends AutoLayoutActivity implements View.OnClickListener, ViewTreeObserver.OnPreDrawListener, AdapterView.OnItemClickListener {
    private AnimatorImageView line_ill_gender;
    private AnimatorImageView line_age_gender;
    /**
     * Hidden whenever the two extra options are shown for sex 2.
     */
    View ui_adapt;
    /**
     * The same list instance is handed to the adapter, so setChecked calls made here show up in
     * the grid after notifyDataSetChanged.
     */
    private ArrayList<DiabetesTypeBaseInfo> diabetesTypeBaseInfoList;
    private ChooseDiabetesAdapter chooseDiabetesAdapter;
    private UserInfoCollect mUserInfoCollect;
    private FrameLayout gestation_fl;
    private TextView gestation_tv;
    private View gestation_icon;

    private LinearLayout gestation_progress_ll;

    private FrameLayout delivery_half_year_fl;
    private TextView delivery_half_year_tv;
    private View delivery_half_year_icon;

    private RelativeLayout normal_progress_rl;

    private LinearLayout gestation_ll;
    /**
     * Used both as the subtitle's reveal delay and as the per-item increment of the adapter's
     * stagger.
     */
    private int differ_time = 100;
    private Handler mHandler = new Handler();

    /**
     * Switches the gestation option between the blue selected look with its tick icon and the gray
     * unselected look without it; checkHalfyear does the same for the other option.
     */
    private void checkGestation(boolean check) {
        int color = 0;
        gestation_fl.setBackgroundResource(check ? R.drawable.blue_retangle_select_bg
                : R.drawable.gray_retangle_unselect_bg);
        // Holds a color resource id, which getResources().getColor then turns into an actual
        // color.
        color = check ? com.welletix.action.R.color.white : com.welletix.action.R.color.text_999999;
        gestation_tv.setTextColor(getResources().getColor(color));
        gestation_icon.setVisibility(check ? View.VISIBLE : View.GONE);
    }

    private void checkHalfyear(boolean check) {
        int color = 0;
        delivery_half_year_fl.setBackgroundResource(check ? R.drawable.blue_retangle_select_bg
                : R.drawable.gray_retangle_unselect_bg);
        color = check ? com.welletix.action.R.color.white : com.welletix.action.R.color.text_999999;
        delivery_half_year_tv.setTextColor(getResources().getColor(color));
        delivery_half_year_icon.setVisibility(check ? View.VISIBLE : View.GONE);
    }

    /**
     * True while one of the two extra options is selected; set by checkOGTT and read by the next
     * button to pick the route.
     */
    boolean isChangeStup = false;

    /**
     * 改变显示状态
     */
    private void checkOGTT(boolean change) {
        isChangeStup = change;
        normal_progress_rl.setVisibility(change ? View.GONE : View.VISIBLE);
        gestation_progress_ll.setVisibility(change ? View.VISIBLE : View.GONE);
        // Only the true case writes a type. The false case is always followed, in onItemClick, by
        // the grid item's own type.
        if (change) {
            mUserInfoCollect.setDiabetesType(7);
        }

    }

    /**
     * mUserInfoCollect must already be set, because getSex is read below; onCreate assigns it
     * before calling this.
     */
    private void initView() {
        gestation_ll = (LinearLayout) findViewById(R.id.gestation_ll);

        gestation_progress_ll= (LinearLayout) findViewById(R.id.gestation_progress_ll);
        normal_progress_rl = (RelativeLayout) findViewById(R.id.normal_progress_rl);

        ui_adapt = findViewById(R.id.ui_adapt);

        gestation_fl = (FrameLayout) findViewById(R.id.gestation_fl);
        gestation_tv = (TextView) findViewById(R.id.gestation_tv);
        gestation_icon = findViewById(R.id.gestation_icon);

        delivery_half_year_fl = (FrameLayout) findViewById(R.id.delivery_half_year_fl);
        delivery_half_year_tv = (TextView) findViewById(R.id.delivery_half_year_tv);
        delivery_half_year_icon = findViewById(R.id.delivery_half_year_icon);

        gestation_fl.setOnClickListener(this);
        delivery_half_year_fl.setOnClickListener(this);

        LinearLayout back_ly = (LinearLayout) findViewById(R.id.back_ly);
        GridView diabetestype_gv = (GridView) findViewById(R.id.diabetestype_gv);
        FancyButton next_btn = (FancyButton) findViewById(R.id.next_btn);

        line_ill_gender = (AnimatorImageView) findViewById(R.id.line_ill_gender);
        line_age_gender = (AnimatorImageView) findViewById(R.id.line_age_gender);

        TextView choose_diabetes_title_tv = (TextView) findViewById(R.id.choose_diabetes_title_tv);
        final TextView choose_diabetes_subtitle_tv = (TextView) findViewById(R.id.choose_diabetes_subtitle_tv);

        back_ly.setOnClickListener(this);

        next_btn.setOnClickListener(this);

        //初始化数据
        diabetesTypeBaseInfoList = DiabetesTypeBaseInfo.getDiabetesType();
        // The adapter receives the same list object that unCheckItem and onItemClick update.
        chooseDiabetesAdapter = new ChooseDiabetesAdapter(this, diabetesTypeBaseInfoList);
        diabetestype_gv.setAdapter(chooseDiabetesAdapter);

        // Registered on line_age_gender, but onPreDraw measures line_ill_gender; the stored size
        // is used by the next button.
        line_age_gender.getViewTreeObserver().addOnPreDrawListener(this);

        //choose_diabetes_title_tv动画
        Animation animation_title = AnimationUtils.loadAnimation(this, com.welletix.jkysim.R.anim.translate_alp_animation);
        choose_diabetes_title_tv.startAnimation(animation_title);

        //choose_diabetes_subtitle_tv动画
        final Animation animation_subtitle = AnimationUtils.loadAnimation(this, com.welletix.jkysim.R.anim.translate_alp_animation);
        choose_diabetes_subtitle_tv.setVisibility(View.INVISIBLE);

        // Two separate Animation instances let the two extra options animate independently, at
        // 1000 ms and 1200 ms.
        final Animation itemOne = AnimationUtils.loadAnimation(this, com.welletix.jkysim.R.anim.translate_alp_animation);
        final Animation itemTwo = AnimationUtils.loadAnimation(this, com.welletix.jkysim.R.anim.translate_alp_animation);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                choose_diabetes_subtitle_tv.setVisibility(View.VISIBLE);
                choose_diabetes_subtitle_tv.startAnimation(animation_subtitle);
            }
        }, differ_time);

        diabetestype_gv.setOnItemClickListener(this);

        // Sex 2 reveals the two extra options and hides ui_adapt; for any other value neither
        // option is shown.
        if (mUserInfoCollect.getSex() == 2) {
            gestation_ll.setVisibility(View.VISIBLE);
            ui_adapt.setVisibility(View.GONE);

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    gestation_fl.setVisibility(View.VISIBLE);
                    gestation_fl.startAnimation(itemOne);
                }
            }, 1 * 1000);

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    delivery_half_year_fl.setVisibility(View.VISIBLE);
                    delivery_half_year_fl.startAnimation(itemTwo);
                }
            }, 1 * 1200);

        }

    }

    /**
     * Clears every grid selection so that only the extra option just chosen appears selected.
     */
    private void unCheckItem() {
        for (int i = 0; i < diabetesTypeBaseInfoList.size(); i++) {
            DiabetesTypeBaseInfo tmp = diabetesTypeBaseInfoList.get(i);
            tmp.setChecked(false);
        }
        chooseDiabetesAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ly:
                finish();
                break;
            // Selects the half-year option: switches to the alternate progress bar, sets type 7,
            // highlights this option, unhighlights gestation and clears the grid. The gestation
            // branch below mirrors it.
            case R.id.delivery_half_year_fl:
                checkOGTT(true);
                checkHalfyear(true);
                checkGestation(false);
                unCheckItem();
                break;
            case R.id.gestation_fl:
                checkOGTT(true);
                checkGestation(true);
                checkHalfyear(false);
                unCheckItem();
                break;
            case R.id.next_btn:
                if(isChangeStup) {
                    // The gestation icon is visible only after checkGestation(true), so it tells
                    // which of the two extra options is selected.
                    if(gestation_icon.getVisibility() == View.VISIBLE) {
                        Intent intent1 = new Intent(this, InputChildDateActivity.class);
                        intent1.putExtra("info", mUserInfoCollect);
                        startActivity(intent1);
                    } else {
                        Intent intent1 = new Intent(this, InputDeliverDateActivity.class);
                        intent1.putExtra("info", mUserInfoCollect);
                        startActivity(intent1);
                    }
                } else {
                    // Uses the size captured in onPreDraw; if no pre-draw pass has run yet, both
                    // values are still 0.
                    line_age_gender.turnToColor(width, height);
                    Intent intent = new Intent(this, ChooseAgeActivity.class);
                    intent.putExtra("info", mUserInfoCollect);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    private int width;
    private int height;

    /**
     * The info extra is read and given a default type before initView runs, because initView reads
     * its sex. EventBus registration follows so the success event can close this screen.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_diabetestype);
        mUserInfoCollect = (UserInfoCollect) getIntent().getSerializableExtra("info");
        // Default type 2 is what gets forwarded if the user presses next without choosing
        // anything.
        mUserInfoCollect.setDiabetesType(2);
        initView();
        EventBus.getDefault().register(this);

    }

    protected void onResume() {
        super.onResume();
        LogController.insertLog("page-basic-info-type");
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        try {
            line_ill_gender.cancelTask();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            line_age_gender.cancelTask();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * 信息收集
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CollectInfoSuccessEvent event) {
        finish();
    }

    /**
     * 糖尿病类型 adapter
     */
    class ChooseDiabetesAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater mInflater;
        private ArrayList<DiabetesTypeBaseInfo> diabetesTypeBaseInfoList;
        /**
         * Computed once in the constructor and applied to every item in getView.
         */
        private int itemWidth;
        private int itemHeight;
        /**
         * Makes sure position 0 schedules its reveal only once, even if getView is called for it
         * more than once.
         */
        private boolean isFirstAnimationPlay = false;
        /**
         * Reveal delay in milliseconds. It grows by differ_time on every animated getView call, so
         * successive calls get 300, 400, 500 ms and so on.
         */
        private int playTime = 200;
        /**
         * Turned off once the last position is bound, so later rebinds, such as after a click,
         * show items at once without animating.
         */
        private boolean playAnimation = true;

        ChooseDiabetesAdapter(Context context, ArrayList<DiabetesTypeBaseInfo> diabetesTypeBaseInfoList) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
            initGvItemParams();
            this.diabetesTypeBaseInfoList = diabetesTypeBaseInfoList;
        }

        private void initGvItemParams() {
            // Three columns after removing two 36 dp and two 12 dp margins. Worked example: on a
            // screen 1080 px wide where dp2px(36)=108 and dp2px(12)=36, width = (1080-216-72)/3 =
            // 264 and height = 264/1.5 = 176.
            itemWidth = (DeviceUtil.getScreenW() - DeviceUtil.dp2px(36.0F) *
                    2 - DeviceUtil.dp2px(12.0F) * 2) / 3;
            itemHeight = (int) (itemWidth * 1.0 / 1.5);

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

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            final RelativeLayout item_bg;
            TextView diabetes_type_tv;
            ImageView select_iv;
            TextView ill_tag;
            ViewHolder holder;
            // Standard view-holder recycling: inflate and look up child views only for a new row,
            // otherwise reuse those stored in the tag.
            if (view == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.choose_diabetestype_item, null);
                holder.diabetes_item_bg = (RelativeLayout) view.findViewById(R.id.diabetes_item_bg);
                holder.select_iv = (ImageView) view.findViewById(R.id.select_iv);
                holder.diabetes_type_tv = (TextView) view.findViewById(R.id.diabetes_type_tv);
                holder.ill_tag = (TextView) view.findViewById(R.id.ill_tag);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            item_bg = holder.diabetes_item_bg;
            select_iv = holder.select_iv;
            diabetes_type_tv = holder.diabetes_type_tv;
            ill_tag = holder.ill_tag;

            DiabetesTypeBaseInfo diabetesTypeBaseInfo = diabetesTypeBaseInfoList.get(i);

            diabetes_type_tv.setText(diabetesTypeBaseInfo.getDiabetesName());

            boolean checked = diabetesTypeBaseInfo.isChecked();
            // The checked item gets the blue background, visible tick and white text; the others
            // get gray text and a hidden tick.
            if (checked) {
                item_bg.setBackgroundResource(R.drawable.blue_retangle_select_bg);
                select_iv.setVisibility(View.VISIBLE);
                ill_tag.setTextColor(Color.WHITE);
                diabetes_type_tv.setTextColor(Color.WHITE);
            } else {
                item_bg.setBackgroundResource(R.drawable.gray_retangle_unselect_bg);
                select_iv.setVisibility(View.INVISIBLE);
                ill_tag.setTextColor(Color.parseColor("#999999"));
                diabetes_type_tv.setTextColor(Color.parseColor("#999999"));
            }

            if (playAnimation) {
                final Animation animation_subtitle = AnimationUtils.loadAnimation(context,
                        com.welletix.jkysim.R.anim.translate_alp_animation_2);
                item_bg.setVisibility(View.INVISIBLE);

                // The increment happens before the position-0 check, so a repeated call for
                // position 0 still pushes back the delay of later items.
                playTime += differ_time;
                if (i == 0) {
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
            if (i == diabetesTypeBaseInfoList.size() - 1) {
                playAnimation = false;
            }

            // The cast requires item_bg's parent in the item layout to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) item_bg.getLayoutParams();
            layoutParams.height = itemHeight;
            layoutParams.width = itemWidth;
            item_bg.setLayoutParams(layoutParams);

            return view;
        }

        class ViewHolder {
            RelativeLayout diabetes_item_bg;
            TextView diabetes_type_tv;
            ImageView select_iv;
            TextView ill_tag;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        checkOGTT(false);
        checkGestation(false);
        checkHalfyear(false);
        for (int i = 0; i < diabetesTypeBaseInfoList.size(); i++) {
            DiabetesTypeBaseInfo tmp = diabetesTypeBaseInfoList.get(i);
            if (position == i) {
                tmp.setChecked(true);
            } else {
                tmp.setChecked(false);
            }
        }
        mUserInfoCollect.setDiabetesType(diabetesTypeBaseInfoList.get(position).getDiabeteNum());
        chooseDiabetesAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onPreDraw() {
        // onPreDraw runs before every draw, so width and height keep the latest measured size of
        // line_ill_gender. Returning true lets drawing go ahead.
        height = line_ill_gender.getMeasuredHeight();
        width = line_ill_gender.getMeasuredWidth();
        return true;
    }
}
