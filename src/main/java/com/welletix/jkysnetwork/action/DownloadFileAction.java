/*
 * Synchronously downloads the URL found in the request's data map, through a CommonService built
 * for the given base URL, into the File passed as the request object, replacing any existing file.
 * The body is copied in 1 KB chunks. After success or a caught failure, the action returns code 0
 * and "success", with a length as its result.
 */
package com.welletix.jkysnetwork.action;

import android.content.Context;

import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysnetwork.CommonService;
import com.spinytech.macore.MaAction;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class DownloadFileAction implements MaAction{
    @Override
    public MaActionResult invoke(Context context, RouterRequest request) {
        String url = (String) request.getData().get("url");
        String baseUrl = (String)request.getData().get("baseUrl");
        File file = (File) request.getRequestObject();
        InputStream is = null;
        FileOutputStream fos = null;
        // Set from contentLength before writing. A failure after that point still leaves this
        // value in the result, and it stays 0 for a null or unsuccessful response.
        long fileSize = 0;
        try {
            JkysLog.e("IMTAG", "开始下载" + url);
            // execute() blocks the calling thread until the response arrives, which fits the false
            // returned by isAsync.
            Response<ResponseBody> response = new CommonService(context,baseUrl).downloadFileWithFixedUrl(url).execute();
            if( response != null && response.isSuccessful()) {
                // OkHttp reports -1 when the server sends no length, so the result can be -1 after
                // a full download.
                fileSize = response.body().contentLength();
                is = response.body().byteStream();
                if(file.exists()) file.delete();
                // createNewFile throws IOException when the parent directory is missing; that
                // lands in the catch below.
                file.createNewFile();
                fos = new FileOutputStream(file);
                byte[] buf = new byte[1024];
                int len = 0;
                // read returns -1 at end of stream, and only len bytes are written, so a short
                // last chunk of, say, 300 bytes is copied exactly.
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
                fos.flush();
            }else{
                fileSize = 0;
            }

        } catch (Exception e) {
            JkysLog.d("IMTAG","下载异常 0:"+e.toString()+" "+e.getMessage()+"url="+url);
        }
        finally {
            // The two streams are closed in separate try blocks, so a failure closing the input
            // still lets the output close.
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return new MaActionResult.Builder().code(0).msg("success").result(fileSize).build();
    }

    @Override
    public String getName() {
        return "downloadFile";
    }

    @Override
    public boolean isAsync(Context context, RouterRequest request) {
        return false;
    }
}
