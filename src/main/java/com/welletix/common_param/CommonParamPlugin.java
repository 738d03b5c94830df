/*
 * Bridges common parameters between native code and Flutter over the "common_param" method
 * channel. When Flutter calls getCommonParams, the answer comes from the ICommonParam given to
 * init. Native code pushes updates through updateCommonParamsFromNative, which posts to a
 * main-looper Handler that calls invokeMethod. init must run before registerWith; otherwise
 * sInstance is null and the channel is registered with no handler.
 */
package com.welletix.common_param;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.Map;

public class CommonParamPlugin implements MethodChannel.MethodCallHandler {

    public static final int COMMON_PARAMS_UPDATE = 1024;

    private final ICommonParam mPlatform;

    private static CommonParamPlugin sInstance;

    static MethodChannel channel;

    /**
     * Bound to the main looper, so invokeMethod runs on the main thread whichever thread posted
     * the update; an update that arrives before registerWith is dropped.
     */
    private static Handler flutterHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case COMMON_PARAMS_UPDATE:
                    if (channel != null) {
                        channel.invokeMethod("updateCommonParamsFromNative", msg.obj);
                    }
                    break;
            }

        }
    };

    private CommonParamPlugin(ICommonParam platform) {
        mPlatform = platform;
    }

    /**
     * Only the first platform is kept and later calls are ignored; synchronized stops two threads
     * from both creating an instance.
     */
    public static synchronized void init(ICommonParam platform) {
        if (sInstance == null) {
            sInstance = new CommonParamPlugin(platform);
        }
    }

    /**
     * Plugin registration.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        channel = new MethodChannel(registrar.messenger(), "common_param");
        channel.setMethodCallHandler(sInstance);
    }

    public static void updateCommonParamsFromNative(Map<String, Object> params) {
        Message msg = Message.obtain();
        msg.what = COMMON_PARAMS_UPDATE;
        msg.obj = params;
        flutterHandler.sendMessage(msg);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("getPlatformVersion")) {
            result.success("Android " + Build.VERSION.RELEASE);
        } else if (call.method.equals("getCommonParams")) {
            // A missing paramsFlag arrives as null and is passed to getParams as it is.
            String paramsFlag = (String) call.argument("paramsFlag");
            result.success(mPlatform.getParams(paramsFlag));
        } else {
            result.notImplemented();
        }
    }
}
