/*
 * Shows strings as radio-button rows with one marked row, chosen by comparing each row's position
 * with selectedPosition. With a dialog set, a click or check change reports the row through the
 * single-choice callback and dismisses the dialog. Without one, the adapter keeps the selection
 * itself and rebinds the old and new rows.
 */
package com.bridatro.weatherradarmaps.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.ui.base.adapter.BaseAdapter;
import com.bridatro.weatherradarmaps.ui.base.adapter.holder.ClickableViewHolder;

import java.util.List;

/**
 * Adapter class that has a {@link RadioButton} to be selected.
 */
public class RadioSelectAdapter extends BaseAdapter {

    /**
     * Compared with getAdapterPosition() on every bind. It starts at defaultPosition and changes only in the
     * checked-change listener when no dialog is set.
     */
    private int selectedPosition;

    /**
     * Called only in dialog mode; it is never invoked while dialog is null.
     */
    private MaterialDialog.ListCallbackSingleChoice listener;

    /**
     * Decides which of the two modes every click and check change follows; it is read at event
     * time, so setDialog may be called after rows are bound.
     */
    private MaterialDialog dialog;

    @Override
    public ClickableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public ClickableViewHolder createHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    public void setDialog(MaterialDialog dialog) {
        this.dialog = dialog;
    }

    public RadioSelectAdapter(Context context, List<String> list, int defaultPosition, MaterialDialog.ListCallbackSingleChoice callback) {
        super(context, list);
        this.selectedPosition = defaultPosition;
        this.listener = callback;
    }


    /**
     * Get the current selected position
     *
     * @return index position
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    public RadioSelectViewHolder newViewHolder(ViewGroup parent, int viewType) {
        return new RadioSelectViewHolder(context, inflateItemView(parent, viewType));
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_raido_select;
    }

    class RadioSelectViewHolder extends ClickableViewHolder {

        @BindView(R.id.tv_text)
        TextView tvText;
        @BindView(R.id.radio_button)
        RadioButton rbSelect;

        @Override
        public void bind(Object item) {
            bindText((String) item);
        }

        RadioSelectViewHolder(Context context, View itemView) {
            super(context, itemView, null, null);
        }

        public void bindText(String text) {
            tvText.setText(text);
            // Detached first, since the listener from a previous bind of this recycled holder
            // would otherwise fire on the setChecked below and report a selection for a mere
            // display update.
            rbSelect.setOnCheckedChangeListener(null);
            rbSelect.setChecked(getAdapterPosition() == selectedPosition);
            itemView.setOnClickListener(view -> {
                if (dialog != null) {
                    if (listener != null) {
                        listener.onSelection(dialog, itemView, getAdapterPosition(), text);
                    }
                    dialog.dismiss();
                } else {
                    // Toggling here fires the checked-change listener below, which does the
                    // bookkeeping. A tap on the row already marked unchecks it, but the listener
                    // leaves selectedPosition unchanged and the rebind marks it again.
                    rbSelect.setChecked(!rbSelect.isChecked());
                }
            });
            rbSelect.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (dialog != null) {
                    if (listener != null) {
                        listener.onSelection(dialog, itemView, getAdapterPosition(), text);
                    }
                    dialog.dismiss();
                } else {
                    // Keep the old index before overwriting it, so notifyItemChanged() also receives the row that
                    // lost the mark.
                    int oldPos = selectedPosition;
                    // For example, with row 2 marked and row 5 tapped, oldPos is 2 and
                    // selectedPosition becomes 5, and rebinding row 2 clears its mark.
                    selectedPosition = getAdapterPosition();
                    notifyItemChanged(oldPos);
                    notifyItemChanged(selectedPosition);
                }
            });
        }

    }
}
