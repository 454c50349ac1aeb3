/*
 * Turns an Address into calls on the daily view, in a set order: timezone, then the first day's
 * moon phase, then the day list. Nothing is sent while no view is attached. A missing address,
 * weather entity or daily block gives an empty list.
 */
package com.bridatro.weatherradarmaps.ui.home.tabdaily;

import com.jndwork.weathersdk.models.Address;
import com.jndwork.weathersdk.models.weather.Daily;
import com.jndwork.weathersdk.models.weather.DataDay;
import com.jndwork.weathersdk.models.weather.WeatherEntity;
import com.bridatro.weatherradarmaps.utils.WeatherUtils;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.fragment.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class DailyPresenter extends BasePresenter<DailyContract.DailyView> implements DailyContract.Presenter {

    @Override
    public void presentAddress(Address address) {
        if(getView() == null)
            return;
        // Without a daily block the list is cleared.
        if(address == null || address.getWeatherEntity() == null || address.getWeatherEntity().getDaily() == null) {
            getView().showDaily(new ArrayList<>());
            return;
        }
        WeatherEntity weatherEntity = address.getWeatherEntity();
        String timezone = weatherEntity.getTimezone();

        // Sent before showDaily, so the adapter already holds the timezone when the new list
        // arrives.
        getView().showTimezone(timezone);
        // Checking the data list for emptiness keeps get(0) from throwing. With an empty list no
        // moon phase is sent, and the adapter keeps its earlier value.
        if (weatherEntity.getDaily()!=null && !WeatherUtils.isEmpty(weatherEntity.getDaily().getData())){
            // Only the first day's moon phase is sent; each row shows its own day's phase.
            DataDay data = weatherEntity.getDaily().getData().get(0);
            if (data!= null){
                getView().showMoonPhase(data.getMoonPhase());
            }
        }
        Daily daily = weatherEntity.getDaily();
        if (daily != null){
            List<DataDay> dailies = daily.getData();
            getView().showDaily(dailies);
        }else {
            getView().showDaily(new ArrayList<>());
        }
    }
}
