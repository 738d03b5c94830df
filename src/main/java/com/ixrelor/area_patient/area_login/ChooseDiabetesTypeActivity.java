/*
 * Diabetes-type step of the questionnaire that shows types from
 * DiabetesTypeBaseInfo.getDiabetesType, chosen by the sex already in the incoming UserInfoCollect,
 * in a three-column grid. The type defaults to 2 and is replaced by the number of whichever grid
 * item is tapped. Tapping leaves exactly that item checked. Next starts the progress line's color
 * change, using the size saved before each draw, and opens ChooseAgeActivity with the same info
 * object. This screen stays in the back stack until a CollectInfoSuccessEvent arrives over
 * EventBus, which finishes it. Grid items fade in one by one on first display.
 */
package com.ixrelor.area_patient.area_login;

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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.jkysbase.Const;
import com.welletix.jkysbase.MobileScreenAttributes;
import com.welletix.jkyslog.LogController;
import com.ixrelor.area_patient.entity.DiabetesTypeBaseInfo;
import com.welletix.area_patient.entity.UserInfoCollect;
import com.ixrelor.view.AnimatorImageView;
import com.zhy.autolayout.AutoLayoutActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import mehdi.sakout.fancybuttons.FancyButton;
import com.dorsafen.event.CollectInfoSuccessEvent;

