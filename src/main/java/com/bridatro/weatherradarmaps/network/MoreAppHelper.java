/*
 * Asks MoreAppsRequester for a remote JSON document, reads its "moreapp" string, saves it with
 * StoreHelper and passes it to the listener. onResult is the callback for the request that
 * fetchMoreApps starts. The listener gets the URL on success, or an empty string when the request
 * fails or the JSON cannot be read.
 */
package com.bridatro.weatherradarmaps.network;

import android.content.Context;

import com.common.Logger;
import com.bridatro.weatherradarmaps.utils.helpers.StoreHelper;

import org.json.JSONObject;

public class MoreAppHelper implements ResultCallback {
    private Context context;
    private final MoreAppListener listener;

    public MoreAppHelper(Context context, MoreAppListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public interface MoreAppListener {
        void onMoreAppLoaded(String url);
    }

    public void fetchMoreApps() {
        if (context == null) return;
        // cancelOld is false, so an earlier request with the same tag is not cancelled and keeps
        // running next to this one.
        new MoreAppsRequester().enqueue(context, "https://play.google.com/store/apps/details?id=com.bridatro.maps.fast.weather.forecast.widget.today",
                "com.theweather.channel.radar.stormMORE_APPS_API", false, this);
    }

    @Override
    public void onResult(boolean isOk, Object data) {
        // If the context is null, the result is dropped and the listener is not called.
        if (context == null) return;
        if (isOk) {
            Logger.log("\nMoreAppHelper:\n" + data);
            try {
                JSONObject jsonObject = new JSONObject(String.valueOf(data));
                String url = jsonObject.getString("moreapp");
                Logger.log(url);
                StoreHelper.saveMoreAppsInfo(context, url);
                if (listener != null) {
                    listener.onMoreAppLoaded(url);
                }
                return;
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        if (listener != null)
            listener.onMoreAppLoaded("");
        Logger.log(data);
    }
}
