/*
 * Lets a fragment's presenter show and hide a progress indicator.
 */
package com.bridatro.weatherradarmaps.ui.base.mvp.core.fragment;

import com.bridatro.weatherradarmaps.ui.base.mvp.core.PresenterView;

public interface FragmentView extends PresenterView {

    void showProgress();

    void hideProgress();

}
