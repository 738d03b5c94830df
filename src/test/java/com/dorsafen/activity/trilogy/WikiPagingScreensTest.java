/*
 * Checks paging in the other-disease wiki list. It stores 21 entries, waits for a first page of 20
 * rows and scrolls to the last row. It then feeds the XRefreshView an upward drag and waits for
 * the one remaining entry to be appended as row 21.
 */
package com.dorsafen.activity.trilogy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.andview.refreshview.XRefreshView;
import com.google.gson.JsonObject;

import backend.BackendStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The encyclopaedia of the other diseases, paged: pulling up at the end of the first 20 entries adds the next page. */
public class WikiPagingScreensTest extends ProgramTest {
    @Test
    public void pullingUpAtTheEndAddsTheSecondPage() throws Exception {
        BackendStandIn server = BackendStandIn.start();
        // 21 is one more than the first page of 20, so the second page should bring exactly one
        // entry, "痛风百科第21篇".
        for (int i = 1; i <= 21; i++) {
            JsonObject entry = new JsonObject();
            entry.addProperty("title", "痛风百科第" + i + "篇");
            entry.addProperty("address", "https://static.service.example/wiki/gout" + i + ".html");
            server.store.add(0, "wikientry", entry);
        }
        signIn("13900000072");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WikiListActivityForOtherDisease.class).putExtra("title", "痛风");
        WikiListActivityForOtherDisease wiki = Robolectric.buildActivity(WikiListActivityForOtherDisease.class, intent).setup().get();
        ListView list = wiki.findViewById(R.id.id_stickynavlayout_innerscrollview);
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20));
        // Row 19 is the last of rows 0 to 19; waiting until the list can no longer scroll down
        // puts the gesture below at the list's end.
        list.setSelection(19);
        idleUntil(() -> !list.canScrollVertically(1));
        XRefreshView refresh = wiki.findViewById(R.id.xrefresh);
        long now = SystemClock.uptimeMillis();
        // ACTION_DOWN at y 600 and ACTION_UP at y 100, 200 ms later, make a 500-pixel upward drag
        // with no move events in between.
        refresh.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 600, 0));
        refresh.onTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 100, 100, 0));
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == 21));
        // Index 20 is the 21st row, the one the second page added; the adapter returns it as an
        // Object, hence the cast.
        assertEquals("痛风百科第21篇", ((com.dorsafen.result.WikiListData.EntryListBean) list.getAdapter().getItem(20)).getTitle());
    }
}
