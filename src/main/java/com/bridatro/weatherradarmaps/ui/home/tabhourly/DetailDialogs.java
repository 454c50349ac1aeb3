/*
 * Builds and shows three untitled detail dialogs for weather data, each full width and centred.
 * One shows current conditions with the day's high and low. One shows a fuller breakdown of
 * current conditions with sunrise, sunset and moon phase. One shows a single day or hour picked
 * from a list. Each method inflates its layout once per DetailDialogs instance and caches the
 * child views in fields; on every call it refills them from the model objects, detaches the cached
 * root from any earlier dialog and places it in a new Dialog, with formatting from WeatherUtils
 * and DateFormatter and unit and clock choices from the AppPreferences singleton.
 */
package com.bridatro.weatherradarmaps.ui.home.tabhourly;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.Logger;
import com.jndwork.weathersdk.models.weather.Currently;
import com.jndwork.weathersdk.models.weather.DataDay;
import com.jndwork.weathersdk.models.weather.DataHour;
import com.jndwork.weathersdk.models.weather.WeatherEntity;
import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.data.AppPreferences;
import com.bridatro.weatherradarmaps.utils.DateFormatter;
import com.bridatro.weatherradarmaps.utils.WeatherUtils;

import java.text.DecimalFormat;

public class DetailDialogs {
    /**
     * Root views of the three dialog layouts. Each is inflated with the context of the first call
     * to its show method and then reused by every later call on this instance.
     */
    private View currentlyView;
    private View weatherDetailView;
    private View itemView;
    /**
     * Children of currentlyView, looked up in the same block that inflates it, so they are
     * non-null whenever currentlyView is.
     */
    private TextView dateText;
    private TextView hourText;
    private TextView temperatureText;
    private TextView typeTemperatureText;
    private TextView maxTemperatureText;
    private TextView minTemperatureText;
    private TextView rainProbabilityText;
    private TextView windText;
    private TextView summaryText;
    private ImageView summaryIcon;
    private ImageView currentlyCloseButton;
    /**
     * Children of weatherDetailView, looked up once when it is first inflated and refilled by
     * showWeatherDetailDialog on every call.
     */
    private TextView humidityText;
    private TextView chanceOfRainText;
    private TextView precipitationText;
    private TextView feelsLikeText;
    private TextView sunriseText;
    private TextView dewPointText;
    private TextView cloudCoverText;
    private TextView uvIndexText;
    private TextView pressureText;
    private TextView sunsetText;
    private TextView moonPhasesText;
    private ImageView weatherHomeIcon;
    private ImageView moonPhasesIcon;
    private ImageView weatherCloseButton;
    /**
     * Children of itemView; which of them are visible depends on whether showItemDetailDialog last
     * received a day or an hour.
     */
    private TextView itemSummaryText;
    private TextView itemTimeHourText;
    private TextView itemDateText;
    private TextView itemHumidityText;
    private TextView itemChanceOfRainText;
    private TextView itemPrecipitationText;
    private TextView itemWindSpeedText;
    private TextView itemWindChillText;
    private TextView itemDewPointText;
    private TextView itemCloudCoverText;
    private TextView itemPressureText;
    private ImageView itemWeatherIcon;
    private TextView itemTemperatureText;
    private TextView itemMinTemperatureText;
    private TextView itemMaxTemperatureText;
    private TextView itemWindDirectionText;
    private TextView itemDayText;
    private TextView itemTypeTemperatureText;
    private LinearLayout itemTemperatureLayout;
    private LinearLayout itemMinMaxTemperatureLayout;
    private TextView itemOzoneText;
    private TextView itemUvIndexText;
    private TextView itemMoonPhasesText;
    private View itemCloseButton;

