/*
 * Builds hospital-related requests against the base URL passed in: the constructor creates one
 * Retrofit proxy, and each method prepares headers, makes the proxy call and hands the resulting
 * Observable to the NetworkController singleton, which returns the Disposable. Every method but
 * the upload adds Accept: application/json, writing it into the caller's header map when one is
 * given. Query maps are passed through without an empty-map default. Retry is fixed at three
 * retries two seconds apart for getJsonRequestIO and postRequestIO, chosen by the caller for
 * postRequestIORetry, and absent elsewhere; each retrying call builds its own RetryWithDelay
 * because that object keeps a failure count.
 */
package com.welletix.jkysnetwork;

import android.content.Context;
import android.text.TextUtils;

import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysnetwork.utils.RetrofitUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * 用于和医院相关的请求
 */

public class HospitalService {
    /**
     * Passed to NetworkController.getInstance on every request.
     */
    private final Context context;
    private final ICommonActionService iCommonActionService;


    /**
     * The proxy is created here once and reused by every method, so the base URL cannot change for
     * this instance.
     */
    public HospitalService(Context context, String baseUrl) {
        this.context = context;
        iCommonActionService = new RetrofitUtil(context).getRetrofit(baseUrl, false, false).create(ICommonActionService.class);
    }

    /**
     * 将json解析结果返回
     *
     * @param url
     * @param headers
     * @param queryParams
     * @return
     */
    public <T> Disposable getJsonRequest(Class<T> tClass, Observer<T> observer, String url, Map<String, String> headers, Map<String, String> queryParams) {
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put("Accept", "application/json");
        // queryParams goes to the proxy as passed; only headers get a null default.
        return NetworkController.getInstance(context).noGwApiCallGenic(tClass, observer, iCommonActionService.getRequest(url, queryParams, headers));

    }

    /**
     * 将json解析结果返回
     *
     * @param url
     * @param headers
     * @param queryParams
     * @return
     */
    public <T> Disposable getJsonRequestIO(Class<T> tClass, Observer<T> observer, String url, Map<String, String> headers, Map<String, String> queryParams) {
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put("Accept", "application/json");
        // With RetryWithDelay(3, 2000) a failing request runs up to four times, waiting 2 seconds
        // before each retry, before the error reaches the observer.
        return NetworkController.getInstance(context).noGwApiCallGenicIO(tClass, observer, iCommonActionService.getRequest(url, queryParams, headers).retryWhen(new RetryWithDelay(3, 2000)));

    }

    /**
     * 根据headers获取请求
     */
    public Disposable getRequest(Observer<ResponseBody> observer, String url, Map<String, String> headers, Map<String, String> queryParams) {
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put("Accept", "application/json");
        // Raw ResponseBody path with no retry, through apiCall.
        return NetworkController.getInstance(context).apiCall(observer, iCommonActionService.getRequest(url, queryParams, headers));
    }


    /**
     * 根据headers获取请求
     */
    public Disposable getRequestIO(Observer<ResponseBody> observer, String url, Map<String, String> headers, Map<String, String> queryParams) {
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put("Accept", "application/json");
        // Same request as getRequest, using apiCallExecIO instead of apiCall.
        return NetworkController.getInstance(context).apiCallExecIO(observer, iCommonActionService.getRequest(url, queryParams, headers));
    }

    /**
     * json格式的Post请求
     * @param observer
     * @param url
     * @param headers
     * @param map
     * @return
     */
    public Disposable postRequestIO(Observer<ResponseBody> observer, String url, Map<String, String> headers, Map<String, Object> map) {
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put("Accept", "application/json");
        // Fixed retry policy: up to three retries two seconds apart, so at most four POSTs with
        // the same body.
        return NetworkController.getInstance(context).apiCallExecIO(observer, iCommonActionService.postJsonRquest(url, headers, map).retryWhen(new RetryWithDelay(3, 2000)));
    }

    /**
     * json格式的Post请求，支持retry次数输入
     * @param observer
     * @param url
     * @param headers
     * @param map
     * @return
     */
    public Disposable postRequestIORetry(Observer<ResponseBody> observer, String url, Map<String, String> headers, Map<String, Object> map, int retryCount) {
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put("Accept", "application/json");
        // retryCount 0 or less still attaches RetryWithDelay, but the first error makes the count
        // 1, above the maximum, so it is passed on with no retry.
        return NetworkController.getInstance(context).apiCallExecIO(observer, iCommonActionService.postJsonRquest(url, headers, map).retryWhen(new RetryWithDelay(retryCount, 2000)));
    }


