/*
 * Connects the search screen's six fields to their views and routes clicks on the recent label and
 * the close icon to the activity's handlers. Both clickable views are kept so that unbind can
 * detach their listeners. Unbind clears target first and throws if called a second time.
 */
package com.bridatro.weatherradarmaps.ui.locations.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bridatro.maps.fast.weather.forecast.widget.today.R;

public class SearchLocationActivity_ViewBinding implements Unbinder {
    private SearchLocationActivity target;

    /**
     * Kept only so unbind can remove this view's click listener; closeView serves the same
     * purpose.
     */
    private View recentAddressView;

    private View closeView;

    public SearchLocationActivity_ViewBinding(SearchLocationActivity target, View source) {
        this.target = target;

        // The recent label needs both a field and a listener, so it is found, then cast. The close
        // icon has no field and only gets a listener.
        View view;
        target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", LinearLayout.class);
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search_location, "field 'etSearch'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_recent_address_searched, "field 'tvRecentAddressSearched' and method 'onClickLoadAddressOnServer'");
        target.tvRecentAddressSearched = Utils.castView(view, R.id.tv_recent_address_searched, "field 'tvRecentAddressSearched'", TextView.class);
        recentAddressView = view;
        // DebouncingOnClickListener drops a second click that arrives while one is still pending,
        // so a double tap starts only one server search.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickLoadAddressOnServer();
            }
        });
        target.rvAddress = Utils.findRequiredViewAsType(source, R.id.rv_address, "field 'rvAddress'", RecyclerView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.rootContainer = Utils.findRequiredViewAsType(source, R.id.lnl_search_container, "field 'rootContainer'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClickCancelSearch'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickCancelSearch();
            }
        });
    }

    @Override
    public void unbind() {
        SearchLocationActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.llBannerBottom = null;
        target.etSearch = null;
        target.tvRecentAddressSearched = null;
        target.rvAddress = null;
        target.progressBar = null;
        target.rootContainer = null;

        // Removing the listeners stops later clicks from calling into the activity through this
        // binding.
        recentAddressView.setOnClickListener(null);
        recentAddressView = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
