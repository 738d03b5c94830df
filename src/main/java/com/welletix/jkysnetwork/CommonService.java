/*
 * Wraps one Retrofit interface bound to a base URL and turns each GET, JSON POST, PUT and
 * multipart upload into an Observable that is handed to the NetworkController singleton, which
 * returns the Disposable for that request. The public methods replace null header or query maps
 * with empty ones, and the JSON-oriented ones add an Accept: application/json header. A retry
 * count above zero wraps the Observable in a fresh RetryWithDelay, and the isAsycRes flag picks
 * the IO-named NetworkController variant. Two result paths exist: a raw ResponseBody path (apiCall
 * or apiCallExecIO) and a typed path that takes a Class<T> and delivers T to the observer
 * (noGwApiCallGenic or its IO variant). The Retrofit proxy is built once in the constructor and
 * shared by every call; the streaming download returns a plain Call that bypasses
 * NetworkController.
 */
package com.welletix.jkysnetwork;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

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

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 通用请求服务
 */

public class CommonService {
    /**
     * Passed to NetworkController.getInstance on every request, so it must stay valid for as long
     * as this service is used.
     */
    private Context context;
    /**
     * Built once in the constructor; every request method goes through this single proxy.
     */
    private ICommonActionService iCommonActionService;
    /**
     * Kept only so getBaseUrl can report it; the proxy already has it baked in.
     */
    private final String baseUrl;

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
        Observable<ResponseBody> postUploadMultiFile(@Url String url,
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

        @Streaming
        @GET
        Call<ResponseBody> downloadFileWithFixedUrl(
                @Url String fileUrl);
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
         * Counts failures across resubscriptions and is never reset, so an instance serves one
         * request only; every call site here builds a new one.
         */
        private int retryCount;

        public RetryWithDelay(final int maxRetries,
                              final int retryDelayMillis) {
            this.maxRetries = maxRetries;
            this.retryDelayMillis = retryDelayMillis;
        }

        /**
         * Called once by retryWhen with the stream of errors; whatever the returned Observable
         * emits triggers a resubscription to the request, and an error it emits ends the request
         * with that error.
         */
        @Override
        public Observable<?> apply(Observable<? extends Throwable> observable) throws Exception {
            return observable
                    .flatMap(new Function<Throwable, ObservableSource<?>>() {
                        @Override
                        public Observable<?> apply(Throwable throwable) {
                            // Example with maxRetries 3: errors one to three give counts 1, 2, 3
                            // and each schedules a retry, so the request runs up to four times;
                            // the fourth error gives 4 and is passed on. With maxRetries 0 or
                            // below the first error is passed on at once.
                            if (++retryCount <= maxRetries) {
                                JkysLog.e("retry", "get error, it will try after " + retryDelayMillis
                                        + " millisecond, retry count " + retryCount);
                                // The timer's single emission after the delay is what makes
                                // retryWhen resubscribe, so the wait happens before each new
                                // attempt.
                                return Observable.timer(retryDelayMillis,
                                        TimeUnit.MILLISECONDS);
                            }
                            // Forwarding the original throwable makes the observer see the last
                            // failure rather than a retry-specific error.
                            return Observable.error(throwable);
                        }
                    });
        }
    }

    /**
     * The two false flags are passed to RetrofitUtil as they stand; the resulting Retrofit
     * instance is used only to create the proxy.
     */
    public CommonService(Context context, String baseUrl) {
        this.context = context;
        this.baseUrl = baseUrl;
        iCommonActionService = new RetrofitUtil(context).getRetrofit(baseUrl, false, false).create(ICommonActionService.class);
    }

    /**
     * 带有固定baseUrl的文件下载
     *
     * @param url
     * @return
     */
    public Call<ResponseBody> downloadFileWithFixedUrl(String url) {
        // Returns an unexecuted Call, so nothing is sent until the caller executes or enqueues it,
        // and no retry or NetworkController handling applies.
        return iCommonActionService.downloadFileWithFixedUrl(url);
    }

    /**
     * 获取当前访问的baseUrl
     */
    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * 根据headers获取请求
     */
    public Disposable getRequest(String url, Map<String, String> headers, Map<String, String> queryParams, Observer<ResponseBody> observer) {
        // Empty maps are substituted so the proxy always receives non-null header and query maps;
        // an empty map adds nothing to the request.
        if(headers == null) {
            headers = new HashMap<>();
        }
        if(queryParams == null) {
            queryParams = new HashMap<>();
        }

        // Raw path with no Accept header and no retry; the observer gets the ResponseBody itself.
        return NetworkController.getInstance(context).apiCall(observer, iCommonActionService.getRequest(url, queryParams, headers));
    }

