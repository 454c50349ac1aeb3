/*
 * Fragment presenters inherit the shared presenter base, plus an onVisible that does nothing
 * unless overridden.
 */
package com.bridatro.weatherradarmaps.ui.base.mvp.core.fragment;

/**
 * Base of every fragment presenter.
 */
public abstract class BasePresenter<V extends FragmentView>
        extends com.bridatro.weatherradarmaps.ui.base.mvp.core.BasePresenter<V> implements FragmentPresenter {

    @Override
    public void onVisible() {
    }

}
