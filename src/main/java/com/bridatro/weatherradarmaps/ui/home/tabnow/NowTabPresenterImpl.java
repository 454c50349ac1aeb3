/*
 * Drives the "now" tab by pushing the selected address's stored weather to the view and loading a
 * radar page into the view's WebView. That weather covers current conditions, hourly temperatures,
 * daily min/max bars, a local clock and sunrise/sunset. Hourly temperatures are built on an RxJava
 * io thread and delivered on the main thread, while daily bars are scaled in place before being
 * handed over. Radar loading is coordinated through the pageLoading and pageLoaded flags, which
 * loadRadarPage, a 60-second timeout runnable and the WebViewClient callbacks all share. init must
 * run before onAddressSelected so the web clients exist and EventBus delivers settings and address
 * events, and destroy unregisters.
 */
package com.bridatro.weatherradarmaps.ui.home.tabnow;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.common.Logger;
import com.common.NetworkUtils2;
import com.jndwork.weathersdk.events.AddressEvent;
import com.jndwork.weathersdk.events.AddressEventType;
import com.jndwork.weathersdk.api.listeners.WeatherFetchListener;
import com.jndwork.weathersdk.api.tasks.WeatherFetchTask;
import com.jndwork.weathersdk.models.Address;
import com.jndwork.weathersdk.models.weather.Currently;
import com.jndwork.weathersdk.models.weather.Daily;
import com.jndwork.weathersdk.models.weather.DataDay;
import com.jndwork.weathersdk.models.weather.DataHour;
import com.jndwork.weathersdk.models.weather.Hourly;
import com.jndwork.weathersdk.models.weather.WeatherEntity;
import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.BuildFlags;
import com.bridatro.weatherradarmaps.data.AppPreferences;
import com.bridatro.weatherradarmaps.utils.DateFormatter;
import com.bridatro.weatherradarmaps.utils.DialogHelper;
import com.bridatro.weatherradarmaps.utils.LockScreenManager;
import com.bridatro.weatherradarmaps.utils.WeatherUtils;
import com.bridatro.weatherradarmaps.models.BarChartItem;
import com.bridatro.weatherradarmaps.models.eventbus.EventSettings;
import com.bridatro.weatherradarmaps.models.eventbus.MessageEventSettings;
import com.bridatro.weatherradarmaps.radartypes.RadarOverlays;
import com.bridatro.weatherradarmaps.services.RegisterLockScreenService;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.fragment.BasePresenter;
import com.bridatro.weatherradarmaps.ui.home.tabhourly.DetailDialogs;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Reads the selected Address on every callback and re-checks getView() before each view call,
 * because events and delayed tasks can arrive after the view is detached.
 */
