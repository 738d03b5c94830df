/*
 * Builds and refreshes a home-screen fragment: a looping image banner, a middle panel chosen by a
 * health state string from the server, a paged row of blood-sugar slots, rotating tip cards, up to
 * three shop items, an encyclopedia list, five avatars and a message badge. On view creation,
 * cached JSON for each section is replayed through the same handlers the network responses use,
 * and then fresh requests are sent; pull-to-refresh, becoming visible and some EventBus events
 * send them again. Network callbacks arrive through the static MedicalListenerImpl, which holds
 * the fragment weakly and dispatches on the API path string to methods such as setBannerFromNet,
 * homeMiddleDataSuccessResultProcess and setIndexTips. Page indicators are rows of dot views whose
 * enabled flag marks the current page; page-change listeners keep them in step by remembering the
 * previous dot index in fields.
 */
package com.dorsafen.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.daltevik.wentang.R;

import com.welletix.action.NetworkActionUtil;
import com.welletix.action.OpenActionUtil;
import com.welletix.activity.ZxingScanActivity;
import com.welletix.activity.base.TaskFragment;
import com.welletix.activity.main.MainActivity_pt_new;
import com.welletix.activity.notice.MsgCenterActivity;
import com.welletix.area_patient.area_home.BannerActivity;
import com.welletix.area_patient.area_login.LoginActivity;
import com.welletix.area_patient.area_task.TaskAPI;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.FileUtil;
import com.welletix.jkysbase.ListUtil;
import com.welletix.jkysbase.MD5;
import com.welletix.jkysbase.SpUtil;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyscommon.AppMsgCountUtil;
import com.welletix.jkyscommon.JumpUtil;
import com.welletix.jkyscommon.SugarSpUtil;
import com.welletix.jkyscommon.model.HomeBannerData;
import com.welletix.jkyscommon.model.HomeBannerDataGW;
import com.welletix.jkysim.util.GroupUtil;
import com.welletix.jkyslog.LogController;
import com.welletix.jkysnetwork.model.GWRequestModel;
import com.welletix.jkysnetwork.model.HttpMethodType;
import com.welletix.jkyswidget.AutoScrollViewPager;
import com.welletix.jkyswidget.YScrollView.YScrollView;
import com.gallador.model.HomeStoreResult;
import com.welletix.model.MsgUnreadCountPOJO;
import com.welletix.tools.CacheUtil;
import com.welletix.tools.IntentUtil;
import com.welletix.tools.SugarSyncUtil;
import com.dorsafen.activity.diagnose.CommonDiseaseActivity;
import com.dorsafen.activity.other.SugarTableActivity;
import com.dorsafen.activity.trilogy.WIKIActivity;
import com.dorsafen.adapter.EncyClopeDiaAdapter;
import com.dorsafen.adapter.SugarFriendCircleAdapter;
import com.dorsafen.area_sugar.SugarActivity;
import com.dorsafen.event.HealthTestEvent;
import com.dorsafen.event.IndexSubmitCompleteEvent;
import com.dorsafen.event.IndexTipCompleteEvent;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.model.HomeMiddleData;
import com.dorsafen.model.SugarListDataV2;
import com.dorsafen.result.EncyRecommentData;
import com.dorsafen.result.HealthFileBaseData;
import com.dorsafen.result.IndexTIpResult;
import com.dorsafen.result.IndexTipData;
import com.dorsafen.result.MedicalServiceHeaderData;
import com.dorsafen.result.MedicalServiceIndexData;
import com.dorsafen.tool.DiabeteSugarStateUtil;
import com.dorsafen.tool.IndexTipDialog;
import com.dorsafen.tool.MedicalServiceRouterUtil;
import com.dorsafen.tool.SugarDataUtil;
import com.dorsafen.tool.TipDialog;
import com.dorsafen.tool.WeekDayUtils;
import com.dorsafen.view.CustomGif;
import com.dorreza.LoginHelper;
import com.libzxing.event.ContentData;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ixrelor.myinfo.MyInfoUtil;
import com.ixrelor.util.PatientConst;
import com.lanvavio.bll.network.ApiManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the click listener for most of its own views, as the item-click listener for the
 * encyclopedia list, and as the shop listener whose getResult and successResult fill the three
 * shop slots.
 */
