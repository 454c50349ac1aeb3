/*
 * Callback for an asynchronous request: isOk reports success, and data holds the response body or
 * a description of the error.
 */
package com.bridatro.weatherradarmaps.network;

public interface ResultCallback {
    void onResult(boolean isOk, Object data);
}
