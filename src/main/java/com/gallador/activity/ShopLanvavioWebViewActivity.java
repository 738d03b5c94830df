/*
 * Shows a shop fragment whose start page comes from the "openParam" intent extra. After the
 * activity is recreated, it reuses the fragment the fragment manager restored instead of adding a
 * second copy.
 */
package com.gallador.activity;

import android.os.Bundle;

import cn.daltevik.wentang.R;
import com.welletix.sailerxwalkview.action.LanvavioActionHandler;

import com.lanvavio.bll.fragment.ShopFragmentNew;
import com.ixrelor.base.BaseActivity;

public class ShopLanvavioWebViewActivity extends BaseActivity {


    ShopFragmentNew shopFragment ;
    public String shopUrl = "";
    String defaultUrl = "file:///android_asset/index.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_activity_new);
        String openParam = getIntent().getStringExtra("openParam");
        // On recreation the fragment manager re-adds the old fragment to the container, so it is
        // looked up by container id first; adding a new one unconditionally would put two in the
        // same container.
        if (savedInstanceState != null) {
            shopFragment = (ShopFragmentNew) getSupportFragmentManager().findFragmentById(R.id.zern_demo_frameLayout);
        }
        if (shopFragment == null) {
            shopFragment = new ShopFragmentNew();
            Bundle bundle = new Bundle();
            // openParam is stored as read and may be null when the extra is absent.
            bundle.putString(LanvavioActionHandler.PageToUrl,openParam);
            shopFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.zern_demo_frameLayout, shopFragment).show(shopFragment).commit();
        }

    }
}
