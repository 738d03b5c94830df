/*
 * Opens WebviewActivity with an order address in the datebaoOrderUrl extra. Its web view must load
 * exactly that address, and a back key-down passed to onKeyDown must finish the screen.
 */
package com.welletix.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import cn.daltevik.wentang.ProgramTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The order page: the address that the order list hands over is loaded, and a key closes it. */
public class WebviewActivityTest extends ProgramTest {
    @Test
    public void theOrderPageLoadsTheOrdersAddressAndAKeyClosesIt() {
        String url = "https://m.example/order/detail?id=42";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class).putExtra("datebaoOrderUrl", url);
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        assertEquals(url, shadowOf(page.mWebView).getLastLoadedUrl());
        // onKeyDown is called directly with a back key-down event, and the page must be finishing
        // straight after, with no waiting.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }
}
