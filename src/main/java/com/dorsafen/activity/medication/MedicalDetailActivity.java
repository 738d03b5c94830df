/*
 * Shows the details of one medication passed in the launching intent under the "medical" extra.
 * onCreate sets the layout and a fixed placeholder title, then initViews reads the extra and
 * copies its fields into eleven text views and the title. onResume writes a page log entry each
 * time the screen comes to the front.
 */
package com.dorsafen.activity.medication;

import com.welletix.medical_service.R;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.welletix.jkyslog.LogController;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.medical_service.R;
import com.dorsafen.result.MedicationListEntity;

public class MedicalDetailActivity extends BaseSetMainContentViewActivity{
    private void initViews() {
        TextView name_tv = (TextView) findViewById(R.id.nametv);
        TextView type_tv = (TextView) findViewById(R.id.typetv);
        TextView norm_tv = (TextView) findViewById(R.id.normtv);
        TextView use_tv = (TextView) findViewById(R.id.usetv);
        TextView feature_tv = (TextView) findViewById(R.id.featuretv);
        TextView effect_tv = (TextView) findViewById(R.id.effecttv);
        TextView indication_tv = (TextView) findViewById(R.id.indicationtv);
        TextView notcomf_tv = (TextView) findViewById(R.id.notcomfortv);
        TextView user_area_tv = (TextView) findViewById(R.id.user_area_tv);
        TextView care_tv = (TextView) findViewById(R.id.care_tv);
        TextView unhealth_tv = (TextView) findViewById(R.id.unhealthtv);

        Intent intent = getIntent();

        // The key "medical" matches the extra that MedicalIntroduceActivity puts when it opens
        // this screen, from either a list tap or an event.
        MedicationListEntity medicationlistentity = (MedicationListEntity)
                intent.getSerializableExtra("medical");
        // If the extra is missing, every view keeps its layout content and the title stays the
        // placeholder set in onCreate.
        if (medicationlistentity == null)
            return;

        name_tv.setText(medicationlistentity.getChemicalName());
        // This replaces the placeholder title from onCreate, so the chemical name appears both in
        // the header and in the first text view.
        setTitle(medicationlistentity.getChemicalName());
        type_tv.setText(medicationlistentity.getType());
        norm_tv.setText(medicationlistentity.getNorm());
        use_tv.setText(medicationlistentity.getUsing());
        feature_tv.setText(medicationlistentity.getFeature());
        effect_tv.setText(medicationlistentity.getEffect());

        indication_tv.setText(medicationlistentity.getIndication());
        notcomf_tv.setText(medicationlistentity.getContraindication());
        user_area_tv.setText(medicationlistentity.getClinical());

        care_tv.setText(medicationlistentity.getPrecautions());
        unhealth_tv.setText(medicationlistentity.getHarmfulReactions());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_medical_detail);
        setTitle("药名");
        // This must run after setMainContentView, because every findViewById call above looks up
        // views from that layout.
        initViews();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, including returns from other screens, so one visit can log
        // this page several times.
        LogController.insertLog("page-medical-intro");
    }
}
