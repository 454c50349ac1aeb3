/*
 * A dialog for unit settings, with temperature and 12-hour time toggles, rows for date format,
 * wind speed, pressure and precipitation, and a done button. Toggle changes and row clicks go
 * straight to the presenter, which keeps the pending choices and sends display text back through
 * the show methods. Done asks the presenter to save and then closes the dialog. The presenter
 * class is supplied to the base fragment, and views are bound before the base onCreateView runs.
 */
package com.bridatro.weatherradarmaps.ui.home.navigation.unitsetting;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.fragment.BasePresenter;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.fragment.MvpFragment;

public class UnitSettingsDialogFragment extends MvpFragment<UnitSettingsContract.Presenter> implements UnitSettingsContract.View {
    @BindView(R.id.tg_time_format)
    ToggleButton tgTimeFormat;
    @BindView(R.id.tv_date_format)
    TextView tvDateFormat;
    @BindView(R.id.tv_distance_format)
    TextView tvWindSpeedFormat;
    @BindView(R.id.tv_pressure_format)
    TextView tvPressureFormat;
    @BindView(R.id.tg_temperature)
    ToggleButton tgTemperature;
    @BindView(R.id.tv_precipitation)
    TextView tvPrecipitation;
    @BindView(R.id.tv_precipitation_format)
    TextView tvPrecipitationFormat;

    public static UnitSettingsDialogFragment newInstance() {
        return new UnitSettingsDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, which is why it is called in
        // onCreate.
        setStyle(STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
    }

    @Override
    protected Class<? extends BasePresenter> getPresenterClass() {
        return UnitSettingsPresenter.class;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The dialog is null when the fragment is shown embedded rather than as a dialog, so these
        // calls are skipped then. The title feature has to be requested before the dialog gets its
        // content, and the transparent background leaves only the inflated layout visible.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View rootView = inflater.inflate(R.layout.dialog_unit_settings, container, false);
        ButterKnife.bind(this, rootView);
        // The base onCreateView is called only for what it does; its result is discarded and the
        // inflated rootView is returned.
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    private void initToggleListeners() {
        // Once these listeners are attached, every change of checked state is forwarded to the
        // presenter, including setChecked from showTemperatureUnit or showTimeFormat. The
        // presenter only stores the value until save.
        tgTemperature.setOnCheckedChangeListener((buttonView, isChecked) ->
                getPresenter().setTemperatureUnit(isChecked));
        tgTimeFormat.setOnCheckedChangeListener((buttonView, isChecked) ->
                getPresenter().setTimeFormat(isChecked));
        // replaceAll takes a regex, but a colon has no special meaning in one, so every colon is
        // removed from the label.
        tvPrecipitation.setText(getString(R.string.details_weather_precipitation).replaceAll(":", ""));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToggleListeners();
    }

    @OnClick(R.id.rl_date_format)
    void onClickDateFormat() {
        // Clicks are ignored while there is no presenter.
        if (getPresenter() != null) {
            getPresenter().onDateFormatClick();
        }
    }

    @OnClick(R.id.rl_distance_format)
    void onClickWindSpeed() {
        if (getPresenter() != null) {
            getPresenter().onWindSpeedClick();
        }
    }

    @OnClick(R.id.rl_pressure_format)
    void onClickPressure() {
        if (getPresenter() != null) {
            getPresenter().onPressureClick();
        }
    }

    @OnClick(R.id.rl_precipitation_format)
    void onClickPrecipitation() {
        if (getPresenter() != null) {
            getPresenter().onPrecipitationClick();
        }
    }

    @OnClick(R.id.btn_done)
    void onClickDone() {
        // Without a presenter the dialog stays open; with one, the settings are saved before the
        // dialog is dismissed.
        if (getPresenter() != null) {
            getPresenter().saveSettings();
            dismiss();
        }
    }

    @Override
    public void showTimeFormat(boolean timeFormat) {
        tgTimeFormat.setChecked(timeFormat);
    }

    @Override
    public void showTemperatureUnit(boolean isFahrenheit) {
        // Checked means Fahrenheit, matching the presenter's fahrenheit flag.
        tgTemperature.setChecked(isFahrenheit);
    }

    @Override
    public void showDateFormat(String formatString) {
        tvDateFormat.setText(formatString);
    }

    @Override
    public void showWindSpeed(String value) {
        tvWindSpeedFormat.setText(value);
    }

    @Override
    public void showPressure(String value) {
        tvPressureFormat.setText(value);
    }

    @Override
    public void showPrecipitation(String value) {
        tvPrecipitationFormat.setText(value);
    }
}
