package com.dorsafen.activity.trilogy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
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
import org.robolectric.shadows.ShadowDialog;

/** The diabetes education screens: the course of a type, its units and views; the encyclopaedia's lists. */
public class TrilogyScreensTest extends ProgramTest {
    @Test
    public void theCourseOfTheTypeShowsItsUnitsLengthAndViewsAndAUnitItsChapters() throws Exception {
        BackendStandIn server = BackendStandIn.start();
        JsonArray knowledges = new JsonArray();
        for (String title : new String[]{"认识糖尿病", "血糖监测"}) {
            JsonObject unit = new JsonObject();
            unit.addProperty("id", knowledges.size() + 1);
            unit.addProperty("title", title);
            JsonArray chapters = new JsonArray();
            for (String chapter : new String[]{"为什么测", "怎么测"}) {
                JsonObject part = new JsonObject();
                part.addProperty("title", chapter);
                chapters.add(part);
            }
            unit.add("chapters", chapters);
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

        // A unit, as the tutorials list opens it: its title and its chapters.
        TrilogyAudioActivity audio = Robolectric.buildActivity(TrilogyAudioActivity.class, new Intent().putExtra("id", 2L)).setup().get();
        TextView unitTitle = audio.findViewById(R.id.audio_head_title);
        assertTrue(idleUntil(() -> "血糖监测".equals(unitTitle.getText().toString())));
        assertEquals("1/2", ((TextView) audio.findViewById(R.id.page_index)).getText().toString());
    }

    @Test
    public void theQuizPassesOnlyWithTheRightAnswer() throws Exception {
        BackendStandIn server = BackendStandIn.start();
        JsonObject question = new JsonObject();
        question.addProperty("type", "BASE_TEACH");
        question.addProperty("title", "空腹血糖的正常范围是？");
        question.addProperty("rightOptionId", 12);
        JsonArray options = new JsonArray();
        String[] contents = {"7.0~10.0", "4.4~7.0"};
        for (int i = 0; i < contents.length; i++) {
            JsonObject option = new JsonObject();
            option.addProperty("id", 11 + i);
            option.addProperty("topicId", 1);
            option.addProperty("content", contents[i]);
            options.add(option);
        }
        question.add("options", options);
        server.store.add(0, "exam", question);
        signIn("13900000053");
        assertEquals("没有通过测验哦", answer(0));
        assertEquals("恭喜您通过测验", answer(1));
    }

    /** Opens the quiz, chooses the option at the position, submits and answers the verdict's title. */
    static String answer(int position) throws Exception {
        DiabetesExamActivity exam = Robolectric.buildActivity(DiabetesExamActivity.class).setup().get();
        ListView options = exam.findViewById(R.id.lv_diabetes_answers);
        assertTrue(idleUntil(() -> HomeTabsTest.rowShows(options, "4.4~7.0")));
        View row = options.getAdapter().getView(position, null, options);
        row.findViewById(R.id.ll_diabetes_examoption).performClick();
        exam.findViewById(R.id.tv_diabetenextquestion).performClick();
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_diabetesexamresult_title) != null
                && ShadowDialog.getLatestDialog().isShowing()));
        String verdict = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_diabetesexamresult_title)).getText().toString();
        ShadowDialog.getLatestDialog().dismiss();
        return verdict;
    }

    @Test
    public void theWikiHomeOpensAClassListingItsEntriesOnlyAndTheSearchFindsThem() throws Exception {
        BackendStandIn server = BackendStandIn.start();
        for (String[] entry : new String[][]{{"5", "主食怎么吃"}, {"6", "胰岛素注射"}}) {
            JsonObject item = new JsonObject();
            item.addProperty("entryClassId", Long.parseLong(entry[0]));
            item.addProperty("title", entry[1]);
            server.store.add(0, "wikientry", item);
        }
        JsonObject diet = new JsonObject();
        diet.addProperty("id", 5);
        diet.addProperty("title", "饮食");
        server.store.add(0, "wikiclass", diet);
        signIn("13900000052");
        // The encyclopaedia's home lists the classes; one opens its entries.
        WIKIActivity home = Robolectric.buildActivity(WIKIActivity.class).setup().get();
        GridView classes = home.findViewById(R.id.gv_header);
        assertTrue(idleUntil(() -> classes.getAdapter() != null && classes.getAdapter().getCount() == 1));
        classes.performItemClick(null, 0, 0);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(5L, opened.getLongExtra(WikiListActivity.CLASSID, 0));
        assertEquals("饮食", opened.getStringExtra(WikiListActivity.TITLE));
        WikiListActivity wiki = Robolectric.buildActivity(WikiListActivity.class, opened).setup().get();
        ListView list = wiki.findViewById(R.id.id_stickynavlayout_innerscrollview);
        assertTrue(idleUntil(() -> HomeTabsTest.rowShows(list, "主食怎么吃")));
        assertFalse(HomeTabsTest.rowShows(list, "胰岛素注射"));

        // The search finds the entry by a word of its title, and keeps the word in the history.
        SearchWikiActivity search = Robolectric.buildActivity(SearchWikiActivity.class).setup().get();
        // The (empty) history from the init answer hides its area.
        assertTrue(idleUntil(() -> search.findViewById(R.id.area_history).getVisibility() == View.GONE));
        ((EditText) search.findViewById(R.id.et_search)).setText("主食");
        search.findViewById(R.id.tv_click).performClick();
        ListView results = search.findViewById(R.id.lv_searchresults);
        assertTrue(idleUntil(() -> HomeTabsTest.rowShows(results, "主食怎么吃")));
        assertFalse(HomeTabsTest.rowShows(results, "胰岛素注射"));
        SearchWikiActivity again = Robolectric.buildActivity(SearchWikiActivity.class).setup().get();
        ListView history = again.findViewById(R.id.lv_historys);
        assertTrue(idleUntil(() -> HomeTabsTest.rowShows(history, "主食")));
    }
}
