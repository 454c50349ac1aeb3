/*
 * Drives the home screen's navigation drawer. It keeps the address list and the selected address
 * and pushes them to the view, and it wires the drawer switches (lock screen, daily and ongoing
 * notifications, daily news, dark background) to stored preferences, jobs and services. init must
 * run first, because it registers the presenter on the default EventBus; destroy unregisters it.
 * Repository address events and settings events arrive on the main thread through the two
 * subscriber methods, and the first HOME_SCREEN_READY event loads the addresses and sets the flag
 * that gates every checkAutoStartManager call. The language picker resolves a country code off the
 * main thread, builds a list of display names and, on a change, stores the chosen key and restarts
 * the process.
 */
package com.bridatro.weatherradarmaps.ui.home.navigation;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.common.Logger;
import com.jndwork.weathersdk.WeatherSdk;
import com.jndwork.weathersdk.events.AddressEvent;
import com.jndwork.weathersdk.events.AddressEventType;
import com.jndwork.weathersdk.api.listeners.WeatherFetchListener;
import com.jndwork.weathersdk.api.tasks.WeatherFetchTask;
import com.jndwork.weathersdk.models.Address;
import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.jobs.OngoingNotificationJob;
import com.bridatro.weatherradarmaps.network.HttpFetcher;
import com.bridatro.weatherradarmaps.data.AppPreferences;
import com.bridatro.weatherradarmaps.utils.DialogHelper;
import com.bridatro.weatherradarmaps.utils.LocaleHelper;
import com.bridatro.weatherradarmaps.utils.LockScreenManager;
import com.bridatro.weatherradarmaps.utils.NotificationHelper;
import com.bridatro.weatherradarmaps.utils.NotificationStatus;
import com.bridatro.weatherradarmaps.utils.ResourceUtils;
import com.bridatro.weatherradarmaps.utils.WeatherUtils;
import com.common.DeviceUtils;
import com.bridatro.weatherradarmaps.models.eventbus.EventSettings;
import com.bridatro.weatherradarmaps.models.eventbus.MessageEventSettings;
import com.bridatro.weatherradarmaps.services.LocationService;
import com.bridatro.weatherradarmaps.services.RegisterLockScreenService;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.fragment.BasePresenter;
import com.bridatro.weatherradarmaps.ui.home.main.MainActivity;
import com.bridatro.weatherradarmaps.ui.news.WeatherNewsHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * addresses and selectedAddress are shared by event handlers, activity-result handlers and click
 * handlers. Events are delivered with ThreadMode.MAIN, and the posted Handler tasks run on the
 * looper of the thread that created them, so these fields are read and replaced in sequence rather
 * than concurrently.
 */
public class HomeNavigationPresenter extends BasePresenter<NavigationDrawerContract.NavigationDrawerView> implements NavigationDrawerContract.NavigationDrawerPresenter {

    /**
     * When false, the drawer shows at most the first 3 addresses. Only expandAddressList sets it
     * true and only collapseAddressList sets it false, so the chosen mode survives list reloads
     * from events.
     */
    private boolean showAllAddresses = false;

    /**
     * Holds the last list read from the repository and stays null until loadAddresses or an
     * address-list event fills it. replaceAddress and expandAddressList use it directly, so they
     * depend on one of those having run first.
     */
    protected List<Address> addresses;
    /**
     * May be null. getSelectedAddressId then falls back to the first repository address, or to 0
     * when the repository has none.
     */
    protected Address selectedAddress;
    /**
     * Set only by restoreSelectedAddress and cleared only by the task posted in loadAddresses, so
     * a restored selection is applied at most once.
     */
    private boolean addressSelectionPending;
    /**
     * Starts false and is set to true only by a HOME_SCREEN_READY event; nothing in this class
     * sets it back. Every checkAutoStartManager call is skipped until then.
     */
    private boolean homeScreenReady = false;

    @Override
    public void init(Context context) {
        super.init(context);

        if (getView() != null) {
            // All notification toggles are enabled or disabled together from a single
            // NotificationStatus check made once, at init.
            getView().setNotificationTogglesEnabled(NotificationStatus.isNotificationEnabled(this.context));
            getView().showVersion(ResourceUtils.getString(this.context, R.string.app_version) + " 1.3");
        }

        // The presenter registers itself as a subscriber here and unregisters in destroy. Calling
        // init a second time without destroy would register the same subscriber twice, which
        // EventBus rejects with an exception.
        EventBus.getDefault().register(this);
    }

