/*
 * Shows the sport categories returned by the medical API as ViewPager pages, with a TabLayout
 * strip whose tabs each carry an icon and a name. onCreate starts the request. The static
 * listener, which holds the activity weakly, fills sportTypeList, builds the fragment adapter with
 * the caller's date, links the tabs to the pages and then builds the tab views. imageViewList and
 * textViewList are filled in tab order, so page position x maps to the icon and label at index x;
 * onPageSelected relies on this to dim every tab except the selected one. Any EditEvent posted on
 * the bus closes the screen.
 */
package com.dorsafen.activity.sport;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welletix.action.OpenActionUtil;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.SpUtil;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyslog.LogController;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.medical_service.R;
import com.dorsafen.adapter.ChoiceSportFragmentAdapter;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.result.ChoiceSportData;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ChoiceSportActivity extends BaseSetMainContentViewActivity implements ViewPager.OnPageChangeListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * The adapter holds this same list, so the listener clears and refills it in place rather than
     * replacing it.
     */
    private List<ChoiceSportData.SportTypeListEntity> sportTypeList;
    private ChoiceSportFragmentAdapter adapter;
    /**
     * Parallel to textViewList: index i holds the icon of tab i. setAlphToImageView reads both
     * lists at the same index, so both must stay the same length.
     */
    private List<ImageView> imageViewList = new ArrayList<>();
    private List<TextView> textViewList = new ArrayList<>();
    private LinearLayout containview;
    /**
     * Day value in milliseconds from the caller's "date" extra, 0 when the extra is absent; it is
     * passed on to the fragment adapter.
     */
    private long date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_choice_sport);
        setTitle("选择运动");
        initViews();
        Intent intent = getIntent();
        date = intent.getLongExtra("date", 0);
        MedicalListenerImpl medicalListener = new MedicalListenerImpl(this);
        // The listener holds only a weak reference, so a response that arrives after the activity
        // has been collected is dropped.
        MedicalApiManager.getInstance().choiceSport(medicalListener);
        showLoadDialog();
        // Registration lets EditEvent reach onEventMainThread; onDestroy unregisters it again.
        EventBus.getDefault().register(this);
        SpUtil.inputSP(BaseCommonUtil.context, "page-medical-sports", Boolean.valueOf(true));
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        setAlphToImageView(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private View getTabView(ChoiceSportData.SportTypeListEntity sportTypeListEntity) {
        // containview is given only as the parent for layout params; attachToRoot is false because
        // the view is attached through setCustomView.
        View view = LayoutInflater.from(context).inflate(R.layout.sport_item_tab, containview, false);
        ImageView iv = (ImageView) view.findViewById(R.id.sport_tab_iv);
        TextView tv = (TextView) view.findViewById(R.id.sport_tab_name);
        // Each call appends one entry to both parallel lists, so calls must follow tab order.
        imageViewList.add(iv);
        textViewList.add(tv);
        String imgUrl = sportTypeListEntity.getImgUrl();
        if (!TextUtils.isEmpty(imgUrl)) {
            // The relative path from the server is appended to a fixed static host, and the
            // default drawable serves as the placeholder.
            OpenActionUtil.loadImage(this, "http://static.health-app.example" + imgUrl, iv, R.drawable.app_defalut_new);
        } else {

            iv.setImageResource(R.drawable.app_defalut_new);
        }
        String sportName = sportTypeListEntity.getSportsName();
        tv.setText(sportName);
        return view;
    }

    private void initViews() {
        sportTypeList = new ArrayList<>();
        containview = (LinearLayout) findViewById(R.id.containview);
        viewPager = (ViewPager) findViewById(R.id.mainPager);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager.addOnPageChangeListener(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogController.insertLog("page-medical-sports-choose");
    }

    /**
     * Shows tab posi at full opacity (image alpha 255, text 1) and dims every other tab to 125 and
     * 0.5. On API 15 and below the int setAlpha is used, because setImageAlpha exists only from
     * API 16. If posi is out of range, every tab is dimmed.
     */
    private void setAlphToImageView(int posi){
        for (int x = 0; x < imageViewList.size(); x++) {
            ImageView iv = imageViewList.get(x);
            TextView textView = textViewList.get(x);
            if (x == posi) {

                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    iv.setAlpha(255);
                } else {
                    iv.setImageAlpha(255);
                }
                textView.setAlpha(1);
            } else {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    iv.setAlpha(125);
                } else {
                    iv.setImageAlpha(125);
                }
                textView.setAlpha((float) 0.5);
            }
        }
    }

    private void setUpTabIcons() {
        // Clearing first keeps index i matched to tab i if a second response rebuilds the tabs.
        imageViewList.clear();
        textViewList.clear();
        for (int i = 0; i < sportTypeList.size(); i++) {
            ChoiceSportData.SportTypeListEntity sportTypeListEntity = sportTypeList.get(i);
            // Assumes setupWithViewPager created one tab for each entry in sportTypeList.
            tabLayout.getTabAt(i).setCustomView(getTabView(sportTypeListEntity));
        }
        // ViewPager does not call onPageSelected for its first page, so the first tab is
        // highlighted here.
        setAlphToImageView(0);
    }

    /**
     * Declared static so it holds no implicit reference to the activity; the WeakReference lets
     * the activity be collected while the request is pending.
     */
    static class MedicalListenerImpl implements GWResponseListener {

        private WeakReference<ChoiceSportActivity> activityWR;

        public MedicalListenerImpl(ChoiceSportActivity activity) {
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
            ChoiceSportActivity activity = activityWR.get();
            // A finishing activity gets no UI updates and keeps its load dialog.
            if (activity.isFinishing()) {
                return;
            }
            activity.hideLoadDialog();
            ChoiceSportData choiceportData = (ChoiceSportData) iSerialiable;
            if (choiceportData == null) {
                return;
            }
            List<ChoiceSportData.SportTypeListEntity> sportTypeList = choiceportData.getSportTypeList();
            // A null or empty list leaves the pager with no adapter and no tabs.
            if (sportTypeList == null || sportTypeList.size() == 0) {
                return;
            }
            activity.sportTypeList.clear();
            activity.sportTypeList.addAll(sportTypeList);
            activity.adapter = new ChoiceSportFragmentAdapter(activity.getSupportFragmentManager(), activity.sportTypeList, activity.date);
            activity.viewPager.setAdapter(activity.adapter);
            // setupWithViewPager creates the tabs from the adapter, so it must run before
            // setUpTabIcons calls getTabAt.
            activity.tabLayout.setupWithViewPager(activity.viewPager);
            activity.setUpTabIcons();
        }
    }

    /**
     * Delivered on the main thread, so finish is called from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EditEvent event) {
        finish();
    }


}
