/*
 * Shows saved addresses as rows in the navigation list, each with its name, a current-location
 * marker, a weather icon, a background picked from the current weather icon, and the temperature.
 * The adapter supplies one row layout and creates holders that carry the item click listener, and
 * updateAddress swaps in a fresh copy of one address by its id. Binding reads the dark-background
 * preference every time, so a changed preference shows on the next rebind.
 */
package com.bridatro.weatherradarmaps.ui.home.navigation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.jndwork.weathersdk.models.Address;
import com.jndwork.weathersdk.models.weather.Currently;
import com.jndwork.weathersdk.models.weather.WeatherEntity;
import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.data.AppPreferences;
import com.bridatro.weatherradarmaps.utils.WeatherUtils;
import com.bridatro.weatherradarmaps.utils.WidgetBackgroundMapper;
import com.bridatro.weatherradarmaps.ui.base.adapter.BaseAdapter;
import com.bridatro.weatherradarmaps.ui.base.adapter.holder.ClickableViewHolder;

import java.util.List;

public class NavAddressAdapter extends BaseAdapter<Address, ClickableViewHolder> {

    public NavAddressAdapter(Context context, List<Address> addresses,
                             OnItemClickListener itemClickListener) {
        super(context, addresses);
        // The click listener is handed to every holder. Rows get no long-click listener, because
        // the holder passes null for it.
        setItemClickListener(itemClickListener);
    }

    @Override
    public ClickableViewHolder createHolder(ViewGroup parent, int viewType) {
        return createAddressHolder(parent, viewType);
    }

    /**
     * The holder receives the adapter's item click listener as it is at creation time, and the row
     * view is inflated by the base adapter for the given view type.
     */
    public ViewHolder createAddressHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(context, inflateItemView(parent, viewType), itemClickListener);
    }

    // Replaces the first stored address with the same id and refreshes the list.
    public void updateAddress(Address address) {
        if (address == null) return;
        // If no stored address has a matching id, the list stays as it is and no refresh happens;
        // null entries in the list are skipped rather than compared.
        int size = items.size();
        for (int i = 0; i < size; i++) {
            Address item = items.get(i);
            if (item != null && Long.compare(item.getId(), address.getId()) == 0) {
                items.set(i, address);
                // notifyDataSetChanged rebinds every visible row, not only the one that was
                // replaced.
                notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        // Every view type uses this same row layout.
        return R.layout.item_address_nav;
    }

    static class ViewHolder extends ClickableViewHolder {

        @BindView(R.id.iv_current_location)
        ImageView ivCurrentLocation;
        @BindView(R.id.iv_background)
        ImageView ivBackground;
        @BindView(R.id.tv_address_name)
        TextView tvAddressName;
        @BindView(R.id.iv_icon_weather)
        ImageView ivIconWeather;
        @BindView(R.id.tv_temperature_nav)
        TextView tvTemperature;
        @BindView(R.id.iv_dark_background)
        ImageView ivDarkBackground;

        public ViewHolder(Context context, View itemView, OnItemClickListener clickListener) {
            super(context, itemView, clickListener, null);
        }

        @Override
        public void bind(Object item) {
            bindAddress((Address) item);
        }

        public void bindAddress(Address address) {
            // Visibility is set both ways on every bind because holders are reused, so a row must
            // not keep the overlay state of the address it showed before. This runs before the
            // null check, so even a null address gets the current preference.
            if (AppPreferences.getInstance().isDarkBackgroundEnabled()) {
                ivDarkBackground.setVisibility(View.VISIBLE);
            } else ivDarkBackground.setVisibility(View.GONE);

            // A null address leaves the name, marker, icon, background and temperature as they
            // were.
            if (address == null) return;
            String addressName = address.getAddressName();
            if (address.getIsCurrentAddress()) {
                ivCurrentLocation.setVisibility(View.VISIBLE);
                // Only the current-location row falls back to a label when its name is empty;
                // other rows show the empty name as it is.
                if (TextUtils.isEmpty(addressName))
                    addressName = context.getString(R.string.txt_current_location);
            } else {
                ivCurrentLocation.setVisibility(View.GONE);
            }
            tvAddressName.setText(addressName);

            WeatherEntity weatherEntity = address.getWeatherEntity();
            if (weatherEntity != null && weatherEntity.getCurrently() != null) {
                ivIconWeather.setImageResource(WeatherUtils.getWeatherIconRes(weatherEntity.getCurrently().getIcon(), weatherEntity.getCurrently().getSummary()));
                WeatherUtils.loadBackground(context, WidgetBackgroundMapper.getWidgetBackground(weatherEntity.getCurrently().getIcon()),
                        R.drawable.default_bg_widget, ivBackground);

                Currently currently = weatherEntity.getCurrently();
                // The text is the formatted temperature, then the unit_temperature string, then
                // the unit from WeatherUtils, joined with no spaces.
                String temperature = WeatherUtils.formatTemperature(currently.getTemperature()) + context.getString(R.string.unit_temperature) +
                        WeatherUtils.getTemperatureUnit();
                tvTemperature.setText(temperature);
            } else {
                // Without current weather, empty icon and summary strings select the fallback icon
                // and background, and the temperature shows the default hint.
                ivIconWeather.setImageResource(WeatherUtils.getWeatherIconRes("", ""));
                WeatherUtils.loadBackground(context, WidgetBackgroundMapper.getWidgetBackground(""),
                        R.drawable.default_bg_widget, ivBackground);
                tvTemperature.setText(R.string.default_hint);
            }
        }
    }

}