    /**
     * 添加在io线程执行observer的getRequest，ResponseBody
     * @param url
     * @param headers
     * @param queryParams
     * @param observer
     * @return
     */
    public Disposable getRequestAsync(String url, Map<String, String> headers, Map<String, String> queryParams, Observer<ResponseBody> observer) {
        if(headers == null) {
            headers = new HashMap<>();
        }
        if(queryParams == null) {
            queryParams = new HashMap<>();
        }

        // Same request as getRequest, differing only in using apiCallExecIO instead of apiCall.
        return NetworkController.getInstance(context).apiCallExecIO(observer, iCommonActionService.getRequest(url, queryParams, headers));
    }

    /**
     * 将json解析结果返回
     *
     * @param url
     * @param headers
     * @param queryParams
     * @return
     */
    public <T> Disposable getJsonRequest(Class<T> tClass, Observer<T> observer, String url, Map<String, String> headers, Map<String, String> queryParams, final int retryCount, final boolean isAsycRes) {
        if(headers == null) {
            headers = new HashMap<>();
        }
        if(queryParams == null) {
            queryParams = new HashMap<>();
        }
        // When the caller passes a map, this put writes into that same map, so the caller's map
        // keeps the Accept entry afterward and any earlier Accept value is replaced.
        headers.put("Accept", "application/json");
        // isAsycRes true selects noGwApiCallGenicIO, false selects noGwApiCallGenic; both take
        // tClass so the observer receives T rather than the raw body.
        if(isAsycRes) {
            // Only a positive count attaches RetryWithDelay, with a fixed 2000 ms gap; for example
            // retryCount 2 allows three attempts with two 2-second waits between them.
            if(retryCount > 0) {
                return NetworkController.getInstance(context).noGwApiCallGenicIO(tClass, observer, iCommonActionService.getRequest(url, queryParams, headers).retryWhen(new RetryWithDelay(retryCount, 2000)));
            } else {
                return NetworkController.getInstance(context).noGwApiCallGenicIO(tClass, observer, iCommonActionService.getRequest(url, queryParams, headers));
            }
        } else {
            if(retryCount > 0) {
                return NetworkController.getInstance(context).noGwApiCallGenic(tClass, observer, iCommonActionService.getRequest(url, queryParams, headers).retryWhen(new RetryWithDelay(retryCount, 2000)));
            } else {
                return NetworkController.getInstance(context).noGwApiCallGenic(tClass, observer, iCommonActionService.getRequest(url, queryParams, headers));
            }
        }
    }

    /**
     * 将json解析结果返回
     */
    public <T> Disposable getRequest(Class<T> tClass, Observer<T> observer, String url, Map<String, String> headers, Map<String, String> queryParams, int retryCount, boolean isAsycRes) {
        if(headers == null) {
            headers = new HashMap<>();
        }
        if(queryParams == null) {
            queryParams = new HashMap<>();
        }
        headers.put("Accept", "application/json");
        if(isAsycRes) {
            if(retryCount > 0) {
                return NetworkController.getInstance(context).noGwApiCallGenicIO(tClass, observer, iCommonActionService.getRequest(url, queryParams, headers).retryWhen(new RetryWithDelay(retryCount, 2000)));
            } else {
                return NetworkController.getInstance(context).noGwApiCallGenicIO(tClass, observer, iCommonActionService.getRequest(url, queryParams, headers));
            }
        } else {
            if(retryCount > 0) {
                return NetworkController.getInstance(context).noGwApiCallGenic(tClass, observer, iCommonActionService.getRequest(url, queryParams, headers).retryWhen(new RetryWithDelay(retryCount, 2000)));
            } else {
                return NetworkController.getInstance(context).noGwApiCallGenic(tClass, observer, iCommonActionService.getRequest(url, queryParams, headers));
            }
        }
    }

