/*
 * Lists saved weather addresses and deletes them in one of two modes. In normal mode each row
 * shows a delete icon that removes that one address after a confirmation dialog. In delete mode
 * the icon is hidden, and tapping a row toggles it in selectedAddresses and tints it;
 * confirmDelete then removes every selected address at once. Each deletion goes both to the SDK's
 * address manager and to the adapter's item list. When the SDK's list shows that removal would
 * leave no saved address, a separate dialog appears and nothing is deleted.
 */
package com.bridatro.weatherradarmaps.ui.locations.manager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jndwork.weathersdk.WeatherSdk;
import com.jndwork.weathersdk.models.Address;
import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.ui.base.adapter.BaseAdapter;
import com.bridatro.weatherradarmaps.ui.base.adapter.holder.ClickableViewHolder;
import com.bridatro.weatherradarmaps.utils.DialogHelper;
import com.bridatro.weatherradarmaps.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class ManagerLocationAdapter extends BaseAdapter {

    /**
     * Switches row taps from the item click listener to selection toggling; rows read it again on
     * every bind.
     */
    private boolean deleteMode;
    /**
     * Addresses picked in delete mode, shared with the rows. Membership is tested with contains,
     * so it depends on Address equality.
     */
    private List<Address> selectedAddresses = new ArrayList<>();
    private DeleteCallback deleteCallback;

    public ManagerLocationAdapter(Context context, List<Address> items, boolean deleteMode, DeleteCallback callback, OnItemClickListener
        itemClickListener) {
        super(context, items);
        this.deleteMode = deleteMode;
        this.deleteCallback = callback;
        this.itemClickListener = itemClickListener;
    }

    /**
     * A mode change drops the previous selection and redraws all rows, so no stale tint or delete
     * icon remains.
     */
    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        this.selectedAddresses.clear();
        notifyDataSetChanged();
    }

    /**
     * Redraws every row, so the selection marks follow the current mode.
     */
    public void refreshSelection() {
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateItemView(parent, viewType), context, itemClickListener);
    }

    /**
     * Whether no address is currently selected.
     *
     * @return true if the selection is empty, false otherwise.
     */
    public boolean isSelectionEmpty() {
        return this.selectedAddresses.isEmpty();
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_location;
    }

    /**
     * Deletes the selected addresses.
     */
    private void deleteSelected() {
        // Each selected address is deleted from the SDK store and removed from the list. The
        // selection is cleared only afterwards, then the callback is told the bulk delete
        // finished.
        for (Address address : selectedAddresses) {
            WeatherSdk.getInstance().getAddressManager().deleteAddress(address);
            removeItem(address);
        }
        selectedAddresses.clear();
        deleteCallback.onDeleteConfirmed();
    }

    /**
     * Toggles by presence, so a second tap on the same row unselects it; only that row is redrawn
     * to update its tint.
     */
    private void toggleSelection(int index, Address address) {

        if (selectedAddresses.contains(address)) {
            selectedAddresses.remove(address);
        } else {
            selectedAddresses.add(address);
        }
        notifyItemChanged(index);
    }

    /**
     * In delete mode the selection is checked against the saved count before anything is asked.
     * For example, 3 saved and 3 selected gives 3 <= 3, so only the last-location dialog appears.
     * Otherwise the confirm dialog's positive action deletes either the whole selection or the
     * single address passed in.
     */
    public void confirmDelete(Address address) {
        if (deleteMode) {
            List<Address> locations = WeatherSdk.getInstance().getAddressManager().getAddresses();
            if (locations != null && locations.size() <= selectedAddresses.size()) {
                DialogHelper.showDeleteLastLocationDialog(context, null);
                return;
            }
        }
        DialogHelper.showDeleteAddressDialog(context, (dialog, which) -> {
            if (deleteMode) {
                deleteSelected();
            } else {
                WeatherSdk.getInstance().getAddressManager().deleteAddress(address);
                removeItem(address);
            }
        });
    }

    public class ViewHolder extends ClickableViewHolder {

        @BindView(R.id.ll_my_location)
        LinearLayout llMyLocation;
        @BindView(R.id.tvInfoLocation)
        TextView tvInfoLocation;
        @BindView(R.id.ivDelete)
        ImageView ivDelete;
        private Address address;

        @Override
        public void bind(Object item) {
            showAddress((Address) item);
        }

        ViewHolder(View itemView, Context context, BaseAdapter.OnItemClickListener itemClickListener) {
            super(context, itemView, itemClickListener, null);
        }

        /**
         * The background is reset to transparent first because holders are reused; only a selected
         * row in delete mode gets the dim blue tint.
         */
        public void showAddress(Address address) {
            this.address = address;
            llMyLocation.setBackgroundColor(ResourceUtils.getColor(context, android.R.color.transparent));
            if (deleteMode) {
                ivDelete.setVisibility(View.GONE);
                if (selectedAddresses.contains(address)) {
                    llMyLocation.setBackgroundColor(ResourceUtils.getColor(context, R.color.dim_blue));
                }
            } else {
                ivDelete.setVisibility(View.VISIBLE);
            }

            tvInfoLocation.setText(address.getAddressName());
            // With exactly one saved address the delete is refused with a dialog; any other count,
            // or a null list, goes on to confirmDelete.
            ivDelete.setOnClickListener(v -> {
                List<Address> locations = WeatherSdk.getInstance().getAddressManager().getAddresses();
                if (locations == null || locations.size() != 1) {
                    confirmDelete(address);
                } else {
                    DialogHelper.showDeleteLastLocationDialog(context, null);
                }
            });
        }


        @Override
        public void onClick(View v) {
            if (deleteMode) {
                toggleSelection(getAdapterPosition(), address);
            } else {
                super.onClick(v);
            }
        }
    }

    /**
     * Lets the owner react after a bulk delete; only deleteSelected calls it.
     */
    public interface DeleteCallback {
        void onDeleteConfirmed();
    }
}
