/*
 * Lists medications fetched by MedicalApiManager.getMedicalIntroduceList and opens
 * MedicalDetailActivity for one of them. A detail screen opens either on a list tap or on a
 * DefineMedicalEvent received through EventBus. onCreate registers with EventBus, builds the
 * views, shows a loading dialog and starts the request. A static listener holds the activity
 * weakly, hides the dialog on either outcome, and on success appends the entries to the list the
 * adapter reads. The "more" text opens SearchMedicalActivity with a state value.
 */
package com.dorsafen.activity.medication;

import com.welletix.medical_service.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyslog.LogController;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.welletix.medical_service.R;
import com.dorsafen.adapter.MedicalIntroduceAdapter;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.result.MedicalIntroduceData;
import com.dorsafen.result.MedicationListEntity;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MedicalIntroduceActivity extends BaseSetMainContentViewActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
    private View medical_line;
    private ListView mymedicalLv;
    private List<MedicationListEntity>entitieList;
    private MedicalIntroduceAdapter introduceAdapter;

    /**
     * Sent as the "state" extra to SearchMedicalActivity; its value here is 4.
     */
    public int INTRDUCE = 4;
    private void initViews() {
        TextView moremedical_tv = (TextView) findViewById(R.id.moremedicaltv);
        mymedicalLv = (ListView) findViewById(R.id.mymedicallv);
        medical_line = findViewById(R.id.medical_line);
        moremedical_tv.setOnClickListener(this);
        mymedicalLv.setOnItemClickListener(this);
        // The adapter gets this same list instance, and the success callback later adds to it in
        // place. Replacing the field with a new list would leave the adapter showing the old one.
        entitieList = new LinkedList<>();
        introduceAdapter = new MedicalIntroduceAdapter(context,entitieList);
        mymedicalLv.setAdapter(introduceAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.moremedicaltv) {
            Intent intent  = new Intent(MedicalIntroduceActivity.this,SearchMedicalActivity.class);
            intent.putExtra("state",INTRDUCE);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before any event can need handling, and it is paired with
        // unregister in onDestroy so the bus holds no reference after the activity ends.
        EventBus.getDefault().register(this);
        setMainContentView(R.layout.activity_medical_introduction);
        setTitle("药品介绍");
        initViews();
        showLoadDialog();
        MedicalApiManager.getInstance().getMedicalIntroduceList(new MedicalListenerImpl(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * With ThreadMode.MAIN the event is delivered on the main thread wherever it was posted, so
     * starting an activity here is allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DefineMedicalEvent medicalEvent){
        MedicationListEntity medicationlistentity = medicalEvent.getEntity();
        Intent intent = new Intent(MedicalIntroduceActivity.this, MedicalDetailActivity.class);
        intent.putExtra("medical", medicationlistentity);
        startActivity(intent);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes entitieList directly, which works because the adapter was built on
        // this list and no header views are added.
        MedicationListEntity medicationlistentity = entitieList.get(position);
        Intent intent = new Intent(MedicalIntroduceActivity.this, MedicalDetailActivity.class);
        intent.putExtra("medical",medicationlistentity);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogController.insertLog("page-medical-my-list");
    }

    static class MedicalListenerImpl implements GWResponseListener {

        /**
         * A weak reference lets a finished activity be collected while the request is still
         * pending. If it has been collected, both callbacks do nothing.
         */
        private WeakReference<MedicalIntroduceActivity> activityWR;

        public MedicalListenerImpl(MedicalIntroduceActivity activity){
            activityWR = new WeakReference<MedicalIntroduceActivity>(activity);
        }

        @Override
        public void errorResult(Serializable result, String info, int errorStatus, int statuCode) {
            if( activityWR != null && activityWR.get() != null ){
                MedicalIntroduceActivity activity = activityWR.get();
                activity.hideLoadDialog();
            }
        }
        @Override
        public void successResult(Serializable result, String info, int successStatu, int statuCode) {
            if( activityWR != null && activityWR.get() != null ){
                MedicalIntroduceActivity activity = activityWR.get();
                activity.hideLoadDialog();
                MedicalIntroduceData medicalIntroduceData = (MedicalIntroduceData) result;
                // A null result returns after the dialog is already hidden, so the list stays
                // empty and the divider stays in its layout state.
                if (medicalIntroduceData ==null)
                    return;
                List<MedicationListEntity> medicationListEntityList= medicalIntroduceData.getMedicationList();
                if (medicationListEntityList ==null)
                    return;
                // The divider is only made visible here, for one or more entries, and nothing in
                // this class hides it again.
                if (medicationListEntityList.size()>0){
                    activity.medical_line.setVisibility(View.VISIBLE);
                }
                // The entries are appended rather than replacing the list. That gives the full
                // list only because the request is made once, from onCreate, when the list is
                // empty.
                activity.entitieList.addAll(medicationListEntityList);
                activity.introduceAdapter.notifyDataSetChanged();
            }
        }
    }
}
