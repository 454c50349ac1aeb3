/*
 * Relays address changes from the fragment to its view, choosing between a full page load and a
 * recenter by a flag the view reports after its first load. Unit and format settings events from
 * the event bus make the view reapply its layer. Registration with the default EventBus happens in
 * init and is undone in destroy, so those two calls must be paired.
 */
package com.bridatro.weatherradarmaps.ui.home.tabRadar;

import android.content.Context;
import android.view.View;

import com.jndwork.weathersdk.models.Address;
import com.bridatro.weatherradarmaps.models.eventbus.MessageEventSettings;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.fragment.BasePresenter;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.common.NetworkUtils2;

public class TabRadarPresenterImpl extends BasePresenter<TabRadarContract.TabRadarView>
        implements TabRadarContract.TabRadarPresenter {

    /**
     * False until the view reports its first finished load; after that, address changes only
     * recenter the map.
     */
    private boolean initialLoadDone;

    @Override
    public void init(Context context) {
        super.init(context);
        EventBus.getDefault().register(this);
    }

    @Override
    public void destroy() {
        EventBus.getDefault().unregister(this);
        super.destroy();
    }

    @Override
    public void onAddressChanged(Address address) {
        if (getView() == null) return;

        // A null address or no network hides the content instead of loading anything.
        if (address != null && NetworkUtils2.isNetworkAvailable(context)) {
            getView().setContentVisibility(View.VISIBLE);
            getView().onAddressChanged(address);
            if (!initialLoadDone) {
                getView().loadRadarPage();
            } else {
                getView().moveRadarToPosition();
            }
        } else {
            getView().setContentVisibility(View.GONE);
        }
    }

    @Override
    public void setInitialLoadDone(boolean initialLoadDone) {
        this.initialLoadDone = initialLoadDone;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventSettings(MessageEventSettings event) {
        if (event == null) return;

        // Only the four unit and format events listed refresh the layer; every other event is
        // ignored.
        switch (event.event) {
            case WIND_SPEED_UNIT_CHANGED:
            case TEMPERATURE_UNIT_CHANGED:
            case PRESSURE_FORMAT_CHANGED:
            case PRECIPITATION_FORMAT_CHANGED:
                getView().refreshRadar();
                break;
        }
    }
}
