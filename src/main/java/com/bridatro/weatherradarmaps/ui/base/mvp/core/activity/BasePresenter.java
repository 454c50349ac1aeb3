package com.bridatro.weatherradarmaps.ui.base.mvp.core.activity;

/**
 * Base of every activity presenter.
 */
public abstract class BasePresenter<V extends ActivityView>
        extends com.bridatro.weatherradarmaps.ui.base.mvp.core.BasePresenter<V> implements ActivityPresenter {

}
