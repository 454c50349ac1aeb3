/*
 * Shows address search results as a list and bolds, in white, the first part of each formatted
 * address that matches the current query, ignoring case. The adapter keeps the query and the click
 * listener. Each holder it creates reads the adapter's query when it binds a row. Calling setQuery
 * changes only the rows bound after it. If the query is null or empty, or if it does not occur in
 * the address, the plain address text is shown.
 */
package com.bridatro.weatherradarmaps.ui.locations.search.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.jndwork.weathersdk.models.search.AddressComponent;
import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.ui.base.adapter.BaseAdapter;
import com.bridatro.weatherradarmaps.ui.base.adapter.holder.ClickableViewHolder;

import java.util.List;
import java.util.Locale;

public class AddressSearchAdapter extends BaseAdapter {

    public class MyViewHolder extends ClickableViewHolder {

        @BindView(R.id.tv_address)
        TextView tvAddress;

        /**
         * The holder receives the adapter's listener and passes no fourth argument to the base
         * holder.
         */
        MyViewHolder(Context context, View itemView, OnItemClickListener clickListener) {
            super(context, itemView, clickListener, null);
        }

        @Override
        public void bind(Object item) {
            bindAddress((AddressComponent) item);
        }

        public void bindAddress(AddressComponent addressComponent) {
            // A null item leaves the TextView showing whatever it showed before.
            if (addressComponent == null) {
                return;
            }
            String addressText = addressComponent.formatted_address; // address information to be bind
            if (query != null && !query.isEmpty()) {
                // Both sides are lowercased with the device locale, so only the first match is
                // found; e.g. "Paris, Texas" with query "par" gives index 0 and endIndex 3.
                int index = addressText.toLowerCase(Locale.getDefault()).indexOf(query.toLowerCase(Locale.getDefault()));
                int endIndex = index + query.length();
                // endIndex is computed before this check, but it is used only when a match exists.
                if (index != -1) {
                    Spannable spannable = new SpannableString(addressText);
                    // One empty state set matches every view state, so the highlight is white
                    // whatever the TextView's state.
                    ColorStateList highlightColor = new ColorStateList(new int[][]{new int[]{}}, new int[]{Color.WHITE});
                    // A null family and a size of -1 keep the row's own font and size, and only
                    // bold weight and colour are added.
                    TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, Typeface.BOLD, -1, highlightColor, null);
                    // EXCLUSIVE_EXCLUSIVE stops the span from spreading to text inserted at either
                    // edge; in the example above, only "Par" is styled.
                    spannable.setSpan(highlightSpan, index, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvAddress.setText(spannable);
                } else {
                    tvAddress.setText(addressText);
                }
            } else {
                tvAddress.setText(addressText);
            }
        }
    }

    private String query;
    private OnItemClickListener listener;

    public AddressSearchAdapter(Context context, List<AddressComponent> addressList, OnItemClickListener listener, String query) {
        super(context, addressList);
        this.listener = listener;
        this.query = query;
    }

    /**
     * Nothing is redrawn here, so rows already on screen keep their old highlight until they are
     * bound again.
     */
    public void setQuery(String query) {
        this.query = query;
    }

    @Override
    public MyViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflateItemView(parent, viewType);
        return new MyViewHolder(context, view, listener);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_search_address;
    }
}
