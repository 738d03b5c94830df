/*
 * Builds a multipart/form-data POST by hand over HttpURLConnection and returns the reply body as
 * text. Every public method leads to post, which writes the text fields first, then each file read
 * from disk, then an optional bitmap compressed to JPEG, then the closing boundary. Any failure,
 * including an HTTP status of 400 or more, becomes a null reply, and codeOf turns that null, or a
 * reply without a readable "code", into -1. UploadFileByVolley runs post on a new thread and
 * reports on the main thread, while the other methods block the calling thread until the reply is
 * read.
 */
package com.ixrelor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

/**
 * Uploads files and pictures as multipart forms: the form fields, then each file under its name.
 */
public class UploadUtil {
    /**
     * The same marker separates every part and ends the body, so it must not occur inside any
     * field value or file content, or the server would split the body there.
     */
    private static final String BOUNDARY = "----UploadUtilBoundary7d4a6d158c9";
    /** The Volley queue of an upload, if one is running on a queue; the caller stops and drops it when done. */
    public static com.android.volley.RequestQueue mVolleyQueue;

    /** Posts the fields and files; gives the reply's "code", or -1 when the upload fails. */
    public static int uploadFiles(String url, Map<String, String> params, Map<String, File> files) {
        // Only files are sent here: the null name and bitmap make post skip the picture part.
        return codeOf(post(url, params, files, null, null));
    }

    /** Posts the fields and the picture (as a JPEG) under the given name. */
    public static int uploadFiles(String url, Map<String, String> params, String name, Bitmap bitmap) {
        // The picture goes out as part name with file name name + ".jpg", so "avatar" is sent as
        // "avatar.jpg".
        return codeOf(post(url, params, null, name, bitmap));
    }

    /** Posts the description (field "detail") and the file; gives the reply, or null on failure. */
    public static String upload(String url, String detail, File file) {
        // Sends one field and one file part, both under fixed names; a null detail is written as
        // an empty field.
        return post(url, Collections.singletonMap("detail", detail), Collections.singletonMap("file", file), null, null);
    }

    /**
     * Like the file variant, but the picture is compressed to JPEG and sent as part "file" with
     * file name "file.jpg".
     */
    public static String upload(String url, String detail, Bitmap bitmap) {
        return post(url, Collections.singletonMap("detail", detail), null, "file", bitmap);
    }

    /** Uploads on a thread and tells the listeners the reply on the main thread. */
    public static void UploadFileByVolley(final Map<String, File> files, final Map<String, String> params,
                                          final Response.Listener<String> listener,
                                          final Response.ErrorListener errorListener, Context context,
                                          final String url) {
        // The handler is tied to the main looper, so the listeners run on the UI thread whichever
        // thread calls this method.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The blocking upload runs on the new thread, so this method returns at once.
                final String reply = post(url, params, files, null, null);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only a null reply (an exception or an HTTP status of 400 or more)
                        // reaches the error listener; a successful status with an error in its
                        // body still goes to listener.
                        if (reply != null) {
                            listener.onResponse(reply);
                        } else {
                            errorListener.onErrorResponse(new VolleyError("upload failed"));
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * For example {"code":200} gives 200, {"msg":"ok"} gives -1 through the optInt default, and
     * non-JSON text throws and also gives -1.
     */
    private static int codeOf(String reply) {
        if (reply == null) {
            return -1;
        }
        try {
            return new JSONObject(reply).optInt("code", -1);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Files and bitmap may both be given; their parts follow the fields in that order.
     */
    private static String post(String url, Map<String, String> params, Map<String, File> files, String bitmapName, Bitmap bitmap) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // The connection may take 15 s to open, and each read may wait 30 s.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            // The boundary named in this header must match the one written between the parts
            // below.
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    // Each field part is a boundary line, a disposition header, a blank line, then
                    // the value and CRLF; a null value is sent as empty text.
                    out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
                            + (e.getValue() == null ? "" : e.getValue()) + "\r\n").getBytes("UTF-8"));
                }
            }
            if (files != null) {
                for (Map.Entry<String, File> e : files.entrySet()) {
                    // The file's own name on disk becomes the part's filename.
                    part(out, e.getKey(), e.getValue().getName());
                    InputStream in = new FileInputStream(e.getValue());
                    byte[] buf = new byte[8192];
                    int n;
                    // Copies the file in 8 KB chunks instead of reading it into memory whole.
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                    in.close();
                    // The CRLF closes the part's content before the next boundary line.
                    out.write("\r\n".getBytes("UTF-8"));
                }
            }
            if (bitmap != null) {
                part(out, bitmapName, bitmapName + ".jpg");
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // Unlike the files, the whole JPEG (quality 90) is built in memory before it is
                // written.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
                out.write(bytes.toByteArray());
                out.write("\r\n".getBytes("UTF-8"));
            }
            // The boundary with a trailing "--" marks the end of the body.
            out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            out.close();
            // Reading the status completes the request; with 400 or more the error body is not
            // read.
            if (conn.getResponseCode() >= 400) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                reply.write(buf, 0, n);
            }
            in.close();
            // The reply is decoded as UTF-8 whatever charset the server declares.
            return reply.toString("UTF-8");
        } catch (Exception e) {
            // A bad URL, a network error or an unreadable file all end here as null.
            return null;
        } finally {
            // Disconnecting in finally releases the connection on success, on an error status and
            // on an exception.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Writes only the header lines of a file part; the caller writes the content and its closing
     * CRLF. The content type is always application/octet-stream.
     */
    private static void part(DataOutputStream out, String name, String fileName) throws Exception {
        out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"; filename=\"" + fileName
                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
    }
}
