/*
 * Shows the latest-dynamics feed in a pull-to-refresh list. SocialDynamicAdapter supplies paging,
 * caching and row binding, and LatestDynamicAdapter adds row clicks and a local like toggle.
 * onCreate wires the list, the refresh layout and the adapter together and registers for EventBus
 * events, which onDestroy unregisters. Each load the adapter starts marks the activity as changed,
 * so onPause both saves the adapter cache and records a preference flag with result 10000. Publish
 * events and request-code-1 results change the adapter's list in place.
 */
package com.cyrera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.example.yangxiaolong.commonlib.widget.FavorLayout;
import com.example.yangxiaolong.commonlib.widget.MyListView;
import com.cyrera.adapter.SocialDynamicAdapter;
import com.cyrera.common.manager.BuddyManager;
import com.cyrera.common.manager.ListLoader;
import com.cyrera.data.Buddy;
import com.cyrera.data.Dynamic;
import com.cyrera.event.ChangSocialLatestDynamicEvent;
import com.cyrera.event.PrePublishDynamicEvent;
import com.cyrera.event.PublishDynamicEvent;
import com.ixrelor.preference.PreferenceHelper;
import com.ixrelor.util.LogUtil;
import com.ixrelor.util.MIUIUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the adapter's RefreshListener, so the adapter's onRefreshComplete call stops the spinner
 * that onCreate starts.
 */
public class LatestDynamicActivity extends SocialBaseActivity implements SocialDynamicAdapter.RefreshListener {
    MyListView listView;
    LatestDynamicAdapter adapter;
    SwipeRefreshLayout refreshLayout;
    View emptyView;
    FavorLayout favorLayout;

    /**
     * Signed-in buddy, which may be null; the space button checks for null and an empty id before
     * using it.
     */
    Buddy currentBuddy;