    @Override
    public void loadAddresses(boolean selectFirst) {
        if (getView() == null) {
            return;
        }
        // Each call rereads the repository and replaces the cached list, so earlier replaceAddress
        // edits to the old list are discarded.
        addresses = WeatherSdk.getInstance().getRepository().getAddresses();

        int visibility = View.GONE;
        // For an empty list, nothing is shown or selected. The repository is asked to refresh
        // instead, and the more-addresses row stays GONE.
        if (!WeatherUtils.isEmpty(addresses)) {

            // With more than 3 addresses and the list collapsed, collapseAddressList shows only the
            // first 3. The same limit of 3 is used in onMessageEvent.
            if (!showAllAddresses && addresses.size() > 3) {
                collapseAddressList();
            } else {
                getView().showAddresses(addresses);
            }
            // The row is visible only when there is something to expand or collapse. For example,
            // 5 addresses give VISIBLE and 3 give GONE, whatever the current mode.
            visibility = addresses.size() > 3 ? View.VISIBLE : View.GONE;

            // Runs on a later pass of the main looper, after the list shown above. A selection
            // left pending by restoreSelectedAddress wins over the default first address. The flag is
            // cleared after use, so it applies once.
            new Handler().post(() -> {
                if (addressSelectionPending) {
                    getView().showAddressWithState(selectedAddress, false);
                    addressSelectionPending = false;
                } else if (getView() != null && selectFirst) {
                    selectedAddress = addresses.get(0);
                    getView().showAddressWithState(selectedAddress, false);
                    // After a fresh default selection, a SCROLL_TAB_NOW_TO_TOP settings event goes
                    // out on the bus so that its subscribers can reset their scroll position.
                    EventBus.getDefault().post(new MessageEventSettings(EventSettings.SCROLL_TAB_NOW_TO_TOP));
                }
            });

        } else {
            WeatherSdk.getInstance().getRepository().refreshAddresses();
        }
        // Runs on both branches, so an empty list always hides the more-addresses row.
        getView().setMoreAddressesVisibility(visibility);
    }

    @Override
    public void setAddress(Address address) {
        // Only stores the address; the view is not updated until a later call shows it.
        this.selectedAddress = address;
    }

    @Override
    public void onLocationsResult(Intent data, int requestCode) {
        boolean isSearchResult = true;
        if (data != null) {
            if (data.hasExtra("ADDRESS_ID")) {
                // hasExtra was checked, so the default applies only if the extra is not a long.
                // The default is the current id, or 0 when nothing is selected, so in that case
                // the selection is kept.
                long id = data.getLongExtra("ADDRESS_ID", selectedAddress != null ? selectedAddress.getId() : 0);
                // The repository is queried only when the id differs from the current selection,
                // which saves a lookup when the same address comes back.
                if (selectedAddress == null || id != selectedAddress.getId()) {
                    selectedAddress = WeatherSdk.getInstance().getRepository().getAddressById(id);
                }
            }
            // A result from tapping an address in the list is not a search result. With no intent
            // data, it counts as one unless requestCode is 112.
            isSearchResult = !data.getBooleanExtra("ON_CLICK_ADDRESS", false);
        }

        // requestCode 112 always forces a non-search display, whatever the extras say.
        if (requestCode == 112) {
            isSearchResult = false;
        }
        // The view is updated even when the id did not change and even if selectedAddress is null.
        getView().showAddressWithState(selectedAddress, isSearchResult);
    }

    /**
     * The Disposable returned by subscribe is not stored, which is why the CheckResult lint
     * warning is suppressed. The subscription is therefore not tied to destroy.
     */
    @SuppressLint("CheckResult")
    @Override
    public void onLanguageClicked() {
        // Country from the SIM first, then from the IP lookup; falls back to "US"
        Observable.concat(detectSimCountry(), lookupRegion())
                .filter(s -> !TextUtils.isEmpty(s))
                .first("US")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((country) -> {
                    showLanguagePicker(country);
                }, error -> {
                    showLanguagePicker("US");
                });

    }

