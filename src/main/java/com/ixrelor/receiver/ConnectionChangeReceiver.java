/*
 * Reacts to connectivity broadcasts by starting an upload of locally stored sugar readings
 * whenever a mobile or Wi-Fi network is connected, and handles the upload reply. onReceive caches
 * the context, the database service and the list of records still awaiting upload. onResponse
 * later reuses those same fields to mark the records as updated and, depending on the reply's
 * match code, either open a web page or delete the records. onResponse therefore relies on
 * onReceive having run first on the same instance.
 */
package com.ixrelor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;

import com.welletix.jkysbase.JkysLog;
import com.ixrelor.area_patient.area_sugar.UpdateSugarPOJO;
import com.dorsafen.model.SugarData;
import com.ixrelor.database.SugarDBService;
import com.ixrelor.network.OnResponseListener;
import com.ixrelor.util.UpLoadSugarUtil;

import java.util.List;

public class ConnectionChangeReceiver extends BroadcastReceiver implements OnResponseListener {
    /**
     * Records read in onReceive; onResponse updates or deletes exactly this list, not a fresh
     * query.
     */
    private List<SugarData> sugarDatas;
    private SugarDBService sugarDBService;
    private List<String> macs;
    private String mac;
    private Context context;
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        JkysLog.d("Zern-Receiver-", "connectionChangeReceiver-onReceive");
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mobNetInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        sugarDBService = SugarDBService
                .getInstance(context);
        // Either network type being connected triggers the upload; the else branch below is
        // reached in every other case, including when both NetworkInfo values are null.
        if (mobNetInfo != null && mobNetInfo.isConnected() || wifiNetInfo != null
                && wifiNetInfo.isConnected()) {
            sugarDatas = sugarDBService.showNeedToUpdate(null);
            UpLoadSugarUtil upLoadSugarUtil = new UpLoadSugarUtil(context,new Handler());
            upLoadSugarUtil.start();
            JkysLog.d("Zern-Receiver-", "upLoadSugarUtil.start()");
        } else if ((mobNetInfo == null || !mobNetInfo.isConnected())
                && (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
            JkysLog.d("ZernNetlost-connection", "event-lost-connection");
        }
    }
    @Override
    public void onResponse(Object o, String tag, boolean isCache) {
        if (o instanceof UpdateSugarPOJO){
            UpdateSugarPOJO updateSugarPOJO = (UpdateSugarPOJO) o;
            if (updateSugarPOJO.isResultSuccess()){
                try{
                    // A database failure here is only printed, so the match-code handling below
                    // still runs.
                    sugarDBService.upadteStateBySugars(sugarDatas);
                } catch (Exception e){
                    e.printStackTrace();
                }
                // Match code "1" opens a page in a browser, and FLAG_ACTIVITY_NEW_TASK is needed
                // because the context comes from a receiver, not an activity. Code "2" deletes the
                // records just marked, and any other code leaves them marked.
                if("1".equals(updateSugarPOJO.getMatch())){
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse("http://server.example/index.php?r=site/reward");
                    intent.setData(content_url);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if("2".equals(updateSugarPOJO.getMatch())){
                    sugarDBService.deleteListBySugars(sugarDatas);
                }
            }
        }
    }

    @Override
    public boolean isDisable() {
        return false;
    }
}