    /**
     * Set whenever a feed load is requested, together with result 10000. onPause stores the seen
     * flag only after this is true.
     */
    private boolean changed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.social_activity_latest_dynamic);
        setActionBarTitle("最新动态");
        if (MIUIUtil.isMIUIV6()) {//仅限于miui6
            MIUIUtil.setBarBlackText(this);
        }

        // Paired with unregister in onDestroy; while registered, the onEventMainThread methods
        // receive publish events on the UI thread.
        EventBus.getDefault().register(this);
        // Assigned here for the space button. The like toggle reads it again on each tap.
        currentBuddy = BuddyManager.getInstance().getCurrentBuddy(LatestDynamicActivity.this);
        //发布
        addRightButton(R.drawable.social_public_btn_new_2).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!checkLogin()) {
                    return;
                }
                // Request code 2 has no case in onActivityResult, so the result this screen
                // returns is not read here.
                startActivityForResult(new Intent(LatestDynamicActivity.this, NewPublishDynamicActivity.class), 2);
            }
        });//发布按钮

        //个人空间
        addSpaceButton(R.drawable.social_personal_space_btn_new_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkLogin()) {
                    return;
                }
                // There is no space to open without a buddy id, so the tap is ignored when the
                // buddy is null or its id is empty.
                if (currentBuddy == null || TextUtils.isEmpty(currentBuddy.getBuddyId())) {
                    return;
                }
                Intent intent = new Intent(LatestDynamicActivity.this, NewPersonalSpaceActivity.class);
                intent.putExtra("otherBuddy", currentBuddy);
                startActivity(intent);
            }
        });


        listView = (MyListView) findViewById(R.id.listView);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        emptyView = findViewById(R.id.empty);
        // The adapter gets this activity as both context and RefreshListener, plus the list and
        // empty view it updates itself.
        adapter = new LatestDynamicAdapter(this, listView, this, emptyView);
        listView.setAdapter(adapter);
        // The same adapter handles load-more from the list and pull-to-refresh from the layout.
        listView.setOnLoadListener(adapter);
        refreshLayout.setOnRefreshListener(adapter);
        // Posted so it runs on a later UI-thread pass, after the view is attached, because a
        // direct call here may not show the spinner; it stays on until onRefreshComplete.
        refreshLayout.post(new Runnable() {

            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        LogUtil.addLog(this, "page-forum-recent-topic");

        favorLayout = (FavorLayout) findViewById(R.id.favorLayout);
    }

    @Override
    public void onRefreshComplete() {
        // Also posted, so if the start from onCreate is still queued, this runs after it and the
        // spinner ends up stopped.
        refreshLayout.post(new Runnable() {

            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The cache is saved on every pause, whether or not a load ran.
        adapter.saveCache();

        //加载过最新动态后记录标记
        if (changed) {
            // The "social_latest_dynamic" flag is written only after at least one load was
            // requested, and it is written again on each later pause.
            PreferenceHelper.getInstance(this).putFlag("social_latest_dynamic");
            this.setResult(10000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 is handled; any other code, including the publish screen's 2, falls
        // through with no effect.
        switch (requestCode) {
            case 1:
                if (data != null) {
                    // A returned delDynamicId takes priority: the dynamic is removed and any
                    // "dynamic" extra in the same result is ignored.
                    String delDynamicId = data.getStringExtra("delDynamicId");
                    if (!org.apache.commons.lang.StringUtils.isEmpty(delDynamicId)) {
                        adapter.removeDynamic(delDynamicId);
                        break;
                    }

                    // Otherwise a Serializable "dynamic" extra, when present, is passed to
                    // addDynamic.
                    Dynamic dynamic = (Dynamic) data.getSerializableExtra("dynamic");
                    if (dynamic != null) {
                        adapter.addDynamic(dynamic);
                    }
                }
                break;
        }

    }

    /**
     * EventBus delivers this on the main thread, so the adapter's list changes only on the UI
     * thread; the event carries both the published dynamic and the one that was sending.
     */
    public void onEventMainThread(PublishDynamicEvent event) {
        adapter.updateDynamic(event.getDynamic(), event.getSendingDynamic());
    }

    /**
     * Arrives before publishing finishes, so the sending dynamic is added to the list at once.
     */
    public void onEventMainThread(PrePublishDynamicEvent event) {
        Dynamic sendingDynamic = event.getDynamic();
        adapter.addSendingDynamic(sendingDynamic);
    }

    /**
     * A non-static inner class, so it can use the activity's listView, changed flag, currentBuddy
     * and setResult directly.
     */
    public class LatestDynamicAdapter extends SocialDynamicAdapter {
        public LatestDynamicAdapter(Activity context, MyListView mListView, SocialDynamicAdapter.RefreshListener refreshListener, View emptyView) {
            super(context, mListView, refreshListener, emptyView);
        }

        @Override
        protected void loadData(Long baseTime) {
            // 1: 刷新, 2: 加载更多
            int requestType = (baseTime == null) ? 1 : 2;
            // On refresh the list's no-more footer is set to empty text before the request goes
            // out.
            if (requestType == 1) {
                listView.showNoMore("", true);
            }
            // baseTime is passed through unchanged (null on refresh) with a count of 20.
            ListLoader.load(this, requestType, context, baseTime, 20);

            changed = true;
            setResult(10000);
            // Posted on every refresh and load-more, not only the first.
            EventBus.getDefault().post(new ChangSocialLatestDynamicEvent(-1));
        }

        /**
         * One listener instance is shared by all rows; each row's contentView carries its Dynamic
         * as a tag so the listener knows which row was tapped.
         */
        private SpaceClickListener spaceClickListener = new SpaceClickListener();

        @Override
        protected void bindDynamic(int positon, DynamicViewHolder holder, Dynamic dynamic) {
            super.bindDynamic(positon, holder, dynamic);

            holder.contentView.setTag(dynamic);
            holder.contentView.setOnClickListener(spaceClickListener);

            int color;
            // statusAndroid 0 gets the primary color and any other value gets dark black; the same
            // test gates the space and like clicks below.
            if (dynamic.getStatusAndroid() == 0) {
                color = getResources().getColor(R.color.social_primary);
            } else {
                color = getResources().getColor(R.color.dark_black);
            }
            holder.statusView.setTextColor(color);

            if (dynamic.getLikeFlag() == 1) {
                holder.likeView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.social_zan_new_selected), null, null, null);
            } else {
                holder.likeView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.social_zan_new), null, null, null);
            }

            // The tag is the holder, not the Dynamic, so a click reads the row's current position
            // and looks the dynamic up in dynamicList.
            holder.likeView.setTag(holder);
            holder.likeView.setOnClickListener(likeClickListener);
        }

        class SpaceClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                if (!checkLogin()) {
                    return;
                }

                Dynamic dynamic = (Dynamic) v.getTag();
                // Rows whose statusAndroid is not 0 ignore the tap; otherwise the owner's personal
                // space opens.
                if (dynamic.getStatusAndroid() == 0) {
                    Intent intent = new Intent(context, NewPersonalSpaceActivity.class);
                    intent.putExtra("otherBuddy", dynamic.getOwner());
                    context.startActivity(intent);
                }
            }
        }

        private LikeClickListener likeClickListener = new LikeClickListener();

        class LikeClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                if (!checkLogin()) {
                    return;
                }
                currentBuddy = BuddyManager.getInstance().getCurrentBuddy(LatestDynamicActivity.this);
                DynamicViewHolder holder = (DynamicViewHolder) v.getTag();
                int position = holder.position;

                Dynamic dynamic = dynamicList.get(position);
                // With a non-zero status, nothing is sent and nothing changes.
                if (dynamic.getStatusAndroid() == 0) {
                    // The request is sent before the local toggle, so sendLike sees the likeFlag
                    // from before the tap.
                    sendLike(dynamic);
                    if (dynamic.getLikeFlag() == 1) {
                        dynamic.setLikeFlag(0);
                        // Unliking removes only the first liker whose buddy id equals the current
                        // buddy's, and a null list stays null; for example, likers [A, me, B]
                        // become [A, B].
                        List<Buddy> li = dynamic.getLikerList();
                        if (li != null) {
                            for (int i = 0; i < li.size(); i++) {
                                if (li.get(i).getBuddyId().equals(currentBuddy.getBuddyId())) {
                                    dynamic.getLikerList().remove(i);
                                    break;
                                }
                            }
                        }
                        ((TextView) v).setText(String.valueOf(dynamic.decrLikeCount()));
                        ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.social_zan_new), null, null, null);
                    } else {
                        ((TextView) v).setText(String.valueOf(dynamic.incrLikeCount()));
                        ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.social_zan_new_selected), null, null, null);
                        // Liking creates the liker list if it is null and puts the current buddy
                        // at index 0; for example, [A, B] becomes [me, A, B].
                        dynamic.setLikeFlag(1);
                        if (dynamic.getLikerList() == null) {
                            dynamic.setLikerList(new ArrayList<Buddy>());
                        }
                        dynamic.getLikerList().add(0, currentBuddy);
                    }
                }
            }
        }


    }
}
