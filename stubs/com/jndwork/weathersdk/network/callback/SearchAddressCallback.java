// Stand-in for the maker's com.jndwork.weathersdk.network.callback.SearchAddressCallback.
package com.jndwork.weathersdk.network.callback;

import com.jndwork.weathersdk.models.search.ResultSearch;

/** Result of a place search, on the main thread; the query comes back as the first argument. */
public interface SearchAddressCallback {

    void onSuccess(String address, ResultSearch resultSearch);

    void onFailure(String address, String msg);
}
