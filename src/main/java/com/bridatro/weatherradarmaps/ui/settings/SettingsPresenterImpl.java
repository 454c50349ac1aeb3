/*
 * Holds the settings the user picks during first setup and writes them to AppPreferences on save.
 * initialize seeds defaults from the system date and time formats and the stored wind-speed unit.
 * The current address's country can then switch the temperature to Fahrenheit and the wind unit to
 * mph, triggered by a location lookup on resume or by an address-list event from the EventBus.
 * Toggle changes and the wind-speed dialog update the in-memory Settings and windSpeedUnit, which
 * saveSettings persists before scheduling or cancelling notifications. init registers for events
 * and destroy unregisters, so the two must stay paired.
 */
package com.bridatro.weatherradarmaps.ui.settings;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.common.Logger;
import com.common.NetworkUtils2;
import com.jndwork.weathersdk.WeatherSdkManager;
import com.jndwork.weathersdk.events.AddressEvent;
import com.jndwork.weathersdk.events.AddressEventType;
import com.jndwork.weathersdk.location.callback.LocationAddressCallback;
import com.jndwork.weathersdk.location.task.LocationAddressTask;
import com.jndwork.weathersdk.models.Address;
import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.data.AppPreferences;
import com.bridatro.weatherradarmaps.models.Settings;
import com.bridatro.weatherradarmaps.models.WindSpeed;
import com.bridatro.weatherradarmaps.network.HttpFetcher;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.activity.BasePresenter;
import com.bridatro.weatherradarmaps.utils.CountryCodes;
import com.bridatro.weatherradarmaps.utils.DialogHelper;
import com.bridatro.weatherradarmaps.utils.NotificationHelper;
import com.bridatro.weatherradarmaps.utils.NotificationStatus;
import com.bridatro.weatherradarmaps.utils.WeatherUtils;
import com.bridatro.weatherradarmaps.utils.helpers.DateFormatPatterns;

