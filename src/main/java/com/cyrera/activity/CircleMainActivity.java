/*
 * Shows one circle's header and its post list, fed by CircleMainDynamicListAdapter, which reports
 * back through onLoadFinish. The circle from the intent is the shared state: showCircle renders
 * it, and a pull to refresh reloads the posts and replaces the circle with fresh info. The member
 * list and the join request use the circle's id. Scrolling down to the last item loads more unless
 * a refresh is running, and joining or posting first checks that the user isn't a guest.
 */
package com.cyrera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrera.adapter.CircleMainDynamicListAdapter;
import com.cyrera.common.manager.ApiManager;
import com.cyrera.common.manager.RequestManager;
import com.cyrera.data.Circle;
import com.cyrera.data.CircleResult;
import com.cyrera.listener.ListUIListener;
import com.example.yangxiaolong.commonlib.data.NetWorkResult;
import com.ixrelor.util.ImageManager;
import com.welletix.common.widget.CustomToolbar;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.ZernToast;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.welletix.tools.RouterCommonUtil;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import cn.daltevik.wentang.R;
import mehdi.sakout.fancybuttons.FancyButton;

/**
 * A circle's home (extra "circle"): its name, description, owner and members' count, a join button for
 * non-members, and its posts (pull to refresh, more at the end). The header opens the members; the right of the
 * title bar writes a post.
 */
public class CircleMainActivity extends BaseTopActivity implements ListUIListener {
    CustomToolbar toolbar;
    AppBarLayout appBarLayout;
    LinearLayout headerLinear;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    View circleSet;
    ImageView circleAvatar;
    TextView circleDesc;
    TextView circleName;
    TextView circleOwnerName;
    TextView circleUserCount;
    ImageView scrollToTop;
    TextView emptyView;
    FancyButton joinCircle;
    LinearLayout circleHeader;

    private Circle circle;
    private CircleMainDynamicListAdapter adapter;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.social_activity_circle_main);
        unbinder = ButterKnife.bind(this);
        circle = (Circle) getIntent().getSerializableExtra("circle");
        // Without a circle there is nothing to show or request, so the screen closes before any
        // view is filled.
        if (circle == null) {
            finish();
            return;
        }
        showCircle();
        // The adapter gets this activity both as context and as the ListUIListener that
        // onLoadFinish implements.
        adapter = new CircleMainDynamicListAdapter(this, this, circle);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // The back-to-top button appears once the first item has scrolled off.
                scrollToTop.setVisibility(layoutManager.findFirstVisibleItemPosition() > 0 ? View.VISIBLE : View.GONE);
                // dy > 0 limits loading to downward scrolls, and the refresh check keeps a page
                // load from overlapping a reload. Example: with 20 items, seeing position 19 while
                // scrolling down calls loadmore.
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1 && !swipeRefreshLayout.isRefreshing()) {
                    adapter.loadmore();
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The posts reload and the circle info is fetched side by side; the header changes
                // only when the info request succeeds and returns a circle.
                adapter.refresh();
                ApiManager.getCircleInfo(new RequestManager.RequestListener<CircleResult>() {
                    @Override
                    public void processResult(int requestCode, int resultCode, CircleResult data) {
                        if (resultCode == 0 && data.getCircle() != null) {
                            circle = data.getCircle();
                            showCircle();
                        }
                    }
                }, 0, CircleMainActivity.this, circle.getId());
            }
        });
        // setRefreshing(true) doesn't call the refresh listener, so create() starts the first load
        // itself. While the spinner shows, the scroll check won't load more, and onLoadFinish
        // hides it.
        swipeRefreshLayout.setRefreshing(true);
        adapter.create();
    }

    private void showCircle() {
        circleName.setText(circle.getName());
        circleDesc.setText(circle.getDescription());
        circleOwnerName.setText(circle.getOwnerName());
        // The member count gets the 人 suffix; for example, 35 shows as 35人.
        circleUserCount.setText(circle.getUserCount() + "人");
        // The stored image path is relative and gets the image host as a prefix; the default
        // avatar shows when the image doesn't load.
        ImageManager.loadImageByDefaultImage("http://static-image.example" + circle.getImgUrl(), this, circleAvatar, R.drawable.social_new_avatar);
        // joinFlag 1 means the user already belongs, so the join button is hidden; any other value
        // shows it.
        joinCircle.setVisibility(circle.getJoinFlag() == 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onLoadFinish(int requestType, boolean success, boolean empty, boolean noMore) {
        // Every load finish ends the spinner, whether it was the first load, a refresh or a page,
        // and the empty view follows the adapter's empty flag.
        swipeRefreshLayout.setRefreshing(false);
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    void circleSetOnClick(View view) {
        Intent intent = new Intent(this, CircleMemberActivity.class);
        // Hands the whole circle to the members screen, which reads it from the same extra.
        intent.putExtra("circle", circle);
        startActivity(intent);
    }

    void onScrollToTop(View view) {
        recyclerView.scrollToPosition(0);
        // The app bar is expanded too, so the header is visible again at the top.
        appBarLayout.setExpanded(true);
    }

    void joinCircleOnClick(View view) {
        // A guest is sent to the login by isLogin, and the join request is not sent.
        if (!isLogin()) {
            return;
        }
        ApiManager.joinCircle(new RequestManager.RequestListener<NetWorkResult>() {
            @Override
            public void processResult(int requestCode, int resultCode, NetWorkResult data) {
                // Success needs both a result code of 0 and the return code 0000; only then is the
                // button hidden.
                if (resultCode == 0 && "0000".equals(data.getReturnCode())) {
                    joinCircle.setVisibility(View.GONE);
                    ZernToast.showToast(CircleMainActivity.this, "已加入圈子");
                } else {
                    ZernToast.showToast(CircleMainActivity.this, "加入失败");
                }
            }
        }, 0, this, circle.getId());
    }

    void back(View view) {
        finish();
    }

    void publishDynamic(View view) {
        if (isLogin()) {
            startActivity(new Intent(this, NewPublishDynamicActivity.class));
        }
    }

    /** A guest is sent to the login. */
    private boolean isLogin() {
        // Unlike AccessGuard, which rejects only 0 and -1000, any uid at or below 0 counts as a
        // guest here.
        if (BaseCommonUtil.getUid() <= 0) {
            RouterCommonUtil.getResult("MainProvider", "LoginAction", "showLoginActivity", this);
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
