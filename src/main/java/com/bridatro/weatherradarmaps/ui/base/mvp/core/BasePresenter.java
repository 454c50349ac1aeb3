package com.bridatro.weatherradarmaps.ui.base.mvp.core;

import java.lang.ref.WeakReference;

public abstract class BasePresenter<ViewTarget extends PresenterView> implements Presenter {

    protected boolean destroyed;

    /**
     * The reference is weak so the presenter never keeps its view alive, which means getView can
     * return null.
     */
    private WeakReference<ViewTarget> viewRef;

    public void attachView(PresenterView view) {
        viewRef = new WeakReference(view);
    }

    public ViewTarget getView() {
        return viewRef.get();
    }

    @Override
    public void destroy() {
        viewRef.clear();
        // After destroy, viewRef is null, so getView must not be called again.
        viewRef = null;
        destroyed = true;
    }

}
