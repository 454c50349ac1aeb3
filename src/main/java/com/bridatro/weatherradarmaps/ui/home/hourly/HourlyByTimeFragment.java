/*
 * Hosts a child HourlyFragment that shows one day's hourly forecast for a saved address, under a
 * toolbar with the address name and time. newInstance stores the address id and the day in the
 * arguments. initData places the child fragment, sets up the toolbar and hands the arguments to
 * the presenter, which then calls showAddress, showProgress/hideProgress, showDay and showHourly.
 * Those display calls forward to whatever fragment sits in the container, so they only take effect
 * once initData has placed it.
 */
package com.bridatro.weatherradarmaps.ui.home.hourly;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.common.Logger;
import com.jndwork.weathersdk.models.weather.DataDay;
import com.jndwork.weathersdk.models.weather.Hourly;
import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.data.AppPreferences;
import com.bridatro.weatherradarmaps.utils.FragmentNavigator;
import com.bridatro.weatherradarmaps.utils.WeatherUtils;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.fragment.BasePresenter;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.fragment.LazyMvpFragment;
import com.bridatro.weatherradarmaps.ui.home.tabhourly.HourlyFragment;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class HourlyByTimeFragment extends LazyMvpFragment<HourlyContract.HourlyPresenter> implements
        HourlyContract.HourlyView {
    @BindView(R.id.toolbar_hourly)
    Toolbar toolbar;
    @BindView(R.id.tv_address_name)
    TextView tvAddressName;
    @BindView(R.id.tv_hourly_time)
    TextView tvTime;
    @BindView(R.id.material_progress_bar)
    MaterialProgressBar materialProgressBar;
    @BindView(R.id.iv_dark_background)
    ImageView ivDarkBackground;

    /**
     * The key strings must match those HourlyByTimePresenter.loadArguments checks, or it finds
     * neither the address nor the day.
     */
    public static HourlyByTimeFragment newInstance(long addressId, DataDay dataDay) {
        Bundle args = new Bundle();
        args.putLong("ADDRESS_ID", addressId);
        args.putParcelable("DATA_DAY", dataDay);
        HourlyByTimeFragment fragment = new HourlyByTimeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() {
        // All setup is skipped when getActivity() is null.
        if (getActivity() == null) {
            return;
        }
        // The child is shown before the presenter is asked to load, because showDay and showHourly
        // find their target by looking up this container.
        FragmentNavigator.showFragment(HourlyFragment.newInstance(), true,
                getChildFragmentManager(), R.id.container);
        setupToolbar();
        if (getPresenter() != null) {
            getPresenter().loadArguments(getArguments());
        }
        // The overlay image is shown or hidden on each initData call to follow the current
        // preference.
        if (AppPreferences.getInstance().isDarkBackgroundEnabled()) {
            ivDarkBackground.setVisibility(View.VISIBLE);
        } else {
            ivDarkBackground.setVisibility(View.GONE);
        }
    }

    @Override
    public void showProgress() {
        // The bound views are nulled on unbind, so a call arriving after that is ignored instead
        // of throwing.
        if (materialProgressBar != null) {
            materialProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgress() {
        if (materialProgressBar != null) {
            materialProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void initViews(View view) {
    }

    /**
     * Uses the toolbar as the activity's action bar with an empty title.
     */
    private void setupToolbar() {
        // Any failure while attaching the toolbar is printed and otherwise ignored, leaving the
        // rest of initData to run.
        try {
            if (getActivity() != null && getActivity() instanceof AppCompatActivity) {
                ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
                // The navigation icon acts like the system back action.
                toolbar.setNavigationOnClickListener(view -> getActivity().onBackPressed());
                if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
                    ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Class<? extends BasePresenter> getPresenterClass() {
        return HourlyByTimePresenter.class;
    }

    @Override
    public void showHourly(Hourly data) {
        // Null or empty hourly data leaves the child's current content in place.
        if (data == null || WeatherUtils.isEmpty(data.getData())) {
            return;
        }
        try {
            Fragment fragment = getChildFragmentManager()
                    .findFragmentById(R.id.container);
            // Data is dropped silently if the container holds some other fragment or none at all.
            if (fragment instanceof HourlyFragment) {
                ((HourlyFragment) fragment).showHourly(data.getData(), 1);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public void showDay(String timezone, double moonPhase) {
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.container);
        // The timezone goes to the child before the moon phase; both are skipped when the
        // container holds no HourlyFragment.
        if (fragment instanceof HourlyFragment) {
            ((HourlyFragment) fragment).showTimezone(timezone);
            ((HourlyFragment) fragment).showMoonPhase(moonPhase);
        }
    }

    @Override
    public void showAddress(String address, String time) {
        // Both text views must be bound; if either is null, nothing is written.
        if (tvAddressName == null || tvTime == null) {
            return;
        }
        tvAddressName.setText(address);
        tvTime.setText(time);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hourly_by_time_fragment;
    }
}
