/*
 * Shows a location's hourly forecast as a vertical list in a lazily loaded MVP fragment whose
 * presenter class is HourlyPresenter. The host passes an Address to setAddress, and the presenter
 * unpacks it and calls back showTimezone, showMoonPhase and showHourly, which hand the values to a
 * HourlyAdapter. The fragment also listens on the default EventBus for a settings event that
 * scrolls the list back to the top.
 */
package com.bridatro.weatherradarmaps.ui.home.tabhourly;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.jndwork.weathersdk.models.Address;
import com.jndwork.weathersdk.models.weather.DataHour;
import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.models.eventbus.EventSettings;
import com.bridatro.weatherradarmaps.models.eventbus.MessageEventSettings;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.fragment.BasePresenter;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.fragment.LazyMvpFragment;
import com.bridatro.weatherradarmaps.ui.home.tabhourly.adapter.HourlyAdapter;
import com.bridatro.weatherradarmaps.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HourlyFragment extends LazyMvpFragment<HourlyContract.Presenter>
        implements HourlyContract.HourlyView {
    @BindView(R.id.rvHour)
    RecyclerView rvHour;
    private HourlyAdapter adapter;

    public static HourlyFragment newInstance() {
        return new HourlyFragment();
    }

    @Override
    protected Class<? extends BasePresenter> getPresenterClass() {
        return HourlyPresenter.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister(this) in onDestroy(), which runs before super.onDestroy(). Change both together.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void initViews(View view) {
        // The adapter starts with an empty list and is attached to rvHour only in initData, so
        // initData depends on initViews having run first.
        adapter = new HourlyAdapter(getActivity(), new ArrayList<>());
    }

    @Override
    public void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // Auto-measure lets the layout manager size the list to its content, and with nested
        // scrolling off rvHour does not send nested-scroll events to its parents.
        linearLayoutManager.setAutoMeasureEnabled(true);
        rvHour.setLayoutManager(linearLayoutManager);
        rvHour.setNestedScrollingEnabled(false);
        rvHour.setAdapter(adapter);
    }

    /**
     * Calls made while no presenter exists are dropped, not queued.
     */
    public void setAddress(Address address) {
        if (getPresenter() != null) {
            getPresenter().setAddress(address);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_list_hourly;
    }

    @Override
    public void showHourly(List<DataHour> dataHourList, int mode) {
        try {
            // The cast assumes rvHour's parent gives it margin layout params; an exception here or
            // in the adapter calls is printed, and the list keeps its previous items. Mode 0 gives
            // 10 dp side margins, and any other mode gives none.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rvHour.getLayoutParams();
            if (mode == 0) {
                params.leftMargin = params.rightMargin = ResourceUtils.dpToPx(10);
            } else {
                params.leftMargin = params.rightMargin = 0;
            }
            rvHour.setLayoutParams(params);
            adapter.setMode(mode);
            adapter.replaceItems(dataHourList);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void showMoonPhase(double moonPhase) {
        adapter.setMoonPhase(moonPhase);
    }

    @Override
    public void showTimezone(String timezone) {
        adapter.setTimezone(timezone);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventSettings(MessageEventSettings event) {
        // Only SCROLL_TAB_NOW_TO_TOP is handled. The rvHour null check covers events that arrive
        // while no view is bound, since the fragment stays registered from onCreate until
        // onDestroy.
        if (event == null)
            return;

        if (event.event == EventSettings.SCROLL_TAB_NOW_TO_TOP && rvHour != null) {
            rvHour.scrollToPosition(0);
        }
    }
}
