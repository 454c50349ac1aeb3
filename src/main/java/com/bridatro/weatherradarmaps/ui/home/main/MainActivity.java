/*
 * Hosts the home screen: it binds the views, builds a tabbed pager over MainPagerAdapter, and lets
 * the HomePresenter drive the screen through the MainView callbacks. Address changes arrive
 * through showAddress, which updates the pager, the no-data label, the weather background and a
 * scrolling toolbar title after short main-thread delays. EventBus messages, registered in
 * initViews and dropped in onDestroy, let other code recreate or finish the activity, open the
 * drawer or toggle the location icon. A back press walks a fixed chain that can end in a rating
 * exit dialog, which a 100 ms polling runnable watches until the exit is confirmed.
 */
package com.bridatro.weatherradarmaps.ui.home.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.jndwork.lib.AppRateHelper;
import com.jndwork.lib.LocaleUtils;
import com.jndwork.weathersdk.events.AddressEvent;
import com.jndwork.weathersdk.events.AddressEventType;
import com.jndwork.weathersdk.models.Address;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.BuildFlags;
import com.bridatro.weatherradarmaps.data.AppPreferences;
import com.bridatro.weatherradarmaps.utils.AppConstants;
import com.bridatro.weatherradarmaps.utils.helpers.AdHelper;
import com.bridatro.weatherradarmaps.utils.helpers.SharedBanner;
import com.bridatro.weatherradarmaps.models.eventbus.EventSettings;
import com.bridatro.weatherradarmaps.models.eventbus.MessageEventSettings;
import com.bridatro.weatherradarmaps.radartypes.RadarOverlays;
import com.bridatro.weatherradarmaps.services.LocationService;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.activity.BasePresenter;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.activity.MvpActivity;
import com.bridatro.weatherradarmaps.ui.customviews.NonSwipeViewPager;
import com.bridatro.weatherradarmaps.ui.home.main.pager.MainPagerAdapter;
import com.bridatro.weatherradarmaps.ui.home.navigation.NavigationDrawerFragment;
import com.bridatro.weatherradarmaps.ui.locations.manager.ManagerLocationsActivity;
import com.bridatro.weatherradarmaps.ui.widget_guide.AppWidgetSettingActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.common.NetworkUtils2;
import com.common.PermissionUtils;
import com.common.PreferenceHelper;
import com.bridatro.weatherradarmaps.utils.WeatherUtils;
import com.bridatro.weatherradarmaps.utils.WidgetBackgroundMapper;
import com.bridatro.weatherradarmaps.ui.news.WeatherNewsHelper;

/**
 * Besides the view contract, this instance is handed to the drawer fragment through
 * setHomeCallback in initData.
 */
