/*
 * Lets the user pick foods from category tabs and saves the picks as one record for the meal type
 * and time given in the intent. Categories come either from a FoodBankResult extra or, when that
 * extra is absent, from a food bank request. Both paths end in setPageData, which builds one
 * lazily created FoodBankFragment page and one custom tab view per category. Fragment dialogs
 * report adds, removals and edits through the DialogClickListener callbacks; these update
 * selectFoods and push each change to every fragment through changeFoodSelects. Saving sends the
 * selection; on success it broadcasts DietRefreshEvent and leaves without the discard prompt that
 * back would otherwise show.
 */
package com.dorsafen.activity.dietnew;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welletix.action.OpenActionUtil;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkysbase.widget.CommonDialog;
import com.welletix.jkyslog.LogController;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.medical_service.R;
import com.dorsafen.event.DietRefreshEvent;
import com.dorsafen.fragment.FoodBankFragment;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.result.AddFoodRecord;
import com.dorsafen.result.DietDetailBean;
import com.dorsafen.result.FoodBankResult;
import com.dorsafen.tool.FoodDetailDialog;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChoiceFoodActivity extends BaseSetMainContentViewActivity
        implements ViewPager.OnPageChangeListener,FoodDetailDialog.DialogClickListener {

    TextView tvChosefoodcount;

    TextView tvSave;

    LinearLayout llRvMain;

    RelativeLayout rlBottom;

    private FoodsAdapter foodsAdpter;

    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Meal type and time from the intent, each -1 when missing; both are sent with the food bank
     * and save requests.
     */
    private int type;
    private long time;
    private ArrayList<DietDetailBean> selectFoods;//请求参数添加进去的数组

    private ArrayList<FoodBankResult.FoodBankBean> foodbankList;
    private FoodBankResult mFoodBankResult;
    private CommonDialog commonDialog;

    /**
     * The list area's original bottom margin, saved in initViews so it can be restored whenever
     * the bottom bar is shown.
     */
    private int marifnBottom;

    /**
     * Parallel lists indexed like the tabs: entry i holds tab i's icon and label, filled by
     * getTabView in tab order.
     */
    private List<ImageView> imageViewList = new ArrayList<>();
    private List<TextView> textViewList = new ArrayList<>();

    /**
     * Pages in tab order. An entry is replaced by the instance the pager actually attaches, so
     * change notifications reach the fragments on screen.
     */
    private ArrayList<FoodBankFragment> foodBankFragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_choice_food);
        // Read before initViews, which may already send the food bank request using type.
        type = getIntent().getIntExtra("type", -1);
        time = getIntent().getLongExtra("time", -1);
        initViews();
        setTitle("食物库");
    }

    private void initViews() {
        tvChosefoodcount = (TextView) findViewById(R.id.tv_chosefoodcount);
        tvSave = (TextView) findViewById(R.id.tv_save);
        llRvMain = (LinearLayout) findViewById(R.id.ll_rv_main);
        rlBottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        viewPager = (ViewPager) findViewById(R.id.mainPager);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager.addOnPageChangeListener(this);

        foodBankFragments = new ArrayList<>();


        // A passed-in result skips the network request; otherwise the pages are built in the food
        // bank response handler.
        mFoodBankResult = (FoodBankResult) getIntent().getExtras().getSerializable("foodBank");
        if (mFoodBankResult == null) {
            MedicalApiManager.getInstance().getFoodBank(new MedicalListenerImpl(this), type);
        } else {
            setPageData();
        }
        tvChosefoodcount.setText("0");
        selectFoods = new ArrayList<>();
        tvSave.setOnClickListener(this);


        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) llRvMain.getLayoutParams();
        // Nothing is selected yet, so the bar is hidden and the list loses its bottom margin;
        // changeFoodSelects restores both once something is picked.
        marifnBottom = lp.bottomMargin;
        lp.setMargins(0, 0, 0, 0);
        rlBottom.setVisibility(View.GONE);
        llRvMain.setLayoutParams(lp);

    }

    private void setPageData() {
        foodbankList = mFoodBankResult.getFoodBank();
        // A null category list becomes empty, giving zero pages and zero tabs rather than failing
        // in getCount or setUpTabIcons.
        if (foodbankList == null) {
            foodbankList = new ArrayList<>();
        }
        foodsAdpter = new FoodsAdapter(getSupportFragmentManager());
        viewPager.setAdapter(foodsAdpter);
        // setupWithViewPager creates the tabs from the adapter, so setUpTabIcons must run after it
        // for getTabAt to find them.
        tabLayout.setupWithViewPager(viewPager);
        foodsAdpter.notifyDataSetChanged();
        setUpTabIcons();
    }

    /**
     * Highlights the tab at postion and dims the rest. The chosen icon fades from 125 to 255 on
     * ImageView's 0–255 alpha scale over 150 ms, and its label becomes fully opaque. Other icons
     * are set to 125 and their labels to 0.5. For example, selecting tab 2 of 4 fades in tab 2 and
     * dims tabs 0, 1 and 3.
     */
    private void setAlphToImageView(int postion) {

        for (int i = 0; i < imageViewList.size(); i++) {
            ImageView iv = imageViewList.get(i);
            TextView tv = textViewList.get(i);

            if (i == postion) {
                ObjectAnimator objectAnimator = ObjectAnimator.ofInt(iv, "alpha", 125, 255);
                objectAnimator.setRepeatCount(0);
                objectAnimator.setDuration(150);
                objectAnimator.start();
                // Kept on the view so a later switch can cancel the fade; otherwise a fade-in
                // still running would overwrite the dimmed alpha.
                iv.setTag(objectAnimator);
                tv.setAlpha(1);
            } else {
                // Icons that never ran a fade have no animator tag; the resulting exception is
                // swallowed and the icon is simply dimmed.
                try {
                    ((ObjectAnimator) iv.getTag()).cancel();
                } catch (Exception e) {

                }
                iv.setAlpha(125);
                tv.setAlpha(0.5f);
            }
        }
    }

    private void setUpTabIcons() {
        // Cleared so that a second setPageData does not leave old views ahead of the new ones and
        // shift the indices.
        imageViewList.clear();
        textViewList.clear();

        for (int i = 0; i < foodbankList.size(); i++) {
            tabLayout.getTabAt(i).setCustomView(getTabView(foodbankList.get(i)));
        }
        // The pager starts on page 0, so the first tab is highlighted here rather than waiting for
        // a page change.
        setAlphToImageView(0);
    }

    private View getTabView(FoodBankResult.FoodBankBean foodBankBean) {

        View view = LayoutInflater.from(context).inflate(R.layout.sport_item_tab, tabLayout, false);
        ImageView iv = (ImageView) view.findViewById(R.id.sport_tab_iv);
        TextView textView = (TextView) view.findViewById(R.id.sport_tab_name);
        imageViewList.add(iv);
        textViewList.add(textView);
        // Icons load only for non-empty paths, which are appended to a fixed image host and loaded
        // rounded with radius 10, with a default drawable passed along.
        if (!TextUtils.isEmpty(foodBankBean.getUrl())) {
            String url = "http://static.images.example" + foodBankBean.getUrl();
            OpenActionUtil.loadImageRounded(this, url, iv, 10, R.drawable.app_defalut_new);
        }
        textView.setText(foodBankBean.getName());

        return view;
    }

    @Override
    public void onBackPressed() {

        // Unsaved picks trigger a confirmation instead of leaving at once.
        if (selectFoods != null && selectFoods.size() > 0) {
            // Built once and reused. The first button only dismisses; the second dismisses and
            // finishes without saving.
            if (commonDialog == null) {

                commonDialog = new CommonDialog.Builder()
                        .setLy(300)
                        .setTitle("是否要放弃添加的食物？").setTwobutton(true)
                        .setClickListenerfirtst(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                commonDialog.dissmiss();
                            }
                        }).setClickListenersecond(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                commonDialog.dissmiss();
                                finish();
                            }
                        }).setButtonText("取消", "确定").setCheckable(false)
                        .setDes("").build(this);

            }
            commonDialog.show();
        } else {
            super.onBackPressed();
        }
    }

    private void changeFoodSelects(DietDetailBean foodBean) {

        // Runs after every add, remove or count change, so the count label and every fragment created so far
        // reflect the current selection.
        tvChosefoodcount.setText(selectFoods.size() + "");
        for (int i = 0; i < foodBankFragments.size(); i++) {
            FoodBankFragment fbf = foodBankFragments.get(i);
            fbf.notifyFoodChange(foodBean);
        }

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) llRvMain.getLayoutParams();
        // With nothing selected, the bar is hidden and the margin removed; otherwise the saved
        // margin is restored along with the visible bar.
        if (selectFoods.size() == 0) {
            lp.setMargins(0, 0, 0, 0);
            llRvMain.setLayoutParams(lp);
            rlBottom.setVisibility(View.GONE);
        } else {
            lp.setMargins(0, 0, 0, marifnBottom);
            llRvMain.setLayoutParams(lp);
            rlBottom.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogController.insertLog("page-medical-meal-choose");
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first; only the save button is handled here.
        super.onClick(v);

        if (v.getId() == R.id.tv_save) {
            // An empty selection sends no request.
            if (selectFoods.size() > 0) {
                showLoadDialog();
                MedicalApiManager.getInstance().addFoodRecord(new MedicalListenerImpl(this),
                        type, selectFoods, time);
            }
        }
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

    @Override
    public void onCreateClick(DietDetailBean foodBean) {
        // The bean's selected flag is set before changeFoodSelects, so fragments see the new state
        // when notified.
        selectFoods.add(foodBean);
        foodBean.setSelected(true);
        changeFoodSelects(foodBean);
    }

    @Override
    public void onDeleteClick(DietDetailBean foodBean) {
        // Removal uses the list's equality check. A bean not found in the list leaves the list
        // unchanged, but it is still marked unselected and broadcast.
        selectFoods.remove(foodBean);
        foodBean.setSelected(false);
        changeFoodSelects(foodBean);
    }

    @Override
    public void onModifyClick(DietDetailBean foodBean) {
        // The list already holds this bean, so only the count and the fragments are refreshed.
        changeFoodSelects(foodBean);
    }


    /**
     * A static class holding the activity weakly, so responses arriving after the activity is gone
     * do nothing.
     */
    static class MedicalListenerImpl implements GWResponseListener {

        private WeakReference<ChoiceFoodActivity> activityWR;

        public MedicalListenerImpl(ChoiceFoodActivity activity) {
            this.activityWR = new WeakReference<>(activity);
        }

        @Override
        public void errorResult(Serializable errorData, String requestUrl, int errorCode, int statusCode) {

            if (activityWR != null && activityWR.get() != null) {
                ChoiceFoodActivity activity = activityWR.get();
                activity.hideLoadDialog();

                // Only save failures carrying an AddFoodRecord are shown, as a toast of its
                // message; other failures just dismiss the loader.
                if (requestUrl.equals("api/diet/1.0/md_diet_home_add") && errorData instanceof AddFoodRecord) {
                    AddFoodRecord addFoodRecord = (AddFoodRecord) errorData;
                    if (addFoodRecord != null && addFoodRecord.getMessage() != null) {
                        activity.Toast(addFoodRecord.getMessage());
                    }
                }
            }

        }

        @Override
        public void successResult(Serializable data, String requestUrl, int dataCode, int statusCode) {

            if (activityWR != null && activityWR.get() != null) {
                ChoiceFoodActivity activity = activityWR.get();
                activity.hideLoadDialog();

                if (requestUrl.equals("api/diet/1.0/md_diet_home_foodBank")) {

                    // A null body leaves the activity with no pages.
                    if (data != null) {
                        activity.mFoodBankResult = (FoodBankResult) data;
                        activity.setPageData();
                    }
                } else if (requestUrl.equals("api/diet/1.0/md_diet_home_add")) {
                    DietRefreshEvent event = new DietRefreshEvent();
                    event.type = activity.type;
                    // Adds one day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000. For example,
                    // a time of 0 is sent as 86,400,000.
                    event.time = activity.time + 24 * 60 * 60 * 1000;
                    EventBus.getDefault().post(event);
                    // Goes straight to the base back handling, because the overridden
                    // onBackPressed would show the discard prompt while selectFoods is still
                    // non-empty.
                    activity.superOnBackPressed();
                }

            }
        }
    }

    /**
     * Lets the nested listener reach the superclass back behaviour, which it cannot call through
     * super itself.
     */
    private void superOnBackPressed() {
        super.onBackPressed();
    }

    private class FoodsAdapter extends FragmentPagerAdapter {

        public FoodsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Creates missing pages in order up to position, so list indices match page indices.
            // For example, with one page built, position 3 creates pages 1, 2 and 3. The second
            // argument is true for every page except the first.
            if (foodBankFragments.size() <= position) {

                for (int i = foodBankFragments.size(); i <= position; i++) {
                    FoodBankFragment fragment = FoodBankFragment.getNewInstance(foodbankList.get(i), i > 0);
                    foodBankFragments.add(fragment);
                }

                return foodBankFragments.get(position);
            } else {
                return foodBankFragments.get(position);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Restored pages are reused without getItem, so the list keeps the attached instance.
            Object item = super.instantiateItem(container, position);
            // If the restored page lies beyond the list, getItem first fills the gap, so set below
            // has an index to replace.
            if (item instanceof FoodBankFragment) {
                if (foodBankFragments.size() <= position) {
                    getItem(position);
                }
                foodBankFragments.set(position, (FoodBankFragment) item);
            }
            return item;
        }

        @Override
        public int getCount() {
            // Zero before the categories arrive, so the pager shows no pages until setPageData
            // runs.
            return foodbankList == null ? 0 : foodbankList.size();
        }

    }
}
