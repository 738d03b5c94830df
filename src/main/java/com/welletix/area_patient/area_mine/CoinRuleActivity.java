/*
 * Opens the coin-rule web page in the shared web activity by writing a fixed page URL into its own
 * launching intent before the base onCreate runs, and logs a page event on every resume.
 */
package com.welletix.area_patient.area_mine;

import android.os.Bundle;

import com.welletix.jkyslog.LogController;
import com.welletix.sailerxwalkview.action.LanvavioActionHandler;
import com.welletix.sailerxwalkview.activity.LanvavioWebActivity;

public class CoinRuleActivity extends LanvavioWebActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra(LanvavioActionHandler.PageToUrl,
                "https://static.vendor.example/tms/yunbishuoming-bingrenduan/index.html");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogController.insertLog("page-mycoin-rule");
    }
}