import java.text.SimpleDateFormat;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SettingsPresenterImpl
        extends BasePresenter<SettingsContract.SettingsView>
        implements SettingsContract.SettingsPresenter
{
    /**
     * Holds the in-memory choices from the toggles; nothing reaches preferences until saveSettings
     * runs.
     */
    private Settings settings;

    /**
     * Set once an address-list event has applied country units. After that, location results in
     * onResume no longer reapply them.
     */
    private boolean addressChanged;

    /**
     * Holds a WindSpeed constant name, since it is passed to WindSpeed.valueOf and stored as is.
     */
    private String windSpeedUnit;

    public SettingsPresenterImpl()
    {
        settings = new Settings();
    }

    @Override
    public void init(Context context)
    {
        super.init(context);
        // Registration here is paired with the unregister call in destroy().
        EventBus.getDefault().register(this);
    }

    @Override
    public void initialize(Context context)
    {
        // A null context leaves the presenter untouched; otherwise the context passed here
        // replaces the one already held.
        if (context == null)
        {
            return;
        }
        this.context = context;
        // The date format only writes to preferences, while the time format can also check the
        // 12-hour toggle, which needs the view attached to show it.
        applyDateFormat();
        applyTimeFormat();
        windSpeedUnit = AppPreferences.getInstance().getWindSpeedUnit();
        if (getView() != null)
        {
            // The stored unit name is mapped back to the enum to build the label. Notification
            // availability enables or disables both notification toggles together.
            getView().showWindSpeed(WeatherUtils.formatUnit(this.context, WindSpeed.valueOf(windSpeedUnit)));
            getView().setNotificationEnabled(NotificationStatus.isNotificationEnabled(this.context));
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The lookup runs only when a network is available. On success it applies country units
        // unless an address-list event already did, and on failure the current units stay as they
        // are.
        if (NetworkUtils2.isNetworkAvailable(context))
        {
            LocationAddressTask locationAddressTask =
                    new LocationAddressTask(context, new LocationAddressCallback()
                    {
                        @Override
                        public void onSuccess(String result, long id)
                        {
                            if (!addressChanged)
                            {
                                applyCountryUnits();
                            }
                        }

                        @Override
                        public void onFailure(String message)
                        {
                        }
                    });
            locationAddressTask.start();
        }
    }

    @Override
    public void destroy()
    {
        // Matches the register call in init. Without it the bus keeps a reference to this
        // presenter and goes on delivering events to it.
        EventBus.getDefault().unregister(this);
        super.destroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AddressEvent event)
    {
        // Runs on the main thread, so view calls are allowed. A null event, or an event of any
        // other type, changes nothing.
        if (event == null || event.type != AddressEventType.ADDRESS_LIST_CHANGED)
        {
            return;
        }
        addressChanged = true;
        applyCountryUnits();
    }

    /**
     * Country rules only switch units on. A match in fahrenheitCountryCodes selects Fahrenheit, and a
     * match in mphCountryCodes selects mph. A country in neither list, or no current address,
     * changes nothing.
     */
    private void applyCountryUnits()
    {
        Address address = WeatherSdkManager.getInstance().getAddressManager().getCurrentAddress();
        if (address == null)
        {
            return;
        }
        // Example: if the current country code equals an entry in fahrenheitCountryCodes,
        // isTemperatureF becomes true and the toggle is checked, and its listener then sets the
        // same flag again. Codes are compared with case-sensitive equals.
        for (int i = 0; i < CountryCodes.fahrenheitCountryCodes.length; i++)
        {
            if (CountryCodes.fahrenheitCountryCodes[i].equals(address.getCountry_code()))
            {
                // Country uses Fahrenheit
                settings.isTemperatureF = true;
                if (getView() != null)
                {
                    getView().setTemperatureChecked(true);
                }
                break;
            }
        }

        for (int i = 0; i < CountryCodes.mphCountryCodes.length; i++)
        {
            if (CountryCodes.mphCountryCodes[i].equals(address.getCountry_code()))
            {
                // The unit is kept as the enum name, and its label is rebuilt from that same name.
                windSpeedUnit = WindSpeed.Mph.toString();
                if (getView() != null)
                {
                    getView().showWindSpeed(WeatherUtils.formatUnit(context, WindSpeed.valueOf(windSpeedUnit)));
                }
                break;
            }
        }
    }

    @Override
    public void fetchCountryCodeByIp()
    {
        // The fetch runs on an io thread and the result is delivered on the main thread, where it
        // is only logged. A non-empty response is saved to AppPreferences as received, but the
        // emitted value is lower-cased. If any step throws, an empty string is emitted instead.
        Observable.create(emitter -> {
            try
            {
                String countryCode = new HttpFetcher().fetchUrl("http://gsp1.apple.com/pep/gcc");
                if (countryCode != null && !countryCode.isEmpty())
                {
                    AppPreferences.getInstance().setCountryCodeByIp(countryCode);
                    Logger.log("CountryCodeByIP: " + countryCode);
                }

                emitter.onNext(countryCode.toLowerCase());
            } catch (Exception e)
            {
                emitter.onNext("");
            }
            emitter.onComplete();
        })
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(countryCode -> {
                  Logger.log(countryCode);
              });
    }

    @Override
    public void onToggleChanged(CompoundButton compoundButton, boolean isChecked)
    {
        // Null buttons and unknown IDs are ignored. Each case stores the raw checked state, so,
        // for example, a checked time-format toggle means 12-hour.
        if (compoundButton != null)
        {
            switch (compoundButton.getId())
            {
                case R.id.tgTemperature_setting:
                    settings.isTemperatureF = isChecked;
                    break;
                case R.id.tgNotifi_settings:
                    settings.isDailyNotification = isChecked;
                    break;
                case R.id.tg_notifi_on_going_settings:
                    settings.isOngoingNotification = isChecked;
                    break;
                case R.id.tgLock_settings:
                    settings.isLockScreen = isChecked;
                    break;
                case R.id.tg_format_time_setting:
                    settings.isTimeFormat12 = isChecked;
                    break;
            }
        }
    }

    @Override
    public void chooseWindSpeed()
    {
        // The dialog receives the current unit, and its item indices 0 to 4 map to Mph, Kmh, Ms,
        // Knot and Fts. Any other index leaves speedUnit null, so neither windSpeedUnit nor the
        // label changes.
        DialogHelper.showWindSpeedDialog(context,
                        windSpeedUnit,
                        (dialog, itemView, which, text) -> {
                            String speedUnit = null;
                            if (which == 0)
                            {
                                windSpeedUnit = WindSpeed.Mph.toString();
                                speedUnit = WeatherUtils.formatUnit(context, WindSpeed.Mph);
                            }
                            else if (which == 1)
                            {
                                windSpeedUnit = WindSpeed.Kmh.toString();
                                speedUnit = WeatherUtils.formatUnit(context, WindSpeed.Kmh);
                            }
                            else if (which == 2)
                            {
                                windSpeedUnit = WindSpeed.Ms.toString();
                                speedUnit = WeatherUtils.formatUnit(context, WindSpeed.Ms);
                            }
                            else if (which == 3)
                            {
                                windSpeedUnit = WindSpeed.Knot.toString();
                                speedUnit = WeatherUtils.formatUnit(context, WindSpeed.Knot);
                            }
                            else if (which == 4)
                            {
                                windSpeedUnit = WindSpeed.Fts.toString();
                                speedUnit = WeatherUtils.formatUnit(context, WindSpeed.Fts);
                            }
                            if (getView() != null && !TextUtils.isEmpty(speedUnit))
                            {
                                getView().showWindSpeed(speedUnit);
                            }
                            return true;
                        });
    }

    @Override
    public void saveSettings()
    {
        // setMember(true) makes redirectOrInitialize skip this screen on later launches.
        AppPreferences.getInstance().setFirstSetting(true);
        AppPreferences.getInstance().setMember(true);
        AppPreferences.getInstance().setFormatTime12h(settings.isTimeFormat12);
        AppPreferences.getInstance().setLockScreenEnabled(settings.isLockScreen);
        AppPreferences.getInstance().setOnGoingNotification(settings.isOngoingNotification);
        AppPreferences.getInstance().setFahrenheitTemperature(settings.isTemperatureF);
        // Always stored as true, whatever the user picked.
        AppPreferences.getInstance().setSettingCurrentLocation(true);
        AppPreferences.getInstance().setWindSpeedUnit(windSpeedUnit);
        AppPreferences.getInstance().setDailyNotification(settings.isDailyNotification);

        // Preferences are written whatever the system notification state is. Scheduling follows
        // only when notifications are enabled; otherwise a long toast with txt_enable_notification
        // is shown, and no job is scheduled or cancelled.
        if (NotificationStatus.isNotificationEnabled(context))
        {
            if (settings.isDailyNotification)
            {
                NotificationHelper.scheduleDailyNotificationJobs();
            }
            else
            {
                NotificationHelper.cancelDailyNotificationJobs();
            }
            if (settings.isOngoingNotification)
            {
                NotificationHelper.startOnGoingNotification(context);
            }
            else
            {
                NotificationHelper.cancelOnGoingNotification(context);
            }
        }
        else
        {
            Toast.makeText(context, R.string.txt_enable_notification, Toast.LENGTH_LONG).show();
        }
    }

    private void applyTimeFormat()
    {
        try
        {
            // The system time format is applied to the current time, and a space in the result
            // counts as 12-hour. For example, "3:45 PM" sets the flag while "15:45" does not; a
            // 24-hour result leaves the flag as it was instead of clearing it.
            String defaultTimeFormat = DateFormat.getTimeFormat(context)
                                                 .format(System.currentTimeMillis()).trim();
            if (defaultTimeFormat.contains(" "))
            {
                settings.isTimeFormat12 = true;
                if (getView() != null)
                {
                    getView().setTimeFormatChecked(true);
                }
            }
            Logger.log("defaultTimeFormat: " + defaultTimeFormat);
        } catch (Exception e)
        {
            // Failures are only logged, so initialize goes on with the remaining defaults.
            Logger.log(e);
        }
    }

    private void applyDateFormat()
    {
        try
        {
            // Uses the DATE_FORMAT system setting as a pattern when it is set, otherwise the
            // locale's medium date format.
            String systemDateFormat = android.provider.Settings.System.getString(context.getContentResolver(),
                                                             android.provider.Settings.System.DATE_FORMAT);
            java.text.DateFormat dateFormat;
            if (TextUtils.isEmpty(systemDateFormat))
            {
                dateFormat = DateFormat.getMediumDateFormat(context);
            }
            else
            {
                dateFormat = new SimpleDateFormat(systemDateFormat);
            }
            String currentTime = dateFormat.format(System.currentTimeMillis()).trim();
            Logger.log("currentTime: " + currentTime);

            // Today's date is formatted with each known pattern, and the first one whose text
            // equals the system's output is stored. If none matches, the stored date format is
            // left unchanged, and patterns giving identical text today resolve to the earliest one
            // in the array.
            for (int i = 0; i < DateFormatPatterns.patterns.length; i++)
            {
                String formatted = NetworkUtils2.formatDate(System.currentTimeMillis(),
                                                                  DateFormatPatterns.patterns[i])
                                                    .trim();
                if (formatted.equals(currentTime))
                {
                    AppPreferences.getInstance().setDateFormat(DateFormatPatterns.patterns[i]);
                    Logger.log("Date pattern: " + DateFormatPatterns.patterns[i]);
                    break;
                }
            }
        } catch (Exception e)
        {
            // Failures are only logged, so the time format and wind unit are still applied
            // afterwards.
            Logger.log(e);
        }
    }
}
