/*
 * Runs the navigation drawer: a list of saved addresses, settings toggles, an auto-start warning
 * row and rows that open other screens. User actions are forwarded to the presenter from
 * getPresenter, and the presenter drives the view back through contract methods such as
 * showAddresses, the set*Checked methods and showVersion. A chosen address goes both to the
 * presenter and, through the AddressListener given to setHomeCallback, to the host, which shows it
 * or closes the drawer. initData attaches the adapter that initViews creates, so it relies on
 * initViews having run first.
 */
package com.bridatro.weatherradarmaps.ui.home.navigation;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.common.Logger;
import com.common.NetworkUtils2;
import com.jndwork.weathersdk.events.AddressEvent;
import com.jndwork.weathersdk.events.AddressEventType;
import com.jndwork.weathersdk.models.Address;
import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.BuildFlags;
import com.bridatro.weatherradarmaps.data.AppPreferences;
import com.bridatro.weatherradarmaps.utils.AutoStartHelper;
import com.bridatro.weatherradarmaps.utils.DialogHelper;
import com.bridatro.weatherradarmaps.utils.LockScreenManager;
import com.bridatro.weatherradarmaps.utils.WeatherUtils;
import com.bridatro.weatherradarmaps.ui.widgets.WidgetOpacity;
import com.bridatro.weatherradarmaps.utils.helpers.StoreHelper;
import com.bridatro.weatherradarmaps.ui.base.adapter.BaseAdapter;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.fragment.BasePresenter;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.fragment.LazyMvpFragment;
import com.bridatro.weatherradarmaps.ui.home.main.AddressListener;
import com.bridatro.weatherradarmaps.ui.home.main.HomePresenter;
import com.bridatro.weatherradarmaps.ui.home.navigation.adapter.NavAddressAdapter;
import com.bridatro.weatherradarmaps.ui.home.navigation.unitsetting.UnitSettingsDialogFragment;
import com.bridatro.weatherradarmaps.ui.locations.manager.ManagerLocationsActivity;
import com.bridatro.weatherradarmaps.ui.radar.RadarActivity;
import com.bridatro.weatherradarmaps.ui.widget_guide.AppWidgetsGuideActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NavigationDrawerFragment extends LazyMvpFragment<NavigationDrawerContract.NavigationDrawerPresenter> implements
        CompoundButton.OnCheckedChangeListener,
        BaseAdapter.OnItemClickListener,
        NavigationDrawerContract.NavigationDrawerView
{
    @BindView(R.id.iv_auto_start_info)
    View ivAutoStartInfo;
    @BindView(R.id.rv_address)
    RecyclerView rvAddress;
    @BindView(R.id.lnl_more)
    LinearLayout lnlMore;
    @BindView(R.id.lnl_get_full_version)
    LinearLayout lnlGetFullVersion;
    @BindView(R.id.lnl_rate)
    LinearLayout lnlRate;
    @BindView(R.id.tv_more)
    TextView tvMoreAddress;
    @BindView(R.id.iv_more)
    ImageView ivMore;
    @BindView(R.id.tg_daily_notification)
    ToggleButton tgDailyNotification;
    @BindView(R.id.tg_lock_screen)
    ToggleButton tgLockScreen;
    @BindView(R.id.tg_notifi_ongoing)
    ToggleButton tgNotifiOngoing;
    @BindView(R.id.tg_dark_background)
    ToggleButton tgDarkBackground;
    @BindView(R.id.tg_daily_weather_news)
    ToggleButton tgDailyWeatherNews;
    @BindView(R.id.rl_auto_start_manager)
    RelativeLayout rllAutoStartManager;
    @BindView(R.id.rll_weather_radar)
    RelativeLayout rllWeatherRadar;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    /**
     * Supplied by the host through setHomeCallback. Every use checks it for null, so until it is
     * set, address display, drawer closing and refresh requests are skipped.
     */
    private AddressListener homeCallback;
    private NavAddressAdapter addressAdapter;
    /**
     * Set just before each homeCallback.showAddress call and passed along with it. It is true only
     * when the presenter reports an address added from search.
     */
    private boolean addFromSearch = false;
    /**
     * Once true, checkAutoStartManager skips its inner checks. It is reset only when no background
     * feature is enabled or the auto-start helper no longer asks for the prompt.
     */
    private boolean autoStartWarningShown = false;

    @Override
    protected Class<? extends BasePresenter> getPresenterClass()
    {
        return HomeNavigationPresenter.class;
    }

    @Override
    public void initViews(View view)
    {
        // The adapter starts empty. showAddresses and refreshAddressList skip their work while it is
        // still null.
        addressAdapter = new NavAddressAdapter(getActivity(), new ArrayList<>(), this);
    }

    @Override
    public void initData()
    {
        // The warning row starts hidden, and checkAutoStartManager later decides whether to show
        // it.
        if (rllAutoStartManager != null)
        {
            rllAutoStartManager.setVisibility(View.GONE);
        }

        // All five toggles share onCheckedChanged, which dispatches by view id.
        // CompoundButton.setChecked fires this listener when the state changes, so the presenter's
        // set*Checked calls also come back through onCheckedChanged.
        tgDailyNotification.setOnCheckedChangeListener(this);
        tgNotifiOngoing.setOnCheckedChangeListener(this);
        tgDarkBackground.setOnCheckedChangeListener(this);
        tgLockScreen.setOnCheckedChangeListener(this);
        tgDailyWeatherNews.setOnCheckedChangeListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Together with the disabled nested scrolling on the next lines, the list takes the height
        // of all its rows instead of scrolling on its own.
        layoutManager.setAutoMeasureEnabled(true);
        rvAddress.setLayoutManager(layoutManager);
        rvAddress.setNestedScrollingEnabled(false);
        rvAddress.setAdapter(addressAdapter);

        if (BuildFlags.fullVersion)
        {
            lnlGetFullVersion.setVisibility(View.GONE);
        }

        // The radar row is hidden when radar is already a pager tab, or on API levels below
        // Lollipop (21).
        if (BuildFlags.radarTabEnabled || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            rllWeatherRadar.setVisibility(View.GONE);
        }

        // Applies the rate-row rule once at startup, not only on HIDE_RATE.
        hideRateRowIfNeeded();
    }

    @Override
    public void checkAutoStartManager()
    {
        // The warning applies only while at least one background feature is on: ongoing
        // notification, daily notification, lock screen, or an enabled widget opacity setting.
        // Example: with only the ongoing notification on, and the helper asking for auto-start
        // while its prompt was already shown, the row is hidden, the flag becomes true and
        // SHOW_ICON_WARNING is posted. The row and the icon warning are never both turned on by
        // one call.
        if (AppPreferences.getInstance().isOnGoingNotification()
                || AppPreferences.getInstance().isDailyNotification()
                || AppPreferences.getInstance().isLockScreenEnabled()
                || WidgetOpacity.isEnabled(getActivity())
                )
        {
            // While the row is visible or the icon warning has been raised, repeated calls change
            // nothing.
            if (!autoStartWarningShown && rllAutoStartManager.getVisibility() != View.VISIBLE)
            {
                if (AutoStartHelper.shouldShowEnableAutoStart(getActivity()))
                {
                    Logger.debug("shouldShowEnableAutoStart");
                    if (AutoStartHelper.isAutoStartPromptShown(getActivity()))
                    {
                        // The prompt was already shown once, so the full row gives way to an icon
                        // warning, and the flag stops later calls from re-evaluating.
                        rllAutoStartManager.setVisibility(View.GONE);
                        autoStartWarningShown = true;
                        EventBus.getDefault().post(new AddressEvent(AddressEventType.SHOW_ICON_WARNING));
                    } else
                    {
                        rllAutoStartManager.setVisibility(View.VISIBLE);
                        EventBus.getDefault().post(new AddressEvent(AddressEventType.HIDE_ICON_WARNING));
                    }
                } else
                {
                    autoStartWarningShown = false;
                    rllAutoStartManager.setVisibility(View.GONE);
                    EventBus.getDefault().post(new AddressEvent(AddressEventType.HIDE_ICON_WARNING));
                }
            }
        } else
        {
            Logger.log("RETURN when do not any background running function have enabled");
            if (rllAutoStartManager != null)
            {
                rllAutoStartManager.setVisibility(View.GONE);
            }
            autoStartWarningShown = false;
            EventBus.getDefault().post(new AddressEvent(AddressEventType.HIDE_ICON_WARNING));
        }
    }

    @OnClick(R.id.ll_auto_start_manager)
    void showDialogAutoStartManager()
    {
        // Confirming the dialog hides the row and the icon warning together.
        AutoStartHelper.showAutoStartDialog(getContext(), (dialog, which) -> {
            rllAutoStartManager.setVisibility(View.GONE);
            EventBus.getDefault().post(new AddressEvent(AddressEventType.HIDE_ICON_WARNING));
        });
    }

    @Override
    public void setDailyNotificationChecked(boolean isChecked)
    {
        tgDailyNotification.setChecked(isChecked);
    }

    @Override
    public void setOngoingNotificationChecked(boolean isChecked)
    {
        tgNotifiOngoing.setChecked(isChecked);
    }

    @Override
    public void setLockScreenChecked(boolean isChecked)
    {
        tgLockScreen.setChecked(isChecked);
    }

    @Override
    public void setDarkBackgroundChecked(boolean isChecked)
    {
        tgDarkBackground.setChecked(isChecked);
    }

    @Override
    public void setNotificationTogglesEnabled(boolean isEnabled)
    {
        // Both notification toggles can be changed only while the system lets the app notify.
        tgNotifiOngoing.setEnabled(isEnabled);
        tgDailyNotification.setEnabled(isEnabled);
    }

    @Override
    public void showAddresses(List<Address> addresses)
    {
        if (addressAdapter != null)
        {
            // Replacing the items also changes getItemCount, which onClickMoreAddress reads as its
            // expanded or collapsed state.
            addressAdapter.replaceItems(addresses);
        }
    }

    @Override
    public void setMoreAddressesVisibility(int visibility)
    {
        lnlMore.setVisibility(visibility);
    }

    @Override
    public void showAddress(Address address)
    {
        addressAdapter.updateAddress(address);
    }

    @Override
    public void showAddressWithState(Address address, boolean isAddFromSearch)
    {
        if (homeCallback != null)
        {
            // The flag is only updated when there is a host to pass it to.
            this.addFromSearch = isAddFromSearch;
            homeCallback.showAddress(address, this.addFromSearch);
        }
    }

    @Override
    public void refreshAddressList()
    {
        if (addressAdapter != null)
        {
            addressAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refreshHome()
    {
        if (homeCallback != null)
        {
            homeCallback.refreshContent();
        }
    }

    @Override
    public void setDailyWeatherNewsChecked(boolean isChecked)
    {
        tgDailyWeatherNews.setChecked(isChecked);
    }

    @Override
    public void showVersion(String version)
    {
        tvVersion.setText(version);
    }

    @Override
    public void showAddressId(Long addressId)
    {
        // This has an effect only when getActivity() is a RadarActivity. Otherwise the id is dropped.
        if (getActivity() instanceof RadarActivity)
        {
            ((RadarActivity) getActivity()).setAddressId(addressId);
        }
    }

    @Override
    public void hideRateRowIfNeeded()
    {
        // This can only hide the row. Nothing here shows it again once HomePresenter.rateHidden is
        // set.
        if (HomePresenter.rateHidden)
        {
            lnlRate.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Presenter-driven setChecked calls can arrive here too, so there is nothing to forward
        // until a presenter exists.
        if (buttonView == null || getPresenter() == null) return;
        switch (buttonView.getId())
        {
            case R.id.tg_daily_notification:
                getPresenter().setDailyNotificationEnabled(isChecked);
                break;
            case R.id.tg_notifi_ongoing:
                getPresenter().setOngoingNotificationEnabled(isChecked);
                break;
            case R.id.tg_dark_background:
                getPresenter().setDarkBackgroundEnabled(isChecked);
                break;
            case R.id.tg_daily_weather_news:
                getPresenter().setDailyWeatherNewsEnabled(isChecked);
                break;
            case R.id.tg_lock_screen:
                getPresenter().setLockScreenEnabled(isChecked);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs in every case, but results are dropped when there is no presenter to handle
        // them.
        if (getPresenter() == null) return;
        switch (requestCode)
        {
            // 888 is the result of the radar screen started below. The drawer is closed
            // before the returned data is forwarded.
            case 888:
                if (homeCallback != null)
                {
                    homeCallback.closeDrawer();
                }
                getPresenter().onRadarResult(data);
                break;
            case LockScreenManager.REQUEST_OVERLAY_PERMISSION:
                getPresenter().onOverlayPermissionResult();
                break;
            // Both request codes go to the same presenter method, and the code is passed along so
            // the two can be told apart. 113 is the code used when the location row is opened.
            case 112:
            case 113:
                getPresenter().onLocationsResult(data, requestCode);
                break;
        }
    }

    @OnClick(R.id.lnl_more)
    void onClickMoreAddress()
    {
        if (getPresenter() == null || addressAdapter == null) return;
        // The item count serves as the toggle state: exactly 3 items counts as collapsed, so the
        // list expands, the arrow turns to 180° and the label reads "less". Any other count, for
        // example 5, collapses the list and resets the arrow to 0°.
        if (addressAdapter.getItemCount() == 3)
        {
            ivMore.setRotation(180f);
            tvMoreAddress.setText(R.string.txt_less);
            getPresenter().expandAddressList();
        } else
        {
            ivMore.setRotation(0);
            tvMoreAddress.setText(getString(R.string.txt_more));
            getPresenter().collapseAddressList();
        }
    }

    @OnClick(R.id.lnl_home)
    public void onClickHome()
    {
        if (addressAdapter == null || WeatherUtils.isEmpty(addressAdapter.getItems())) return;
        // The first item is taken as the home address, and it is shown with addFromSearch
        // false.
        Address address = addressAdapter.getItems().get(0);
        // The presenter records the selection before the host is asked to display it.
        getPresenter().setAddress(address);
        if (homeCallback != null)
        {
            addFromSearch = false;
            homeCallback.showAddress(address, addFromSearch);
        }
    }

    @OnClick(R.id.iv_auto_start_info)
    void onClickAutoStartInfo()
    {
        if (getActivity() == null) return;
        // Shows a single-button dialog explaining auto-start. It changes no state, unlike the
        // dialog from showDialogAutoStartManager.
        DialogHelper.styleDialog(new MaterialDialog.Builder(getActivity())
                .content(R.string.lbl_enable_auto_start_content)
                .positiveText(R.string.lbl_ok_got_it)
                .build()).show();
    }

    @OnClick({R.id.lnl_share, R.id.lnl_languages_settings, R.id.rll_weather_radar, R.id.lnl_more_app,
            R.id.lnl_get_full_version, R.id.lnl_rate, R.id.lnl_weather_widgets, R.id.lnl_unit_settings,
            R.id.lnl_report_problem, R.id.lnl_location})
    void onClickNavigation(View view)
    {
        // Any missing activity or presenter makes the whole click a no-op, including the drawer
        // close below.
        if (view == null || getActivity() == null || getPresenter() == null) return;
        if (homeCallback != null)
        {
            // The drawer is closed before any navigation item runs.
            homeCallback.closeDrawer();
        }
        switch (view.getId())
        {
            case R.id.lnl_share:
                StoreHelper.shareApp(getActivity());
                break;
            case R.id.lnl_languages_settings:
                getPresenter().onLanguageClicked();
                break;
            case R.id.rll_weather_radar:
                // Connectivity is checked at click time, before the delay. Without a network, only
                // a message is shown.
                if (NetworkUtils2.isNetworkAvailable(getContext()))
                {
                    // Launch is delayed 300 ms, so getActivity() is checked again inside, in case the
                    // fragment has detached in the meantime.
                    new Handler().postDelayed(() -> {
                        if (getActivity() == null) return;
                        Intent intent = new Intent(getActivity(), RadarActivity.class);
                        // The value stored under "ADDRESS_ID" is read back by
                        // restoreAddressFromIntent into restoreSelectedAddress under the same key.
                        intent.putExtra("ADDRESS_ID", getPresenter().getSelectedAddressId());
                        // SINGLE_TOP reuses a RadarActivity already on top instead of stacking a
                        // second one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivityForResult(intent, 888);
                    }, 300);
                } else
                {
                    NetworkUtils2.showMessage(getContext(), getString(R.string.network_not_found));
                }
                break;
            case R.id.lnl_more_app:
                StoreHelper.openMoreApps(getActivity());
                break;
            case R.id.lnl_get_full_version:
                StoreHelper.openStoreApp(getActivity());
                break;
            case R.id.lnl_rate:
                StoreHelper.openAppPage(getActivity());
                break;
            case R.id.lnl_weather_widgets:
                startActivity(new Intent(getActivity(), AppWidgetsGuideActivity.class));
                break;
            case R.id.lnl_unit_settings:
                showUnitSettingsDialog();
                break;
            case R.id.lnl_report_problem:
                StoreHelper.sendFeedback(getActivity());
                break;
            case R.id.lnl_location:
                // The result returns to onActivityResult under 113 and is forwarded to
                // onLocationsResult.
                startActivityForResult(new Intent(getActivity(), ManagerLocationsActivity.class), 113);
                break;
        }
    }

    private void showUnitSettingsDialog()
    {
        // Any dialog already tagged "dialog" is removed in this same transaction, and the new
        // dialog reuses that tag.
        if (getActivity() == null) return;
        // The transaction is built now but committed only when the dialog is shown 500 ms later.
        // Any fragment already tagged "dialog" is removed in it first, because the new dialog
        // reuses that tag.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null)
        {
            transaction.remove(prev);
        }
        // Adding to the back stack lets Back reverse the whole transaction, which dismisses the
        // new dialog and restores any removed one.
        transaction.addToBackStack(null);
        new Handler().postDelayed(() -> {
            // The check runs inside the delayed task because the fragment may have been detached,
            // or its state saved, during the 500 ms. Showing the dialog after the state is saved
            // would throw IllegalStateException.
            if (!isAdded() || isStateSaved()) return;
            UnitSettingsDialogFragment fragment = UnitSettingsDialogFragment.newInstance();
            fragment.show(transaction, "dialog");
        }, 500);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_navigation_drawer;
    }

    /**
     * Until this is called, every homeCallback use in this fragment is skipped.
     */
    public void setHomeCallback(AddressListener homeCallback) {
        this.homeCallback = homeCallback;
    }

    @Override
    public void onItemClick(View view, int position)
    {
        if (addressAdapter == null || WeatherUtils.isEmpty(addressAdapter.getItems())) return;
        // The position comes from the adapter's click callback, so it indexes the same item
        // list.
        Address address = addressAdapter.getItems().get(position);
        // Without a presenter the selection is not recorded, but the host is still asked to show
        // the address.
        if (getPresenter() != null)
        {
            getPresenter().setAddress(address);
        }

        if (homeCallback != null)
        {
            addFromSearch = false;
            homeCallback.showAddress(address, addFromSearch);
        }
    }

    /**
     * Forwards to the presenter, which decides what selectFirst means. Nothing happens before a
     * presenter exists.
     */
    public void loadAddresses(boolean selectFirst)
    {
        if (getPresenter() != null)
        {
            getPresenter().loadAddresses(selectFirst);
        }
    }

    public void restoreAddressFromIntent(Intent intent)
    {
        // An intent without an "ADDRESS_ID" extra leaves the current selection unchanged.
        if (intent == null) return;
        if (intent.hasExtra("ADDRESS_ID"))
        {
            // The key matches the extra put on the radar intent in onClickNavigation. The 0
            // default applies only if the stored value cannot be read as a long.
            long addressId = intent.getLongExtra("ADDRESS_ID", 0);
            getPresenter().restoreSelectedAddress(addressId);
        }
    }
}
