/*
 * Record screen that hosts a table fragment and a list fragment in one container, switched by two
 * tabs. Both fragments are added once in onCreate and then only hidden or shown, so each keeps its
 * own state; showFragment tracks the visible one. The title bar's right button opens the chart
 * screen after a login check, and back closes the screen.
 */
package com.ixrelor.area_patient.area_sugar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.jkyslog.LogController;
import com.dorreza.LoginHelper;
import com.dorsafen.fragment.SugarListFragmentNew;
import com.ixrelor.area_patient.area_sugar.graph.SugarChartActivityNew;
import com.ixrelor.area_patient.area_sugar.table.SugarTableFragmentNew;
import com.ixrelor.base.BaseActivity;

public class SugarRecordNewActivity extends BaseActivity {

    /**
     * Click handling for all four views goes through this activity's onClick.
     */
    private TextView mTvManul, mTvBluetooth, mTvRight;
    private View mImgBack;
    private SugarTableFragmentNew sugarTableFragmentNew;
    private SugarListFragmentNew sugarListFragmentNew;
    /**
     * Replaced on every tab switch because a committed transaction cannot be reused.
     */
    private FragmentTransaction trx;
    private Fragment showFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sugar_record_new);

        sugarListFragmentNew = new SugarListFragmentNew();
        sugarTableFragmentNew = new SugarTableFragmentNew();


        mTvManul = (TextView) findViewById(R.id.tv_manul);
        mTvBluetooth = (TextView) findViewById(R.id.tv_bluetooth);
        mTvRight = (TextView) findViewById(com.welletix.imappend.R.id.tv_right);
        mImgBack = findViewById(com.welletix.imappend.R.id.img_back);

        mTvManul.setOnClickListener(this);
        mTvBluetooth.setOnClickListener(this);
        mTvRight.setOnClickListener(this);
        mImgBack.setOnClickListener(this);

        trx = getSupportFragmentManager().beginTransaction();

        // Both fragments are added to the same container; the table starts visible and the list
        // hidden, and the tab selection states match this.
        trx.add(R.id.fragment_container, sugarTableFragmentNew);
        trx.add(R.id.fragment_container, sugarListFragmentNew)
                .show(sugarTableFragmentNew).hide(sugarListFragmentNew).commit();
        showFragment = sugarTableFragmentNew;
        mTvManul.setSelected(true);
        mTvBluetooth.setSelected(false);

    }

    @Override
    public void onClick(View v) {
        if(v == mTvManul) {
            setStatus(0);
        } else if(v == mTvBluetooth){
            setStatus(1);
        } else if(v == mTvRight) {
            if (!LoginHelper.getInstance().showLoginActivity(this)) {
                startActivity(new Intent(this, SugarChartActivityNew.class));
            }
        } else if(v == mImgBack) {
            finish();
        }
    }

    /**
     * 0 shows the table and refreshes it on each switch, and 1 shows the list; the previously
     * visible fragment is hidden first, so only one is visible at a time.
     */
    private void setStatus(int i){
        mTvManul.setSelected(false);
        mTvBluetooth.setSelected(false);
        trx = getSupportFragmentManager().beginTransaction();
        trx.hide(showFragment);
        switch (i) {
            case 0:
                trx.show(sugarTableFragmentNew).commit();
                showFragment = sugarTableFragmentNew;
                sugarTableFragmentNew.refresh();
                mTvManul.setSelected(true);
                break;
            case 1:
                trx.show(sugarListFragmentNew).commit();
                showFragment = sugarListFragmentNew;
                mTvBluetooth.setSelected(true);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed to both fragments whichever one is visible.
        sugarListFragmentNew.onActivityResult(requestCode, resultCode, data);
        sugarTableFragmentNew.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs the page view on every resume, including returns from the chart screen.
        LogController.insertLog("page-table");
    }
}
