/*
 * Shows ShopFragment inside this activity for banner taps. It reuses a fragment the manager
 * restored into fragment_content, or creates one. Its category id and the URL built from the
 * "action" and "param" extras are set before it is added.
 */
package com.gallador.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import cn.daltevik.wentang.R;

import com.gallador.fragment.ShopFragment;
import com.ixrelor.base.BaseActivity;

/**
 * 首页Banner的跳转页面，以fragment嵌套的方式显示ShopFragment
 */
public class ShopActivityForHomeBanner extends BaseActivity {

    private ShopFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_for_home_banner);
        fragment = (ShopFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        // A restored fragment is already attached, so it is updated in place rather than added a
        // second time.
        boolean restored = fragment != null;
        if (!restored) {
            fragment = new ShopFragment();
        }
        fragment.categoryId = getIntent().getStringExtra("showManualBackArrow");
        String url = buildUrl(getIntent().getStringExtra("action"), getIntent().getStringExtra("param"));
        fragment.pendingUrl = url;
        if (!restored) {
            beginTransaction().add(R.id.fragment_content, fragment).show(fragment).commit();
        }
    }

    /**
     * Action "productDetail" with param "12" gives "productDetail/12"; an empty action gives null
     * and ignores param.
     */
    private String buildUrl(String action, String param) {
        if (!TextUtils.isEmpty(action)) {
            if (!TextUtils.isEmpty(param)) {
                action = action + "/" + param;
            }
        } else {
            action = null;
        }
        return action;
    }

    private FragmentTransaction beginTransaction() {
        return getSupportFragmentManager().beginTransaction();
    }
}