    @Override
    public void onRadarHomeClicked() {
        // When no addresses are loaded, id stays 1 and is passed to the view as it is.
        long id = 1;
        if (!WeatherUtils.isEmpty(addresses)) {
            // This overwrites any earlier selection with the first listed address, not only the id
            // that is passed on.
            selectedAddress = addresses.get(0);
            if (selectedAddress != null) {
                id = selectedAddress.getId();
            }
        }

        if (getView() != null) {
            getView().showAddressId(id);
        }
    }

    @Override
    public void restoreSelectedAddress(long addressId) {
        // The address is only shown later, by the posted task in
        // loadAddresses, which checks addressSelectionPending.
        selectedAddress = WeatherSdk.getInstance().getRepository().getAddressById(addressId);
        // If loadAddresses is not called after this, the stored address is never shown and the
        // flag stays set.
        addressSelectionPending = true;
    }

    @Override
    public void onRadarResult(Intent data) {
        // A result without ADDRESS_ID leaves both the selection and the view unchanged.
        if (data != null && data.hasExtra("ADDRESS_ID")) {
            long id = data.getLongExtra("ADDRESS_ID", selectedAddress != null ? selectedAddress.getId() : 0);
            // Unlike onLocationsResult, the view is updated only when the selection actually
            // changes.
            if (selectedAddress == null || id != selectedAddress.getId()) {
                selectedAddress = WeatherSdk.getInstance().getRepository().getAddressById(id);
                getView().showAddressWithState(selectedAddress, false);
            }
        }
    }

    /**
     * Builds the rows in this order: the auto label at index 0, English at 1, then the detected
     * country's language when it is supported and not English, then every supported non-English
     * key sorted by display name. For keys {en, de, fr} with detected lang "fr", the rows are
     * Auto, English, the French name from LocaleHelper, then the sorted Deutsch and Français. The
     * detected language is also kept in its sorted place.
     */
    private void showLanguagePicker(String countryCode) {
        String[] keys = ResourceUtils.getStringArray(context, R.array.key_language_support);
        List<String> languageList = new ArrayList<>();
        Locale localeLang;
        int current = 0;
        // Defaults to the auto label, so if the stored language matches no key, the search below
        // selects row 0.
        String currentLanguage = context.getString(R.string.lbl_auto);
        String lang = WeatherUtils.resolveLanguage(context, countryCode);
        boolean isLangAvailable = false;
        for (String key : keys) {
            // Keys such as "pt-BR" split into language and country and give new Locale("pt",
            // "BR"). A key without a hyphen is used as the language alone.
            String[] lang_country = key.split("-");
            if (lang_country.length > 1) {
                localeLang = new Locale(lang_country[0], lang_country[1]);
            } else {
                localeLang = new Locale(key);
            }
            if (key.equalsIgnoreCase(LocaleHelper.getLanguage(context))) {
                // Each language's name is taken in its own locale and left uncapitalized here. The
                // row lookup below uses equalsIgnoreCase, so it still matches the capitalized
                // entry.
                currentLanguage = localeLang.getDisplayName(localeLang);
            }
            // English is left out here because it is always inserted by hand at index 1.
            if (!key.equalsIgnoreCase("en")) {
                if (key.equalsIgnoreCase(lang)) {
                    isLangAvailable = true;
                }
                languageList.add(WeatherUtils.capitalize(localeLang.getDisplayName(localeLang)));
            }
        }
        Collections.sort(languageList);
        // The detected language is promoted only when it matches one of the supported keys, as
        // found by the loop above.
        if (!"en".equalsIgnoreCase(lang) && isLangAvailable) {
            languageList.add(0, WeatherUtils.capitalize(LocaleHelper.toLocale(lang).getDisplayName(LocaleHelper.toLocale(lang))));
        }
        languageList.add(0, WeatherUtils.capitalize(new Locale("en").getDisplayName(new Locale("en"))));
        languageList.add(0, WeatherUtils.capitalize(context.getString(R.string.lbl_auto)));

        for (int i = 0; i < languageList.size(); i++) {
            // The first matching row wins. If the current language is also the detected one, the
            // promoted copy near the top is checked rather than its sorted duplicate.
            if (languageList.get(i).equalsIgnoreCase(currentLanguage)) {
                current = i;
                break;
            }
        }
        LocaleHelper.getLanguage(context);
        final int currentIndex = current;

        DialogHelper.showLanguageDialog(context, languageList, current, (dialog, view, which, text) -> {
            // Picking the row that is already current does nothing. Row 0 stores "auto"; any other
            // row is mapped back to its key by name.
            if (which != currentIndex) {
                if (which == 0) {
                    LocaleHelper.setLanguage(context, "auto");
                    showRestartDialog();
                    return false;
                }
                // The key is recovered by rebuilding each key's display name and comparing it
                // without regard to case. If no key matches, nothing is stored and no restart
                // happens.
                String selectedLanguage = languageList.get(which);
                for (String key : keys) {
                    String[] lang_country = key.split("-");
                    Locale localeNew;
                    if (lang_country.length > 1) {
                        localeNew = new Locale(lang_country[0], lang_country[1]);
                    } else {
                        localeNew = new Locale(key);
                    }
                    if (selectedLanguage.equalsIgnoreCase(localeNew.getDisplayName(localeNew))) {
                        LocaleHelper.setLanguage(context, key);
                        showRestartDialog();
                        break;
                    }
                }
            }
            return false;
        });
    }

