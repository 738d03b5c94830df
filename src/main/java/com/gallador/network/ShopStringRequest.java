package com.gallador.network;

import com.android.volley.NetworkResponse;
import com.android.volley.a.e;
import com.android.volley.a.k;
import com.android.volley.a_2;
import com.android.volley.i;
import com.ixrelor.App;
import com.ixrelor.im.database.KeyValueDBService;
import com.ixrelor.util.Utils;

import java.io.UnsupportedEncodingException;

public class ShopStringRequest extends k {

    public ShopStringRequest(int method, String url, i.b<String> listener,
                             i.a_2 errorListener) {
        super(method, url, listener, errorListener);
    }

    public ShopStringRequest(String url, i.b<String> listener,
                             i.a_2 errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    protected i<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, e.a(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return i.a(parsed, new MedicalEntry(e.a(response)));
    }

    @Override
    public String getCacheKey() {
        return this.getUrl() + this.getToken();
    }

    private String getToken() {
        String newtoken = KeyValueDBService.getInstance().find("newToken");
        if (newtoken == null || newtoken.equals("anonymous")) {
            newtoken = null;
        }
        return newtoken;
    }


    public class MedicalEntry extends a_2.a_3 {

        public MedicalEntry(a_2.a_3 entry) {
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
            return Utils.haveInternet(App.a());
        }

        /**
         * true：网络中断，用缓存
         */
        @Override
        public boolean isExpired() {
            return !Utils.haveInternet(App.a());
        }


    }
}
