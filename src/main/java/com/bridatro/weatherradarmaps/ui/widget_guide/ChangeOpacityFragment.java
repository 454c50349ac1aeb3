/*
 * Lets the user pick a widget background opacity with a seek bar, previews it live on an image,
 * and saves it only when apply is tapped. The bar's progress is read as a percent: the stored
 * fraction is multiplied by 100 to set the bar, and the progress is divided by 100 to preview and
 * to save. After saving, WidgetUpdater.updateWidgets is called and a confirmation message is
 * shown.
 */
package com.bridatro.weatherradarmaps.ui.widget_guide;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.ui.widgets.WidgetOpacity;
import com.bridatro.weatherradarmaps.ui.widgets.WidgetUpdater;
import com.common.NetworkUtils2;

public class ChangeOpacityFragment extends Fragment {
    @BindView(R.id.iv_background_preview)
    ImageView ivBackgroundPreview;
    @BindView(R.id.seek_bar_opacity)
    AppCompatSeekBar seekBarOpacity;
    Unbinder unbinder;
    /**
     * Taken in onCreate and reused by the opacity reads, the save and the message in onApply.
     */
    private Context context;

    public static ChangeOpacityFragment newInstance() {
        Bundle args = new Bundle();
        ChangeOpacityFragment fragment = new ChangeOpacityFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_widget_opacity, container, false);
        unbinder = ButterKnife.bind(this, view);

        // The cast truncates: a stored 0.755 gives 75.5 and sets progress 75.
        seekBarOpacity.setProgress((int)(WidgetOpacity.getOpacity(context) * 100F));
        ivBackgroundPreview.setAlpha(WidgetOpacity.getOpacity(context));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        seekBarOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the preview changes while dragging, and nothing is stored until onApply;
                // progress 40 gives alpha 0.4.
                ivBackgroundPreview.setAlpha(seekBarOpacity.getProgress() / 100F);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @OnClick(R.id.btn_apply)
    void onApply() {
        // Saves the fraction the bar shows, for example 0.4 for progress 40, then updateWidgets
        // runs so the widgets pick up the new value.
        WidgetOpacity.setOpacity(context, seekBarOpacity.getProgress() / 100F);
        WidgetUpdater.updateWidgets(context);
        NetworkUtils2.showMessage(context, context.getString(R.string.msg_set_opacity_successfully));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.rl_container)
    void fakeClick() {
        // Intentionally empty: consumes clicks on the container.
    }
}
