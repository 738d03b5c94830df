package com.dorsafen.activity.trilogy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.google.gson.JsonObject;

import backend.BackendStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The encyclopaedia of the other diseases: its first page of entries, and an entry opening its page. */
public class WikiOtherDiseaseScreensTest extends ProgramTest {
    @Test
    public void theEntriesAreListedAndAnEntryOpensItsPage() throws Exception {
        BackendStandIn server = BackendStandIn.start();
        // Entries are added under id 0 rather than under a signed-in user's uid, and they are
        // added before the sign-in below.
        server.store.add(0, "wikientry", entry("高血压的饮食", "https://static.service.example/wiki/1.html"));
        server.store.add(0, "wikientry", entry("痛风与运动", "https://static.service.example/wiki/2.html"));
        signIn("13900000056");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WikiListActivityForOtherDisease.class);
        intent.putExtra(WikiListActivityForOtherDisease.TITLE, "高血压");
        WikiListActivityForOtherDisease wiki = Robolectric.buildActivity(WikiListActivityForOtherDisease.class, intent).setup().get();
        ListView list = wiki.findViewById(R.id.id_stickynavlayout_innerscrollview);
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        // The title extra "高血压" is expected back with "百科" appended, as the screen's header.
        assertTrue(shows(wiki.getWindow().getDecorView(), "高血压百科"));
        // Position 1 is the second entry added, so the URL checked below is wiki/2.html; this
        // relies on rows keeping the store's insertion order.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        Intent page = shadowOf(wiki).getNextStartedActivity();
        assertEquals("com.welletix.area_patient.area_home.BannerActivity", page.getComponent().getClassName());
        assertEquals("https://static.service.example/wiki/2.html", page.getStringExtra("pageToUrl"));
    }

    /**
     * Depth-first search that stops at the first TextView whose whole text equals the given one; a
     * substring does not count.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static JsonObject entry(String title, String address) {
        JsonObject entry = new JsonObject();
        entry.addProperty("title", title);
        entry.addProperty("address", address);
        return entry;
    }
}
