/*
 * Settings screen shown before the user is marked as a member. It binds five toggles and a
 * wind-speed label, forwards each toggle change and click to SettingsPresenterImpl, and lets the
 * presenter push values back through the SettingsView methods. On start, a member is sent straight
 * to MainActivity with selected extras, while a non-member gets the presenter initialized with
 * this activity. Done saves through the presenter before opening MainActivity. Turning on the
 * lock-screen toggle triggers an overlay permission request, and its result can switch the toggle
 * back off.
 */
package com.bridatro.weatherradarmaps.ui.settings;

import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.data.AppPreferences;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.activity.BasePresenter;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.activity.MvpActivity;
import com.bridatro.weatherradarmaps.ui.home.main.MainActivity;
import com.bridatro.weatherradarmaps.utils.LockScreenManager;

public class SettingsActivity
        extends MvpActivity<SettingsContract.SettingsPresenter>
        implements CompoundButton.OnCheckedChangeListener, SettingsContract.SettingsView
{
    /**
     * Each toggle ID declared here is also matched in SettingsPresenterImpl.onToggleChanged, so
     * changing an ID means changing both places.
     */
    @BindView(R.id.tgTemperature_setting)
    ToggleButton tgTemperature;

    @BindView(R.id.tg_format_time_setting)
    ToggleButton tgTimeFormat;

    @BindView(R.id.tgLock_settings)
    ToggleButton tgLockScreen;

    @BindView(R.id.tgNotifi_settings)
    ToggleButton tgNotification;

    @BindView(R.id.tg_notifi_on_going_settings)
    ToggleButton tgOnGoingNotification;

    /**
     * Shows the text built by WeatherUtils.formatUnit for the chosen unit, not the stored enum
     * name.
     */
    @BindView(R.id.tv_wind_speed_format)
    TextView tvWindSpeedFormat;

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_settings;
    }

    @Override
    public void initViews()
    {
        // redirectOrInitialize runs first. For a returning member it forwards to MainActivity and finishes,
        // so the country-code fetch below still starts but only updates preferences.
        redirectOrInitialize();
        // Every presenter call in this class sits behind a null check, so with no presenter the
        // call is simply skipped.
        if (getPresenter() != null)
        {
            getPresenter().fetchCountryCodeByIp();
        }
    }

    @Override
    public void initData()
    {
        // One listener serves all five toggles, and the presenter tells them apart by view ID.
        // Calls to setChecked from the presenter also reach this listener when they change the
        // state.
        tgTemperature.setOnCheckedChangeListener(this);
        tgLockScreen.setOnCheckedChangeListener(this);
        tgNotification.setOnCheckedChangeListener(this);
        tgOnGoingNotification.setOnCheckedChangeListener(this);
        tgTimeFormat.setOnCheckedChangeListener(this);
    }

    @OnClick(R.id.rl_wind_speed_format)
    void onClickWindFormat()
    {
        if (getPresenter() != null)
        {
            getPresenter().chooseWindSpeed();
        }
    }

    @OnClick(R.id.tv_done)
    void onClickDone()
    {
        // Saving comes first so the preferences, including the member flag, are written before
        // MainActivity starts. Without a presenter the screen still moves on, but nothing is
        // saved.
        if (getPresenter() != null)
        {
            getPresenter().saveSettings();
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if (getPresenter() != null)
        {
            getPresenter().onToggleChanged(buttonView, isChecked);
        }
        // The presenter records the new state first. Only switching the lock-screen toggle on then
        // checks the overlay permission and requests it if it is missing; switching it off never
        // asks.
        if (buttonView.getId() == R.id.tgLock_settings && isChecked)
        {
            if (!LockScreenManager.getInstance().isPermissionGranted(SettingsActivity.this))
            {
                LockScreenManager.getInstance().requestPermission(this);
            }
        }
    }

    @Override
    protected Class<? extends BasePresenter> getPresenterClass()
    {
        return SettingsPresenterImpl.class;
    }

    @Override
    public void showWindSpeed(String windSpeed)
    {
        tvWindSpeedFormat.setText(windSpeed);
    }

    @Override
    public void setNotificationEnabled(boolean enabled)
    {
        tgNotification.setEnabled(enabled);
        tgOnGoingNotification.setEnabled(enabled);
    }

    @Override
    public void setTemperatureChecked(boolean isChecked)
    {
        tgTemperature.setChecked(isChecked);
    }

    @Override
    public void setTimeFormatChecked(boolean isChecked)
    {
        tgTimeFormat.setChecked(isChecked);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Result of the lock screen permission request
        if (requestCode == LockScreenManager.REQUEST_OVERLAY_PERMISSION)
        {
            // If the user returns without granting the permission, the toggle is reset. Through
            // onCheckedChanged this also sets the presenter's lock-screen flag back to false.
            if (!LockScreenManager.getInstance().isPermissionGranted(SettingsActivity.this))
            {
                tgLockScreen.setChecked(false);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void redirectOrInitialize()
    {
        // Members skip this screen. Only the ADDRESS_ID and OPEN_WIDGET_SETTINGS extras are copied
        // onto the MainActivity intent, with ADDRESS_ID read as a long that falls back to 0.
        // NEW_TASK with CLEAR_TOP, plus NO_ANIMATION and overridePendingTransition(0, 0), make the
        // hand-off without a visible transition.
        if (AppPreferences.getInstance().isMember())
        {
            Intent intent = new Intent(SettingsActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (getIntent().getExtras() != null)
            {
                if (getIntent().getExtras().containsKey("ADDRESS_ID"))
                {
                    intent.putExtra("ADDRESS_ID", getIntent().getLongExtra("ADDRESS_ID", 0));
                }

                if (getIntent().getExtras().containsKey("OPEN_WIDGET_SETTINGS"))
                {
                    intent.putExtra("OPEN_WIDGET_SETTINGS",
                                    getIntent().getExtras().getString("OPEN_WIDGET_SETTINGS"));
                }
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        }
        else
        {
            // For non-members the presenter reads the system formats and the stored wind unit,
            // then pushes the results into these views.
            if (getPresenter() != null)
            {
                getPresenter().initialize(SettingsActivity.this);
            }
        }
    }
}
