package com.dorsafen.activity.trilogy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.dorsafen.fragment.HomeTabsTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import backend.BackendStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The diabetes education screens: the course of a type, its units and views; the encyclopaedia's lists. */
public class TrilogyScreensTest extends ProgramTest {
    @Test
    public void theCourseOfTheTypeShowsItsUnitsLengthAndViews() throws Exception {
        BackendStandIn server = BackendStandIn.start();
        JsonArray knowledges = new JsonArray();
        for (String title : new String[]{"认识糖尿病", "血糖监测"}) {
            JsonObject unit = new JsonObject();
            unit.addProperty("id", knowledges.size() + 1);
            unit.addProperty("title", title);
            knowledges.add(unit);
        }
        JsonObject course = new JsonObject();
        course.addProperty("type", "BASE_TEACH");
        course.addProperty("trilogTitle", "糖尿病基础");
        course.addProperty("length", 150000);
        course.add("knowledges", knowledges);
        server.store.add(0, "trilog", course);
        signIn("13900000051");

        DiabeteTrilogyActivity screen = Robolectric.buildActivity(DiabeteTrilogyActivity.class,
                new Intent().putExtra("type", "BASE_TEACH")).setup().get();
        TextView title = screen.findViewById(R.id.tv_commenbanner_title);
        assertTrue(idleUntil(() -> "糖尿病基础".equals(title.getText().toString())));
        assertEquals("2", ((TextView) screen.findViewById(R.id.tv_knowledges)).getText().toString());
        assertEquals("2", ((TextView) screen.findViewById(R.id.tv_timespan)).getText().toString());
        assertEquals("人气 1  完成课程 0人", ((TextView) screen.findViewById(R.id.tv_hot)).getText().toString());
    }

    @Test
    public void theWikiListShowsTheEntriesOfItsClassOnly() throws Exception {
        BackendStandIn server = BackendStandIn.start();
        for (String[] entry : new String[][]{{"5", "主食怎么吃"}, {"6", "胰岛素注射"}}) {
            JsonObject item = new JsonObject();
            item.addProperty("entryClassId", Long.parseLong(entry[0]));
            item.addProperty("title", entry[1]);
            server.store.add(0, "wikientry", item);
        }
        signIn("13900000052");
        WikiListActivity wiki = Robolectric.buildActivity(WikiListActivity.class,
                new Intent().putExtra(WikiListActivity.CLASSID, 5L).putExtra(WikiListActivity.TITLE, "饮食")).setup().get();
        ListView list = wiki.findViewById(R.id.id_stickynavlayout_innerscrollview);
        assertTrue(idleUntil(() -> HomeTabsTest.rowShows(list, "主食怎么吃")));
        assertFalse(HomeTabsTest.rowShows(list, "胰岛素注射"));
    }
}