    /**
     * Shows current conditions next to the given day's maximum and minimum temperature, with
     * offset passed to DateFormatter to shift times into the location's zone. A null argument or
     * any other exception while filling views is logged, and no dialog appears because the Dialog
     * is built only after the views are filled.
     */
    public void showCurrentlyDialog(Context context, Currently currently, int offset, DataDay day) {
        // Inflation and the findViewById lookups run only once; later calls reuse the same view
        // objects and overwrite their contents.
        if (currentlyView == null) {
            currentlyView = LayoutInflater.from(context).inflate(R.layout.dialog_detail_currently, null);

            dateText = currentlyView.findViewById(R.id.tvDate);
            hourText = currentlyView.findViewById(R.id.tvHour);
            temperatureText = currentlyView.findViewById(R.id.tvTemperature);
            typeTemperatureText = currentlyView.findViewById(R.id.tvTypeTemperature);
            maxTemperatureText = currentlyView.findViewById(R.id.tvMaxTemperature);
            minTemperatureText = currentlyView.findViewById(R.id.tvMinTemperature);
            rainProbabilityText = currentlyView.findViewById(R.id.tv_rain_probability);
            windText = currentlyView.findViewById(R.id.tvWind);
            summaryText = currentlyView.findViewById(R.id.tvSummary);
            summaryIcon = currentlyView.findViewById(R.id.iv_summary);
            currentlyCloseButton = currentlyView.findViewById(R.id.iv_close_dialog);
        }

        try {
            // A View can have only one parent, and the cached root may still sit inside the
            // previous call's dialog; detaching it first avoids the IllegalStateException that
            // setContentView would throw when adding it to the new dialog.
            if (currentlyView.getParent() != null) {
                ((ViewGroup) currentlyView.getParent()).removeAllViews();
            }

            summaryIcon.setImageResource(WeatherUtils.getWeatherIconRes(currently.getIcon(), currently.getSummary()));
            // The timestamp is in seconds and is multiplied by 1000 to give the milliseconds
            // DateFormatter takes; the 1000L literal makes the multiplication run in long.
            dateText.setText(DateFormatter.formatDateWithSystemFormat(context, currently.getTime() * 1000L, offset));
            // The hour line shows the device clock's current instant shifted by offset, not the
            // timestamp of currently. For the same instant, "hh:mm a" gives "02:05 PM" and "HH:mm"
            // gives "14:05".
            long currentTime = System.currentTimeMillis();
            hourText.setText(DateFormatter.formatDateTime(currentTime, offset,
                    AppPreferences.getInstance().isFormatTime12h() ? "hh:mm a" : "HH:mm"));
            summaryText.setText(WeatherUtils.getSummaryText(currently.getSummary(), context));
            // High and low come from day while the main temperature comes from currently, so the
            // three figures mix two sources.
            maxTemperatureText.setText(WeatherUtils.formatTemperature(day.getTemperatureMax()));
            temperatureText.setText(WeatherUtils.formatTemperature(currently.getTemperature()));
            minTemperatureText.setText(WeatherUtils.formatTemperature(day.getTemperatureMin()));
            // Only the unit letter follows the preference here; the numbers themselves are
            // formatted by WeatherUtils.formatTemperature.
            if (AppPreferences.getInstance().isFahrenheitTemperature())
                typeTemperatureText.setText("F");
            else
                typeTemperatureText.setText("C");

            // Produces "(type)probability": the precipitation type in parentheses, followed with
            // no space by the formatted probability.
            rainProbabilityText.setText("(" + WeatherUtils.getPrecipTypeText(context, currently.getPrecipType()) + ")"
                    + WeatherUtils.formatPrecipProbability(currently.getPrecipProbability()));
            // setText must come first because it replaces the text, while append then adds a space
            // and the wind speed after the direction.
            windText.setText(WeatherUtils.getWindDirection(currently.getWindBearing(), context));
            windText.append(" " + WeatherUtils.formatWindSpeed(context, currently.getWindSpeed()));

            Dialog dialog = new Dialog(context);
            // requestWindowFeature has to be called before setContentView, since Android rejects
            // feature requests once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(currentlyView);
            dialog.show();
            // The window's attributes are copied after show() and then overridden so the dialog
            // spans the full width, takes only its content's height and sits centred.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
            dialog.getWindow().setAttributes(layoutParams);
            // The listener is set again on every call because the button belongs to the reused
            // view; this way it dismisses the dialog created by this call rather than an earlier
            // one.
            currentlyCloseButton.setOnClickListener((view) -> {
                try {
                    dialog.dismiss();
                } catch (Exception ex) {
                    Logger.logException(ex);
                }
            });
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

    /**
     * Shows a detailed view of current conditions. Sunrise, sunset and moon phase come from the
     * first entry of weatherEntity's daily data, so that list must exist and be non-empty;
     * otherwise the exception is logged and no dialog appears.
     */
    public void showWeatherDetailDialog(Context context, WeatherEntity weatherEntity, Currently currently, int offset) {
        if (weatherDetailView == null) {
            weatherDetailView = LayoutInflater.from(context).inflate(R.layout.dialog_weather_detail, null);

            humidityText = weatherDetailView.findViewById(R.id.tvHumidity);
            chanceOfRainText = weatherDetailView.findViewById(R.id.tv_chance_of_rain);
            precipitationText = weatherDetailView.findViewById(R.id.tvPrecipitation);
            feelsLikeText = weatherDetailView.findViewById(R.id.tvWillHome);
            sunriseText = weatherDetailView.findViewById(R.id.tvSunrise);
            dewPointText = weatherDetailView.findViewById(R.id.tvDewPoint);
            cloudCoverText = weatherDetailView.findViewById(R.id.tvCloudCover);
            uvIndexText = weatherDetailView.findViewById(R.id.tv_uv_index);
            pressureText = weatherDetailView.findViewById(R.id.tvPressure);
            sunsetText = weatherDetailView.findViewById(R.id.tvSunset);
            moonPhasesText = weatherDetailView.findViewById(R.id.tv_moon_phases);
            weatherHomeIcon = weatherDetailView.findViewById(R.id.ivWeatherHome);
            moonPhasesIcon = weatherDetailView.findViewById(R.id.iv_moon_phases);
            weatherCloseButton = weatherDetailView.findViewById(R.id.iv_close_dialog);
        }

        try {
            if (weatherDetailView.getParent() != null) {
                ((ViewGroup) weatherDetailView.getParent()).removeAllViews();
            }

            int currentSummaryRes = WeatherUtils.getWeatherIconRes(currently.getIcon(), currently.getSummary());
            // Cloud cover and humidity arrive as fractions: 0.456 times 100 is 45.6, which rounds
            // to 46 and shows as "46%". The float literal makes Math.round return an int for cloud
            // cover and a long for humidity, and both print the same way.
            cloudCoverText.setText(String.valueOf(Math.round(currently.getCloudCover() * 100.0f)) + "%");
            weatherHomeIcon.setImageResource(currentSummaryRes);
            humidityText.setText(String.valueOf(Math.round(currently.getHumidity() * 100.0)) + "%");
            dewPointText.setText(WeatherUtils.formatTemperature(currently.getDewPoint()));

            // The stored apparent temperature is rounded and shown as-is when Fahrenheit is
            // selected, and passed through convertToCelsius otherwise. This line therefore handles
            // the unit itself instead of going through formatTemperature like the dew point above;
            // with Fahrenheit on, 71.6 shows as "72".
            if (AppPreferences.getInstance().isFahrenheitTemperature())
                feelsLikeText.setText(String.valueOf(Math.round(currently.getApparentTemperature())));
            else
                feelsLikeText.setText(String.valueOf(Math.round(WeatherUtils.convertToCelsius(currently.getApparentTemperature()))));

            // The pattern keeps at least one integer digit and up to six decimals and drops
            // trailing zeros: 0.0012 prints "0.0012", 2.50 prints "2.5" and 3.0 prints "3".
            DecimalFormat precipFormat = new DecimalFormat("#0.######");
            precipitationText.setText(WeatherUtils.formatPrecipIntensity(context, currently.getPrecipIntensity(), precipFormat));

            pressureText.setText(WeatherUtils.formatPressure(context, currently.getPressure()));

            // The int cast truncates, so 5.8 shows as "5", while the level text is looked up from
            // the unrounded 5.8.
            String uvBrief = WeatherUtils.getUvIndexLevel(context, currently.getUvIndex());
            String uvText = String.valueOf((int) currently.getUvIndex()) + " (" + uvBrief + ")";
            uvIndexText.setText(uvText);

            chanceOfRainText.setText("(" + WeatherUtils.getPrecipTypeText(context, currently.getPrecipType()) + ")"
                    + WeatherUtils.formatPrecipProbability(currently.getPrecipProbability()));

            // Sunrise and sunset are in seconds and get the same 1000L conversion; the 24-hour
            // pattern is used unless the 12-hour preference is on.
            if (!AppPreferences.getInstance().isFormatTime12h()) {
                sunriseText.setText(DateFormatter.formatDateTime(weatherEntity.getDaily().getData().get(0).getSunriseTime() * 1000L, offset,
                        "HH:mm"));
                sunsetText.setText(DateFormatter.formatDateTime(weatherEntity.getDaily().getData().get(0).getSunsetTime() * 1000L, offset,
                        "HH:mm"));
            } else {
                sunriseText.setText(DateFormatter.formatDateTime(weatherEntity.getDaily().getData().get(0).getSunriseTime() * 1000L, offset,
                        "hh:mm a"));
                sunsetText.setText(DateFormatter.formatDateTime(weatherEntity.getDaily().getData().get(0).getSunsetTime() * 1000L, offset,
                        "hh:mm a"));
            }

            // Moon phase name and icon are both derived from the first daily entry's phase value.
            moonPhasesText.setText(WeatherUtils.getMoonPhaseName(weatherEntity.getDaily().getData().get(0).getMoonPhase(), context));
            moonPhasesIcon.setImageResource(WeatherUtils.getMoonPhaseIcon(weatherEntity.getDaily().getData().get(0).getMoonPhase()));

            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(weatherDetailView);
            dialog.show();
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
            dialog.getWindow().setAttributes(layoutParams);
            weatherCloseButton.setOnClickListener((view) -> {
                try {
                    dialog.dismiss();
                } catch (Exception ex) {
                    Logger.logException(ex);
                }
            });
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

    /**
     * Shows one forecast entry. A non-null data takes precedence and lays the dialog out for a
     * whole day with high and low; otherwise hourly is shown with a single temperature. timezone
     * becomes the offset for times and also feeds WeatherUtils.formatDay; moonPhase is used only
     * in the hourly case. If both data and hourly are null, only the icon is reset, and the text
     * keeps what an earlier call put in the reused view. No try block surrounds this method, so
     * its exceptions reach the caller.
     */
    public void showItemDetailDialog(Context context, DataDay data, DataHour hourly, String timezone, double moonPhase) {
        int offset = WeatherUtils.getTimezoneOffset(timezone);

        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.dialog_weather_detail_item, null);

            itemSummaryText = itemView.findViewById(R.id.tv_summary_item);
            itemTimeHourText = itemView.findViewById(R.id.tvTimeHour);
            itemDateText = itemView.findViewById(R.id.tvDateHourly);
            itemHumidityText = itemView.findViewById(R.id.tvHumidity);
            itemChanceOfRainText = itemView.findViewById(R.id.tv_chance_of_rain);
            itemPrecipitationText = itemView.findViewById(R.id.tvPrecipitation);
            itemWindSpeedText = itemView.findViewById(R.id.tvWidSpeed);
            itemWindChillText = itemView.findViewById(R.id.tvWillChill);
            itemDewPointText = itemView.findViewById(R.id.tvDewPoint);
            itemCloudCoverText = itemView.findViewById(R.id.tvCloudCover);
            itemPressureText = itemView.findViewById(R.id.tvPressure);
            itemWeatherIcon = itemView.findViewById(R.id.ivWeather);
            itemTemperatureText = itemView.findViewById(R.id.tvTemperature);
            itemMinTemperatureText = itemView.findViewById(R.id.tvMinTemperature);
            itemMaxTemperatureText = itemView.findViewById(R.id.tvMaxTemperature);
            itemWindDirectionText = itemView.findViewById(R.id.tvWindDrect);
            itemDayText = itemView.findViewById(R.id.tvDay);
            itemTypeTemperatureText = itemView.findViewById(R.id.tvTypeTemperature);
            itemTemperatureLayout = itemView.findViewById(R.id.llTemperature);
            itemMinMaxTemperatureLayout = itemView.findViewById(R.id.llMinMaxTemperature);
            itemOzoneText = itemView.findViewById(R.id.tv_ozone);
            itemUvIndexText = itemView.findViewById(R.id.tv_uv_index);
            itemMoonPhasesText = itemView.findViewById(R.id.tv_moon_phases);
            itemCloseButton = itemView.findViewById(R.id.iv_close_dialog);
        }

        // Five decimals here against six in showWeatherDetailDialog: 0.000004 rounds to 0.00000
        // and prints "0", while 0.00004 prints "0.00004".
        DecimalFormat precipFormat = new DecimalFormat("#0.#####");

        // Default icon, kept only when neither data nor hourly is given; each branch replaces it
        // with the icon for its own entry.
        int currentSummaryRes = R.drawable.ic_cloudy_max;
        if (data != null) {
            // In the day layout the min/max row replaces the single temperature row, and the
            // wind-chill field shows the day's maximum apparent temperature. itemDayText is made
            // visible but set to an empty string below, and itemTemperatureText is hidden further
            // down.
            itemDayText.setVisibility(View.VISIBLE);
            itemTemperatureLayout.setVisibility(View.GONE);
            itemMinMaxTemperatureLayout.setVisibility(View.VISIBLE);
            itemWindChillText.setText(WeatherUtils.formatTemperature(data.getApparentTemperatureMax()));
            itemDewPointText.setText(WeatherUtils.formatTemperature(data.getDewPoint()));
            itemMaxTemperatureText.setText(WeatherUtils.formatTemperature(data.getTemperatureMax()));
            itemMinTemperatureText.setText(WeatherUtils.formatTemperature(data.getTemperatureMin()));
            itemPrecipitationText.setText(WeatherUtils.formatPrecipIntensity(context, data.getPrecipIntensity(), precipFormat));
            itemPressureText.setText(WeatherUtils.formatPressure(context, data.getPressure()));
            itemWindSpeedText.setText(WeatherUtils.formatWindSpeed(context, data.getWindSpeed()));

            int uvIndex = (int) data.getUvIndex();
            String uvBriefString = WeatherUtils.getUvIndexLevel(context, data.getUvIndex());
            String uvText = String.valueOf(uvIndex) + " (" + uvBriefString + ")";
            itemUvIndexText.setText(uvText);

            // Same fraction-to-percent rounding as in the other dialog, but with a space before
            // the sign: 0.456 shows "46 %".
            itemCloudCoverText.setText(Math.round(data.getCloudCover() * 100.0F) + " %");
            // In the day layout the date line carries the day name, and the hour line carries the
            // calendar date in the pattern AppPreferences.getDateFormat returns when given
            // "MM/dd/yyyy".
            String dayName = WeatherUtils.formatDay(data.getTime(), timezone, context);
            itemSummaryText.setText(WeatherUtils.getSummaryText(data.getSummary(), context));
            itemDayText.setText("");
            itemDateText.setText(dayName);
            itemTimeHourText.setText(DateFormatter.formatDateTime(data.getTime() * 1000L, offset, AppPreferences.getInstance().getDateFormat("MM/dd/yyyy")));
            itemHumidityText.setText(String.valueOf(Math.round(data.getHumidity() * 100.0)) + " %");
            itemTemperatureText.setVisibility(View.GONE);
            itemWindDirectionText.setText(WeatherUtils.getWindDirection(data.getWindBearing(), context));
            itemMoonPhasesText.setText(WeatherUtils.getMoonPhaseName(data.getMoonPhase(), context));

            String chanceOfRain = "(" + WeatherUtils.getPrecipTypeText(context, data.getPrecipType()) + ")"
                    + WeatherUtils.formatPrecipProbability(data.getPrecipProbability());
            // trim can only strip trailing whitespace here, because the text always starts with
            // "(".
            itemChanceOfRainText.setText(chanceOfRain.trim());

            // The ozone value is printed as-is, followed by the unit string resource.
            itemOzoneText.setText(data.getOzone() + " " + context.getString(R.string.unit_dobson));

            currentSummaryRes = WeatherUtils.getWeatherIconRes(data.getIcon(), data.getSummary());
        } else if (hourly != null) {

            // The hourly layout reverses every visibility the day branch changed. This matters
            // because the reused view may still be in the day state from an earlier call.
            itemDayText.setVisibility(View.GONE);
            itemTemperatureLayout.setVisibility(View.VISIBLE);
            itemMinMaxTemperatureLayout.setVisibility(View.GONE);
            itemTemperatureText.setVisibility(View.VISIBLE);
            itemWindChillText.setText(WeatherUtils.formatTemperature(hourly.getApparentTemperature()));
            itemDewPointText.setText(WeatherUtils.formatTemperature(hourly.getDewPoint()));
            itemTemperatureText.setText(WeatherUtils.formatTemperature(hourly.getTemperature()));

            if (AppPreferences.getInstance().isFahrenheitTemperature())
                itemTypeTemperatureText.setText("F");
            else
                itemTypeTemperatureText.setText("C");
            itemPrecipitationText.setText(WeatherUtils.formatPrecipIntensity(context, hourly.getPrecipIntensity(), precipFormat));

            itemPressureText.setText(WeatherUtils.formatPressure(context, hourly.getPressure()));
            itemWindSpeedText.setText(WeatherUtils.formatWindSpeed(context, hourly.getWindSpeed()));

            int uvIndex = (int) hourly.getUvIndex();
            String uvBriefString = WeatherUtils.getUvIndexLevel(context, hourly.getUvIndex());
            String uvText = String.valueOf(uvIndex) + " (" + uvBriefString + ")";
            itemUvIndexText.setText(uvText);

            // The hour comes from the entry's own timestamp in seconds, in 24-hour form unless the
            // 12-hour preference is on.
            if (!AppPreferences.getInstance().isFormatTime12h()) {
                itemTimeHourText.setText(DateFormatter.formatDateTime(hourly.getTime() * 1000L, offset, "HH:mm"));
            } else {
                itemTimeHourText.setText(DateFormatter.formatDateTime(hourly.getTime() * 1000L, offset, "hh:mm a"));
            }
            itemSummaryText.setText(WeatherUtils.getSummaryText(hourly.getSummary(), context));
            itemDateText.setText(DateFormatter.formatDateWithSystemFormat(context, hourly.getTime() * 1000L, offset));
            itemCloudCoverText.setText(Math.round(hourly.getCloudCover() * 100.0) + " %");
            itemHumidityText.setText(Math.round(hourly.getHumidity() * 100.0) + " %");
            itemWindDirectionText.setText(WeatherUtils.getWindDirection(hourly.getWindBearing(), context));
            // Hour entries carry no moon phase of their own, so the value passed by the caller is
            // shown.
            itemMoonPhasesText.setText(WeatherUtils.getMoonPhaseName(moonPhase, context));

            String chanceOfRain = "(" + WeatherUtils.getPrecipTypeText(context, hourly.getPrecipType()) + ")"
                    + WeatherUtils.formatPrecipProbability(hourly.getPrecipProbability());
            itemChanceOfRainText.setText(chanceOfRain.trim());

            itemOzoneText.setText(hourly.getOzone() + " " + context.getString(R.string.unit_dobson));

            currentSummaryRes = WeatherUtils.getWeatherIconRes(hourly.getIcon(), hourly.getSummary());
        }
        itemWeatherIcon.setImageResource(currentSummaryRes);

        // Detaches the reused root from the previous dialog before it is attached to the new one.
        if (itemView.getParent() != null) {
            ((ViewGroup) itemView.getParent()).removeAllViews();
        }

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(itemView);
        dialog.show();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        // Rebound on each call so the close button dismisses this call's dialog.
        itemCloseButton.setOnClickListener((view) -> {
            try {
                dialog.dismiss();
            } catch (Exception ex) {
                Logger.logException(ex);
            }
        });
    }
}
