/*
 * Supplies the guide pager with one PagerWidgetGuideItem per entry of the list it was given,
 * keeping that list by reference.
 */
package com.bridatro.weatherradarmaps.ui.widget_guide;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class WidgetGuidePagerAdapter extends FragmentStatePagerAdapter {
    private List<WidgetGuideStep> guideSteps;

    WidgetGuidePagerAdapter(FragmentManager fm, List<WidgetGuideStep> guideSteps) {
        super(fm);
        this.guideSteps = guideSteps;
    }

    @Override
    public Fragment getItem(int position) {
        // A new page fragment is built on each request, from the step at that position.
        return PagerWidgetGuideItem.newInstance(guideSteps.get(position));
    }

    @Override
    public int getCount() {
        return guideSteps.size();
    }
}
