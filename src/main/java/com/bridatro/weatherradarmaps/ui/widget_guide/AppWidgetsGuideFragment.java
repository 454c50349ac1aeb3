/*
 * Runs a paged walkthrough of the app widget guide. populateSteps fills a list of four steps,
 * WidgetGuidePagerAdapter turns each entry into a PagerWidgetGuideItem page, and a dot indicator
 * follows the pager. The bottom label and icon are recomputed from the selected page index, and
 * onNextGuide uses the same index to decide whether a tap advances or leaves. The step list is
 * shared by reference with the adapter, so its size drives both the page count and every last-page
 * check.
 */
package com.bridatro.weatherradarmaps.ui.widget_guide;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.ui.customviews.CirclePageIndicatorLockScreen;

import java.util.ArrayList;
import java.util.List;

/**
 * Four-page widget guide. The bottom button moves forward one page, and on the last page it shows
 * a check and calls getActivity().onBackPressed().
 */
public class AppWidgetsGuideFragment extends Fragment {
    @BindView(R.id.circle_pager)
    CirclePageIndicatorLockScreen circlePager;
    @BindView(R.id.iv_next_guide)
    AppCompatImageView ivNextGuide;
    @BindView(R.id.tv_next_guide)
    TextView tvNextGuide;
    @BindView(R.id.pager_widget_guide)
    ViewPager pagerWidgetGuide;
    private WidgetGuidePagerAdapter pagerAdapter;
    /**
     * Filled in populateSteps and handed to the adapter without copying, so its size is the page
     * count and size() - 1 is the last page index.
     */
    private List<WidgetGuideStep> guideSteps = new ArrayList<>();
    private Unbinder unbinder;

    public static AppWidgetsGuideFragment newInstance() {
        Bundle args = new Bundle();
        AppWidgetsGuideFragment fragment = new AppWidgetsGuideFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_widget_guide, container, false);
        // Kept so onDestroyView can release the bound views; binding happens here because the
        // views exist only once the layout is inflated.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        circlePager.setStrokeColor(Color.BLUE);
        circlePager.setFillColor(Color.BLUE);
        // load guide steps data
        populateSteps();

        // The adapter receives the list filled just above, so the pager starts with the four steps
        // already in place.
        pagerAdapter = new WidgetGuidePagerAdapter(getActivity().getSupportFragmentManager(), guideSteps);

        pagerWidgetGuide.setAdapter(pagerAdapter);
        circlePager.setViewPager(pagerWidgetGuide);

        // The labels for page 0 are set directly. The listener below updates them only when
        // onPageSelected(position) is called.
        updateButtonsForPage(0);

        pagerWidgetGuide.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateButtonsForPage(position);
            }
        });
    }

    /**
     * Clears before adding, so a second onViewCreated after the view is rebuilt leaves four steps
     * rather than eight.
     */
    private void populateSteps() {
        guideSteps.clear();

        guideSteps.add(new WidgetGuideStep(getString(R.string.lbl_guide_app_widgets_step_0), R.drawable.guide_step_0));
        guideSteps.add(new WidgetGuideStep(getString(R.string.lbl_guide_app_widgets_step_1), R.drawable.guide_step_1));
        guideSteps.add(new WidgetGuideStep(getString(R.string.lbl_guide_app_widgets_step_2), R.drawable.guide_step_2));
        guideSteps.add(new WidgetGuideStep(getString(R.string.lbl_guide_app_widgets_step_3), R.drawable.guide_step_3));
    }

    private void updateButtonsForPage(int index) {
        // With four steps the last index is 3: page 3 gets the check icon and the got-it label,
        // while pages 0 to 2 get the arrow and the next label.
        if (index == guideSteps.size() - 1) {
            tvNextGuide.setText(getString(R.string.lbl_ok_got_it));
            ivNextGuide.setImageResource(R.drawable.ic_check_black_24dp);
        } else {
            tvNextGuide.setText(getString(R.string.lbl_next));
            ivNextGuide.setImageResource(R.drawable.ic_arrow_right_black_24dp);
        }
    }

    @OnClick(R.id.ll_next_page)
    void onNextGuide() {
        // Example: on page 2 a tap sets item 3, whose onPageSelected switches the labels to the
        // check; a tap on page 3 hands control back to the activity instead of going past the end.
        if (pagerWidgetGuide.getCurrentItem() == guideSteps.size() - 1) {
            getActivity().onBackPressed();
        } else {
            pagerWidgetGuide.setCurrentItem(pagerWidgetGuide.getCurrentItem() + 1);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view fields and click listeners; they stay null until onCreateView binds
        // again, so no view may be touched after this.
        unbinder.unbind();
    }

    @OnClick(R.id.rl_container)
    void fakeClick() {
        // Intentionally empty: consumes clicks on the container.
    }

}
