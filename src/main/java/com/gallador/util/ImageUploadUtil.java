/*
 * Uploads one file with form fields as a multipart/form-data POST through OkHttp, answering the
 * reply's body text or null. The call is synchronous, so the caller's thread waits for the whole
 * exchange.
 */
package com.gallador.util;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a file with form fields as multipart/form-data; answers the body, or null on any failure.
 */
public class ImageUploadUtil {

    public static String upLoadImage(Map<String, String> params, File file, String fileKey, String url) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A null field value is sent as an empty string.
            body.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        body.addFormDataPart(fileKey, file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        try {
            Response response = new OkHttpClient().newCall(new Request.Builder().url(url).post(body.build()).build()).execute();
            try {
                return response.isSuccessful() && response.body() != null ? response.body().string() : null;
            } finally {
                // Closing releases the connection whether or not the body was read.
                response.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
