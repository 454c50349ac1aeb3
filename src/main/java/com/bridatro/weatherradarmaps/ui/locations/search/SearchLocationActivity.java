/*
 * Runs the location search screen: typing filters the saved search history, while the keyboard's
 * search action or the recent label queries the server. Each text change passes the trimmed text
 * to the presenter's search, which answers through showAddresses and setRecentVisibility. Tapping
 * a result hands it to selectAddress, and the presenter then calls onRefreshed to close the
 * screen. The close icon clears the text, hides the keyboard or leaves, depending on the text and
 * a keyboard flag kept by a layout listener.
 */
package com.bridatro.weatherradarmaps.ui.locations.search;

import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jndwork.weathersdk.models.search.AddressComponent;
import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.BuildFlags;
import com.bridatro.weatherradarmaps.ui.base.adapter.BaseAdapter;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.activity.BasePresenter;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.activity.MvpActivity;
import com.bridatro.weatherradarmaps.ui.locations.search.adapter.AddressSearchAdapter;
import com.bridatro.weatherradarmaps.utils.WeatherUtils;
import com.bridatro.weatherradarmaps.utils.helpers.AdHelper;
import com.bridatro.weatherradarmaps.utils.helpers.SharedBanner;
import com.common.NetworkUtils2;

import java.util.ArrayList;
import java.util.List;

public class SearchLocationActivity extends MvpActivity<SearchContract.SearchPresenter>
    implements BaseAdapter.OnItemClickListener, SearchContract.SearchView {

    @BindView(R.id.ll_banner_bottom)
    LinearLayout llBannerBottom;
    @BindView(R.id.et_search_location)
    EditText etSearch;
    @BindView(R.id.tv_recent_address_searched)
    TextView tvRecentAddressSearched;
    @BindView(R.id.rv_address)
    RecyclerView rvAddress;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.lnl_search_container)
    LinearLayout rootContainer;

    private AddressSearchAdapter addressAdapter;
    /**
     * Latest trimmed query text; it is also handed to the adapter with each new result list.
     */
    private String searchText;
    /**
     * Height difference above which the keyboard counts as open, read from an integer resource in
     * initData.
     */
    private int keyboardHeight;
    private boolean keyboardVisible = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_location;
    }

    @Override
    public void initViews() {
        // Shows the keyboard on the search field after a 250 ms delay rather than at once.
        new Handler().postDelayed(() -> {
            NetworkUtils2.showKeyboard(SearchLocationActivity.this, etSearch);
        }, 250);
    }

    @Override
    public void initData() {
        // The adapter must exist before the text watcher is added, because clearing the text calls
        // addressAdapter.clear.
        setupRecyclerView();
        setupSearchInput();
        setupKeyboardListener();

        keyboardHeight = getResources().getInteger(R.integer.height_keyboard);
    }

    private void setupRecyclerView() {
        List<AddressComponent> addresses = new ArrayList<>();
        addressAdapter = new AddressSearchAdapter(this, addresses, this, searchText);
        rvAddress.setLayoutManager(new LinearLayoutManager(this));
        rvAddress.setItemAnimator(new DefaultItemAnimator());
        rvAddress.setAdapter(addressAdapter);

        tvRecentAddressSearched.setVisibility(View.GONE);
    }

    private void setupSearchInput() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text hides the recent label and clears the results without asking the
                // presenter. Any other text goes trimmed to the presenter's debounced search.
                searchText = etSearch.getText().toString();
                if (!TextUtils.isEmpty(searchText)) {
                    searchText = searchText.trim();
                    getPresenter().search(searchText);
                } else {
                    tvRecentAddressSearched.setVisibility(View.GONE);
                    addressAdapter.clear();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The search key forces a server query with the network error toast enabled. Other editor
        // actions return false so their default handling continues.
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                tvRecentAddressSearched.setVisibility(View.GONE);
                NetworkUtils2.hideKeyboard(this, etSearch);
                getPresenter().searchOnServer(searchText, true);
                return true;
            }
            return false;
        });
    }

    @Override
    public void showAddresses(List<AddressComponent> addresses) {
        // The query is set before the items are replaced, so the adapter already holds the current
        // text when the new list arrives.
        addressAdapter.setQuery(searchText);
        addressAdapter.replaceItems(addresses);
    }

    @Override
    public void setRecentVisibility(int visibility) {
        tvRecentAddressSearched.setVisibility(visibility);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The shared banner is attached again on every resume, but only while ads are enabled.
        if (BuildFlags.adsEnabled) {
            AdHelper.showBannerIn(llBannerBottom, SharedBanner.adView);
        }
    }

    @Override
    protected Class<? extends BasePresenter> getPresenterClass() {
        return SearchLocationPresenter.class;
    }


    @Override
    public void onItemClick(View v, int pos) {
        // ignore positions outside the current list
        if (addressAdapter == null || pos < 0 || pos >= addressAdapter.getItemCount()) return;

        // hide the keyboard before handling the selected address
        NetworkUtils2.hideKeyboard(this, etSearch);
        // short delay so the keyboard can close first
        new Handler().postDelayed(() -> {
            // the list may have changed during the delay
            if (addressAdapter == null || WeatherUtils.isEmpty(addressAdapter.getItems()) || pos >= addressAdapter.getItems().size()) return;

            // pos was checked again against the current list just above, so this lookup stays in
            // range.
            AddressComponent selectedAddress = (AddressComponent) addressAdapter.getItems().get(pos);
            if (getPresenter() != null) {
                getPresenter().selectAddress(selectedAddress);
            }

        }, 100);
    }

    @OnClick(R.id.iv_close)
    public void onClickCancelSearch() {
        // Empty text with the keyboard open only hides the keyboard, and empty text with it closed
        // leaves the screen. Otherwise setText("") also clears the results through the text
        // watcher, and the keyboard is shown again.
        if (etSearch.getText().toString().isEmpty()) {
            if (keyboardVisible) {
                NetworkUtils2.hideKeyboard(SearchLocationActivity.this, etSearch);
            } else {
                onBackPressed();
            }
        } else {
            etSearch.setText("");
            NetworkUtils2.showKeyboard(SearchLocationActivity.this, etSearch);
        }
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefreshed() {
        // The presenter calls this after saving the chosen address, so the screen closes.
        finish();
    }

    @OnClick(R.id.tv_recent_address_searched)
    public void onClickLoadAddressOnServer() {
        tvRecentAddressSearched.setVisibility(View.GONE);
        NetworkUtils2.hideKeyboard(this, etSearch);
        // Reads the text again instead of reusing searchText.
        searchText = etSearch.getText().toString().trim();
        getPresenter().searchOnServer(searchText, true);
    }

    private void setupKeyboardListener() {
        // Runs on every layout pass. The keyboard counts as open when the root view's height minus
        // the container's height exceeds keyboardHeight; for example, a 1920 px root and a 1100 px
        // container differ by 820.
        rootContainer.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (rootContainer == null || rootContainer.getRootView() == null) return;

            int heightDiff = rootContainer.getRootView().getHeight() - rootContainer.getHeight();

            keyboardVisible = heightDiff > keyboardHeight;
        });
    }

}
