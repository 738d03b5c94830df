/*
 * Hosts one shop fragment in an activity. The page address from the launching intent is handed to
 * the fragment as an argument. Results returned from other activities go first to HandlerH5Utils,
 * and the default handling runs only when it declines them.
 */
package com.gallador.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.daltevik.wentang.R;

import com.gallador.fragment.ShopFragmentNew;
import com.gallador.util.HandlerH5Utils;
import com.ixrelor.base.BaseActivity;
import org.a.a.a_2;

public class ShopActivityNew extends BaseActivity{
    public ShopFragmentNew shopFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_activity_new);
        String pageToUrl = getIntent().getStringExtra(HandlerH5Utils.PageToUrl);
        shopFragment = new ShopFragmentNew();
        //传入待跳转的页面地址
        if(!a_2.a(pageToUrl)){
            Bundle bundle = new Bundle();
            bundle.putString(HandlerH5Utils.PageToUrl,pageToUrl);
            shopFragment.setArguments(bundle);
        }
        getSupportFragmentManager().beginTransaction().add(R.id.zern_demo_frameLayout,shopFragment).show(shopFragment).commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //处理支付结果
        if(!HandlerH5Utils.HandlerPayResult(requestCode,resultCode,data,this)){
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The null check covers calls made before onCreate has built the fragment.
     */
    public void setFragmentVisible(int visible){
        if(shopFragment != null){
            shopFragment.setVisibility(visible);
        }
    }

}