    /**
     * 获取responseBody字符串的通用服务
     */
    public <T> Disposable getResponseBodyRequest(final Observer<ResponseBody> observer, final String url, Map<String, String> headers, final Map<String, String> queryParams, final int retryCount, boolean isAsycRes) {
        // Unlike the getRequest overloads, queryParams gets no empty-map default and goes to the
        // proxy exactly as passed.
        if(headers == null) {
            headers = new HashMap<>();
        }
        // Even on this raw-body path the Accept header is added, and it is written into the
        // caller's map when one is given.
        headers.put("Accept", "application/json");
        if(isAsycRes) {
            if(retryCount > 0) {
                return NetworkController.getInstance(context).apiCallExecIO(observer, iCommonActionService.getRequest(url, queryParams, headers).retryWhen(new RetryWithDelay(retryCount, 2000)));
            } else {
                return NetworkController.getInstance(context).apiCallExecIO(observer, iCommonActionService.getRequest(url, queryParams, headers));
            }
        } else {
            if(retryCount > 0) {
                return NetworkController.getInstance(context).apiCall(observer, iCommonActionService.getRequest(url, queryParams, headers).retryWhen(new RetryWithDelay(retryCount, 2000)));
            } else {
                return NetworkController.getInstance(context).apiCall(observer, iCommonActionService.getRequest(url, queryParams, headers));
            }
        }
    }

    /**
     * Convenience form with no headers or query; the nulls become empty maps in the four-argument
     * overload.
     */
    public Disposable getRequest(String url, Observer<ResponseBody> observer) {
        return getRequest(url, null, null, observer);
    }

    /**
     * Convenience form that delegates with null headers and query, which the called overload
     * replaces with empty maps.
     */
    public Disposable getRequestAsync(String url, Observer<ResponseBody> observer) {
        return getRequestAsync(url, null, null, observer);
    }

    /**
     * json格式的Post请求
     * @param m
     * @param observer
     * @param url
     * @param headers
     * @param map
     * @return
     */
    public <T> Disposable postRequest(final Class<T> m, final Observer<T> observer, String url, Map<String, String> headers, Map<String, Object> map, final int maxRetry, boolean isAsycRes) {
        if(headers == null) {
            headers = new HashMap<>();
        }
        headers.put("Accept", "application/json");
        if(isAsycRes) {
            if(maxRetry > 0) {
                return NetworkController.getInstance(context).noGwApiCallGenicIO(m, observer, iCommonActionService.postJsonRquest(url, headers, map).retryWhen(new RetryWithDelay(maxRetry, 2000)));
            } else {
                return NetworkController.getInstance(context).noGwApiCallGenicIO(m, observer, iCommonActionService.postJsonRquest(url, headers, map));
            }
        } else {
            if(maxRetry > 0) {
                return NetworkController.getInstance(context).noGwApiCallGenic(m, observer, iCommonActionService.postJsonRquest(url, headers, map).retryWhen(new RetryWithDelay(maxRetry, 2000)));
            } else {
                return NetworkController.getInstance(context).noGwApiCallGenic(m, observer, iCommonActionService.postJsonRquest(url, headers, map));
            }
        }
    }


    /**
     * 获取responseBody字符串的通用服务
     */
    public <T> Disposable postResponseBodyRequest(final Observer<ResponseBody> observer, String url, Map<String, String> headers, Map<String, Object> map, final int maxRetry, boolean isAsycRes) {
        // Raw-body counterpart of postRequest: same four branches, but the observer gets the
        // ResponseBody through apiCall or apiCallExecIO.
        if(headers == null) {
            headers = new HashMap<>();
        }
        headers.put("Accept", "application/json");
        if(isAsycRes) {
            if(maxRetry > 0) {
                return NetworkController.getInstance(context).apiCallExecIO(observer, iCommonActionService.postJsonRquest(url, headers, map).retryWhen(new RetryWithDelay(maxRetry, 2000)));
            } else {
                return NetworkController.getInstance(context).apiCallExecIO(observer,iCommonActionService.postJsonRquest(url, headers, map));
            }
        } else {
            if(maxRetry > 0) {
                return NetworkController.getInstance(context).apiCall(observer, iCommonActionService.postJsonRquest(url, headers, map).retryWhen(new RetryWithDelay(maxRetry, 2000)));
            } else {
                return NetworkController.getInstance(context).apiCall(observer,iCommonActionService.postJsonRquest(url, headers, map));
            }
        }
    }

