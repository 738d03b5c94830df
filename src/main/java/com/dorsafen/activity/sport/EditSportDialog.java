/*
 * A full-screen dialog that shows one sport's illustrated steps and lets the user pick a duration
 * and then add, update or delete the sport record. The constructor builds the views and
 * immediately requests the sport detail. MedicalListenerImpl receives that response, fills the
 * pager and text, and also handles the save and delete responses, which post an EditEvent and
 * dismiss the dialog. The wheel drives the minutes and calorie labels through onValueChange. The
 * save click reads those labels back as the values to submit.
 */
package com.dorsafen.activity.sport;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welletix.jkysbase.DeviceUtil;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkysbase.widget.CommonDialog;
import com.welletix.jkyslog.LogController;
import com.welletix.medical_service.R;
import com.dorsafen.adapter.SportGiftViewPagerAdapter;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.result.AddEditSportData;
import com.dorsafen.result.SportDetailNewData;
import com.dorsafen.tool.DataConversionUtils;
import com.dorsafen.view.FrameImageView;
import com.dorsafen.view.SportWheelBMI;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EditSportDialog implements View.OnClickListener, SportWheelBMI.OnValueChangeListener, ViewPager.OnPageChangeListener, ViewTreeObserver.OnPreDrawListener, DialogInterface.OnDismissListener {
    private Gson GSON = new Gson();
    private RelativeLayout progress_dialog;
    private ViewPager viewPager;
    private TextView chapter_tv;
    private TextView instruction_iv;
    private TextView remark_tv;
    private TextView savetv;
    private TextView deltetv;
    private TextView caloriestv;
    private TextView sport_minutes_tv;
    private SportWheelBMI edit_sport_wheel;
    private ImageView left_iv;
    private ImageView right_iv;
    private ImageView close_iv;
    private LinearLayout edit_sport_bottom_ly;
    private RelativeLayout wheelview_layout;
    CommonDialog commonDialog;
    private LinearLayout bottom_edit_layout;
    private LinearLayout cario_ly;

    private Dialog mDialog;
    private Context context;
    /**
     * Values that style is compared against: ADD and PLAN hide the delete button, and only MODIFY
     * sends recordId on save.
     */
    private int ADD = 1;
    private int MODIFY = 2;
    private int PLAN = 3;
    /**
     * Index of the page currently shown, kept in step by onPageSelected and the arrow clicks and
     * read by setUIDetailData for arrow brightness.
     */
    private int pageWhich;
    private long date;
    private int style;
    private List<SportDetailNewData.SportDetailListEntity> sportDetailList;
    private SportDetailNewData mSportDetail;
    /**
     * weight and factor come from the detail response and are multiplied with the wheel value in
     * onValueChange.
     */
    private double weight;
    private double factor;
    private long sportId;
    /**
     * recordId, userSportSeconds and calorieBurn are only filled by setRecordParam and are read
     * when the first detail response is shown for MODIFY or PLAN.
     */
    private long recordId;
    private int userSportSeconds;
    private double calorieBurn;
    /**
     * Used by onValueChange in place of a weight of zero, and written into weight there.
     */
    private int defaultWeight = 60;
    private ImageView middle_sprt_iv;
    private List<FrameImageView> imageViewList;
    private View gradient_line;

    public EditSportDialog(Context context, long sportId, int style, long date) {
        this.context = context;
        this.sportId = sportId;
        this.style = style;
        this.date = date;
        imageViewList = new ArrayList<>();
        mDialog = new Dialog(context, R.style.FoodDetailDialogStyle);
        mDialog.setContentView(R.layout.activity_eidt_sport);
        progress_dialog = (RelativeLayout) mDialog.findViewById(R.id.progress_dialog);
        RelativeLayout sport_detail_ly = (RelativeLayout) mDialog.findViewById(R.id.sport_detail_ly);
        viewPager = (ViewPager) mDialog.findViewById(R.id.viewPager);
        chapter_tv = (TextView) mDialog.findViewById(R.id.chapter_tv);
        instruction_iv = (TextView) mDialog.findViewById(R.id.instruction_iv);
        remark_tv = (TextView) mDialog.findViewById(R.id.remark_tv);
        savetv = (TextView) mDialog.findViewById(R.id.savetv);
        deltetv = (TextView) mDialog.findViewById(R.id.deltetv);
        caloriestv = (TextView) mDialog.findViewById(R.id.caloriestv);
        sport_minutes_tv = (TextView) mDialog.findViewById(R.id.sport_minutes_tv);
        edit_sport_wheel = (SportWheelBMI) mDialog.findViewById(R.id.edit_sport_wheel);
        left_iv = (ImageView) mDialog.findViewById(R.id.left_iv);
        right_iv = (ImageView) mDialog.findViewById(R.id.right_iv);
        close_iv = (ImageView) mDialog.findViewById(R.id.close_iv);
        edit_sport_bottom_ly = (LinearLayout) mDialog.findViewById(R.id.edit_sport_bottom_ly);
        wheelview_layout = (RelativeLayout) mDialog.findViewById(R.id.wheelview_layout);
        bottom_edit_layout = (LinearLayout) mDialog.findViewById(R.id.bottom_edit_layout);
        cario_ly = (LinearLayout) mDialog.findViewById(R.id.cario_ly);
        middle_sprt_iv = (ImageView) mDialog.findViewById(R.id.middle_sprt_iv);
        gradient_line = mDialog.findViewById(R.id.gradient_line);

        // These wheel settings stand until the detail response arrives, when setUIDetailData may
        // reset the value.
        edit_sport_wheel.setmValue(10);
        edit_sport_wheel.setmMaxValue(600);
        edit_sport_wheel.setOnValueChangeListener(this);

        if (style == ADD || style == PLAN) {
            deltetv.setVisibility(View.GONE);
        } else {
            deltetv.setVisibility(View.VISIBLE);
        }
        instruction_iv.setMovementMethod(new ScrollingMovementMethod());
        savetv.setOnClickListener(this);
        deltetv.setOnClickListener(this);
        left_iv.setOnClickListener(this);
        right_iv.setOnClickListener(this);
        viewPager.addOnPageChangeListener(this);
        close_iv.setOnClickListener(this);
        setAlphaToView(left_iv, 125);
        setAlphaToView(right_iv, 125);
        // The colour's own alpha is then replaced by setAlpha(100), so the panel ends up at about
        // 100/255 opacity black.
        sport_detail_ly.setBackgroundColor(0xE0000000);
        sport_detail_ly.getBackground().setAlpha(100);
        setDialogParams();
        // The request starts here, before show(), so the response can arrive before or after the
        // dialog is visible; the listener only holds this dialog weakly.
        MedicalApiManager.getInstance().getNewSportDetail(new MedicalListenerImpl(this), sportId);
        mDialog.setOnDismissListener(this);
    }

    /**
     * Builds one FrameImageView per detail entry in list order, so pager position i matches
     * sportDetailList index i. The cast requires the context to be an Activity, or a
     * ClassCastException is thrown.
     */
    private void getImageViewList(Context context, List<SportDetailNewData.SportDetailListEntity> sportDetailList) {
        imageViewList.clear();
        for (SportDetailNewData.SportDetailListEntity singleSport : sportDetailList) {
            FrameImageView mFrameImageView = new FrameImageView((Activity) context);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mFrameImageView.setLayoutParams(layoutParams);
            mFrameImageView.setFrameImageUrls(singleSport.getUrls());
            mFrameImageView.setPlaySecond(singleSport.getPlaySeconds());
            mFrameImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageViewList.add(mFrameImageView);
        }
        SportGiftViewPagerAdapter sportGiftViewPagerAdapter = new SportGiftViewPagerAdapter(imageViewList);
        viewPager.setAdapter(sportGiftViewPagerAdapter);
    }

    private void hideDialog() {
        if (mDialog != null) {
            try {
                mDialog.dismiss();
            } catch (Exception e) {
                //window 已经被捧
            }
        }
    }

    /**
     * setImageAlpha exists only from API 16, so API 15 and below fall back to the older
     * setAlpha(int); both take 0 to 255, where 125 dims the arrow and 255 shows it fully.
     */
    private void setAlphaToView(ImageView mImageView, int alpha) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            mImageView.setAlpha(alpha);
        } else {
            mImageView.setImageAlpha(alpha);
        }
    }

    /**
     * Only the second button sends the delete request for recordId and shows the progress overlay;
     * the first button just closes the prompt. The result comes back through successResult or
     * errorResult.
     */
    private void setDeleteDialog() {
        commonDialog = new CommonDialog.Builder()
                .setTitle("提示")
                .setDes("确定要删除这个运动吗？")
                .setCheckable(false)
                .setButtonText("否", "是")
                .setLy(300)
                .setClickListenerfirtst(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commonDialog.dissmiss();

                    }
                })
                .setClickListenersecond(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MedicalApiManager.getInstance().delteSportList(new MedicalListenerImpl(EditSportDialog.this), recordId);
                        progress_dialog.setVisibility(View.VISIBLE);
                        commonDialog.dissmiss();
                    }
                }).build(context);
        commonDialog.show();
    }

    /***
     * 设置弹出框参数
     */
    private void setDialogParams() {

        // Making the window match the screen lets the sizes below be derived from screen
        // dimensions.
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);


        // Every height here is a fraction of 34% of the screen height, truncated to int twice. For
        // example, a 1920 px screen gives 652, then 228 for cario_ly, 130 for bottom_edit_layout
        // and a 28 px bottom margin for the wheel area.
        int screenHeight = DeviceUtil.getScreenH();
        double screenHeightMute = (double) screenHeight;
        LinearLayout.LayoutParams LayoutParams = (LinearLayout.LayoutParams) cario_ly.getLayoutParams();
        LayoutParams.height = (int) ((int) (screenHeightMute * 0.34) * 0.35);
        cario_ly.setLayoutParams(LayoutParams);


        LayoutParams = (LinearLayout.LayoutParams) bottom_edit_layout.getLayoutParams();
        LayoutParams.height = (int) ((int) (screenHeightMute * 0.34) * 0.2);
        bottom_edit_layout.setLayoutParams(LayoutParams);
        ViewGroup.MarginLayoutParams layoutP = (ViewGroup.MarginLayoutParams) wheelview_layout.getLayoutParams();
        layoutP.bottomMargin = (int) ((int) (screenHeightMute * 0.34) * 0.043);
        wheelview_layout.setLayoutParams(layoutP);
        // The pager is the screen width minus 164 dp with a 4:3 aspect. For example, 1080 px wide
        // with dp2px(164) returning 492 gives 588 wide by 441 high.
        int distanceB = 82 + 82;
        int viewPagrWdth = DeviceUtil.getScreenW() - DeviceUtil.dp2px(distanceB);
        FrameLayout.LayoutParams vpLP = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
        vpLP.height = (int) (viewPagrWdth * 0.75);
        vpLP.width = viewPagrWdth;
        viewPager.setLayoutParams(vpLP);


    }

    /**
     * Shows the title with a 1-based page counter, the step text and the tips for page which. The
     * duration and calorie fields are filled only while imageViewList is still empty, which is
     * only on the first call from successResult. Later page changes therefore keep whatever the
     * user picked on the wheel.
     */
    private void setUIDetailData(SportDetailNewData mSportDetailNew, int which) {
        int size = mSportDetailNew.getSportDetailList().size();
        chapter_tv.setText(mSportDetailNew.getSportsName() + " " + (which + 1) + "/" + size);
        String desc = mSportDetailNew.getSportDetailList().get(which).getDesc();
        // The description arrives with literal backslash-n sequences, which are turned into real
        // line breaks here.
        desc = desc.replace("\\n", "\n");
        instruction_iv.setText(desc + "\n");
        // Removing before adding keeps a single registration even though this method runs on every
        // page change.
        instruction_iv.getViewTreeObserver().removeOnPreDrawListener(this);
        instruction_iv.getViewTreeObserver().addOnPreDrawListener(this);
        remark_tv.setText(mSportDetailNew.getSportDetailList().get(which).getTips());
        // ADD takes duration and calories from the server response; MODIFY and PLAN use the values
        // passed to setRecordParam.
        if (style == ADD && imageViewList.isEmpty()) {
            sport_minutes_tv.setText(mSportDetailNew.getUserSportSeconds() + "");
            caloriestv.setText(Math.round(mSportDetailNew.getCalorieBurn()) + "");
            edit_sport_wheel.setmValue(mSportDetailNew.getUserSportSeconds());
        } else if ((style == MODIFY || style == PLAN) && imageViewList.isEmpty()) {
            caloriestv.setText(Math.round(calorieBurn) + "");
            sport_minutes_tv.setText(userSportSeconds + "");
            edit_sport_wheel.setmValue(userSportSeconds);
        }

        // Brightness follows the pageWhich field rather than the which argument, so callers set
        // pageWhich first. With 3 pages on page 0, left is dimmed (125) and right is full (255);
        // with 1 page both are dimmed.
        if (pageWhich != 0 && size != 1) {
            setAlphaToView(left_iv, 255);
        } else {
            setAlphaToView(left_iv, 125);
        }

        if (pageWhich != size - 1 && size != 1) {
            setAlphaToView(right_iv, 255);
        } else {
            setAlphaToView(right_iv, 125);
        }


        if (sportDetailList.size() > 1) {
            left_iv.setVisibility(View.VISIBLE);
            right_iv.setVisibility(View.VISIBLE);
        } else {
            left_iv.setVisibility(View.INVISIBLE);
            right_iv.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Called on dismiss so the frame animations of every page stop together.
     */
    private void stopAnimation() {
        for (int i = 0; i < imageViewList.size(); i++) {
            imageViewList.get(i).stopAnimation();
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Fires for swipes and also for setCurrentItem calls from the arrow handlers.
     */
    @Override
    public void onPageSelected(int which) {
        pageWhich = which;
        setUIDetailData(mSportDetail, pageWhich);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.close_iv) {
            hideDialog();
        } else if (viewId == R.id.savetv) {
            // Duration and calories are read back from the labels that onValueChange keeps
            // current, not from the wheel, so they match what the user sees.
            AddEditSportData mData = new AddEditSportData();
            if (style == MODIFY) {
                mData.setId(recordId);
            }
            mData.setSportId(sportId);
            mData.setCalorieBurn(DataConversionUtils.string2Long(caloriestv.getText().toString()));
            mData.setUserSportSeconds(DataConversionUtils.string2Integer(sport_minutes_tv.getText().toString()));
            mData.setSportTime(date);
            MedicalApiManager.getInstance().addSaveSport(new MedicalListenerImpl(this), mData);
            // This event is posted as soon as the request is sent, and another is posted when the
            // update succeeds.
            EventBus.getDefault().post(new EditEvent(date));
            progress_dialog.setVisibility(View.VISIBLE);
        } else if (viewId == R.id.deltetv) {
            setDeleteDialog();
        } else if (viewId == R.id.left_iv) {
            // The guard also covers a detail response that failed or was empty, where
            // sportDetailList stays null.
            if (pageWhich == 0 || sportDetailList == null || sportDetailList.size() == 0) {
                return;
            }
            pageWhich--;
            viewPager.setCurrentItem(pageWhich);
            SportDetailNewData.SportDetailListEntity singleSport = sportDetailList.get(pageWhich);
            setUIDetailData(mSportDetail, pageWhich);
        } else if (viewId == R.id.right_iv) {
            // Stops at the last page. A null list means the detail never loaded.
            if (sportDetailList == null || pageWhich == sportDetailList.size() - 1) {
                return;
            }
            pageWhich++;
            viewPager.setCurrentItem(pageWhich);
            setUIDetailData(mSportDetail, pageWhich);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        stopAnimation();
    }

    /**
     * Should be called right after construction for MODIFY and PLAN, before the detail response is
     * handled, since the first setUIDetailData call reads these fields.
     */
    public void setRecordParam(long sportRecordId, int userSportTime, double calorieBurn) {
        recordId = sportRecordId;
        userSportSeconds = userSportTime;
        this.calorieBurn = calorieBurn;
    }

    /**
     * The log entry is written even if mDialog is null.
     */
    public void show() {
        if (mDialog != null) {
            mDialog.show();
        }
        LogController.insertLog("page-medical-sports-detail");
    }


    /**
     * Holds the dialog only through a WeakReference so a pending request does not keep it alive.
     * Responses that arrive after it is collected are dropped. Responses are told apart by their
     * uri string.
     */
    static class MedicalListenerImpl implements GWResponseListener {
        private WeakReference<EditSportDialog> dialogWR;

        public MedicalListenerImpl(EditSportDialog dialog) {
            dialogWR = new WeakReference<EditSportDialog>(dialog);
        }

        @Override
        public void successResult(Serializable serializable, String uri, int requestType, int flag) {
            if (dialogWR != null && dialogWR.get() != null) {
                EditSportDialog mDialog = dialogWR.get();
                String succesUri = uri;
                // A null detail or an empty step list shows the failure image and returns, leaving
                // sportDetailList null, which the arrow handlers check for.
                if (succesUri.equals("api/sport/1.0/md_sports_sportDetail")) {
                    mDialog.progress_dialog.setVisibility(View.GONE);
                    mDialog.mSportDetail = (SportDetailNewData) serializable;
                    if (mDialog.mSportDetail == null) {
                        mDialog.middle_sprt_iv.setVisibility(View.VISIBLE);
                        mDialog.middle_sprt_iv.setImageResource(R.drawable.fail_load_gif);
                        return;
                    } else if (mDialog.mSportDetail.getSportDetailList() == null || mDialog.mSportDetail.getSportDetailList().size() == 0) {
                        mDialog.middle_sprt_iv.setVisibility(View.VISIBLE);
                        mDialog.middle_sprt_iv.setImageResource(R.drawable.fail_load_gif);
                        return;
                    }
                    mDialog.sportDetailList = mDialog.mSportDetail.getSportDetailList();
                    mDialog.weight = mDialog.mSportDetail.getWeight();
                    mDialog.factor = mDialog.mSportDetail.getFactor();
                    // Must run before getImageViewList: the empty imageViewList is what makes
                    // setUIDetailData fill the initial duration and calories.
                    mDialog.setUIDetailData(mDialog.mSportDetail, 0);
                    mDialog.getImageViewList(mDialog.context, mDialog.mSportDetail.getSportDetailList());
                    mDialog.middle_sprt_iv.setVisibility(View.GONE);
                } else if (succesUri.equals("api/sport/1.0/md_sports_delete")) {
                    // The delete response posts an EditEvent for the dialog's date so other
                    // screens can refresh, then closes the dialog.
                    EventBus.getDefault().post(new EditEvent(mDialog.date));
                    mDialog.hideDialog();
                    mDialog.progress_dialog.setVisibility(View.GONE);
                } else if (succesUri.equals("api/sport/1.0/md_sports_update")) {
                    // Every style ends the same way here: the dialog is dismissed and the progress
                    // overlay hidden.
                    EventBus.getDefault().post(new EditEvent(mDialog.date));
                    if (mDialog.style == mDialog.ADD || mDialog.style == mDialog.PLAN) {
                        mDialog.hideDialog();
                        mDialog.progress_dialog.setVisibility(View.GONE);
                    } else {
                        mDialog.hideDialog();
                        mDialog.progress_dialog.setVisibility(View.GONE);
                    }
                }
            }

        }

        /**
         * Any failed request, including save and delete, shows the failure image and clears the
         * progress overlay; the dialog stays open.
         */
        @Override
        public void errorResult(Serializable error, String uri, int requestType, int flag) {
            if (dialogWR != null && dialogWR.get() != null) {
                EditSportDialog mDialog = dialogWR.get();
                mDialog.middle_sprt_iv.setVisibility(View.VISIBLE);
                mDialog.middle_sprt_iv.setImageResource(R.drawable.fail_load_gif);
                mDialog.progress_dialog.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The wheel value is truncated to whole units and multiplied by factor and weight. For
     * example, factor 0.05, value 30 and weight 0 (replaced by 60) gives 0.05 × 30 × 60 = 90 shown
     * as calories.
     */
    @Override
    public void onValueChange(float progress) {
        int minute = (int) progress;
        if (weight == 0) {
            weight = defaultWeight;
        }
        double calorie = factor * minute * weight;
        caloriestv.setText(Math.round(calorie) + "");
        sport_minutes_tv.setText(minute + "");
    }

    /**
     * Runs before each draw of the instruction text and shows the gradient only when the text
     * needs more than five lines. Returning true lets the draw proceed.
     */
    @Override
    public boolean onPreDraw() {
        if (instruction_iv.getLineCount() > 5) {
            gradient_line.setVisibility(View.VISIBLE);
        } else {
            gradient_line.setVisibility(View.GONE);
        }
        return true;
    }
}
