/*
 * Caches both layers in static maps, each guarded by a synchronized block. Retrofit instances are
 * keyed by base url and both flags, and OkHttp clients by the two flags alone, so every base url
 * with the same flags shares one client and its connection pool. A client is built once for each
 * key, on first use, and cerRaw is read only at that moment. So cerRaw must be set before any
 * client with the root certificate is first built; a later change reaches no cached client. Each
 * client's interceptor copies HttpConfig's headers onto every request.
 */
package com.welletix.jkysnetwork.utils;

import android.content.Context;

import com.welletix.jkysbase.GsonUtil;
import com.welletix.jkysbase.JkysLog;
import com.welletix.network.HttpConfig;
import com.welletix.network.proxy.GwAppProxy;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit instances of the app's services (RxJava 1 and 2 call adapters, Gson
 * bodies) over one OkHttp client per setting. A client that uses the root certificate trusts the
 * certificates in the raw resource cerRaw for https; a resource without a certificate leaves the
 * platform's trust in place. Plain http is not affected.
 */
public class RetrofitUtil {
    /** Raw resource id of the root certificate, set by InitNetworkAction. */
    public static int cerRaw;
    /**
     * At most four entries, one for each pair of flags; filled lazily and never cleared.
     */
    private static final Map<String, OkHttpClient> clients = new HashMap<>();
    /**
     * One entry per distinct base url and flag pair, kept for the life of the process.
     */
    private static final Map<String, Retrofit> retrofits = new HashMap<>();
    /**
     * Used only to open the certificate resource when a client is first built; the caches are
     * static and shared by every instance.
     */
    private final Context context;

    public RetrofitUtil(Context context) {
        this.context = context;
    }

    /** The gateway's Retrofit, at the base url the app's proxy gives. */
    public Retrofit getGWRetrofit() {
        // Needs GwAppProxy's proxy to be set; the base url it returns picks the cached Retrofit.
        return getRetrofit(GwAppProxy.getiGwProxy().getGwApiBaseUrl());
    }

    public Retrofit getRetrofit(String baseUrl) {
        // Uses the root certificate and OkHttp's connection retry, both on.
        return getRetrofit(baseUrl, true, true);
    }

    /**
     * @param useRootCert     trust the root certificate of cerRaw for https
     * @param retryOnFailure  let OkHttp retry a failed connection
     */
    public Retrofit getRetrofit(String baseUrl, boolean useRootCert, boolean retryOnFailure) {
        // Example: base url "B" with useRootCert true and retryOnFailure false gives the key
        // "B|true|false".
        String key = baseUrl + "|" + useRootCert + "|" + retryOnFailure;
        synchronized (retrofits) {
            Retrofit retrofit = retrofits.get(key);
            if (retrofit == null) {
                // Retrofit takes the first adapter factory that accepts a method's return type;
                // io.reactivex types go to the RxJava 2 adapter and rx types to the RxJava 1
                // adapter, so both kinds of service interface work on one instance.
                retrofit = new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .client(getClient(context, useRootCert, retryOnFailure))
                        .addConverterFactory(GsonConverterFactory.create(GsonUtil.getCommonGson()))
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                        .build();
                retrofits.put(key, retrofit);
            }
            return retrofit;
        }
    }

    /** Opens a web socket to serverUrl; the listener gets its events. */
    public static WebSocket startSocketConnect(Context context, String serverUrl, WebSocketListener listener) {
        Request request = new Request.Builder().url(serverUrl).build();
        // Shares the client of getRetrofit(url, true, true), so the socket gets the same trust,
        // timeouts and header interceptor.
        return getClient(context, true, true).newWebSocket(request, listener);
    }

    private static OkHttpClient getClient(Context context, boolean useRootCert, boolean retryOnFailure) {
        // Example: useRootCert true and retryOnFailure false give "true|false"; the base url is
        // not part of the key.
        String key = useRootCert + "|" + retryOnFailure;
        synchronized (clients) {
            OkHttpClient client = clients.get(key);
            if (client == null) {
                OkHttpClient.Builder builder = new OkHttpClient.Builder()
                        .connectTimeout(15, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .writeTimeout(30, TimeUnit.SECONDS)
                        .retryOnConnectionFailure(retryOnFailure)
                        .addInterceptor(new Interceptor() {
                            @Override
                            public Response intercept(Chain chain) throws IOException {
                                Request.Builder request = chain.request().newBuilder();
                                // HttpConfig's headers are read on every request, so a change
                                // reaches later calls on existing clients; header() replaces a
                                // value of the same name already on the request.
                                for (Map.Entry<String, String> header : HttpConfig.getHeaders().entrySet()) {
                                    request.header(header.getKey(), header.getValue());
                                }
                                return chain.proceed(request.build());
                            }
                        });
                // With a null context or a cerRaw of 0, the client keeps the platform's trust, and
                // that client stays cached for this key.
                if (useRootCert && context != null && cerRaw != 0) {
                    setRootCertificate(context, builder);
                }
                client = builder.build();
                clients.put(key, client);
            }
            return client;
        }
    }

    private static void setRootCertificate(Context context, OkHttpClient.Builder builder) {
        InputStream in = null;
        try {
            in = context.getApplicationContext().getResources().openRawResource(cerRaw);
            // Reads every certificate in the resource, not only the first.
            Collection<? extends Certificate> certificates = CertificateFactory.getInstance("X.509").generateCertificates(in);
            if (certificates.isEmpty()) {
                JkysLog.w("RetrofitUtil", "no root certificate in the resource, platform trust kept");
                // Returning here leaves the builder untouched, so the client keeps the platform's
                // trust.
                return;
            }
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null, null) creates an empty key store; entries can't be set before it is
            // loaded.
            keyStore.load(null, null);
            int i = 0;
            for (Certificate certificate : certificates) {
                // Aliases root0, root1 and so on, so each certificate gets its own entry and none
                // overwrites another.
                keyStore.setCertificateEntry("root" + (i++), certificate);
            }
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(keyStore);
            // Built from a key store that holds only the resource's certificates, so this client
            // trusts servers whose chain leads to one of them, not the platform's authorities.
            X509TrustManager trustManager = (X509TrustManager) factory.getTrustManagers()[0];
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            // OkHttp needs the trust manager beside the socket factory to verify certificate
            // chains.
            builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
        } catch (Exception e) {
            // Any failure before sslSocketFactory is called leaves the builder as it was.
            JkysLog.w("RetrofitUtil", "root certificate not read, platform trust kept: " + e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
