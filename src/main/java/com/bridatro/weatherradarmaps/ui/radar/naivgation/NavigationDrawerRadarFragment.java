/*
 * Drawer fragment for the radar screen: it reuses the home drawer but uses
 * RadarNavigationPresenter as its presenter, hides the weather radar row and sends home taps to
 * onRadarHomeClicked.
 */
package com.bridatro.weatherradarmaps.ui.radar.naivgation;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.fragment.BasePresenter;
import com.bridatro.weatherradarmaps.ui.home.navigation.NavigationDrawerFragment;

public class NavigationDrawerRadarFragment extends NavigationDrawerFragment {
    @BindView(R.id.lnl_weatherRadar)
    LinearLayout lnlWeatherRadar;

    @Override
    protected Class<? extends BasePresenter> getPresenterClass() {
        return RadarNavigationPresenter.class;
    }

    @Override
    public void initData() {
        super.initData();
        // Runs after super.initData, so this hiding is the last visibility set for the row during
        // initData.
        lnlWeatherRadar.setVisibility(View.GONE);
    }

    @Override
    @OnClick(R.id.lnl_home)
    public void onClickHome() {
        // Tapping home calls onRadarHomeClicked; nothing happens without a presenter.
        if (getPresenter() != null) {
            getPresenter().onRadarHomeClicked();
        }
    }
}
