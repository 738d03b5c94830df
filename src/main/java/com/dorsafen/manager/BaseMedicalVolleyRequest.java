/*
 * Sends the JSON object's text as the request body, or no body when the object is null, and on
 * Volley's network thread turns the answer bytes into a T with the shared Gson. Any decoding or
 * parsing failure becomes a ParseError, which Volley hands to the error listener instead of the
 * success listener.
 */
package com.dorsafen.manager;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * A Volley request that posts a JSON body and reads the answer into an object of the given class with
 * MedicalBaseRequest's Gson.
 */
public class BaseMedicalVolleyRequest<T> extends JsonRequest<T> {
    private final Class<T> clazz;

    public BaseMedicalVolleyRequest(Class<T> clazz, int method, String url, JSONObject jsonRequest,
                                    Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest == null ? null : jsonRequest.toString(), listener, errorListener);
        this.clazz = clazz;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, with PROTOCOL_CHARSET as the
            // fallback when none is given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            return Response.success(MedicalBaseRequest.gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | RuntimeException e) {
            return Response.error(new ParseError(e));
        }
    }
}
