/*
 * Shows one step of the widget guide as a description text and an image loaded with Glide. The
 * step arrives as a Parcelable in the fragment arguments under the key widgetGuide, is read back
 * in onCreate, and is drawn in onViewCreated once the views are bound. Because the step lives in
 * the arguments bundle, it is available again when the pager recreates the page from saved state.
 */
package com.bridatro.weatherradarmaps.ui.widget_guide;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.common.Logger;

public class PagerWidgetGuideItem extends Fragment {
    @BindView(R.id.iv_step_of_guide)
    AppCompatImageView ivStepOfGuide;
    @BindView(R.id.tv_step_description)
    TextView tvStepDescription;
    Unbinder unbinder;
    private WidgetGuideStep guideStep;

    public static PagerWidgetGuideItem newInstance(WidgetGuideStep guideStep) {
        Bundle args = new Bundle();
        args.putParcelable("widgetGuide", guideStep);
        PagerWidgetGuideItem fragment = new PagerWidgetGuideItem();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The key must match the one used in newInstance, or guideStep stays null.
            guideStep = getArguments().getParcelable("widgetGuide");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_widget_guide_item, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvStepDescription.setText(guideStep.description);
        loadImage(getContext(), guideStep.imageRes, ivStepOfGuide);

    }

    public void loadImage(Context context, int imageRes, ImageView imgView) {
        try {
            // The same resource serves as placeholder and error image, so the step picture shows
            // while the load is pending and if it fails.
            RequestOptions requestOptions = new RequestOptions()
                    .centerCrop()
                    .placeholder(imageRes)
                    .error(imageRes)
                    .priority(Priority.IMMEDIATE);


            Glide.with(context)
                    .load(imageRes)
                    .apply(requestOptions)
                    .into(imgView);
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
