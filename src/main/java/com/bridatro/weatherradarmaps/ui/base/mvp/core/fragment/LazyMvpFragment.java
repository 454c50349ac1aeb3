/*
 * Base fragment that sets up its presenter lazily. The first onCreateView registers the subclass's
 * presenter class under its simple name, creates a presenter attached to the fragment, calls the
 * base onCreateView and then initialises the presenter with the host activity. Later calls find
 * rootView set and skip all of this, so the same presenter is kept. Lifecycle and visibility
 * callbacks go to the presenter, and progress requests go to the host MvpActivity.
 */
package com.bridatro.weatherradarmaps.ui.base.mvp.core.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.Logger;
import com.bridatro.weatherradarmaps.ui.base.BaseFragment;
import com.bridatro.weatherradarmaps.ui.base.mvp.PresenterManager;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.activity.MvpActivity;

public abstract class LazyMvpFragment<P extends FragmentPresenter> extends BaseFragment implements FragmentView {

    /**
     * Static, so every LazyMvpFragment subclass shares it; it is set just before bindPresenter
     * reads it.
     */
    private static String tag;

    public P presenter;

    /**
     * Set only when the host is an MvpActivity; otherwise the progress methods do nothing.
     */
    private MvpActivity activityView;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if(activity instanceof MvpActivity) activityView = (MvpActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // the root view is reused, so the presenter is only set up on the first call
            if (rootView == null) {
                tag = getClass().getSimpleName();
                registerPresenter();
                bindPresenter();
                // The presenter is already created and attached when the base onCreateView runs,
                // but it is initialised only after that.
                super.onCreateView(inflater, container, savedInstanceState);
                if (presenter != null) presenter.init(getFragmentContext());
            }
            return rootView;
        }catch (Exception ex){
            Logger.logError(ex);
            // On failure the error is logged and the base fragment's view is returned instead.
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    @Override
    public void onDestroy() {
        if(activityView != null) activityView.dismissDialog();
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
        // This hint can arrive before onCreateView, while presenter is still null; a false hint
        // never reaches the presenter.
        if(isVisibleToUser && presenter != null) presenter.onVisible();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(presenter != null) presenter.onResume();
    }

    public Context getFragmentContext() {
        // Null while the fragment is not attached to an activity.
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
        // Hides any progress shown by the host activity.
        if(activityView != null) activityView.hideProgress();
    }

    public P getPresenter() {
        return presenter;
    }
}
