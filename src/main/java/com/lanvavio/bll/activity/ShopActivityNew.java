/*
 * Hosts the shop web page by supplying a ShopFragmentNew as the web activity's fragment.
 */
package com.lanvavio.bll.activity;

import com.welletix.sailerxwalkview.activity.LanvavioWebActivity;
import com.lanvavio.bll.fragment.ShopFragmentNew;

public class ShopActivityNew extends LanvavioWebActivity {
    @Override
    public void initFragment() {
        fragment = new ShopFragmentNew();
    }


}
