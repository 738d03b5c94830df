/*
 * Performs one HTTP GET on a background thread and hands the response body to a listener on the
 * main thread. The body is decoded as UTF-8.
 */
package cn.daltevik.wentang.wxapi;

import android.os.AsyncTask;

import com.welletix.jkysbase.JkysLog;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class GetTask extends AsyncTask<String, Integer, String> {

    /**
     * Read only in onPostExecute, so it has to be set before the task finishes or the result is
     * dropped.
     */
    private OnWXResponseListener listener;

    public interface OnWXResponseListener {
        public void OnResponse(String result);
    }

    public void setOnResponseListener(OnWXResponseListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        // The caller must pass the URL as the first argument to execute. Any further arguments are
        // ignored.
        String uriAPI = params[0];
        HttpGet httpRequest = new HttpGet(uriAPI);
        HttpClient httpclient = new DefaultHttpClient();
        String strResult = null;
        try {
            //发出请求并等待回应
            HttpResponse httpResponse = httpclient.execute(httpRequest);
            // On any failure, including a network error or a bad URL, the stack trace is printed
            // and null is returned.
            strResult = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
        } catch (Exception e) {

            e.printStackTrace();
        }


        return strResult;
    }

    @Override
    protected void onPostExecute(String result) {

        super.onPostExecute(result);

        JkysLog.d("***** result : ",
                "*********onPostExecute(String result) ******* result : " + result + " listener : " + listener);

        if (listener != null) {
            listener.OnResponse(result);
        }
    }

}
