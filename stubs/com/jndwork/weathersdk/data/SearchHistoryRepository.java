// Stand-in for the maker's com.jndwork.weathersdk.data.SearchHistoryRepository.
package com.jndwork.weathersdk.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.jndwork.weathersdk.SdkRuntime;
import com.jndwork.weathersdk.models.search.AddressComponent;
import com.jndwork.weathersdk.models.search.ResultSearch;
import com.jndwork.weathersdk.network.WorldPlaces;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import io.reactivex.Observable;

/**
 * Local history of place searches: the results of each query, kept in a private
 * SharedPreferences file of the application WeatherSdk was set up with. The work runs when the
 * returned Observable is subscribed to, on the scheduler the caller picks.
 */
public class SearchHistoryRepository {

    private static final String FILE_NAME = "com.jndwork.weathersdk.search_history";
    private static final String KEY_HISTORY = "history";
    private static final int MAX_QUERIES = 50;
    private static final Object LOCK = new Object();

    /**
     * Emits the stored places that match the query: those saved under a query that starts with
     * it, or whose address contains it (ignoring case and accents), each place once.
     */
    public static Observable<List<AddressComponent>> findAddresses(final String query) {
        return Observable.fromCallable(() -> {
            String q = WorldPlaces.normalize(query);
            List<AddressComponent> found = new ArrayList<>();
            List<String> seen = new ArrayList<>();
            if (q.isEmpty()) {
                return found;
            }
            JSONObject history = read();
            Iterator<String> keys = history.keys();
            while (keys.hasNext()) {
                String savedQuery = keys.next();
                JSONArray results = history.getJSONArray(savedQuery);
                for (int i = 0; i < results.length(); i++) {
                    JSONObject item = results.getJSONObject(i);
                    String address = item.getString("formatted_address");
                    String key = address + "|" + item.getDouble("lat") + "|" + item.getDouble("lng");
                    if ((savedQuery.startsWith(q) || WorldPlaces.normalize(address).contains(q)) && !seen.contains(key)) {
                        seen.add(key);
                        found.add(new AddressComponent(address, item.getDouble("lat"), item.getDouble("lng")));
                    }
                }
            }
            return found;
        });
    }

    /** Stores the results under the query (replacing earlier ones for it) and emits true. */
    public static Observable<Boolean> saveResult(final String query, final ResultSearch result) {
        return Observable.fromCallable(() -> {
            JSONArray results = new JSONArray();
            if (result != null && result.results != null) {
                for (AddressComponent component : result.results) {
                    results.put(new JSONObject()
                            .put("formatted_address", component.formatted_address)
                            .put("lat", component.geometry.location.lat)
                            .put("lng", component.geometry.location.lng));
                }
            }
            synchronized (LOCK) {
                JSONObject history = read();
                String key = WorldPlaces.normalize(query);
                history.remove(key);
                JSONObject kept = new JSONObject();
                // Oldest queries go first when there are too many.
                List<String> keys = new ArrayList<>();
                Iterator<String> it = history.keys();
                while (it.hasNext()) {
                    keys.add(it.next());
                }
                for (int i = Math.max(0, keys.size() - (MAX_QUERIES - 1)); i < keys.size(); i++) {
                    kept.put(keys.get(i), history.get(keys.get(i)));
                }
                kept.put(key, results);
                prefs().edit().putString(KEY_HISTORY, kept.toString()).apply();
            }
            return true;
        });
    }

    private static JSONObject read() throws JSONException {
        synchronized (LOCK) {
            return new JSONObject(prefs().getString(KEY_HISTORY, "{}"));
        }
    }

    private static SharedPreferences prefs() {
        Context context = SdkRuntime.context();
        if (context == null) {
            throw new IllegalStateException("WeatherSdk.init was not called");
        }
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
