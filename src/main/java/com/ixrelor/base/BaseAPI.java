/*
 * Base for API classes. executeHttpMethod checks connectivity and visitor limits, writes a shared
 * set of request parameters into the caller's HttpParams, and hands the POST to the MTServerTalker
 * singleton. Results reach the caller only through the OnResponseListener.
 */
package com.ixrelor.base;

import android.content.Context;
import android.widget.Toast;

import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.Const;
import com.welletix.jkysopenframework.KeyValueDBService;
import com.ixrelor.App;
import com.ixrelor.network.MTServerTalker;
import com.ixrelor.network.OnResponseListener;
import com.ixrelor.util.PatientConst;
import com.ixrelor.util.Utils;

import org.apache.http.params.HttpParams;

public class BaseAPI {

    public final static String SERVER_PATH = "http://203.0.113.10:8090";
    public final static String SERVER_DOWNLOAD_PATH = "http://203.0.113.10:8091";
    public final static String clt = "clt";

    protected MTServerTalker mServerTalker;
    protected KeyValueDBService mValueDBService;

    public BaseAPI() {
    }

    /**
     * Only this constructor sets mServerTalker and mValueDBService, and executeHttpMethod depends
     * on mServerTalker.
     */
    public BaseAPI(Context context) {
        mServerTalker = MTServerTalker.getInstance();
        mValueDBService = KeyValueDBService.getInstance();
    }

    /**
     * Both early exits call listener.onResponse(null, action, false) and send nothing. With no
     * network, a long toast is shown first. params must be non-null and writable, because the
     * shared keys are set directly on the caller's object and overwrite any same-named keys.
     */
    protected void executeHttpMethod(OnResponseListener listener, String action,
                                     HttpParams params, @SuppressWarnings("rawtypes") Class clazz) {
        String token = BaseCommonUtil.getToken();
        long uid = BaseCommonUtil.getUid();
        if (!Utils.haveInternet(App.getContext())) {
            Toast.makeText(App.getContext(), Const.NET_CHECK_SHOW, Toast.LENGTH_LONG).show();
            listener.onResponse(null, action, false);
        } else {
            // 游客用户
            if (uid == -1000) {
                boolean act = false;
                String[] tp = Const.TouristAction;
                for (String anActionTP : tp) {
                    if (action.equals(anActionTP)) {
                        act = true;
                        break;
                    }
                }
                if (!act) {
                    listener.onResponse(null, action, false);
                    return;
                }
            }


            params.setParameter("chr", PatientConst.CHR);
            params.setParameter("action", action);
            params.setParameter("uid", uid);
            params.setParameter("clientType", 2);
            params.setParameter("platform", "android");
            params.setParameter("version", Const.getAppVer(App.context));
            // A null token is sent as "anonymous" so the token parameter is always present.
            if(token == null){
            	token = "anonymous";
            }
            params.setParameter("token", token);
            mServerTalker.executeHttpMethod(listener, action,
                    "http://api.health-service.example:8091", "POST", params, false, clazz);
        }
    }
}
