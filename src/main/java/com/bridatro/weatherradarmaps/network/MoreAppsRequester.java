/*
 * Builds a Volley GET StringRequest that is not cached and adds it to the application's shared
 * queue under a tag. Volley's success and error callbacks both become one ResultCallback call with
 * a success flag.
 */
package com.bridatro.weatherradarmaps.network;

import android.content.Context;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.common.Logger;
import com.bridatro.weatherradarmaps.BaseApplication;

public class MoreAppsRequester {
    public void enqueue(Context context, String url, String tag, boolean cancelOld, ResultCallback callback) {
        StringRequest request = new StringRequest(Request.Method.GET, url, response -> {
            // A null or empty body counts as a failure with the text "Server error", so the
            // callback is never given success with an empty body.
            if (response != null && !response.isEmpty()) {
                if (callback != null)
                    callback.onResult(true, response);
            } else if (callback != null)
                callback.onResult(false, "Server error");
        }, error -> {
            if (callback != null)
                callback.onResult(false, String.valueOf(error));
        }) {
            // Decodes the body as UTF-8 and keeps the response's cache headers.
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    String json = new String(response.data,
                            "UTF-8");
                    return Response.success(json,
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (Exception e) {
                    return null;
                }
            }

        };

        // Turning caching off keeps Volley from storing the response, even though
        // parseNetworkResponse passes the cache headers on.
        request.setShouldCache(false);
        try {
            // Both steps go through BaseApplication.getInstance. If it is not set yet or either
            // step throws, the error is logged and the callback is never called. With cancelOld
            // true, every queued or running request with the same tag is cancelled first, so only
            // the newest request delivers a result.
            if (cancelOld)
                BaseApplication.getInstance().getRequestQueue().cancelAll(
                        tag);
            BaseApplication.getInstance().addToRequestQueue(
                    request, tag);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
}