    @Override
    public void onResume() {
        // The switches are re-synced from stored preferences on each resume, so changes made
        // elsewhere while the screen was hidden are reflected.
        super.onResume();
        if (getView() != null) {

            getView().setDailyNotificationChecked(AppPreferences.getInstance().isDailyNotification());
            getView().setOngoingNotificationChecked(AppPreferences.getInstance().isOnGoingNotification());
            getView().setLockScreenChecked(AppPreferences.getInstance().isLockScreenEnabled());
            getView().setDarkBackgroundChecked(AppPreferences.getInstance().isDarkBackgroundEnabled());

            getView().setDailyWeatherNewsChecked(WeatherNewsHelper.isDailyNewsEnabled(context));
        }
    }

    @Override
    public void destroy() {
        // Unregistering comes before super.destroy, so no event can reach this presenter while it
        // is being torn down.
        EventBus.getDefault().unregister(this);
        super.destroy();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AddressEvent addressEvent) {
        if (getView() == null || addressEvent == null) {
            return;
        }
        Address address;
        long id = addressEvent.id;
        switch (addressEvent.type) {
            case DATA_CHANGED:
            case WEATHER_DATA_CHANGED: {
                // A change to a single address rereads just that address. An id the repository no
                // longer knows is ignored.
                address = WeatherSdk.getInstance().getRepository().getAddressById(id);
                if (address == null) {
                    return;
                }
                // The detail view is redrawn only when the changed address is the selected one.
                // The drawer row is always replaced through replaceAddress.
                if (selectedAddress != null && Long.compare(selectedAddress.getId(), id) == 0) {
                    selectedAddress = address;
                    getView().showAddressWithState(selectedAddress, false);
                }
                replaceAddress(id, address);
                break;
            }
            case ACTIVE_CURRENT_LOCATION:
            case DELETE_ADDRESS:
            case ADDRESS_LIST_CHANGED:
            case DISABLE_CURRENT_LOCATION:
            case CURRENT_LOCATION_DATA_CHANGED: {
                // Any change to list membership or to the current location reloads the whole list
                // from the repository.
                addresses = WeatherSdk.getInstance().getRepository().getAddresses();

                // Starts a background weather fetch for the event's address, except for deletions.
                fetchWeatherForEvent(addressEvent);
                int visibility = View.GONE;
                if (addresses != null && addresses.size() > 3) {
                    visibility = View.VISIBLE;
                }

                // Follows the same 3-item collapse rule as collapseAddressList, but leaves
                // showAllAddresses unchanged.
                if (showAllAddresses) {
                    getView().showAddresses(addresses);
                } else {
                    if (!WeatherUtils.isEmpty(addresses) && addresses.size() > 3) {
                        getView().showAddresses(addresses.subList(0, 3));
                    } else {
                        getView().showAddresses(addresses);
                    }
                }
                getView().setMoreAddressesVisibility(visibility);

                // When current location is turned on, it becomes the selection. Otherwise the
                // selection moves to the first address if there was none, if the selected address
                // was deleted, or if current location was disabled while it was selected. For
                // example, deleting the selected id 7 selects addresses.get(0) and shows it with
                // isSearchResult true.
                if (addressEvent.type == AddressEventType.ACTIVE_CURRENT_LOCATION) {
                    selectedAddress = WeatherSdk.getInstance().getRepository().getAddressById(id);
                    getView().showAddressWithState(selectedAddress, false);
                } else if (selectedAddress == null || (addressEvent.type == AddressEventType.DELETE_ADDRESS && Long.compare(selectedAddress.getId(), addressEvent.id) == 0) ||
                        (addressEvent.type == AddressEventType.DISABLE_CURRENT_LOCATION && selectedAddress.getIsCurrentAddress())) {
                    // isSearchResult is true only when an earlier selection is being replaced, and
                    // false when nothing was selected before.
                    boolean isSearchResult = selectedAddress != null;
                    // An empty reloaded list leaves nothing selected.
                    selectedAddress = WeatherUtils.isEmpty(addresses) ? null : addresses.get(0);
                    getView().showAddressWithState(selectedAddress, isSearchResult);
                } else {
                    // The selection is kept. It is reread only when the event concerns it, so that
                    // the view gets fresh data.
                    if (selectedAddress != null && Long.compare(selectedAddress.getId(), id) == 0) {
                        selectedAddress = WeatherSdk.getInstance().getRepository().getAddressById(id);
                    }
                    getView().showAddressWithState(selectedAddress, false);
                }

                break;
            }
            case HOME_SCREEN_READY:
                homeScreenReady = true;
            // HOME_SCREEN_READY falls through into CHECK_AUTO_START_MANAGER on purpose.
            // homeScreenReady must be set before that fall-through, or the checkAutoStartManager
            // check below fails on the very first ready event.
            case CHECK_AUTO_START_MANAGER: {
                // Only the ready event loads the list with the first address selected and, if
                // LocationService is not running, starts it 2000 ms later. A
                // CHECK_AUTO_START_MANAGER event goes straight to the gated check.
                if (addressEvent.type == AddressEventType.HOME_SCREEN_READY) {
                    loadAddresses(true);
                    if (context != null && !DeviceUtils.isServiceRunning(context, LocationService.class)) {
                        new Handler().postDelayed(() -> {
                            // context is checked again when the delayed task runs, since it is
                            // read at that later time rather than captured.
                            if (context != null)
                                context.startService(new Intent(context, LocationService.class));
                        }, 2000);
                    }

                }
                if (getView() != null && homeScreenReady) {
                    getView().checkAutoStartManager();
                }
                break;
            }
            case HIDE_RATE:
                if (getView() != null) {
                    getView().hideRateRowIfNeeded();
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventSettings(MessageEventSettings messageEvent) {
        // Settings events not listed in the switch are ignored, and all of them are ignored while
        // no view is attached.
        if (messageEvent == null)
            return;
        if (getView() != null) {
            switch (messageEvent.event) {
                case TEMPERATURE_UNIT_CHANGED:
                    // A temperature unit change calls refreshAddressList before refreshHome. The
                    // other unit and format changes call only the latter.
                    getView().refreshAddressList();
                    getView().refreshHome();
                    break;
                case WIND_SPEED_UNIT_CHANGED:
                case TIME_FORMAT_CHANGED:
                case DATE_FORMAT_CHANGED:
                case PRESSURE_FORMAT_CHANGED:
                case PRECIPITATION_FORMAT_CHANGED:
                    getView().refreshHome();
                    break;
                case LOCK_SCREEN_ENABLE:
                    // Events posted by notifyLockScreenChanged carry fromNavigation true and are
                    // skipped here, because these switches already show the change. Lock-screen
                    // changes made elsewhere re-sync both switches.
                    if (!messageEvent.isFromNavigation()) {
                        getView().setLockScreenChecked(AppPreferences.getInstance().isLockScreenEnabled());
                        getView().setDailyNotificationChecked(AppPreferences.getInstance().isDailyNotification());
                        if (homeScreenReady)
                            getView().checkAutoStartManager();
                    }
                    break;
                case DAILY_WEATHER_NEWS_ENABLE:
                    getView().setDailyWeatherNewsChecked(WeatherNewsHelper.isDailyNewsEnabled(context));
                    break;
            }
        }
    }

    /**
     * Linear search by id; only the first matching entry is replaced and redrawn. With no match,
     * neither the list nor the view changes. addresses must be non-null.
     */
    private void replaceAddress(long id, Address address) {
        int size = addresses.size();
        for (int i = 0; i < size; i++) {
            Address listed = addresses.get(i);
            if (listed != null && Long.compare(id, listed.getId()) == 0) {
                addresses.set(i, address);
                getView().showAddress(address);
                return;
            }
        }
    }

    /**
     * The fetch outcome is only logged, so this method never updates the view itself. An id
     * missing from the repository leads to no fetch.
     */
    private void fetchWeatherForEvent(AddressEvent addressEvent) {
        if (addressEvent == null || addressEvent.type == AddressEventType.DELETE_ADDRESS) {
            return;
        }
        Address address = WeatherSdk.getInstance().getRepository().getAddressById(addressEvent.id);
        if (address != null) {
            WeatherFetchTask weatherFetchTask = new WeatherFetchTask(context, new WeatherFetchListener() {
                @Override
                public void onSuccess(String message, long addressId) {
                    Logger.info(message);
                }

                @Override
                public void onError(String message, long addressId) {
                    Logger.error(message);
                }
            });
            // Arguments are passed in the order latitude, longitude, address id.
            weatherFetchTask.execute(address.getLatitude(), address.getLongitude(), address.getId());
        }
    }

    @Override
    public void onOverlayPermissionResult() {
        // If the overlay permission is now granted, the preference is turned on and its service
        // started. Otherwise only the view switch is turned off.
        if (LockScreenManager.getInstance().isPermissionGranted(context)) {
            enableLockScreen(true);
        } else if (getView() != null) {
            getView().setLockScreenChecked(false);
        }
    }

    @Override
    public void setLockScreenEnabled(boolean enabled) {

        // Returns early when the stored state already matches, so a switch re-synced from
        // preferences does not start a second enable or disable.
        boolean lockScreenActive = AppPreferences.getInstance().isLockScreenEnabled();
        if (lockScreenActive == enabled) {
            return;
        }

        // Turning on goes through enableLockScreen only when the overlay permission is granted.
        // Otherwise the permission is requested and the preference stays off; the result comes
        // back through onOverlayPermissionResult. Turning off asks for confirmation, and cancelling puts the
        // switch back on.
        if (!lockScreenActive) {
            if (LockScreenManager.getInstance().isPermissionGranted(context)) {
                enableLockScreen(enabled);
            } else {
                LockScreenManager.getInstance().requestPermission(context);
            }
        } else {
            // The confirm callback clears the preference, posts the lock-screen change event and
            // stops RegisterLockScreenService. It does not go through enableLockScreen.
            DialogHelper.showLockScreenDialog(context, (dialog, which) -> {
                AppPreferences.getInstance().setLockScreenEnabled(false);
                notifyLockScreenChanged();
                context.stopService(new Intent(context, RegisterLockScreenService.class));
                if (getView() != null && homeScreenReady) {
                    getView().checkAutoStartManager();
                }
            }, (dialog, which) -> {
                if (getView() != null) {
                    getView().setLockScreenChecked(true);
                }
            });
        }
    }

    @Override
    public void setDailyNotificationEnabled(boolean enabled) {
        // The preference is stored before the jobs are scheduled or cancelled.
        AppPreferences.getInstance().setDailyNotification(enabled);

        if (enabled) {
            NotificationHelper.scheduleDailyNotificationJobs();
        } else {
            NotificationHelper.cancelDailyNotificationJobs();
        }
        if (getView() != null && homeScreenReady) {
            getView().checkAutoStartManager();
        }

    }

    @Override
    public void setOngoingNotificationEnabled(boolean enabled) {

        // The ongoing job is scheduled only when it is being enabled while daily notifications are
        // off. Disabling cancels only the notification, not the job.
        if (enabled && !AppPreferences.getInstance().isDailyNotification()) {
            OngoingNotificationJob.scheduleOngoing();
        }
        AppPreferences.getInstance().setOnGoingNotification(enabled);
        if (enabled) {
            NotificationHelper.startOnGoingNotification(context);
        } else {
            NotificationHelper.cancelOnGoingNotification(context);
        }
        if (getView() != null && homeScreenReady) {
            getView().checkAutoStartManager();
        }
    }

    @Override
    public void setDailyWeatherNewsEnabled(boolean enabled) {

        if (enabled) {
            // Acts only on an actual change. Enabling stores true at once and then shows the
            // overlay permission dialog.
            if (!WeatherNewsHelper.isDailyNewsEnabled(context)) {
                WeatherNewsHelper.setDailyNewsEnabled(context, true);
                DialogHelper.showOverlayPermissionDialog(context, false);
            }
        } else {

            if (WeatherNewsHelper.isDailyNewsEnabled(context)) {
                // While MainActivity's exit prompt is showing, news is disabled directly and the
                // prompt is cleared. Otherwise a dialog decides, and the switch is re-synced from
                // the stored value when it closes.
                if (context instanceof MainActivity && ((MainActivity) context).getExitPrompt().isShowing()) {
                    WeatherNewsHelper.setDailyNewsEnabled(context, false);
                    ((MainActivity) context).getExitPrompt().setShowing(false);
                } else {
                    DialogHelper.showDailyNewsDialog(context, dialog -> {
                        if (getView() != null) {
                            getView().setDailyWeatherNewsChecked(WeatherNewsHelper.isDailyNewsEnabled(context));
                        }
                    });
                }
            }
        }

    }

    @Override
    public void setDarkBackgroundEnabled(boolean enabled) {
        // The event is posted as a bare AddressEventType value. EventBus matches subscribers by
        // event class, so onMessageEvent, which takes AddressEvent, does not receive it; only
        // subscribers to that enum type do.
        AppPreferences.getInstance().setDarkBackgroundEnabled(enabled);
        EventBus.getDefault().post(AddressEventType.DARK_BACKGROUND_ENABLE);
        WeatherUtils.applyTheme(context);
        if (getView() != null) {
            getView().refreshAddressList();
        }

    }

    @Override
    public long getSelectedAddressId() {
        // Falls back to a fresh repository read rather than the cached list, so it works before
        // loadAddresses has run. It returns 0 when there are no addresses.
        if (selectedAddress != null) {
            return selectedAddress.getId();
        }
        List<Address> addressList = WeatherSdk.getInstance().getRepository().getAddresses();
        if (!WeatherUtils.isEmpty(addressList)) {
            return addressList.get(0).getId();
        }
        return 0;
    }

    @Override
    public void expandAddressList() {
        if (getView() != null) {
            // Expands to the full list. collapseAddressList collapses it back to the first 3.
            showAllAddresses = true;
            // Shows the cached list as it is, without rereading the repository.
            getView().showAddresses(addresses);
        }
    }

    @Override
    public void collapseAddressList() {
        if (getView() != null) {
            showAllAddresses = false;
            if (!WeatherUtils.isEmpty(addresses) && addresses.size() > 3) {
                getView().showAddresses(addresses.subList(0, 3));
            } else {
                getView().showAddresses(addresses);
            }
        }
    }

    /**
     * Both callers pass true, after the overlay permission is found to be granted. The preference
     * is stored before the view and services are touched, so events posted here see the new value.
     */
    private void enableLockScreen(boolean value) {
        AppPreferences.getInstance().setLockScreenEnabled(value);

        if (getView() != null) {
            getView().setLockScreenChecked(value);
        }
        if (value) {
            Toast.makeText(context, R.string.msg_lock_screen_on, Toast.LENGTH_LONG).show();
            context.startService(new Intent(context, RegisterLockScreenService.class));
        } else {
            LockScreenManager.getInstance().stop(context);
        }
        notifyLockScreenChanged();
        if (getView() != null && homeScreenReady) {
            getView().checkAutoStartManager();
        }
    }


    /**
     * The fromNavigation flag lets this presenter's own settings handler skip re-syncing switches
     * it has just set.
     */
    private void notifyLockScreenChanged() {
        MessageEventSettings messageEvent = new MessageEventSettings(EventSettings.LOCK_SCREEN_ENABLE);
        messageEvent.setFromNavigation(true);
        EventBus.getDefault().post(messageEvent);
    }

    /**
     * A cached code is emitted as it is stored, while a freshly fetched one is lowercased and is
     * cached only when it is non-empty. A failed fetch is logged and emits nothing; any other
     * failure emits "". Both then complete, and the caller's filter and the "US" default handle
     * the empty cases.
     */
    private Observable<String> lookupRegion() {
        return Observable.create((ObservableOnSubscribe<String>) emitter -> {
            try {
                // Cached country code; looked up by IP and stored on first use
                String regionCode = AppPreferences.getInstance().getCountryCodeByIp();

                if (regionCode.isEmpty()) {
                    try {

                        String regionApple = new HttpFetcher().fetchUrl("http://gsp1.apple.com/pep/gcc");
                        if (regionApple != null && !regionApple.isEmpty()) {
                            AppPreferences.getInstance().setCountryCodeByIp(regionApple);
                        }

                        if (regionApple != null) {
                            emitter.onNext((regionApple.toLowerCase()));
                        }

                    } catch (Exception ex) {
                        Logger.error(ex);
                    }
                } else {
                    emitter.onNext(regionCode);
                }

            } catch (Exception e) {
                emitter.onNext("");
            }

            emitter.onComplete();
        });
    }

    /**
     * Emits the SIM country when it is exactly two letters, lowercased with Locale.US. Otherwise,
     * except on CDMA phones, it tries the network country under the same rule. When neither
     * qualifies, it completes without emitting, which lets concat move on to lookupRegion.
     */
    private Observable<String> detectSimCountry() {
        return Observable.create((ObservableOnSubscribe<String>) emitter -> {
            try {
                TelephonyManager teleMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (teleMgr != null) {
                    String simCountry = teleMgr.getSimCountryIso();

                    if (simCountry != null && simCountry.length() == 2) {
                        emitter.onNext((simCountry.toLowerCase(Locale.US)));
                    } else if (teleMgr.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                        String networkCountry = teleMgr.getNetworkCountryIso();
                        if (networkCountry != null && networkCountry.length() == 2) {
                            emitter.onNext((networkCountry.toLowerCase(Locale.US)));
                        }
                    }

                }
            } catch (Exception ignored) {
                emitter.onNext("");
            }
            emitter.onComplete();
        });
    }


    /**
     * Shows a dialog the user cannot dismiss and, after 3000 ms, closes it, restarts the ongoing
     * notification if it is enabled, reapplies the theme and restarts the process so that the new
     * language setting takes effect.
     */
    private void showRestartDialog() {
        final MaterialDialog dialog = new MaterialDialog.Builder(context)
                .content(R.string.msg_restart_to_change_config)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .show();

        new Handler().postDelayed(() -> {
            dialog.dismiss();

            if (AppPreferences.getInstance().isOnGoingNotification()) {
                NotificationHelper.startOnGoingNotification(context);
            }
            WeatherUtils.applyTheme(context);

            restartApplication(context);
        }, 3000);
    }


    /**
     * Schedules the package's launch intent through AlarmManager 100 ms ahead, then ends the
     * process with System.exit(0), so the alarm relaunches the app fresh. Without a launch intent
     * it only logs an error and the process keeps running.
     */
    private void restartApplication(Context context) {
        try {
            //check if the context is given
            if (context != null) {
                //fetch the packagemanager so we can get the default launch activity
                PackageManager pm = context.getPackageManager();
                if (pm != null) {
                    //check if we got the PackageManager
                    Intent intent = pm.getLaunchIntentForPackage(context.getPackageName());
                    if (intent != null) {
                        //setting flags to start the activity from fresh
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // FLAG_CANCEL_CURRENT replaces any pending intent already registered with
                        // the same request code, so repeated restarts do not reuse a stale one.
                        PendingIntent mPendingIntent = PendingIntent.getActivity(context, 223344, intent, PendingIntent.FLAG_CANCEL_CURRENT);

                        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        if (mgr != null) {
                            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent); //Will restart your application after 100ms
                        }
                        System.exit(0);
                    } else {
                        Logger.error("Was not able to restart application, mStartActivity null");
                    }
                } else {
                    Logger.error("Was not able to restart application, PM null");
                }
            } else {
                Logger.error("Was not able to restart application, Context null");
            }
        } catch (Exception ex) {
            Logger.error("Was not able to restart application");
        }
    }
}
