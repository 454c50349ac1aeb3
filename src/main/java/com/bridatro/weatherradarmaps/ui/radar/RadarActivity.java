/*
 * The presenter owns which address is current. The buttons, the drawer and the intent id all go
 * through it, and it calls back showAddress and setSwitchButtonsVisible. The first showAddress
 * loads the map page into the WebView; later calls only move the chosen overlay to the new
 * coordinates through RadarOverlays, and a load error makes the next call load the page again. The
 * overlay type starts from AppPreferences and changes through the drop-down menu, whose view is
 * rebuilt each time it opens.
 */
package com.bridatro.weatherradarmaps.ui.radar;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jndwork.weathersdk.models.Address;
import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.data.AppPreferences;
import com.bridatro.weatherradarmaps.models.radar.RadarType;
import com.bridatro.weatherradarmaps.radartypes.RadarOverlays;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.activity.BasePresenter;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.activity.MvpActivity;
import com.bridatro.weatherradarmaps.ui.home.main.AddressListener;
import com.bridatro.weatherradarmaps.ui.radar.dropmenu.RadarDropMenuView;
import com.bridatro.weatherradarmaps.ui.radar.dropmenu.RadarTypeListener;
import com.bridatro.weatherradarmaps.ui.radar.naivgation.NavigationDrawerRadarFragment;

/**
 * Full-screen radar map for one saved address, with previous/next buttons to step through the
 * addresses, the overlay picker and the radar drawer. Started with "ADDRESS_ID" for request 888;
 * the address on show goes back as "ADDRESS_ID" in the result.
 */