public class NowTabPresenterImpl extends BasePresenter<NowContract.NowView>
        implements NowContract.NowPresenter {

    /**
     * The selected address, or null before any selection; stored even when no view is attached so
     * later clicks and refreshes can use it.
     */
    Address address;

    /**
     * Derived from the entity's timezone in onAddressSelected; clock and sun-time formatting read
     * it, so a clock update before any selection formats with 0.
     */
    private int utcOffset;

    /**
     * Both clients are created in init and passed to the view on every radar load, so the same
     * instances observe every page.
     */
    private ProgressWebChromeClient chromeClient;

    private  WeatherWebViewClient webViewClient;

    /**
     * Last page-load percentage reported by ProgressWebChromeClient.
     */
    private int progress;

    /**
     * Set when a new radar URL is loaded so that the first finished page clears the WebView
     * back/forward list exactly once.
     */
    private boolean historyClearPending;

    /**
     * Becomes true after the first radar page finishes and is never reset here, so later address
     * changes only move the layer instead of reloading.
     */
    private boolean pageLoaded;

    /**
     * True from the start of a radar load until it finishes or times out; blocks a second load
     * from starting meanwhile.
     */
    private boolean pageLoading;

    /**
     * Created lazily by cancelLoadTimeout on the thread that first schedules a timeout.
     */
    private Handler handler;

    /**
     * Runs 60 seconds after a load starts unless cancelled; it always shows the error and hides
     * progress, but reports failure and clears pageLoading (allowing a retry) only if the page
     * never finished.
     */
    private Runnable loadTimeoutTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (getView() != null) {
                    getView().setRadarErrorVisibility(View.VISIBLE);
                    getView().setRadarProgressVisibility(View.GONE);

                    if (!pageLoaded && pageLoading) {
                        pageLoading = false;
                        getView().showRadarLoadFailed();
                    }
                }
            } catch (Exception e) {
                // Logged rather than rethrown, since this runs from the handler's message loop.
                Logger.logException(e);
            }
        }
    };

    @Override
    public void init(Context c) {
        super.init(c);

        chromeClient = new ProgressWebChromeClient();
        // Adds a step to the base client: 2.5 seconds after each page finishes, the default
        // overlay layer is positioned at the address current at that moment, not at load time.
        webViewClient = new WeatherWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The Handler binds to the thread running onPageFinished; the address and view are
                // re-read when the delay ends.
                new Handler().postDelayed(() -> {
                    if (getView() != null && address != null) {
                        RadarOverlays.showLayerAt(context, getView().getWebView(),
                                RadarOverlays.defaultLayer, address.getLatitude(),
                                address.getLongitude());
                    }
                }, 2500L);
            }
        };

        // Syncs the switch with the stored preference.
        if (getView() != null) {
            getView().setLockScreenEnabled(AppPreferences.getInstance().isLockScreenEnabled());
        }

        // Needed for both @Subscribe methods below; destroy undoes it before the base teardown.
        EventBus.getDefault().register(this);
    }

    @Override
    public void destroy() {
        EventBus.getDefault().unregister(this);
        super.destroy();
    }

    @Override
    public void onRefresh() {
        // Fetches by latitude, longitude and id; both listener callbacks are empty, so this method
        // itself updates nothing in the view.
        if (this.address != null) {
            new WeatherFetchTask(context, new WeatherFetchListener() {
                @Override
                public void onSuccess(String message, long addressId) {
                }

                @Override
                public void onFailure(String message, long addressId) {
                }
            })
                    .fetch(this.address.getLatitude(), this.address.getLongitude(),
                            this.address.getId().longValue());
        }
    }

    @Override
    public void onAddressSelected(Address address) {
        // Assigned before the view check so the address survives a detached view.
        this.address = address;

        if (getView() == null) {
            return;
        }

        // A null address or one without a weather entity hides the whole content area and skips
        // the radar.
        if (this.address != null && this.address.getWeatherEntity() != null) {
            getView().setContentVisibility(View.VISIBLE);

            WeatherEntity weatherEntity = this.address.getWeatherEntity();
            // Daily and hourly data are both required for the weather sections; without them only
            // the radar is loaded.
            if (weatherEntity.getDaily() != null && weatherEntity.getHourly() != null) {
                // Computed first because setTimezoneOffset, updateClockText and updateSunTimes all
                // read utcOffset.
                utcOffset = WeatherUtils.getTimezoneOffset(weatherEntity.getTimezone());
                getView().setTimezoneOffset(utcOffset);

                getView().setHourlyData(weatherEntity.getHourly().getData());
                // Asynchronous; the view receives temperatures later, after setHourlyData.
                loadHourlyTemperatures();

                getView().setDailyData(weatherEntity.getDaily().getData());
                updateDailyBars();

                getView().setTimezone(weatherEntity.getTimezone());
                updateClockText();

                Currently currently = weatherEntity.getCurrently();

                // The first daily entry is treated as today and feeds the details and sun times.
                DataDay dataDay = null;
                if (!WeatherUtils.isEmpty(weatherEntity.getDaily().getData())) {
                    dataDay = weatherEntity.getDaily().getData().get(0);
                }

                if (dataDay != null && currently != null) {
                    // update temperatures
                    getView().showCurrently(currently, utcOffset);
                    getView().showCurrentlyDetails(currently, dataDay, utcOffset);

                    // update uv index
                    String uvIndex = (int) currently.getUvIndex() + " ("
                            + WeatherUtils.getUvIndexLevel(context, currently.getUvIndex()) + ")";
                    // The index is truncated, not rounded: a UV index of 5.7 is shown as "5"
                    // followed by its level in parentheses.
                    getView().setUvIndex(uvIndex);

                    // update chance of rain
                    String chanceOfRain = "("
                            + WeatherUtils.getPrecipTypeText(context, currently.getPrecipType())
                            + ") "
                            + WeatherUtils.formatPrecipProbability(currently.getPrecipProbability());
                    // Gives text such as "(type) probability", using WeatherUtils for both the
                    // precipitation type and the probability format.
                    getView().setChanceOfRain(chanceOfRain);

                    // update sunrise/sunsets
                    updateSunTimes(dataDay);
                }
            }

            // Reached whenever an entity exists, even if daily or hourly data were missing.
            if (! BuildFlags.hideRadar) {
                loadRadarPage();
            }
        } else {
            getView().setContentVisibility(View.GONE);
        }
    }

    /**
     * Broadcasts a lock-screen settings change marked as not coming from navigation; this
     * presenter receives it too and re-reads the preference.
     */
    private void postLockScreenSettings() {
        MessageEventSettings msgEvent = new MessageEventSettings(EventSettings.LOCK_SCREEN_ENABLE);
        msgEvent.setFromNavigation(false);
        EventBus.getDefault().post(msgEvent);
    }

    // toggle the lock screen
    @Override
    public void toggleLockScreen() {
        // When off, enabling needs overlay permission; if it is missing, a request is made and the
        // outcome arrives in onOverlayPermissionResult. When on, a confirmation dialog decides.
        if (! AppPreferences.getInstance().isLockScreenEnabled()) {
            if (LockScreenManager.getInstance().isPermissionGranted(context)) {
                enableLockScreen();
            } else {
                LockScreenManager.getInstance().requestPermission(context);
            }
        } else {
            // Confirming turns the switch and preference off, broadcasts the change and stops the
            // lock-screen service.
            DialogHelper.showLockScreenDialog(context, (dialog, which) -> {
                if (getView() != null) {
                    getView().setLockScreenEnabled(false);
                }

                AppPreferences.getInstance().setLockScreenEnabled(false);
                postLockScreenSettings();
                context.stopService(new Intent(context, RegisterLockScreenService.class));
            }, (dialog, which) -> {
                // Declining only puts the switch back on; the preference is left unchanged.
                if (getView() != null) {
                    getView().setLockScreenEnabled(true);
                }
            });
        }
    }

    @Override
    public void onOverlayPermissionResult() {
        // Re-checks the permission after the request returns; a denial turns the switch off.
        if (LockScreenManager.getInstance().isPermissionGranted(context)) {
            enableLockScreen();
        } else {
            if (getView() != null) {
                getView().setLockScreenEnabled(false);
            }
        }
    }

    @Override
    public void onCurrentlyDetailsClicked() {
        if (address != null) {
            WeatherEntity weatherEntity = this.address.getWeatherEntity();

            // Requires daily data as well as current data, because the dialog needs the first day.
            if (weatherEntity != null
                    && weatherEntity.getCurrently() != null
                    && weatherEntity.getDaily() != null
                    && !WeatherUtils.isEmpty(weatherEntity.getDaily().getData())) {

                // Requires daily data as well, because the first day is passed to the dialog;
                // the weather details need only currently.
                new DetailDialogs().showCurrentlyDialog(context, weatherEntity.getCurrently(),
                        WeatherUtils.getTimezoneOffset(weatherEntity.getTimezone()),
                        weatherEntity.getDaily().getData().get(0));
            }
        }
    }

    @Override
    public void onWeatherDetailsClicked() {
        if (address != null) {
            WeatherEntity weatherEntity = this.address.getWeatherEntity();
            if (weatherEntity != null && weatherEntity.getCurrently() != null) {
                new DetailDialogs().showWeatherDetailDialog(context, weatherEntity,
                        weatherEntity.getCurrently(),
                        WeatherUtils.getTimezoneOffset(weatherEntity.getTimezone()));
            }
        }
    }

    @Override
    public void onDaySelected(int position) {
        // Only a position inside the daily list opens details; a position at or past the size is
        // ignored.
        if (address != null
                && address.getWeatherEntity() != null
                && getView() != null) {

            Daily daily = address.getWeatherEntity().getDaily();
            if (daily != null && !WeatherUtils.isEmpty(daily.getData())
                    && daily.getData().size() > position) {
                getView().openDailyDetails(address.getId(), daily.getData().get(position));
            }
        }
    }

    /**
     * Updates switch, preference, toast, service and broadcast in that order; the broadcast makes
     * subscribers read the preference already set.
     */
    private void enableLockScreen() {
        if (getView() != null) {
            getView().setLockScreenEnabled(true);
        }

        AppPreferences.getInstance().setLockScreenEnabled(true);
        Toast.makeText(context, R.string.msg_lock_screen_on, Toast.LENGTH_LONG).show();
        context.startService(new Intent(context, RegisterLockScreenService.class));
        postLockScreenSettings();
    }

    /**
     * Sun times are in seconds and are multiplied by 1000 for milliseconds; getView() is not
     * checked because the only caller has already checked it.
     */
    private void updateSunTimes(DataDay dataDay) {
        String sunrise;
        String sunset;

        if (AppPreferences.getInstance().isFormatTime12h()) {
            // In 12-hour format every dot is removed, so a marker rendered as "a.m." becomes "am".
            sunrise = DateFormatter.formatDateTime(dataDay.getSunriseTime() * 1000L, utcOffset,
                    "hh:mm a").replaceAll("\\.", "");
            sunset = DateFormatter.formatDateTime(dataDay.getSunsetTime() * 1000L, utcOffset,
                    "hh:mm a").replaceAll("\\.", "");
        } else {
            sunrise = DateFormatter.formatDateTime(dataDay.getSunriseTime() * 1000L, utcOffset,
                    "HH:mm");
            sunset = DateFormatter.formatDateTime(dataDay.getSunsetTime() * 1000L, utcOffset,
                    "HH:mm");
        }

        getView().setSunTimes(sunrise, sunset);
    }

    /**
     * The clock is split into time and marker; 24-hour format passes an empty marker.
     */
    private void updateClockText() {
        String timeString;
        String amString;

        // Both strings come from the current time shifted by utcOffset.
        if (AppPreferences.getInstance().isFormatTime12h()) {
            timeString = DateFormatter.formatCurrentTime(utcOffset, "hh:mm");
            amString = DateFormatter.formatCurrentTime(utcOffset, "a");
        } else {
            timeString = DateFormatter.formatCurrentTime(utcOffset, "HH:mm");
            amString = "";
        }

        if (getView() != null) {
            getView().setClock(timeString, amString);
        }
    }

    /**
     * Runs the build on an io thread and delivers on the main thread; errors are ignored and the
     * Disposable is not stored.
     */
    private void loadHourlyTemperatures() {
        buildHourlyTemperatures()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onNext(Object o) {
                        // The raw Observer receives Object, so the list is cast back here.
                        onTemperaturesLoaded((ArrayList<Integer>) o);
                    }

                    @Override
                    public void onSubscribe(Disposable subscription) {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    // The view is checked again because delivery happens after the asynchronous
                    // build.
                    public void onTemperaturesLoaded(ArrayList<Integer> temperatures) {
                        if (getView() != null) {
                            getView().setHourlyTemperatures(temperatures);
                        }
                    }
                });
    }

    /**
     * Reads address when the emitter runs, not when subscribed, and emits one list then completes;
     * with no hourly data the list is empty.
     */
    private Observable<ArrayList<Integer>> buildHourlyTemperatures() {
        return Observable.create((ObservableOnSubscribe<ArrayList<Integer>>) emitter -> {
            // fahrenheit by default
            ArrayList<Integer> temperatures = new ArrayList<>();

            if (address != null
                    && address.getWeatherEntity() != null) {

                Hourly hourly = address.getWeatherEntity().getHourly();
                if (hourly != null && !WeatherUtils.isEmpty(hourly.getData())) {
                    for (DataHour dataHour : hourly.getData()) {
                        int temp = (int) Math.round(dataHour.getTemperature());

                        // Source values are Fahrenheit; for Celsius the raw value is converted
                        // before rounding, so 71.6 gives 72 in Fahrenheit or the rounded converted
                        // value otherwise.
                        if (! AppPreferences.getInstance().isFahrenheitTemperature()) {
                            temp = (int) Math.round(WeatherUtils.convertToCelsius(dataHour.getTemperature()));
                        }

                        temperatures.add(temp);
                    }
                }
            }

            // Skips emitting when the subscriber has already disposed.
            if (emitter.isDisposed()) {
                return;
            }

            emitter.onNext(temperatures);
            emitter.onComplete();
        });
    }

    /**
     * Builds one bar per day from rounded min/max, then gives every bar the same scale so bars
     * share one axis; assumes a non-null weather entity, as ensured by onAddressSelected.
     */
    private void updateDailyBars() {
        if (this.address == null) {
            return;
        }

        WeatherEntity homeWeather = this.address.getWeatherEntity();
        // With no days there is nothing to scale, and the view keeps its previous bars.
        if (homeWeather.getDaily() == null || homeWeather.getDaily().getData().isEmpty()) {
            return;
        }

        ArrayList<BarChartItem> items = new ArrayList<>();
        int index = 0;
        int maxTemp = 0;
        int minTemp = 0;
        int maxDiff = 0;

        // rounded min/max temperatures per day
        for (DataDay dataDay : homeWeather.getDaily().getData()) {
            double maxT = dataDay.getTemperatureMax();
            double minT = dataDay.getTemperatureMin();

            if (! AppPreferences.getInstance().isFahrenheitTemperature()) {
                maxT = WeatherUtils.convertToCelsius(maxT);
                minT = WeatherUtils.convertToCelsius(minT);
            }

            maxT = Math.round(maxT);
            minT = Math.round(minT);

            // The first day's maximum seeds both bounds.
            if (index == 0) {
                maxTemp = (int) maxT;
                minTemp = (int) maxT;
            }

            // A per-day spread is tracked here, but the scale below is recomputed from the bounds.
            int diff = (int) Math.abs(maxT - minT);
            if (maxDiff < diff) {
                maxDiff = diff;
            }

            if (maxTemp < maxT) {
                maxTemp = (int) maxT;
            }

            // minTemp tracks the lowest daily maximum, as does maxTemp the highest, so the scale
            // spans the daily maxima.
            if (minTemp > maxT) {
                minTemp = (int) maxT;
            }

            items.add(new BarChartItem((int) minT, (int) maxT));
            index++;
        }


        // For maxima 20, 25 and 18, maxTemp is 25 and minTemp is 18, giving a progress maximum of
        // 25 - 18 + 2 = 9.
        maxDiff = Math.abs(maxTemp - minTemp) + 2;
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setProgressMax(maxDiff);
            items.get(i).setMin(minTemp);
            items.get(i).setMax(maxTemp);
        }

        if (getView() != null) {
            getView().setDailyBars(items);
        }
    }

    /**
     * Loads the radar page once, then on later calls only moves the overlay layer.
     */
    private void loadRadarPage() {
        if (getView() == null) {
            return;
        }

        // Offline, or with no address or entity, the error is shown and no load starts.
        if (! NetworkUtils2.isConnected(context)
                || this.address == null
                || this.address.getWeatherEntity() == null) {

            getView().setRadarErrorVisibility(View.VISIBLE);
            getView().setRadarProgressVisibility(View.GONE);
            return;
        }

        // A finished page gets the layer moved to the new coordinates; a load in progress is left
        // alone, and its delayed layer call will use the address current then.
        if (pageLoaded || pageLoading) {
            if (pageLoaded) {
                RadarOverlays.showLayerAt(context, getView().getWebView(), RadarOverlays.defaultLayer,
                        address.getLatitude(), address.getLongitude());
            }

            return;
        }

        // Coordinates, overlay id and extra parameters for the default layer form the query.
        String url = "https://radar-maps.example/en/radar-mobile"
                + "?lat=" + address.getLatitude() + "&lng=" + address.getLongitude()
                + "&overlay=" + RadarOverlays.getOverlayId(RadarOverlays.defaultLayer)
                + RadarOverlays.buildUrlParams(context, RadarOverlays.defaultLayer);

        // Flags and timeout are set before loadRadar so the WebView callbacks find them set.
        pageLoading = true;
        historyClearPending = true;
        scheduleLoadTimeout();
        getView().loadRadar(url, chromeClient, webViewClient);
    }


    /**
     * Cancelling first keeps at most one timeout pending and makes sure the handler exists.
     */
    private void scheduleLoadTimeout() {
        cancelLoadTimeout();
        // 60000 ms, i.e. 60 seconds.
        handler.postDelayed(loadTimeoutTask, 60000); // 60 sec
    }

    /**
     * Both scheduling and page completion go through here, so the handler exists before any
     * postDelayed.
     */
    private void cancelLoadTimeout() {
        if (handler == null) {
            handler = new Handler();
        }
        handler.removeCallbacks(loadTimeoutTask);
    }

    // events
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventSettings(MessageEventSettings event) {
        // Events are dropped while no view is attached.
        if (event == null || getView() == null) {
            return;
        }

        // TIME_CLOCK re-formats the clock after a format change; other event values fall through
        // unhandled.
        switch (event.event) {
            case TIME_CLOCK:
                updateClockText();
                break;
            case LOCK_SCREEN_ENABLE:
                getView().setLockScreenEnabled(AppPreferences.getInstance().isLockScreenEnabled());
                break;
            case SCROLL_TAB_NOW_TO_TOP:
                getView().scrollToTop();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public  void onMessageEvent(AddressEvent event) {
        // Only the two warning-icon types change the view; other address events are ignored.
        if (event == null || getView() == null) {
            return;
        }

        if (event.type.equals(AddressEventType.SHOW_ICON_WARNING)) {
            getView().setWarningIconVisibility(View.VISIBLE);
        } else if (event.type.equals(AddressEventType.HIDE_ICON_WARNING)) {
            getView().setWarningIconVisibility(View.GONE);
        }
    }

    // chrome client & web view client
    public class ProgressWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            // Stored only; the view's progress indicator is driven by the page start and finish
            // callbacks instead.
            progress = newProgress;
        }
    }

    /**
     * Drives radar progress and error visibility from page start and finish, and ends the
     * load-tracking state.
     */
    public class WeatherWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // Progress is shown for every page start, including navigation inside the radar page.
            if (getView() != null) {
                getView().setRadarProgressVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Cancelled before the view check, so a finished page never leaves a pending timeout,
            // or a load marked running, even when the view is gone.
            cancelLoadTimeout();
            // Without a view the load is still marked finished, but pageLoaded stays false, so a
            // later selection reloads.
            if (getView() == null) {
                pageLoading = false;
                return;
            }

            // Clears history on the first finish after a new URL so back navigation does not
            // return to earlier pages.
            if (historyClearPending) {
                historyClearPending = false;
                view.clearHistory();
            }

            // Recorded before the view updates; from now on loadRadarPage only moves the layer.
            pageLoaded = true;
            pageLoading = false;

            getView().setRadarErrorVisibility(View.GONE);
            getView().setRadarProgressVisibility(View.GONE);

            // Even after a successful load, losing the connection re-shows the error overlay.
            if (! NetworkUtils2.isConnected(context)) {
                getView().setRadarErrorVisibility(View.VISIBLE);
            }
        }
    }
}
