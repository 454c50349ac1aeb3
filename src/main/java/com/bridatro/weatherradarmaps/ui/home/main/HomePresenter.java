/*
 * Runs the home screen's startup and background work. init starts the weather SDK, registers
 * network, clock-tick and location-provider receivers, subscribes to EventBus, and starts both a
 * 15-minute address refresh loop and a splash countdown. When the countdown ends, it shows the
 * open-app interstitial or calls refreshLocation directly. refreshLocation checks network,
 * permission and GPS before requestLocation starts the shared LocationFetcher. Network changes,
 * settings results, permission results and location clicks mostly end in fetchCurrentWeather,
 * ensureLocationEnabled or restartRefresh. destroy must follow init, since it undoes the
 * receivers, timer, refresh loop and EventBus registration.
 */
package com.bridatro.weatherradarmaps.ui.home.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.common.Logger;
import com.common.NetworkUtils2;
import com.common.PermissionUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.jndwork.lib.ModuleLoader;
import com.jndwork.weathersdk.WeatherSdk;
import com.jndwork.weathersdk.api.listeners.WeatherFetchCurrentListener;
import com.jndwork.weathersdk.api.listeners.WeatherFetchListener;
import com.jndwork.weathersdk.api.tasks.WeatherFetchCurrent;
import com.jndwork.weathersdk.api.tasks.WeatherFetchTask;
import com.jndwork.weathersdk.events.AddressEvent;
import com.jndwork.weathersdk.events.AddressEventType;
import com.jndwork.weathersdk.location.LocationCallback;
import com.jndwork.weathersdk.location.LocationFetcher;
import com.jndwork.weathersdk.models.Address;
import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.BuildFlags;
import com.bridatro.weatherradarmaps.models.eventbus.EventSettings;
import com.bridatro.weatherradarmaps.models.eventbus.MessageEventSettings;
import com.bridatro.weatherradarmaps.data.AppPreferences;
import com.bridatro.weatherradarmaps.services.RegisterLockScreenService;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.activity.BasePresenter;
import com.bridatro.weatherradarmaps.utils.DialogHelper;
import com.bridatro.weatherradarmaps.utils.NotificationHelper;
import com.bridatro.weatherradarmaps.utils.ResourceUtils;
import com.bridatro.weatherradarmaps.utils.WeatherUtils;
import com.bridatro.weatherradarmaps.utils.helpers.AdHelper;
import com.bridatro.weatherradarmaps.utils.helpers.SharedBanner;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomePresenter extends BasePresenter<MainContract.MainView> implements MainContract.MainPresenter {

    /**
     * Public and static. init resets it to false. hideRateDialog sets it to true on fetch or
     * location errors and when checkNetworkState finds no network.
     */
    public static boolean rateHidden;
    /**
     * Created lazily by showNoNetworkDialog and reused. It is dismissed once networkReceiver or
     * onWifiSettingsResult sees a connection.
     */
    private MaterialDialog networkDialog;
    /**
     * Created once by showLocationSettingsDialog. locationReceiver dismisses it when GPS becomes
     * enabled.
     */
    private MaterialDialog locationDialog;
    /**
     * Banner handed to the exit dialog. loadBannerAd creates it, and its listener hides it on
     * failure and shows it on load.
     */
    private AdView bannerAd;
    /**
     * Open-app interstitial. onAdFailedToLoad sets it to null, which makes the splash ticks stop
     * waiting for it.
     */
    private InterstitialAd interstitialAd;
    /**
     * Set only when onBackHandled actually shows the ad. After that, onExitRequested skips the ad
     * and opens the exit dialog directly.
     */
    private boolean interstitialShown;
    /**
     * Created on the first requestLocation call and reused, so later calls keep the same
     * callbacks.
     */
    private LocationFetcher locationFetcher;
    /**
     * Splash countdown created by startTimeout. destroy cancels it, so destroy depends on init
     * having created it.
     */
    private CountDownTimer timeoutTimer;
    /**
     * Last intent passed to handleIntent. checkOpenAppSettings reads its OPEN_APP_SETTINGS extra.
     */
    private Intent launchIntent;
    /**
     * Set by onPause, onViewStopped and an OPEN_WIDGET_SETTINGS intent, and cleared by onResume.
     * While true, the splash keeps waiting and showInterstitial skips the ad.
     */
    private boolean paused;
    /**
     * Set from the launch intent or by setOpenAppSettingsPending. If it is still true at the
     * delayed check, the drawer opens.
     */
    private boolean openAppSettings;
    /**
     * Set by onLocationClick and passed to loadDrawerAddresses. The fetcher's onSuccess and the
     * low-accuracy dialog's second action clear it.
     */
    private boolean locateRequested;
    /**
     * Counts back presses and is never reset. The ad is tried when the count before the press is a
     * multiple of 3: on presses 1, 4, 7 and so on.
     */
    private int adShowCount;
    /**
     * Both flags are set just before show() is called and read inside the ad callbacks. Each is
     * cleared on first read, so its follow-up runs once per show.
     */
    private volatile boolean adShowPending = false;
    private volatile boolean exitPending = false;
    /**
     * Created without a looper argument, so it posts to the looper of the thread that constructs
     * the presenter. It drives refreshRunnable.
     */
    private final Handler handler = new Handler();
    /**
     * Fetches weather for every stored address, then schedules itself again 900000 ms (15 minutes)
     * later. restartRefresh and destroy remove it.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            updateAddresses(WeatherSdk.getInstance().getAddressStore().getAddresses());
            // Reposting from inside run keeps the loop alive until removeCallbacks. Because init
            // starts it with post, the first refresh runs right away.
            handler.postDelayed(refreshRunnable, 900000L);
        }
    };
    /**
     * When connected, dismisses the network dialog, then either reloads the drawer or fetches
     * current-location weather, and restarts the refresh loop. When disconnected, it hides
     * progress and shows a toast.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores broadcasts after the context or view is gone, and any intent that isn't a
            // connectivity change.
            if (HomePresenter.this.context == null || intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
                    || getView() == null) {
                return;
            }

            if (NetworkUtils2.isConnected(HomePresenter.this.context)) {
                if (networkDialog != null && networkDialog.isShowing()) {
                    networkDialog.dismiss();
                }
                boolean isCurrentLocation = AppPreferences.getInstance().isSettingCurrentLocation();
                Address address = WeatherSdk.getInstance().getAddressStore().getCurrentAddress();
                // && binds tighter than ||, so the drawer reloads when the current address has a
                // name or when current location is off. For example, a null address with current
                // location on goes to the else branch.
                if (address != null && !TextUtils.isEmpty(address.getAddressName()) || isCurrentLocation == false) {
                    notifyLoaded();
                } else {
                    if (address != null) {
                        // Posts a list-changed event for this address id before its weather is
                        // fetched again.
                        AddressEvent event = new AddressEvent(AddressEventType.ADDRESS_LIST_CHANGED);
                        event.id = address.getId();
                        EventBus.getDefault().post(event);
                    }
                    // A missing address, or coordinates of exactly 0,0, counts as not yet located,
                    // so the detecting-data message is shown.
                    if (address == null || (
                            address.getLatitude() == 0 && address.getLongitude() == 0
                    )) {
                        getView().showProgressMessage(HomePresenter.this.context.getString(R.string.alert_detecting_data));
                    }

                    fetchCurrentWeather();
                }
                // Runs after both connected branches, so all stored addresses are refreshed and
                // the view's onRefresh is called.
                restartRefresh();
            } else {
                getView().hideProgress();
                Toast.makeText(HomePresenter.this.context, ResourceUtils.getString(HomePresenter.this.context, R.string.network_not_found), Toast.LENGTH_LONG)
                        .show();
            }
        }
    };
    /**
     * On each provider change, dismisses the GPS dialog once GPS is on. If current location is
     * enabled, it also tries to locate again.
     */
    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (WeatherUtils.isGpsEnabled(HomePresenter.this.context)
                    && locationDialog != null && locationDialog.isShowing()) {
                locationDialog.dismiss();
            }

            if (AppPreferences.getInstance().isSettingCurrentLocation()) {
                requestLocation();
            }
        }
    };
    /**
     * Forwards each minute tick on EventBus as a TIME_CLOCK settings event.
     */
    private BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            EventBus.getDefault().post(new MessageEventSettings(EventSettings.TIME_CLOCK));
        }
    };

    @Override
    public void init(Context context) {
        super.init(context);

        // Reset on each init. Later failures set it again through hideRateDialog.
        rateHidden = false;
        NetworkUtils2.init(this.context);
        // Starts the address refresh loop immediately rather than after the first delay.
        handler.post(refreshRunnable);

        WeatherSdk.getInstance().start(this.context);
        // Starts the splash countdown. Its ticks wait on whatever interstitialAd holds at the time
        // of each tick.
        startTimeout();

        // Ads load only when enabled and online at startup. ModuleLoader and the shared banner
        // follow 2000 ms later.
        if (BuildFlags.adsEnabled && NetworkUtils2.isConnected(this.context)) {
            new Thread(this::loadInterstitialAd).run();
            new Thread(this::loadBannerAd).run();

            new Handler().postDelayed(() -> {
                initSdk();
                loadAdSlot();
            }, 2000L);
        }

        checkNetworkState();
        if (AppPreferences.getInstance().isDailyNotification()) {
            NotificationHelper.scheduleDailyNotificationJobs();
        }

        // The ongoing notification is started here only on API levels below O.
        if (AppPreferences.getInstance().isOnGoingNotification() && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            NotificationHelper.startOnGoingNotification(this.context);
        }
        // destroy unregisters these same three receivers from this.context. Calling destroy
        // without a prior init throws.
        this.context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        this.context.registerReceiver(timeReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        this.context.registerReceiver(locationReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));

        // Lets onMessageEvent receive AddressEvents on the main thread until destroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public void destroy() {
        // Removes any pending refresh run, which ends the self-reposting loop.
        handler.removeCallbacks(refreshRunnable);
        timeoutTimer.cancel();
        context.unregisterReceiver(networkReceiver);
        context.unregisterReceiver(timeReceiver);
        context.unregisterReceiver(locationReceiver);
        EventBus.getDefault().unregister(this);
        super.destroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AddressEvent event) {
        if (event == null) {
            return;
        }
        // Only ACTIVE_CURRENT_LOCATION is handled. The fetcher is shared with requestLocation, so
        // it goes through requestLocation and gets its callbacks whichever path runs first.
        if (event.type == AddressEventType.ACTIVE_CURRENT_LOCATION) {
            requestLocation();
        }
    }

    /**
     * When online, fetches current-location weather only if that setting is on and no current
     * address is stored yet. When offline, shows the network dialog and posts HIDE_RATE.
     */
    private void checkNetworkState() {
        if (NetworkUtils2.isConnected(context)) {
            boolean fetchCurrent = AppPreferences.getInstance().isSettingCurrentLocation();
            boolean noData = WeatherSdk.getInstance().getAddressStore().getCurrentAddress() == null;
            if (fetchCurrent && noData) {
                fetchCurrentWeather();
            }
        } else {
            showNoNetworkDialog();
            hideRateDialog();
        }
    }

    /**
     * Any exception from ModuleLoader.load is logged and swallowed, so loadAdSlot still runs after
     * it.
     */
    private void initSdk() {
        try {
            ModuleLoader.load(context);
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    private void loadAdSlot() {
        // The view is kept in the static SharedBanner.adView. Both callbacks toggle that field's
        // visibility.
        SharedBanner.adView = AdHelper.createAdsBanner(context, new AdListener() {
            @Override
            public void onAdFailedToLoad(int error) {
                super.onAdFailedToLoad(error);
                SharedBanner.adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                SharedBanner.adView.setVisibility(View.VISIBLE);
            }
        });
        // The view is asked to load the banner only when one is attached.
        if (getView() != null) {
            getView().loadBannerAd();
        }
    }

    /**
     * Waits up to 2000 ms, or 7000 ms without shortSplash, ticking every 100 ms. It holds while
     * interstitialAd exists and isLoaded() is false or the screen is paused. With no interstitialAd, the
     * first tick proceeds at once.
     */
    private void startTimeout() {
        if (getView() != null) {
            getView().showProgress();
        }
        long total = (BuildFlags.shortSplash ? 0L : 5000L) + 2000L;
        timeoutTimer = new CountDownTimer(total, 100) {
            @Override
            public void onTick(long time) {
                // Keep waiting while the interstitial is still loading or the screen is paused
                if (interstitialAd != null && (!interstitialAd.isLoaded() || paused)) {
                    // The splash hides after 2000 ms of waiting even though the countdown goes on.
                    // For example, with total 7000, a tick at time 4900 gives 2100 elapsed, so
                    // hideSplash runs while the ad is still awaited.
                    if (total - time >= 2000L) {
                        if (getView() != null) {
                            getView().hideSplash();
                        }
                    }
                    return;
                }
                // Cancelling here stops onFinish from calling showInterstitial a second time.
                timeoutTimer.cancel();
                showInterstitial();
            }

            @Override
            public void onFinish() {
                // Reached when the wait runs out. showInterstitial then refreshes location
                // directly unless the ad has loaded and the screen isn't paused.
                showInterstitial();
            }
        };
        timeoutTimer.start();
    }

    /**
     * Either show() runs with adShowPending set, so callback onAdClosed() does refreshLocation and
     * hideProgress. Or both run here directly. Each startup path therefore refreshes location
     * once.
     */
    private void showInterstitial() {
        // With no view attached nothing runs, including refreshLocation.
        if (getView() == null) {
            return;
        }
        if (!paused && interstitialAd != null && interstitialAd.isLoaded()) {
            // Must be set before show(), so callback onAdClosed() sees it even if it fires immediately.
            adShowPending = true;
            interstitialAd.show();
        } else {
            refreshLocation();
            getView().hideProgress();
        }
        // Runs on both branches, so the splash is hidden whether or not the ad shows.
        getView().hideSplash();
    }

    private void loadInterstitialAd() {
        // Leaves interstitialAd null when ads are off or there is no network, so the splash ticks
        // don't wait for an ad.
        if (!BuildFlags.adsEnabled || !NetworkUtils2.isConnected(context)) {
            return;
        }

        interstitialAd = AdHelper.createOpenAppInterstitial(context, new AdListener() {
            @Override
            public void onAdFailedToLoad(int error) {
                super.onAdFailedToLoad(error);
                // Nulling it lets the next splash tick proceed and makes the later show checks
                // skip the ad.
                interstitialAd = null;
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // Only onExitRequested sets exitPending, so the exit dialog follows onAdOpened() only on
                // that path.
                if (exitPending) {
                    exitPending = false;
                    DialogHelper.showExitAppDialog(context, bannerAd, (dialog, which) -> {
                        if (getView() != null) {
                            getView().finish();
                        }
                    });
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Only showInterstitial sets adShowPending. Closing an ad shown from onBackHandled
                // or onExitRequested therefore doesn't refresh location.
                if (adShowPending) {
                    adShowPending = false;
                    if (getView() != null) {
                        getView().hideProgress();
                    }
                    refreshLocation();
                }
            }
        });
    }

    private void loadBannerAd() {
        if (!BuildFlags.adsEnabled) {
            return;
        }
        // The listener hides the banner when it fails to load and shows it once loaded.
        bannerAd = AdHelper.createDefaultBanner(context, new AdListener() {
            @Override
            public void onAdFailedToLoad(int error) {
                super.onAdFailedToLoad(error);
                if (bannerAd != null) {
                    bannerAd.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (bannerAd != null) {
                    bannerAd.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * When online with permission, it shows the GPS dialog once (first setting with GPS off) or
     * calls ensureLocationEnabled. Without permission, it requests permission. The lock-screen
     * service, drawer check and overlay dialog run regardless of network.
     */
    private void refreshLocation() {
        if (NetworkUtils2.isConnected(context)) {
            if (PermissionUtils.hasLocationPermission(context)) {
                if (!WeatherUtils.isGpsEnabled(context)
                        && AppPreferences.getInstance().isFirstSetting()) {
                    // Cleared before the dialog shows, so this branch runs only while
                    // isFirstSetting is still true.
                    AppPreferences.getInstance().setFirstSetting(false);
                    showLocationSettingsDialog();
                } else {
                    ensureLocationEnabled();
                }
            } else {
                PermissionUtils.requestLocationPermission(context);
            }
        }

        toggleLockScreenService();
        checkOpenAppSettings();
        DialogHelper.showOverlayPermissionDialog(context, true);
    }

    /**
     * Built once with two actions: the first listener requests location and the second opens
     * location settings. Later calls reuse the same dialog.
     */
    private void showLocationSettingsDialog() {
        if (locationDialog == null) {
            locationDialog = DialogHelper.createGpsSettingsDialog(context, (dialog, which) -> {
                requestLocation();
            }, (dialog, which) -> {
                getView().openLocationSettings();
            });
        }
        locationDialog.show();
    }

    /**
     * Only the presence of the OPEN_APP_SETTINGS key matters; its value is never read. Without the
     * key, openAppSettings keeps its current value.
     */
    private void checkOpenAppSettings() {
        if (launchIntent != null) {
            Bundle bundle = launchIntent.getExtras();
            if (bundle != null && bundle.containsKey("OPEN_APP_SETTINGS")) {
                openAppSettings = true;
            }
        }
        // Read after 1000 ms, so a setOpenAppSettingsPending call made in between still takes
        // effect.
        new Handler().postDelayed(() -> {
            if (openAppSettings && getView() != null) {
                getView().openDrawer();
            }
        }, 1000);
    }

    /**
     * Starts or stops RegisterLockScreenService to match the lock-screen preference on each
     * refreshLocation call.
     */
    private void toggleLockScreenService() {
        boolean isLockView = AppPreferences.getInstance().isLockScreenEnabled();
        if (isLockView) {
            context.startService(new Intent(context, RegisterLockScreenService.class));
        } else {
            context.stopService(new Intent(context, RegisterLockScreenService.class));
        }
    }

    /**
     * Returns at once when current location is off or there is no network. On success, the fetcher
     * reloads the drawer with locateRequested, clears it, hides progress and notifies the SDK. On
     * error, it hides progress and posts HIDE_RATE.
     */
    private void requestLocation() {
        boolean fetchCurrent = AppPreferences.getInstance().isSettingCurrentLocation();
        if (!fetchCurrent || !NetworkUtils2.isConnected(context)) {
            return;
        }

        if (locationFetcher == null) {
            locationFetcher = new LocationFetcher(
                    context,
                    new LocationCallback() {
                        @Override
                        public void onSuccess(long addressId) {
                            // If the view is gone, success leaves locateRequested set and skips
                            // the SDK update.
                            if (getView() != null) {
                                getView().loadDrawerAddresses(locateRequested);
                                locateRequested = false;
                                getView().hideProgress();
                                WeatherSdk.getInstance().onLocationUpdated(context);
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            if (getView() != null) getView().hideProgress();
                            hideRateDialog();
                        }
                    });
        }
        // start is called on every request, including when the fetcher already existed.
        locationFetcher.start(context);
    }

    /**
     * When GPS is on but the location mode isn't high accuracy, shows the low-accuracy dialog. Its
     * first action opens location settings; its second locates anyway and clears a pending locate
     * click. Otherwise it locates directly.
     */
    private void ensureLocationEnabled() {
        if (!isLocationEnabled() && WeatherUtils.isGpsEnabled(context)) {
            DialogHelper.showLowAccuracyDialog(context, (dialog, which) -> {
                        getView().openLocationSettings();
                    }, (dialog, which) -> {
                        requestLocation();
                        if (locateRequested && getView() != null) {
                            locateRequested = false;
                            getView().hideProgress();
                        }
                    }
            );
        } else {
            requestLocation();
        }
    }

    // True only in high accuracy mode on API 19+, otherwise when any provider is allowed
    private boolean isLocationEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int locationMode = 0;
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                Logger.log(e);
            }

            // For example, battery-saving mode is neither OFF nor HIGH_ACCURACY, so the result is
            // false. A missing setting leaves 0, which is LOCATION_MODE_OFF.
            return locationMode != Settings.Secure.LOCATION_MODE_OFF
                    && locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
        } else {
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            // Before API 19, any non-empty list of allowed providers counts as enabled.
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    /**
     * Starts one WeatherFetchTask per non-null address, passing latitude, longitude and id.
     * Successes are only logged; errors are logged and post HIDE_RATE.
     */
    private void updateAddresses(List<Address> addresses) {
        if (context == null) {
            return;
        }

        // An empty list or no network skips this round, but refreshRunnable still reschedules the
        // next one.
        if (WeatherUtils.isEmpty(addresses)
                || !NetworkUtils2.isConnected(context)) {
            return;
        }

        for (Address address : addresses) {
            if (address == null) {
                continue;
            }

            WeatherFetchTask task = new WeatherFetchTask(context, new WeatherFetchListener() {
                @Override
                public void onSuccess(String message, long addressId) {
                    Logger.log(addressId);
                }

                @Override
                public void onError(String error, long addressId) {
                    Logger.error(error);
                    hideRateDialog();
                }
            });
            task.execute(address.getLatitude(), address.getLongitude(), address.getId().longValue());
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        // Stored before the null check, so a null intent also clears the intent that
        // checkOpenAppSettings reads.
        launchIntent = intent;
        if (launchIntent == null) {
            return;
        }
        if (launchIntent.hasExtra("ADDRESS_ID")) {
            // If the store returns no address for this id, nothing is shown.
            final long addressId = launchIntent.getLongExtra("ADDRESS_ID", 0L);
            Address address = WeatherSdk.getInstance().getAddressStore().getAddressById(addressId);
            if (address != null && getView() != null) {
                getView().showAddress(address, false);
            }
        }
        if (launchIntent.hasExtra("OPEN_WIDGET_SETTINGS")) {
            // Setting paused keeps the splash countdown waiting and stops showInterstitial from
            // showing the ad while widget settings are open.
            paused = true;
            if (getView() != null) {
                getView().openWidgetSettings();
            }
        }
    }

    @Override
    public void onWifiSettingsResult() {
        if (!NetworkUtils2.isConnected(context)) {
            showNoNetworkDialog();
            return;
        }
        if (networkDialog != null && networkDialog.isShowing()) {
            networkDialog.dismiss();
        }
        if (AppPreferences.getInstance().isSettingCurrentLocation()) {
            // This can run together with the branch below: with permission, GPS off and no current
            // address, the dialog shows and fetchCurrentWeather also runs.
            if (PermissionUtils.hasLocationPermission(context) && !WeatherUtils.isGpsEnabled(context)) {
                showLocationSettingsDialog();
            }
            if (WeatherSdk.getInstance().getAddressStore().getCurrentAddress() == null) {
                if (WeatherUtils.isGpsEnabled(context) && PermissionUtils.hasLocationPermission(context)) {
                    ensureLocationEnabled();
                } else {
                    fetchCurrentWeather();
                }
            } else {
                restartRefresh();
            }
        }
    }

    private void restartRefresh() {
        // Removing first leaves only one pending run. Posting then refreshes now and restarts the
        // 15-minute cadence from this moment.
        handler.removeCallbacks(refreshRunnable);
        handler.post(refreshRunnable);
        if (getView() != null) {
            getView().onRefresh();
        }
    }

    @Override
    public void onLocationSettingsResult() {
        // With GPS on after settings, shows the detecting message and locates; with GPS still off,
        // it falls back to fetchCurrentWeather.
        if (WeatherUtils.isGpsEnabled(context)) {
            getView().showProgressMessage(context.getString(R.string.alert_detecting_data));
            ensureLocationEnabled();
        } else {
            fetchCurrentWeather();
        }
    }

    @Override
    public void onLocationClick() {
        // Set before the checks, so it stays true on paths that end in a dialog or a permission
        // request. It stays set until a location success or the low-accuracy dialog's second
        // action clears it.
        this.locateRequested = true;
        if (NetworkUtils2.isConnected(context)) {
            if (PermissionUtils.hasLocationPermission(context)) {
                if (WeatherUtils.isGpsEnabled(context)) {
                    getView().showProgressMessage(context.getString(R.string.alert_detecting_data));
                    ensureLocationEnabled();
                } else {
                    showLocationSettingsDialog();
                }
            } else {
                PermissionUtils.requestLocationPermission(context);
            }
        } else {
            showNoNetworkDialog();
        }
    }

    @Override
    public boolean isOpenAppSettingsPending() {
        // This and setOpenAppSettingsPending share the openAppSettings field, which
        // checkOpenAppSettings also reads.
        return openAppSettings;
    }

    @Override
    public void setOpenAppSettingsPending(boolean pending) {
        this.openAppSettings = pending;
    }

    @Override
    public void onBackHandled() {
        if (!BuildFlags.adsEnabled) {
            return;
        }
        if (adShowCount == 0 || adShowCount % 3 == 0) {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
                // Marked only when the ad actually showed, which turns off the ad on exit.
                interstitialShown = true;
            }
        }
        adShowCount++;
    }

    @Override
    public void onExitRequested() {
        // The exit dialog appears after the ad through callback onAdOpened(). Without an ad, it appears
        // directly and the screen finishes 150 ms after confirmation.
        if (interstitialAd != null && interstitialAd.isLoaded() && !interstitialShown) {
            exitPending = true;
            interstitialAd.show();
        } else {
            DialogHelper.showExitAppDialog(context, bannerAd, (dialog, which) -> {
                new Handler().postDelayed(() -> {
                    if (getView() != null) getView().finish();
                }, 150L);
            });
        }
    }

    @Override
    public void onPermissionResult(int[] grantResults) {
        // Only the first grant result is checked. If granted with GPS off, the GPS dialog shows;
        // if granted with GPS on, it goes to ensureLocationEnabled. Denied or empty results fetch
        // the current weather instead.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (!WeatherUtils.isGpsEnabled(context)) {
                showLocationSettingsDialog();
                return;
            }
            ensureLocationEnabled();
        } else {
            fetchCurrentWeather();
        }
    }

    @Override
    public void onPause() {
        // Pausing holds the splash countdown and keeps showInterstitial from showing the ad.
        paused = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once cleared, the next splash tick can show an ad that has loaded.
        paused = false;
    }

    @Override
    public void onViewStopped() {
        // A stopped view counts as paused as well; only onResume clears it.
        paused = true;
    }

    /**
     * Runs only when current location is on. On success, it reloads the drawer and hides progress;
     * on error, it logs the message and posts HIDE_RATE.
     */
    private void fetchCurrentWeather() {
        boolean fetchCurrent = AppPreferences.getInstance().isSettingCurrentLocation();
        if (!fetchCurrent) {
            return;
        }
        WeatherFetchCurrent task = new WeatherFetchCurrent(context, new WeatherFetchCurrentListener() {
            @Override
            public void onSuccess(String message, long addressId) {
                notifyLoaded();
                if (getView() != null) {
                    getView().hideProgress();
                }
            }

            @Override
            public void onError(String error) {
                Logger.error(error);
                hideRateDialog();
            }
        });
        task.execute();
    }

    /**
     * Sets the static flag and posts HIDE_RATE. It is called from fetch errors, location errors
     * and checkNetworkState when offline.
     */
    private void hideRateDialog() {
        rateHidden = true;
        EventBus.getDefault().post(new AddressEvent(AddressEventType.HIDE_RATE));
    }

    /**
     * Passes locateRequested without clearing it. Only the fetcher's success and the low-accuracy
     * dialog clear it.
     */
    private void notifyLoaded() {
        if (getView() != null) {
            getView().loadDrawerAddresses(locateRequested);
        }
    }

    /**
     * Built once: its first action opens Wi-Fi settings and its second is null. show is skipped
     * while it is already visible, so repeated offline events reuse one dialog.
     */
    private void showNoNetworkDialog() {
        if (networkDialog == null) {
            networkDialog = DialogHelper.createNetworkErrorDialog(context, (dialog, which) -> {
                if (getView() != null) {
                    getView().openWifiSettings();
                }
            }, null);
        }
        if (!networkDialog.isShowing()) {
            networkDialog.show();
        }
    }
}