public class RadarActivity extends MvpActivity<RadarLocationContract.Presenter>
        implements RadarLocationContract.View, AddressListener, RadarTypeListener {

    private DrawerLayout drawerLayout;
    private TextView tvAddress;
    private ImageView ivPreviousAddress;
    private ImageView ivNextAddress;
    private WebView webViewRadar;
    private View rlProgress;
    private TextView tvProgress;
    private TextView tvTypeRadar;
    private ImageView ivDropMenu;
    private FrameLayout frDropMenuRadar;

    private Address address;
    /**
     * Replaced by the saved type in initData; this default only covers the time before that.
     */
    private String radarType = RadarOverlays.defaultLayer;
    /**
     * Set when a page load starts and cleared on a load error, so it means a load was started, not
     * that it finished.
     */
    private boolean pageLoaded = false;
    private boolean radarMenuOpen = false;

    @Override
    protected Class<? extends BasePresenter> getPresenterClass() {
        return RadarLocationPresenter.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_radar;
    }

    @Override
    public void initViews() {
        drawerLayout = findViewById(R.id.drawer_layout_radar);
        tvAddress = findViewById(R.id.tv_address_radar);
        ivPreviousAddress = findViewById(R.id.iv_previous_address);
        ivNextAddress = findViewById(R.id.iv_next_address);
        webViewRadar = findViewById(R.id.web_view_radar);
        rlProgress = findViewById(R.id.rl_progress);
        tvProgress = findViewById(R.id.tv_progress);
        tvTypeRadar = findViewById(R.id.tv_type_radar);
        ivDropMenu = findViewById(R.id.iv_drop_menu);
        frDropMenuRadar = findViewById(R.id.fr_drop_menu_radar);

        Toolbar toolbar = findViewById(R.id.toolbar_radar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }
        // Links the toolbar's home icon to the drawer; syncState draws the icon to match the
        // drawer's current state.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.txt_open_drawer, R.string.txt_close_drawer);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        ivPreviousAddress.setOnClickListener(view -> {
            // Navigation is left to the presenter; a tap is ignored while there is no presenter.
            if (getPresenter() != null) getPresenter().showPreviousAddress();
        });
        ivNextAddress.setOnClickListener(view -> {
            if (getPresenter() != null) getPresenter().showNextAddress();
        });
        ivDropMenu.setOnClickListener(view -> toggleOverlayMenu());
    }

    @Override
    public void initData() {
        radarType = AppPreferences.getInstance().getRadarType();
        tvTypeRadar.setText(RadarOverlays.getLabel(this, radarType));

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.navigation_drawer_radar);
        if (fragment instanceof NavigationDrawerRadarFragment) {
            NavigationDrawerRadarFragment drawerFragment = (NavigationDrawerRadarFragment) fragment;
            drawerFragment.setHomeCallback(this);
            drawerFragment.restoreAddressFromIntent(getIntent());
            // Fills the drawer's address list (RadarNavigationPresenter.loadAddresses).
            drawerFragment.loadAddresses(true);
        }

        // An unknown or missing id shows the first address instead.
        if (getPresenter() != null) {
            getPresenter().selectAddressById(getIntent().getLongExtra("ADDRESS_ID", 0));
        }
    }

    /**
     * Called by the radar drawer's home row with the first address's id.
     */
    public void setAddressId(Long addressId) {
        // A null id only closes the drawer.
        if (addressId != null && getPresenter() != null) {
            getPresenter().setAddressId(addressId);
            getPresenter().loadCurrentAddress();
        }
        closeDrawer();
    }

    @Override
    public void showAddress(Address address) {
        if (address == null) return;
        this.address = address;
        tvAddress.setText(address.getAddressName());
        // A TextView marquee only runs while the view is selected, so this lets a long name
        // scroll.
        tvAddress.setSelected(true);

        // The caller reads the id with getLongExtra, so it must go in as a primitive long.
        Intent result = new Intent();
        result.putExtra("ADDRESS_ID", address.getId().longValue());
        // The result is replaced on every address shown, so leaving returns the last address that
        // was on screen.
        setResult(RESULT_OK, result);

        // Only the first address, or the first one after a load error, loads the page; later
        // addresses move the map already loaded.
        if (!pageLoaded) {
            loadRadarPage();
        } else {
            RadarOverlays.showLayerAt(this, webViewRadar, radarType, address.getLatitude(), address.getLongitude());
        }
    }

    @Override
    public void setSwitchButtonsVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the buttons' space in the layout when they are hidden.
        ivPreviousAddress.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        ivNextAddress.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    // AddressListener, called by the radar drawer.

    @Override
    public void showAddress(Address address, boolean addAddress) {
        // The drawer closes first, and the presenter then decides what to show; the addAddress
        // flag is not used here.
        closeDrawer();
        if (getPresenter() != null) {
            getPresenter().selectAddress(address);
        }
    }

    @Override
    public void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
        }
    }

    @Override
    public void refreshContent() {
        // The address list changed: show the current id again from the new list.
        if (getPresenter() != null) {
            getPresenter().loadCurrentAddress();
        }
    }

    @Override
    public void onRadarTypeSelected(RadarType type) {
        // The choice is applied to the page already in the WebView. initData reads the saved type
        // from AppPreferences, and this method does not write the choice back.
        radarType = type.type;
        tvTypeRadar.setText(type.title);
        hideOverlayMenu();
        RadarOverlays.applyLayer(this, webViewRadar, radarType);
    }

    private void toggleOverlayMenu() {
        if (radarMenuOpen) {
            hideOverlayMenu();
        } else {
            // Builds a new menu view on every open, with this activity as both context and
            // listener, so onRadarTypeSelected receives the pick.
            radarMenuOpen = true;
            frDropMenuRadar.removeAllViews();
            frDropMenuRadar.addView(new RadarDropMenuView(this, this));
            frDropMenuRadar.setVisibility(View.VISIBLE);
            // The layers icon becomes a close icon while the menu is open; hideOverlayMenu turns
            // it back.
            ivDropMenu.setImageResource(R.drawable.ic_close_white_24dp);
        }
    }

    private void hideOverlayMenu() {
        radarMenuOpen = false;
        frDropMenuRadar.removeAllViews();
        frDropMenuRadar.setVisibility(View.GONE);
        ivDropMenu.setImageResource(R.drawable.ic_layers_white_24dp);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadRadarPage() {
        // Marked before loading, so a second showAddress during the load moves the layer instead
        // of starting another load.
        pageLoaded = true;
        webViewRadar.getSettings().setJavaScriptEnabled(true);
        webViewRadar.getSettings().setSupportZoom(true);
        webViewRadar.setBackgroundColor(Color.TRANSPARENT);
        webViewRadar.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100 and shows as, for example, "45%" until the page
                // finishes or fails.
                tvProgress.setText(newProgress + "%");
            }
        });
        webViewRadar.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                rlProgress.setVisibility(View.GONE);
                // The map script needs a moment to start before it takes the layer and position.
                new Handler().postDelayed(() -> {
                    // The address is read when the delay ends, so the latest address shown is the
                    // one used; nothing runs if the activity is already finishing.
                    if (address != null && !isFinishing()) {
                        RadarOverlays.showLayerAt(RadarActivity.this, webViewRadar, radarType,
                                address.getLatitude(), address.getLongitude());
                    }
                }, 3500);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                rlProgress.setVisibility(View.GONE);
                // The next address shown loads the page again.
                pageLoaded = false;
            }
        });
        // The progress view stays up until onPageFinished or onReceivedError hides it.
        rlProgress.setVisibility(View.VISIBLE);
        // The trailing 8 is the zoom level.
        webViewRadar.loadUrl("https://embed.windy.com/?" + address.getLatitude() + "," + address.getLongitude() + ",8");
    }

    @Override
    public void onBackPressed() {
        // An open drawer closes first, then an open overlay menu, and only after both does the
        // activity go back.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        } else if (radarMenuOpen) {
            hideOverlayMenu();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets the WebView pause and resume its processing along with the activity.
        if (webViewRadar != null) webViewRadar.onResume();
    }

    @Override
    protected void onPause() {
        if (webViewRadar != null) webViewRadar.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (webViewRadar != null) {
            // The load is stopped and the WebView destroyed before super, while the view still
            // exists.
            webViewRadar.stopLoading();
            webViewRadar.destroy();
        }
        super.onDestroy();
    }
}