    /**
     * Typed PUT built the same way as postRequest, with retryCount in place of maxRetry and the
     * map as the body.
     */
    public <T> Disposable putRequest(final Class<T> m,final Observer<T> observer, String url, Map<String, String> headers, Map<String, Object> map, int retryCount, boolean isAsycRes) {
        if(headers == null) {
            headers = new HashMap<>();
        }
        headers.put("Accept", "application/json");
        if(isAsycRes) {
            if(retryCount > 0) {
                return NetworkController.getInstance(context).noGwApiCallGenicIO(m, observer, iCommonActionService.putRquest(url, headers, map).retryWhen(new RetryWithDelay(retryCount, 2000)));
            } else {
                return NetworkController.getInstance(context).noGwApiCallGenicIO(m, observer, iCommonActionService.putRquest(url, headers, map));
            }
        } else {
            if(retryCount > 0) {
                return NetworkController.getInstance(context).noGwApiCallGenic(m, observer, iCommonActionService.putRquest(url, headers, map).retryWhen(new RetryWithDelay(retryCount, 2000)));
            } else {
                return NetworkController.getInstance(context).noGwApiCallGenic(m, observer, iCommonActionService.putRquest(url, headers, map));
            }
        }
    }

    /**
     * json格式的Put请求
     * @param observer
     * @param url
     * @param headers
     * @param map
     * @return
     */
    public <T> Disposable putRequestResponseBody(final Observer<ResponseBody> observer, String url, Map<String, String> headers, Map<String, Object> map, int retryCount, boolean isAsycRes) {
        // Raw-body PUT: same branching as putRequest, but the ResponseBody reaches the observer
        // unparsed.
        if(headers == null) {
            headers = new HashMap<>();
        }
        headers.put("Accept", "application/json");
        if(isAsycRes) {
            if(retryCount > 0) {
                return NetworkController.getInstance(context).apiCallExecIO(observer, iCommonActionService.putRquest(url, headers, map).retryWhen(new RetryWithDelay(retryCount, 2000)));
            } else {
                return NetworkController.getInstance(context).apiCallExecIO(observer, iCommonActionService.putRquest(url, headers, map));
            }
        } else {
            if(retryCount > 0) {
                return NetworkController.getInstance(context).apiCall(observer, iCommonActionService.putRquest(url, headers, map).retryWhen(new RetryWithDelay(retryCount, 2000)));
            } else {
                return NetworkController.getInstance(context).apiCall(observer, iCommonActionService.putRquest(url, headers, map));
            }
        }
    }

    public int downloadFileWithFixedUrl(String url, File file) {
        return 0;
    }

    /**
     * Sends one file plus optional text fields as a multipart/form-data POST, with a single
     * automatic retry.
     */
    public Disposable uploadHosipatalFile(Observer<ResponseBody> observer, String url, Map<String, String> headers, String filePath, Map<String, String> params, String fileName) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // Only null is replaced here; no Accept header is added for uploads.
        if(headers == null) {
            headers = new HashMap<>();
        }

        // A missing file is checked before any request is built, so nothing is sent for a bad
        // path.
        File file = new File(filePath);
        if(!file.exists()) {
            JkysLog.e("fileerror", "fileNotExist");
            // The exception is never thrown; it only carries the current stack so the warning log
            // shows which caller passed the missing path.
            RuntimeException e = new RuntimeException("here");
            e.fillInStackTrace();
            Log.w("warn", "CallStackTrace: " + this, e);
            // Callers get null instead of a Disposable in this case and must check for it before
            // disposing.
            return null;
        }

        // The part name is always "file"; the filename sent is fileName when non-empty, otherwise
        // the file's own name, and the content is sent as application/octet-stream.
        builder.addFormDataPart("file", TextUtils.isEmpty(fileName) ? file.getName() : fileName, RequestBody.create(MediaType.parse("application/octet-stream"), file));

        // Each entry becomes a plain text form part after the file part, in the map's iteration
        // order.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }

        MultipartBody body = builder.build();

        // RetryWithDelay(1, 3000) allows exactly one retry after 3 seconds, so the upload is
        // attempted at most twice.
        Observable<ResponseBody> observable = iCommonActionService.postUploadMultiFile(url, headers, body)
                .retryWhen(new RetryWithDelay(1, 3000));

        // Uses apiCall regardless of any IO setting, since this method has no isAsycRes parameter.
        return NetworkController.getInstance(context).apiCall(observer, observable);
    }
}
