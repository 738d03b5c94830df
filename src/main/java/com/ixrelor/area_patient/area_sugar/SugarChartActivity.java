/*
 * Shows blood sugar statistics over a switchable table or graph view. onCreate adds both fragments
 * to the same container, hides the graph, and registers this activity as their
 * OnDataChangeListener, so whichever fragment computes statistics pushes them into the summary
 * text views through OnDataChange. Clicks on the table and graph icons hide the current fragment
 * and show the chosen one, tracked in currentFragment. Two thresholds are read from the key-value
 * store with fixed defaults.
 */
package com.ixrelor.area_patient.area_sugar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.ixrelor.base.BaseActivity;
import com.ixrelor.im.database.KeyValueDBService;
import com.ixrelor.util.SugarDataUtil;

public class SugarChartActivity extends BaseActivity implements SugarDataUtil.OnDataChangeListener {

    private LinearLayout switchLayout;

    private TextView highestView;
    private TextView lowestView;
    private TextView timesLowerView;
    private TextView timesNormalView;
    private TextView timesHighView;
    private TextView timesLowView;

    /**
     * Defaults used when the store holds no value; overwritten in onCreate.
     */
    private double highestThreshold = 10.0;
    private double lowestThreshold = 4.4;

    /**
     * Must point to a fragment already added to the container, since onClick hides and shows it
     * without checking.
     */
    private Fragment currentFragment;
    private SugarTableFragment tableFragment;
    private SugarGrapFragment graphFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sugar_chart);

        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.img_table).setOnClickListener(this);
        findViewById(R.id.img_graph).setOnClickListener(this);

        switchLayout = (LinearLayout) findViewById(R.id.ll_switch);
        highestView = (TextView) findViewById(R.id.tv_higest);
        lowestView = (TextView) findViewById(R.id.tv_lowest);
        timesLowerView = (TextView) findViewById(R.id.tv_times_lower);
        timesNormalView = (TextView) findViewById(R.id.tv_times_normal);
        timesHighView = (TextView) findViewById(R.id.tv_times_high);
        timesLowView = (TextView) findViewById(R.id.tv_times_low);

        tableFragment = new SugarTableFragment();
        graphFragment = new SugarGrapFragment();

        tableFragment.setOnDataChangeListener(this);
        graphFragment.setOnDataChangeListener(this);

        // Each call starts and commits its own transaction; both fragments are added once, so
        // switching only toggles visibility and neither fragment is removed.
        beginTransaction().add(R.id.fragment_content, tableFragment).commit();
        beginTransaction().add(R.id.fragment_content, graphFragment).commit();
        beginTransaction().show(tableFragment).commit();
        beginTransaction().hide(graphFragment).commit();
        currentFragment = tableFragment;

        KeyValueDBService db = KeyValueDBService.getInstance(context);

        String higestStr = db.findValue("sugar_highest_after_eat");
        String lowestStr = db.findValue("sugar_lowest");
        // A missing key gives the default; stored text that is not a number makes Double.valueOf
        // throw during onCreate.
        if(higestStr == null){
            highestThreshold = 10.0;
        } else {
            highestThreshold = Double.valueOf(higestStr);
        }
        if(lowestStr == null){
            lowestThreshold = 4.4;
        } else {
            lowestThreshold = Double.valueOf(lowestStr);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The outgoing fragment is hidden before currentFragment changes. A click on any
        // other id, such as back, shows the same fragment again.
        beginTransaction().hide(currentFragment).commit();
        switch (v.getId()) {
            case R.id.img_table:
                // The container's selected state marks the graph as active; unselected marks the
                // table.
                switchLayout.setSelected(false);
                currentFragment = tableFragment;
                break;
            case R.id.img_graph:
                switchLayout.setSelected(true);
                currentFragment = graphFragment;
                break;
            default:
                break;
        }
        beginTransaction().show(currentFragment).commit();
    }

    private FragmentTransaction beginTransaction() {
        return getSupportFragmentManager().beginTransaction();
    }

    @Override
    public void OnDataChange(double highest, double lowest, int times_lower, int times_high, int times_normal, int times_low) {
        // One decimal place in the default locale, so 6.04 shows as "6.0"; the counts are plain
        // integers.
        highestView.setText(String.format("%.1f", highest));
        lowestView.setText(String.format("%.1f", lowest));
        timesLowerView.setText(times_lower + "");
        timesHighView.setText(times_high + "");
        timesLowView.setText(times_low + "");
        timesNormalView.setText(times_normal + "");
    }
}
