/*
 * Runs each request of the older API on a small thread pool and hands the result back on the main
 * thread. executeHttpMethod records the reply type with MTBeanFactory, then a worker thread
 * encodes the parameters, sends them, reads the body and parses it. Whatever comes out is posted
 * to the listener, including null after an exception. The instance from getInstance owns the pool,
 * the handler and the Gson.
 */
package com.ixrelor.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.welletix.jkysbase.model.ActionBase;

import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the older API's requests: the parameters as form fields to the server, the JSON reply
 * read as the given type (or kept as text without a type) and handed to the listener on the
 * main thread, null when the request failed.
 */
public class MTServerTalker {
    private static MTServerTalker instance;
    /**
     * At most three requests run at once; any further ones wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    public static synchronized MTServerTalker getInstance() {
        if (instance == null) {
            instance = new MTServerTalker();
        }
        return instance;
    }

    /**
     * @param method   "GET" or "POST"
     * @param isFromDB passed on to the listener with the reply
     */
    public void executeHttpMethod(final OnResponseListener listener, final String action, final String url,
                                  final String method, final HttpParams params, final boolean isFromDB,
                                  @SuppressWarnings("rawtypes") final Class clazz) {
        // Registered before sending so that a reply later saved as JSON can be rebuilt by
        // MTBeanFactory.getBean from its action.
        MTBeanFactory.register(action, clazz);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                try {
                    String body = encode(params);
                    boolean get = "GET".equalsIgnoreCase(method);
                    // For GET the encoded fields go into the query string, e.g. url?name=a+b; with
                    // no fields the URL is used unchanged.
                    HttpURLConnection conn = (HttpURLConnection) new URL(get && body.length() > 0 ? url + "?" + body : url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    conn.setRequestMethod(get ? "GET" : "POST");
                    String text;
                    try {
                        if (!get) {
                            conn.setDoOutput(true);
                            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                            OutputStream out = conn.getOutputStream();
                            try {
                                out.write(body.getBytes("UTF-8"));
                            } finally {
                                out.close();
                            }
                        }
                        // Codes of 400 and up read the error body instead, so an error reply is
                        // parsed like a normal one; a null error stream becomes "" in read.
                        InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
                        try {
                            text = read(in);
                        } finally {
                            if (in != null) {
                                in.close();
                            }
                        }
                    } finally {
                        conn.disconnect();
                    }
                    // Without a type the raw text is the reply.
                    if (clazz == null) {
                        result = text;
                    } else {
                        result = gson.fromJson(text, clazz);
                        // A reply that left out its action gets the requested one, so listeners
                        // and MTBeanFactory can still tell it apart.
                        if (result instanceof ActionBase && ((ActionBase) result).getAction() == null) {
                            ((ActionBase) result).setAction(action);
                        }
                    }
                } catch (Exception e) {
                    // Network, encoding and JSON failures all reach the listener as a null reply
                    // instead of an exception.
                    result = null;
                }
                final Object reply = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the main thread at delivery time, so a listener disabled
                        // while the request ran is skipped.
                        if (listener != null && !listener.isDisable()) {
                            listener.onResponse(reply, action, isFromDB);
                        }
                    }
                });
            }
        });
    }

    private static String encode(HttpParams params) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Only BasicHttpParams can list their names; any other HttpParams gives an empty body.
        if (params instanceof BasicHttpParams) {
            for (String name : ((BasicHttpParams) params).getNames()) {
                Object value = params.getParameter(name);
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Name and value are URL-encoded as UTF-8, and a null value is sent as an empty
                // field such as "b=".
                sb.append(URLEncoder.encode(name, "UTF-8")).append('=')
                        .append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws Exception {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        // Bytes are collected before decoding so a UTF-8 character split across two reads stays
        // whole.
        return out.toString("UTF-8");
    }
}
