/*
 * Lets the user toggle five widget options and open an opacity screen. On setup each switch is set
 * from the value WidgetOpacity stores, and each later toggle writes straight back through the
 * matching WidgetOpacity setter. Only the show-setting switch also asks WidgetUpdater to redraw
 * the widgets right away. Label and arrow colors follow the dark-background preference, the
 * opacity screen opens as a fragment whose title is restored on back, and a shared banner ad is
 * placed on each resume when ads are enabled.
 */
package com.bridatro.weatherradarmaps.ui.widget_guide;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.BuildFlags;
import com.bridatro.weatherradarmaps.data.AppPreferences;
import com.bridatro.weatherradarmaps.utils.FragmentNavigator;
import com.bridatro.weatherradarmaps.utils.LocaleHelper;
import com.bridatro.weatherradarmaps.utils.ResourceUtils;
import com.bridatro.weatherradarmaps.ui.widgets.WidgetUpdater;
import com.bridatro.weatherradarmaps.utils.helpers.AdHelper;
import com.bridatro.weatherradarmaps.utils.helpers.SharedBanner;
import com.bridatro.weatherradarmaps.ui.base.BaseActivity;
import com.bridatro.weatherradarmaps.ui.widgets.WidgetOpacity;

import java.util.Objects;

public class AppWidgetSettingActivity extends BaseActivity {

    @BindView(R.id.iv_arrow_widget_opacity)
    AppCompatImageView ivArrowWidgetOpacity;
    @BindView(R.id.tv_change_opacity)
    TextView tvChangeOpacity;
    @BindView(R.id.tv_show_setting_option)
    TextView tvShowSettingOption;
    @BindView(R.id.tv_open_calendar)
    TextView tvOpenCalendar;
    @BindView(R.id.tv_open_alarm)
    TextView tvOpenAlarm;
    @BindView(R.id.tv_show_current_location)
    TextView tvShowCurrentLocation;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.switch_show_setting_on_widget)
    SwitchCompat switchShowSettingOnWidget;
    @BindView(R.id.switch_open_calendar)
    SwitchCompat switchOpenCalendar;
    @BindView(R.id.switch_open_alarm)
    SwitchCompat switchOpenAlarm;
    @BindView(R.id.switch_show_current_location)
    SwitchCompat switchShowCurrentLocation;
    @BindView(R.id.switch_show_date_time)
    SwitchCompat switchShowDateTime;
    @BindView(R.id.fr_ads_container)
    FrameLayout frAdsContainer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_app_widget_settings;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {
        // The toolbar must become the support action bar before the next line, or
        // getSupportActionBar returns null and requireNonNull throws.
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        // If the checked-change listeners are already attached, each setChecked that changes a
        // switch fires its handler. That handler writes the same stored value back and, for the
        // show-setting switch, redraws the widgets.
        bindSwitchStates();
        applyTextColors();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The context handed to the base class is the one LocaleHelper returns, so resources
        // looked up later go through it.
        super.attachBaseContext(LocaleHelper.applyLocale(base));
    }

    // Text and arrow colors follow the dark background preference.
    private void applyTextColors() {
        int textColor;
        if (AppPreferences.getInstance().isDarkBackgroundEnabled()) {
            textColor = ResourceUtils.getColor(this, R.color.white);
            ivArrowWidgetOpacity.setImageResource(R.drawable.ic_arrow_right_white_24dp);

        } else {
            textColor = ResourceUtils.getColor(this, R.color.black);
            ivArrowWidgetOpacity.setImageResource(R.drawable.ic_arrow_right_black_24dp);
        }
        // Only these five labels and the arrow are recolored; the switches keep their own styling.
        tvChangeOpacity.setTextColor(textColor);
        tvShowSettingOption.setTextColor(textColor);
        tvOpenCalendar.setTextColor(textColor);
        tvOpenAlarm.setTextColor(textColor);
        tvShowCurrentLocation.setTextColor(textColor);
    }

    public void bindSwitchStates() {
        switchShowSettingOnWidget.setChecked(WidgetOpacity.isShowSettingOnWidget(this));
        switchOpenCalendar.setChecked(WidgetOpacity.isOpenCalendar(this));
        switchOpenAlarm.setChecked(WidgetOpacity.isOpenAlarm(this));
        switchShowCurrentLocation.setChecked(WidgetOpacity.isShowCurrentLocation(this));
        switchShowDateTime.setChecked(WidgetOpacity.isShowDateTime(this));
    }

    @OnClick(R.id.rl_change_opacity)
    void onChangeOpacity() {
        // The title changes before the fragment is shown, and onBackPressed puts the settings
        // title back when the back stack is not empty.
        Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.lbl_change_opacity);
        FragmentNavigator.showFragment(ChangeOpacityFragment.newInstance(), true, getSupportFragmentManager(), R.id.fragment_container);
    }

    @OnCheckedChanged(R.id.switch_show_setting_on_widget)
    void onCheckedChangeShowSetting(CompoundButton view, boolean isChecked) {
        WidgetOpacity.setShowSettingOnWidget(this, isChecked);
        // Only this option triggers an immediate widget refresh; the other four handlers just
        // store the value.
        WidgetUpdater.updateWidgets(this);
    }

    @OnCheckedChanged(R.id.switch_open_calendar)
    void onCheckedChangeOpenCalendar(CompoundButton view, boolean isChecked) {
        WidgetOpacity.setOpenCalendar(this, isChecked);
    }

    @OnCheckedChanged(R.id.switch_open_alarm)
    void onCheckedChangeOpenAlarm(CompoundButton view, boolean isChecked) {
        WidgetOpacity.setOpenAlarm(this, isChecked);
    }

    @OnCheckedChanged(R.id.switch_show_current_location)
    void onCheckedChangeShowCurrentLocationName(CompoundButton view, boolean isChecked) {
        WidgetOpacity.setShowCurrentLocation(this, isChecked);
    }

    @OnCheckedChanged(R.id.switch_show_date_time)
    void onCheckedChangeShowDateTime(CompoundButton view, boolean isChecked) {
        WidgetOpacity.setShowDateTime(this, isChecked);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shared banner view is handed to this screen's container on every resume, but only
        // when the ads build flag is on.
        if (BuildFlags.showAds) {
            AdHelper.showBannerIn(frAdsContainer, SharedBanner.adView);
        }
    }

    @Override
    public void onBackPressed() {
        // With a non-empty back stack the title is reset to the settings title before super pops
        // the top fragment; otherwise super handles back unchanged.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.lbl_widget_settings);
        }
        super.onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow is treated like back first, and then the base class's own up handling
        // decides the return value.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
