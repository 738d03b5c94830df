/*
 * Shared presenter logic for a screen that creates, shows or deletes one kind of medical record.
 * It builds one tappable row per name from a string array, pairs each row with its own wheel
 * picker, and writes the picked value plus its unit back into that row's value text. The three
 * view arrays are indexed alike, so row i, tvValues[i] and singleSelectViews[i] belong together.
 * bindingActivity must run before any other call, because every activity access goes through the
 * weak reference and returns early once the activity is gone. Subclasses fill in onCreat and
 * insertData, while deleting and opening the record list are handled here.
 */
package com.dorsafen.presenter;

import com.welletix.medical_service.R;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.medical_service.R;
import com.dorsafen.activity.healthfile.MedicalInfoCRUDActivity;
import com.dorsafen.activity.healthfile.MedicalInfoRecordsActivity;
import com.dorsafen.manager.MedicalApiManager;
import com.ixrelor.widget.wheel.SingleSelectView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class BaseMedicalInfoCRUDPresenter implements BasePresenter, View.OnClickListener, SingleSelectView.OnSelectedListener {

    /**
     * Passed to setResult after a successful save or delete, so the calling screen can tell the
     * data changed.
     */
    public static final int REQUEST_QUERY = 284280;

    /**
     * Held weakly so this presenter and its pending network callbacks do not keep a finished
     * activity alive; get() returns null once the activity has been collected.
     */
    private WeakReference<MedicalInfoCRUDActivity> mActivityWR;

    protected View[] medicalInfosContainer ;
    protected TextView[] tvValues;
    protected SingleSelectView[] singleSelectViews;
    protected String[] medicalInfonames;
    /**
     * Parses the record time shown on the activity, in year-month-day form, into epoch
     * milliseconds for uploads.
     */
    protected SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public BaseMedicalInfoCRUDPresenter(){}

    public void onCreat() {}

    @Override
    public void onDestory() { }

    public void bindingActivity(MedicalInfoCRUDActivity medicalInfoCRUDActivity) {
        mActivityWR = new WeakReference<>(medicalInfoCRUDActivity);
    }

    /**
     * Throws NullPointerException if bindingActivity was never called; otherwise it may return
     * null, which every caller checks.
     */
    public MedicalInfoCRUDActivity getActivity(){
        return mActivityWR.get();
    }

    @Override
    public void OnSelected(SingleSelectView view, String message) {
        // Finds the picker by identity to learn which row it serves; an empty selection clears the
        // row, otherwise the text becomes value, space, unit, e.g. "5.2 mmol/L".
        for( int i = 0 ; i < singleSelectViews.length ; i++ ){
            if(singleSelectViews[i]==view){
                if(TextUtils.isEmpty(message)){
                    tvValues[i].setText("");
                }else {
                    tvValues[i].setText(message + " " + view.getUnitSymbel());
                }
                break;
            }
        }

    }

    protected void activitySetTitle(String title){
        MedicalInfoCRUDActivity activity = getActivity();
        if(activity == null){
            return;
        }
        // In create mode the title gets a fixed prefix; when an existing record is edited, the
        // title is used as given.
        if (activity.isCreateRecord()) {
            activity.setTitle("添加" + title);
        } else {
            activity.setTitle(title);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks arrive from the row views; the matching index opens that row's own picker,
        // anchored on the tapped row.
        for( int i = 0 ; i <medicalInfosContainer.length ; i++ ){
            if( medicalInfosContainer[i] == v ){
                singleSelectViews[i].show(v);
                break;
            }
        }



    }

    protected void generateItems(){
        MedicalInfoCRUDActivity activity = getActivity();
        if(activity==null){
            return ;
        }
        // Requires medicalInfonames to be set first, as iniInfos does, and sizes all three arrays
        // from it.
        int lenth = medicalInfonames.length;
        medicalInfosContainer = new View[lenth];
        tvValues = new TextView[lenth];
        singleSelectViews = new SingleSelectView[lenth];
        for (int i = 0; i < lenth; i++) {
            // Inflated without attaching (false) so the row can be stored first; addView at the
            // end puts it into the list.
            View item = LayoutInflater.from(activity).inflate(R.layout.item_medicalinfo,
                    activity.llInfos, false);
            medicalInfosContainer[i] = item;
            TextView tvName = (TextView) item.findViewById(R.id.tv_recordname);
            tvName.setText(medicalInfonames[i]);
            TextView tvVal = (TextView) item.findViewById(R.id.tv_recordval);
            tvValues[i] = tvVal;

            SingleSelectView singleSelectView = new SingleSelectView(activity);
            singleSelectViews[i] = singleSelectView;
            item.setOnClickListener(this);
            singleSelectView.setOnSelectedListener(this);
            // Only the last row swaps the short divider for the long one, closing off the list.
            if(i== lenth -1 ){
                item.findViewById(R.id.diver_short).setVisibility(View.GONE);
                item.findViewById(R.id.diver_long).setVisibility(View.VISIBLE);
            }

            activity.llInfos.addView(item);

        }
    }

    /**
     * Loads the row names from a string-array resource and builds the rows; subclasses call it
     * before they touch tvValues or singleSelectViews.
     */
    protected void iniInfos(int resId) {
        AppCompatActivity activity = getActivity();
        if(activity==null){
            return;
        }
        medicalInfonames = activity.getResources().getStringArray(resId);
        generateItems();
    }
    /** @param label 单位标识 ; */
    protected  void iniSelectView(int start, int end, int defaultPos, String label, SingleSelectView singleSelectView){
        // Builds labels from integer tenths, inclusive at both ends: start 0 and end 3 give "0.0",
        // "0.1", "0.2", "0.3". defaultPos is an index into this list, not a value.
        ArrayList<String> items = new ArrayList<>();
        for ( int i = start ; i<=end ; i++ ){
            items.add((i/10.0)+"");
        }
        singleSelectView.setAdapter(items);
        singleSelectView.setCurrentItem(defaultPos);
        singleSelectView.setUnitSymbol(label);
    }

    /** @param label 单位标识 ; */
    protected  void iniSelectView(float start, float end, int defaultPos, String label, SingleSelectView singleSelectView){
        ArrayList<String> items = new ArrayList<>();
        // Comparing the value rounded to one decimal keeps float drift from the repeated 0.1
        // additions from dropping or adding the last item: 0.0 to 15.9 yields 160 labels, "0.0"
        // through "15.9", so index 80 is "8.0".
        while ( Math.round(start*10)/10f <= end){
            items.add(String.format("%.1f",start));
            start+=0.1f;
        }
        singleSelectView.setAdapter(items);
        singleSelectView.setCurrentItem(defaultPos);
        singleSelectView.setUnitSymbol(label);
    }

    public void updateData() {

    }

    public void insertData() {

    }

    public void deleteData() {
        MedicalInfoCRUDActivity activity = getActivity();
        if(activity==null){
            return;
        }
        // Maps the activity's record-type code to the service name the delete API expects, then
        // deletes the record currently shown; medicalData must be non-null here because its id is
        // read.
        String service = "";
        switch(activity.state){
            case 1001:
                service = "blood_pressure";
                break;
            case 1002:
                service = "blood_fat";
                break;
            case 1003:
                service = "weight";
                break;
            case 1004:
                service = "waist_hip";
                break;
            case 1005:
                service = "renal_function";
                break;
            case 1006:
                service = "hba1c";
                break;
            case 1007:
                service = "preconceptionWeight";
                break;
        }
        MedicalApiManager.getInstance().delMedicalInfo(new MedicalListenerImpl(this),
                service,activity.medicalData.getId());
    }

    public void queryData() {
        MedicalInfoCRUDActivity activity = getActivity();
        if(activity==null){
            return;
        }
        Intent intent = new Intent(activity, MedicalInfoRecordsActivity.class);
        // The records list receives the same type code under the "type" extra.
        intent.putExtra("type",activity.state);
        activity.startActivity(intent);
    }

    public String getRecordTimeString() {
        MedicalInfoCRUDActivity activity = getActivity();
        // Returns the empty string when the activity is gone, which the date parser then rejects
        // with a ParseException.
        return activity != null ? activity.tvRecordTime.getText().toString() : "";
    }

    /**
     * Holds the presenter weakly so an outstanding delete request does not keep it or its activity
     * alive; both references are checked before any UI work.
     */
    private static class MedicalListenerImpl implements GWResponseListener {
        WeakReference<BaseMedicalInfoCRUDPresenter> presenterWR ;
        public MedicalListenerImpl(BaseMedicalInfoCRUDPresenter presenter){
            presenterWR = new WeakReference<BaseMedicalInfoCRUDPresenter>(presenter);
        }
        @Override
        public void successResult(Serializable serializable, String s, int i, int i1) {
            BaseMedicalInfoCRUDPresenter presenter = presenterWR.get();
            if(presenter==null){
                return ;
            }
            MedicalInfoCRUDActivity activity = presenter.getActivity();
            if(activity==null){
                return;
            }
            // The result is marked for every successful response; only the delete tag also
            // confirms with a toast, hides the loading dialog and closes the screen.
            activity.setResult(REQUEST_QUERY);
            if(s.equals("api/user/1.0/md_user_record_del")){//删除数据完成
                Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show();
                activity.hideLoadDialog();
                activity.tryFinish();
            }
        }

        @Override
        public void errorResult(Serializable serializable, String s, int i, int i1) {
            BaseMedicalInfoCRUDPresenter presenter = presenterWR.get();
            if(presenter==null){
                return ;
            }
            MedicalInfoCRUDActivity activity = presenter.getActivity();
            if(activity==null){
                return;
            }
            // Any failure hides the loading dialog and shows a failure toast, leaving the screen
            // open for a retry.
            activity.hideLoadDialog();
            Toast.makeText(activity, "删除失败", Toast.LENGTH_SHORT).show();
        }
    }
}
