/*
 * Launch activity: it finishes at once when started with an exit extra. Otherwise it shows
 * StartupEmptyFragment and, 200 ms later, replaces it with StartupFragment, which handles the ad
 * and opens the main screen.
 */
package com.torvelia;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.welletix.flutter.R;
import com.welletix.jkysbase.ThreadPoolTools;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.welletix.jkyslog.LogController;

public class StartupPageActivity  extends BaseTopActivity {
    public static final String outLinkProtocol = "outLinkProtocol";
    private StartupFragment mStartupFragment;
    private StartupEmptyFragment mStartupEmptyFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // finish() does not end onCreate, so the else branch is what keeps the page setup from
        // running.
        if(getIntent().hasExtra("exit")){
            finish();
        }
        else {
            LogController.insertLog("run");
            setContentView(R.layout.flutter_fragment_page);
            mStartupFragment = StartupFragment.instance();
            mStartupEmptyFragment = StartupEmptyFragment.instance("startup_page");
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_stub, mStartupEmptyFragment).commit();
            ThreadPoolTools.getInstance().postMainTask(new Runnable() {
                @Override
                public void run() {
                    // Allows state loss because this delayed commit may run after the activity has
                    // saved its state, where a plain commit would throw.
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_stub, mStartupFragment).commitAllowingStateLoss();
                }
            }, 200);
        }
    }
}
