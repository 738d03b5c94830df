/*
 * Screen with five buttons, each pushing one fixed CallState to notificationAllState on the shared
 * AVCallCenter instance, always with null as the second argument. This lets every state listener
 * be triggered by hand from the layout activity_test. The buttons do not depend on one another and
 * can be pressed in any order or more than once.
 */
package com.welletix.jkysim.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.welletix.jkysim.R;
import com.zenmetix.nimlibrary.AVCallCenter;
import com.zenmetix.nimlibrary.CallState;

public class TestActivity extends BaseTopActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        // Sends Watting.
        findViewById(R.id.btn_waitting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AVCallCenter.Companion.getSInstance().notificationAllState(CallState.Watting, null);
            }
        });
        // Sends Refused.
        findViewById(R.id.btn_refused).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AVCallCenter.Companion.getSInstance().notificationAllState(CallState.Refused, null);
            }
        });
        // Sends Conneted.
        findViewById(R.id.btn_connected).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AVCallCenter.Companion.getSInstance().notificationAllState(CallState.Conneted, null);
            }
        });
        // Sends UnConnected.
        findViewById(R.id.btn_unconnected).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AVCallCenter.Companion.getSInstance().notificationAllState(CallState.UnConnected, null);
            }
        });
        // Sends HangUpSelf.
        findViewById(R.id.btn_hangup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AVCallCenter.Companion.getSInstance().notificationAllState(CallState.HangUpSelf, null);
            }
        });
    }
}
