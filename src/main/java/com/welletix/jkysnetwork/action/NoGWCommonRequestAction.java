/*
 * Routes one HTTP request, described by a hospital request model, to a CommonService bound to the
 * model's base URL, and returns the resulting subscription to the router. A single static service
 * is kept between calls: CHANGURL replaces it, and each other action creates it lazily on first
 * use. Another base URL gets its own service just for that call. An inline Observer carries each
 * success or error back to the model's listener, tagged with the API URL and request code. After
 * dispatch the listener is detached from the model, and the router always receives code 0 and
 * "success".
 */
package com.welletix.jkysnetwork.action;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.welletix.jkysbase.listener.ResponseListener;
import com.welletix.jkysnetwork.CommonService;
import com.welletix.jkysnetwork.model.MaActionHospitalRequestModel;
import com.spinytech.macore.MaAction;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequest;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 不经过gw的通用请求action
 */
public class NoGWCommonRequestAction implements MaAction<MaActionHospitalRequestModel> {
    /**
     * Shared by every invocation and guarded by the class lock of CommonService; it keeps the base
     * URL of the last CHANGURL call or of the first request.
     */
    private static CommonService commonService;

    @Override
    public String getName() {
        return "noGWCommonRequestAction";
    }

    @Override
    public boolean isAsync(Context context, RouterRequest<MaActionHospitalRequestModel> routerRequest) {
        return false;
    }

    @Override
    public MaActionResult invoke(Context context, RouterRequest<MaActionHospitalRequestModel> routerRequest) {
        // The listener is read into a final local here, so the observer below still reaches it
        // after the model's listener is cleared further down.
        final MaActionHospitalRequestModel model = routerRequest.getRequestObject();
        final ResponseListener listener = model.getListener();
        // Only onNext and onError do any work, passing the payload or the Throwable to the
        // listener together with the model's API URL and request code.
        Observer observer = new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(Object o) {
                listener.successResult(o, model.getApiurl(), model.getRequestCode());
            }

            @Override
            public void onError(Throwable throwable) {
                listener.errorResult(throwable, model.getApiurl(), model.getRequestCode());
                // The listener is told about the failure before the stack trace is logged under
                // the tag "networkerror".
                Log.e("networkerror", Log.getStackTraceString(throwable));
            }

            @Override
            public void onComplete() {
            }
        };
        Disposable disposable = null;
        // With an empty base URL nothing is sent, and the disposable returned to the router stays
        // null.
        if (model != null && !TextUtils.isEmpty(model.getBaseUrl())) {
            switch (model.getAction()) {
                case CHANGURL:
                    synchronized (CommonService.class) {
                        // CHANGURL only swaps the shared service to the new base URL; no request
                        // goes out, so the result carries a null disposable.
                        commonService = new CommonService(context.getApplicationContext(), model.getBaseUrl());
                    }
                    break;
                case GET:
                case GETJSON:
                case PUT:
                case POST:
                case UPLOADFILE:
                    // Checked once outside and once inside the lock, so the shared service is
                    // built only on the first request that arrives while it is still unset.
                    if (commonService == null) {
                        synchronized (CommonService.class) {
                            if (commonService == null) {
                                commonService = new CommonService(context.getApplicationContext(), model.getBaseUrl());
                            }
                        }
                    }
                    CommonService service;
                    // The shared service is used only when its base URL matches exactly; for
                    // example, if it was built for base A and the request names base B, a new
                    // service is built for B and the shared one stays on A.
                    if (model.getBaseUrl().equals(commonService.getBaseUrl())) {
                        service = commonService;
                    }
                    else {
                        service = new CommonService(context.getApplicationContext(), model.getBaseUrl());
                    }
                    if (model.getAction() == MaActionHospitalRequestModel.Action.GETJSON) {
                        disposable = service.getJsonRequest(model.getTclass(), observer, model.getApiurl(), model.getHeadMap(), model.getQueryMap(), model.getRetryTime(), model.isIo());
                    }
                    else if (model.getAction() == MaActionHospitalRequestModel.Action.GET) {
                        // With no target class, the variant that returns the raw response body is
                        // used; the same choice is made for PUT and POST.
                        if (model.getTclass() == null) {
                            disposable = service.getResponseBodyRequest(observer, model.getApiurl(), model.getHeadMap(), model.getQueryMap(), model.getRetryTime(), model.isIo());
                        }
                        else {
                            disposable = service.getRequest(model.getTclass(), observer, model.getApiurl(), model.getHeadMap(), model.getQueryMap(), model.getRetryTime(), model.isIo());
                        }
                    }
                    else if (model.getAction() == MaActionHospitalRequestModel.Action.PUT) {
                        if (model.getTclass() == null) {
                            disposable = service.putRequestResponseBody(observer, model.getApiurl(), model.getHeadMap(), model.getBodyMap(), model.getRetryTime(), model.isIo());
                        }
                        else {
                            disposable = service.putRequest(model.getTclass(), observer, model.getApiurl(), model.getHeadMap(), model.getBodyMap(), model.getRetryTime(), model.isIo());
                        }
                    }
                    else if (model.getAction() == MaActionHospitalRequestModel.Action.POST) {
                        if (model.getTclass() == null) {
                            disposable = service.postResponseBodyRequest(observer, model.getApiurl(), model.getHeadMap(), model.getBodyMap(), model.getRetryTime(), model.isIo());
                        }
                        else {
                            disposable = service.postRequest(model.getTclass(), observer, model.getApiurl(), model.getHeadMap(), model.getBodyMap(), model.getRetryTime(), model.isIo());
                        }
                    }
                    else if (model.getAction() == MaActionHospitalRequestModel.Action.UPLOADFILE) {
                        // File path and name come from the router's data map and not from the
                        // model, and this call takes no retry count or io flag.
                        String filePath = routerRequest.getData().get("filePath");
                        String fileName = routerRequest.getData().get("fileName");
                        disposable = service.uploadHosipatalFile(observer, model.getApiurl(), model.getHeadMap(), filePath, model.getQueryMap(), fileName);
                    }
                    break;
                default:
                    break;
            }
        }
        // Clearing the listener here drops the model's reference to it; errors while doing so are
        // only printed.
        try {
            //将监听置空
            routerRequest.getRequestObject().setListener(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Code 0 and "success" are returned whatever happened above, so callers must allow a null
        // disposable.
        return new MaActionResult.Builder<Disposable>().code(0).msg("success").result(disposable).build();
    }
}
