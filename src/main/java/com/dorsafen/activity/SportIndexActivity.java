/*
 * Shows a sports service page with a header built from the service-head response and one
 * SportsRecordsFragment. That fragment lists either one day's sport records or the catalogue of
 * sport cells to choose from. onCreate sends the sport-index and head requests. The sport-index
 * response stores the catalogue, asks for history with -1 and resubmits sportings saved in
 * SportingSaveCache, whose entries are deleted as each firstSubmit response arrives. History
 * responses fill sportsByDate and dateList, and showDate renders the selected day, fetching
 * history for any day not yet stored.
 */
package com.dorsafen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.welletix.adapter.TabPagerAdapter;
import com.welletix.tools.ClickUtils;
import com.welletix.tools.PreferenceUtils;
import com.dorsafen.cache.SportingSaveCache;
import com.dorsafen.fragment.SportsRecordsFragment;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.manager.MedicalVolleyListener;
import com.dorsafen.result.ServicePackageHeadData;
import com.dorsafen.result.SportBaseData;
import com.dorsafen.result.SportFSubmitAnswerData;
import com.dorsafen.result.SportHistoryData;
import com.dorsafen.result.SportcellData;
import com.dorsafen.result.SportingSaveData;
import com.dorsafen.view.ScrollAlphaListener;
import com.dorsafen.view.StickyNavlayoutForToolbar;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.util.ImageManager;
import com.ixrelor.util.LogUtil;
import com.ixrelor.util.MIUIUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own network listener (successResult and errorResult) and as the scroll listener of
 * the sticky layout, which reports an alpha through onAlphaChanged after initViews registers it.
 */
public class SportIndexActivity extends BaseActivity implements MedicalVolleyListener, ScrollAlphaListener {

    //header view
    private TextView titleText;
    private TextView statsText;
    private TextView synopsisText;
    private ImageView coverImage;
    private ImageView reportButton;
    private TextView toolbarTitle;
    private View overlayView;

    //sticky layout
    private StickyNavlayoutForToolbar stickyNavLayout;

    //headerview
    private LinearLayout statsLayout;
    //bottom bar
    private RelativeLayout bottomBarLayout;
    /**
     * Shown only in page mode 1; tapping it switches to mode 2 and the choose list.
     */
    private TextView chooseButton;
    /**
     * Bound to left_imgview; a click on it moves dateIndex forward through dateList.
     */
    private View nextDayButton;
    /**
     * Bound to right_imgview; a click on it moves dateIndex back toward dateList index 0.
     */
    private View prevDayButton;
    /**
     * Shows the selected day as yyyy-MM-dd, or a fixed label when that day equals earliestDate.
     */
    TextView dateText;
    //viewpager
    private ViewPager viewPager;

    //fragments
    SportsRecordsFragment recordsFragment;
    TabPagerAdapter pagerAdapter;

    /**
     * Shown only in page mode 0, the choose state for an empty earliestDate day.
     */
    private LinearLayout historyLayout;

    //data
    HashMap<Long, List<SportBaseData>> sportsByDate;
    /**
     * Stays 0 until the first history response sets it to the date of that response's last entry;
     * showDate compares against it to pick the label and the choose mode.
     */
    private long earliestDate = 0;
    /**
     * 0 means no day has been rendered yet; successResult uses this to tell the first history
     * response from later ones.
     */
    private long selectedDate = 0;
    /**
     * Position of the shown day in dateList; -1 until the first history response sets it to 0.
     */
    private int dateIndex = -1;
    /**
     * Created in initViews and reused by showDate and the broadcast receiver.
     */
    SimpleDateFormat dateFormat;
    private ArrayList<SportcellData> sportCells;
    private String remark;
    /**
     * Not read or written anywhere in this class.
     */
    private int pageState = 3;
    /**
     * Makes the "page-medical-sports" log entry happen once per activity instance, whichever
     * branch of showDate hits it first.
     */
    private boolean sportsPageLogged = false;
    /**
     * Limits the choose-page log from showDate to one entry; the choose button in onClick logs on
     * every tap regardless.
     */
    private boolean chooseLogged = false;

