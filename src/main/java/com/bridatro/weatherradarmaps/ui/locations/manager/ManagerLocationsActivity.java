/*
 * Activity side of the address-manager screen. The base activity creates the presenter from
 * getPresenterClass and inflates getLayoutId. The adapter starts empty in initData, and the
 * presenter fills it through showAddresses, so initData must run before the presenter pushes data.
 * The editMode flag and the two icons form a small state machine: the select icon enters delete
 * mode, and the delete icon either confirms or cancels. The screen closes with RESULT_OK and an
 * ON_CLICK_ADDRESS flag, plus ADDRESS_ID when a row was tapped.
 */
package com.bridatro.weatherradarmaps.ui.locations.manager;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.NetworkUtils2;
import com.jndwork.weathersdk.WeatherSdk;
import com.jndwork.weathersdk.models.Address;
import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.BuildFlags;
import com.bridatro.weatherradarmaps.data.AppPreferences;
import com.bridatro.weatherradarmaps.utils.WeatherUtils;
import com.bridatro.weatherradarmaps.utils.helpers.AdHelper;
import com.bridatro.weatherradarmaps.utils.helpers.SharedBanner;
import com.bridatro.weatherradarmaps.ui.base.adapter.BaseAdapter;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.activity.BasePresenter;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.activity.MvpActivity;
import com.bridatro.weatherradarmaps.ui.locations.manager.adapter.ManagerLocationAdapter;
import com.bridatro.weatherradarmaps.ui.locations.search.SearchLocationActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for saved addresses: toggle the current location, enter delete mode, add an address, or
 * tap one to hand it back to the caller.
 */
public class ManagerLocationsActivity extends MvpActivity<ManagerLocationsContract.Presenter> implements BaseAdapter.OnItemClickListener, ManagerLocationsContract.View, ManagerLocationAdapter.DeleteCallback {

    /**
     * The view fields are filled by the generated binding class and set back to null on unbind.
     */
    @BindView(R.id.toolbar_edit)
    Toolbar toolbar;
    @BindView(R.id.ll_banner_edit)
    LinearLayout llBannerBottom;
    @BindView(R.id.tg_current_location)
    ToggleButton tgCurrentLocation;
    @BindView(R.id.iv_select_location)
    ImageView ivSelectLocation;
    @BindView(R.id.iv_delete_location)
    ImageView ivDeleteLocation;
    @BindView(R.id.rv_my_location)
    RecyclerView rvMyLocation;

    /**
     * The adapter is created in initData; until then it is null, which the click handlers check
     * for.
     */
    private ManagerLocationAdapter adapter;
    /**
     * editMode is true while rows can be picked for deletion. The select icon sets it, and the
     * delete icon clears it when nothing is picked.
     */
    private boolean editMode = false;

    @Override
    protected Class<? extends BasePresenter> getPresenterClass() {
        return ManagerLocationPresenter.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_manager_location;
    }

    @Override
    public void initViews() {
        setupToolbar();
        // The saved state is applied before the listener is attached, so restoring it does not
        // call the presenter.
        tgCurrentLocation.setChecked(AppPreferences.getInstance().isSettingCurrentLocation());
        // The listener also fires on programmatic changes, including setCurrentLocationChecked
        // from the presenter's dialog callback.
        tgCurrentLocation.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (getPresenter() != null) {
                getPresenter().onCurrentLocationChanged(isChecked);
            }
        });
    }

    @Override
    public void initData() {
        // The adapter starts with no rows and editMode false. The activity itself is passed for
        // the adapter's click listener and delete callback.
        adapter = new ManagerLocationAdapter(this, new ArrayList<>(), editMode, this, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvMyLocation.setLayoutManager(layoutManager);
        rvMyLocation.setItemAnimator(new DefaultItemAnimator());
        rvMyLocation.setAdapter(adapter);
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shared banner view is attached to this screen's container on every resume, since it
        // is one static instance.
        showBanner();
    }

    private void showBanner() {
        if (BuildFlags.adsEnabled) {
            AdHelper.showBannerIn(llBannerBottom, SharedBanner.adView);
        }
    }

    /**
     * A plain exit reports ON_CLICK_ADDRESS false, so the caller can tell it apart from a
     * tapped address.
     */
    @Override
    public void onBackPressed() {
        boolean isCurrentLocation = AppPreferences.getInstance().isSettingCurrentLocation();
        // Leaving needs at least one selected address or the current location turned on
        if (WeatherUtils.isEmpty(WeatherSdk.getInstance().getAddressManager().getSelectedAddresses()) && !isCurrentLocation) {
            // With no selected address and the current location off, the screen stays open and
            // only the toast is shown.
            Toast.makeText(this, getString(R.string.txt_detele_back), Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent();
            intent.putExtra("ON_CLICK_ADDRESS", false);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @OnClick(R.id.iv_delete_location)
    void onClickDeleteImage() {
        if (adapter != null) {
            // With nothing picked, the delete icon acts as a cancel: it leaves delete mode and
            // swaps back to the select icon.
            if (adapter.isSelectionEmpty()) {
                editMode = false;
                ivDeleteLocation.setVisibility(View.GONE);
                ivSelectLocation.setVisibility(View.VISIBLE);
                adapter.setDeleteMode(false);
            } else {
                // Otherwise it confirms the deletion; the icons are restored later when the
                // presenter reacts to the resulting address event and calls onDeleteConfirmed.
                adapter.confirmDelete(null);
            }
        }
    }

    @OnClick(R.id.iv_select_location)
    void onClickSelectImage() {
        // A second tap while already in delete mode does nothing.
        if (!editMode) {
            editMode = true;
            ivDeleteLocation.setVisibility(View.VISIBLE);
            ivSelectLocation.setVisibility(View.GONE);
            NetworkUtils2.showToast(this, getString(R.string.lbl_select_addresses_to_delete));
            adapter.setDeleteMode(editMode);
            adapter.refreshSelection();
        }
    }

    @OnClick(R.id.ll_add_location)
    void onClickAddLocation() {
        startActivity(new Intent(this, SearchLocationActivity.class));
    }

    @Override
    public void showAddresses(List<Address> addresses) {
        // All rows are replaced; this assumes initData already created the adapter.
        adapter.replaceItems(addresses);
    }

    @Override
    public void setDeleteButtonVisibility(int visibility) {
        ivDeleteLocation.setVisibility(visibility);
    }

    @Override
    public void setSelectButtonVisibility(int visibility) {
        ivSelectLocation.setVisibility(visibility);
    }

    @Override
    public void setCurrentLocationChecked(boolean checked) {
        tgCurrentLocation.setChecked(checked);
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent();
        List<Address> items = adapter.getItems();
        // Bounds check: with 3 rows and position 3, no ADDRESS_ID is added, but ON_CLICK_ADDRESS
        // is still true.
        if (!WeatherUtils.isEmpty(items) && items.size() > position) {
            intent.putExtra("ADDRESS_ID", items.get(position).getId());
        }
        intent.putExtra("ON_CLICK_ADDRESS", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onDeleteConfirmed() {
        if (adapter != null) {
            // With 0 rows both icons are hidden. With 2 rows in edit mode only the delete icon is
            // made visible; the other icon keeps whatever visibility it had.
            if (adapter.getItemCount() == 0) {
                ivSelectLocation.setVisibility(View.GONE);
                ivDeleteLocation.setVisibility(View.GONE);
            } else {
                if (editMode) {
                    ivDeleteLocation.setVisibility(View.VISIBLE);
                } else {
                    ivSelectLocation.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
