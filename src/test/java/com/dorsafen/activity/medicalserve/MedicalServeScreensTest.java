/*
 * Checks the screen for choosing medical services: the user's own packs and the catalog's
 * recommended ones come from the BackendStandIn store, and a recommended one added in edit mode is
 * saved after the user's own. The toolbar's right text is clicked once to enter edit mode and
 * again to save, and the store is then polled for the user's list.
 */
package com.dorsafen.activity.medicalserve;

import static com.dorsafen.activity.diagnose.DiagnoseScreensTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.google.gson.JsonObject;
import com.welletix.jkyswidget.CustomToolbar;

import backend.BackendStandIn;
import backend.Store;

import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

/** The management of the medical services: the user's own services and the recommended ones. */
public class MedicalServeScreensTest extends ProgramTest {
    @Test
    public void aRecommendedServiceAddedInEditModeIsSavedWithTheOwnOnes() throws Exception {
        BackendStandIn server = BackendStandIn.start();
        Store.User user = signIn("13900000606");
        // Two catalog services under uid 0, each with a native redirect to a page-medical- page.
        for (String[] service : new String[][]{{"sugar", "血糖管理"}, {"diet", "饮食方案"}}) {
            JsonObject redirect = new JsonObject();
            redirect.addProperty("type", "NATIVE");
            redirect.addProperty("url", "page-medical-" + service[0]);
            JsonObject entry = new JsonObject();
            entry.addProperty("type", service[0]);
            entry.addProperty("title", service[1]);
            entry.addProperty("subTitle", service[1]);
            entry.addProperty("imagePath", "/service/" + service[0] + ".png");
            entry.addProperty("system", false);
            entry.add("redirect", redirect);
            server.store.add(0, "servicepack", entry);
        }
        // The user already owns sugar, so it counts as his and diet is the only one left to
        // recommend.
        JsonObject own = new JsonObject();
        own.addProperty("type", "sugar");
        server.store.add(user.uid, "servicepack", own);

        ChooseMedicalServeActivity screen = open(ChooseMedicalServeActivity.class, new Intent());
        RecyclerView mine = screen.findViewById(R.id.rv_my_server);
        RecyclerView recommended = screen.findViewById(R.id.rv_recommand_server);
        assertTrue(idleUntil(() -> mine.getAdapter() != null && recommended.getAdapter() != null));
        assertEquals(1, mine.getAdapter().getItemCount());
        assertEquals(1, recommended.getAdapter().getItemCount());

        CustomToolbar toolbar = screen.findViewById(R.id.toolbar);
        toolbar.getRightTextView().performClick();
        // The list is laid out by hand so that it has a child whose add button can be clicked.
        recommended.measure(0, 0);
        recommended.layout(0, 0, 1080, 600);
        recommended.getChildAt(0).findViewById(R.id.iv_add).performClick();
        toolbar.getRightTextView().performClick();
        assertTrue(idleUntil(() -> server.store.list(user.uid, "servicepack").size() == 2));
        List<String> saved = server.store.list(user.uid, "servicepack").stream().map(s -> s.get("type").getAsString()).collect(Collectors.toList());
        // The order shows the added service coming after the owned one.
        assertEquals(java.util.Arrays.asList("sugar", "diet"), saved);
    }
}
