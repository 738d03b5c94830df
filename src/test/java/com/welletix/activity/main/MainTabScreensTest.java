package com.welletix.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.lanvavio.bll.fragment.ShopFragmentNew;
import com.welletix.area_patient.area_mine.MineFragment;
import com.welletix.fragment.TrumpHomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** The new main screen: home, shop and mine tabs. */
public class MainTabScreensTest extends ProgramTest {
    private static Fragment shown(NewMainTabActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void theTabsSwitchBetweenShopHomeAndMine() {
        NewMainTabActivity.pageIndex = 0;
        NewMainTabActivity activity = Robolectric.buildActivity(NewMainTabActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(activity) instanceof ShopFragmentNew);
        activity.findViewById(R.id.tab22).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(activity) instanceof TrumpHomeFragment);
        assertTrue(activity.findViewById(R.id.tab3_title).isSelected());
        activity.findViewById(R.id.tab3).performClick();
        ShadowLooper.idleMainLooper();
        Fragment mine = shown(activity);
        assertTrue(mine instanceof MineFragment);
        assertFalse(activity.findViewById(R.id.tab3_title).isSelected());
        // a visitor is asked to log in
        assertEquals("请点击登录", ((TextView) mine.getView().findViewById(R.id.tv_name)).getText().toString());
    }
}
