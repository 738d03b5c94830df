/*
 * Shows a diet plan one day at a time: a RecyclerView holds one header row, six meal group rows,
 * and food detail rows under each meal the user has expanded. Loaded days are kept in
 * timeDietsMaps and `current` picks the shown one; the arrow buttons move `current` and request
 * more days when the end of the list is reached. Every server call goes through MedicalApiManager
 * with a MedicalListenerImpl, whose successResult branches on the API path. After an edit it
 * reloads the current day, and that reload replaces the entry at `current`. EventBus events
 * trigger the same reload path.
 */
package com.dorsafen.activity.dietnew;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welletix.action.OpenActionUtil;
import com.welletix.activity.base.PTTopActivity;
import com.welletix.jkysbase.DeviceUtil;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkysbase.widget.CommonDialog;
import com.welletix.jkyslog.LogController;
import com.welletix.medical_service.R;
import com.dorsafen.event.DietRefreshEvent;
import com.dorsafen.event.IndexSubmitCompleteEvent;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.result.DietDetailBean;
import com.dorsafen.result.DietMainResult;
import com.dorsafen.result.FoodBankResult;
import com.dorsafen.tool.CommUtils;
import com.dorsafen.tool.DiabeteSugarStateUtil;
import com.dorsafen.tool.FoodDetailDialog;
import com.dorsafen.tool.MedicalServiceRouterUtil;
import com.dorsafen.view.DietDailyShareFoodView;
import com.dorsafen.view.TextViewThreeLine;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ixrelor.widget.wheel.SingleSelectView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DietMainActivityNew extends PTTopActivity implements FoodDetailDialog.DialogClickListener, View.OnClickListener {

    private static final String DIETRECOMMEND = "diet_recommend";
    private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Meal titles in display order, indexed by meal type minus one (type 1 is breakfast, type 6
     * the evening snack).
     */
    String[] mealsStrings = {"早餐", "加餐", "午餐", "加餐", "晚餐", "加餐"};
    private WrapContentLinearLayoutManager linearLayoutManager;
    private RecyclerView rv;
    private DietAdapter dietAdapter;
    private TextView tvTime;
    private HeadHolder headHolder;
    /**
     * Non-null only while the first-run guide overlay inflated from the ViewStub is on screen;
     * onBackPressed checks it to decide whether Back closes the overlay or the screen.
     */
    private View guide;
    private ViewStub viewStub;
    private View shareUnit;
    private SharedPreferences sharedPreferences;
    private FoodBankResult mFoodBankResult;
    private LayoutInflater inflate;
    private CommonDialog commonDialog;
    /**
     * Days loaded so far. Index 0 is the day from the first request; days fetched by the left
     * arrow are appended after it.
     */
    private ArrayList<DietMainResult.DietsBean> timeDietsMaps;
    /**
     * Index into timeDietsMaps of the day on screen. Only index 0 shows the today, advice and
     * feed-type sections of the header row.
     */
    private int current;
    private View ivRight;
    private View ivLeft;
    /**
     * Recommendation text, link and icon from the latest single-day diet_home response, read by
     * the header row when it is bound or tapped.
     */
    private String recommendString;
    private String recommendURL;
    private String recommendIC;
    private View rlBack;
    private FoodDetailDialog foodDetailDialog;
    /**
     * Meal type (1 to 6) the next food-bank request is for; startFoodBankActivity passes it on to
     * ChoiceFoodActivity.
     */
    private int type;
    private SingleSelectView sslFeedType;
    private ImageView ivBanner;
    /**
     * Feeding type from the last diet_home response: 1 is breast or mixed feeding, 2 is bottle
     * feeding, any other value hides the feed-type row.
     */
    private int feedtype;

    /**
     * Rounds to one decimal place and drops a trailing ".0". For example, 2.34 gives (int)(23.4 +
     * 0.5) = 23, so "2.3". For 2.96 it gives (int)30.1 = 30, so "3". Callers here only pass
     * positive counts.
     */
    @NonNull
    private String Float2String(float v) {
        String resultWeight;
        int weightIntvalue = (int) (v * 10 + 0.5);
        int tempInt = weightIntvalue % 10;
        if (tempInt == 0) {
            resultWeight = weightIntvalue / 10 + "";
        } else {
            resultWeight = weightIntvalue / 10 + "." + tempInt;
        }
        return resultWeight;
    }

    /**
     * Moves one step toward index 0 (the right arrow). It does nothing when already at index 0 or
     * when no day is loaded.
     */
    private void gettimeafter() {
        if (current == 0) {
            return;
        }
        DietMainResult.DietsBean dietsBean;
        if (timeDietsMaps.size() == 0) {
            return;
        }
        // The day is read before `current` is decremented, so setDietInfor sees the new index when
        // it dims the arrow.
        dietsBean = timeDietsMaps.get(current - 1);
        current--;
        setDietInfor(dietsBean);
    }

    /**
     * Moves one step toward higher indexes (the left arrow). When already on the last loaded day,
     * it requests five days starting from that day's time instead. successResult then appends them
     * and increments `current`.
     */
    private void gettimebefore() {
        DietMainResult.DietsBean dietsBean;
        if (timeDietsMaps.size() == 0) {
            return;
        }
        // Reaching the end is the only case that makes a network call. While the loading dialog is
        // up, a repeated tap can send the same request again, so the >1 branch of successResult
        // skips a response whose first title is already loaded.
        if (current == timeDietsMaps.size() - 1) {
            showLoadDialog();
            MedicalApiManager.getInstance().getDietHome(new MedicalListenerImpl(this), timeDietsMaps.get(current).getTime(), 5);
        } else {
            dietsBean = timeDietsMaps.get(current + 1);
            current++;
            setDietInfor(dietsBean);
        }
    }

    /**
     * Shows one day: the right arrow is fully opaque only when there is a lower index to move to,
     * and half transparent (alpha 125) at index 0. The adapter rebuilds its meal and position
     * tables from the bean.
     */
    private void setDietInfor(DietMainResult.DietsBean dietsBean) {
        if (current > 0) {
            ((ImageView) ivRight.findViewById(R.id.iv_right_icon)).setAlpha(255);
        } else {
            ((ImageView) ivRight.findViewById(R.id.iv_right_icon)).setAlpha(125);
        }
        dietAdapter.setDietsBeanData(dietsBean);
        dietAdapter.notifyDataSetChanged();
        tvTime.setText(dietsBean.getTitle());
    }

    /**
     * One FoodDetailDialog is created lazily and reused for every food row. This activity is both
     * its context and its click listener, so edits come back through onDeleteClick and
     * onModifyClick.
     */
    private void showFoodDetailDialog(DietDetailBean dietDetailBean) {
        if (foodDetailDialog == null) {
            foodDetailDialog = new FoodDetailDialog(this, this);
            foodDetailDialog.setDelShouldAsk(true);
        }
        foodDetailDialog.setFoodDetail(dietDetailBean);
        foodDetailDialog.setCount(dietDetailBean.getFoodCount(), false);
        foodDetailDialog.show();
    }

    /**
     * Runs only after a food-bank response has been stored in mFoodBankResult. It passes that
     * result, the meal type from the `type` field and the current day's time to
     * ChoiceFoodActivity.
     */
    private void startFoodBankActivity() {
        Intent intent = new Intent(this, ChoiceFoodActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("foodBank", mFoodBankResult);
        intent.putExtra("type", type);
        intent.putExtra("time", timeDietsMaps.get(current).getTime());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * The argument shadows the `type` field. Callers set the field first, because
     * startFoodBankActivity reads the field once the response arrives.
     */
    private void tryAddfood(Integer type) {
        showLoadDialog();
        MedicalApiManager.getInstance().getFoodBank(new MedicalListenerImpl(this), type);
    }

    /**
     * While the guide overlay is shown, Back only closes it and records "showed" under "dietMain",
     * so the guide is not inflated on later launches.
     */
    @Override
    public void onBackPressed() {
        if (guide != null) {
            viewStub.setVisibility(View.GONE);
            sharedPreferences.edit().putString("dietMain", "showed").commit();
            guide = null;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The back button in the layout calls super.onBackPressed directly, so it leaves the screen
     * even while the guide overlay is visible.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_timeleft) {
            gettimebefore();
        } else if (id == R.id.rl_timeright) {
            gettimeafter();
        } else if (id == R.id.rl_diet_back) {
            super.onBackPressed();
        } else if (id == R.id.rl_share_unit) {
            // The web activity is looked up by class name at run time. If it is absent, the
            // exception is printed and nothing opens, but the click is still logged below.
            try {
                Intent intent = new Intent(this, Class.forName("com.welletix.sailerxwalkview.activity.LanvavioWebActivity"));
                intent.putExtra("pageToUrl", "http://static.diet-app.example/htmls/1470391741440shiwujiaohuan.html?inApp=true");
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            LogController.insertLog("event-portion-button");
        }
    }

    /**
     * Order matters here. The adapter's header count is set before any data arrives, because
     * setDietsBeanData computes row positions from it. The first diet_home request is sent with a
     * null time and count 0; its single-day response fills index 0 of timeDietsMaps.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dietmain_new);
        getWindow().setBackgroundDrawable(null);
        ivBanner = (ImageView) findViewById(R.id.banner);
        tvTime = ((TextView) findViewById(R.id.tv_diet_time));
        tvTime.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        ivLeft = findViewById(R.id.rl_timeleft);
        ivRight = findViewById(R.id.rl_timeright);
        ivRight.setOnClickListener(this);
        ivLeft.setOnClickListener(this);
        timeDietsMaps = new ArrayList<DietMainResult.DietsBean>();
        inflate = LayoutInflater.from(context);
        rv = (RecyclerView) findViewById(R.id.rv_diets);
        dietAdapter = new DietAdapter();
        // While no day is set, getItemCount returns 0, so this notify only draws an empty list.
        dietAdapter.setHeadcount(1);
        linearLayoutManager = new WrapContentLinearLayoutManager(this);
        rv.setLayoutManager(linearLayoutManager);
        rv.setAdapter(dietAdapter);
        current = 0;
        MedicalApiManager.getInstance().getDietHome(new MedicalListenerImpl(this), null, 0);
        rlBack = findViewById(R.id.rl_diet_back);
        rlBack.setOnClickListener(this);
        EventBus.getDefault().register(this);
        shareUnit = findViewById(R.id.rl_share_unit);
        shareUnit.setOnClickListener(this);
        viewStub = ((ViewStub) findViewById(R.id.guidance));
        sharedPreferences = getSharedPreferences("diet", Context.MODE_PRIVATE);
        // The guide is inflated only when the "dietMain" preference has never been written. Both
        // the overlay and its button close it the same way as onBackPressed.
        if (sharedPreferences.getString("dietMain", null) != null) {
            viewStub.setVisibility(View.GONE);
        } else {
            guide = viewStub.inflate();
            ImageView imageView = (ImageView) guide.findViewById(R.id.image_shower);
            imageView.setImageResource(R.drawable.share_unit_guide);
            imageView.setPadding(DeviceUtil.dp2px(0), DeviceUtil.dp2px(14), DeviceUtil.dp2px(10), 0);
            imageView.setScaleType(ImageView.ScaleType.FIT_END);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewStub.setVisibility(View.GONE);
                    sharedPreferences.edit().putString("dietMain", "showed").commit();
                    guide = null;
                }
            };
            guide.setOnClickListener(onClickListener);
            guide.findViewById(R.id.i_know).setOnClickListener(onClickListener);
        }
        // Feed-type picker shared by every bind of the header row. Item 0 is breast or mixed
        // feeding and item 1 is bottle feeding, so item index + 1 matches the `feedtype` codes.
        sslFeedType = new SingleSelectView(this);
        sslFeedType.setshowLongTextq();

        sslFeedType.setAdapter(new ArrayList<String>() {
            {
                add("母乳喂养(或混合喂养)");
                add("人工喂养");
            }
        });
    }

    /**
     * Called by FoodDetailDialog. A successful delete makes successResult reload the current day.
     */
    @Override
    public void onDeleteClick(DietDetailBean dietDetail) {
        showLoadDialog();
        MedicalApiManager.getInstance().deleteFood(new MedicalListenerImpl(this), dietDetail.getDetailId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Marks the refreshed meal as expanded on the current day before reloading. The single-day
     * branch of successResult copies the old entry's expanded types onto the new one, so the meal
     * comes back open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DietRefreshEvent event) {
        showLoadDialog();
        // Assumes at least one day is loaded; `current` must index an existing entry.
        timeDietsMaps.get(current).addSelect(event.type);
        MedicalApiManager.getInstance().getDietHome(new MedicalListenerImpl(this), event.time, 1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IndexSubmitCompleteEvent event) {
        showLoadDialog();
        // Uses the same request as the post-edit reload in successResult: the current day's time
        // plus one day (86,400,000 ms) with count 1.
        MedicalApiManager.getInstance().getDietHome(new MedicalListenerImpl(this), timeDietsMaps.get(current).getTime() + 24 * 60 * 60 * 1000L, 1);
    }

    @Override
    public void onCreateClick(DietDetailBean dietDetail) {

    }

    /**
     * Sends the detail id with the count chosen in the dialog. Success reloads the current day.
     */
    @Override
    public void onModifyClick(DietDetailBean dietDetail) {
        showLoadDialog();
        MedicalApiManager.getInstance().ModifyFood(new MedicalListenerImpl(this), dietDetail.getDetailId(), dietDetail.getFoodCount());
    }


    /**
     * Catches an IndexOutOfBoundsException thrown during the layout pass, so a pass that cannot
     * complete is abandoned instead of crashing the activity.
     */
    private class WrapContentLinearLayoutManager extends LinearLayoutManager {
        public WrapContentLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
            }
        }
    }

    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogController.insertLog("page-medical-meal");
    }


    /**
     * Flattens one day into rows: positions below headcount are the header, posArrays[i] is the
     * position of meal i's group row, and the rows between two group positions are the expanded
     * meal's foods. Expanding or collapsing changes posArrays in place instead of rebuilding it.
     */
    private class DietAdapter extends RecyclerView.Adapter {
        /**
         * Always six entries in fixed order (breakfast, snack, lunch, snack, dinner, snack), so
         * list index i holds meal type i + 1.
         */
        private ArrayList<DietMainResult.DietsBean.DietBean.MealBean> meals;
        private DietMainResult.DietsBean dietsBeanData;
        /**
         * Ascending adapter positions of the six group rows, kept in step with the day's expanded
         * meal types.
         */
        private ArrayList<Integer> posArrays;
        private int headcount = 0;

        public DietMainResult.DietsBean getDietsBeanData() {
            return dietsBeanData;
        }


        /**
         * Header rows plus six group rows plus the foods of each expanded meal. For example, with
         * headcount 1, breakfast (3 foods) and lunch (2 foods) expanded, the count is 1 + 6 + 3 +
         * 2 = 12.
         */
        @Override
        public int getItemCount() {
            if (dietsBeanData == null) {
                return 0;
            }
            int childCount = headcount;
            int groupCount = meals.size();
            if (dietsBeanData.getSelettypes() != null && dietsBeanData.getSelettypes().size() != 0) {
                for (int i = 0; i < dietsBeanData.getSelettypes().size(); i++) {
                    childCount += meals.get(dietsBeanData.getSelettypes().get(i) - 1).getDetails().size();
                }
            }
            return groupCount + childCount;
        }

        /**
         * 0 for a header, 1 for a position listed in posArrays, 2 for anything else, which must be
         * a food row. The types match the cases in onCreateViewHolder.
         */
        @Override
        public int getItemViewType(int position) {
            if (position < headcount) {
                return 0;
            }
            if (posArrays.contains(position)) return 1;
            return 2;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof GroupHeaderViewHolder) {
                // The index of the position in posArrays is also the index of the meal in `meals`,
                // because both lists follow the same six-meal order.
                int index = posArrays.indexOf(position);
                DietMainResult.DietsBean.DietBean.MealBean mealBean = meals.get(index);
                GroupHeaderViewHolder headerholder = (GroupHeaderViewHolder) holder;
                headerholder.manageChildView(mealBean);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the holder's live position, since rows may have moved since this
                        // bind. A holder already removed from the list ignores the tap.
                        final int position = holder.getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        type = mealBean.getType();
                        // A meal with no foods cannot expand; tapping it opens the food bank for
                        // that meal type instead.
                        if (mealBean.getDetails() == null || mealBean.getDetails().size() == 0) {
                            tryAddfood(type);
                        } else {
                            // Collapsing. Every later group row moves up by this meal's food count
                            // before the removal is notified, so the counts and view types the
                            // RecyclerView asks for already match the shorter list.
                            if (dietsBeanData.getSelettypes() != null && dietsBeanData.getSelettypes().contains(mealBean.getType())) {
                                dietsBeanData.removeSelect(mealBean.getType());
                                // With breakfast (3 foods) collapsing from posArrays
                                // [1,5,6,9,10,11], the later entries become [2,3,6,7,8], giving
                                // [1,2,3,6,7,8].
                                for (int j = index + 1; j < posArrays.size(); j++) {
                                    posArrays.set(j, posArrays.get(j) - mealBean.getDetails().size());
                                }
                                headerholder.ivExpand.setImageResource(R.drawable.expand_down);
                                notifyItemRangeRemoved(position + 1, mealBean.getDetails().size());
                            } else {
                                headerholder.ivExpand.setImageResource(R.drawable.expand_up);
                                dietsBeanData.addSelect(mealBean.getType());
                                // Expanding is the mirror case: later group rows move down by the
                                // food count before the insert is notified.
                                for (int k = index + 1; k < posArrays.size(); k++) {
                                    posArrays.set(k, posArrays.get(k) + mealBean.getDetails().size());
                                }
                                notifyItemRangeInserted(position + 1, mealBean.getDetails().size());
                                // After 100 ms the list scrolls to the first new food row, except
                                // for the first meal group, which sits right under the header. The
                                // captured position is the one at tap time.
                                rv.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (position > headcount)
                                                rv.scrollToPosition(position + 1);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, 100);

                            }
                        }
                    }
                });
                // The arrow icon is set again on every bind from the day's expanded types, so
                // recycled views show the right state.
                if (dietsBeanData.getSelettypes() != null && dietsBeanData.getSelettypes().contains(mealBean.getType())) {
                    headerholder.ivExpand.setImageResource(R.drawable.expand_up);
                } else {
                    headerholder.ivExpand.setImageResource(R.drawable.expand_down);
                }
                // The bottom spacer appears only when this group row is the last row, which means
                // the last meal is collapsed or has no foods.
                if (position == getItemCount() - 1) {
                    headerholder.bottomView.setVisibility(View.VISIBLE);
                } else {
                    headerholder.bottomView.setVisibility(View.GONE);
                }
            } else if (holder instanceof GroupChildViewHolder) {
                // Binary search for the group that owns this food row: the group row position must
                // be below `position`, and the next group row (if any) above it. For posArrays
                // [1,5,6,9,10,11] and position 8, the first probe is index 2 (value 6), and 8 < 9
                // stops the loop. This relies on `position` being a food row, never a group row.
                GroupChildViewHolder childHolder = (GroupChildViewHolder) holder;
                //二分查找本group
                int min = 0;
                int max = posArrays.size() - 1;
                int middle = posArrays.size() / 2;
                int index = (min + max) / 2;
                while (true) {
                    if (position > posArrays.get(index) && (index + 1 == posArrays.size() || position < posArrays.get(index + 1))) {
                        break;
                    }
                    if (position < posArrays.get(index)) {
                        max = index - 1;
                        index = (min + max) / 2;
                    } else {
                        min = index + 1;
                        index = (min + max) / 2;
                    }
                }
                // A food's offset inside its meal is its distance from the group row minus one. In
                // the example above, 8 - 6 - 1 = 1, the second lunch food.
                final DietDetailBean detailBean = meals.get(index).getDetails().get(position - posArrays.get(index) - 1);

                childHolder.rlMain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showFoodDetailDialog(detailBean);
                    }
                });
                // Only the last food of a meal (the next position is a group row or the end of the
                // list) shows the add and clear controls. Those listeners are bound to that meal.
                if (position == getItemCount() - 1 || posArrays.contains(position + 1)) {
                    childHolder.setView(detailBean, true);
                    final DietMainResult.DietsBean.DietBean.MealBean tempmeal = meals.get(index);
                    childHolder.rlAdd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A meal holds at most 20 foods; the add button refuses a 21st before
                            // any request is made.
                            if (tempmeal.getDetails().size() >= 20) {
                                Toast("1餐最多只能包含20种食物");
                                return;
                            }
                            type = tempmeal.getType();
                            tryAddfood(type);
                        }
                    });
                    childHolder.rlClear.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // One confirmation dialog is built lazily and reused. Its title and
                            // both button listeners are replaced on every tap, so they always
                            // refer to the meal of the row just tapped.
                            if (commonDialog == null) {
                                commonDialog = new CommonDialog.Builder().setLy(300).setTitle("确定要清空" + mealsStrings[tempmeal.getType() - 1] + "吗？").setTwobutton(true).setClickListenerfirtst(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        commonDialog.dissmiss();
                                    }
                                }).setClickListenersecond(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        commonDialog.dissmiss();
                                        showLoadDialog();
                                        // Clears the whole meal by its diet info id. Success
                                        // reloads the current day.
                                        MedicalApiManager.getInstance().deleteAllFood(new MedicalListenerImpl(DietMainActivityNew.this), tempmeal.getDietInfoId());
                                    }
                                }).setButtonText("取消", "确定").setCheckable(false).setDes("").build(DietMainActivityNew.this);
                            }
                            commonDialog.setTitle("确定要清空" + mealsStrings[tempmeal.getType() - 1] + "吗？");
                            commonDialog.setOnClickListernLeft(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    commonDialog.dissmiss();

                                }
                            });
                            commonDialog.setOnclickListenRight(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    commonDialog.dissmiss();
                                    showLoadDialog();
                                    MedicalApiManager.getInstance().deleteAllFood(new MedicalListenerImpl(DietMainActivityNew.this), tempmeal.getDietInfoId());

                                }
                            });

                            commonDialog.show();
                        }
                    });

                } else {
                    childHolder.setView(detailBean, false);
                }
            } else {
                // Kept in a field because the feed-type listener set in onCreateViewHolder reads
                // and writes the most recently bound header row.
                headHolder = (HeadHolder) holder;
                // Only the first loaded day (index 0) shows the today, advice and feed-type
                // sections; any other day hides all four.
                if (current == 0) {
                    DietMainResult.DietsBean.DietAdvisingBean adviseBean = timeDietsMaps.get(0).getDietAdvising();
                    if (adviseBean != null && adviseBean.getAdiItemList() != null) {
                        headHolder.rlRecommendForPreg.setVisibility(View.VISIBLE);
                        // The six food-type views are bound by index. An exception, such as a list
                        // with fewer than six items, is caught and printed, so the remaining views
                        // keep their old content.
                        try {
                            headHolder.foodtypeview1.bindDietadviseData(adviseBean.getAdiItemList().get(0));
                            headHolder.foodtypeview2.bindDietadviseData(adviseBean.getAdiItemList().get(1));
                            headHolder.foodtypeview3.bindDietadviseData(adviseBean.getAdiItemList().get(2));
                            headHolder.foodtypeview4.bindDietadviseData(adviseBean.getAdiItemList().get(3));
                            headHolder.foodtypeview5.bindDietadviseData(adviseBean.getAdiItemList().get(4));
                            headHolder.foodtypeview6.bindDietadviseData(adviseBean.getAdiItemList().get(5));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        headHolder.rlRecommendForPreg.setVisibility(View.GONE);
                    }
                    if (DiabeteSugarStateUtil.isGestationaltype() && (adviseBean == null || adviseBean.getAdiItemList() == null)) {
                        headHolder.rlRecommendToday.setVisibility(View.GONE);
                    }
                    if (adviseBean != null && !TextUtils.isEmpty(adviseBean.getUrl())) {
                        OpenActionUtil.loadImage(DietMainActivityNew.this
                                , "http://static.diet-app.example" + adviseBean.getUrl(),
                                headHolder.ivToday,
                                R.drawable.default_medicalservice);
                    } else {
                        headHolder.ivToday.setImageResource(R.drawable.default_medicalservice);
                    }
                    headHolder.tvDes.setText(adviseBean != null ? adviseBean.getContent() : null);
                    headHolder.tvTitle.setText(adviseBean != null ? adviseBean.getTitle() : null);
                    if (adviseBean != null && adviseBean.isNeedPrefect()) {
                        headHolder.viewCompleteInfo.setVisibility(View.VISIBLE);
                    } else {
                        headHolder.viewCompleteInfo.setVisibility(View.GONE);
                    }
                    headHolder.tvRecommend.setText(recommendString);
                    OpenActionUtil.loadImage(DietMainActivityNew.this, recommendIC, headHolder.ivFoodRecommend, R.drawable.app_defalut_new);
                    // The today-recommendation block is hidden only for the gestational type when
                    // there is no advice item list; in every other case it is shown.
                    headHolder.rlRecommendToday.setVisibility(DiabeteSugarStateUtil.isGestationaltype() && (adviseBean == null || adviseBean.getAdiItemList() == null) ? View.GONE : View.VISIBLE);
                    headHolder.rlToday.setVisibility(View.VISIBLE);
                    headHolder.rlRecommendForPreg.setVisibility(adviseBean != null && adviseBean.getAdiItemList() != null ? View.VISIBLE : View.GONE);
                    headHolder.rlFeedtype.setVisibility(View.VISIBLE);
                    // Maps the feed-type code to the same label the picker uses, so the label text
                    // can be read back as the current choice in the feed-type listener.
                    if (feedtype == 2) {
                        headHolder.tvFeedback.setText("人工喂养");
                    } else if (feedtype == 1) {
                        headHolder.tvFeedback.setText("母乳喂养(或混合喂养)");
                    } else {
                        headHolder.rlFeedtype.setVisibility(View.GONE);
                    }

                } else {
                    headHolder.rlToday.setVisibility(View.GONE);
                    headHolder.rlRecommendToday.setVisibility(View.GONE);
                    headHolder.rlRecommendForPreg.setVisibility(View.GONE);
                    headHolder.rlFeedtype.setVisibility(View.GONE);

                }
            }
        }

        /**
         * Must be called before setDietsBeanData, since posArrays starts from headcount. It
         * redraws the whole list.
         */
        public void setHeadcount(int headcount) {
            this.headcount = headcount;
            notifyDataSetChanged();
        }


        /**
         * Listeners for the header row are attached once here, not in onBindViewHolder. Anything
         * they need from the current day is read from fields when they are tapped.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case 0:
                    View view = inflate.inflate(R.layout.item_head_dietnew_main, parent, false);
                    view.findViewById(R.id.rl_recommend_tody).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Intent intent = new Intent(DietMainActivityNew.this, Class.forName("com.welletix.area_patient.area_home.BannerActivity"));
                                // recommendURL is read at tap time, so it reflects the most recent
                                // single-day response.
                                intent.putExtra("pageToUrl", recommendURL);
                                startActivity(intent);
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                    view.findViewById(R.id.rl_complete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = MedicalServiceRouterUtil.getTargetIntent(DietMainActivityNew.this, "per-post-date-complete", "");
                            intent.putExtra("title", "完善信息");
                            startActivity(intent);
                        }
                    });

                    // Starts the picker on the item matching the label now shown: index 1 for
                    // bottle feeding, otherwise 0. It passes the header row's view to `show`.
                    view.findViewById(R.id.tv_feedtype).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int currentFeedType;
                            if ("人工喂养".equals(headHolder.tvFeedback.getText().toString())) {
                                // 人工喂养
                                currentFeedType = 1;
                            } else {
                                currentFeedType = 0;
                            }
                            sslFeedType.setCurrentItem(currentFeedType);
                            sslFeedType.show(view);
                            sslFeedType.setOkListener(new SingleSelectView.OKListener() {
                                @Override
                                public void onOkClick(SingleSelectView ssv, String value) {
                                    headHolder.tvFeedback.setText(value);
                                    // The new choice is sent only when item index + 1 differs from
                                    // `feedtype`. The label is updated at once, and a successful
                                    // save reloads the day, which refreshes `feedtype`.
                                    if ((feedtype != ssv.getCurrentItem() + 1)) {
                                        MedicalApiManager.getInstance().modifyFeedType(ssv.getCurrentItem() + 1, new MedicalListenerImpl(DietMainActivityNew.this));
                                    }
                                }
                            });
                        }
                    });
                    return (new HeadHolder(view));
                case 1: {
                    View groupView = inflate.inflate(R.layout.item_diet_meal_new, parent, false);
                    return new GroupHeaderViewHolder(groupView);
                }
                case 2: {
                    View childView = inflate.inflate(R.layout.item_diet_detail_singleshare, parent, false);
                    return new GroupChildViewHolder(childView);
                }
            }

            // Reached only for view types other than 0, 1 and 2, which getItemViewType never
            // returns.
            return null;
        }


        /**
         * Rebuilds both tables for a new day. Without expanded meals the group rows sit at
         * headcount through headcount + 5. Otherwise each one is the previous position plus one,
         * plus the previous meal's food count if that meal is expanded.
         */
        public void setDietsBeanData(DietMainResult.DietsBean dietsBeans) {
            this.dietsBeanData = dietsBeans;
            meals = new ArrayList<DietMainResult.DietsBean.DietBean.MealBean>();
            meals.add(dietsBeans.getDiet().getBreakfast());
            meals.add(dietsBeans.getDiet().getBreakfastSnacks());
            meals.add(dietsBeans.getDiet().getLunch());
            meals.add(dietsBeans.getDiet().getLunchSnacks());
            meals.add(dietsBeans.getDiet().getDinner());
            meals.add(dietsBeans.getDiet().getDinnerSnacks());
            posArrays = new ArrayList<Integer>();
            posArrays.add(headcount);
            if (dietsBeans.getSelettypes() == null || dietsBeans.getSelettypes().size() == 0) {
                posArrays.add(headcount + 1);
                posArrays.add(headcount + 2);
                posArrays.add(headcount + 3);
                posArrays.add(headcount + 4);
                posArrays.add(headcount + 5);
            } else {
                // Loop index i checks whether meal type i is expanded; that type's meal is meals[i
                // - 1], the group just before entry i. With headcount 1, breakfast (3 foods) and
                // lunch (2 foods) expanded, this gives [1,5,6,9,10,11].
                for (int i = 1; i < 6; i++) {
                    posArrays.add(posArrays.get(i - 1) + 1 + (dietsBeans.getSelettypes().contains(i) ? meals.get(i - 1).getDetails().size() : 0));
                }
            }
            notifyDataSetChanged();
        }

    }

    /**
     * Holds the views of the header row: today's banner and text, the recommendation link, the six
     * advice views, the complete-info prompt and the feed-type row.
     */
    public class HeadHolder extends RecyclerView.ViewHolder {
        ImageView ivToday;
        TextView tvTitle;
        TextView tvDes;
        View rlToday;
        RelativeLayout rlRecommendToday;
        TextView tvRecommend;
        ImageView ivFoodRecommend;
        View viewCompleteInfo;
        View rlFeedtype;
        TextView tvFeedback;
        DietDailyShareFoodView foodtypeview1;
        DietDailyShareFoodView foodtypeview2;
        DietDailyShareFoodView foodtypeview3;
        DietDailyShareFoodView foodtypeview4;
        DietDailyShareFoodView foodtypeview5;
        DietDailyShareFoodView foodtypeview6;
        ConstraintLayout rlRecommendForPreg;


        public HeadHolder(View itemView) {
            super(itemView);
            ivToday = ((ImageView) itemView.findViewById(R.id.iv_today));
            tvTitle = ((TextView) itemView.findViewById(R.id.tv_title));
            tvDes = ((TextView) itemView.findViewById(R.id.tv_des));
            rlToday = itemView.findViewById(R.id.rl_today);
            rlRecommendToday = ((RelativeLayout) itemView.findViewById(R.id.rl_recommend_tody));
            tvRecommend = ((TextView) itemView.findViewById(R.id.tv_recommend_today));
            ivFoodRecommend = ((ImageView) itemView.findViewById(R.id.iv_food_recommend));
            viewCompleteInfo = itemView.findViewById(R.id.rl_complete);
            rlFeedtype = itemView.findViewById(R.id.rl_feedtype);
            tvFeedback = ((TextView) itemView.findViewById(R.id.tv_feedtype));
            foodtypeview1 = ((DietDailyShareFoodView) itemView.findViewById(R.id.foodtypeview1));
            foodtypeview2 = ((DietDailyShareFoodView) itemView.findViewById(R.id.foodtypeview2));
            foodtypeview3 = ((DietDailyShareFoodView) itemView.findViewById(R.id.foodtypeview3));
            foodtypeview4 = ((DietDailyShareFoodView) itemView.findViewById(R.id.foodtypeview4));
            foodtypeview5 = ((DietDailyShareFoodView) itemView.findViewById(R.id.foodtypeview5));
            foodtypeview6 = ((DietDailyShareFoodView) itemView.findViewById(R.id.foodtypeview6));
            rlRecommendForPreg = ((ConstraintLayout) itemView.findViewById(R.id.rl_recommend_for_preg));
        }
    }

    /**
     * Holds the views of one meal group row; manageChildView fills them from a MealBean.
     */
    public class GroupHeaderViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView ivMealIcon;
        TextView tvTitle;
        TextView tvDes;
        com.dorsafen.view.TextViewThreeLine mealdetail;
        TextView tvRemark;
        ImageView ivAddicon;
        TextView tvAddRecord;
        ImageView ivExpand;
        View bottomView;

        public GroupHeaderViewHolder(View itemView) {
            super(itemView);
            ivMealIcon = ((RoundedImageView) itemView.findViewById(R.id.iv_meal_icon));
            tvTitle = ((TextView) itemView.findViewById(R.id.tv_title));
            tvDes = ((TextView) itemView.findViewById(R.id.tv_des));
            mealdetail = ((TextViewThreeLine) itemView.findViewById(R.id.mealdetail));
            tvRemark = (TextView) itemView.findViewById(R.id.tv_remark);
            ivAddicon = ((ImageView) itemView.findViewById(R.id.iv_addicon));
            tvAddRecord = ((TextView) itemView.findViewById(R.id.tv_add_record));
            ivExpand = ((ImageView) itemView.findViewById(R.id.iv_expand));
            bottomView = itemView.findViewById(R.id.view_bottom);
        }


        /**
         * A meal with foods shows a text summary and the expand arrow. An empty meal shows the add
         * prompt with its base title and hides the arrow and remark.
         */
        public void manageChildView(DietMainResult.DietsBean.DietBean.MealBean mealBean) {
            if (!TextUtils.isEmpty(mealBean.getImgUrl())) {
                OpenActionUtil.loadImage(DietMainActivityNew.this, "http://static.diet-app.example" + mealBean.getImgUrl(), ivMealIcon, R.drawable.default_medicalservice);
            } else {
                ivMealIcon.setImageResource(R.drawable.default_medicalservice);
            }
            tvTitle.setText(mealsStrings[mealBean.getType() - 1]);
            if (mealBean.getDetails() != null && mealBean.getDetails().size() > 0) {
                mealdetail.setVisibility(View.VISIBLE);
                ivAddicon.setVisibility(View.GONE);
                tvAddRecord.setVisibility(View.GONE);
                tvDes.setVisibility(View.GONE);
                ivExpand.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(mealBean.getRemark())) {
                    tvRemark.setVisibility(View.VISIBLE);
                    tvRemark.setText(mealBean.getRemark());
                } else {
                    tvRemark.setVisibility(View.GONE);
                }
                // Builds one summary line per information entry with a positive count. Entries
                // with zero or negative counts are left out.
                ArrayList<String> values = new ArrayList<String>();
                String unit = "";
                for (int i = 0; i < mealBean.getInformation().size(); i++) {
                    DietMainResult.DietsBean.DietBean.MealBean.InformationBean information = mealBean.getInformation().get(i);
                    if (information.getCount() > 0) {
                        float inputWeight = (float) information.getCount();
                        String resultWeight = Float2String(inputWeight);
                        StringBuffer s;
                        // The unit passed to mealdetail is the longest unit string among the
                        // listed entries; on a tie the first one kept wins, since the test is
                        // strict.
                        if (unit.length() < information.getUnit().length()) {
                            unit = information.getUnit();
                        }
                        // Dot padding depends on name length: more than three characters get "..",
                        // exactly three get six dots, and one or two get eleven. For example, a
                        // two-character name with count 2.5 and unit "g" becomes the name, eleven
                        // dots, then "2.5g".
                        if (information.getName().length() > 2) {
                            if (information.getName().length() > 3) {
                                s = new StringBuffer(information.getName()).append("..");
                            } else
                                s = new StringBuffer(information.getName()).append("......");
                        } else
                            s = new StringBuffer(information.getName()).append("...........");
                        values.add(s.append(resultWeight).append(information.getUnit()).toString());
                    }
                }
                mealdetail.setUnit(unit);
                mealdetail.setArrays(values);
            } else {
                mealdetail.setVisibility(View.GONE);
                ivAddicon.setVisibility(View.VISIBLE);
                tvAddRecord.setVisibility(View.VISIBLE);
                tvDes.setVisibility(View.VISIBLE);
                ivExpand.setVisibility(View.GONE);
                tvRemark.setVisibility(View.GONE);
                tvDes.setText(mealBean.getBaseTitle());
            }
        }
    }


    /**
     * Holds the views of one food row; setView fills them and shows the add and clear controls
     * only on a meal's last food.
     */
    public class GroupChildViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView ivDetailIcon;
        TextView tvName;
        TextView tvDes;
        TextView tvCount;
        RelativeLayout rlClear;
        RelativeLayout rlAdd;
        LinearLayout rlControl;
        RelativeLayout rlMain;

        public GroupChildViewHolder(View itemView) {
            super(itemView);
            ivDetailIcon = ((RoundedImageView) itemView.findViewById(R.id.iv_detail_icon));
            tvName = ((TextView) itemView.findViewById(R.id.tv_name));
            tvDes = ((TextView) itemView.findViewById(R.id.tv_des));
            tvCount = ((TextView) itemView.findViewById(R.id.tv_count));
            rlClear = ((RelativeLayout) itemView.findViewById(R.id.rl_clear));
            rlAdd = ((RelativeLayout) itemView.findViewById(R.id.rl_add));
            rlControl = ((LinearLayout) itemView.findViewById(R.id.rl_control));
            rlMain = (RelativeLayout) itemView.findViewById(R.id.rl_main);
        }

        /**
         * The control row is shown only when showControl is true, which onBindViewHolder passes
         * for the last food of a meal.
         */
        public void setView(DietDetailBean detail, boolean showControl) {
            if (!TextUtils.isEmpty(detail.getIconImgUrl())) {
                OpenActionUtil.loadImage(DietMainActivityNew.this, "http://static.diet-app.example" + detail.getIconImgUrl(), ivDetailIcon, R.drawable.default_medicalservice);
            } else {
                ivDetailIcon.setImageResource(R.drawable.default_medicalservice);
            }
            tvName.setText(detail.getName());
            if (showControl) {
                rlControl.setVisibility(View.VISIBLE);
            } else {
                rlControl.setVisibility(View.GONE);
            }
            // The description is the amount with its unit, two spaces, then the energy with its
            // unit, each formatted by CommUtils.Float2String.
            tvDes.setText(CommUtils.Float2String(detail.getCount()) + detail.getCountUnit() + "  " + CommUtils.Float2String(detail.getHeatCount()) + detail.getHeatCountUnit());
            float inputWeight = detail.getFoodCount();
            String resultWeight;
            // Same one-decimal rounding as the activity's Float2String. For example, 1.25 gives
            // (int)(12.5 + 0.5) = 13, so "1.3份".
            int weightIntvalue = (int) (inputWeight * 10 + 0.5);
            int tempInt = weightIntvalue % 10;
            if (tempInt == 0) {
                resultWeight = weightIntvalue / 10 + "";
            } else {
                resultWeight = weightIntvalue / 10 + "." + tempInt;
            }
            tvCount.setText(resultWeight + "份");

        }

    }

    /**
     * Static, and holds the activity only weakly, so a pending request does not keep a closed
     * screen alive. Once the activity is gone, results are dropped.
     */
    static class MedicalListenerImpl implements GWResponseListener {

        /**
         * Cleared by the garbage collector, not by this code; every callback checks it before
         * touching the activity.
         */
        private WeakReference<DietMainActivityNew> activityWR;

        public MedicalListenerImpl(DietMainActivityNew dietMainActivityNew) {
            this.activityWR = new WeakReference<>(dietMainActivityNew);
        }

        /**
         * A failed request only hides the loading dialog; the shown day and the list stay as they
         * were.
         */
        @Override
        public void errorResult(Serializable s, String s1, int i, int i2) {
            if (activityWR != null && activityWR.get() != null) {
                activityWR.get().hideLoadDialog();
            }
        }

        /**
         * Each response first hides the loading dialog, then branches on the API path. Edit
         * endpoints show the dialog again for the reload they start.
         */
        @Override
        public void successResult(Serializable s, String apiUrl, int dataID, int tabIndex) {
            if (activityWR != null && activityWR.get() != null) {
                DietMainActivityNew dietMainActivity = activityWR.get();
                dietMainActivity.hideLoadDialog();
                if (apiUrl.equals("api/diet/1.0/md_diet_home")) {
                    if (s != null) {
                        DietMainResult result = (DietMainResult) s;
                        // The feeding type is taken from every diet_home response, whether it
                        // carries one day or several.
                        dietMainActivity.feedtype = result.getFeedingType();
                        if (result.getDiets() != null && result.getDiets().size() == 1) {
                            dietMainActivity.recommendString = result.getRecommendText();
                            dietMainActivity.recommendURL = result.getRecommendUrl();
                            dietMainActivity.recommendIC = result.getRecommendIcon();
                            // The first response fills index 0 and sets the banner image. Any
                            // later single-day response is a reload of the day on screen.
                            if (dietMainActivity.timeDietsMaps.size() == 0) {
                                dietMainActivity.timeDietsMaps.add(result.getDiets().get(0));
                                final String url = result.getDiets().get(0).getImgUrl();
                                if (!TextUtils.isEmpty(url)) {
                                    OpenActionUtil.loadImage(dietMainActivity, "http://static.diet-app.example" + url, dietMainActivity.ivBanner, R.drawable.app_defalut_new);
                                } else {
                                    dietMainActivity.ivBanner.setImageResource(R.drawable.app_defalut_new);
                                }

                            } else {
                                // The reloaded day takes over the old entry's expanded meal types
                                // before replacing it, so open meals stay open after an edit.
                                DietMainResult.DietsBean dietsBean = dietMainActivity.timeDietsMaps.get(dietMainActivity.current);
                                result.getDiets().get(0).setSelettypes(dietsBean.getSelettypes());
                                dietMainActivity.timeDietsMaps.set(dietMainActivity.current, result.getDiets().get(0));
                            }
                            dietMainActivity.setDietInfor(result.getDiets().get(0));
                        } else if (result.getDiets() != null && result.getDiets().size() > 1) {
                            // A multi-day response is a page from gettimebefore. If its first
                            // title is already loaded, it is a repeat response and is ignored.
                            for (int i = 0; i < dietMainActivity.timeDietsMaps.size(); i++) {
                                if (dietMainActivity.timeDietsMaps.get(i).getTitle().equals(result.getDiets().get(0).getTitle())) {
                                    return;
                                }
                            }
                            for (int i = 0; i < result.getDiets().size(); i++) {
                                dietMainActivity.timeDietsMaps.add(result.getDiets().get(i));
                            }
                            // Before the request `current` was the last index, so after the append
                            // it points at the first new day, which is the one shown.
                            dietMainActivity.current++;
                            dietMainActivity.setDietInfor(result.getDiets().get(0));
                        }
                    }
                } else if (apiUrl.equals("api/diet/1.0/md_diet_home_foodBank")) {
                    // Stores the food bank and opens the chooser for the meal type already set in
                    // `type`.
                    dietMainActivity.mFoodBankResult = (FoodBankResult) s;
                    dietMainActivity.startFoodBankActivity();
                } else if (apiUrl.equals("api/diet/1.0/md_diet_home_delete_all") || apiUrl.equals("api/diet/1.0/md_diet_home_delete") || apiUrl.equals("api/diet/1.0/md_diet_home_save") || apiUrl.equals("api/diet/1.0/diet/feeding")) {
                    dietMainActivity.showLoadDialog();
                    // 24 * 60 * 60 * 1000 is 86,400,000 and fits in an int; it is added to the
                    // day's time in the same form the IndexSubmitCompleteEvent handler uses. Count
                    // 1 sends the response to the single-day branch above.
                    MedicalApiManager.getInstance().getDietHome(this, dietMainActivity.timeDietsMaps.get(dietMainActivity.current).getTime() + 24 * 60 * 60 * 1000, 1);

                }

            }
        }
    }
}
