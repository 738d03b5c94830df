package com.gallador.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.i;
import com.google.gson.e;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * GSON can parse wild types such as String, int, float and it can parse Object
 * such as Car, Person, or List<?> such as List<Car>, List<String>
 *
 * @param <T> Request type
 */
public class GsonRequest<T> extends Request<T> {

    private e mGson = new e();
    private Class<T> mClass;
    private i.b<T> mListener;
    private Map<String, String> params;

    /**
     * Make a GET request and return a parsed object from JSON.
     *
     * @param url   URL of the request to make
     * @param clazz Relevant class object, for Gson's reflection
     */
    public GsonRequest(String url, Class<T> clazz, i.b<T> listener,
                       i.a_2 errorListener) {
        this(0, url, clazz, listener, errorListener);
    }

    /**
     * Make a request and return a parsed object from JSON.
     *
     * @param clazz Relevant class object, for Gson's reflection
     */
    public GsonRequest(int method, String url, Class<T> clazz,
                       i.b<T> listener, i.a_2 errorListener) {
        super(method, url, errorListener);
        mClass = clazz;
        mListener = listener;
    }

    public GsonRequest(int method, String url, Class<T> clazz,
                       Map<String, String> params, i.b<T> listener,
                       i.a_2 errorListener) {
        super(method, url, errorListener);
        mClass = clazz;
        mListener = listener;
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    protected i<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, com.android.volley.a.e.a(response.headers));
            return i.a(mGson.a(json, mClass),
                    com.android.volley.a.e.a(response));
        } catch (UnsupportedEncodingException e) {
            return i.a(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }
}
