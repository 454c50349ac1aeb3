/*
 * Shows the daily forecast list. A caller passes an Address to setAddress, which hands it to the
 * presenter; the presenter calls back showTimezone, showMoonPhase and showDaily, and each of these
 * only passes its value on to the adapter. The adapter is created in initViews and attached to the
 * RecyclerView in initData, so the show methods need initViews to have run first, since they
 * dereference adapter. Settings events from the EventBus can scroll the list back to its first
 * row.
 */
package com.bridatro.weatherradarmaps.ui.home.tabdaily;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.jndwork.weathersdk.models.Address;
import com.jndwork.weathersdk.models.weather.DataDay;
import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.models.eventbus.EventSettings;
import com.bridatro.weatherradarmaps.models.eventbus.MessageEventSettings;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.fragment.BasePresenter;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.fragment.LazyMvpFragment;
import com.bridatro.weatherradarmaps.ui.home.tabdaily.adapter.DailyAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DailyFragment extends LazyMvpFragment<DailyContract.Presenter> implements DailyContract.DailyView {

    /**
     * Created in initViews and shared by the three show methods, which only update it and never
     * replace it.
     */
    private DailyAdapter adapter;

    @BindView(R.id.rv_day)
    RecyclerView rvDaily;

    /**
     * The Bundle handed to setArguments() is empty. No arguments are stored for the fragment.
     */
    public static DailyFragment newInstance() {
        Bundle bundle = new Bundle();
        DailyFragment fragment = new DailyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_list_day;
    }

    @Override
    protected Class<? extends BasePresenter> getPresenterClass() {
        return DailyPresenter.class;
    }

    // Lifecycle start: subscribe to settings events
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same object registers twice, so this must run once per instance
        // and pair with the unregister in onDestroy().
        EventBus.getDefault().register(this);
    }

    // Lifecycle end: stop receiving settings events
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void initViews(View view) {
        // Starts with an empty list, so the RecyclerView has no rows until showDaily replaces the
        // items.
        adapter = new DailyAdapter(getActivity(),new ArrayList());
    }

    @Override
    public void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // Auto-measure lets a wrap_content list size itself to its rows, and with nested scrolling
        // off the RecyclerView takes no part in nested scroll dispatch with a parent.
        linearLayoutManager.setAutoMeasureEnabled(true);
        rvDaily.setLayoutManager(linearLayoutManager);
        rvDaily.setNestedScrollingEnabled(false);
        rvDaily.setAdapter(adapter);

    }

    /**
     * If no presenter exists yet, the address is dropped rather than kept, so it only appears
     * after a later call.
     */
    public void setAddress(Address address) {
        if(getPresenter() == null)
            return;
        getPresenter().presentAddress(address);
    }

    @Override
    public void showDaily(List<DataDay> list) {
        adapter.replaceItems(list);
    }

    @Override
    public void showMoonPhase(double value) {
        adapter.setMoonPhase(value);
    }

    @Override
    public void showTimezone(String timezone) {
        adapter.setTimezone(timezone);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventSettings(MessageEventSettings event) {
        // Delivered on the main thread because of ThreadMode.MAIN, so the scroll below touches the
        // view on the UI thread.
        if (event == null){
            return;
        }
        // Only SCROLL_TAB_NOW_TO_TOP is handled and other settings events are ignored; rvDaily is
        // null while views are unbound, hence the check.
        if(event.event == EventSettings.SCROLL_TAB_NOW_TO_TOP){
            if (rvDaily != null){
                rvDaily.scrollToPosition(0);
            }

        }
    }
}
