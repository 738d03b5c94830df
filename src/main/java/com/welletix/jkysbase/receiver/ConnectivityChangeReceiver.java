/*
 * Handles connectivity-change broadcasts and calls the supplied callback when a network is usable
 * again. Each broadcast is compared with a cached state and type, and a repeat of the same pair is
 * ignored. A broadcast whose type differs from the currently active network is treated as a
 * passing state and dropped. The callback fires only after this instance has already handled a
 * broadcast.
 */
package com.welletix.jkysbase.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

public class ConnectivityChangeReceiver extends BroadcastReceiver {
    private static final String TAG = ConnectivityChangeReceiver .class.getSimpleName();
    /**
     * These fields are static, so every receiver instance shares the last seen state and type.
     * Null means nothing has been seen yet.
     */
    public static NetworkInfo.State cacheState = null;
    public static int cacheNetInfoType;
    private boolean mActiveFlag = false;
    ConnectivityChangeCallback callback;

    public ConnectivityChangeReceiver(ConnectivityChangeCallback callback){
        this.callback = callback;
    }

    public interface ConnectivityChangeCallback{
        public void onNetworkConnected();
    }
    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        Log.i(TAG,  action);

        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            Bundle b = intent.getExtras();
            if(b == null) {
                Log.i(TAG,  "b == null ");
                return;
            }
            NetworkInfo netInfo = (NetworkInfo) b.get(ConnectivityManager.EXTRA_NETWORK_INFO);

            NetworkInfo.State state =  netInfo.getState();

            int  netInfoType =  netInfo.getType();

            //状态没变 不予处理
            if(cacheState != null  && cacheState == state  && cacheNetInfoType == netInfoType){
                Log.i(TAG,   "state : " + state.name() +" -- "+ netInfo.getTypeName()+" : " + netInfoType);
                Log.i(TAG,   " 相同状态广播  忽略");
                return;
            }
            // The cache is updated before the manager and active-network checks. A broadcast
            // dropped by those checks still counts as seen, so an identical repeat is ignored.
            cacheState = state;
            cacheNetInfoType = netInfoType;
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (null == connectivityManager) {
                Log.i(TAG,  "ConnectivityManager == null");
                return;
            }
            Log.i(TAG, "传递的网络" +netInfo.getTypeName() +" : "+ netInfo.getType()  +" : "+  state.name());
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetInfo != null) {

                int activeNetInfoType =  activeNetInfo.getType();
                Log.i(TAG,  "激活的网络" +activeNetInfo.getTypeName() +" : "+ activeNetInfo.getType()  +" : "+ activeNetInfo.getState().name());

                // 解决 关闭 wifi  , 快速开启 又 关闭 wifi  。
                // 虽然 获取的是连接状态的 info  但是 当前 传递的不一致 就会 判断处于中间状态

                if(activeNetInfoType != netInfoType) {
                    Log.i(TAG, "传递过来的类型和激活类型不同 判断处于中间状态  ： 不处理 ");
                    return;
                }
                // 必须至少需要一次激活网络 才触发重新连接
                if(mActiveFlag && activeNetInfo.isAvailable()){
                    Log.i(TAG, "触发网络已连接回调");
                    callback.onNetworkConnected();
                }
            }else{
                Log.i(TAG, "激活网络状态activeNetInfo = null");
            }

            // This line is reached when the active info is null or the types match, but not after
            // the mismatch return. For example, a first broadcast of wifi CONNECTED with wifi
            // active only sets the flag. A later broadcast of mobile CONNECTED with mobile active
            // then fires the callback.
            mActiveFlag = true;
        }

    }
}
