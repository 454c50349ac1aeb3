/*
 * Builds the two pages of a lock screen shown from a Service: page 0 is a clock and
 * current-weather banner with an unlock bar, settings and camera buttons, and page 1 is a detailed
 * forecast with hourly and daily lists and an ad banner. Both pages read the one WeatherEntity and
 * address given to the constructor. The constructor registers a minute-tick receiver that redraws
 * the clock TextViews captured when page 0 is built; it stays registered until
 * unregisterTimeReceiver is called. Unlocking and touches on the unlock bar or hourly lists go to
 * LockScreenCallback, button clicks go to OnLockItemClickListener, and a settings dialog writes
 * notification and lock screen preferences, then posts an EventBus event.
 */
package com.bridatro.weatherradarmaps.ui.lockscreen;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.common.Logger;
import com.common.NetworkUtils2;
import com.jndwork.weathersdk.models.weather.Currently;
import com.jndwork.weathersdk.models.weather.DataDay;
import com.jndwork.weathersdk.models.weather.DataHour;
import com.jndwork.weathersdk.models.weather.WeatherEntity;
import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.models.eventbus.EventSettings;
import com.bridatro.weatherradarmaps.models.eventbus.MessageEventSettings;
import com.bridatro.weatherradarmaps.data.AppPreferences;
import com.bridatro.weatherradarmaps.services.RegisterLockScreenService;
import com.bridatro.weatherradarmaps.ui.customviews.UnlockBar;
import com.bridatro.weatherradarmaps.utils.AppConstants;
import com.bridatro.weatherradarmaps.utils.DateFormatter;
import com.bridatro.weatherradarmaps.utils.NotificationHelper;
import com.bridatro.weatherradarmaps.utils.NotificationStatus;
import com.bridatro.weatherradarmaps.utils.WeatherUtils;
import com.bridatro.weatherradarmaps.utils.helpers.AdHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LockScreenPagerAdapter extends PagerAdapter {
    /**
     * The Service passed to the constructor; used to inflate layouts, register the tick receiver,
     * start dialogs and toasts, and stop the lock screen service.
     */
    private Context context;
    private LockScreenCallback callback;
    /**
     * Read only when a page is built, so setAddress affects pages instantiated afterwards, not
     * views already on screen.
     */
    private String address;
    private OnLockItemClickListener clickListener;
    /**
     * May be null; the banner then shows only clock and controls, and the detail page keeps its
     * layout defaults.
     */
    private WeatherEntity weather;
    /**
     * Clock views of the most recent page 0; null until setupBannerViews runs, and updateTime
     * returns early while either is null.
     */
    private TextView hourView, ampmView;
    /**
     * Offset from the weather's timezone, 0 when weather is null; used for sunrise, sunset and the
     * hourly adapters, but not by updateTime.
     */
    private int timeZoneOffset = 0;
    private ViewPager viewPager;

    // Refreshes the lock screen clock on every minute tick.
    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateTime();
        }
    };

    /**
     * Registers the tick receiver right away, so each adapter built needs a matching
     * unregisterTimeReceiver call.
     */
    public LockScreenPagerAdapter(Service context, WeatherEntity weather,
                                  String address, OnLockItemClickListener clickListener, LockScreenCallback callback
            , ViewPager viewPager) {
        this.context = context;
        this.weather = weather;
        this.clickListener = clickListener;
        this.callback = callback;
        this.address = address;
        this.viewPager = viewPager;
        context.registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));

        if (weather != null) {
            timeZoneOffset = WeatherUtils.getTimezoneOffset(weather.getTimezone());
        }
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public int getCount() {
        // Fixed two pages: position 0 is the banner and 1 is the detail page, the only positions
        // instantiateItem fills.
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key, so identity is the match.
        return view == o;
    }


    /**
     * unregisterReceiver throws IllegalArgumentException if the receiver is not registered, for
     * example on a second call; it is caught and printed here.
     */
    public void unregisterTimeReceiver() {
        try{
            context.unregisterReceiver(timeTickReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Placeholder returned for any position other than 0 or 1; it is never added to the
        // container.
        View view = new View(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        switch (position) {
            case 0:
                view = inflater.inflate(R.layout.fragment_lock_screen_banner, null);
                if (container != null) {
                    container.addView(view, 0);
                    LockScreenViews holder = new LockScreenViews();
                    try {
                        setupBannerViews(view, holder);
                    } catch (Exception e) {
                        if (callback != null) {
                            callback.onUnlock();
                        }
                    }
                }

                break;
            case 1:
                view = inflater.inflate(R.layout.fragment_lock_screen_home, null);
                if (view != null) {
                    container.addView(view, 1);
                    LockScreenViews holder = new LockScreenViews();
                    // An exception while binding the detail page, such as a null hourly block,
                    // ends the lock screen through onUnlock.
                    try {
                        setupHomeViews(view, holder);
                    } catch (Exception e) {
                        if (callback != null) {
                            callback.onUnlock();
                        }
                    }
                }

                break;
        }

        return view;
    }

    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    private void setupHomeViews(View view, LockScreenViews holder) {
        // Without weather nothing is bound, not even the ad banner.
        if (weather != null) {
            // Icon 0 is used when there is no current block; the method returns further down in
            // that case anyway.
            int iconLocal = weather.getCurrently() == null ? 0 : WeatherUtils.getWeatherIconRes(weather.getCurrently().getIcon(), weather.getCurrently().getSummary());
            boolean isFahrenheit = AppPreferences.getInstance().isFahrenheitTemperature();
            boolean isFormatTime = AppPreferences.getInstance().isFormatTime12h();

            holder.llAdsBanner = view.findViewById(R.id.ll_ads_banner_lock_screen);
            holder.llNativeAdTop = view.findViewById(R.id.ll_native_adview_lock_top);
            holder.llNativeAdBottom = view.findViewById(R.id.ll_native_adview_lock_botton);

            // The ad banner is filled before the data checks, so it still shows when the method
            // returns early below.
            AdHelper.showBannerIn(holder.llAdsBanner, AppConstants.lockScreenBanner);

            holder.tvTemperatureDetails = view.findViewById(R.id.tv_temperature_lock_details);
            holder.tvTemperatureTypeDetails = view.findViewById(R.id.tv_type_temperature_details);
            holder.tvTemperatureMaxDetails = view.findViewById(R.id.tv_temperature_max_lock_details);
            holder.tvTemperatureMinDetails = view.findViewById(R.id.tv_temperature_min_lock_details);
            holder.tvWindDetails = view.findViewById(R.id.tv_wind_details);
            holder.tvWindSpeedDetails = view.findViewById(R.id.tv_wind_speed_details);
            holder.tvSummaryDetails = view.findViewById(R.id.tv_summary_details);
            holder.ivPrecipType = view.findViewById(R.id.iv_precip_type_lock_details);
            holder.rvDayDetails = view.findViewById(R.id.rv_day_lock_details);
            holder.rvHourDetails = view.findViewById(R.id.rv_hour_lock_details);
            holder.tvNameLock = view.findViewById(R.id.tv_name_lock);
            holder.tvHumidity = view.findViewById(R.id.tvHumidity);
            holder.tvPrecipitation = view.findViewById(R.id.tvPrecipitation);
            holder.tvWillHome = view.findViewById(R.id.tvWillHome);
            holder.tvSunrise = view.findViewById(R.id.tvSunrise);
            holder.tvDewPoint = view.findViewById(R.id.tvDewPoint);
            holder.tvCloudCover = view.findViewById(R.id.tvCloudCover);
            holder.tvPressure = view.findViewById(R.id.tvPressure);
            holder.tvSunset = view.findViewById(R.id.tvSunset);
            holder.tvChanceOfRain = view.findViewById(R.id.tv_chance_of_rain);
            holder.tvMoonPhases = view.findViewById(R.id.tv_moon_phases);
            holder.tvUvIndex = view.findViewById(R.id.tv_uv_index);
            holder.ivMoonPhases = view.findViewById(R.id.iv_moon_phases);
            holder.ivWeatherHome = view.findViewById(R.id.ivWeatherHome);
            holder.ivShareDetails = view.findViewById(R.id.iv_share_details_lock);
            holder.ivRateDetails = view.findViewById(R.id.iv_rate_details_lock);
            Currently currently = weather.getCurrently();
            List<DataDay> listWeatherDaily;
            if (weather.getDaily() != null) {
                listWeatherDaily = weather.getDaily().getData();
            } else {
                listWeatherDaily = new ArrayList<>();
            }

            // Empty daily data or a missing current block leaves the remaining views unbound.
            if (WeatherUtils.isEmpty(listWeatherDaily) || currently == null) {
                return;
            }
            // Lists of 8 or more days are cut to the first 7, e.g. 8 entries keep indices 0 to 6;
            // a 7-entry list is left as is.
            if (!WeatherUtils.isEmpty(listWeatherDaily) && listWeatherDaily.size() >= 8)
                listWeatherDaily = listWeatherDaily.subList(0, 7);

            // getHourly() is not null-checked; a null there throws into instantiateItem's catch,
            // which unlocks.
            List<DataHour> listHour = weather.getHourly().getData();
            // The first daily entry, taken from the untrimmed data, supplies today's min, max,
            // moon phase, sunrise and sunset.
            DataDay currentDay = weather.getDaily().getData().get(0);
            String timezone = weather.getTimezone();
            holder.tvNameLock.setText(address);
            holder.tvNameLock.setSelected(true);
            holder.ivShareDetails.setOnClickListener(v -> clickListener.onLockItemClick(v, true));
            holder.ivRateDetails.setOnClickListener(v -> clickListener.onLockItemClick(v, true));

            // Cloud cover is a fraction turned into a rounded percent: 0.42 becomes "42 %";
            // humidity below uses the same rule.
            holder.tvCloudCover.setText(String.valueOf(Math.round(currently.getCloudCover() * 100.0F)) + " %");

            holder.ivPrecipType.setImageResource(iconLocal);
            holder.ivWeatherHome.setImageResource(iconLocal);
            holder.tvHumidity.setText(String.valueOf(Math.round(currently.getHumidity() * 100.0)) + " %");
            holder.tvPressure.setText(WeatherUtils.formatPressure(context, currently.getPressure()));
            holder.tvDewPoint.setText(WeatherUtils.formatTemperature(currently.getDewPoint()));

            holder.tvSummaryDetails.setText(WeatherUtils.getSummaryText(currently.getSummary(), context));
            holder.tvWindDetails.setText(WeatherUtils.getWindDirection(currently.getWindBearing(), context));

            // The UV value is truncated, not rounded, for the number: 5.7 shows "5" followed by
            // its level in parentheses.
            holder.tvUvIndex.setText(String.valueOf((int)currently.getUvIndex()) + " (" + WeatherUtils.getUvIndexLevel(context, currently.getUvIndex()) + ")");
            holder.tvMoonPhases.setText(WeatherUtils.getMoonPhaseName(weather.getDaily().getData().get(0).getMoonPhase(),context));
            holder.ivMoonPhases.setImageResource(WeatherUtils.getMoonPhaseIcon(weather.getDaily().getData().get(0).getMoonPhase()));
            String rain = WeatherUtils.getPrecipTypeText(context, currently.getPrecipType());
            String chanceOfRain = WeatherUtils.formatPrecipProbability( currently.getPrecipProbability());
            // trim drops the trailing space when the probability text is empty, giving just
            // "(rain)".
            holder.tvChanceOfRain.setText(("(" + rain + ") " + chanceOfRain).trim());

            // Sunrise and sunset are in seconds, so they are multiplied by 1000 to milliseconds
            // and shifted by timeZoneOffset; the pattern follows the 12h preference.
            if (!isFormatTime) {
                holder.tvSunrise.setText(DateFormatter.formatDateTime(weather.getDaily().getData().get(0).getSunriseTime() * 1000L, timeZoneOffset, "HH:mm"));
                holder.tvSunset.setText(DateFormatter.formatDateTime(weather.getDaily().getData().get(0).getSunsetTime() * 1000L, timeZoneOffset, "HH:mm"));
            } else {
                holder.tvSunrise.setText(DateFormatter.formatDateTime(weather.getDaily().getData().get(0).getSunriseTime() * 1000L, timeZoneOffset, "hh:mm a"));
                holder.tvSunset.setText(DateFormatter.formatDateTime(weather.getDaily().getData().get(0).getSunsetTime() * 1000L, timeZoneOffset, "hh:mm a"));
            }
            // Up to six decimals with no trailing zeros: 0.0123 stays "0.0123" and 2.0 becomes
            // "2".
            DecimalFormat decimalFormat = new DecimalFormat("#0.######");

            holder.tvWindSpeedDetails.setText(WeatherUtils.formatWindSpeed(context, currently.getWindSpeed()));
            holder.tvPrecipitation.setText(WeatherUtils.formatPrecipIntensity(context, currently.getPrecipIntensity(), decimalFormat));
            // Temperatures are shown unchanged in Fahrenheit mode and passed through
            // convertToCelsius otherwise, so the source values are taken as Fahrenheit.
            if (isFahrenheit) {

                holder.tvWillHome.setText(Math.round(currently.getApparentTemperature()) + "");
                holder.tvTemperatureTypeDetails.setText("f");
                holder.tvTemperatureDetails.setText(Math.round(currently.getTemperature()) + "");
                holder.tvTemperatureMinDetails.setText(Math.round(currentDay.getTemperatureMin()) + "");
                holder.tvTemperatureMaxDetails.setText(Math.round(currentDay.getTemperatureMax()) + "");
            } else {
                holder.tvWillHome.setText(Math.round(WeatherUtils.convertToCelsius(currently.getApparentTemperature())) + "");
                holder.tvTemperatureTypeDetails.setText("c");

                // Single-digit positive values get a leading zero
                if (Math.round(WeatherUtils.convertToCelsius(currently.getTemperature())) < 10 & Math.round(WeatherUtils.convertToCelsius(currently.getTemperature())) > 0) {
                    // E.g. 4.6 rounds to 5 and shows "05"; 0, negatives and values of 10 or more
                    // are not padded.
                    holder.tvTemperatureDetails.setText("0" + Math.round(WeatherUtils.convertToCelsius(currently.getTemperature())));
                } else {
                    holder.tvTemperatureDetails.setText(Math.round(WeatherUtils.convertToCelsius(currently.getTemperature())) + "");
                }

                holder.tvTemperatureMinDetails.setText(Math.round(WeatherUtils.convertToCelsius(currentDay.getTemperatureMin())) + "");
                holder.tvTemperatureMaxDetails.setText(Math.round(WeatherUtils.convertToCelsius(currentDay.getTemperatureMax())) + "");
            }

            // The hourly adapter gets the whole hourly list, while the daily one gets the trimmed
            // list.
            AdapterWeatherHour adapterHour = new AdapterWeatherHour(context, listHour, timeZoneOffset);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            holder.rvHourDetails.setLayoutManager(linearLayoutManager);
            holder.rvHourDetails.setAdapter(adapterHour);
            adapterHour.notifyDataSetChanged();
            AdapterWeatherDay adapterWeatherWeek = new AdapterWeatherDay(context, listWeatherDaily, timezone, isFahrenheit, null);
            LinearLayoutManager layoutManagerWeek = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            holder.rvDayDetails.setLayoutManager(layoutManagerWeek);
            // With nested scrolling off and a fixed size, the daily list scrolls with its parent
            // instead of on its own.
            holder.rvDayDetails.setNestedScrollingEnabled(false);
            holder.rvDayDetails.setHasFixedSize(true);

            holder.rvDayDetails.setAdapter(adapterWeatherWeek);
            adapterWeatherWeek.notifyDataSetChanged();
            // Reports the touch, then hands the event to the RecyclerView's own onTouchEvent and
            // returns its result, so the list still scrolls.
            holder.rvHourDetails.setOnTouchListener((v, event) -> {
                if (callback != null) {
                    callback.onListTouched();
                }
                return holder.rvHourDetails.onTouchEvent(event);
            });

        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupBannerViews(View view, LockScreenViews holder) {
        try{
            boolean isFahrenheit = AppPreferences.getInstance().isFahrenheitTemperature();
            holder.tvSummaryLock = view.findViewById(R.id.tv_summary_lock);

            holder.tvTemperatureTypeLock = view.findViewById(R.id.tv_type_temperate_lock);

            holder.tvTimeHourLock = view.findViewById(R.id.tv_time_hour_lock);
            holder.tvTimeTypeLock = view.findViewById(R.id.tv_type_time_lock_home);
            holder.tvTimeDayLock = view.findViewById(R.id.tv_time_day_lock);
            holder.tvTemperatureLock = view.findViewById(R.id.tv_temperature_lock);

            holder.tvTemperatureMaxLock = view.findViewById(R.id.tv_temperature_max_lock);
            holder.tvTemperatureMinLock = view.findViewById(R.id.tv_temperature_min_lock);
            holder.tvWindSpeed = view.findViewById(R.id.tv_wind_speed);

            holder.ivThumbnailWeather = view.findViewById(R.id.iv_thumbnail_weather);
            holder.rvHourWeather = view.findViewById(R.id.rv_hour_weather);
            holder.ivSettingLock = view.findViewById(R.id.iv_setting_lock);

            holder.ivCameraLock = view.findViewById(R.id.iv_camera_lock);

            holder.tvAddressLock = view.findViewById(R.id.tv_address_lock);
            holder.unlockBar = view.findViewById(R.id.iv_unlock);

            // Kept at adapter level so the tick receiver can reach them; a later page 0
            // instantiation replaces the earlier views.
            hourView = holder.tvTimeHourLock;
            ampmView = holder.tvTimeTypeLock;

            // Each new banner page starts with the unlock bar reset.
            holder.unlockBar.reset();
            holder.unlockBar.setOnUnlockListener(() -> {
                if (callback != null) {
                    callback.onUnlock();
                }
            });

            // Returning false lets UnlockBar handle the drag itself after the touch is reported.
            holder.unlockBar.setOnTouchListener((v, event) -> {
                callback.onUnlockBarTouched();
                return false;
            });

            // The listener is told first, with true, then the settings dialog opens; it is cached
            // in this page's holder.
            holder.ivSettingLock.setOnClickListener(v -> {
                clickListener.onLockItemClick(v, true);
                showSettingsDialog(holder, v);
            });

            holder.ivCameraLock.setOnClickListener(v -> clickListener.onLockItemClick(v, true));
            // Only the weather-dependent parts are inside this check; the controls above and the
            // touch listener below work without weather.
            if (weather != null) {
                Currently currently = weather.getCurrently();
                // Today's min and max come from the first daily entry.
                DataDay day = weather.getDaily().getData().get(0);

                holder.unlockBar.setContentDescription("Gif");
                holder.tvAddressLock.setText(address);

                // The date uses the current system time, without timeZoneOffset.
                holder.tvTimeDayLock.setText(WeatherUtils.formatDate(context, System.currentTimeMillis()));
                holder.tvSummaryLock.setText(WeatherUtils.getSummaryText(currently.getSummary(), context));
                holder.ivThumbnailWeather.setImageResource(WeatherUtils.getWeatherIconRes(currently.getIcon(),currently.getSummary()));

                // Fills the clock right away instead of waiting up to a minute for the next tick.
                updateTime();
                holder.tvWindSpeed.setText(WeatherUtils.formatWindSpeed(context, currently.getWindSpeed()));

                if (isFahrenheit) {
                    holder.tvTemperatureLock.setText(String.valueOf(Math.round(currently.getTemperature())));
                    holder.tvTemperatureMinLock.setText(String.valueOf(Math.round(day.getTemperatureMin())));
                    holder.tvTemperatureMaxLock.setText(String.valueOf(Math.round(day.getTemperatureMax())));
                    holder.tvTemperatureTypeLock.setText("f");
                } else {
                    holder.tvTemperatureTypeLock.setText("c");
                    // Single-digit positive values get a leading zero
                    if (Math.round(WeatherUtils.convertToCelsius(currently.getTemperature())) < 10 &
                            Math.round(WeatherUtils.convertToCelsius(currently.getTemperature())) > 0) {
                        holder.tvTemperatureLock.setText("0" + Math.round(WeatherUtils.convertToCelsius(currently.getTemperature())));
                    } else {
                        holder.tvTemperatureLock.setText(String.valueOf(Math.round(WeatherUtils.convertToCelsius(currently.getTemperature()))));
                    }
                    holder.tvTemperatureMinLock.setText(String.valueOf(Math.round(WeatherUtils.convertToCelsius(day.getTemperatureMin()))));
                    holder.tvTemperatureMaxLock.setText(String.valueOf(Math.round(WeatherUtils.convertToCelsius(day.getTemperatureMax()))));
                }

                // The banner's hourly list also uses the full hourly data and the weather's
                // timezone offset.
                List<DataHour> listHour = weather.getHourly().getData();
                AdapterWeatherHour adapterHour = new AdapterWeatherHour(context, listHour, timeZoneOffset);
                LinearLayoutManager layoutManagerHour = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                holder.rvHourWeather.setLayoutManager(layoutManagerHour);
                holder.rvHourWeather.setItemAnimator(new DefaultItemAnimator());
                holder.rvHourWeather.setAdapter(adapterHour);
                adapterHour.notifyDataSetChanged();
            }

            holder.rvHourWeather.setOnTouchListener((v, event) -> {
                if (callback != null) {
                    callback.onListTouched();
                }
                return holder.rvHourWeather.onTouchEvent(event);
            });
        }catch (Exception e){
            Logger.logException(e);
        }

    }

    /**
     * The dialog is built once per banner holder and reused; toggle states and listeners are reset
     * on each show, replacing the earlier listeners.
     */
    private void showSettingsDialog(LockScreenViews holder, View view) {
        if (holder.settingsDialog == null) {
            holder.settingsDialog = new Dialog(context);
            if (holder.settingsDialog.getWindow() != null) {
                holder.settingsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            LayoutInflater inflater = (LayoutInflater) context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            if (inflater == null) {
                return;
            }

            View dialogView = inflater.inflate(R.layout.dialog_rename, null);
            // Android requires requestFeature before content is set, so this precedes
            // setContentView.
            holder.settingsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            // The dialog is shown from a service over the lock screen, so it needs an overlay window type
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On Android O and later TYPE_APPLICATION_OVERLAY replaces TYPE_SYSTEM_ALERT for
                // app overlay windows.
                holder.settingsDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                holder.settingsDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            holder.settingsDialog.setContentView(dialogView);
            holder.settingsDialog.setCancelable(true);
            WeatherUtils.setDialogSize(context, dialogView, 90, WindowManager.LayoutParams.MATCH_PARENT);
        }
        ToggleButton tgLockScreen = holder.settingsDialog.findViewById(R.id.tg_lock_screen_menu);
        ToggleButton tgNotification = holder.settingsDialog.findViewById(R.id.tg_notifi_screen_menu);
        TextView tvDone = holder.settingsDialog.findViewById(R.id.tvDoneLock);
        // Each opening starts from the stored preferences, dropping toggle changes that were not
        // confirmed with Done.
        tgNotification.setChecked(AppPreferences.getInstance().isDailyNotification());
        tgLockScreen.setChecked(AppPreferences.getInstance().isLockScreenEnabled());
        // The notification toggle can be tapped only while NotificationStatus reports
        // notifications enabled.
        if (NotificationStatus.isNotificationEnabled(context)) {
            tgNotification.setClickable(true);
        } else {
            tgNotification.setClickable(false);
        }
        // This only warns; the notification preference is written on Done, not on toggle.
        tgNotification.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!NotificationStatus.isNotificationEnabled(context)) {
                Toast.makeText(context, R.string.txt_enable_notification, Toast.LENGTH_LONG).show();
            }
        });
        // Done runs in order: listener with false, dismiss, unlock broadcast, notification choice,
        // lock screen choice, then the EventBus event.
        tvDone.setOnClickListener(v -> {
            clickListener.onLockItemClick(v, false);
            holder.settingsDialog.dismiss();
            sendUnlockBroadcast();
            // With notifications disabled the stored choice stays unchanged and only a toast is
            // shown.
            if (NotificationStatus.isNotificationEnabled(context)) {
                if (tgNotification.isChecked()) {
                    // A checked toggle schedules the daily jobs and stores true; an unchecked one
                    // cancels them and stores false.
                    NotificationHelper.scheduleDailyNotificationJobs();
                    AppPreferences.getInstance().setDailyNotification(true);
                } else {
                    NotificationHelper.cancelDailyNotificationJobs();
                    AppPreferences.getInstance().setDailyNotification(false);
                }
            } else {
                Toast.makeText(context, R.string.txt_enable_notification, Toast.LENGTH_LONG).show();
            }

            // Only the off state is applied here: the preference is set false, the service stopped
            // and the screen unlocked; checking the toggle writes nothing.
            if (!tgLockScreen.isChecked()) {
                AppPreferences.getInstance().setLockScreenEnabled(false);
                stopLockScreenService();
                callback.onUnlock();
            }
            // Posted on every Done, whether or not anything changed.
            EventBus.getDefault().post(new MessageEventSettings(EventSettings.LOCK_SCREEN_ENABLE));
        });

        holder.settingsDialog.show();
    }

    private void stopLockScreenService() {
        // Stops RegisterLockScreenService by an explicit intent to that class.
        context.stopService(new Intent(context, RegisterLockScreenService.class));
    }

    private void sendUnlockBroadcast() {
        // An implicit broadcast with this custom action and no extras.
        Intent intent = new Intent("com.theweather.channel.radar.storm.weather.unlock");
        context.sendBroadcast(intent);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view only; the receiver stays registered and hourView and ampmView keep
        // their references.
        container.removeView((View) object);
    }

    /**
     * In 24h mode the hour view gets "HH:mm" and the am/pm view is blanked; in 12h mode 14:05
     * becomes "02:05" with the marker from "a" in its own view. Each format call reads the clock
     * separately, and exceptions are only logged.
     */
    private void updateTime() {
        if (hourView == null || ampmView == null) return;
        try{
            if (!AppPreferences.getInstance().isFormatTime12h()) {
                hourView.setText(NetworkUtils2.formatDate(System.currentTimeMillis(), "HH:mm"));
                ampmView.setText("");
            } else {
                String time = NetworkUtils2.formatDate(System.currentTimeMillis(), "hh:mm");
                String ampm = NetworkUtils2.formatDate(System.currentTimeMillis(), "a");
                hourView.setText(time);
                ampmView.setText(ampm);
            }
        }catch (Exception e){
            Logger.logException(e);
        }

    }

    /**
     * One holder per instantiated page, never reused; it has fields for both pages, but each page
     * binds only its own set.
     */
    private class LockScreenViews {
        TextView tvTemperatureDetails, tvTemperatureTypeDetails, tvTemperatureMaxDetails, tvTemperatureMinDetails, tvWindSpeedDetails, tvWindDetails, tvSummaryDetails, tvHumidity, tvPrecipitation, tvWillHome, tvSunrise, tvDewPoint, tvCloudCover, tvPressure, tvSunset, tvChanceOfRain, tvMoonPhases, tvNameLock, tvTimeHourLock, tvTimeTypeLock, tvTimeDayLock, tvTemperatureTypeLock, tvTemperatureLock, tvTemperatureMaxLock, tvTemperatureMinLock, tvWindSpeed, tvAddressLock, tvSummaryLock;
        TextView tvUvIndex;
        ImageView ivThumbnailWeather;
        UnlockBar unlockBar;
        ImageView ivSettingLock;
        ImageView ivCameraLock;
        RecyclerView rvHourWeather, rvHourDetails;
        ImageView ivMoonPhases, ivPrecipType, ivWeatherHome, ivShareDetails, ivRateDetails;
        RecyclerView rvDayDetails;
        LinearLayout llNativeAdTop,llNativeAdBottom, llAdsBanner;
        /**
         * Built on the first settings tap and kept for later taps on the same banner page.
         */
        private Dialog settingsDialog;

    }
}
