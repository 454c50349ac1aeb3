// Stand-in for the maker's com.jndwork.weathersdk.api.listeners.WeatherFetchListener.
package com.jndwork.weathersdk.api.listeners;

/**
 * Result of a {@link com.jndwork.weathersdk.api.tasks.WeatherFetchTask}, on the main thread, with
 * a message and the place's id. Callers name the outcome differently, so each name is here; a
 * caller overrides the ones it uses. On success onSuccess and onFetchSuccess are called; on failure
 * onError, onFailure and onFetchFailed.
 */
public interface WeatherFetchListener {

    default void onSuccess(String message, long addressId) {
    }

    default void onFetchSuccess(String message, long addressId) {
    }

    default void onError(String message, long addressId) {
    }

    default void onFailure(String message, long addressId) {
    }

    default void onFetchFailed(String message, long addressId) {
    }
}