public class ChooseDiabetesTypeActivity extends AutoLayoutActivity implements View.OnClickListener, ViewTreeObserver.OnPreDrawListener, AdapterView.OnItemClickListener {
    private int differ_time = 100;
    /**
     * The adapter holds this same list, so checked flags set in onItemClick show after
     * notifyDataSetChanged.
     */
    private ArrayList<DiabetesTypeBaseInfo> diabetesTypeBaseInfoList;
    private ChooseDiabetesAdapter chooseDiabetesAdapter;
    private UserInfoCollect mUserInfoCollect;
    private AnimatorImageView line_ill_gender;
    private AnimatorImageView line_age_gender;
    /**
     * Set by onPreDraw; both stay 0 until the first draw pass.
     */
    private int height;
    private int width;
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_diabetestype);
        mUserInfoCollect = (UserInfoCollect) getIntent().getSerializableExtra("info");
        // Default type used if next is pressed before any item is tapped.
        mUserInfoCollect.setDiabetesType(2);
        initView();
        // Paired with unregister in onDestroy so the success event can close this screen.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        LinearLayout back_ly = (LinearLayout) findViewById(R.id.back_ly);
        GridView diabetestype_gv = (GridView) findViewById(R.id.diabetestype_gv);
        FancyButton next_btn = (FancyButton) findViewById(R.id.next_btn);
        line_ill_gender = (AnimatorImageView) findViewById(R.id.line_ill_gender);
        line_age_gender = (AnimatorImageView) findViewById(R.id.line_age_gender);

        TextView choose_diabetes_title_tv = (TextView) findViewById(R.id.choose_diabetes_title_tv);
        TextView choose_diabetes_subtitle_tv = (TextView) findViewById(R.id.choose_diabetes_subtitle_tv);

        back_ly.setOnClickListener(this);
        next_btn.setOnClickListener(this);

        diabetesTypeBaseInfoList = DiabetesTypeBaseInfo.getDiabetesType(mUserInfoCollect.getSex());
        chooseDiabetesAdapter = new ChooseDiabetesAdapter(this, diabetesTypeBaseInfoList);
        diabetestype_gv.setAdapter(chooseDiabetesAdapter);

        ViewTreeObserver vto = line_age_gender.getViewTreeObserver();
        // The listener is never removed, so width and height are refreshed before every draw.
        vto.addOnPreDrawListener(this);

        Animation animation_gender = AnimationUtils.loadAnimation(this, com.welletix.jkysim.R.anim.translate_alp_animation);
        choose_diabetes_title_tv.startAnimation(animation_gender);
        Animation animation_subtitle = AnimationUtils.loadAnimation(this, com.welletix.jkysim.R.anim.translate_alp_animation);
        choose_diabetes_subtitle_tv.setVisibility(View.INVISIBLE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                choose_diabetes_subtitle_tv.setVisibility(View.VISIBLE);
                choose_diabetes_subtitle_tv.startAnimation(animation_subtitle);

            }
        }, differ_time);
        diabetestype_gv.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ly:
                finish();
                break;
            case R.id.next_btn:
                // If next is tapped before the first draw, this receives 0 by 0.
                line_age_gender.turnToColor(width, height);
                Intent intent = new Intent(this, ChooseAgeActivity.class);
                intent.putExtra("info", mUserInfoCollect);
                startActivity(intent);
                break;
        }
    }

    // Keep the measured size of the progress line for the color transition
    @Override
    public boolean onPreDraw() {

        height = line_ill_gender.getMeasuredHeight();
        width = line_ill_gender.getMeasuredWidth();
        // Returning true lets the draw go ahead.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Single selection: tapping index 1 of three items leaves flags false, true, false.
        for (int i = 0; i < diabetesTypeBaseInfoList.size(); i++) {
            DiabetesTypeBaseInfo baseInfo = diabetesTypeBaseInfoList.get(i);
            if (position == i) {
                baseInfo.setChecked(true);
            } else {
                baseInfo.setChecked(false);
            }
        }
        // The tapped item's number replaces the default type.
        mUserInfoCollect.setDiabetesType(diabetesTypeBaseInfoList.get(position).getDiabeteNum());
        chooseDiabetesAdapter.notifyDataSetChanged();
    }

    class ChooseDiabetesAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private int itemWidth;
        private int itemHeight;
        private ArrayList<DiabetesTypeBaseInfo> diabetesTypeBaseInfoList;
        /**
         * getView can be called for position 0 more than once; this flag lets only the first call
         * schedule its reveal.
         */
        private boolean isFirstAnimationPlay = false;
        private Context context;
        /**
         * Grows by differ_time on each animated bind before scheduling, so positions 0, 1, 2
         * appear at 300, 400 and 500 ms. A repeated bind of position 0 still adds a step.
         */
        private int playTime = 200;
        /**
         * Cleared after the last position is bound, so later rebinds skip the hide-and-animate
         * path.
         */
        private boolean playAnimation = true;

        ChooseDiabetesAdapter(Context context, ArrayList<DiabetesTypeBaseInfo> diabetesTypeBaseInfoList) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
            initGvItemParams();
            this.diabetesTypeBaseInfoList = diabetesTypeBaseInfoList;
        }

        // Three items per row, with a 3:2 width to height ratio
        private void initGvItemParams() {
            // Example: if 36dp and 12dp convert to 108px and 36px on a 1080px screen, width is
            // (1080 − 216 − 72) / 3 = 264.
            itemWidth = (MobileScreenAttributes.getScreenWidth(context) - Const.dp2px(context, 36) * 2 - Const.dp2px(context, 12) * 2) / 3;
            // Height is width divided by 1.5, truncated, so 264 gives 176.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // The cast near the end needs diabetes_item_bg's parent in the item layout to be a
                // LinearLayout.
                convertView = mInflater.inflate(R.layout.choose_diabetestype_item, null);
                viewHolder.diabetes_item_bg = (RelativeLayout) convertView.findViewById(R.id.diabetes_item_bg);
                viewHolder.select_iv = (ImageView) convertView.findViewById(R.id.select_iv);
                viewHolder.diabetes_type_tv = (TextView) convertView.findViewById(R.id.diabetes_type_tv);
                viewHolder.ill_tag = (TextView) convertView.findViewById(R.id.ill_tag);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            DiabetesTypeBaseInfo infos = diabetesTypeBaseInfoList.get(position);
            viewHolder.diabetes_type_tv.setText(infos.getDiabetesName());
            // Both branches set every styled property because a recycled row may carry the
            // previous item's look.
            if (infos.isChecked()) {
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
            // Staggered entry animation, played only during the first pass over the items
            if (playAnimation) {
                Animation animation_subtitle = AnimationUtils.loadAnimation(context, com.welletix.jkysim.R.anim.translate_alp_animation_2);
                // Hidden until its delayed runnable shows it and starts the animation.
                viewHolder.diabetes_item_bg.setVisibility(View.INVISIBLE);
                final RelativeLayout item_bg = viewHolder.diabetes_item_bg;
                playTime += differ_time;
                if (position == 0) {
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
            // Without this, a tap's notifyDataSetChanged would hide and re-animate every item.
            if (position == diabetesTypeBaseInfoList.size() - 1) {
                playAnimation = false;
            }

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.diabetes_item_bg.getLayoutParams();
            params.height = itemHeight;
            params.width = itemWidth;
            // Size is reapplied on every bind, including recycled rows.
            viewHolder.diabetes_item_bg.setLayoutParams(params);
            return convertView;
        }

        class ViewHolder {
            RelativeLayout diabetes_item_bg;
            ImageView select_iv;
            TextView diabetes_type_tv;
            TextView ill_tag;
        }
    }

    /**
     * EventBus calls this on the main thread when the age step's successful submit posts
     * CollectInfoSuccessEvent, closing this step as well.
     */
    public void onEventMainThread(CollectInfoSuccessEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super stops events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogController.insertLog("page-basic-info-type");

    }

}
