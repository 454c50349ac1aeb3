package com.bridatro.weatherradarmaps.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Helper class to show fragment.
 */

public class FragmentNavigator {

    /**
     * The fragment's canonical class name serves as its tag and is also passed as the name when
     * addToBackStack is true. Two fragments of the same class therefore share a tag. When
     * addToBackStack is false, clearBackStack runs before transaction.commit().
     */
    public static void showFragment(Fragment fragment, boolean addToBackStack, FragmentManager fragmentManager, int containerViewId) {

        // getCanonicalName() returns null for anonymous and local classes, so such fragments get a
        // null tag.
        String tag = fragment.getClass().getCanonicalName();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(containerViewId, fragment, tag);

        if (addToBackStack)
            transaction.addToBackStack(tag);
        else
            clearBackStack(fragmentManager);

        transaction.commit();
    }

    public static void clearBackStack(FragmentManager fragmentManager) {

        // The bound fragmentManager.getBackStackEntryCount() is re-read on every pass, not captured once.
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            fragmentManager.popBackStack();
        }

        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

    }

}
