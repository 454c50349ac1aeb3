/*
 * Reads the day to show from the fragment's arguments, fills the header, then fetches weather for
 * that address and day and passes the stored result to the view. loadArguments fills address and
 * dayTime, which loadHourlyData and both fetch callbacks read. On success and on error alike, the
 * presenter reads the day's entity from the repository and posts it to the view.
 */
package com.bridatro.weatherradarmaps.ui.home.hourly;

import android.os.Bundle;
import android.os.Handler;

import com.common.Logger;
import com.common.NetworkUtils2;
import com.jndwork.weathersdk.WeatherSdk;
import com.jndwork.weathersdk.api.listeners.WeatherFetchListener;
import com.jndwork.weathersdk.api.tasks.WeatherFetchTask;
import com.jndwork.weathersdk.models.Address;
import com.jndwork.weathersdk.models.weather.DataDay;
import com.jndwork.weathersdk.models.weather.WeatherEntity;
import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.utils.DateFormatter;
import com.bridatro.weatherradarmaps.utils.WeatherUtils;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.fragment.BasePresenter;

public class HourlyByTimePresenter extends BasePresenter<HourlyContract.HourlyView> implements HourlyContract.HourlyPresenter {
    private Address address;
    /**
     * Time of the chosen day, multiplied by 1000 before formatting; it stays 0 when no day is
     * supplied, and 0 stops the fetch.
     */
    private long dayTime;

    @Override
    public void loadArguments(Bundle arguments) {
        if (arguments == null || getView() == null || context == null) {
            return;
        }
        if (arguments.containsKey("ADDRESS_ID")) {
            long addressId = arguments.getLong("ADDRESS_ID");
            address = WeatherSdk.getInstance().getRepository().getAddressById(addressId);
        }
        if (arguments.containsKey("DATA_DAY")) {
            DataDay dataDay = arguments.getParcelable("DATA_DAY");
            if (dataDay != null) {
                dayTime = dataDay.getTime();
            }
        }
        // The header needs the stored weather's timezone, so it is written only when the address
        // has weather with current conditions.
        if (address != null && address.getWeatherEntity() != null && address.getWeatherEntity().getCurrently() != null) {
            // The time is multiplied by 1000 for formatting, so dayTime 86400 becomes 86400000,
            // and it is shown with the offset of the address's timezone.
            String text = context.getString(R.string.title_hourly_weather) + " " + DateFormatter.formatDateWithSystemFormat(context,
                    dayTime * 1000, WeatherUtils.getTimezoneOffset(address.getWeatherEntity().getTimezone()));
            getView().showAddress(address.getAddressName(), text);
        }
        loadHourlyData();
    }

    private void loadHourlyData() {
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            NetworkUtils2.showMessage(context, context.getString(R.string.network_not_found));
            getView().hideProgress();
            return;
        }
        // Without a day or an address there is nothing to fetch, and no progress indicator is
        // shown.
        if (dayTime == 0 || address == null || getView() == null) {
            return;
        }
        if (NetworkUtils2.isNetworkAvailable(context)) {
            getView().showProgress();
        }
        new WeatherFetchTask(context, new WeatherFetchListener() {
            @Override
            public void onSuccess(String result, long addressId) {
                if (getView() == null) {
                    return;
                }
                getView().hideProgress();
                // Read from the repository rather than parsed from result, and looked up by
                // address id and dayTime.
                WeatherEntity weatherEntityForDay =
                        WeatherSdk.getInstance().getRepository().getWeatherEntity(address.getId(), dayTime);
                presentEntity(weatherEntityForDay);
            }

            @Override
            public void onError(String message, long addressId) {
                if (getView() != null) {
                    getView().hideProgress();
                    // The error path presents the same repository lookup, so any entity the
                    // repository holds for that day still appears when the fetch fails.
                    WeatherEntity weatherEntityForDay =
                            WeatherSdk.getInstance().getRepository().getWeatherEntity(address.getId(), dayTime);
                    presentEntity(weatherEntityForDay);
                }
                Logger.logMessage(message);
            }
        }).execute(address.getLatitude(), address.getLongitude(), address.getId(), dayTime);
    }

    private void presentEntity(WeatherEntity entity) {
        // The Handler is created on the calling thread, and its looper runs the display later,
        // after the callback has returned; the view is checked again at that point.
        new Handler().post(() -> {
            // Only entities flagged as hourly-by-time are shown; any other entity is ignored.
            if (getView() != null && entity != null && entity.getIsHourlyByTime()) {
                // The hours read in the place's zone, with the moon phase of their day.
                double moonPhase = entity.getDaily() != null && !WeatherUtils.isEmpty(entity.getDaily().getData())
                        ? entity.getDaily().getData().get(0).getMoonPhase() : 0;
                getView().showDay(entity.getTimezone(), moonPhase);
                getView().showHourly(entity.getHourly());
            }
        });
    }
}
