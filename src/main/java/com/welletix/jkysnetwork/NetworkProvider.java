/*
 * Registers this module's router actions under the provider name "network", pairing a key string
 * with a new instance of each action class when the provider is constructed. For the actions whose
 * code is shown, each key equals the value returned by that action's getName.
 */
package com.welletix.jkysnetwork;

import com.welletix.jkysnetwork.action.DownloadFileAction;
import com.welletix.jkysnetwork.action.GWRequestAction;
import com.welletix.jkysnetwork.action.GetCommonQueryMapAction;
import com.welletix.jkysnetwork.action.GetGwBaseUrlAction;
import com.welletix.jkysnetwork.action.InitNetworkAction;
import com.welletix.jkysnetwork.action.NoGWCommonRequestAction;
import com.welletix.jkysnetwork.action.RequestAction;
import com.welletix.jkysnetwork.action.SetProxyAction;
import com.welletix.jkysnetwork.action.StartSocketConnectAction;
import com.welletix.jkysnetwork.action.UploadMultiFileAction;
import com.welletix.jkysnetwork.action.UploadSingleFileAction;
import com.spinytech.macore.MaProvider;

public class NetworkProvider extends MaProvider{
    public NetworkProvider(){
        registerAction("gwRequest",new GWRequestAction());
        registerAction("uploadSingleFile",new UploadSingleFileAction());
        registerAction("uploadMultiFile",new UploadMultiFileAction());
        registerAction("getCommonQueryMap",new GetCommonQueryMapAction());
        registerAction("initNetwork",new InitNetworkAction());
        registerAction("getGwBaseUrl",new GetGwBaseUrlAction());

        registerAction("downloadFile",new DownloadFileAction());

        registerAction("request",new RequestAction());


        registerAction("setProxy",new SetProxyAction());
        registerAction("startSocketConnect", new StartSocketConnectAction());

        // This key carries the "Action" suffix, unlike the other keys, so callers must use it
        // exactly as written.
        registerAction("noGWCommonRequestAction", new NoGWCommonRequestAction());
    }

    @Override
    protected String getName() {
        // Provider name that goes with the keys registered above.
        return "network";
    }
}
