package com.dorsafen.activity.trilogy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.dorsafen.fragment.CommentsFragment;
import com.dorsafen.fragment.HomeTabsTest;
import com.dorsafen.fragment.ReportTabsTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import backend.BackendStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** The diabetes education screens: the course of a type, its units and views; the encyclopaedia's lists. */
public class TrilogyScreensTest extends ProgramTest {
    @Test
    public void theCourseOfTheTypeShowsItsUnitsLengthAndViewsAndAUnitItsChapters() throws Exception {
        BackendStandIn server = BackendStandIn.start();
        JsonArray knowledges = new JsonArray();
        for (String title : new String[]{"认识糖尿病", "血糖监测"}) {
            JsonObject unit = new JsonObject();
            // Ids count from 1 as units are added, so the two units get ids 1 and 2; the audio
            // screen below opens id 2.
            unit.addProperty("id", knowledges.size() + 1);
            unit.addProperty("title", title);
            JsonArray chapters = new JsonArray();
            // Each unit gets the same two chapters, which gives the 1/2 page index below.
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
        // A length of 150000 shows as 2 in tv_timespan, matching 150000 / 60000 with the remainder
        // dropped.
        course.addProperty("length", 150000);
        course.add("knowledges", knowledges);
        server.store.add(0, "trilog", course);
        signIn("13900000051");

        DiabeteTrilogyActivity screen = Robolectric.buildActivity(DiabeteTrilogyActivity.class,
                new Intent().putExtra("type", "BASE_TEACH")).setup().get();
        TextView title = screen.findViewById(R.id.tv_commenbanner_title);
        assertTrue(idleUntil(() -> "糖尿病基础".equals(title.getText().toString())));
        // Two units give 2 in tv_knowledges.
        assertEquals("2", ((TextView) screen.findViewById(R.id.tv_knowledges)).getText().toString());
        assertEquals("2", ((TextView) screen.findViewById(R.id.tv_timespan)).getText().toString());
        assertEquals("人气 1  完成课程 0人", ((TextView) screen.findViewById(R.id.tv_hot)).getText().toString());

        // A unit, as the tutorials list opens it: its title and its chapters.
        TrilogyAudioActivity audio = Robolectric.buildActivity(TrilogyAudioActivity.class, new Intent().putExtra("id", 2L)).setup().get();
        TextView unitTitle = audio.findViewById(R.id.audio_head_title);
        assertTrue(idleUntil(() -> "血糖监测".equals(unitTitle.getText().toString())));
        assertEquals("1/2", ((TextView) audio.findViewById(R.id.page_index)).getText().toString());
        // 章节 opens the chapters over the page; the second one tapped plays in its place.
        audio.findViewById(R.id.audio_head_right).performClick();
        // Idles the main looper so the popup opened by the click is showing before the latest
        // popup is read.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow chapters = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(chapters.isShowing());
        GridView grid = chapters.getContentView().findViewById(R.id.trilogycharpter_gridview);
        // Position 1 inflates the second chapter's cell; labels count from 1, so it reads 章节2.
        View second = grid.getAdapter().getView(1, null, grid);
        assertTrue(HomeTabsTest.shows(second, "章节2"));
        second.findViewById(R.id.trilogycharpter_layout).performClick();
        // Tapping that cell moves the page index to the second of two and closes the popup.
        assertEquals("2/2", ((TextView) audio.findViewById(R.id.page_index)).getText().toString());
        assertFalse(chapters.isShowing());
    }

    @Test
    public void aCourseTappedInTheWikiOpensAndTheRatingOfItsLastUnitShowsInItsComments() throws Exception {
        BackendStandIn server = BackendStandIn.start();
        // One unit, id 71, with a single chapter whose contentUrl is a relative path.
        server.store.add(0, "trilog", JsonParser.parseString("{\"type\":\"DIET_TEACH\",\"trilogTitle\":\"饮食课堂\",\"length\":60000,\"knowledges\":"
                + "[{\"id\":71,\"title\":\"怎么吃\",\"chapters\":[{\"title\":\"主食\",\"contentUrl\":\"/diet.mp3\"}]}]}").getAsJsonObject());
        signIn("13900000059");
        // The course tapped on the encyclopaedia's home opens its own page.
        WIKIActivity home = Robolectric.buildActivity(WIKIActivity.class).setup().get();
        ListView courses = home.findViewById(R.id.lv_learnlists);
        assertTrue(idleUntil(() -> HomeTabsTest.rowShows(courses, "饮食课堂")));
        // Each row showing the course title is clicked, using fresh views from the adapter rather
        // than the list's children.
        for (int i = 0; i < courses.getAdapter().getCount(); i++) {
            View row = courses.getAdapter().getView(i, null, courses);
            if (HomeTabsTest.shows(row, "饮食课堂")) {
                row.performClick();
            }
        }
        Intent opened = shadowOf(home).getNextStartedActivity();
        // The course page is opened by its type extra, DIET_TEACH here.
        assertEquals("DIET_TEACH", opened.getStringExtra("type"));
        DiabeteTrilogyActivity course = Robolectric.buildActivity(DiabeteTrilogyActivity.class, opened).setup().get();
        // Waits until the course page has attached its CommentsFragment, whose view the pull below
        // uses.
        assertTrue(idleUntil(() -> ReportTabsTest.fragment(course, CommentsFragment.class) != null));

        // The last unit, played to its end, asks for a rating: four stars.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://static.audio-course.example/diet.mp3"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        TrilogyAudioActivity audio = Robolectric.buildActivity(TrilogyAudioActivity.class, new Intent().putExtra("id", 71L)).setup().get();
        SeekBar progress = audio.findViewById(R.id.audio_progress);
        // Each poll advances 10 ms of main-looper time so playback moves; a progress above 0 shows
        // it has started.
        assertTrue(idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return progress.getProgress() > 0;
        }));
        // One more second passes the clip's 1000 ms end, and the rating dialog read next must be
        // showing by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.rl_star4).performClick();
        rate.findViewById(R.id.tv_examresultok).performClick();
        assertTrue(idleUntil(() -> "提交评价成功".equals(ShadowToast.getTextOfLatestToast())));

