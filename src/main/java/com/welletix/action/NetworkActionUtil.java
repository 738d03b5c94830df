/*
 * Static helpers that route calls into the network module: each builds a request for the "network"
 * provider on BaseCommonUtil.demain with string data and a model, listener or file as the request
 * object, and routes it through the LocalRouter singleton. Results come back as
 * MaActionResult.getResult() cast to the expected type, such as a Disposable for requests and
 * uploads, a WebSocket, or a long for downloads. Each method catches exceptions, prints them and
 * falls back to null or 0, so callers must check for null before disposing a request or using a
 * socket. Only noGwRequest checks connectivity first, reporting offline through the request's
 * listener.
 */
package com.welletix.action;

import android.content.Context;

import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.NetworkUtil;
import com.welletix.jkysnetwork.model.GWRequestModel;
import com.welletix.jkysnetwork.model.InitNetworkModel;
import com.welletix.jkysnetwork.model.MaActionHospitalRequestModel;
import com.welletix.jkysnetwork.model.RequestModel;
import com.welletix.jkysnetwork.model.UploadMultiFileModel;
import com.welletix.jkysnetwork.model.UploadSingleFileModel;
import com.welletix.network.proxy.GwAppProxy;
import com.spinytech.macore.MaApplication;
import com.spinytech.macore.router.LocalRouter;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequestUtil;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.HashMap;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class NetworkActionUtil {
    private static final String PROVIDER = "network";
    public static void initNetwork(Context applicationContext, int cerRawId) {
        try {
            InitNetworkModel initNetworkModel = new InitNetworkModel();
            // The int is carried inside an InitNetworkModel via setCerRaw rather than as string
            // data.
            initNetworkModel.setCerRaw(cerRawId);
            LocalRouter.getInstance(MaApplication.getMaApplication())
                    .route(applicationContext, RouterRequestUtil.obtain(applicationContext)
                            .domain(BaseCommonUtil.demain)
                            .provider(PROVIDER)
                            .action("initNetwork")
                            .reqeustObject(initNetworkModel));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void setProxy(Context applicationContext, GwAppProxy.IGwProxy gwAppProxy) {
        try {
            // The proxy implementation travels as the request object.
            LocalRouter.getInstance(MaApplication.getMaApplication())
                    .route(applicationContext, RouterRequestUtil.obtain(applicationContext)
                            .domain(BaseCommonUtil.demain)
                            .provider(PROVIDER)
                            .action("setProxy")
                            .reqeustObject(gwAppProxy));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static long downloadFile(Context applicationContext, File dirToDown, String fileLink, String jkysHttpFileName) {
        try {
            // fileLink goes under "url" and jkysHttpFileName under "baseUrl", with the target
            // directory as the request object.
            MaActionResult maActionResult = LocalRouter.getInstance(MaApplication.getMaApplication())
                    .route(applicationContext, RouterRequestUtil.obtain(applicationContext)
                            .domain(BaseCommonUtil.demain)
                            .provider(PROVIDER)
                            .action("downloadFile")
                            .data("url", fileLink)
                            .data("baseUrl", jkysHttpFileName)
                            .reqeustObject(dirToDown));
            // The (long) cast unboxes a Long result. A null or non-Long result, an Integer
            // included, throws inside the try and yields 0, the same value as a routing failure.
            return (long) maActionResult.getResult();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static HashMap<String, String> getCommonQueryMap(Context applicationContext) {
        try {
            MaActionResult maActionResult = LocalRouter.getInstance(MaApplication.getMaApplication())
                    .route(applicationContext, RouterRequestUtil.obtain(applicationContext)
                            .domain(BaseCommonUtil.demain)
                            .provider(PROVIDER)
                            .action("getCommonQueryMap"));
            // The generic cast is unchecked: only the HashMap type is verified here, so a map
            // holding other entry types passes and fails later where entries are read. A non-map
            // result yields null.
            return (HashMap<String, String>) maActionResult.getResult();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getGwBaseUrl(Context applicationContext) {
        try {
            MaActionResult maActionResult = LocalRouter.getInstance(MaApplication.getMaApplication())
                    .route(applicationContext, RouterRequestUtil.obtain(applicationContext)
                            .domain(BaseCommonUtil.demain)
                            .provider(PROVIDER)
                            .action("getGwBaseUrl"));
            // Null comes back both on failure and when the provider returns nothing.
            return (String) maActionResult.getResult();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * baseUrl is sent under "url" and listener as the request object. The provider's result is returned
     * cast to WebSocket, or null on failure.
     */
    public static WebSocket startSocketConnect(Context applicationContext, String baseUrl, WebSocketListener listener) {
        try {
            MaActionResult maActionResult = LocalRouter.getInstance(MaApplication.getMaApplication())
                    .route(applicationContext, RouterRequestUtil.obtain(applicationContext)
                            .domain(BaseCommonUtil.demain)
                            .provider(PROVIDER)
                            .action("startSocketConnect")
                            .data("url", baseUrl)
                            .reqeustObject(listener));
            return (WebSocket) maActionResult.getResult();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Disposable request(Context applicationContext, RequestModel requestModel) {
        try {
            MaActionResult maActionResult = LocalRouter.getInstance(MaApplication.getMaApplication())
                    .route(applicationContext, RouterRequestUtil.obtain(applicationContext)
                            .domain(BaseCommonUtil.demain)
                            .provider(PROVIDER)
                            .action("request")
                            .reqeustObject(requestModel));
            // The provider's Disposable for the running request, or null on failure; check it
            // before calling dispose.
            return (Disposable) maActionResult.getResult();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Disposable gwRequest(Context applicationContext, GWRequestModel gwRequestModel) {
        try {
            MaActionResult maActionResult = LocalRouter.getInstance(MaApplication.getMaApplication())
                    .route(applicationContext, RouterRequestUtil.obtain(applicationContext)
                            .domain(BaseCommonUtil.demain)
                            .provider(PROVIDER)
                            .action("gwRequest")
                            .reqeustObject(gwRequestModel));
            // Same as request, but sends a GWRequestModel under the "gwRequest" action.
            return (Disposable) maActionResult.getResult();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Disposable noGwRequest(Context applicationContext, MaActionHospitalRequestModel hospitalRequestModel) {
        try {
            // Routes only when NetworkUtil reports an available network or a cellular connection.
            if (NetworkUtil.isNetworkAvailable() || NetworkUtil.isCellNetWorked()) {
                MaActionResult maActionResult = LocalRouter.getInstance(MaApplication.getMaApplication())
                        .route(applicationContext, RouterRequestUtil.obtain(applicationContext)
                                .domain(BaseCommonUtil.demain)
                                .action("noGWCommonRequestAction")
                                .provider(PROVIDER)
                                .reqeustObject(hospitalRequestModel));
                return (Disposable) maActionResult.getResult();
            } else {
                // Offline, the request is never routed: the listener's errorResult gets a new
                // RuntimeException, the model's apiurl and 0, and null is returned. A null
                // listener throws here and is caught, also giving null.
                hospitalRequestModel.getListener().errorResult(new RuntimeException(), hospitalRequestModel.getApiurl(), 0);
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Disposable uploadMultiFile(Context applicationContext, UploadMultiFileModel uploadMultiFileModel) {
        try {
            MaActionResult maActionResult = LocalRouter.getInstance(MaApplication.getMaApplication())
                    .route(applicationContext, RouterRequestUtil.obtain(applicationContext)
                            .domain(BaseCommonUtil.demain)
                            .provider(PROVIDER)
                            .action("uploadMultiFile")
                            .reqeustObject(uploadMultiFileModel));
            // Uploads follow the same pattern: the model is the request object and a Disposable,
            // or null, comes back.
            return (Disposable) maActionResult.getResult();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Disposable uploadSingleFile(Context applicationContext, UploadSingleFileModel uploadSingleFileModel) {
        try {
            MaActionResult maActionResult = LocalRouter.getInstance(MaApplication.getMaApplication())
                    .route(applicationContext, RouterRequestUtil.obtain(applicationContext)
                            .domain(BaseCommonUtil.demain)
                            .provider(PROVIDER)
                            .action("uploadSingleFile")
                            .reqeustObject(uploadSingleFileModel));
            // Single-file counterpart of uploadMultiFile, with the same null-on-failure result.
            return (Disposable) maActionResult.getResult();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
