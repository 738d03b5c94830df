/*
 * A Volley string request that decodes bodies with the response's charset and stores them in a
 * MedicalEntry, whose freshness answers come from device connectivity instead of cache headers.
 * Its cache key appends the stored token to the URL, so different tokens get separate entries.
 */
package com.gallador.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Cache;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.ixrelor.App;
import com.ixrelor.im.database.KeyValueDBService;
import com.ixrelor.util.Utils;

import java.io.UnsupportedEncodingException;

public class ShopStringRequest extends StringRequest {

    public ShopStringRequest(int method, String url, Response.Listener<String> listener,
                             Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    public ShopStringRequest(String url, Response.Listener<String> listener,
                             Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            // If the header names an encoding the platform cannot decode, the bytes are read with
            // the platform default charset instead.
            parsed = new String(response.data);
        }
        // The cache fields Volley parsed are copied into a MedicalEntry so the overrides below
        // apply to this entry.
        return Response.success(parsed, new MedicalEntry(HttpHeaderParser.parseCacheHeaders(response)));
    }

    @Override
    public String getCacheKey() {
        // With a missing or anonymous token the null concatenates as text, so a URL ending /list
        // gives a key ending /listnull.
        return this.getUrl() + this.getToken();
    }

    private String getToken() {
        String newtoken = KeyValueDBService.getInstance().find("newToken");
        if (newtoken == null || newtoken.equals("anonymous")) {
            newtoken = null;
        }
        return newtoken;
    }


    /**
     * Copies each listed field from the parsed entry unchanged; only the two overrides differ from
     * the base entry.
     */
    public class MedicalEntry extends Cache.Entry {

        public MedicalEntry(Cache.Entry entry) {
            this.data = entry.data;
            this.etag = entry.etag;
            this.softTtl = entry.softTtl;
            this.ttl = entry.ttl;
            this.serverDate = entry.serverDate;
            this.lastModified = entry.lastModified;
            this.responseHeaders = entry.responseHeaders;
        }

        /**
         * true:如果有网络，每次请求数据都刷新
         */
        @Override
        public boolean refreshNeeded() {
            // True whenever Utils.haveInternet reports a connection, whatever softTtl holds.
            return Utils.haveInternet(App.context);
        }

        /**
         * true：网络中断，用缓存
         */
        @Override
        public boolean isExpired() {
            // Exactly the negation of refreshNeeded, ignoring ttl: expired when offline, not
            // expired when online.
            return !Utils.haveInternet(App.context);
        }


    }
}
