/*
 * Supplies the widget-guide grid with one card per GuideItemData, showing its label and two
 * drawables loaded through Glide. Both creation hooks build an inner ViewHolder that ButterKnife
 * binds to the row layout. bind casts the item and fills the views, and a card tap is forwarded to
 * the OnPreviewClickListener given at construction.
 */
package com.bridatro.weatherradarmaps.ui.widget_guide;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Priority;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.common.Logger;
import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.ui.base.adapter.BaseAdapter;
import com.bridatro.weatherradarmaps.ui.base.adapter.holder.ClickableViewHolder;

import java.util.List;

public class AppWidgetPreviewAdapter extends BaseAdapter {

    private OnPreviewClickListener listener;

    AppWidgetPreviewAdapter(Context context, List<GuideItemData> items, OnPreviewClickListener listener) {
        super(context, items);
        this.listener = listener;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        // Every view type gets the same row layout, so viewType is passed along but never changes
        // the result.
        return R.layout.item_app_widgets;
    }

    @Override
    public ClickableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both creation hooks route through buildViewHolder, so the two paths produce the same
        // kind of holder.
        return buildViewHolder(parent, viewType);
    }

    @Override
    public ClickableViewHolder createHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    public ViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(context, inflateItemView(parent, viewType));
    }

    // Loads a drawable resource into the view, using it as placeholder and error image as well.
    private void loadPreviewImage(Context context, int resourceId, ImageView imageView) {
        // Any exception from the Glide request is logged and swallowed, so one bad resource does
        // not stop the rest of the bind.
        try {
            RequestOptions requestOptions = new RequestOptions()
                    .centerCrop()
                    .placeholder(resourceId)
                    .error(resourceId)
                    .priority(Priority.IMMEDIATE);

            Glide.with(context)
                    .load(resourceId)
                    .apply(requestOptions)
                    .into(imageView);
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

    public interface OnPreviewClickListener {
        void onPreviewClicked();
    }

    public class ViewHolder extends ClickableViewHolder {
        @BindView(R.id.card_view)
        CardView cardView;
        @BindView(R.id.iv_background_preview)
        AppCompatImageView ivBackgroundPreview;
        @BindView(R.id.iv_widget_preview)
        AppCompatImageView ivWidgetPreview;
        @BindView(R.id.tv_widget_name)
        TextView tvWidgetName;

        @Override
        public void bind(Object item) {
            // The cast throws ClassCastException if the adapter's list holds anything other than
            // GuideItemData.
            bindItem((GuideItemData) item);
        }

        public ViewHolder(Context context, View view) {
            super(context, view, null, null);
            // Filling the @BindView fields here, at creation, lets bindItem use them on every
            // later bind without further lookups.
            ButterKnife.bind(this, view);
        }

        public void bindItem(GuideItemData item) {
            tvWidgetName.setText(item.label);
            loadPreviewImage(context, item.iconRes, ivWidgetPreview);
            loadPreviewImage(context, item.backgroundRes, ivBackgroundPreview);

            // A fresh listener is set on every bind and replaces the one left from the row's
            // previous item. It reads the adapter's listener at tap time, so a null listener makes
            // the tap do nothing.
            cardView.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onPreviewClicked();
                }
            });
        }
    }
}
