// Stand-in for the maker's com.jndwork.weathersdk.network.request.SearchAddressRequest (searches WorldPlaces, not a server).
package com.jndwork.weathersdk.network.request;

import android.content.Context;

import com.jndwork.weathersdk.SdkRuntime;
import com.jndwork.weathersdk.models.search.AddressComponent;
import com.jndwork.weathersdk.models.search.ResultSearch;
import com.jndwork.weathersdk.network.WorldPlaces;
import com.jndwork.weathersdk.network.callback.SearchAddressCallback;

import java.util.ArrayList;
import java.util.List;

/** Finds places by name; an empty query calls onFailure, no match answers an empty result. */
public class SearchAddressRequest {

    private final SearchAddressCallback callback;

    public SearchAddressRequest(Context context, SearchAddressCallback callback) {
        this.callback = callback;
    }

    public void search(final String query) {
        SdkRuntime.background(() -> {
            if (query == null || query.trim().isEmpty()) {
                SdkRuntime.onMain(() -> callback.onFailure(query, "Empty query"));
                return;
            }
            List<AddressComponent> results = new ArrayList<>();
            for (WorldPlaces.Place place : WorldPlaces.search(query)) {
                results.add(new AddressComponent(place.formattedAddress(), place.lat, place.lng));
            }
            SdkRuntime.onMain(() -> callback.onSuccess(query, new ResultSearch(results)));
        });
    }
}
