/*
 * Shows a two-column grid of sixteen widget previews and leads from it to an add-widget guide and
 * a settings screen. initData fills the item list, then builds the adapter with this activity as
 * click listener. Tapping any card or the guide menu item clears the fragment back stack, shows
 * the guide fragment and hides the guide menu item. Back while a fragment is on the stack restores
 * the grid title and that menu item, and the settings item starts AppWidgetSettingActivity.
 */
package com.bridatro.weatherradarmaps.ui.widget_guide;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.BuildFlags;
import com.bridatro.weatherradarmaps.utils.FragmentNavigator;
import com.bridatro.weatherradarmaps.utils.LocaleHelper;
import com.bridatro.weatherradarmaps.utils.WeatherUtils;
import com.bridatro.weatherradarmaps.utils.helpers.AdHelper;
import com.bridatro.weatherradarmaps.utils.helpers.SharedBanner;
import com.bridatro.weatherradarmaps.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class AppWidgetsGuideActivity extends BaseActivity implements AppWidgetPreviewAdapter.OnPreviewClickListener {
    @BindView(R.id.rv_app_widgets)
    RecyclerView rvAppWidgets;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.fr_ads_container)
    FrameLayout frAdsContainer;

    /**
     * Set to this activity in initData; setupRecyclerView and the settings intent rely on it being
     * set first.
     */
    private Context context;
    /**
     * The same list object is handed to the adapter, so it must be filled before setupRecyclerView
     * runs.
     */
    private List<GuideItemData> previewItems = new ArrayList<>();
    private AppWidgetPreviewAdapter previewAdapter;
    /**
     * Stays null until onCreateOptionsMenu runs, so every use checks it first.
     */
    private Menu optionsMenu;

    @Override
    public void initData() {
        context = this;
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Populating comes before the adapter is built, so the grid starts with all items.
        populatePreviewItems();
        setupRecyclerView();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.applyLocale(base));
    }

    public void setupRecyclerView() {
        previewAdapter = new AppWidgetPreviewAdapter(context, previewItems, this);
        // Two columns: the sixteen items fill eight rows.
        rvAppWidgets.setLayoutManager(new GridLayoutManager(context, 2));
        rvAppWidgets.setAdapter(previewAdapter);
    }

    private void populatePreviewItems() {
        // Clearing first keeps a repeated call from doubling the list.
        previewItems.clear();
        String widget = getString(R.string.lbl_widget);
        String transparentWidget = getString(R.string.lbl_transparent_widget);
        // Each label joins the localized name with the size, for example the widget label followed
        // by " [4x1]". The eight plain previews come first, then eight transparent ones, all on
        // the default background.
        previewItems.add(new GuideItemData(R.drawable.widget_preview_4x1, widget + " [4x1]", WeatherUtils.getDefaultBackground()));
        previewItems.add(new GuideItemData(R.drawable.widget_preview_4x2, widget + " [4x2]", WeatherUtils.getDefaultBackground()));
        previewItems.add(new GuideItemData(R.drawable.widget_preview_4x3, widget + " [4x3]", WeatherUtils.getDefaultBackground()));
        previewItems.add(new GuideItemData(R.drawable.widget_preview_4x4, widget + " [4x4]", WeatherUtils.getDefaultBackground()));
        previewItems.add(new GuideItemData(R.drawable.widget_preview_5x1, widget + " [5x1]", WeatherUtils.getDefaultBackground()));
        previewItems.add(new GuideItemData(R.drawable.widget_preview_5x2, widget + " [5x2]", WeatherUtils.getDefaultBackground()));
        previewItems.add(new GuideItemData(R.drawable.widget_preview_5x3, widget + " [5x3]", WeatherUtils.getDefaultBackground()));
        previewItems.add(new GuideItemData(R.drawable.widget_preview_5x4, widget + " [5x4]", WeatherUtils.getDefaultBackground()));

        previewItems.add(new GuideItemData(R.drawable.preview_transparent_widget_4x1, transparentWidget + " [4x1]", WeatherUtils.getDefaultBackground()));
        previewItems.add(new GuideItemData(R.drawable.preview_transparent_widget_4x2, transparentWidget + " [4x2]", WeatherUtils.getDefaultBackground()));
        previewItems.add(new GuideItemData(R.drawable.preview_transparent_widget_4x3, transparentWidget + " [4x3]", WeatherUtils.getDefaultBackground()));
        previewItems.add(new GuideItemData(R.drawable.preview_transparent_widget_4x4, transparentWidget + " [4x4]", WeatherUtils.getDefaultBackground()));
        previewItems.add(new GuideItemData(R.drawable.preview_transparent_widget_5x1, transparentWidget + " [5x1]", WeatherUtils.getDefaultBackground()));
        previewItems.add(new GuideItemData(R.drawable.preview_transparent_widget_5x2, transparentWidget + " [5x2]", WeatherUtils.getDefaultBackground()));
        previewItems.add(new GuideItemData(R.drawable.preview_transparent_widget_5x3, transparentWidget + " [5x3]", WeatherUtils.getDefaultBackground()));
        previewItems.add(new GuideItemData(R.drawable.preview_transparent_widget_5x4, transparentWidget + " [5x4]", WeatherUtils.getDefaultBackground()));
    }

    public synchronized void showWidgetGuide() {
        // The back stack is cleared before the new guide fragment is shown, so entries from
        // earlier calls do not pile up under it.
        FragmentNavigator.clearBackStack(getSupportFragmentManager());
        FragmentNavigator.showFragment(AppWidgetsGuideFragment.newInstance(), true, getSupportFragmentManager(), R.id.fragment_container);
        getSupportActionBar().setTitle(R.string.lbl_how_to_add_widget);
        if (optionsMenu != null) {
            // The guide item is hidden while the guide shows; onBackPressed makes it visible
            // again.
            optionsMenu.findItem(R.id.action_widget_guide).setVisible(false);
        }
    }

    private void loadAds() {
        if (BuildFlags.showAds) {
            AdHelper.showBannerIn(frAdsContainer, SharedBanner.adView);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_weather_widget;
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadAds();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.widget_guide_menu, menu);
        // Kept so the guide item can be hidden and shown later.
        this.optionsMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_widget_guide) {
            showWidgetGuide();
            return true;
        }
        if (itemId == R.id.action_widget_settings) {
            // Opens the settings screen as a separate activity on top of this one.
            startActivity(new Intent(context, AppWidgetSettingActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // With a fragment on the stack, back returns to the grid, so the guide item and the grid
        // title are restored before super pops it. With an empty stack, super closes the screen as
        // usual.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            if (optionsMenu != null) {
                optionsMenu.findItem(R.id.action_widget_guide).setVisible(true);
            }
            getSupportActionBar().setTitle(R.string.lbl_app_widgets);
        }
        super.onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up is handled as back first, and then the base class's up handling supplies the return
        // value.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onPreviewClicked() {
        showWidgetGuide();
    }
}
