/*
 * Shows the blood sugar record list screen. onCreate sets the layout and title, wires a right-hand
 * "统计" button, and adds a SugarRecordsFragmentNew into fragment_container. If the launching intent
 * carries a "feedback" BloodFeedBackResult, onCreate shows it in a SugarResultDialog. Activity
 * results are passed on to the fragment, and clicking the note opens BloodSugarExplainActivity
 * with that same result.
 */
package com.dorsafen.activity.sugar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.daltevik.wentang.R;

import com.dorsafen.activity.other.BloodSugarExplainActivity;
import com.dorsafen.fragment.SugarRecordsFragmentNew;
import com.dorsafen.result.BloodFeedBackResult;
import com.dorsafen.tool.SugarResultDialog;
import com.dorsafen.view.ImportantNote;
import com.dorreza.LoginHelper;
import com.ixrelor.area_patient.area_sugar.graph.SugarChartActivityNew;
import com.ixrelor.base.BaseSetMainContentViewActivity;

/**
 * 血糖记录
 */
public class SugarRecordsActivity extends BaseSetMainContentViewActivity implements ImportantNote.ImportantNoteListener {

    SugarResultDialog sugarResultDialog;

    private BloodFeedBackResult feedbackResult;

    private SugarRecordsFragmentNew sugarListFragmentNew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setMainContentView(R.layout.activity_sugar_record_list);

        sugarResultDialog = new SugarResultDialog(SugarRecordsActivity.this);
        super.setTitle("血糖记录");

        getRightView("统计").setOnClickListener(this);

        sugarListFragmentNew = new SugarRecordsFragmentNew();

        // getTransaction returns a new transaction on every call, so this add/show chain is built
        // and committed as a single transaction.
        getTransaction().add(R.id.fragment_container, sugarListFragmentNew).show(sugarListFragmentNew).commit();

        // feedbackResult stays null when the intent has no "feedback" extra, and then no dialog is
        // shown.
        feedbackResult = (BloodFeedBackResult) getIntent().getSerializableExtra("feedback");
        if (feedbackResult!=null){
            sugarResultDialog.show(feedbackResult);
        }
    }

    private FragmentTransaction getTransaction(){
        return getSupportFragmentManager().beginTransaction();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case com.welletix.sociallib.R.id.btn_right_tv:
                // The chart activity starts only when showLoginActivity returns false; when it
                // returns true, nothing else happens on this click.
                if (!LoginHelper.getInstance().showLoginActivity(SugarRecordsActivity.this)){
                    startActivity(new Intent(this, SugarChartActivityNew.class));
                }

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Uses the fragment field set in onCreate, so results reach the list fragment even when
        // they were delivered to the activity.
        sugarListFragmentNew.onActivityResult(requestCode, resultCode, data);
    }

    //点击底部的注意事项
    @Override
    public void onCLickNote() {
        Intent i = new Intent(this,BloodSugarExplainActivity.class);
        // Sends whatever onCreate read from the "feedback" extra, which is null if the screen was
        // opened without it.
        i.putExtra("keyintent",feedbackResult);
        startActivity(i);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
