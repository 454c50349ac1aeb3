/*
 * Turns an Address into what the hourly screen shows. Each setAddress call sends the location's
 * timezone, then the first daily entry's moon phase if there is one, then the hourly entries with
 * mode 0. If the address, its weather entity or its hourly block is missing, the view gets an
 * empty list instead, and nothing is sent while no view is attached.
 */
package com.bridatro.weatherradarmaps.ui.home.tabhourly;

import android.content.Context;

import com.jndwork.weathersdk.models.Address;
import com.jndwork.weathersdk.models.weather.DataDay;
import com.jndwork.weathersdk.models.weather.DataHour;
import com.jndwork.weathersdk.models.weather.Hourly;
import com.jndwork.weathersdk.models.weather.WeatherEntity;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.fragment.BasePresenter;
import com.bridatro.weatherradarmaps.utils.WeatherUtils;

import java.util.ArrayList;
import java.util.List;

public class HourlyPresenter extends BasePresenter<HourlyContract.HourlyView> implements HourlyContract.Presenter {

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public void setAddress(Address address) {
        if (getView() == null) {
            return;
        }

        // Timezone and moon phase are sent before the list, so the adapter already holds them when
        // its items are replaced.
        if (address != null) {
            if (address.getWeatherEntity() != null) {
                if (address.getWeatherEntity().getHourly() != null) {
                    WeatherEntity weatherEntity = address.getWeatherEntity();
                    String timezone = weatherEntity.getTimezone();
                    getView().showTimezone(timezone);
                    // Daily data is optional; without it no moon phase is sent and the view keeps
                    // whatever it had.
                    if (weatherEntity.getDaily() != null && !WeatherUtils.isEmpty(weatherEntity.getDaily().getData())) {
                        DataDay day = weatherEntity.getDaily().getData().get(0);
                        if (day != null) {
                            getView().showMoonPhase(day.getMoonPhase());
                        }
                    }
                    Hourly hourly = address.getWeatherEntity().getHourly();
                    if (hourly != null) {
                        List<DataHour> hours = hourly.getData();
                        // The return stops the empty-list fallback below from replacing the
                        // entries just sent.
                        getView().showHourly(hours, 0);
                        return;
                    }

                }
            }
        }
        // A fresh empty list clears whatever an earlier address had shown.
        getView().showHourly(new ArrayList<>(), 0);
    }
}
