/*
 * Lets an activity's presenter show a progress indicator, with or without a message, and hide it.
 */
package com.bridatro.weatherradarmaps.ui.base.mvp.core.activity;

import com.bridatro.weatherradarmaps.ui.base.mvp.core.PresenterView;

public interface ActivityView extends PresenterView {

    void showProgress();

    void showProgressMessage(String message);

    void hideProgress();

}
