package com.welletix.activity.drug_scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.daltevik.wentang.ProgramTest;
import cn.daltevik.wentang.R;
import com.libzxing.event.ContentData;
import com.welletix.activity.EasyWebViewActivity;
import com.welletix.activity.ZxingScanActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The drug scan: the scanner it opens and the drug page of a scanned code. */
public class DrugScanScreensTest extends ProgramTest {
    @Test
    public void theScanButtonOpensTheScannerAndAScannedCodeOpensItsDrugPage() throws Exception {
        signIn("13900000221");
        DrugScanActivity scan = Robolectric.buildActivity(DrugScanActivity.class).setup().get();
        scan.findViewById(R.id.drugScan).performClick();
        assertEquals(ZxingScanActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
        ContentData scanned = new ContentData();
        scanned.setContent("81234567890123456789");
        EventBus.getDefault().post(scanned);
        Intent page = shadowOf(scan).getNextStartedActivity();
        assertEquals(EasyWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("pageToUrl").contains("?code=81234567890123456789&"));
    }
}
