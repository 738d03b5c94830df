/*
 * Checks the drug scan screens: the scan button, the handling of a scanned code, and the list of
 * scanned drugs with deletion. A scan result reaches DrugScanActivity as a ContentData event
 * posted on the default EventBus, and the screen answers by opening a web page for that code. The
 * list test puts two drug records under the signed-in user in BackendStandIn's store. It then
 * checks their order on screen and deletes one through a long press and a confirm dialog, checking
 * both the store and the list afterwards.
 */
package com.welletix.activity.drug_scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.google.gson.JsonObject;
import com.libzxing.event.ContentData;
import com.welletix.activity.EasyWebViewActivity;
import com.welletix.activity.ZxingScanActivity;

import backend.BackendStandIn;
import backend.Store;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The drug scan: the scanner it opens, the drug page of a scanned code, and the list of scanned drugs. */
public class DrugScanScreensTest extends ProgramTest {
    @Test
    public void theScanButtonOpensTheScannerAndAScannedCodeOpensItsDrugPage() throws Exception {
        // The scan screen works for a signed-in user, so the test signs in before building it.
        signIn("13900000221");
        DrugScanActivity scan = Robolectric.buildActivity(DrugScanActivity.class).setup().get();
        scan.findViewById(R.id.drugScan).performClick();
        assertEquals(ZxingScanActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
        ContentData scanned = new ContentData();
        scanned.setContent("81234567890123456789");
        // Posting on the default bus plays the part of the scanner's answer; the screen is resumed
        // here, so it is registered to receive it.
        EventBus.getDefault().post(scanned);
        // The intent is read straight after post with no idling, so the screen opens the page
        // while handling the event.
        Intent page = shadowOf(scan).getNextStartedActivity();
        assertEquals(EasyWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The scanned content goes into the page URL as the code query parameter, with further
        // parameters after it, hence the trailing "&".
        assertTrue(page.getStringExtra("pageToUrl").contains("?code=81234567890123456789&"));
    }

    @Test
    public void theListShowsTheScannedDrugsNewestFirstAndDeletesOne() throws Exception {
        Store.User user = signIn("13900000222");
        Store store = BackendStandIn.start().store;
        for (String name : new String[]{"二甲双胍片", "格列美脲片"}) {
            JsonObject sweep = new JsonObject();
            // Both names have five characters, so both rows get code "85"; the list still shows
            // two rows, so rows are not merged by code.
            sweep.addProperty("code", "8" + name.length());
            sweep.addProperty("drugName", name);
            sweep.addProperty("manufacturer", "某制药厂");
            sweep.addProperty("updTime", System.currentTimeMillis());
            store.add(user.uid, "drugSweep", sweep);
        }
        ScanListActivity list = Robolectric.buildActivity(ScanListActivity.class).setup().get();
        ListView view = (ListView) list.findViewById(R.id.lv_record);
        // Header and footer views are counted by the adapter, so they are taken off to count only
        // drug rows; loading is asynchronous, hence the wait.
        assertTrue(idleUntil(() -> view.getAdapter().getCount() - view.getHeaderViewsCount() - view.getFooterViewsCount() == 2));
        int first = view.getHeaderViewsCount();
        TextView name = (TextView) view.getAdapter().getView(first, null, view).findViewById(R.id.tv_name);
        // The second record added, 格列美脲片, is expected at the top as the newest.
        assertEquals("格列美脲片", name.getText().toString());

        // The long-click listener is called directly with a null view; the asynchronous delete
        // only runs after the positive button of the confirm dialog is pressed on the next line.
        view.getOnItemLongClickListener().onItemLongClick(view, null, first, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(idleUntil(() -> store.list(user.uid, "drugSweep").size() == 1));
        // Only the newest row was long-pressed, so the older 二甲双胍片 is the one left.
        assertEquals("二甲双胍片", store.list(user.uid, "drugSweep").get(0).get("drugName").getAsString());
        assertTrue(idleUntil(() -> view.getAdapter().getCount() - view.getHeaderViewsCount() - view.getFooterViewsCount() == 1));
        // Deleting a row leaves the list screen open.
        assertFalse(list.isFinishing());
    }
}