    /**
     * Must run before any response arrives, since showDate, bindHeadData and the receiver all use
     * the views and recordsFragment set here.
     */
    private void initViews() {
        // The base layout's toolbar is hidden here; the sticky layout supplies its own title bar.
        this.findViewById(R.id.toolbar).setVisibility(View.GONE);
        titleText = (TextView) findViewById(R.id.title_text);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        synopsisText = (TextView) findViewById(R.id.synopsis_text);
        coverImage = (ImageView) findViewById(R.id.cover_image);

        reportButton = (ImageView) findViewById(R.id.report_button);
        reportButton.setOnClickListener(this);

        statsText = (TextView) findViewById(R.id.stats_text);
        overlayView = findViewById(R.id.shadow_view);

        viewPager = (ViewPager) findViewById(R.id.health_viewPager);

        recordsFragment = new SportsRecordsFragment();
        stickyNavLayout = (StickyNavlayoutForToolbar) findViewById(R.id.sticky_layout);
        // The sticky layout gets a taller toolbar height on MIUI V6, where onResume also shows
        // extra title views.
        if (!MIUIUtil.isMIUIV6()) {
            stickyNavLayout.setToolBarHeight(50);
        } else {
            stickyNavLayout.setToolBarHeight(70);
        }
        stickyNavLayout.setStickTopListener(this);

        statsLayout = (LinearLayout) findViewById(R.id.stats_layout);
        historyLayout = (LinearLayout) findViewById(R.id.history_layout);
        bottomBarLayout = (RelativeLayout) findViewById(R.id.bottombar_layout);


        dateText = (TextView) findViewById(R.id.title_textview);
        chooseButton = (TextView) findViewById(R.id.right_textview);

        // The names are crossed with the ids: left_imgview becomes nextDayButton and right_imgview
        // becomes prevDayButton, and onClick switches on the ids, not on these fields.
        nextDayButton = findViewById(R.id.left_imgview);
        prevDayButton = findViewById(R.id.right_imgview);
        chooseButton.setOnClickListener(this);
        nextDayButton.setOnClickListener(this);
        prevDayButton.setOnClickListener(this);

        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Shows the device date until the first history response calls showDate.
        dateText.setText(dateFormat.format(new Date()));

        findViewById(R.id.cancel_imgview).setOnClickListener(this);

        // dateIndex is still -1 and earliestDate 0 here, so the right arrow is hidden and the left
        // arrow keeps its layout visibility.
        updateNavButtons();


        // The pager holds only recordsFragment; every list change goes through that one fragment.
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(recordsFragment);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), viewPager, fragments);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Mode 0 shows the history layout and bottom bar without the choose button. Mode 1 shows the
     * bottom bar with the choose button. Any other value, such as 2 from the choose button, shows
     * the stats header and hides the bottom bar.
     */
    private void setPageMode(int mode) {
        if (mode == 0) {
            statsLayout.setVisibility(View.GONE);
            historyLayout.setVisibility(View.VISIBLE);
            bottomBarLayout.setVisibility(View.VISIBLE);
            chooseButton.setVisibility(View.GONE);
        } else if (mode == 1) {
            statsLayout.setVisibility(View.GONE);
            historyLayout.setVisibility(View.GONE);
            bottomBarLayout.setVisibility(View.VISIBLE);
            chooseButton.setVisibility(View.VISIBLE);
        } else {
            statsLayout.setVisibility(View.VISIBLE);
            historyLayout.setVisibility(View.GONE);
            bottomBarLayout.setVisibility(View.GONE);
            chooseButton.setVisibility(View.GONE);
        }
    }

    /**
     * Renders the day whose key in sportsByDate is date. A stored empty list on earliestDate means
     * choose mode with the whole catalogue. An empty list on another day shows a no-records
     * remark, and a non-empty list shows the records. Any day not yet stored triggers a history
     * request instead.
     */
    private void showDate(Long date) {
        String dateStr = dateFormat.format(new Date(date));
        // date is a boxed Long and earliestDate a long, so this compares values after unboxing,
        // not references.
        if (date != earliestDate) {
            dateText.setText(dateStr);
        } else {
            dateText.setText("今天");

        }
        updateNavButtons();
        if (sportsByDate.containsKey(date)) {
            // An empty earliestDate day offers the sport catalogue instead of an empty list;
            // sportCells is copied into a new list typed as SportBaseData.
            if (sportsByDate.get(date).size() == 0 && date == earliestDate) {
                ArrayList<SportBaseData> allSports = new ArrayList<SportBaseData>();
                allSports.addAll(sportCells);
                recordsFragment.setSports(allSports);
                if (!chooseLogged) {
                    chooseLogged = true;
                    LogUtil.addLog(this, "page-medical-sports-choose");
                }
                recordsFragment.setChooseMode(true);
                setPageMode(0);
                recordsFragment.setRemark(remark);
            } else if (sportsByDate.get(date).size() == 0) {
                setPageMode(1);
                recordsFragment.setSports(sportsByDate.get(date));
                recordsFragment.setChooseMode(false);
                recordsFragment.setRemark("今天无运动记录");

                if (!sportsPageLogged) {
                    sportsPageLogged = true;
                    LogUtil.addLog(this, "page-medical-sports");
                }

            } else {
                recordsFragment.setChooseMode(false);
                recordsFragment.setSports(sportsByDate.get(date));
                setPageMode(1);
                recordsFragment.setRemark("");

                if (!sportsPageLogged) {
                    sportsPageLogged = true;
                    LogUtil.addLog(this, "page-medical-sports");
                }
            }
            // selectedDate changes only for days already in the map; for a missing day it changes
            // when the history response arrives.
            selectedDate = date;
        } else {

            // Asks for history with the day after the missing date (86400000 ms is 24 hours).
            // successResult then takes the response's last entry as selectedDate and advances
            // dateIndex. The load dialog stays until that response or errorResult.
            MedicalApiManager.getHistorySportList(this, date + 86400000);
            showLoadDialog();
        }

    }

    /**
     * Counts below 10000 are printed as is. Larger ones are divided by 10000 and printed with one
     * decimal and the 万 suffix, for example 12345 → 1.2345 → "1.2万". String.format uses the
     * default locale for the decimal mark.
     */
    private String formatCount(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        } else {
            return String.format("%.1f", count / 10000.0) + "万";
        }
    }

    /**
     * The right button is hidden at index 0 or below. The left button is hidden at index 365, and only once
     * earliestDate has been set by a history response.
     */
    private void updateNavButtons() {
        // At index 0 there is no earlier dateList entry to step back to, since the right arrow
        // decrements dateIndex.
        if (dateIndex <= 0) {
            prevDayButton.setVisibility(View.GONE);
        } else {
            prevDayButton.setVisibility(View.VISIBLE);
        }
        if (earliestDate > 0) {
            if (dateIndex == 365) {
                nextDayButton.setVisibility(View.GONE);
            } else {
                nextDayButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onAlphaChanged(double alpha) {
        overlayView.setAlpha((float) alpha);
    }

    /**
     * Both the header title and the collapsed toolbar title get the same text. The remark is kept
     * in a field so that later choose views in showDate and onClick can reuse it.
     */
    public void bindHeadData(ServicePackageHeadData headData) {
        titleText.setText(headData.getTitle());
        toolbarTitle.setText(headData.getTitle());
        synopsisText.setText(headData.getSynopsis());
        statsText.setText("人气 " + formatCount(headData.getPopularityCount()) + "  参与运动 " + formatCount(headData.getUsedCount()) + "人");
        // The image path from the response is appended to a fixed host; the placeholder drawable
        // is used until the image loads.
        ImageManager.loadImageByDefaultImage("http://static.sportapp.example" + headData.getImageUrl(), this, coverImage, R.drawable.hy_img_place_sports);
        if (recordsFragment != null) {
            recordsFragment.setRemark(headData.getRemark());
        }
        remark = headData.getRemark();
        // The report button shows whenever hasReport contains "YES" anywhere in the string, not
        // only on an exact match.
        if (headData.getHasReport().contains("YES")) {
            reportButton.setVisibility(View.VISIBLE);
        } else {
            reportButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.sports_index_layout);
        initViews();

        showLoadDialog();
        // The date containers are created after initViews, which is fine because initViews reads
        // neither of them.
        dateList = new ArrayList<Long>();
        sportsByDate = new HashMap<Long, List<SportBaseData>>();

        sportCells = new ArrayList<SportcellData>();

        showLoadDialog();
        // The history request is not sent here; it waits for the sport-index response, so
        // sportCells is filled before showDate can need it for the choose view.
        MedicalApiManager.getSportList(this, -1);
        MedicalApiManager.getServiceHeadInfo(this, "SPORTS");


        //广播与后台通信
        IntentFilter filter = new IntentFilter();
        filter.addAction("timeintentaction");
        // Paired with unregisterReceiver in onDestroy; the receiver is a field initialized with
        // the instance, so it is never null there.
        registerReceiver(timeReceiver, filter);

        PreferenceUtils.putValue(this, "page-medical-sports", true);

    }

    @Override
    protected void onDestroy() {
        if (timeReceiver != null) {
            unregisterReceiver(timeReceiver);
        }
        super.onDestroy();
    }

    private ArrayList<Long> dateList;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the base title bar stays hidden even if something else shows it
        // while paused.
        findViewById(R.id.title_layout).setVisibility(View.GONE);
        if (MIUIUtil.isMIUIV6()) {
            findViewById(R.id.return_imgview).setVisibility(View.VISIBLE);
            findViewById(R.id.extra_image).setVisibility(View.VISIBLE);
            findViewById(R.id.extra_textview).setVisibility(View.VISIBLE);
        }
    }

    //bind data according the response (json)
    @Override
    public void successResult(String result, String url) {
        // Responses are routed by exact URL string; a URL that matches none of these branches is
        // ignored.
        if (url.equals("http://api.sportapp.example/medical/sports/historyRecord")) {
            ArrayList<SportHistoryData> dataList = GSON.fromJson(result, new TypeToken<ArrayList<SportHistoryData>>() {
            }.getType());
            // earliestDate and dateIndex are set only by the first history response, when the map
            // is still empty; later pages keep them.
            if (sportsByDate.keySet().size() == 0) {
                earliestDate = dataList.get(dataList.size() - 1).getDate();
                dateIndex = 0;
            }
            for (int i = 0; i < dataList.size(); i++) {
                ArrayList<SportBaseData> sportInHistory = new ArrayList<SportBaseData>();
                for (int j = 0; j < dataList.get(i).getHistorys().size(); j++) {
                    sportInHistory.add(dataList.get(i).getHistorys().get(j));
                }
                sportsByDate.put(dataList.get(i).getDate(), sportInHistory);
                // Dates are appended from the last entry backward, so dates [A, B, C] add C, B, A,
                // and dateList[0] is the first response's last date, equal to earliestDate. Dates
                // already present are skipped, though their map entries are still overwritten.
                if (!dateList.contains(dataList.get(dataList.size() - 1 - i).getDate())) {
                    dateList.add(dataList.get(dataList.size() - 1 - i).getDate());
                }
            }
            // On the first response selectedDate becomes earliestDate with index 0. Later
            // responses come from a request for a day after a missing date, so the last entry
            // becomes selected and dateIndex moves one step on; a reload landing back on
            // earliestDate resets the index to 0.
            if (selectedDate == 0) {
                selectedDate = earliestDate;
            } else {
                selectedDate = dataList.get(dataList.size() - 1).getDate();
                dateIndex += 1;
                if (selectedDate == earliestDate) {
                    dateIndex = 0;
                }
            }


            showDate(selectedDate);
            hideLoadDialog();
        } else if (url.equals("http://api.sportapp.example/medical/servicePacks/head")) {
            ServicePackageHeadData headData = GSON.fromJson(result, new TypeToken<ServicePackageHeadData>() {
            }.getType());
            if (headData != null) {
                bindHeadData(headData);
            }
        } else if (url.equals("http://api.sportapp.example/medical/sports/index")) {
            sportCells = GSON.fromJson(result, new TypeToken<ArrayList<SportcellData>>() {
            }.getType());
            // Each saved offline sporting is resubmitted once per sport-index response; the
            // firstSubmit branch below clears each one from the cache by its sport time.
            MedicalApiManager.getHistorySportList(this, -1);
            //offline
            ArrayList<SportingSaveData> list = SportingSaveCache.getInstance(this).getSavedSports();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    MedicalApiManager.firstSubmitSport(this, list.get(i));
                }
            }

        } else if (url.equals("http://api.sportapp.example/medical/sports/firstSubmit")) {
            SportFSubmitAnswerData answer = GSON.fromJson(result, new TypeToken<SportFSubmitAnswerData>() {
            }.getType());
            SportingSaveCache.getInstance(this).deleteBySportTime(answer.getSportTime());
        }

    }

    @Override
    public void errorResult(String msg, String url) {
        // Only hides the dialog; no retry is made and the current state is left as it is.
        hideLoadDialog();
    }

    //response
    @Override
    public void onClick(View view) {
        // The whole handler runs only when ClickUtils.canClick() returns true, including the
        // base-class onClick.
        if (ClickUtils.canClick()) {
            super.onClick(view);
            switch (view.getId()) {
                case R.id.report_button:
                    startActivity(new Intent(this, ReportEntranceActivity.class));
                    break;
                case R.id.left_imgview:
                    // At the end of dateList the day before the current entry is requested, since
                    // showDate fetches days missing from the map. Otherwise the already-known next
                    // entry is shown.
                    if ((dateList.size() - 1) == dateIndex) {
                        showDate(dateList.get(dateIndex) - 86400000);
                    } else {
                        dateIndex += 1;
                        showDate(dateList.get(dateIndex));
                    }
                    break;
                case R.id.right_imgview:
                    dateIndex -= 1;
                    showDate(dateList.get(dateIndex));
                    break;
                case R.id.right_textview: {
                    // Mode 2 shows the stats header and hides the bottom bar, so the date arrows
                    // go away while choosing.
                    setPageMode(2);
                    if (sportCells != null) {
                        ArrayList<SportBaseData> allSports = new ArrayList<SportBaseData>();
                        allSports.addAll(sportCells);
                        recordsFragment.setSports(allSports);
                        recordsFragment.setChooseMode(true);
                        recordsFragment.setRemark(remark);
                        LogUtil.addLog(this, "page-medical-sports-choose");
                    }
                    break;
                }
                case R.id.cancel_imgview:
                    onBackPressed();
                    break;
            }
        }

    }

    private BroadcastReceiver timeReceiver =

            new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // The timestate extra defaults to 1, which matches none of the branches, so
                    // only the date check at the end runs.
                    if (intent.getAction().equals("timeintentaction")) {
                        if (intent.getIntExtra("timestate", 1) == 0) {

                            ArrayList<SportingSaveData> list = SportingSaveCache.getInstance(getApplicationContext()).getSavedSports();
                            SportcellData data = new SportcellData();
                            if (list != null && list.size() > 0) {

                            }

                        } else if (intent.getIntExtra("timestate", 1) == 3) {
                            // States 3 and 4 both reload history with -1, the same argument used
                            // after the sport-index response.
                            MedicalApiManager.getHistorySportList(SportIndexActivity.this, -1);

                        } else if (intent.getIntExtra("timestate", 1) == 4) {
                            MedicalApiManager.getHistorySportList(SportIndexActivity.this, -1);
                        }
                        // The fragment list is refreshed from the map only while dateText shows
                        // today's date formatted as yyyy-MM-dd; it shows the stored list for
                        // selectedDate before any reload reply arrives.
                        if (dateText.getText().toString().equals(dateFormat.format(new Date()))) {
                            recordsFragment.setSports(sportsByDate.get(selectedDate));
                        }

                    }
                }
            };

    /**
     * Appends to the current catalogue in place; nothing is added while sportCells is null. A
     * later sport-index response replaces the whole list.
     */
    public void addSportCells(ArrayList<SportcellData> sportList) {
        if (sportCells != null) {
            sportCells.addAll(sportList);
        }
    }
}
