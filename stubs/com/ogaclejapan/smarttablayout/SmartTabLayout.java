// Stand-in for SmartTabLayout 1.7 (com.ogaclejapan.smarttablayout, the support-library build; the served 2.0.0 needs AndroidX's ViewPager, which this app lacks).
package com.ogaclejapan.smarttablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/** The tab strip the home layout declares (kept hidden there; the app's tabs are a TabLayout). */
public class SmartTabLayout extends HorizontalScrollView {

    public SmartTabLayout(Context context) {
        this(context, null);
    }

    public SmartTabLayout(Context context, AttributeSet attrs) {
        // Unlike SmartTabLayout, this reads no tab attributes and adds no tab strip.
        super(context, attrs);
    }
}
