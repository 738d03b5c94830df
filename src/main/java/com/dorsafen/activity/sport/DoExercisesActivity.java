/*
 * Shows a sports record screen: a header banner, per-day summary stats, that day's finished sports
 * and today's tasks in one RecyclerView, with arrows to move between loaded days. onCreate sends
 * four requests through one weakly held listener, which branches on urlPath. Stats responses give
 * each new date a page index in timeMap and store the stats in StatListMap; list responses fill
 * listEntityMap. pageIndex selects a key in timeMap: the left arrow moves to higher indexes and,
 * on the last loaded page, requests seven more days. nowDisPlayMillisecond holds the shown day for
 * ChoiceSportActivity and EditSportDialog, and an EditEvent reloads data from the edited day.
 */
package com.dorsafen.activity.sport;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welletix.action.OpenActionUtil;
import com.welletix.activity.base.PTTopActivity;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.SpUtil;
import com.welletix.jkysbase.TimeUtil;
import com.welletix.jkysbase.ViewUtil;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyslog.LogController;
import com.welletix.medical_service.R;
import com.dorsafen.adapter.DoExercisesRecycleAdapter;
import com.dorsafen.event.IndexTipCompleteEvent;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.result.FinishSportList;
import com.dorsafen.result.ServiceHeadData;
import com.dorsafen.result.SportTask;
import com.dorsafen.result.SportsFinishStatData;
import com.dorsafen.result.StatListEntity;
import com.dorsafen.tool.IndexTipDialog;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DoExercisesActivity extends PTTopActivity
        implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener, DoExercisesRecycleAdapter.RecycleItemClick {
    /**
     * Divisor for the app bar offset: an offset of -96 gives a title alpha of 0.5, and -192 gives
     * 1.0.
     */
    private int MaxScrollOffset = 192;
    private TextView title_exercises;
    private ImageView left_iv;
    private ImageView right_iv;
    private ImageView banner_iv;
    private TextView title_appbar;
    private TextView subtitle_appbar;
    private TextView data_sport_tv;
    private ImageView detailiv;
    private ImageView backiv;
    private DoExercisesRecycleAdapter adapter;
    /**
     * Rows shown for the current day. The adapter holds this list, so it is only cleared and
     * refilled, never reassigned.
     */
    private List<FinishSportList.ListEntity.SportListEntity> sportList;
    private List<SportTask.SportsTasksEntity> sportTaskList;
    /**
     * Key into timeMap for the day on screen; 0 is the right-hand end.
     */
    private int pageIndex = 0;
    private SimpleDateFormat simpleDateFormat;
    /**
     * Day in milliseconds mapped to that day's stats; a repeated date overwrites the older entry.
     */
    private LinkedHashMap<Long, StatListEntity> StatListMap;
    private LinkedHashMap<Long, FinishSportList.ListEntity> listEntityMap;
    /**
     * Page index mapped to day in milliseconds. Each new date is put at key size(), so the keys
     * stay 0..size-1 in arrival order.
     */
    private LinkedHashMap<Integer, Long> timeMap;
    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms; the int product fits without overflow.
     */
    private long oneDayMillisecond = 1000 * 60 * 60 * 24;
    /**
     * setDateToTextView shows the "today" text only when its input equals this string exactly.
     */
    private String todayDateStr;
    private long nowDisPlayMillisecond;
    private IndexTipDialog indexTipDialog;
    private String tipsUrl = "http://static.health-app.example/htmls/1470388809274yundongtieshi.html?inApp=true";

    /**
     * Used by the stats handler to decide whether a date needs a new page index.
     */
    private boolean containsStaticsDate(long timeMillisecond) {
        return StatListMap.containsKey(timeMillisecond);
    }

    private boolean containsListEntityDate(long timeMillisecond) {
        return listEntityMap.containsKey(timeMillisecond);
    }

    private void initViews() {
        todayDateStr = TimeUtil.forMatDataTime6(new Date());
        sportList = new ArrayList<>();
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        StatListMap = new LinkedHashMap<>();
        listEntityMap = new LinkedHashMap<>();
        timeMap = new LinkedHashMap<>();
        sportTaskList = new ArrayList<>();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setSubtitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's own navigation icon is removed; backiv, which onOffsetChanged recolours,
        // serves as the back button.
        toolbar.setNavigationIcon(null);
        title_exercises = (TextView) findViewById(R.id.title_exercises);
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbarlayout_exercises);
        left_iv = (ImageView) findViewById(R.id.left_iv);
        right_iv = (ImageView) findViewById(R.id.right_iv);
        banner_iv = (ImageView) findViewById(R.id.banner_iv);
        title_appbar = (TextView) findViewById(R.id.title_appbar);
        subtitle_appbar = (TextView) findViewById(R.id.subtitle_appbar);
        data_sport_tv = (TextView) findViewById(R.id.data_sport_tv);
        detailiv = (ImageView) findViewById(R.id.detailiv);
        backiv = (ImageView) findViewById(R.id.backiv);
        TextView add_sport_tv = (TextView) findViewById(R.id.add_sport_tv);



        RecyclerView exercises_rv = (RecyclerView) findViewById(R.id.exercises_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        exercises_rv.setLayoutManager(linearLayoutManager);
        // The adapter shares sportList and sportTaskList with the activity, so after refilling
        // them notifyDataSetChanged is enough to update the view.
        adapter = new DoExercisesRecycleAdapter(this, sportList, sportTaskList, this);
        exercises_rv.setAdapter(adapter);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Gives the date label an initial value before any response arrives.
        setDateToTextView(format.format(new Date()));

        appBarLayout.addOnOffsetChangedListener(this);
        left_iv.setOnClickListener(this);
        right_iv.setOnClickListener(this);
        add_sport_tv.setOnClickListener(this);
        detailiv.setOnClickListener(this);
        backiv.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_do_exercises);
        initViews();
        MedicalListenerImpl medicalListener = new MedicalListenerImpl(this);
        // The four responses may arrive in any order. The list and stats handlers each read
        // timeMap, so whichever arrives last sets the final view.
        MedicalApiManager.getInstance().getServiceHeadInfo(medicalListener, "SPORTS");
        // Both finish-sport requests take the same arguments, so stats and lists cover the same
        // days.
        MedicalApiManager.getInstance().getFinishSport(medicalListener, 0, 1);
        MedicalApiManager.getInstance().getFinishSportList(medicalListener, 0, 1);
        MedicalApiManager.getInstance().getTodaySportTask(medicalListener);
        showLoadDialog();
        EventBus.getDefault().register(this);
        SpUtil.inputSP(BaseCommonUtil.context, "page-medical-sports", Boolean.valueOf(true));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EditEvent event) {
        MedicalListenerImpl medicalListener = new MedicalListenerImpl(this);
        // The edited day plus one day is passed as the start. For example, an event date of 0
        // requests from 86,400,000.
        MedicalApiManager.getInstance().getFinishSportList(medicalListener, event.getDate() + oneDayMillisecond, 1);
        MedicalApiManager.getInstance().getFinishSport(medicalListener, event.getDate() + oneDayMillisecond, 1);
        MedicalApiManager.getInstance().getTodaySportTask(medicalListener);
        showLoadDialog();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // Example: an offset of -96 gives 96 / 192 = 0.5. Past 0.3, which is about 58 px, the dark
        // back and tips icons replace the light ones.
        float offsetAlpha = (float) (Math.abs(i) * 1.0 / MaxScrollOffset);
        title_exercises.setAlpha(offsetAlpha);

        if (offsetAlpha > 0.3) {
            backiv.setImageResource(R.drawable.back_icon);
            detailiv.setImageResource(R.drawable.exercises_btn_tips_black);
        } else {
            backiv.setImageResource(R.drawable.common_navigation_btn_back_nor);
            detailiv.setImageResource(R.drawable.exercises_btn_tips);
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.detailiv) {
            try {
                // The target class is looked up by name at runtime. If it is missing, the
                // exception is printed, nothing opens, and the log event is still recorded.
                Intent intent = new Intent(this, Class.forName("com.welletix.area_patient.area_home.BannerActivity"));
                intent.putExtra("pageToUrl", tipsUrl);
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            LogController.insertLog("event-sports-tips-button");
        } else if (id == R.id.backiv) {
            finish();
        } else if (id == R.id.left_iv) {
            // On the last page loaded in listEntityMap, the index is not advanced. Instead seven
            // more days are requested from that page's date, and the list handler moves pageIndex
            // on when they arrive.
            if ((pageIndex + 1) == listEntityMap.size()) {
                if (timeMap.get(pageIndex) == null) {
                    return;
                }
                showLoadDialog();
                MedicalListenerImpl medicalListener = new MedicalListenerImpl(this);
                MedicalApiManager.getInstance().getFinishSport(medicalListener, timeMap.get(pageIndex), 7);
                MedicalApiManager.getInstance().getFinishSportList(medicalListener, timeMap.get(pageIndex), 7);
                return;
            }
            pageIndex++;
            // Caps pageIndex at timeMap.size(), a key that has no entry, so the null check below
            // returns.
            if (pageIndex >= timeMap.size()) {
                pageIndex = timeMap.size();
            }
            setArrowVisible();

            // Null when no stats response has yet given this index a date.
            if (timeMap.get(pageIndex) == null) {
                return;
            }
            setUiByTimillisecond(timeMap.get(pageIndex));
            setStaticUi(timeMap.get(pageIndex));
            nowDisPlayMillisecond = timeMap.get(pageIndex);
        } else if (id == R.id.right_iv) {
            // Index 0 is already the right-hand end, so there is nothing to move to.
            if (pageIndex == 0) {
                return;
            }
            pageIndex--;
            if (pageIndex < 0) {
                pageIndex = 0;
            }
            setArrowVisible();

            if (timeMap.get(pageIndex) == null) {
                return;
            }
            setUiByTimillisecond(timeMap.get(pageIndex));
            setStaticUi(timeMap.get(pageIndex));
            nowDisPlayMillisecond = timeMap.get(pageIndex);
        } else if (id == R.id.add_sport_tv) {
            Intent intent = new Intent(this, ChoiceSportActivity.class);
            // Sends the day currently shown, so the chooser records against that day.
            intent.putExtra("date", nowDisPlayMillisecond);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogController.insertLog("page-medical-sports");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Only the right arrow changes: it is dimmed at index 0 or when just one date is loaded, and
     * fully opaque otherwise. The left arrow is never dimmed here.
     */
    private void setArrowVisible() {
        int size = timeMap.size();
        if (pageIndex == 0 || size == 1) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                right_iv.setAlpha(125);
            } else {
                right_iv.setImageAlpha(125);
            }
        } else {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                right_iv.setAlpha(255);
            } else {
                right_iv.setImageAlpha(255);
            }
        }
    }

    private void setDateToTextView(String dateStr) {
        if (todayDateStr.equals(dateStr)) {
            data_sport_tv.setText("今天");
        } else {
            data_sport_tv.setText(dateStr);
        }
    }

    private void setHeadData(ServiceHeadData serviceHeadData) {
        // Uses the same pattern as the tab icons: the relative path goes on the static host, with
        // an avatar drawable as the fallback.
        String imageUrl = serviceHeadData.getImageUrl();
        if (!TextUtils.isEmpty(imageUrl)) {
            OpenActionUtil.loadImage(this, "http://static.health-app.example" + imageUrl, banner_iv, R.drawable.social_new_avatar);
        } else {
            banner_iv.setImageResource(R.drawable.social_new_avatar);
        }
        title_appbar.setText(serviceHeadData.getTitle());
        subtitle_appbar.setText(serviceHeadData.getSynopsis());
    }

    private void setRecycleHeadData(StatListEntity statListEntity) {
        adapter.setHeadData(statListEntity);
        adapter.notifyDataSetChanged();
        // The date label follows the stats query date, so it can change even when no list entry
        // exists for that day.
        setDateToTextView(TimeUtil.forMatDataTime5(statListEntity.getQueryDate()));
    }

    private void setUiByTimillisecond(long Timillisecond) {
        // Does nothing for a day missing from listEntityMap, so the previous rows stay on screen.
        if (listEntityMap.containsKey(Timillisecond)) {
            FinishSportList.ListEntity listEntity = listEntityMap.get(Timillisecond);
            String queryDateStr = TimeUtil.forMatDataTime5(listEntity.getQueryDate());
            sportList.clear();
            sportList.addAll(listEntity.getSportList());
            setDateToTextView(queryDateStr);
            // The adapter's today flag comes from comparing the formatted query date with
            // todayDateStr.
            if (todayDateStr.equals(queryDateStr)) {
                adapter.setIsToday(true);
            } else {
                adapter.setIsToday(false);
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void setStaticUi(long Timillisecond) {
        if (StatListMap.containsKey(Timillisecond)) {
            StatListEntity statListEntity = StatListMap.get(Timillisecond);
            setRecycleHeadData(statListEntity);
        }
    }

    private void setTodayTask(List<SportTask.SportsTasksEntity> list) {
        sportTaskList.clear();
        sportTaskList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClickRecycleView(int position) {
        // singleClick returns false for a repeated tap and drops it, so one tap opens one dialog.
        if (!ViewUtil.singleClick()) return;
        FinishSportList.ListEntity.SportListEntity sportListEntity = sportList.get(position);
        // A finished entry opens the dialog with mode 2 and its record id, while onClickTodayTask
        // uses mode 3 and passes sportId in both places.
        EditSportDialog editSportDialog = new EditSportDialog(this, sportListEntity.getSportId(), 2, nowDisPlayMillisecond);
        editSportDialog.setRecordParam(sportListEntity.getId(), sportListEntity.getUserSportSeconds(), sportListEntity.getCalorieBurn());
        editSportDialog.show();
    }

    @Override
    public void onClickTodayTask(int sportId, int userSportSeconds, int calorieBurn) {
        if (!ViewUtil.singleClick()) return;
        EditSportDialog editSportDialog = new EditSportDialog(this, sportId, 3, nowDisPlayMillisecond);
        editSportDialog.setRecordParam(sportId, userSportSeconds, calorieBurn);
        editSportDialog.show();
    }

    /**
     * Shared by all requests from this activity. It is static with a WeakReference, so a pending
     * request does not keep the activity alive.
     */
    static class MedicalListenerImpl implements GWResponseListener {

        private WeakReference<DoExercisesActivity> activityWR;

        public MedicalListenerImpl(DoExercisesActivity activity) {
            activityWR = new WeakReference<>(activity);
        }

        @Override
        public void errorResult(Serializable iSerialiable, String urlPath, int reqid, int code) {
            if (activityWR == null || activityWR.get() == null) {
                return;
            }
            activityWR.get().hideLoadDialog();
        }

        @Override
        public void successResult(Serializable iSerialiable, String urlPath, int reqId, int code) {
            if (activityWR == null || activityWR.get() == null) {
                return;
            }
            DoExercisesActivity activity = activityWR.get();
            activity.hideLoadDialog();
            if (urlPath.equals("api/servicePack/1.0/md_servicePacks_head")) {
                // instanceof is false both for null and for any other type, so such responses are
                // ignored.
                if (!(iSerialiable instanceof ServiceHeadData)) {
                    return;
                }
                ServiceHeadData serviceHeadData = (ServiceHeadData) iSerialiable;
                if (serviceHeadData == null) {
                    return;
                }
                activity.setHeadData(serviceHeadData);

            } else if (urlPath.equals("api/sport/1.0/md_sports_finishStat")) {
                SportsFinishStatData finishStatData = (SportsFinishStatData) iSerialiable;
                if (finishStatData == null) {
                    return;
                }
                List<StatListEntity> statList = finishStatData.getStatList();
                if (statList == null || statList.size() == 0) {
                    return;
                }
                // Example: with timeMap {0: d0} and a response of [d0, d1, d2], d0 keeps index 0
                // and only its stats are replaced, d1 gets 1 and d2 gets 2.
                for (StatListEntity statListEntity : statList) {
                    if (!activity.containsStaticsDate(statListEntity.getQueryDate())) {
                        int size = activity.timeMap.size();
                        activity.timeMap.put(size, statListEntity.getQueryDate());
                    }
                    activity.StatListMap.put(statListEntity.getQueryDate(), statListEntity);
                }
                // The current page is shown only after its index has a date.
                if (activity.timeMap.get(activity.pageIndex) == null) {
                    return;
                }
                activity.setStaticUi(activity.timeMap.get(activity.pageIndex));
                activity.nowDisPlayMillisecond = activity.timeMap.get(activity.pageIndex);

            } else if (urlPath.equals(" api/sport/1.0/md_sports_task")) {
                SportTask sportTask = (SportTask) iSerialiable;
                if (sportTask == null) {
                    return;
                }
                List<SportTask.SportsTasksEntity> sportsTasks = sportTask.getSportsTasks();
                if (sportsTasks == null) {
                    return;
                }
                activity.setTodayTask(sportsTasks);
            } else if (urlPath.equals("api/sport/1.0/md_sports_finishList")) {
                FinishSportList finishSportList = (FinishSportList) iSerialiable;
                if (finishSportList == null) {
                    return;
                }
                boolean isExist = false;
                // The alert dialog appears once per user: after it is shown, a preference keyed by
                // uid is set to 1, and the check requires 0.
                if (finishSportList.getAlert() != null && SpUtil.getSP(BaseCommonUtil.context, BaseCommonUtil.getUid() + "sportalert", 0) == 0) {
                    FinishSportList.SportAlert sportAlert = finishSportList.getAlert();
                    activity.indexTipDialog = new IndexTipDialog(activity);
                    IndexTipCompleteEvent completeEvent
                            = new IndexTipCompleteEvent("sport", sportAlert.getTitle(), sportAlert.getMemo());
                    activity.indexTipDialog.show(completeEvent);
                    SpUtil.inputSP(BaseCommonUtil.context, BaseCommonUtil.getUid() + "sportalert", 1);
                }
                ArrayList<FinishSportList.ListEntity> listEntities = (ArrayList<FinishSportList.ListEntity>) finishSportList.getList();
                if (listEntities == null || listEntities.size() == 0) {
                    return;
                }
                // isExist becomes true if any returned date was already loaded.
                for (FinishSportList.ListEntity listEntity : listEntities) {
                    if (activity.containsListEntityDate(listEntity.getQueryDate())) {
                        isExist = true;
                    }
                    activity.listEntityMap.put(listEntity.getQueryDate(), listEntity);
                }

                // Example: a seven-day reply with no date seen before moves pageIndex from 2 to 3.
                // A reply with a single day, or with one already-loaded date, leaves it as it is.
                if (!isExist && listEntities.size() > 1) {
                    activity.pageIndex++;
                }
                // If stats have not yet given the current index a date, the first returned day is
                // shown directly and nowDisPlayMillisecond follows it.
                if (activity.timeMap.get(activity.pageIndex) == null) {
                    FinishSportList.ListEntity listEntity = listEntities.get(0);
                    activity.setUiByTimillisecond(listEntity.getQueryDate());
                    activity.setStaticUi(listEntity.getQueryDate());
                    activity.nowDisPlayMillisecond = listEntity.getQueryDate();

                    activity.setArrowVisible();
                    return;
                }
                activity.setUiByTimillisecond(activity.timeMap.get(activity.pageIndex));
                activity.setStaticUi(activity.timeMap.get(activity.pageIndex));
                activity.nowDisPlayMillisecond = activity.timeMap.get(activity.pageIndex);
                activity.setArrowVisible();
            }
        }
    }

}
