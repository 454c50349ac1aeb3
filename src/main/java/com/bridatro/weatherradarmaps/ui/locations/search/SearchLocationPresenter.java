/*
 * Drives location search: typed queries pass a 600 ms debounce, are looked up in the local search
 * history, and fall back to a server request when nothing matches. Server results are saved to
 * history and then read back through the same lookup, so both paths show repository data.
 * lastQuery holds the latest debounced query, and each asynchronous answer is checked against it
 * so that replies for older text are dropped. Choosing a result stores it as a new SDK address and
 * asks the view to close. init must run before search, because it creates the subject.
 */
package com.bridatro.weatherradarmaps.ui.locations.search;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.jndwork.weathersdk.WeatherSdk;
import com.jndwork.weathersdk.data.SearchHistoryRepository;
import com.jndwork.weathersdk.models.Address;
import com.jndwork.weathersdk.models.search.AddressComponent;
import com.jndwork.weathersdk.models.search.ResultSearch;
import com.jndwork.weathersdk.network.callback.SearchAddressCallback;
import com.jndwork.weathersdk.network.request.SearchAddressRequest;
import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.activity.BasePresenter;
import com.bridatro.weatherradarmaps.utils.ResourceUtils;
import com.bridatro.weatherradarmaps.utils.WeatherUtils;
import com.common.Logger;
import com.common.NetworkUtils2;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class SearchLocationPresenter extends BasePresenter<SearchContract.SearchView> implements SearchContract.SearchPresenter {

    private String lastQuery;
    private PublishSubject<String> querySubject;
    private Disposable queryDisposable;

    @Override
    public void init(Context context) {
        super.init(context);
        subscribeQueries();
    }

    @SuppressLint("CheckResult")
    private void subscribeQueries() {
        querySubject = PublishSubject.create();
        // A query is emitted only after 600 ms pass with no newer one, so typing "par" then "pari"
        // within that window sends only "pari". Emissions are observed on the main thread, where
        // lastQuery is written.
        queryDisposable = querySubject.debounce(600L, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(query -> {
                lastQuery = query;
                searchAddresses(query);
            });
    }

    @Override
    public void destroy() {
        // A query still waiting out the debounce must not reach the closed screen.
        queryDisposable.dispose();
        super.destroy();
    }

    @Override
    public void search(String query) {
        querySubject.onNext(query);
    }

    @SuppressLint("CheckResult")
    private void searchAddresses(String query) {
        // Text that is blank after trimming shows an empty list without touching the repository or
        // the progress bar.
        if (query.trim().isEmpty()) {
            showAddresses(new ArrayList<>());
            return;
        }
        getView().showProgress();
        SearchHistoryRepository.findAddresses(query)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(suggestions -> {
                // Results for a query that is no longer the latest, or for a closed screen, are ignored.
                if (query.equals(lastQuery) && getView() != null) {
                    // With local matches the recent label is shown. With none, the label is hidden
                    // and the server is queried with the network toast suppressed, so a network
                    // failure only clears the list through onFailure.
                    if (!WeatherUtils.isEmpty(suggestions)) {
                        getView().setRecentVisibility(View.VISIBLE);
                        getView().showAddresses(suggestions);
                        getView().hideProgress();
                    } else {
                        getView().setRecentVisibility(View.GONE);
                        searchOnServer(query, false);
                    }
                }
            });
    }

    private void showAddresses(ArrayList<AddressComponent> addresses) {
        if (getView() != null) {
            getView().showAddresses(addresses);
        }
    }

    @Override
    public void searchOnServer(String query, boolean showErrorNetwork) {
        // The offline toast and early return happen only when showErrorNetwork is true; with false
        // the request is still sent while offline.
        if (!NetworkUtils2.isNetworkAvailable(context) && showErrorNetwork) {
            Toast.makeText(context, ResourceUtils.getString(context, R.string.network_not_found), Toast.LENGTH_LONG).show();
            return;
        }

        if (getView() != null) getView().showProgress();

        SearchAddressRequest requester = new SearchAddressRequest(context, new SearchAddressCallback() {
            @Override
            public void onSuccess(String address, ResultSearch resultSearch) {
                handleServerResult(address, resultSearch);
            }

            @Override
            public void onFailure(String address, String msg) {
                Logger.error(msg);
                if (getView() != null) {
                    getView().hideProgress();
                    getView().setRecentVisibility(View.GONE);
                    getView().showAddresses(new ArrayList<>());
                }
            }
        });
        requester.search(query);
    }

    @SuppressLint("CheckResult")
    private void handleServerResult(String address, ResultSearch resultSearch) {
        // Only a non-empty query with a result list is saved. Otherwise the progress bar is hidden
        // and the current list is left as it is.
        if (address != null && !address.isEmpty() && resultSearch != null && resultSearch.results != null) {
            // Saving first and then looking up the same text in history shows the stored server
            // result.
            SearchHistoryRepository.saveResult(address, resultSearch)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(saved -> fetchAddresses(address));
        } else if (getView() != null) {
            getView().hideProgress();
        }
    }

    @SuppressLint("CheckResult")
    private void fetchAddresses(String query) {
        SearchHistoryRepository.findAddresses(query)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(addresses -> {
                // Only the latest query updates the list and may show the no-result toast, but the
                // progress bar is hidden for every answer.
                if (query.equals(lastQuery)) {
                    if (getView() != null) {
                        getView().setRecentVisibility(View.GONE);
                        getView().showAddresses(addresses);
                    }
                    if (WeatherUtils.isEmpty(addresses) && context != null) {
                        NetworkUtils2.showToast(context, ResourceUtils.getString(context, R.string.lbl_no_result_found));
                    }
                }
                if (getView() != null) {
                    getView().hideProgress();
                }
            });
    }


    @Override
    public void selectAddress(AddressComponent addressComponent) {
        if (addressComponent != null) {
            Address address = new Address();
            // Coordinates and the formatted name come from the search result, and the new address
            // is marked as not the current address.
            address.setLongitude(addressComponent.geometry.location.lng);
            address.setLatitude(addressComponent.geometry.location.lat);
            address.setAddressName(addressComponent.formatted_address);
            address.setIsCurrentAddress(false);

            WeatherSdk.getInstance().getAddressManager().addAddress(address);
            if (getView() != null) {

                // The activity finishes in onRefreshed, so the search screen closes after the
                // address is added.
                getView().onRefreshed();
            }
        }
    }
}