public class MainActivity extends MvpActivity<MainContract.MainPresenter> implements MainContract.MainView, AddressListener {
    /**
     * MainActivity_ViewBinding fills the fields below when the layout is bound and sets them back
     * to null on unbind, which is why later methods null-check them.
     */
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.tvTitle)
    TextView tvTitle;

    @BindView(R.id.rl_splash)
    RelativeLayout rllSplash;

    @BindView(R.id.ivHome)
    ImageView ivBackGroundHome;

    @BindView(R.id.rl_banner_bottom)
    RelativeLayout rlBannerBottom;

    @BindView(R.id.progress_loading)
    FrameLayout flProgress;

    @BindView(R.id.pager)
    NonSwipeViewPager viewPager;

    @BindView(R.id.smartTabLayout)
    SmartTabLayout smartTabLayout;

    @BindView(R.id.tv_no_data)
    TextView tvNoData;

    @BindView(R.id.ivLocation)
    ImageView ivLocation;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    /**
     * Created lazily by resetTitleMarquee and then reused, so a pending marquee start can always
     * be cancelled.
     */
    private Handler titleHandler;
    private MainPagerAdapter adapter;

    /**
     * Not final, because exitRunnable sets it to null once the exit is confirmed; scheduleExit and
     * onDestroy check for that.
     */
    private Handler exitHandler = new Handler();
    /**
     * One instance for the activity's lifetime, exposed through getExitPrompt.
     */
    private final ExitPrompt exitPrompt = new ExitPrompt();
    /**
     * Switches the title to a marquee that repeats forever (a repeat limit of -1).
     * resetTitleMarquee posts it 3000 ms after each new title, so a title first shows ellipsized.
     */
    private Runnable titleMarqueeRunnable = new Runnable() {
        @Override
        public void run() {
            if (tvTitle != null) {
                tvTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                tvTitle.setMarqueeRepeatLimit(-1);
                tvTitle.setSingleLine(true);
                tvTitle.setFocusable(true);
            }
        }
    };
    // polls until the exit dialog has been confirmed, then closes the activity
    private Runnable exitRunnable = new Runnable() {
        @Override
        public void run() {
            // The confirmation flag is read statically from AppRateHelper, so it is cleared before
            // finishing; otherwise a later dialog would pass this check at once.
            if (AppRateHelper.isExitConfirmed()) {
                AppRateHelper.setExitConfirmed(false);
                exitPrompt.setShowing(false);
                // Dropping the runnable and handler makes onDestroy and scheduleExit find null and
                // post nothing more.
                exitHandler.removeCallbacks(exitRunnable);
                exitRunnable = null;
                exitHandler = null;
                finish();
            } else {
                // Not confirmed yet, so check again in 100 ms; polling lasts as long as the dialog
                // stays unanswered.
                exitHandler.postDelayed(this, 100);
            }
        }
    };


    @Override
    protected Class<? extends BasePresenter> getPresenterClass() {
        // HomePresenter's static rateHidden flag also decides whether onBackPressed shows the exit
        // dialog.
        return HomePresenter.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static state read elsewhere. The rating helper's language follows the current resource
        // locale, and the radar page is reloaded once after its first load.
        AppRateHelper.language = LocaleUtils.getLocale(getResources()).getLanguage();
        RadarOverlays.reloadPending = true;

        // Weather news is offered only while this preference reads as empty or unset; nothing in
        // this class writes it.
        if (PreferenceHelper.getString(this, "com.theweather.channel.radar.stormFLAG_SHOW_WEATHER_NEWS", "").isEmpty()) {
            WeatherNewsHelper.showWeatherNews(this);
        }

    }

    @Override
    public void initViews() {
        // The splash covers the screen until the presenter calls hideSplash.
        rllSplash.setVisibility(View.VISIBLE);
        WeatherUtils.loadBackground(this, R.drawable.bg1, ivBackGroundHome);
        if (getPresenter() != null) {
            // The presenter gets the launch intent here; the drawer fragment reads the same intent
            // separately in initData.
            getPresenter().handleIntent(getIntent());
        }
        // Subscribes the three @Subscribe handlers below. The matching unregister in onDestroy
        // stops EventBus from keeping the finished activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Cancels any pending exit poll, so it cannot call finish on a destroyed activity.
        if (exitHandler != null) exitHandler.removeCallbacks(exitRunnable);
        super.onDestroy();
    }

    @Override
    public void initData() {
        setupToolbar();

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        final int screenWidth = displaymetrics.widthPixels;

        // The drawer is 80% of the screen width; the multiply runs first, so 1080 px gives 8 *
        // 1080 / 10 = 864 px.
        findViewById(R.id.navigation_drawer).getLayoutParams().width = 8 * screenWidth / 10;

        if (getSupportFragmentManager() != null) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);

            if (fragment instanceof NavigationDrawerFragment) {
                NavigationDrawerFragment drawerFragment = (NavigationDrawerFragment) fragment;
                drawerFragment.setHomeCallback(this);
                // The drawer gets this activity as its callback and restores the address carried
                // by the launch intent.
                drawerFragment.restoreAddressFromIntent(getIntent());
            }
        }

        adapter = new MainPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(adapter);
        // Keeps up to four pages on each side of the current one alive, so switching tabs does not
        // rebuild them.
        viewPager.setOffscreenPageLimit(4);
        if (BuildFlags.disablePaging) {
            viewPager.setPagingEnabled(false);
        }
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // The same color for selected and unselected tabs, so the tab text never changes color
        // with selection.
        tabLayout.setTabTextColors(Color.WHITE, Color.WHITE);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // The tabs take their count and titles from the pager's adapter.
        tabLayout.setupWithViewPager(viewPager);


        // The location icon starts visible only when the current-location setting is on; the
        // ACTIVE and DISABLE events below keep it in step later.
        if (AppPreferences.getInstance().isSettingCurrentLocation()) {
            ivLocation.setVisibility(View.VISIBLE);
        } else {
            ivLocation.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (getPresenter() != null) {
            getPresenter().onViewStopped();
        }
    }

    private void setupToolbar() {
        if (toolbar != null) {
            //enable scrolling effect when text exceeds one line
            tvTitle.setSelected(true);

            setSupportActionBar(toolbar);
            // The navigation icon opens the drawer from the start edge, the same as openDrawer.
            toolbar.setNavigationOnClickListener(view -> drawerLayout.openDrawer(Gravity.START));

            if (getSupportActionBar() != null) {
                // The action bar title is blank because tvTitle shows the title instead.
                getSupportActionBar().setTitle("");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AddressEvent event) {
        // Null events and events with no type are ignored; types not listed in the switch do
        // nothing.
        if (event == null || event.type == null) {
            return;
        }

        switch (event.type) {
            case RECREATE_APP:
                // Relaunches this activity as a fresh task: NEW_TASK with CLEAR_TASK removes the
                // task's existing activities, and finish ends this one.
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;
            case DISABLE_CURRENT_LOCATION:
                if (ivLocation != null) {
                    // INVISIBLE rather than GONE, so the icon keeps its space in the layout.
                    ivLocation.setVisibility(View.INVISIBLE);
                }
                break;
            case ACTIVE_CURRENT_LOCATION:
                if (ivLocation != null) {
                    ivLocation.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    //xử lý sự kieenj event bus trong main aciotiviaty

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AddressEventType eventType) {
        // The event here is the enum value itself; null is ignored.
        if (eventType == null) {
            return;
        }
        switch (eventType) {
            case OPEN_NAV_MENU:
                openDrawer();
                break;
            case FINISH_APP:
                finish();
                break;

            case DARK_BACKGROUND_ENABLE:
                updateBackground();
                break;
        }
    }

    //xử lý sự kieenj event bus trong main aciotivi ty
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventSettings(MessageEventSettings messageEventSettings) {
        if (messageEventSettings == null) {
            return;
        }
        // showAddress posts this same event when the address changes, so that path also lands here
        // and selects the first page.
        if (messageEventSettings.event == EventSettings.SCROLL_TAB_NOW_TO_TOP && viewPager != null) {
            viewPager.setCurrentItem(0);
        }
    }

    @OnClick(R.id.tvTitle)
    void onClickTitle() {
        //check netwwork availabel
        if (NetworkUtils2.isNetworkConnected(this)) {
            // Request code 112 has no case below; its result only reaches the fragments in
            // onActivityResult.
            startActivityForResult(new Intent(this, ManagerLocationsActivity.class), 112);
        } else {
            //show Toast when no network
            Toast.makeText(this, R.string.network_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {
            // Passes every result to each attached fragment, because results of the activity's own
            // startActivityForResult calls do not reach fragments otherwise.
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }

        if (getPresenter() != null) {
            switch (requestCode) {
                // 110 and 111 match openWifiSettings and openLocationSettings; the presenter is
                // told that the user came back from that settings screen.
                case 110:
                    getPresenter().onWifiSettingsResult();
                    break;
                case 111:
                    getPresenter().onLocationSettingsResult();
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The presenter gets the grant results, and LocationService is started whatever they are.
        if (requestCode == PermissionUtils.REQUEST_LOCATION_PERMISSION) {
            getPresenter().onPermissionResult(grantResults);
            startService(new Intent(this, LocationService.class));
        }
    }

    @OnClick(R.id.ivLocation)
    void onClickLocation() {
        if (getPresenter() != null) {
            getPresenter().onLocationClick();
        }
    }

    @Override
    public void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
        }
    }

    @Override
    public void showProgress() {
        // Shows the loading overlay and hides the no-data label so the two never show together;
        // while the overlay is visible, onBackPressed ignores back.
        if (flProgress != null && tvNoData != null) {
            flProgress.setVisibility(View.VISIBLE);

            if (tvNoData.getVisibility() == View.VISIBLE) {
                tvNoData.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void hideProgress() {
        super.hideProgress();

        if (flProgress != null) {
            flProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void showAddress(Address address, boolean isAddFromSearch) {
        // Wait before applying the address: 400 ms normally, or 600 ms when the address came from
        // search and the drawer is opened instead of closed.
        int delay = 400;

        if (!isAddFromSearch) {
            closeDrawer();
        } else {
            delay = 600;
            openDrawer();
        }

        if (adapter != null) {
            // The pager jumps to the first tab and the scroll-to-top event is posted only when
            // both the old and new addresses exist and their ids differ; the same id keeps the
            // current tab.
            if (address != null && adapter.getAddress() != null && address.getId().longValue() != adapter.getAddress().getId().longValue()) {
                viewPager.setCurrentItem(0);
                EventBus.getDefault().post(new MessageEventSettings(EventSettings.SCROLL_TAB_NOW_TO_TOP));
            }

            //truyền address vào adapter
            new Handler().postDelayed(() -> showAddress(address), delay);
        }
    }


    /**
     * Stores the address in the adapter at once. A later main-thread turn then picks the
     * background from the current weather icon and toggles the no-data label, while the title is
     * set right away.
     */
    private void showAddress(Address address) {
        if (adapter != null && tvNoData != null) {
            // save address to adapter address
            adapter.setAddress(address);
            new Handler().post(() -> {
                try {
                    String icon = "";
                    // A missing address, weather entity or current block leaves the icon empty and
                    // shows the no-data label; the background is then mapped from that empty icon.
                    if (address != null && address.getWeatherEntity() != null && address.getWeatherEntity().getCurrently() != null) {
                        icon = address.getWeatherEntity().getCurrently().getIcon();
                        tvNoData.setVisibility(View.GONE);
                    } else {
                        tvNoData.setVisibility(View.VISIBLE);
                    }

                    if (ivBackGroundHome != null) {
                        WeatherUtils.loadBackground(this, WidgetBackgroundMapper.getWidgetBackground(icon), ivBackGroundHome);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } else {
            // Without an adapter or label the address is not stored, and the background falls back
            // to what the mapper returns for an empty icon.
            if (ivBackGroundHome != null) {
                WeatherUtils.loadBackground(this, WidgetBackgroundMapper.getWidgetBackground(""), ivBackGroundHome);
            }
        }

        if (address != null && tvTitle != null) {
            String title = address.getAddressName();

            // A null or empty address name shows the txt_current_location string.
            if (TextUtils.isEmpty(title)) {
                title = getString(R.string.txt_current_location);
            }

            tvTitle.setText(title);

            // Restarts the marquee timer, so each new title shows ellipsized for 3 s before it
            // scrolls.
            resetTitleMarquee();
        }
    }

    @Override
    public void onRefresh() {
        refreshContent();
    }

    @Override
    public void refreshContent() {
        // Posted, so notifyDataSetChanged runs on a later main-thread turn and not inside the
        // caller.
        new Handler().post(() -> {

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void hideSplash() {
        if (rllSplash != null) {
            rllSplash.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadBannerAd() {
        if (rlBannerBottom != null) {
            // SharedBanner.adView is a static view; it is placed in this container on each
            // onResume.
            AdHelper.showBannerIn(rlBannerBottom, SharedBanner.adView);
        }
    }

    @Override
    public void openLocationSettings() {
        // The result comes back as request 111 in onActivityResult.
        startActivityForResult(
                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 111);
    }

    @Override
    public void openWifiSettings() {
        // The result comes back as request 110 in onActivityResult.
        startActivityForResult(
                new Intent(Settings.ACTION_WIFI_SETTINGS), 110);
    }

    @Override
    public void openDrawer() {
        if (drawerLayout != null) {
            drawerLayout.openDrawer(Gravity.START);
        }
    }

    @Override
    public void openWidgetSettings() {
        startActivity(new Intent(this, AppWidgetSettingActivity.class));
    }

    @Override
    public void loadDrawerAddresses(boolean selectFirst) {
        if (getSupportFragmentManager() != null) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);

            // The drawer fragment owns the address list; selectFirst is passed to it unchanged.
            if (fragment != null && fragment instanceof NavigationDrawerFragment) {
                ((NavigationDrawerFragment) fragment).loadAddresses(selectFirst);
            }
        }
    }

    private void resetTitleMarquee() {
        // A single ellipsized line first; titleMarqueeRunnable switches it to a marquee later.
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        tvTitle.setSingleLine(true);
        tvTitle.setFocusable(true);

        if (titleHandler == null) {
            titleHandler = new Handler();
        }

        // Removing before posting keeps at most one pending start, so quick title changes restart
        // the 3000 ms wait.
        titleHandler.removeCallbacks(titleMarqueeRunnable);
        titleHandler.postDelayed(titleMarqueeRunnable, 3000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shared banner is placed again every time the screen resumes.
        loadBannerAd();
    }

    /**
     * Back is handled in this order: ignored while progress shows, then the fragment back stack,
     * then an open drawer, then the exit dialog unless rateHidden. If no dialog was shown, the
     * presenter handles the exit, or the activity finishes at once when "Don't show this again" was
     * ticked. If it was shown, exitRunnable finishes after confirmation.
     */
    @Override
    public void onBackPressed() {
        //armor if location fragment always loading do not allow go back
        if (flProgress != null && flProgress.getVisibility() == View.VISIBLE) {
            return;
        }
        // A fragment back-stack pop takes priority over the drawer and the exit; the presenter is
        // told after the pop.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();

            if (getPresenter() != null) {
                getPresenter().onBackHandled();
            }
        } else {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawers();
            } else {

                boolean shown = false;

                // When HomePresenter.rateHidden is set, the dialog is skipped and shown stays
                // false.
                if (!HomePresenter.rateHidden) {
                    shown = AppRateHelper.showExitDialog(this, 1, AppConstants.supportEmail, getString(R.string.app_name));
                }

                if (!shown) {
                    if (!AppPreferences.getInstance().isShowDialogExitAppAgain()) {
                        if (getPresenter() != null) {
                            getPresenter().onExitRequested();
                        }
                    } else
                        finish();
                } else {
                    // Marks the prompt as showing and starts the 100 ms poll; exitRunnable
                    // finishes only after confirmation.
                    exitPrompt.setShowing(true);
                    scheduleExit();
                }
            }
        }
    }

    private void scheduleExit() {
        if (exitHandler != null) {
            // Does nothing once exitRunnable has cleared exitHandler after a confirmed exit.
            exitHandler.postDelayed(exitRunnable, 100);
        }
    }

    /**
     * Its flag turns true when the exit dialog is shown and false when the exit is confirmed.
     */
    public ExitPrompt getExitPrompt() {
        return exitPrompt;
    }

    /**
     * Whether the exit prompt opened by back is on screen; it closes when the exit is confirmed.
     */
    public static class ExitPrompt {
        /**
         * A plain field with no locking; it is written only on the main thread, by onBackPressed
         * and exitRunnable.
         */
        private boolean showing;

        public boolean isShowing() {
            return showing;
        }

        public void setShowing(boolean showing) {
            this.showing = showing;
        }
    }
}
