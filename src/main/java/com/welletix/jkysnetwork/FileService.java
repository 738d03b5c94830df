/*
 * Builds multipart uploads on Retrofit. Each public method gathers its files into a map keyed by
 * form name. body() turns the files and extra params into a FORM multipart body, and send() picks
 * PUT or POST, replaces a null header map with an empty one, and hands the call to
 * NetworkController.noGwApiCallGenic, which returns the Disposable. The single-file variants put
 * one entry into the map, and the PT variants use ActionUtil's common headers.
 */
package com.welletix.jkysnetwork;

import android.content.Context;

import com.welletix.jkysnetwork.model.HttpMethodType;
import com.welletix.jkysnetwork.utils.ActionUtil;
import com.welletix.jkysnetwork.utils.RetrofitUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

/**
 * File uploads as multipart forms: the files under their keys and the extra params as form
 * fields. The answer is parsed into tClass and handed to the observer.
 */
public class FileService {
    private final Context context;
    private final IFileService iFileService;

    private interface IFileService {
        @POST
        Observable<ResponseBody> post(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody body);

        @PUT
        Observable<ResponseBody> put(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody body);
    }

    public FileService(Context context, String baseUrl) {
        this.context = context;
        // The Retrofit proxy is built once per FileService and reused by every upload made through
        // it.
        iFileService = new RetrofitUtil(context).getRetrofit(baseUrl).create(IFileService.class);
    }

    private static MultipartBody body(Map<String, String> extraParams, Map<String, File> files) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Each file becomes a part named by its key, with the file's own name as filename and a
        // generic octet-stream type; a null files map would throw here.
        for (Map.Entry<String, File> file : files.entrySet()) {
            builder.addFormDataPart(file.getKey(), file.getValue().getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file.getValue()));
        }
        if (extraParams != null) {
            for (Map.Entry<String, String> param : extraParams.entrySet()) {
                // String.valueOf turns a null value into the text "null" instead of failing.
                builder.addFormDataPart(param.getKey(), String.valueOf(param.getValue()));
            }
        }
        return builder.build();
    }

    private <T> Disposable send(HttpMethodType methodType, Class<T> tClass, Observer<T> observer, String url,
                                Map<String, String> headers, RequestBody body) {
        // A null map is replaced because Retrofit rejects a null @HeaderMap argument.
        Map<String, String> headerMap = headers == null ? new HashMap<String, String>() : headers;
        // Any method type other than PUT is sent as POST.
        Observable<ResponseBody> call = methodType == HttpMethodType.PUT
                ? iFileService.put(url, headerMap, body) : iFileService.post(url, headerMap, body);
        return NetworkController.getInstance(context).noGwApiCallGenic(tClass, observer, call);
    }

    /** One file with the caller's headers. */
    public <T> Disposable uploadSingleFile(HttpMethodType methodType, Class<T> tClass, Observer<T> observer, String url,
                                           Map<String, String> header, Map<String, String> extraParams, String fileKey, File file) {
        Map<String, File> files = new HashMap<>();
        files.put(fileKey, file);
        return send(methodType, tClass, observer, url, header, body(extraParams, files));
    }

    /** One file with the app's common headers (APP-VERSION, CLIENT-INFO). */
    public <T> Disposable pTUploadSingleFile(HttpMethodType methodType, Class<T> tClass, Observer<T> observer, String url,
                                             Map<String, String> extraParams, String fileKey, File file) {
        // Delegates to uploadSingleFile with the common headers in place of caller headers, so the
        // two cannot be combined through this method.
        return uploadSingleFile(methodType, tClass, observer, url, ActionUtil.getCommonHeaderMap_APPVersion_ClientInfo(),
                extraParams, fileKey, file);
    }

    /** Several files, posted with the app's common headers. */
    public <T> Disposable postPTUploadMultiFile(Class<T> tClass, Observer<T> observer, String url,
                                                Map<String, String> extraParams, Map<String, File> fileMap) {
        // Always POST, since no PUT variant exists for several files.
        return send(HttpMethodType.POST, tClass, observer, url, ActionUtil.getCommonHeaderMap_APPVersion_ClientInfo(),
                body(extraParams, fileMap));
    }
}
