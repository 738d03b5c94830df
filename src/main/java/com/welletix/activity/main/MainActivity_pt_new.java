package com.welletix.activity.main;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.dorsafen.fragment.MedicalServiceFragment;
import com.dorsafen.fragment.NewHomeFragment;
import com.gallador.fragment.ShopFragment;
import com.ixrelor.base.BaseActivity;
import com.lanvavio.bll.fragment.SocialFragment;
import com.welletix.area_patient.area_mine.MineFragment;
import com.welletix.jkyscommon.JumpUtil;
import com.welletix.model.RedirectData;

/**
 * The main screen of the older home page (MainSelector picks it when the new one is not wanted): a tab bar over
 * home (0), circle (1), medical service (2), shop (3) and mine (4).
 */
public class MainActivity_pt_new extends BaseActivity implements View.OnClickListener {
    /** The tab shown when the screen resumes; callers set it before starting the screen. */
    public static int pageIndex = 0;
    /** Set by the blood pressure task: the next resume opens the home tab, where pressure is entered. */
    public static boolean isWritePressure = false;
    /** Set by the hospital sync when the user has a private doctor. */
    public static boolean isNeedBundlePrivateDoctor = false;

    private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_circle, R.id.tab_service, R.id.tab_shop, R.id.tab_mine};
    private final Fragment[] fragments = new Fragment[TAB_IDS.length];
    private Fragment mShowFragment;
    private View tabBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_pt_new);
        if (savedInstanceState != null) {
            pageIndex = savedInstanceState.getInt("pageIndex");
        }
        tabBar = findViewById(R.id.ll_tab);
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        // The start-up ad that was tapped (StartupFragment) opens its page over this screen, once.
        RedirectData jumptarget = (RedirectData) getIntent().getSerializableExtra("jumptarget");
        if (savedInstanceState == null && jumptarget != null) {
            JumpUtil.jump(this, jumptarget.getType(), jumptarget.getUrl());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("pageIndex", pageIndex);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isWritePressure) {
            isWritePressure = false;
            pageIndex = 0;
        }
        setState(pageIndex, false);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (v.getId() == TAB_IDS[i]) {
                setState(i, true);
            }
        }
    }

    private Fragment newTab(int state) {
        switch (state) {
            case 1:
                return new SocialFragment();
            case 2:
                return new MedicalServiceFragment();
            case 3:
                return new ShopFragment();
            case 4:
                return new MineFragment();
            default:
                return new NewHomeFragment();
        }
    }

    /** Shows tab {@code state}; {@code isAddLog} tells a user's click from a switch made by the code. */
    public void setState(int state, boolean isAddLog) {
        if (state < 0 || state >= TAB_IDS.length) {
            state = 0;
        }
        if (fragments[state] == null) {
            fragments[state] = newTab(state);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_content, fragments[state]).commitAllowingStateLoss();
        }
        if (mShowFragment != null && mShowFragment != fragments[state]) {
            getSupportFragmentManager().beginTransaction().hide(mShowFragment).commitAllowingStateLoss();
        }
        mShowFragment = fragments[state];
        getSupportFragmentManager().beginTransaction().show(mShowFragment).commitAllowingStateLoss();
        for (int i = 0; i < TAB_IDS.length; i++) {
            findViewById(TAB_IDS[i]).setSelected(i == state);
        }
        pageIndex = state;
    }

    public void setCurrentTab(int index) {
        setState(index, false);
    }

    /** The shop tab's fragment registers itself here when it is created. */
    public void setShopFragment(ShopFragment shopFragment) {
        fragments[3] = shopFragment;
    }

    public void setTabVisibility(int visibility) {
        tabBar.setVisibility(visibility);
    }

    public void setTabBarVisibility(int visibility) {
        tabBar.setVisibility(visibility);
    }

    public void setTabBarAnimVisible(int visibility) {
        tabBar.setVisibility(visibility);
    }

    /** Shows the red dot of the medical service tab when {@code visibility} is View.VISIBLE, else hides it. */
    public void setMedicalRedPointVisble(int visibility) {
        showRedPoint(R.id.tab_service, visibility == View.VISIBLE);
    }

    /** Shows the red dot of the mine tab while the user has unread messages; may be called off the UI thread. */
    public void redPointShow(final Boolean shouldShow) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showRedPoint(R.id.tab_mine, Boolean.TRUE.equals(shouldShow));
            }
        });
    }

    private void showRedPoint(int tabId, boolean show) {
        GradientDrawable dot = null;
        if (show) {
            dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.RED);
            dot.setSize(16, 16);
        }
        ((TextView) findViewById(tabId)).setCompoundDrawablesWithIntrinsicBounds(null, null, dot, null);
    }
}
