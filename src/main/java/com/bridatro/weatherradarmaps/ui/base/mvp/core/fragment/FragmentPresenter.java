/*
 * Presenter that also hears the fragment's resume and pause and learns when the fragment becomes
 * visible to the user.
 */
package com.bridatro.weatherradarmaps.ui.base.mvp.core.fragment;

import com.bridatro.weatherradarmaps.ui.base.mvp.core.Presenter;

public interface FragmentPresenter extends Presenter {

    void onResume();

    void onPause();

    void onVisible();
}
