/*
 * Wraps an OkHttp WebSocket for the IM connection and forwards its events to a single Listener.
 * connect clears the shared AES key and starts the socket through NetworkActionUtil. On open, it
 * derives a new key from a response header, marks the client connected and calls onConnect.
 * Closing and failure events clear the connected flag and report to the listener, and disconnect
 * closes with a normal status code. Both send methods hand data straight to the socket once one
 * exists.
 */
package com.welletix.jkysim.android_websockets;

import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;

import com.welletix.action.NetworkActionUtil;
import com.welletix.debuglog.DebugLogUtil;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysim.IMGlobal;
import com.welletix.jkysim.service.ServiceManager;
import com.welletix.jkyslog.LogController;

import java.net.URI;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class WebSocketClient {
    private final static String TAG = "WebSocketClient";
    private URI mURI;
    private WebSocket mWebSocket;
    private Listener mListener;
    /**
     * True only between onOpen and the next onClosing, onFailure or disconnect.
     */
    private boolean mConnected;


    public WebSocketClient(URI uri, Listener listener) {
        this.mURI = uri;
        this.mListener = listener;
        this.mConnected = false;
    }

    public void connect() {
        try {
            DebugLogUtil.writeLog(IMGlobal.context, DebugLogUtil.getCurTime() + ":开始建立连接");
            // Clears any key left from an earlier session before the new connection starts.
            ServiceManager.AES_KEY = null;
            // OkHttp calls these methods on its own thread. Each one reads mListener when the
            // event happens, so setListener affects later events.
            WebSocketListener listener = new WebSocketListener() {
                @Override
                public void onClosed(WebSocket webSocket, int code, String reason) {
                    super.onClosed(webSocket, code, reason);

                }

                @Override
                public void onClosing(WebSocket webSocket, int code, String reason) {
                    super.onClosing(webSocket, code, reason);
                    // The disconnect is reported here rather than in onClosed, that is, when
                    // closing begins.
                    mConnected = false;
                    if (mListener != null) {
                        mListener.onDisconnect(code, reason);
                    }

                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable t, @Nullable Response response) {
                    super.onFailure(webSocket, t, response);
                    mConnected = false;
                    // Reporting sits inside a try, so anything thrown while reporting is only
                    // printed.
                    try {
                        mListener.onError((Exception) t);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    super.onMessage(webSocket, text);
                    mListener.onMessage(text);

                }

                @Override
                public void onMessage(WebSocket webSocket, ByteString bytes) {
                    super.onMessage(webSocket, bytes);
                    mListener.onMessage(bytes.toByteArray());

                }

                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    JkysLog.e("IMTAG","socket 连接成功--------");
                    // The AES key is derived from the Base64 form of the server-provided guid
                    String guid = response.header("Security-Guid");
                    if(!TextUtils.isEmpty(guid)){
                        String base64 = null;
                        try {
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                                base64 = Base64.encodeToString(guid.getBytes("UTF-8"), Base64.DEFAULT);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Falls back to the platform default charset if the UTF-8 encoding threw.
                        if (base64 == null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                            base64 = Base64.encodeToString(guid.getBytes(), Base64.DEFAULT);
                        }
                        JkysLog.d(TAG, "run:guid received");
                        // Only the first 16 Base64 characters become the key. Without the header,
                        // the key stays null from connect, yet the client is still marked
                        // connected below.
                        ServiceManager.AES_KEY = base64.substring(0, 16);
                    }


                    // The flag is set before onConnect so the listener sees isConnected as true
                    // inside that callback.
                    mConnected = true;
                    mListener.onConnect();
                    super.onOpen(webSocket, response);
                }
            };
            JkysLog.e("IMTAG","开始连接");
            LogController.insertLog("IMTAG-开始连接");
            mWebSocket = NetworkActionUtil.startSocketConnect(IMGlobal.context, mURI.toString(), listener);
            if (mWebSocket == null) {
                // Turns a failed start into an exception so the catch below reports it through
                // onError, the same way as other startup errors.
                throw new IllegalStateException("socket not started");
            }

        } catch (Exception e) {
            e.printStackTrace();
            mListener.onError(e);
        }
    }

    public void disconnect() {
        if (mWebSocket != null) {
            // 1000 is the normal-closure status. The flag is cleared at once instead of waiting
            // for a closing callback.
            mWebSocket.close(1000, "业务关闭，不需要重连");
        }
        mConnected = false;
    }

    public Listener getListener() {
        return mListener;
    }

    public boolean isConnected() {
        JkysLog.i("webSocket", "===============+isConnected" + mConnected);
        return mConnected;
    }

    public void send(String data) {
        JkysLog.i("webSocket", "===============+send(String data)");
        // Data is dropped without notice until connect has created a socket.
        if (mWebSocket != null) {
            mWebSocket.send(data);
        }
    }

    public void setListener(Listener mListener) {
        this.mListener = mListener;
    }

    public void send(byte[] data) {
        JkysLog.i("webSocket", "===============+send(byte[] data)");
        if (mWebSocket != null) {
            // Sends the whole array as one binary frame.
            mWebSocket.send(ByteString.of(data, 0, data.length));
        }
    }

    /**
     * onError receives both startup exceptions from connect and socket failures.
     */
    public interface Listener {
        public void onConnect();

        public void onMessage(String message);

        public void onMessage(byte[] data);

        public void onDisconnect(int code, String reason);

        public void onError(Exception error);
    }
}
