/*
 * Shows a list of address strings as rows where a tap reports the chosen address and closes the
 * dialog. The constructor stores the selection callback, and setDialog supplies the dialog
 * afterwards. Both creation overrides build the same holder from the row layout. Each bind
 * reattaches a click listener that reads the current callback and dialog fields at tap time.
 */
package com.bridatro.weatherradarmaps.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.ui.base.adapter.BaseAdapter;
import com.bridatro.weatherradarmaps.ui.base.adapter.holder.ClickableViewHolder;

import java.util.List;

public class ItemAddressAdapter extends BaseAdapter {
    public ItemAddressAdapter(Context context, List<String> addresses, MaterialDialog.ListCallback callback) {
        super(context, addresses);
        this.listCallback = callback;
    }

    private MaterialDialog.ListCallback listCallback;

    /**
     * Null until setDialog is called; while it is null, a tap still reports the selection, but
     * with a null dialog, and nothing is dismissed.
     */
    private MaterialDialog dialog;

    public void setDialog(MaterialDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public ClickableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public ClickableViewHolder createHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    public ViewHolder newViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(context, inflateItemView(parent, viewType));
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_address_select;
    }

    class ViewHolder extends ClickableViewHolder {

        @BindView(R.id.tv_text)
        TextView tvText;

        @Override
        public void bind(Object item) {
            bindAddress((String) item);
        }

        ViewHolder(Context context, View itemView) {
            super(context, itemView, null, null);
        }

        public void bindAddress(String address) {
            tvText.setText(address);
            // Replaced on every bind, so a recycled row never reports the address it showed
            // before.
            itemView.setOnClickListener(view -> {
                if (listCallback != null) {
                    // The callback runs before dismiss, so it receives the dialog while it is
                    // still showing.
                    listCallback.onSelection(dialog, itemView, getAdapterPosition(), address);
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            });
        }
    }
}
