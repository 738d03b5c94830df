/*
 * Checks the message centre: the user's notices, stored in BackendStandIn's store, are listed with
 * the newest first. Opening one marks only that notice read in the store. The texts helper
 * flattens a row's text views into one string, so the test can find a title without knowing the
 * row's layout.
 */
package com.welletix.activity.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.google.gson.JsonObject;

import backend.BackendStandIn;
import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The message centre: the user's notices from the server, newest first; opening an unread one marks it read. */
public class MsgCenterScreensTest extends ProgramTest {
    @Test
    public void noticesAreListedNewestFirstAndAnOpenedOneIsRead() throws Exception {
        Store.User user = signIn("13900000051");
        Store store = BackendStandIn.start().store;
        for (String title : new String[]{"血糖周报", "新的任务"}) {
            JsonObject msg = new JsonObject();
            msg.addProperty("title", title);
            msg.addProperty("informText", title + "已生成");
            msg.addProperty("status", 0);
            // Both notices start unread (status 0) and are stamped with the current time.
            msg.addProperty("addTime", System.currentTimeMillis());
            store.add(user.uid, "message", msg);
        }
        MsgCenterActivity activity = Robolectric.buildActivity(MsgCenterActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.notice_list);
        // Header views are counted by the adapter, so data rows start at this position.
        int headers = list.getHeaderViewsCount();
        assertTrue(idleUntil(() -> list.getAdapter().getCount() - headers - list.getFooterViewsCount() == 2));
        android.view.View row = list.getAdapter().getView(headers, null, list);
        // The first data row must hold the second notice added, 新的任务, as the newest.
        assertTrue(texts(row).contains("新的任务"));
        // Position 1 is passed as the list position; the checks below expect the notice at store
        // index 1, 新的任务, to be the one opened.
        list.performItemClick(row, 1, 0);
        // Marking read is asynchronous, so the test waits until index 1 reaches status 1.
        assertTrue(idleUntil(() -> store.list(user.uid, "message").get(1).get("status").getAsInt() == 1));
        // The unopened notice at index 0 keeps status 0.
        assertEquals(0, store.list(user.uid, "message").get(0).get("status").getAsInt());
    }

    /**
     * Walks the views depth first, giving each TextView's text followed by "|"; a group with texts
     * A and B yields "A|B|", and any other view yields an empty string.
     */
    private static String texts(android.view.View view) {
        if (view instanceof android.widget.TextView) {
            return ((android.widget.TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
