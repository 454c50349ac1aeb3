/*
 * Supplies the pages of the home screen's view pager: three tabs (now, hourly, daily), or four
 * with a radar tab first when BuildFlags.radarTabEnabled is set. getItem and getPageTitle use the
 * same position order, so each page's title matches its fragment. The adapter also holds the
 * current address and pushes it into live pages: setAddress stores it and calls
 * notifyDataSetChanged, which makes the pager call getItemPosition for each existing fragment, and
 * there the address is handed over.
 */
package com.bridatro.weatherradarmaps.ui.home.main.pager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.jndwork.weathersdk.models.Address;
import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.BuildFlags;
import com.bridatro.weatherradarmaps.ui.home.tabRadar.TabRadarFragment;
import com.bridatro.weatherradarmaps.ui.home.tabdaily.DailyFragment;
import com.bridatro.weatherradarmaps.ui.home.tabhourly.HourlyFragment;
import com.bridatro.weatherradarmaps.ui.home.tabnow.NowFragment;

public class MainPagerAdapter extends FragmentStatePagerAdapter
{
    /**
     * Static, so every adapter instance shares it. It starts at 3, and the constructor only ever
     * raises it to 4; nothing here sets it back.
     */
    private static int pageCount = 3;
    private Context context;
    private Address address;

    public MainPagerAdapter(FragmentManager fm, Context context)
    {
        super(fm);
        this.context = context;
        // builds with a radar tab show it as an extra first page
        if (BuildFlags.radarTabEnabled)
        {
            pageCount = 4;
        }
    }

    @Override
    public Fragment getItem(int position)
    {
        // Each call builds a new fragment. FragmentStatePagerAdapter asks for one only when a page
        // has no live fragment, and the address reaches that fragment on the next setAddress,
        // through getItemPosition.
        if (!BuildFlags.radarTabEnabled)
        {
            switch (position)
            {
                case 0:
                    return NowFragment.newInstance();
                case 1:
                    return HourlyFragment.newInstance();
                case 2:
                    return DailyFragment.newInstance();
            }
        } else
        {
            switch (position)
            {
                case 0:
                    return TabRadarFragment.newInstance();
                case 1:
                    return NowFragment.newInstance();
                case 2:
                    return HourlyFragment.newInstance();
                case 3:
                    return DailyFragment.newInstance();
            }
        }
        // Positions outside the page count fall through to null.
        return null;
    }

    @Override
    public int getCount()
    {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        // Without a context no title can be looked up, so null is returned. Each title is trimmed
        // of surrounding whitespace.
        if (context != null)
        {
            if (!BuildFlags.radarTabEnabled)
            {
                switch (position)
                {
                    case 0:
                        return context.getString(R.string.now).trim();
                    case 1:
                        return context.getString(R.string.hourly).trim();
                    case 2:
                        return context.getString(R.string.daily).trim();
                }
            } else
            {
                switch (position)
                {
                    case 0:
                        return context.getString(R.string.lbl_radar).trim();
                    case 1:
                        return context.getString(R.string.now).trim();
                    case 2:
                        return context.getString(R.string.hourly).trim();
                    case 3:
                        return context.getString(R.string.daily).trim();
                }
            }
        }
        return null;
    }

    @Override
    public int getItemPosition(Object object)
    {
        // Every page type gets the same current address, which is still null until setAddress is
        // first called. The superclass result is POSITION_UNCHANGED, so pages are updated in place
        // rather than recreated.
        if (object instanceof NowFragment)
        {
            ((NowFragment) object).setAddress(address);
        } else if (object instanceof HourlyFragment)
        {
            ((HourlyFragment) object).setAddress(address);
        } else if (object instanceof DailyFragment)
        {
            ((DailyFragment) object).setAddress(address);
        } else if (object instanceof TabRadarFragment)
        {
            ((TabRadarFragment) object).setAddress(address);
        }
        return super.getItemPosition(object);
    }

    public void setAddress(Address address)
    {
        this.address = address;
        // Starts the getItemPosition pass over the live pages.
        notifyDataSetChanged();
    }

    public Address getAddress()
    {
        return address;
    }
}
