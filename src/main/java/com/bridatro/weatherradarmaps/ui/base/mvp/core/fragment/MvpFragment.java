/*
 * Base DialogFragment that, unlike the lazy variant, sets up its presenter on every onCreateView.
 * It registers the subclass's presenter class, creates a presenter attached to the fragment and
 * initialises it before the default view is built. Lifecycle and visibility callbacks go to the
 * presenter, and progress requests go to the host MvpActivity.
 */
package com.bridatro.weatherradarmaps.ui.base.mvp.core.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bridatro.weatherradarmaps.ui.base.mvp.PresenterManager;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.activity.MvpActivity;

public abstract class MvpFragment<P extends FragmentPresenter> extends DialogFragment implements FragmentView {

    /**
     * Static, so every MvpFragment subclass shares it; it is read only by bindPresenter, right
     * after onCreateView sets it.
     */
    private static String tag;

    public P presenter;

    private MvpActivity activityView;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if(activity instanceof MvpActivity) activityView = (MvpActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tag = getClass().getSimpleName();
        registerPresenter();
        // Each call gets a new presenter from the registry and overwrites the field.
        bindPresenter();
        if(presenter != null) presenter.init(getFragmentContext());
        // Returns the DialogFragment's default view, built after the presenter has been
        // initialised.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if(activityView != null) activityView.dismissDialog();
        // Closes the host's dialogs before the fragment goes away; the presenter is destroyed
        // last.
        if(activityView != null) activityView.hideProgress();
        super.onDestroy();
        if(presenter != null) presenter.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(presenter != null) presenter.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a visible hint reaches the presenter, and only once the presenter exists.
        if(isVisibleToUser && presenter != null) presenter.onVisible();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(presenter != null) presenter.onResume();
    }

    public Context getFragmentContext() {
        return getActivity();
    }

    private void registerPresenter() {
        PresenterManager.getInstance().register(getClass().getSimpleName(), getPresenterClass());
    }

    private void bindPresenter() {
        presenter = (P) PresenterManager.getInstance().createPresenter(tag, this);
    }

    protected abstract Class<? extends BasePresenter> getPresenterClass();

    @Override
    public void showProgress() {
        if(activityView != null) activityView.showProgress();
    }

    @Override
    public void hideProgress() {
        // Hides any progress the host activity shows.
        if(activityView != null) activityView.hideProgress();
    }

    public P getPresenter() {
        return presenter;
    }

}