    /**
     * Goes through apiCallExecIO like the IO-suffixed methods, and has no retry.
     */
    public Disposable putRequest(Observer<ResponseBody> observer, String url, Map<String, String> headers, Map<String, Object> map) {
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put("Accept", "application/json");
        return NetworkController.getInstance(context).apiCallExecIO(observer, iCommonActionService.putRquest(url, headers, map));
    }

    public Disposable uploadHosipatalFile(Observer<ResponseBody> observer, String url, Map<String, String> headers, File file, Map<String, String> params, String fileName) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        if(headers == null) {
            headers = new HashMap<>();
        }
        // A null file just leaves out the file part, so the request can carry form fields only;
        // the file's existence is not checked here.
        if (file != null) {
            builder.addFormDataPart("file", TextUtils.isEmpty(fileName) ? file.getName() : fileName, RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }

        // Each entry becomes a plain text form part, in the map's iteration order.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }

        // With neither a file nor any params the builder has no parts, and OkHttp's build() throws
        // IllegalStateException because a multipart body needs at least one part.
        MultipartBody body = builder.build();

        // No retry is attached and no Accept header is added for uploads.
        Observable<ResponseBody> observable = iCommonActionService.postUploadMultiFile(url, headers, body);
        return NetworkController.getInstance(context).apiCall(observer, observable);
    }


    private interface ICommonActionService {

        /**
         * @param url 请求完整Url
         * @param queryParams 请求参数
         * @param headers 请求头
         * @return
         */
        @GET
        Observable<ResponseBody> getRequest(@Url String url,
                                 @QueryMap Map<String ,String> queryParams,
                                 @HeaderMap Map<String, String> headers);

        /**
         * json类型的Post请求
         *
         * @param url 请求完整Url
         * @param headers
         * @param map
         * @return
         */
        @POST
        Observable<ResponseBody> postJsonRquest(@Url String url,
                                     @HeaderMap Map<String, String> headers,
                                     @Body Map<String, Object> map);

        /**
         * json类型的Post请求
         *
         * @param url 请求完整Url
         * @param headers
         * @param body
         * @return
         */
        @POST
        Observable<ResponseBody> postJsonRquest(@Url String url,
                                     @HeaderMap Map<String, String> headers,
                                     @Body RequestBody body);


        /**
         * 上传多个文件
         * @param url 请求完整Url
         * @param headers 请求头
         * @param body 请求体
         * @return
         */
        @POST
        Observable <ResponseBody> postUploadMultiFile(@Url String url,
                                           @HeaderMap Map<String, String> headers,
                                           @Body RequestBody body);

        /**
         * json类型的put请求
         * @param url
         * @param headers
         * @param body
         * @return
         */
        @PUT
        Observable<ResponseBody> putRquest(@Url String url,
                                @HeaderMap Map<String, String> headers,
                                @Body Map<String, Object> body);

    }

    /**
     * 添加错误重试
     */
    public class RetryWithDelay implements Function<Observable<? extends Throwable>, Observable<?>> {
        /** max number of retries */
        private final int maxRetries;
        /** delay in ms */
        private final int retryDelayMillis;
        /**
         * Kept across resubscriptions and never reset, so one instance serves only one request.
         */
        private int retryCount;

        public RetryWithDelay(final int maxRetries,
                              final int retryDelayMillis) {
            this.maxRetries = maxRetries;
            this.retryDelayMillis = retryDelayMillis;
        }

        /**
         * Invoked once by retryWhen with the stream of errors; each value the returned Observable
         * emits resubscribes to the request, and an error it emits ends it.
         */
        @Override
        public Observable<?> apply(Observable<? extends Throwable> observable) throws Exception {
            return observable
                    .flatMap(new Function<Throwable, ObservableSource<?>>() {
                        @Override
                        public Observable<?> apply(Throwable throwable) {
                            // For example, with maxRetries 3 the fourth error raises the count to
                            // 4, which is over the limit, so the request stops after four attempts
                            // in all.
                            if (++retryCount <= maxRetries) {
                                JkysLog.e("retry", "get error, it will try after " + retryDelayMillis
                                        + " millisecond, retry count " + retryCount);
                                // The single timer emission after the delay is the signal that
                                // starts the next attempt.
                                return Observable.timer(retryDelayMillis,
                                        TimeUnit.MILLISECONDS);
                            }
                            // Passes on the failure that ended the last attempt, so the observer
                            // sees the real cause.
                            return Observable.error(throwable);
                        }
                    });
        }
    }

}