public class NewHomeFragment extends TaskFragment implements ApiManager.RequestShopListener<HomeStoreResult>, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Prefix of the per-user key, HEALTH_TEST followed by the uid, under which the health-test red
     * point is queried in initMidicalSchemeData and marked "tested" in onClick.
     */
    public static final String HEALTH_TEST = "HealthTest";


    private AutoScrollViewPager banner;
    private RelativeLayout bannerGroup;
    private LinearLayout newDotLayout;
    private RoundedImageView avatar1;
    private RoundedImageView avatar2;
    private RoundedImageView avatar3;
    private RoundedImageView avatar4;
    private RoundedImageView avatar5;
    private LinearLayout middleLayout;
    private LinearLayout middleDot;
    private LinearLayout introduction_health_head;
    private LinearLayout healthscheme_item_layout;
    private LinearLayout introduction_health_bottom;
    private LinearLayout actEncyclopeLayout;
    private LinearLayout home_mall_layout;
    private TextView hot_tv1;
    private TextView hot_tv2;
    private TextView hot_tv3;
    private RelativeLayout shop1;
    private LinearLayout shop2;
    private LinearLayout shop3;
    private ImageView shopImg_1;
    private ImageView shopImg_2;
    private ImageView shopImg_3;
    private TextView bottomTitleTv;

    private View fragmentView;
    private TextView shop1Title;
    private TextView shop1SubTitle;
    private TextView shop2Title;
    private TextView shop2SubTitle;
    private TextView shop3SubTitle;
    private TextView shop3Title;
    private ListView listEncyclopedia;
    private EncyClopeDiaAdapter mEncyClopeDiaAdapter;
    /**
     * Backing list shared with mEncyClopeDiaAdapter; the encyclopedia callback clears and refills
     * it in place, so the adapter must keep this same instance.
     */
    private List<EncyRecommentData.EntryListEntity> entryList;
    EncyRecommentData encyRecommentData;
    /**
     * Blood-sugar entries grouped in pairs by simulationData, with an odd last entry alone; each
     * inner list becomes one page of the middle ViewPager.
     */
    private List<List<HomeMiddleData.BloodSugarInfoEntity.BloodSugarsEntity>> mealList = new ArrayList<>();
    /**
     * This field and the next three hold cache reads only for the length of getCacheApi, which
     * nulls them after replaying them.
     */
    HomeBannerDataGW homeBannerDataGW;
    HomeStoreResult homeStoreResult;
    HomeMiddleData homeMiddleData;
    private ImageView qrcodeIV;
    private RelativeLayout container;
    /**
     * Last banner list delivered by the banner callback; setBannerFromNet builds the pages from
     * it.
     */
    private List<HomeBannerData> bannerList = new ArrayList<>();
    private BannerViewPagerAdapter bannerViewPagerAdapter;
    private ViewPagerAdapter viewPagerAdapter;
    /**
     * Page views built by setMiddleViewpager; they are copied into viewPagerAdapter, and
     * MidViewPagerChangeListener ignores page changes while this is empty.
     */
    private List<View> list = new ArrayList<>();
    /**
     * The five avatar views in display order, filled in initview; initMidicalSchemeData indexes
     * into it, so it must hold at least five views before footer data arrives.
     */
    private List<View> avatarList = new ArrayList<>();
    /**
     * Banner pages including, when there is more than one real image, a copy of the last image at
     * index 0 and a copy of the first at the end, so its size is real count + 2.
     */
    private List<View> bannerViewList = new ArrayList<>();
    /**
     * Index of the banner dot that is currently enabled, so it can be disabled when the page
     * changes; reset to 0 whenever the banner is rebuilt.
     */
    private int preDotPosition = 0;
    /**
     * Index of the enabled dot under the middle blood-sugar pager, carried across rebuilds and
     * page changes.
     */
    private int preMidDotPosition = 0;
    private YScrollView scrollView;
    /**
     * baseId from the last unread-count result; written to shared preferences as "notice_pressed"
     * when the message area is tapped.
     */
    private long baseIdNet;
    private AutoScrollViewPager middleViewPager;

    private View mMessageRL;
    private ImageView mHotDot;
    /**
     * Unread message count from the last MsgUnreadCountPOJO; the red dot shows only when it is
     * above 0.
     */
    private int count;
    /**
     * Last health state string from the middle data, such as "NONE" or "PATIENT"; exposed through
     * getState.
     */
    private String state;
    /**
     * Created lazily on the first IndexSubmitCompleteEvent and then reused by the health-file
     * callbacks to show completion tips.
     */
    private TipDialog indexTipDialog;
    private Long baseId;
    private LinearLayout llIndexTipDotsContainer;
    private AutoScrollViewPager indexTipPage;
    private View rlIndexTipContainer;
    private CustomGif signIn;


    /**
     * Footer of the last middle data; onClick reads its redirect when the bottom introduction is
     * tapped, so that tap does nothing until middle data has arrived.
     */
    private HomeMiddleData.FooterEntity footer;
    /**
     * Unbinders for every IndexTipViewHolder ever created; onDestroyView unbinds and clears them.
     */
    private final List<Unbinder> binders = new ArrayList<Unbinder>();
    private SugarFriendCircleAdapter mSugarFriendCircleAdapter;

    /**
     * Runs only when the scheme row is visible and the body has at least two service packs. It
     * sets the learn label by the gestational flag and routes both row buttons through JumpUtil.
     */
    private void fitscheme(HomeMiddleData body) {
        try {
            // The visibility check depends on initHeadByDiabetes having run first for the same
            // data, which is the order initMidicalSchemeData uses.
            if (healthscheme_item_layout.getVisibility() == View.VISIBLE && body!=null && body.getServicePacks() != null && body.getServicePacks().size() >= 2) {
                TextView diabetesisgestaionalType = (TextView) healthscheme_item_layout
                        .findViewById(R.id.healthscheme_item_title_learn);
                // The same flag is checked again at tap time below, so the label and the target
                // follow the flag as it stands at each moment.
                if (DiabeteSugarStateUtil.isGestationaltype()) {
                    diabetesisgestaionalType.setText("健康百科");
                } else {
                    diabetesisgestaionalType.setText("学知识");
                }
                LinearLayout rememberSugarLy =(LinearLayout) healthscheme_item_layout
                        .findViewById(R.id.rememberSugarLy);
                LinearLayout learnKnowlegeLy = (LinearLayout) healthscheme_item_layout
                        .findViewById(R.id.learnKnowlegeLy);


                // Setting these listeners replaces whatever listener the same views had, such as
                // the fragment itself if initview bound them.
                rememberSugarLy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            BaseTopActivity activity = (BaseTopActivity) getActivity();
                            if (activity != null) {
                                JumpUtil.jump(activity, "NATIVE", "page-blood-glucose");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                learnKnowlegeLy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Non-gestational users go to the native encyclopedia page and
                            // gestational users to a fixed web page; both need the host to be a
                            // BaseTopActivity or the cast throws and is caught below.
                            if (!DiabeteSugarStateUtil.isGestationaltype()) {
                                BaseTopActivity activity = (BaseTopActivity) getActivity();
                                if (activity != null) {
                                    JumpUtil.jump(activity, "NATIVE", "page-encyclo");
                                }
                            } else {
                                BaseTopActivity activity = (BaseTopActivity) getActivity();
                                if (activity != null) {
                                    JumpUtil.jump(activity, "WEB_PAGE", "https://static.sugarapp.example/html4app/build/jiankangbaike/index.html");
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens the sugar entry screen for an empty slot, or loads an existing record first. Callers
     * pass only entries whose status is 1, or -1 with a weekday that is not in the future.
     */
    private void gotoSugartableActivity(HomeMiddleData.BloodSugarInfoEntity.BloodSugarsEntity mealSugarEntity) {
        // An id of 0 or less means no stored record: the entry's monitor point has "LAUNCH"
        // replaced by "LUNCH" in place and is sent with the entity. Otherwise one record is
        // queried by date and period index, and the md_sugars_getBloodSugar branch of
        // MedicalListenerImpl opens SugarActivity and hides the loading dialog that is shown
        // below.
        if (mealSugarEntity.getId() <= 0) {
            // 跳转血糖添加页面
            String replace = mealSugarEntity.getMonitorPoint().replace("LAUNCH", "LUNCH");
            mealSugarEntity.setMonitorPoint(replace);
            Intent intent = new Intent(getActivity(), SugarActivity.class);
            LogController.insertLog("event-short-glucose");
            intent.putExtra("monitorPoint", mealSugarEntity.getMonitorPoint());
            intent.putExtra("weekday", mealSugarEntity.getWeekday());
            intent.putExtra("flag", mealSugarEntity.getFlag());
            intent.putExtra("meal", mealSugarEntity);
            startActivity(intent);
        } else {
            // 跳转血糖展示页面
            MedicalApiManager.getInstance().querySugarDataOne(new MedicalListenerImpl(this), mealSugarEntity.getDateTime(), SugarDataUtil.PERIOD_INDEXMAP.get(mealSugarEntity.getMonitorPoint().replace("LAUNCH", "LUNCH")));
            showLoadDialog();
        }
    }

    /**
     * Dots 15 px square with a 15 px left margin.
     */
    private void initDotView(LinearLayout parent, Collection listData) {
        initDotView(parent, listData, 15);
    }

    /**
     * Uses the width for the left margin as well.
     */
    private void initDotView(LinearLayout parent, Collection listData, int width) {
        initDotView(parent, listData, width, width);
    }

    /**
     * Rebuilds one dot per element of the collection; only the size is used, so any collection
     * type works. Nothing is drawn when the fragment is detached, because each dot needs an
     * Activity context.
     */
    private void initDotView(LinearLayout parent, Collection collection, int width, int leftMargin) {
        if (getActivity() == null) {
            return;
        }
        // Old dots are removed first, so calling this again for a new page count never leaves
        // stale dots behind.
        parent.removeAllViews();
        for (int i = 0; i < collection.size(); i++) {
            View view_dot = new View(getActivity());
            view_dot.setBackgroundResource(R.drawable.dot_bg_selector);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
            params.leftMargin = leftMargin;
            // Every dot starts disabled; callers enable the one for the current page, and
            // dot_bg_selector draws the enabled state differently.
            view_dot.setEnabled(false);
            view_dot.setLayoutParams(params);
            parent.addView(view_dot);

        }
    }


    /**
     * Applies middle data: sign-in button, footer avatars, and a middle panel chosen by the state
     * string. The state is turned into a type code, which drives the visibility of the head
     * sections and is saved to preferences. The cache flag is passed through but not read here.
     */
    private void initMidicalSchemeData(HomeMiddleData middleEntity, boolean cache) {
        // The sign-in button is updated only for a real uid; for the -1000 uid, onViewCreated has
        // already shown it for visitors.
        if (BaseCommonUtil.getUid() != -1000L) {
            if (!middleEntity.isSigninToday()) {
                signIn.setVisibility(View.VISIBLE);
            } else {
                signIn.setVisibility(View.GONE);
            }
        }
        // Up to five avatar paths are shown; a path list of 7 fills views 0 to 4 and ignores the
        // rest, while an empty path falls back to the default avatar image.
        footer = middleEntity.getFooter();
        if (footer != null) {
            List<String> url = footer.getAvatarURLs();
            if (!ListUtil.isListEmpty(url)) {
                int line = url.size();
                // Capping at five keeps the index inside avatarList, which has exactly five views.
                if (line > 5) {
                    line = 5;
                }
                for (int i = 0; i < line; i++) {
                    if (!TextUtils.isEmpty(url.get(i))) {
                        // Paths are relative and are joined to a fixed static host before loading.
                        OpenActionUtil.loadImage(this, "http://static.sugarapp.example" + url.get(i), (ImageView) avatarList.get(i),  R.drawable.social_new_avatar);
                    } else {
                        ((ImageView) avatarList.get(i)).setImageResource(R.drawable.social_new_avatar);
                    }
                }
            }
        }
        LayoutInflater mInflater = LayoutInflater.from(context);
        LinearLayout mLayout;
        // The panel is cleared before the state check, so an empty state leaves it empty and
        // returns without changing any header visibility.
        middleLayout.removeAllViews();
        byte diabetesType = -1;
        state = middleEntity.getState();
        if (TextUtils.isEmpty(state)) {
            return;
        }
        // NONE maps to code 0, LOW_RISK and HIGH_RISK to 5, PATIENT to 1, and OTHER to 4; PATIENT
        // and OTHER then take the server's patientType when it is non-zero. Any other state leaves
        // the code at -1, so the header is left alone and nothing is saved.
        if ("NONE".equals(state)) {// 未检测
            diabetesType = (byte) 0;
            mLayout = (LinearLayout) mInflater.inflate(R.layout.middle_one_layout, null);
            final LinearLayout layout = mLayout;
            mLayout.setVisibility(View.VISIBLE);
            middleLayout.addView(mLayout);
            middleLayout.findViewById(R.id.middle_one_layout).setOnClickListener(this);

            // For logged-in users the red point appears only when the unread query for the
            // per-user key returns 0; visitors never see it.
            if (!LoginHelper.getInstance().isVisitor()) {
                String key = HEALTH_TEST + BaseCommonUtil.getUid();
                AppMsgCountUtil.getInstance().queryRedPointUnread(key, new AppMsgCountUtil.QueryUnreadListener() {
                    @Override
                    public void onQueryed(int count) {
                        // The callback may run later, so it works on the captured inflated layout
                        // and not on middleLayout's current child.
                        if (count == 0) {
                            layout.findViewById(R.id.iv_redpoint_healthtest).setVisibility(View.VISIBLE);
                        } else {
                            layout.findViewById(R.id.iv_redpoint_healthtest).setVisibility(View.GONE);
                        }
                    }
                });
            } else {
                layout.findViewById(R.id.iv_redpoint_healthtest).setVisibility(View.GONE);
            }
        } else if ("LOW_RISK".equals(state)) {// 低风险
            // Both risk states share code 5, which gets the same layout as codes 3 and 4 in
            // initHeadByDiabetes.
            diabetesType = (byte) 5;
        } else if ("HIGH_RISK".equals(state)) {// 高风险
            diabetesType = (byte) 5;
        } else if ("PATIENT".equals(state)) {
            diabetesType = (byte) 1;
            mLayout = (LinearLayout) mInflater.inflate(R.layout.middle_viewpager_layout, null);
            middleLayout.addView(mLayout);
            container = (RelativeLayout) middleLayout.findViewById(com.welletix.action.R.id.container);
            middleDot = (LinearLayout) middleLayout.findViewById(R.id.middle_dot);
            middleViewPager = (AutoScrollViewPager) middleLayout.findViewById(R.id.middle_viewpager);
            setMiddleViewpager(mInflater, middleEntity);


            if (middleEntity.getPatientType() != 0) {
                // patientType is parsed through its decimal string, so it must fit in a byte
                // (-128..127) or parseByte throws.
                diabetesType = Byte.parseByte("" + middleEntity.getPatientType());
            }
        } else if ("OTHER".equals(state)) {
            diabetesType = (byte) 4;
            if (middleEntity.getPatientType() != 0) {
                diabetesType = Byte.parseByte("" + middleEntity.getPatientType());
            }
        }
        // Header sections change only for a known state; the type is saved to preferences only
        // when positive, so code 0 for NONE never overwrites a stored type.
        if (diabetesType >= 0) {
            // 初始化头部显示
            initHeadByDiabetes(diabetesType);
            fitscheme(middleEntity);

            if (diabetesType > 0) {
                if (getActivity() != null) {
                    SugarSpUtil.inputSugarSP(getActivity(), PatientConst.DIABETES_TYPE, "" + diabetesType);
                }
            }
        }
    }

    /**
     * Maps a type code to the visibility of five sections: 1 and 2 show the intro head, the
     * encyclopedia and the middle panel; 3 to 5 show the scheme row and the encyclopedia and hide
     * the middle panel; 0 shows only the bottom intro and the middle panel. Other codes change
     * nothing.
     */
    private void initHeadByDiabetes(Byte diabetesType) {
        switch (diabetesType) {
            case 1:
                introduction_health_head.setVisibility(View.VISIBLE);
                healthscheme_item_layout.setVisibility(View.GONE);
                actEncyclopeLayout.setVisibility(View.VISIBLE);
                introduction_health_bottom.setVisibility(View.GONE);
                middleLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                introduction_health_head.setVisibility(View.VISIBLE);
                healthscheme_item_layout.setVisibility(View.GONE);
                actEncyclopeLayout.setVisibility(View.VISIBLE);
                introduction_health_bottom.setVisibility(View.GONE);
                middleLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
                introduction_health_head.setVisibility(View.GONE);
                healthscheme_item_layout.setVisibility(View.VISIBLE);
                actEncyclopeLayout.setVisibility(View.VISIBLE);
                introduction_health_bottom.setVisibility(View.GONE);
                middleLayout.setVisibility(View.GONE);
                break;
            case 4:
                introduction_health_head.setVisibility(View.GONE);
                healthscheme_item_layout.setVisibility(View.VISIBLE);
                actEncyclopeLayout.setVisibility(View.VISIBLE);
                introduction_health_bottom.setVisibility(View.GONE);
                middleLayout.setVisibility(View.GONE);
                break;
            case 5:
                introduction_health_head.setVisibility(View.GONE);
                healthscheme_item_layout.setVisibility(View.VISIBLE);
                actEncyclopeLayout.setVisibility(View.VISIBLE);
                introduction_health_bottom.setVisibility(View.GONE);
                middleLayout.setVisibility(View.GONE);
                break;
            // Case 0 falls into default, which only breaks, so it ends here like the others.
            case 0:
                introduction_health_head.setVisibility(View.GONE);
                healthscheme_item_layout.setVisibility(View.GONE);
                actEncyclopeLayout.setVisibility(View.GONE);
                introduction_health_bottom.setVisibility(View.VISIBLE);
                middleLayout.setVisibility(View.VISIBLE);
            default:
                break;
        }
    }

    /**
     * Builds one page per entry group of mealList, picks the start page from the server's start
     * index, binds the dots and keeps preMidDotPosition on the chosen page. It returns early,
     * leaving the panel as it is, when there is no blood-sugar info or no entries.
     */
    private void setMiddleViewpager(LayoutInflater mInflater, HomeMiddleData dataEntity) {
        HomeMiddleData.BloodSugarInfoEntity bloodSugarInfo = dataEntity.getBloodSugarInfo();
        if (bloodSugarInfo == null) {
            return;
        }
        int start = bloodSugarInfo.getStart();
        List<HomeMiddleData.BloodSugarInfoEntity.BloodSugarsEntity> listBloodSugar = bloodSugarInfo.getBloodSugars();
        if (ListUtil.isListEmpty(listBloodSugar)) {
            return;
        }
        // Regroups the entries into mealList and stores the start entry's monitor point and
        // weekday.
        simulationData(start, listBloodSugar);
        // An empty grouping hides the whole middle panel.
        if (ListUtil.isListEmpty(mealList)) {
            middleLayout.setVisibility(View.GONE);
            return;
        }
        list.clear();
        int index = 0;
        int meal_viewpager_position = 0;
        int size = mealList.size();
        if (size <= 0) {
            return;
        }
        // index is the running count of entries up to and including page i. With page sizes
        // 2,2,2,1 and start 3: page 0 gives index 2 and offset -1, page 1 gives 4 and 1, so it is
        // picked; page 2 gives 6 and 3. When several pages match, the last one wins.
        for (int i = 0; i < size; i++) {
            index += mealList.get(i).size();
            int offset = index - start;
            if (offset >= 0 && offset < 2) {
                meal_viewpager_position = i;
            }
            // Pairs use the two-slot layout and a lone last entry uses the one-slot layout; both
            // follow the same display and click rules.
            if (mealList.get(i).size() > 1) {
                View tab1 = mInflater.inflate(R.layout.middle_viewpager_tab1, null);
                TextView view_bg1 = (TextView) tab1.findViewById(R.id.sugar_background1);
                TextView view_info1 = (TextView) tab1.findViewById(R.id.sugar_info1);
                TextView view_info2 = (TextView) tab1.findViewById(R.id.sugar_info2);
                TextView view_title1 = (TextView) tab1.findViewById(R.id.sugar_title1);

                TextView view_bg2 = (TextView) tab1.findViewById(R.id.sugar_background2);
                TextView view_title2 = (TextView) tab1.findViewById(R.id.sugar_title2);
                final HomeMiddleData.BloodSugarInfoEntity.BloodSugarsEntity m1 = mealList.get(i).get(0);
                final HomeMiddleData.BloodSugarInfoEntity.BloodSugarsEntity m2 = mealList.get(i).get(1);
                view_title1.setText(m1.getText());
                view_title2.setText(m2.getText());
                // A value above 0 with status 1 shows the number on the sugar background. Any
                // status other than 1 shows the add drawable whatever the value. Status 1 with no
                // value shows a grey circle and hides the info text.
                if (m1.getValue() > 0) {
                    if (m1.getStatus() != 1) {
                        view_bg1.setBackgroundResource(R.drawable.index_btn_record_add_pre);
                    } else {
                        view_bg1.setText("" + m1.getValue());
                        view_info1.setVisibility(View.VISIBLE);
                        view_bg1.setBackgroundResource(R.drawable.sugar_background);
                    }

                } else {
                    view_info1.setVisibility(View.INVISIBLE);
                    if (m1.getStatus() != 1) {
                        view_bg1.setBackgroundResource(R.drawable.index_btn_record_add_pre);
                    } else {
                        view_bg1.setBackgroundResource(R.drawable.round_gray);
                    }
                }
                if (m2.getValue() > 0) {
                    if (m2.getStatus() != 1) {
                        view_bg2.setBackgroundResource(R.drawable.index_btn_record_add_pre);
                    } else {
                        view_bg2.setText("" + m2.getValue());
                        view_info2.setVisibility(View.VISIBLE);
                        view_bg2.setBackgroundResource(R.drawable.sugar_background);
                    }

                } else {
                    view_info2.setVisibility(View.INVISIBLE);
                    if (m2.getStatus() != 1) {
                        view_bg2.setBackgroundResource(R.drawable.index_btn_record_add_pre);
                    } else {
                        view_bg2.setBackgroundResource(R.drawable.round_gray);
                    }
                }
                // Entries are captured as final locals, so each listener opens the entry it was
                // built for even after mealList is cleared.
                view_bg1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Status 1 always opens; status -1 opens only when its weekday is not in
                        // the future; any other status ignores the tap.
                        if (m1.getStatus() == 1) {
                            gotoSugartableActivity(m1);
                        } else if (m1.getStatus() == -1 ) {
                            if (!WeekDayUtils.isFurtureTime(m1.getWeekday())) {
                                gotoSugartableActivity(m1);
                            }
                        }
                    }
                });

                view_bg2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (m2.getStatus() == 1) {
                            gotoSugartableActivity(m2);
                        } else if (m2.getStatus() == -1 ) {
                            if (!WeekDayUtils.isFurtureTime(m2.getWeekday())) {
                                gotoSugartableActivity(m2);
                            }
                        }
                    }
                });
                list.add(tab1);
            } else {// 只有一个单独显示
                View tab2 = mInflater.inflate(R.layout.middle_viewpager_tab2, null);

                TextView view_bg1 = (TextView) tab2.findViewById(R.id.sugar_background1);
                TextView view_info = (TextView) tab2.findViewById(R.id.sugar_info);
                TextView title = (TextView) tab2.findViewById(R.id.sugar_title1);
                final HomeMiddleData.BloodSugarInfoEntity.BloodSugarsEntity m = mealList.get(i).get(0);
                title.setText(m.getText());
                if (m.getValue() > 0) {
                    if (m.getStatus() != 1) {
                        view_bg1.setBackgroundResource(R.drawable.index_btn_record_add_pre);
                    } else {
                        view_bg1.setText("" + m.getValue());
                        view_info.setVisibility(View.VISIBLE);
                        view_bg1.setBackgroundResource(R.drawable.sugar_background);
                    }
                } else {
                    if (m.getStatus() != 1) {
                        view_bg1.setBackgroundResource(R.drawable.index_btn_record_add_pre);
                    } else {
                        view_bg1.setBackgroundResource(R.drawable.round_gray);
                    }
                    view_info.setVisibility(View.INVISIBLE);
                }
                view_bg1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (m.getStatus() == 1) {
                            gotoSugartableActivity(m);
                        } else if (m.getStatus() == -1 ) {
                            if (!WeekDayUtils.isFurtureTime(m.getWeekday())) {
                                gotoSugartableActivity(m);
                            }
                        }
                    }
                });
                list.add(tab2);
            }
        }

        // Dots are sized from the page list, so their count always equals the page count.
        initDotView(middleDot, list);
        middleViewPager.setOffscreenPageLimit(3);

        // Touches on the surrounding container are forwarded to the pager, so swipes that start
        // outside the pager's bounds still turn pages.
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return middleViewPager.dispatchTouchEvent(event);
            }
        });
        // The adapter is created once and refilled; cleanList before addList keeps it from
        // appending to the previous pages.
        if (viewPagerAdapter == null) {
            viewPagerAdapter = new ViewPagerAdapter();
        }
        viewPagerAdapter.cleanList();
        viewPagerAdapter.addList(list);
        middleViewPager.setAdapter(viewPagerAdapter);
        // setCurrentItem runs after setAdapter; before that the pager has no pages to select.
        middleViewPager.setCurrentItem(meal_viewpager_position);


        // The guard and the try blocks cover preMidDotPosition left over from an earlier, longer
        // page set, which may now point past the last dot.
        int count = middleDot.getChildCount();
        if (count > preMidDotPosition) {
            try {
                middleDot.getChildAt(preMidDotPosition).setEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            middleDot.getChildAt(meal_viewpager_position).setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        View view = middleDot.getChildAt(meal_viewpager_position);
        if (view != null) {
            view.setEnabled(true);
        }
        // Recorded so the next onPageSelected disables this dot.
        preMidDotPosition = meal_viewpager_position;
        middleViewPager.setOnPageChangeListener(new MidViewPagerChangeListener());
    }

    /**
     * Fills mealList with consecutive pairs of entries and writes the start entry's monitor point
     * and weekday to shared preferences on the io scheduler. Entries [a,b,c,d,e] become
     * [[a,b],[c,d],[e]].
     */
    private void simulationData(final int start, List<HomeMiddleData.BloodSugarInfoEntity.BloodSugarsEntity> listBloodSugar) {
        mealList.clear();
        List<HomeMiddleData.BloodSugarInfoEntity.BloodSugarsEntity> list1 = new ArrayList<>();
        int size = listBloodSugar.size();
        // The start is clamped to the last index; a start of -1 becomes 0. With 5 entries, start 9
        // becomes 4.
        int mStart = start >= size ? size - 1 : start;
        if (mStart == -1) {
            mStart = 0;
        }
        final HomeMiddleData.BloodSugarInfoEntity.BloodSugarsEntity meal = listBloodSugar.get(mStart);
        // The preference write is skipped when the fragment is detached; it is fire-and-forget,
        // with no result consumed.
        if (getActivity() != null) {
            Observable.create(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(ObservableEmitter<Object> emitter) throws Exception {


                    SpUtil.inputSP(BaseCommonUtil.context, "monitorPoint", meal.getMonitorPoint());
                    SpUtil.inputSP(BaseCommonUtil.context, "weekday", meal.getWeekday());

                }
            }).subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                        }
                    });

        }
        // list1 is replaced after each full pair, so every group in mealList is its own list.
        for (int i = 0; i < listBloodSugar.size(); i++) {
            list1.add(listBloodSugar.get(i));
            if (list1.size() == 2) {
                mealList.add(list1);
                list1 = new ArrayList<>();
            }
        }
        // Only a leftover single entry can remain here, because full pairs are flushed inside the
        // loop.
        if (list1.size() == 1) {
            mealList.add(list1);
        }
    }


    /**
     * Moves the enabled dot under the middle pager to the selected page.
     */
    class MidViewPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // The null and count checks let it run safely after the panel was rebuilt with fewer
            // dots or not at all.
            if (ListUtil.isListEmpty(list)) {
                return;
            }
            if (middleDot == null) {
                return;
            }
            if (middleDot.getChildCount() > preMidDotPosition) {
                View pre = middleDot.getChildAt(preMidDotPosition);
                if (pre != null) {
                    pre.setEnabled(false);
                }
            }
            View cur = middleDot.getChildAt(i);
            if (cur != null) {
                cur.setEnabled(true);
            }
            preMidDotPosition = i;
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }


    // ==============fragment生命周期start============
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters: initview binds every view field that the later steps touch, the visitor
        // layout is applied before the cache replay, and the cache replay runs before the network
        // calls so fresh results overwrite cached ones.
        super.onViewCreated(view, savedInstanceState);
        // setMallState only makes the mall section visible.
        initview(view);
        setMallState();

        SpUtil.inputSP(BaseCommonUtil.context, "medicalPackRead", true);
        SpUtil.inputSP(BaseCommonUtil.context, "unReadReport", 0);
        // Visitors get the bottom-intro layout up front, since the server state that would
        // normally pick it may not apply to them.
        if (LoginHelper.getInstance().isVisitor()) {
            signIn.setVisibility(View.VISIBLE);
            healthscheme_item_layout.setVisibility(View.GONE);
            introduction_health_head.setVisibility(View.GONE);
            actEncyclopeLayout.setVisibility(View.GONE);
            introduction_health_bottom.setVisibility(View.VISIBLE);
            middleLayout.setVisibility(View.VISIBLE);
        }

        try {
            signIn.startGifAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs on this thread, because getCacheApi sets no scheduler.
        getCacheApi();
        networkApiCallCreate();
        networkApiCallVisible();

        try {
            // Focus goes to the ll_focus view on creation and again whenever the fragment is shown
            // in onHiddenChanged.
            View b = fragmentView.findViewById(R.id.ll_focus);
            b.setFocusable(true);
            b.setFocusableInTouchMode(true);
            b.requestFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration here pairs with unregistering in onDestroyView, so the subscriber methods
        // below only run while a view exists.
        EventBus.getDefault().register(this);
        fragmentView = inflater.inflate(R.layout.fragment_new_homefragment, null);
        return fragmentView;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering first stops events from reaching views that are being released.
        EventBus.getDefault().unregister(this);
        // Each unbind is attempted on its own, so one failure does not stop the rest.
        if (binders != null && binders.size() > 0) {
            for (int i = 0; i < binders.size(); i++) {
                try {
                    binders.get(i).unbind();
                } catch (Exception e) {
                }
            }
        }
        binders.clear();
        // Recycled tip holders belong to the destroyed view, so they are dropped, and the adapter
        // is nulled so setIndexTips builds a fresh one for the next view.
        mRecycledIndexViewsList.clear();
        indextipAdapter = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the sign-in animation started in onViewCreated; a failure is only logged.
        try {
            signIn.stopGIFAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ==============fragment生命周期end===============

    private IndexTipViewPagerAdapter indextipAdapter;

    /**
     * Binds banner item position onto an ImageView: image, tag and a click that follows the item's
     * redirect. Returns true when that item is null, so the caller skips the view, and false once
     * it is set up.
     */
    private boolean createBannerIMG(final List<HomeBannerData> fromWhere, int position, ImageView iv) {

        // The tag is set before the null check, so even a skipped view carries its position.
        iv.setTag(position);
        final HomeBannerData bean = fromWhere.get(position);
        // A null entry leaves the view without image or listener, which is why the caller must not
        // add it.
        if (bean == null) {
            return true;
        }
        String imgurl = bean.getImagePath();
        // Relative image paths are joined to a fixed static host; an empty path shows the default
        // banner image.
        if (!TextUtils.isEmpty(imgurl)) {
            OpenActionUtil.loadImage(this,  "http://static.sugarapp.example" + imgurl, iv, R.drawable.default_banner_img);
        } else {
            iv.setImageResource(R.drawable.default_banner_img);
        }
        // The redirect is read at tap time from the captured item, and nothing happens unless both
        // type and URL are present.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeBannerData.RedirectEntity redirect = bean.getRedirect();
                if (redirect == null) {
                    return;
                }
                String redirectType = redirect.getType();
                String redirectUrl = redirect.getUrl();
                if (TextUtils.isEmpty(redirectType) || TextUtils.isEmpty(redirectUrl)) {
                    return;
                }
                LogController.insertLog("event-banner-" + redirectUrl);
                // WEB_PAGE opens the URL in BannerActivity and NATIVE routes the URL string
                // through IntentUtil; any other type is logged but opens nothing.
                if ("WEB_PAGE".equals(redirectType)) {
                    // 跳转h5
                    Intent intent = new Intent(context, BannerActivity.class);
                    intent.putExtra("pageToUrl", redirectUrl);
                    context.startActivity(intent);
                } else if ("NATIVE".equals(redirectType)) {
                    // The host activity must be a BaseTopActivity, or this cast throws.
                    IntentUtil.startIntent(redirectUrl, (BaseTopActivity) NewHomeFragment.this.getActivity(), null);
                }
            }
        });
        // false tells setBannerFromNet to keep this view.
        return false;
    }


    /**
     * Pager adapter over prebuilt views for the middle blood-sugar panel; pages are the views
     * themselves, so a view must not already have a parent when it is instantiated.
     */
    class ViewPagerAdapter extends PagerAdapter {
        private List<View> list = new ArrayList<>();

        public void addList(List<View> temp) {
            if (temp == null || temp.isEmpty()) {
                return;
            }
            list.addAll(temp);
            notifyDataSetChanged();
        }

        public void cleanList() {
            if (list == null) {
                return;
            }
            list.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key.
            return arg0 == arg1;
        }

        /**
         * Adds the stored view, not a new one, so the same view is reused each time the pager asks
         * for this position.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            container.addView(list.get(position));

            return list.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(list.get(position));
        }
    }

    /**
     * Adapter over recycled tip holders that also acts as its own page listener to move the tip
     * dots. ckecklist mirrors the holders' data, so setIndexTips can test whether a new tip list
     * differs.
     */
    class IndexTipViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
        private List<IndexTipViewHolder> list = new ArrayList<>();
        /**
         * Kept in step with list by addList and cleanList, so its order and size match the pages.
         */
        private List<IndexTipData> ckecklist = new ArrayList<>();

        public void addList(List<IndexTipViewHolder> temp) {
            if (temp == null || temp.isEmpty()) {
                return;
            }
            list.addAll(temp);
            for (int i = 0; i < temp.size(); i++) {
                ckecklist.add(temp.get(i).getData());
            }
            notifyDataSetChanged();
        }

        public void cleanList() {
            if (list == null) {
                return;
            }
            // Cleared holders go back onto the shared stack and are reused by
            // inflateOrgetIndexPage for the next tip set.
            mRecycledIndexViewsList.addAll(list);
            list.clear();
            ckecklist.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            container.addView(list.get(position).getmView());

            return list.get(position).getmView();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The guard covers a destroy call that arrives after cleanList has emptied the list.
            if (list.size() > 0) {
                container.removeView(list.get(position).getmView());
            }
        }


        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            if (list == null || list.size() <= 0) {
                return;
            }
            // 设置底部圆点
            for (int j = 0; j < llIndexTipDotsContainer.getChildCount(); j++) {
                View childAt = llIndexTipDotsContainer.getChildAt(j);
                // Dot i is enabled and every other enabled dot is disabled; with 3 dots and page 2
                // selected, dots 0 and 1 end disabled and dot 2 enabled.
                if (childAt.isEnabled() && j != i) {
                    childAt.setEnabled(false);
                } else if (j == i) {
                    childAt.setEnabled(true);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }

    }

    /**
     * Maps banner pages to dots and, once scrolling stops, silently jumps from an edge copy to the
     * real page it copies, which makes the banner loop.
     */
    class BannerViewPagerChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Last selected raw page index, read when the pager becomes idle.
         */
        private int currentpage = 0;

        @Override
        public void onPageScrolled(int i, float v, int i1) {


        }

        @Override
        public void onPageSelected(int i) {
            currentpage = i;
            // With one real image there are no copies and no remapping, and the single dot stays
            // as set by setBannerFromNet.
            if (bannerViewList.size() > 1) {
                // Raw pages run from 0 to n+1 for n real images. With n = 3 (size 5), raw 0 maps
                // to dot 2 (size - 3), raw 4 maps to dot 0 (size - 2 after the decrement), and raw
                // 1 to 3 map to dots 0 to 2.
                --i;
                if (i == -1) {
                    i = bannerViewList.size() - 3;
                }
                // Checked after the -1 case, so each edge copy is mapped by exactly one of the two
                // rules.
                if (i == bannerViewList.size() - 2) {
                    i = 0;
                }
                // Null checks cover a preDotPosition left over from a longer, earlier banner.
                View o = newDotLayout.getChildAt(preDotPosition);
                if (o != null) {
                    o.setEnabled(false);
                }
                o = newDotLayout.getChildAt(i);
                if (o != null) {
                    o.setEnabled(true);
                }
                preDotPosition = i;
            }

        }

        @Override
        public void onPageScrollStateChanged(int i) {

            // Jumping only when idle (state 0) keeps the switch from cutting into a running swipe.
            if (i != 0) {
                return;
            }
            if (bannerViewList != null && bannerViewList.size() > 1) {
                // Raw page 0 copies the last image, so it jumps to size - 2; the last raw page
                // copies the first, so it jumps to 1. The false argument skips the animation, so
                // the swap is not visible.
                if (currentpage == 0) {
                    banner.setCurrentItem(bannerViewList.size() - 2, false);
                } else if (currentpage == bannerViewList.size() - 1) {
                    banner.setCurrentItem(1, false);
                }
            }
        }
    }

    /**
     * Looks up every view field and sets click handlers; every other method assumes this has run.
     */
    private void initview(View mView) {


        qrcodeIV = (ImageView) mView.findViewById(R.id.iv_qrcode);
        qrcodeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a positive uid can scan; other users are sent to login.
                if (BaseCommonUtil.getUid() > 0) {
                    Intent intent = new Intent(getActivity(), ZxingScanActivity.class);
                    intent.putExtra("from", "home");
                    LogController.insertLog("event-scanning");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        scrollView = (YScrollView) mView.findViewById(com.welletix.medical_service.R.id.main_scrollview);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Pull-to-refresh reissues both request sets and ends the refresh state at once, without
        // waiting for the responses.
        scrollView.setRefreshListener(new YScrollView.RefreshListener() {
            @Override
            public void onRefresh() {
                networkApiCallCreate();
                networkApiCallVisible();
                scrollView.setRefreshCompleted();
            }
        });

        banner = (AutoScrollViewPager) mView.findViewById(com.welletix.medical_service.R.id.new_banner);


        middleLayout = (LinearLayout) mView.findViewById(R.id.middle_layout);

        bannerGroup = (RelativeLayout) mView.findViewById(R.id.rel_pager);
        newDotLayout = (LinearLayout) mView.findViewById(com.welletix.medical_service.R.id.new_dot);
        // 血糖签到
        signIn = (CustomGif) mView.findViewById(com.welletix.medical_service.R.id.home_signin);
        signIn.setOnClickListener(this);
        avatar1 = (RoundedImageView) mView.findViewById(R.id.user_icon1);
        avatar2 = (RoundedImageView) mView.findViewById(R.id.user_icon2);
        avatar3 = (RoundedImageView) mView.findViewById(R.id.user_icon3);
        avatar4 = (RoundedImageView) mView.findViewById(R.id.user_icon4);
        avatar5 = (RoundedImageView) mView.findViewById(R.id.user_icon5);
        avatarList.add(avatar1);
        avatarList.add(avatar2);
        avatarList.add(avatar3);
        avatarList.add(avatar4);
        avatarList.add(avatar5);

        introduction_health_head = (LinearLayout) mView.findViewById(R.id.introduction_health_head);
        mView.findViewById(R.id.introduction_health_head).setOnClickListener(this);
        LayoutInflater mInflater = LayoutInflater.from(context);
        // A placeholder health-test panel is added at once, so middle_one_layout can be found and
        // bound before any middle data arrives; initMidicalSchemeData later removes it.
        final LinearLayout introduction_health_head_linear = (LinearLayout) mInflater.inflate(R.layout.middle_one_layout, null);
        middleLayout.addView(introduction_health_head_linear);
        ((LinearLayout) middleLayout.findViewById(R.id.middle_one_layout)).setOnClickListener(this);


        bottomTitleTv = (TextView) mView.findViewById(R.id.bottom_introduction);
        introduction_health_bottom = (LinearLayout) mView.findViewById(R.id.introduction_health_bottom);
        introduction_health_bottom.setOnClickListener(this);

        actEncyclopeLayout = (LinearLayout) mView.findViewById(R.id.act_encyclope_layout);
        listEncyclopedia = (ListView) mView.findViewById(R.id.list_encyclopedia);

        entryList = new LinkedList<>();
        mEncyClopeDiaAdapter = new EncyClopeDiaAdapter(context, entryList);
        listEncyclopedia.setAdapter(mEncyClopeDiaAdapter);
        mView.findViewById(R.id.encyclopedia_more).setOnClickListener(this);
        listEncyclopedia.setOnItemClickListener(this);
        // The tag lets onItemClick tell this list apart from other sources.
        listEncyclopedia.setTag("ency");


        healthscheme_item_layout = (LinearLayout) mView.findViewById(R.id.healthscheme_item_layout);

        // These bind to the fragment's onClick; fitscheme later sets its own listeners on the
        // views it finds inside the scheme row.
        LinearLayout rememberSugarLy = (LinearLayout) mView.findViewById(R.id.rememberSugarLy);
        LinearLayout learnKnowlegeLy = (LinearLayout) mView.findViewById(R.id.learnKnowlegeLy);
        rememberSugarLy.setOnClickListener(this);
        learnKnowlegeLy.setOnClickListener(this);
        home_mall_layout = (LinearLayout) mView.findViewById(R.id.home_mall_layout);
        hot_tv1 = (TextView) mView.findViewById(R.id.hot_tv1);
        hot_tv2 = (TextView) mView.findViewById(R.id.hot_tv2);
        hot_tv3 = (TextView) mView.findViewById(R.id.hot_tv3);
        shop1 = (RelativeLayout) mView.findViewById(R.id.shop1);
        shop2 = (LinearLayout) mView.findViewById(R.id.shop2);
        shop3 = (LinearLayout) mView.findViewById(R.id.shop3);
        shop1.setOnClickListener(this);
        shop2.setOnClickListener(this);
        shop3.setOnClickListener(this);
        shop1Title = (TextView) mView.findViewById(R.id.shop1_title);
        shop1SubTitle = (TextView) mView.findViewById(R.id.shop1_subtitle);
        shopImg_1 = (ImageView) mView.findViewById(R.id.shop_img1);

        shop2Title = (TextView) mView.findViewById(R.id.shop2_title);
        shop2SubTitle = (TextView) mView.findViewById(R.id.shop2_subtitle);
        shopImg_2 = (ImageView) mView.findViewById(R.id.shop_img2);

        shop3Title = (TextView) mView.findViewById(R.id.shop3_title);
        shop3SubTitle = (TextView) mView.findViewById(R.id.shop3_subtitle);
        shopImg_3 = (ImageView) mView.findViewById(R.id.shop_img3);
        mView.findViewById(R.id.shop_more_go).setOnClickListener(this);


        mMessageRL = mView.findViewById(R.id.rl_message);
        mHotDot = (ImageView) mView.findViewById(R.id.msg_unread);
        mMessageRL.setOnClickListener(this);
        // The tip pager, its container and its dot row are used by setIndexTips and the tip
        // adapter.
        indexTipPage = (AutoScrollViewPager) mView.findViewById(R.id.index_tip_banner);
        rlIndexTipContainer = mView.findViewById(R.id.rel_index_tip);
        llIndexTipDotsContainer = (LinearLayout) mView.findViewById(R.id.index_tip_dot);

    }

    /**
     * Always visible; no state is read.
     */
    public void setMallState() {
        home_mall_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Fills up to three shop slots in order from the items, storing each item as its slot's tag
     * for onClick. An empty list changes nothing, and fewer items leave the later slots as they
     * were.
     */
    private void initShopView2(final List<HomeStoreResult.DataEntity.ItemsEntity> temp) {
        if (ListUtil.isListEmpty(temp)) {
            return;
        }
        int size = temp.size();
        if (size > 3) {
            size = 3;
        }
        // With 5 items only the first 3 are used.
        for (int i = 0; i < size; i++) {
            HomeStoreResult.DataEntity.ItemsEntity itemsEntity = temp.get(i);
            // A null item stops all filling, so the slots after it keep their old content too.
            if (itemsEntity == null) {
                return;
            }
            switch (i) {
                case 0:
                    // "" + prefixes make null titles show as the text "null" rather than throwing.
                    shop1.setTag(itemsEntity);
                    shop1Title.setText("" + itemsEntity.getTitle());
                    shop1SubTitle.setText("" + itemsEntity.getSubTitle());
                    if (itemsEntity.getHot() == 1) {
                        hot_tv1.setVisibility(View.VISIBLE);
                    } else {
                        hot_tv1.setVisibility(View.GONE);
                    }
                    OpenActionUtil.loadImage(this, itemsEntity.getPicUrl(), shopImg_1,  com.welletix.action.R.drawable.app_defalut_new);
                    break;
                case 1:
                    shop2.setTag(itemsEntity);
                    shop2Title.setText("" + itemsEntity.getTitle());
                    shop2SubTitle.setText("" + itemsEntity.getSubTitle());
                    if (itemsEntity.getHot() == 1) {
                        hot_tv2.setVisibility(View.VISIBLE);
                    } else {
                        hot_tv2.setVisibility(View.GONE);
                    }
                    OpenActionUtil.loadImage(this, itemsEntity.getPicUrl(), shopImg_2, com.welletix.action.R.drawable.app_defalut_new);
                    break;
                case 2:
                    shop3.setTag(itemsEntity);
                    shop3Title.setText("" + itemsEntity.getTitle());
                    shop3SubTitle.setText("" + itemsEntity.getSubTitle());
                    if (itemsEntity.getHot() == 1) {
                        hot_tv3.setVisibility(View.VISIBLE);
                    } else {
                        hot_tv3.setVisibility(View.GONE);
                    }
                    OpenActionUtil.loadImage(this, itemsEntity.getPicUrl(), shopImg_3,com.welletix.action.R.drawable.app_defalut_new);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * One handler for all fragment-bound views: most cases build an intent, which is started once
     * at the end, while others act directly or return early.
     */
    @Override
    public void onClick(View v) {
        // The base class handler runs first for every click.
        super.onClick(v);
        // Stays null for cases that navigate by other means or return early, so nothing extra is
        // started.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.rememberSugarLy:
                intent = new Intent(getActivity(), SugarTableActivity.class);
                LogController.insertLog("event-short-glucose2");
                break;
            case R.id.learnKnowlegeLy:
                intent = new Intent(getActivity(), WIKIActivity.class);
                LogController.insertLog("event-short-education");
                break;
            case R.id.introduction_health_head:
                intent = new Intent(context, SugarTableActivity.class);
                break;
            case R.id.introduction_health_bottom:
                // 跳转链接
                HomeMiddleData.FooterEntity footer = this.footer;
                // Both the footer and its redirect must exist, which needs middle data to have
                // been applied first.
                if (footer == null) {
                    return;
                }
                HomeMiddleData.FooterEntity.RedirectEntity redirect = footer.getRedirect();
                if (redirect == null) {
                    return;
                }
                String type = redirect.getType();
                String url = redirect.getUrl();
                BaseTopActivity activity = (BaseTopActivity) getActivity();
                if (activity != null) {
                    JumpUtil.jump(activity, type, url);
                }
                break;
            // When showLoginActivity returns true, nothing else happens. Otherwise the health-test
            // key is marked "tested"; initMidicalSchemeData shows the red point only while that
            // key's unread count is 0.
            case R.id.middle_one_layout:
                if (LoginHelper.getInstance().showLoginActivity(getActivity())) {
                    return;
                }
                intent = new Intent(context, CommonDiseaseActivity.class);
                String key = HEALTH_TEST + BaseCommonUtil.getUid();
                AppMsgCountUtil.getInstance().modifyKeyValue(key, "tested");
                LogController.insertLog("page-short-diagnostic");
                break;

            // The event is logged before the login check, so visitor taps are counted too.
            case com.welletix.medical_service.R.id.home_signin:
                LogController.insertLog("event-sign");
                if (LoginHelper.getInstance().showLoginActivity(getActivity())) {
                    return;
                }
                IntentUtil.startIntent("page-sign", (BaseTopActivity) getActivity(), null);
                // Hidden right away; the next middle data sets it again from isSigninToday.
                signIn.setVisibility(View.GONE);
                break;
            case R.id.sugar_more:
                // Switching the host's tab needs the host to be MainActivity_pt_new; in any other
                // host this does nothing.
                if (getActivity() instanceof MainActivity_pt_new) {
                    ((MainActivity_pt_new) getActivity()).setState(1, true);
                    LogController.insertLog("event-home-circle-more");
                }
                break;
            case R.id.encyclopedia_more:
                intent = new Intent(getActivity(), WIKIActivity.class);
                LogController.insertLog("event-short-encyclo-more");
                break;
            // Each shop tap reads the item stored by initShopView2; a slot never filled has no tag
            // and ignores taps.
            case R.id.shop1:
                HomeStoreResult.DataEntity.ItemsEntity tag1 = (HomeStoreResult.DataEntity.ItemsEntity) shop1.getTag();
                if (tag1 == null) {
                    return;
                }

                startShopItem(tag1.getUrl(), tag1.getType());
                LogController.insertLog("event-short-glucose-" + tag1.getUrl());
                break;
            case R.id.shop2:
                HomeStoreResult.DataEntity.ItemsEntity tag2 = (HomeStoreResult.DataEntity.ItemsEntity) shop2.getTag();
                if (tag2 == null) {
                    return;
                }

                startShopItem(tag2.getUrl(), tag2.getType());
                LogController.insertLog("event-hot2-" + tag2.getUrl());
                break;
            case R.id.shop3:
                HomeStoreResult.DataEntity.ItemsEntity tag3 = (HomeStoreResult.DataEntity.ItemsEntity) shop3.getTag();
                if (tag3 == null) {
                    return;
                }
                startShopItem(tag3.getUrl(), tag3.getType());
                LogController.insertLog("event-hot3-" + tag3.getUrl());
                break;
            case R.id.shop_more_go://去商货
                if (getActivity() instanceof MainActivity_pt_new) {
                    ((MainActivity_pt_new) getActivity()).setState(3, true);
                }
                break;
            // The preference write and count reset happen even when intentClass returns null for a
            // visitor.
            case R.id.rl_message:
                SpUtil.inputSP(context, "notice_pressed", baseIdNet + "");
                intent = intentClass(MsgCenterActivity.class);
                AppMsgCountUtil.getInstance().setOtherMessageCount(0);
                break;
        }
        // The single start point for all intent-building cases above.
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Requests the banner and mall recommendations and stamps the current time under "HOME", which
     * networkApiCallExpire compares against.
     */
    public void networkApiCallCreate() {
        MedicalListenerImpl listenerImpl = new MedicalListenerImpl(this);
        MedicalApiManager.getInstance().getHomeBanner(listenerImpl);
        getMallRecommend(this);
        long curMilliSecond = System.currentTimeMillis();
        // The stamp is set at send time, not on success, so a failed request still counts as
        // fresh.
        CacheUtil.lastCacheTimeMap.put("HOME", curMilliSecond);
    }

    /**
     * Resends the create requests only when a stamp exists and is older than
     * MAX_CACHE_MILLISECOND; with no stamp yet it does nothing.
     */
    public void networkApiCallExpire() {
        Long cacheTime = CacheUtil.lastCacheTimeMap.get("HOME");
        long curMilliSecond = System.currentTimeMillis();
        if (cacheTime == null) {
            return;
        }
        // For example, a stamp older than the limit by even one millisecond triggers a refresh.
        if (curMilliSecond - cacheTime > CacheUtil.MAX_CACHE_MILLISECOND) {
            networkApiCallCreate();
        }
    }

    /**
     * Requests the sections refreshed on every show: medical index, encyclopedia for non-visitors,
     * and middle data with the sugar-target sync.
     */
    public void networkApiCallVisible() {

        MedicalListenerImpl listenerImpl = new MedicalListenerImpl(this);
        MedicalApiManager.getInstance().getMedicalServiceIndex(listenerImpl);

        // Visitors never request the encyclopedia, which matches getCacheApi skipping its cache
        // for them.
        if (!LoginHelper.getInstance().isVisitor()) {
            MedicalApiManager.getInstance().getEncyclopaediaRecommend(listenerImpl);
        }
        sugarNetworkApi();
    }

    /**
     * Last state string applied from middle data, or null before any has been applied.
     */
    public String getState() {
        return state;
    }


    /**
     * Only scan results tagged "home", the "from" extra this fragment passes to the scanner, are
     * handled; other screens' scans are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ContentData contentData) {
        // getFrom() must not be null, or equals throws.
        if (contentData.getFrom().equals("home")) {
            String qcode = contentData.getContent();
            SugarSyncUtil.qrcodeProcess(getActivity(), qcode);
        }
    }

    /**
     * A finished health test reloads every section, since the state may have changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HealthTestEvent testEvent) {
        networkApiCallCreate();
        networkApiCallVisible();
    }

    /**
     * Shows a completion tip, or requests fresh health-file data whose callback shows one. The
     * dialog is created once, and only while attached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IndexSubmitCompleteEvent completeEvent) {
        if (indexTipDialog == null) {
            if (getActivity() != null) {
                indexTipDialog = new IndexTipDialog(getActivity());
            }
        }
        // The event's key is overwritten with IntentUtil.indexTipKey before the switch, so the
        // branch taken follows that shared value, not what the sender set.
        completeEvent.setKey(IntentUtil.indexTipKey);
        IndexTipCompleteEvent indexTipCompleteEvent = new IndexTipCompleteEvent();
        indexTipCompleteEvent.setImageUrl("index");
        // The first two pairs show a fixed tip at once; the other keys fetch base info first. Keys
        // not listed do nothing.
        switch (completeEvent.getKey()) {
            case "per-pre-data-complete":// 完成基本信息 待孕
            case "per-post-date-complete":// 完成基本信息 孕后
                indexTipCompleteEvent.setTitle("已完善健康信息");
                indexTipCompleteEvent.setDesc("完整的健康信息能获得个体化医学服务，能让医生清楚您的健康状态。");
                indexTipDialog.show(indexTipCompleteEvent);
                break;
            case "per-pre-baby-36":// 完善新生儿
            case "per-post-baby-date":
                indexTipCompleteEvent.setTitle("已完善新生儿信息");
                indexTipCompleteEvent.setDesc("新生儿血糖、体重信息能让医生清楚您宝宝的出生健康情况。");
                if (!TextUtils.isEmpty(indexTipCompleteEvent.getDesc())) {
                    indexTipDialog.show(indexTipCompleteEvent);
                }
                break;
            case "per-pre-ogtt-24":
                // 调下取接口看看
                MyInfoUtil.getInstance().saveMyInfoFromNet();
                // The listener carries the key, so the md_user_basic_info branch knows which tip
                // text set to use.
                MedicalListenerImpl listenerImpl = new MedicalListenerImpl(NewHomeFragment.this);
                listenerImpl.setKey("per-pre-ogtt-24");
                MedicalApiManager.getInstance().getHealthFileBaseInfo(listenerImpl);
                break;
            case "per-post-ogtt-6":
            case "per-post-check-12":
            case "per-post-hight-12":
                MyInfoUtil.getInstance().saveMyInfoFromNet();
                MedicalListenerImpl listenerImpl2 = new MedicalListenerImpl(NewHomeFragment.this);
                // All three post-delivery keys are sent as "per-post-hight-12"; the callback
                // treats the three keys the same way.
                listenerImpl2.setKey("per-post-hight-12");
                MedicalApiManager.getInstance().getHealthFileBaseInfo(listenerImpl2);
                break;
        }
    }

    /**
     * Only unread-count results are handled; other data types are ignored.
     */
    @Override
    public void parseData(String key, Object data) {
        if (data instanceof MsgUnreadCountPOJO) {
            setNoticeRead((MsgUnreadCountPOJO) data);
        }
    }


    /**
     * Returns null when showLoginActivity reports that login is needed, so callers must allow for
     * a null intent.
     */
    private Intent intentClass(Class<?> activityClass) {
        if (LoginHelper.getInstance().showLoginActivity(getActivity())) {
            return null;
        }
        Intent intent = new Intent(getActivity(), activityClass);
        return intent;
    }

    /**
     * Stores the unread baseId and count, asks the host to refresh its group red point, and shows
     * the local dot when the count is positive.
     */
    private void setNoticeRead(MsgUnreadCountPOJO msgcount) {
        baseIdNet = msgcount.getBaseId();
        count = msgcount.getCount();
        // The group check runs only inside MainActivity_pt_new, which owns redPointShow.
        if (this.context instanceof MainActivity_pt_new) {
            MainActivity_pt_new activity = (MainActivity_pt_new) this.context;
            if (activity != null) {
                isHasUnreadMsg();
            }
        }
        // Count 0 or below hides the dot.
        if (count > 0) {
            mHotDot.setVisibility(View.VISIBLE);
        } else {
            mHotDot.setVisibility(View.GONE);
        }
    }

    /**
     * Null check allows calls before initview has bound the dot.
     */
    public void setMessageRed(boolean ok) {
        if (mHotDot != null) {
            if (ok) {
                mHotDot.setVisibility(View.VISIBLE);
            } else {
                mHotDot.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads the group unread state on the io scheduler and passes it to the host's red point on
     * the main thread; errors are ignored.
     */
    private void isHasUnreadMsg() {

        final Observable<Boolean> observable0 = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                e.onNext(GroupUtil.isHasUnreadMsg());
            }
        });
        // observeOn the main thread is needed because redPointShow touches views.
        observable0.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean isHasUnreadMsg) {
                        MainActivity_pt_new activity = (MainActivity_pt_new) context;
                        if (activity != null) {
                            activity.redPointShow(isHasUnreadMsg);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * Loads the last saved JSON for each section, keyed by the MD5 of its API path, and feeds
     * every non-null result through the normal success handlers. No scheduler is set, so reads and
     * UI updates run one after the other on the calling thread.
     */
    public void getCacheApi() {

        // Uses the same key scheme as the fallback read in successResult.
        io.reactivex.Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                // Fields are used to move results from the emitter to the consumer; they are
                // cleared at the end.
                homeBannerDataGW = FileUtil.getJsonObj(getActivity(), MD5.getMD5Str("api/appindex/1.0/md_appindex_banners"), HomeBannerDataGW.class);
                homeStoreResult = FileUtil.getJsonObj(getActivity(), MD5.getMD5Str("api/index/1.0/mall_recommend"), HomeStoreResult.class);
                homeMiddleData = FileUtil.getJsonObj(getActivity(), MD5.getMD5Str("api/appindex/1.0/md_appindex_body"), HomeMiddleData.class);
                if (!LoginHelper.getInstance().isVisitor()) {
                    encyRecommentData = FileUtil.getJsonObj(getActivity(), MD5.getMD5Str("api/encyclopaedia/1.0/md_encyclopaedia_entry_recommend"), EncyRecommentData.class);
                }
                e.onNext(true);
                e.onComplete();
            }
        }).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {

                // A listener is built directly, so cached data goes through the same apiPath
                // dispatch as network data; request and result type 0 are placeholders.
                MedicalListenerImpl listenerImpl = new MedicalListenerImpl(NewHomeFragment.this);
                if (homeBannerDataGW != null) {
                    listenerImpl.successResult(homeBannerDataGW, "api/appindex/1.0/md_appindex_banners", 0, 0);
                }
                if (homeStoreResult != null) {
                    successResult(homeStoreResult, "api/index/1.0/mall_recommend", 0, 0);
                }
                if (homeMiddleData != null) {
                    // Passing true marks the data as cache; the middle path does not branch on it.
                    homeMiddleDataSuccessResultProcess(homeMiddleData, true);
                }
                if (!LoginHelper.getInstance().isVisitor()) {
                    if (encyRecommentData != null) {
                        listenerImpl.successResult(encyRecommentData, "api/encyclopaedia/1.0/md_encyclopaedia_entry_recommend", 0, 0);
                    }
                }
                // Clearing afterwards stops a later call from replaying stale objects when a read
                // returns null.
                homeBannerDataGW = null;
                homeStoreResult = null;
                homeMiddleData = null;
                encyRecommentData = null;
            }
        });
    }

    /**
     * Checks the type, records the disease name for routing, then rebuilds the middle panel.
     * Failure to record the name is logged and does not stop the rebuild.
     */
    private void homeMiddleDataSuccessResultProcess(Serializable serializable, boolean iscache) {
        if (!(serializable instanceof HomeMiddleData)) {
            return;
        }
        HomeMiddleData tmpHomeMiddleData = (HomeMiddleData) serializable;
        if (tmpHomeMiddleData == null) {
            return;
        }
        try {
            // Isolated in its own try so a routing error cannot block the panel.
            MedicalServiceRouterUtil.putDiseaseName(tmpHomeMiddleData.getDiseaseName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared here and again in simulationData, so non-PATIENT states keep no old groups.
        mealList.clear();
        initMidicalSchemeData(tmpHomeMiddleData, iscache);
    }

    /**
     * Rebuilds the looping banner from the list. An empty or null list keeps the current banner
     * untouched.
     */
    private void setBannerFromNet(List<HomeBannerData> temp) {
        // Returning before any clearing keeps the last good banner on screen.
        if (ListUtil.isListEmpty(temp)) {
            return;
        }
        banner.removeAllViews();
        bannerViewList.clear();
        // Reset so the first onPageSelected does not disable a dot index from the old banner.
        preDotPosition = 0;
        LayoutInflater inflater = LayoutInflater.from(context);
        int size = temp.size();
        for (int i = 0; i < size; i++) {
            ImageView iv = (ImageView) inflater.inflate(R.layout.common_banner_image, null);
            // Null items are skipped, so the dot count equals the non-null items.
            boolean next = createBannerIMG(temp, i, iv);
            if (next) {
                continue;
            }
            bannerViewList.add(iv);
        }

        // Dots are created before the edge copies are added, so there is one dot per real image.
        initDotView(newDotLayout, bannerViewList);

        banner.setOffscreenPageLimit(3);
        // Auto-scroll advances every 4000 ms.
        banner.setInterval(4000);
        banner.startAutoScroll();
        // Forwarding touches from the group area lets swipes around the pager move it.
        bannerGroup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return banner.dispatchTouchEvent(event);
            }
        });
        bannerViewPagerAdapter = new BannerViewPagerAdapter();
        // The copies are built from temp's first and last positions, while the dots count only
        // non-null items; for n > 1 the list becomes [last copy, items…, first copy].
        if (bannerViewList.size() > 1) {
            ImageView iv = (ImageView) inflater.inflate(R.layout.common_banner_image, null);
            createBannerIMG(temp, 0, iv);
            bannerViewList.add(iv);

            iv = (ImageView) inflater.inflate(R.layout.common_banner_image, null);
            createBannerIMG(temp, temp.size() - 1, iv);
            bannerViewList.add(0, iv);

        }
        bannerViewPagerAdapter.addList(bannerViewList);
        banner.setAdapter(bannerViewPagerAdapter);
        // Page 1 is the first real image when copies exist; with one image the ViewPager clamps
        // the index to its only page.
        banner.setCurrentItem(1, false);
        if (newDotLayout.getChildAt(0) != null) {
            newDotLayout.getChildAt(0).setEnabled(true);
        }
        // A new change listener is attached on every rebuild and starts with currentpage 0.
        banner.setOnPageChangeListener(new BannerViewPagerChangeListener());
    }

    // 小提示
    private Stack<IndexTipViewHolder> mRecycledIndexViewsList = new Stack<>();

    /**
     * Shows the tip carousel for a non-empty list, or hides it for null or empty. An unchanged tip
     * set is left in place; a changed set rebuilds the holders, the adapter and the dots.
     */
    private void setIndexTips(List<IndexTipData> tips) {
        if (tips != null && tips.size() > 0) {
            rlIndexTipContainer.setVisibility(View.VISIBLE);
            // First use creates the adapter and starts a 5000 ms auto-scroll; later calls reuse
            // the running scroll.
            if (indextipAdapter == null) {
                indextipAdapter = new IndexTipViewPagerAdapter();
                indexTipPage.setAdapter(indextipAdapter);
                indexTipPage.setInterval(5000l);
                indexTipPage.startAutoScroll();
                indexTipPage.addOnPageChangeListener(indextipAdapter);
            }
            // Compared both ways with containsAll using IndexTipData equality, so order and
            // duplicates are ignored: [A,B] and [B,A] count as unchanged.
            if (indextipAdapter.ckecklist != null && indextipAdapter.ckecklist.containsAll(tips) && tips.containsAll(indextipAdapter.ckecklist)) {

                if (indexTipPage.getAdapter() == null) {
                    indexTipPage.setAdapter(indextipAdapter);
                    indextipAdapter.notifyDataSetChanged();
                }
                return;
            }
            // Views are removed before cleanList pushes the holders onto the recycle stack, so
            // recycled views have no parent when reused.
            indexTipPage.removeAllViews();
            indextipAdapter.cleanList();
            List<IndexTipViewHolder> indexTipViewHolders = new ArrayList<>();
            for (int i = 0; i < tips.size(); i++) {
                // Holders popped from the stack are rebound, so recycling is safe only after their
                // views were detached above.
                IndexTipViewHolder viewHolder = inflateOrgetIndexPage();
                viewHolder.bindData(tips.get(i));
                indexTipViewHolders.add(viewHolder);
            }
            // The old adapter is unhooked as a page listener before the replacement is attached,
            // so only one adapter moves the dots.
            indexTipPage.removeOnPageChangeListener(indextipAdapter);
            indextipAdapter = new IndexTipViewPagerAdapter();
            indexTipPage.setAdapter(indextipAdapter);
            indextipAdapter.addList(indexTipViewHolders);
            indexTipPage.addOnPageChangeListener(indextipAdapter);
            // Tip dots are 15 px with a 6 px margin.
            initDotView(llIndexTipDotsContainer, indexTipViewHolders, 15, 6);
            indexTipPage.setCurrentItem(0);
            // Dot 0 exists because this branch needs at least one tip.
            llIndexTipDotsContainer.getChildAt(0).setEnabled(true);
        } else {
            // A null or empty list hides the whole tip section.
            rlIndexTipContainer.setVisibility(View.GONE);
        }
    }


    /**
     * Requests middle data, whose result reaches homeMiddleDataSuccessResultProcess, and syncs the
     * sugar target.
     */
    public void sugarNetworkApi() {
        MedicalListenerImpl listenerImpl = new MedicalListenerImpl(NewHomeFragment.this);
        MedicalApiManager.getInstance().getMiddleData(listenerImpl);
        MedicalApiManager.getInstance().syncSugarTarget();
    }


    /**
     * On every show the visible sections are reloaded and the create sections are reloaded only if
     * expired. Focus is reset whether the fragment was shown or hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // networkApiCallExpire returns without refreshing when no stamp exists.
        if (!hidden) {
            networkApiCallVisible();
            networkApiCallExpire();
        }


        // fragmentView is null before onCreateView, and the catch logs the failure.
        try {
            View b = fragmentView.findViewById(R.id.ll_focus);

            b.setFocusable(true);
            b.setFocusableInTouchMode(true);
            b.requestFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shop result callback; fills the slots when the data and items exist.
     */
    @Override
    public void getResult(int requestType, int pageIndex, HomeStoreResult tDatas) {
        if (tDatas == null) {
            return;
        }
        HomeStoreResult.DataEntity data = tDatas.getData();
        if (data == null) {
            return;
        }
        List<HomeStoreResult.DataEntity.ItemsEntity> temp = data.getItems();
        initShopView2(temp);
    }

    /**
     * Handles the mall recommendation from the gateway or from getCacheApi; other paths only reach
     * the base class.
     */
    @Override
    public void successResult(Serializable tDatas, String fromWhere, int requestType, int pageIndex) {
        super.successResult(tDatas, fromWhere, requestType, pageIndex);
        // fromWhere must not be null, or equals throws.
        if (fromWhere.equals("api/index/1.0/mall_recommend")) {
            HomeStoreResult result = null;
            if (tDatas instanceof HomeStoreResult) {
                result = (HomeStoreResult) tDatas;
            } else {// 本地获取
                // A response of another type falls back to the saved JSON under the same MD5 key.
                result = FileUtil.getJsonObj(getActivity(), MD5.getMD5Str(fromWhere), HomeStoreResult.class);
            }
            if (result == null) {
                return;
            }
            HomeStoreResult.DataEntity data = result.getData();
            if (data == null) {
                return;
            }
            List<HomeStoreResult.DataEntity.ItemsEntity> items = data.getItems();
            initShopView2(items);
        }

    }

    /**
     * Opens the URL in BannerActivity whatever the type.
     */
    public void startShopItem(String Url, String type) {
        Intent intent = new Intent(getActivity(), BannerActivity.class);
        intent.putExtra("pageToUrl", Url);
        startActivity(intent);
    }

    /**
     * Sends a GET for mall recommendations with the common query map; the result comes back to the
     * listener's successResult with the path "api/index/1.0/mall_recommend".
     */
    public void getMallRecommend(GWResponseListener listener) {
        GWRequestModel httpModel = new GWRequestModel();
        httpModel.setResponseListener(listener);
        httpModel.setMethodType(HttpMethodType.GET);
        httpModel.setAction("mall-recommend");
        httpModel.setApiPath("api/index/1.0/mall_recommend");
        httpModel.settClass(HomeStoreResult.class);
        httpModel.setQueryMap(NetworkActionUtil.getCommonQueryMap(BaseCommonUtil.context));
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, httpModel);
    }


    /**
     * Only the list tagged "ency" is handled. It opens the entry's address, records a knowledge
     * task, and logs the entry id with a 1-based position.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final String tag = (String) parent.getTag();
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        if ("ency".equals(tag)) {
            EncyRecommentData.EntryListEntity item = mEncyClopeDiaAdapter.getItem(position);
            if (item == null) {
                return;
            }
            Intent intent = new Intent(context, BannerActivity.class);
            intent.putExtra("pageToUrl", item.getAddress());
            context.startActivity(intent);
            // getActivity() must be non-null here, or this throws after the activity has already
            // started.
            TaskAPI.getInstance().knowledgeTask(getActivity().getApplicationContext());
            // position + 1 gives a 1-based rank; the first row logs as 1.
            LogController.insertLog("event-short-encyclo-list-" + item.getEntryId() + "-" + (position + 1));
        }
    }

    /**
     * Reuses a recycled holder when one exists, otherwise inflates a new one.
     */
    private IndexTipViewHolder inflateOrgetIndexPage() {
        LayoutInflater mInflater = LayoutInflater.from(getActivity());
        IndexTipViewHolder viewHolder;
        // Stack order means the most recently recycled holder is used first.
        if (mRecycledIndexViewsList.isEmpty()) {
            viewHolder = new IndexTipViewHolder();
        } else {
            viewHolder = mRecycledIndexViewsList.pop();
        }
        return viewHolder;
    }


    /**
     * Holds one inflated tip card and the data bound to it; two holders are equal when their data
     * is equal.
     */
    class IndexTipViewHolder {
        @BindView(R.id.iv_target)
        ImageView ivTarget;
        @BindView(R.id.tv_target_name)
        TextView tvTargetName;
        @BindView(R.id.tv_hint)
        TextView tvHint;
        @BindView(R.id.tv_enter)
        TextView tvEnter;
        private View mView;
        private IndexTipData data;

        /**
         * Inflation needs an attached activity, and the Unbinder goes into binders for
         * onDestroyView.
         */
        public IndexTipViewHolder() {
            mView = LayoutInflater.from(getActivity()).inflate(R.layout.item_index_to_fill, null, false);
            binders.add(ButterKnife.bind(this, mView));
        }

        /**
         * Rebinding overwrites the text, click target and image, so a recycled holder shows only
         * the new tip.
         */
        public void bindData(final IndexTipData indextipData) {
            data = indextipData;
            tvTargetName.setText(indextipData.getTitle());
            tvHint.setText(indextipData.getTipsDes());
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped target page is stored before jumping.
                    indextipkey = indextipData.getTargetPage();
                    BaseTopActivity activity = (BaseTopActivity) getActivity();
                    if (activity != null) {
                        JumpUtil.jump(activity, "NATIVE", indextipData.getTargetPage());
                    }

                }
            });
            OpenActionUtil.loadImage(NewHomeFragment.this, indextipData.getImgUrl(), ivTarget, com.welletix.action.R.drawable.app_defalut_new);
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof IndexTipViewHolder) {
                IndexTipViewHolder item = (IndexTipViewHolder) o;
                // Compares only the bound data, which must not be null on this holder.
                return data.equals(item.data);
            }
            return super.equals(o);
        }

        public IndexTipData getData() {
            return data;
        }

        public View getmView() {
            return mView;
        }

        public void setData(IndexTipData data) {
            this.data = data;
        }

        public void setmView(View mView) {
            this.mView = mView;
        }
    }

    /**
     * Target page of the last tapped tip card, written in IndexTipViewHolder.bindData.
     */
    private String indextipkey = "";


    /**
     * Pager adapter over prebuilt banner views, including the edge copies; each page view is its
     * own key.
     */
    class BannerViewPagerAdapter extends PagerAdapter {
        private List<View> list = new ArrayList<>();

        public void addList(List<View> temp) {
            if (temp == null || temp.isEmpty()) {
                return;
            }
            list.addAll(temp);
            notifyDataSetChanged();
        }

        public void cleanList() {
            if (list == null) {
                return;
            }
            list.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            container.addView(list.get(position));

            return list.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(list.get(position));
        }
    }

    /**
     * Static listener that holds the fragment through a WeakReference, so a pending request does
     * not keep the fragment reachable. Results are dropped once the fragment is gone or detached.
     */
    static class MedicalListenerImpl implements GWResponseListener {
        private String key;
        /**
         * Set only for health-file requests, to pick which tip text set the base-info branch uses.
         */
        private WeakReference<NewHomeFragment> fragmentWR;

        public MedicalListenerImpl(NewHomeFragment fragmentWR) {
            this.fragmentWR = new WeakReference<>(fragmentWR);
        }

        /**
         * Any error only hides the loading dialog, which covers the single-record sugar query.
         */
        @Override
        public void errorResult(Serializable response, String apiPath, int requestType, int resultType) {
            if (fragmentWR == null || fragmentWR.get() == null) {
                return;
            }
            fragmentWR.get().hideLoadDialog();
        }

        @Override
        public void successResult(Serializable response, String apiPath, int requestType, int resultType) {
            // Checking getActivity() drops results that arrive after detachment, before any view
            // is touched.
            if (fragmentWR == null || fragmentWR.get() == null || fragmentWR.get().getActivity() == null) {
                return;
            }
            NewHomeFragment fragment = fragmentWR.get();

            // Dispatches on the exact API path; a path not listed is ignored.
            if ("api/appindex/1.0/md_appindex_banners".equals(apiPath)) {// banner
                HomeBannerDataGW data = (HomeBannerDataGW) response;
                fragment.bannerList = data.getList();
                fragment.setBannerFromNet(fragment.bannerList);
            } else if ("api/appindex/1.0/md_appindex_body".equals(apiPath)) {// 中部

                fragment.homeMiddleDataSuccessResultProcess(response, false);
            } else if ("api/index/1.0/md_medical_index_v2".equals(apiPath)) {
                // Stores the unread report count, and for logged-in users sets the checked flag
                // from the state and decides whether to fetch tips.
                if (!(response instanceof MedicalServiceIndexData)) {
                    return;
                }
                MedicalServiceIndexData data = (MedicalServiceIndexData) response;
                MedicalServiceHeaderData header = data.getHeader();
                if (header == null) {
                    return;
                }
                int unReadReport = header.getUnReadReport();
                if (fragment.getActivity() != null && fragment.getActivity().getApplicationContext() != null) {
                    SpUtil.inputSP(BaseCommonUtil.context, "unReadReport", unReadReport);
                }

                // Any state other than null or "NONE" marks the user as checked.
                if (!LoginHelper.getInstance().isVisitor()) {
                    if (data.getState() != null && !data.getState().equals("NONE")) {
                        DiabeteSugarStateUtil.setischecked(true);
                    } else {
                        DiabeteSugarStateUtil.setischecked(false);
                    }

                    try {
                        // Users whose sex is not 1 request carousel tips through this same
                        // listener, so the result returns to the md_indexCarouselTips branch; sex
                        // 1 hides the tips.
                        if (MyInfoUtil.getInstance().getMyInfo().getMyinfo().getSex() != 1) {
                            MedicalApiManager.getInstance().getIndexCarouseltips(this);
                        } else {
                            fragment.rlIndexTipContainer.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        // A failure anywhere in the profile chain, such as a null link, hides the
                        // tips.
                        fragment.rlIndexTipContainer.setVisibility(View.GONE);
                    }
                }
            } else if ("api/encyclopaedia/1.0/md_encyclopaedia_entry_recommend".equals(apiPath)) {
                EncyRecommentData result = (EncyRecommentData) response;
                if (result == null) {
                    return;
                }
                List<EncyRecommentData.EntryListEntity> temp = result.getEntryList();
                // An empty entry list keeps the current list rather than clearing it.
                if (temp == null || temp.size() == 0) {
                    return;
                }
                // The shared list is refilled in place, so the adapter sees the change after
                // notifyDataSetChanged.
                fragment.entryList.clear();
                fragment.entryList.addAll(temp);
                fragment.mEncyClopeDiaAdapter.notifyDataSetChanged();
            } else if ("api/bloodsugar/2.0/md_sugars_getBloodSugar".equals(apiPath)) {
                // Result of the query started in gotoSugartableActivity; a null result only hides
                // the dialog.
                SugarListDataV2.SugardataBean bloodSugarEntity = (SugarListDataV2.SugardataBean) response;
                if (bloodSugarEntity == null) {
                    fragment.hideLoadDialog();
                    return;
                }
                // The record's id is copied onto the converted entity so SugarActivity opens it as
                // an existing record.
                HomeMiddleData.BloodSugarInfoEntity.BloodSugarsEntity entity = SugarDataUtil.convert2SugarInfo(bloodSugarEntity);
                Intent intent = new Intent(fragment.getActivity(), SugarActivity.class);
                LogController.insertLog("event-short-glucose");
                intent.putExtra("monitorPoint", SugarDataUtil.periodInt2String(bloodSugarEntity.getPeriod()));
                entity.setId(bloodSugarEntity.getId());
                intent.putExtra("meal", entity);
                // The dialog is hidden before starting the activity.
                fragment.hideLoadDialog();
                fragment.startActivity(intent);
            } else if ("api/user/1.0/md_indexCarouselTips".equals(apiPath)) {
                // A null result leaves the tips unchanged.
                IndexTIpResult data = (IndexTIpResult) response;
                if (data != null) {
                    fragment.setIndexTips(data.getTips());
                }
            } else if ("api/user/2.0/md_user_basic_info".equals(apiPath)) {// 填写孕期信息，获取健康档案基本信息的回调
                // key must have been set, which holds for requests from onEventMainThread; a null
                // key throws here.
                if (key.equals("per-pre-ogtt-24")) {// 完善OGTT
                    try {
                        HealthFileBaseData data = (HealthFileBaseData) response;
                        IndexTipCompleteEvent completeEventtemp = new IndexTipCompleteEvent();
                        completeEventtemp.setImageUrl("index");
                        completeEventtemp.setTitle("已为您更新了控糖目标");// 完善 更新了血糖目标
                        // Codes "3", "8" and "9" set text; any other code leaves it empty, so no
                        // dialog is shown.
                        String diabetesType = data.getDiabetesType().getCode();
                        switch (diabetesType) {
                            case "3"://妊娠糖尿病
                                completeEventtemp.setDesc("规律监测血糖、体重，良好的血糖控制，合理的妊娠期体重增长，有利于母亲及胎儿健康。");
                                break;
                            case "8"://妊娠期高血糖
                                completeEventtemp.setDesc("良好的血糖控制，合理的妊娠期体重增长，有利于母亲及胎儿健康。");
                                break;
                            case "9"://糖尿病合并妊娠
                                completeEventtemp.setDesc("规律监测血糖、体重，良好的血糖控制，合理的妊娠期体重增长，有利于母亲及胎儿健康。");
                                break;
                            default:
                                break;
                        }
                        // The dialog is shown only when text was set; errors, including a null
                        // dialog, are swallowed.
                        if (!TextUtils.isEmpty(completeEventtemp.getDesc())) {
                            fragment.indexTipDialog.show(completeEventtemp);
                        }
                    } catch (Exception e) {
                    }
                } else if ("per-post-hight-12".equals(key) || "per-post-ogtt-6".equals(key) || "per-post-check-12".equals(key)) {// 填产后高危信息，完善高危信息
                    // Without a post-delivery type, the text depends only on whether high-risk
                    // filters exist; otherwise it is chosen by type.
                    try {
                        HealthFileBaseData data = (HealthFileBaseData) response;
                        IndexTipCompleteEvent completeEventtemp = new IndexTipCompleteEvent();
                        completeEventtemp.setImageUrl("index");
                        completeEventtemp.setTitle("已为您更新了控糖目标");
                        // A non-empty filter list selects the longer advice text.
                        if (data.getPostDiabetesType() == null) {// 无糖尿病
                            if (data.getHighFilters() != null && data.getHighFilters().size() > 0) {
                                completeEventtemp.setDesc("控制体重、健康饮食、适量运动有助于预防糖尿病。");
                            } else {
                                completeEventtemp.setDesc("健康饮食、适量运动有助于预防糖尿病。");
                            }

                        } else {
                            // Types 1 and 2 share one text, type 4 has its own, and type 5 uses
                            // the filter rule.
                            switch (data.getPostDiabetesType()) {
                                case 1:// 高危因素
                                    completeEventtemp.setDesc("监测血糖、低糖饮食、适量运动、遵医嘱服药有利于血糖控制及并发症预防。");
                                    break;
                                case 2:// 糖耐量异常
                                    completeEventtemp.setDesc("监测血糖、低糖饮食、适量运动、遵医嘱服药有利于血糖控制及并发症预防。");
                                    break;
                                // Type 3 sets no text, so no dialog follows.
                                case 3:// 孕期糖尿病

                                    break;
                                case 4:// 隐匿性糖尿病
                                    completeEventtemp.setDesc("监测血糖、低糖饮食、适量运动、遵医嘱治疗有利于血糖控制及并发症预防。");
                                    break;
                                case 5:// 妊娠合并其他类型糖尿病
                                    if (data.getHighFilters() != null && data.getHighFilters().size() > 0) {
                                        completeEventtemp.setDesc("控制体重、健康饮食、适量运动有助于预防糖尿病。");
                                    } else {
                                        completeEventtemp.setDesc("健康饮食、适量运动有助于预防糖尿病。");
                                    }
                                    break;
                            }
                        }
                        // Same rule as above: empty text means no dialog.
                        if (!TextUtils.isEmpty(completeEventtemp.getDesc())) {
                            fragment.indexTipDialog.show(completeEventtemp);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }

}
