/*
 * Base presenter that holds its view only through a weak reference, so the presenter never keeps
 * the view alive, and stores the context passed to init.
 */
package com.bridatro.weatherradarmaps.ui.base.mvp.core;

import android.content.Context;

import java.lang.ref.WeakReference;

public abstract class BasePresenter<ViewTarget extends PresenterView> implements Presenter {

    protected boolean destroyed;

    protected Context context;

    private WeakReference<ViewTarget> viewRef;

    public void attachView(PresenterView view) {
        viewRef = new WeakReference(view);
    }

    public ViewTarget getView() {
        // Null before attachView, after destroy, or once the view has been garbage collected, so
        // callers must check.
        return viewRef != null ? viewRef.get() : null;
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    @Override
    public void destroy() {
        viewRef.clear();
        // After destroy, viewRef is null and getView returns null.
        viewRef = null;
        destroyed = true;
    }

}
