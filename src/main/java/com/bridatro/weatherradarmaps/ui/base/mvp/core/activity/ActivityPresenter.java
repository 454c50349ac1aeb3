/*
 * Presenter that also receives the host activity's resume and pause callbacks.
 */
package com.bridatro.weatherradarmaps.ui.base.mvp.core.activity;

import com.bridatro.weatherradarmaps.ui.base.mvp.core.Presenter;

public interface ActivityPresenter extends Presenter {

    void onResume();

    void onPause();

}
