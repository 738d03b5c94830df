/*
 * Daily check-in screen. onCreate asks for the check-in rank and the 30-day check-in record. The
 * first check-in response fills the totals and calendar, plays a sound and shows a reward dialog
 * when the server reports a fresh check-in, and then requests the gift list. The rank response
 * adds up to five rank rows. The gift response adds up to two gift rows and, only once, a "more"
 * link that opens gift exchange with the current balance. All responses arrive in successResult
 * and are routed by API path. isGet separates the first check-in response from later refreshes
 * made in onResume, which only update the total.
 */
package com.welletix.activity.home;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.action.OpenActionUtil;
import com.welletix.activity.base.PTTopActivity;
import com.welletix.adapter.CalendarViewAdapter;
import com.welletix.area_patient.area_home.CheckinRankPOJO;
import com.welletix.area_patient.area_home.GiftExchangeActivity;
import com.welletix.area_patient.area_home.MallGiftPointResult;
import com.welletix.bean.CheckIn_30;
import com.welletix.jkysbase.NetworkUtil;
import com.welletix.jkyslog.LogController;
import com.welletix.sailerxwalkview.action.LanvavioActionHandler;
import com.welletix.tools.PlayMusicUtils;
import com.welletix.view.CalendarCard;
import com.welletix.view.MyViewPager;
import com.ixrelor.widget.RiseNumberTextView;
import com.lanvavio.bll.activity.ShopActivityNew;