        // Pulling up the course's comments brings the rating, under the user's name.
        View comments = ReportTabsTest.fragment(course, CommentsFragment.class).getView();
        long now = SystemClock.uptimeMillis();
        // The down at y 600 and the up at y 100, 200 ms later with the same down time, form a 500
        // px upward drag on xrefresh.
        comments.findViewById(R.id.xrefresh).onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 600, 0));
        comments.findViewById(R.id.xrefresh).onTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 100, 100, 0));
        // The rating's row is found by the phone number signed in with, which stands as the user's
        // name.
        assertTrue(idleUntil(() -> HomeTabsTest.rowShows(comments.findViewById(R.id.id_stickynavlayout_innerscrollview), "13900000059")));
    }

    @Test
    public void theQuizPassesOnlyWithTheRightAnswer() throws Exception {
        BackendStandIn server = BackendStandIn.start();
        JsonObject question = new JsonObject();
        question.addProperty("type", "BASE_TEACH");
        question.addProperty("title", "空腹血糖的正常范围是？");
        // rightOptionId 12 names the second option: ids run 11 + i, so position 0 is 11 and
        // position 1 is 12, hence the fail and then the pass asserted below.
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
        // Each call builds a new exam screen against the same stored question.
        assertEquals("没有通过测验哦", answer(0));
        assertEquals("恭喜您通过测验", answer(1));
    }

    /** Opens the quiz, chooses the option at the position, submits and answers the verdict's title. */
    static String answer(int position) throws Exception {
        DiabetesExamActivity exam = Robolectric.buildActivity(DiabetesExamActivity.class).setup().get();
        ListView options = exam.findViewById(R.id.lv_diabetes_answers);
        assertTrue(idleUntil(() -> HomeTabsTest.rowShows(options, "4.4~7.0")));
        // The first visible option row must have a height above 0, meaning it has been laid out,
        // before any tap is made.
        assertTrue("an option's row can be tapped", idleUntil(() -> options.getChildCount() > 0
                && options.getChildAt(0).findViewById(R.id.ll_diabetes_examoption).getHeight() > 0));
        // The tapped row comes from getView without a convertView, a fresh inflation rather than
        // the on-screen child.
        View row = options.getAdapter().getView(position, null, options);
        row.findViewById(R.id.ll_diabetes_examoption).performClick();
        exam.findViewById(R.id.tv_diabetenextquestion).performClick();
        // Waits until the latest dialog is the verdict one and is showing, since the submit may
        // put it up only after the looper runs.
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_diabetesexamresult_title) != null
                && ShadowDialog.getLatestDialog().isShowing()));
        String verdict = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_diabetesexamresult_title)).getText().toString();
        // Dismissing it keeps the next call's wait from passing at once on this still-showing
        // dialog and returning the old verdict.
        ShadowDialog.getLatestDialog().dismiss();
        return verdict;
    }

    @Test
    public void theWikiHomeOpensAClassListingItsEntriesOnlyAndTheSearchFindsThem() throws Exception {
        BackendStandIn server = BackendStandIn.start();
        for (String[] entry : new String[][]{{"5", "主食怎么吃"}, {"6", "胰岛素注射"}}) {
            JsonObject item = new JsonObject();
            // Entries carry class ids 5 and 6, but only class 5 exists, so only the first entry
            // belongs to the class opened.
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
        // One stored class gives one grid entry; performItemClick with a null view at position 0
        // is enough to start the list screen.
        assertTrue(idleUntil(() -> classes.getAdapter() != null && classes.getAdapter().getCount() == 1));
        classes.performItemClick(null, 0, 0);
        Intent opened = shadowOf(home).getNextStartedActivity();
        // The list screen gets the class as a long under WikiListActivity.CLASSID, here 5, and its
        // title under TITLE.
        assertEquals(5L, opened.getLongExtra(WikiListActivity.CLASSID, 0));
        assertEquals("饮食", opened.getStringExtra(WikiListActivity.TITLE));
        WikiListActivity wiki = Robolectric.buildActivity(WikiListActivity.class, opened).setup().get();
        ListView list = wiki.findViewById(R.id.id_stickynavlayout_innerscrollview);
        assertTrue(idleUntil(() -> HomeTabsTest.rowShows(list, "主食怎么吃")));
        assertFalse(HomeTabsTest.rowShows(list, "胰岛素注射"));

        // The home's search picture opens the search, which finds the entry by a word of its title and keeps the word in the history.
        home.findViewById(R.id.btn_right_iv).performClick();
        Intent searchOpened = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchWikiActivity.class.getName(), searchOpened.getComponent().getClassName());
        SearchWikiActivity search = Robolectric.buildActivity(SearchWikiActivity.class, searchOpened).setup().get();
        // The (empty) history from the init answer hides its area.
        assertTrue(idleUntil(() -> search.findViewById(R.id.area_history).getVisibility() == View.GONE));
        ((EditText) search.findViewById(R.id.et_search)).setText("主食");
        // tv_click runs the search for the word typed.
        search.findViewById(R.id.tv_click).performClick();
        ListView results = search.findViewById(R.id.lv_searchresults);
        assertTrue(idleUntil(() -> HomeTabsTest.rowShows(results, "主食怎么吃")));
        assertFalse(HomeTabsTest.rowShows(results, "胰岛素注射"));
        // A new search screen built without extras loads the history, which must now hold the
        // searched word.
        SearchWikiActivity again = Robolectric.buildActivity(SearchWikiActivity.class).setup().get();
        ListView history = again.findViewById(R.id.lv_historys);
        assertTrue(idleUntil(() -> HomeTabsTest.rowShows(history, "主食")));
    }
}