import java.io.Serializable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NewSignInActivity extends PTTopActivity implements View.OnClickListener {


    private TextView totalCoinTv;
    //文字提示
    private TextView ruleTv;
    private MyViewPager mViewPager;
    private CalendarViewAdapter<CalendarCard> adapter;
    /**
     * Becomes true when the check-in status is 0 and never goes back to false.
     */
    private boolean isSignIn = false;
    /**
     * Set once the reward dialog has been shown, so it is not shown again for this screen.
     */
    private boolean isShow = false;
    private int allCoin = 0;
    /**
     * Number of gift rows inserted so far. Each row is inserted at index count - 1, and the "more"
     * link goes in at index count, right after them.
     */
    private int count = 0;
    private ImageView ivRank;
    private TextView tvRank;
    private TextView tvCoinRank;
    private TextView monthCoinTV;
    private TextView monthSignInTv;
    private RiseNumberTextView mDialogBalance;
    private TextView mReward;
    private CheckIn_30 checkIn_30;
    private CheckIn_30 checkIn_31;
    private List<MallGiftPointResult.MallGiftPointData> gifts;
    private List<CheckinRankPOJO.Data> data;
    private LinearLayout mCoinRankLayout;
    private LinearLayout mOrderListLayout;
    private ImageView ivRankImg;
    /**
     * Counts "more" links added, so the link is added only once.
     */
    private int count2 = 0;
    /**
     * True until the first check-in response is handled. After that, onResume refreshes the record
     * and successResult only updates the total.
     */
    private boolean isGet = true;

    private RelativeLayout mCalendarReLayout;
    private LinearLayout mOpenCalendarly;
    private ImageView mOpenCalendarIv;

    private void initview() {
        totalCoinTv = (TextView) findViewById(R.id.total_coin_id);
        ruleTv = (TextView) findViewById(R.id.notice_gift_tips);
        monthCoinTV = (TextView) findViewById(R.id.month_coin_id);
        monthSignInTv = (TextView) findViewById(R.id.month_signin_id);
        mCoinRankLayout = (LinearLayout) findViewById(R.id.coin_rank_layout);
        mOrderListLayout = (LinearLayout) findViewById(R.id.order_list_layout);
        findViewById(com.welletix.jkysim.R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mViewPager = (MyViewPager) findViewById(R.id.vp_calendar);
        mOpenCalendarly = (LinearLayout) findViewById(R.id.open_calendar);
        mOpenCalendarIv = (ImageView) findViewById(R.id.open_calendar_iv);
        mCalendarReLayout = (RelativeLayout) findViewById(R.id.calendar_main_layout);
        mOpenCalendarly.setOnClickListener(this);
    }

    /**
     * When status is 0 and no dialog has been shown yet, the dialog animates from the old balance
     * to the new one, the shown total includes today's reward, and the calendar is expanded.
     * Example: allCoin 100, curCheckinCoin 5 shows 100→105 and a total of 105. Otherwise the
     * stored total is shown and the calendar stays collapsed. The same object is returned.
     */
    private CheckIn_30 makeCache(CheckIn_30 cache) {
        if (cache.getCheckInStatus() == 0) {
            isSignIn = true;
        }
        if (isSignIn && !isShow) {
            try {
                PlayMusicUtils.playMusic(this);
                showSigninDialog(cache.getAllCoin(), cache.getCurCheckinCoin());
                mOpenCalendarIv.setImageResource(R.drawable.jiantou_up);
                allCoin = cache.getAllCoin() + cache.getCurCheckinCoin();
                totalCoinTv.setText(allCoin + "");
                mCalendarReLayout.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            allCoin = cache.getAllCoin();
            totalCoinTv.setText(cache.getAllCoin() + "");
            mOpenCalendarIv.setImageResource(R.drawable.icon_setting_more);
            mCalendarReLayout.setVisibility(View.GONE);
        }
        return cache;
    }

    /**
     * Shows a dialog that animates the balance from pre to pre + cur over 1300 ms. A timer closes
     * the dialog 1500 ms later, so the animation can finish first.
     */
    private void showSigninDialog(int pre, int cur) {
        final AlertDialog myDialog = new AlertDialog.Builder(this, com.welletix.action.R.style.ImageloadingDialogStyle).create();
        try {
            myDialog.show();
            myDialog.setCancelable(true);
            // The layout is set on the dialog window after show(), replacing the default content.
            myDialog.getWindow().setContentView(R.layout.dialog_signin_success);
            mDialogBalance = (RiseNumberTextView) myDialog.getWindow().findViewById(R.id.tv_sugar_balance);
            mReward = (TextView) myDialog.getWindow().findViewById(R.id.tv_jinbi);
            mReward.setText(cur + "");
            mDialogBalance.withNumber(pre, pre + cur);
            mDialogBalance.setNumberType(1);
            mDialogBalance.setDuration(1300);
            mDialogBalance.start();
            isShow = true;

            // The timer is kept in the field t so that onDestroy can cancel a pending dismissal.
            t = new Timer();
            t.schedule(new TimerTask() {
                @Override
                public void run() {
                    myDialog.dismiss();
                    t.cancel();
                }
            }, 1500);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Adds one gift row to the order list. A tap opens the shop page for that gift's detail, built
     * from the gift id.
     */
    private void updateGiftView(final MallGiftPointResult.MallGiftPointData data) {
        count++;
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_exchange_record, null);
        TextView name = (TextView) view.findViewById(R.id.exchange_record_item_name);
        TextView sugar = (TextView) view.findViewById(R.id.exchange_record_item_price);
        ImageView img = (ImageView) view.findViewById(R.id.exchange_record_item_pic);
        if (!TextUtils.isEmpty(data.getMainImg())) {
            OpenActionUtil.loadImage(this, data.getMainImg(), img, R.drawable.shizhishangpingtu);

        }
        name.setText(data.getName());
        sugar.setText(data.getRealPrice() + "云币");
        // count was incremented first, so the first gift goes to index 0 and the second to index
        // 1. This keeps them in order and ahead of the "more" link.
        mOrderListLayout.addView(view, count - 1);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(NewSignInActivity.this, ShopActivityNew.class);
                String url = "hybird://shop/index.html#!/coin_item_detail/" + data.getId();
                intent.putExtra(LanvavioActionHandler.PageToUrl, url);
                startActivity(intent);

            }
        });

    }

    /**
     * Shows the rule and monthly coin text. It then counts the days whose sign is 1 and returns
     * the index of the last such day. Example: signs [1,0,1,0] give 2 days and index 2. If no day
     * is signed, index stays 0. A null or empty day list returns -1 and leaves the day-count text
     * unchanged.
     */
    private int updateView(CheckIn_30 model) {

        ruleTv.setText(model.getRule() + "");
        monthCoinTV.setText("本月签到累计获得 " + model.getMonthCoin() + " 云币");
        List<CheckIn_30.CheckInDay> mDayList;
        mDayList = model.getDayList();
        int index = 0;
        int all = 0;
        if (mDayList != null && mDayList.size() > 0) {
            for (int i = 0; i < mDayList.size(); i++) {
                int j = mDayList.get(i).getSign();
                if (1 == j) {
                    all++;
                    index = i;
                }
            }
            monthSignInTv.setText("您本月已累计签到 " + all + " 天");
            return index;
        }
        return -1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Toggles the calendar. The icons match makeCache: the up arrow when expanded, the
            // more icon when collapsed.
            case R.id.open_calendar:
                if (mCalendarReLayout.getVisibility() == View.GONE) {
                    mCalendarReLayout.setVisibility(View.VISIBLE);
                    mOpenCalendarIv.setImageResource(R.drawable.jiantou_up);

                } else {
                    mCalendarReLayout.setVisibility(View.GONE);
                    mOpenCalendarIv.setImageResource(R.drawable.icon_setting_more);

                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_sign_in);
        initview();
        // Without a network only a toast is shown, and nothing is requested or loaded.
        if (NetworkUtil.isNetworkAvailable()) {
            // The loading dialog is hidden only when the gift list response arrives, and that
            // request is sent only after the first check-in response.
            showLoadDialog();
            HomeAPI.getInstance().getcheckinRank(this);
            HomeAPI.getInstance().getChenckin_30(this, null);
        } else {
            Toast("网络异常，请稍后再试");
        }
    }

    Timer t = null;


    @Override
    protected void onDestroy() {
        if (t != null) {
            t.cancel();
            t = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogController.insertLog("page-sign");
        // Skipped on the first resume. Once the first check-in response has been handled, each
        // later return to this screen re-requests the record to refresh the total.
        if (!isGet) {
            HomeAPI.getInstance().getChenckin_30(this, null);
        }
    }


    @Override
    public void successResult(Serializable result, String api, int requestCode,
                              int responseCode) {
        super.successResult(result, api, requestCode, responseCode);
        if ("api/user/1.0/checkin_30".equals(api)) {

            if (isGet) {
                // The flag is cleared and the gift list requested before the null check, so a null
                // result still leads to the gift rows being loaded.
                isGet = false;
                HomeAPI.getInstance().getMallItemPoints(this, 0);
                checkIn_30 = (CheckIn_30) result;
                if (checkIn_30 == null) {
                    return;
                }
                checkIn_30 = makeCache(checkIn_30);
                int index = updateView(checkIn_30);
                if (checkIn_30 != null && checkIn_30.getDayList() != null
                        && checkIn_30.getDayList().size() > 0) {
                    CalendarCard[] views = new CalendarCard[3];
                    // Three calendar cards are built from the same record and the same last-signed
                    // index. The adapter is created only once and then reused.
                    for (int i = 0; i < 3; i++) {
                        views[i] = new CalendarCard(this, checkIn_30,
                                index);
                    }
                    if (adapter == null) {
                        adapter = new CalendarViewAdapter<>(views);
                    }
                    mViewPager.setAdapter(adapter);
                    mViewPager.setCurrentItem(498);
                    mViewPager.setScrollble(false);
                }
            } else {
                // Refresh path: only the total balance is updated from the new record. The
                // calendar and texts keep the first response's data.
                checkIn_31 = (CheckIn_30) result;
                if (checkIn_31 == null) {
                    return;
                }
                allCoin = checkIn_31.getAllCoin();
                totalCoinTv.setText(allCoin + "");
            }


        } else if ("api/sysconf/1.0/sysconf_checkinRank".equals(api)) {
            CheckinRankPOJO checkinRankPOJO = (CheckinRankPOJO) result;
            if (checkinRankPOJO == null) {
                return;
            }
            data = checkinRankPOJO.getCheckinRankMap().getData();
            // Shows at most five entries: a is the smaller of the list size and 5.
            int a = data.size();
            if (data.size() >= 5) {
                a = 5;
            }
            for (int i = 0; i < a; i++) {
                // These view fields are reassigned on each pass, so afterwards they refer only to
                // the last row added.
                View view = LayoutInflater.from(this).inflate(R.layout.coin_rank_layout, null);
                ivRank = (ImageView) view.findViewById(R.id.iv_1);
                tvRank = (TextView) view.findViewById(R.id.tv_name_1);
                tvCoinRank = (TextView) view.findViewById(R.id.tv_sugar_1);
                ivRankImg = (ImageView) view.findViewById(R.id.coin_rank_img);
                String url = data.get(i).getUrl();
                // Relative image paths are joined to a fixed static-image host. An empty path
                // shows the default avatar.
                if (!TextUtils.isEmpty(url)) {
                    OpenActionUtil.loadImage(this,
                            "http://static-image.health-app.example" + url, ivRank, R.drawable.qiandaotouxiang);
                } else {
                    ivRank.setImageResource(R.drawable.qiandaotouxiang);
                }
                tvRank.setText(data.get(i).getName());
                tvCoinRank.setText(data.get(i).getNumber() + "");
                // Ranks 0 to 4 each get their own medal image, matching the five-row cap.
                switch (i) {
                    case 0:
                        ivRankImg.setImageResource(R.drawable.top1);
                        break;
                    case 1:
                        ivRankImg.setImageResource(R.drawable.top2);
                        break;
                    case 2:
                        ivRankImg.setImageResource(R.drawable.top3);
                        break;
                    case 3:
                        ivRankImg.setImageResource(R.drawable.top4);
                        break;
                    case 4:
                        ivRankImg.setImageResource(R.drawable.top5);
                        break;
                }
                mCoinRankLayout.addView(view);
            }
        } else if (api.equals("api/mall/1.0/mall_item_points")) {
            // Hidden before the null checks, so the loading dialog also closes when the gift list
            // is missing.
            hideLoadDialog();
            if (result == null) {
                return;
            }
            MallGiftPointResult mallResult = (MallGiftPointResult) result;
            gifts = mallResult.getData();
            if (gifts == null) {
                return;
            }
            for (int j = 0; j < gifts.size(); j++) {
                // Adds at most the first two gifts.
                if (j == 2) {
                    break;
                }
                updateGiftView(gifts.get(j));
            }
            final NewSignInActivity activity = this;

            // count2 ensures only one "more" link exists, even if gift responses arrive more than
            // once.
            if (count2 < 1) {
                View view1 = LayoutInflater.from(context).inflate(R.layout.order_more_layout, null);
                view1.findViewById(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, GiftExchangeActivity.class);
                        // The gift screen is opened for a result with request code 100, and
                        // receives the balance shown on this screen at the moment of the tap.
                        intent.putExtra("balance", allCoin);
                        startActivityForResult(intent, 100);
                    }
                });
                mOrderListLayout.addView(view1, count);
                count2++;
            }
        }

    }
}
