package com.bridatro.weatherradarmaps.ui.base.mvp.core.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.h;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bridatro.weatherradarmaps.ui.base.mvp.PresenterManager;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.activity.MvpActivity;

public abstract class MvpFragment<P extends FragmentPresenter> extends h implements FragmentView {

    /**
     * This static field is shared by every instance, and each view creation overwrites it.
     */
    private static String tag;

    public P presenter;

    private MvpActivity activityView;

    @Override
    public void a(Context activity) {
        super.a(activity);
        // activityView stays null when the host is not an MvpActivity, so the progress and dialog
        // calls below do nothing.
        if(activity instanceof MvpActivity) activityView = (MvpActivity) activity;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The tag is the bare class name, so all instances of one class share a single registry
        // entry, but each call still builds a new presenter.
        tag = getClass().getSimpleName();
        registerPresenter();
        bindPresenter();
        // The presenter is initialised before the super call builds the view.
        if(presenter != null) presenter.init(getFragmentContext());
        return super.a(inflater, container, savedInstanceState);
    }

    @Override
    public void A() {
        // The host's dialogs are closed first, and the presenter is destroyed only after the super
        // call.
        if(activityView != null) activityView.dismissDialog();
        if(activityView != null) activityView.hideProgress();
        super.A();
        if(presenter != null) presenter.destroy();
    }

    @Override
    public void z() {
        super.z();
        if(presenter != null) presenter.onPause();
    }

    @Override
    public void c(boolean isVisibleToUser) {
        super.c(isVisibleToUser);
        // onVisible is forwarded only when becoming visible, never when hidden.
        if(isVisibleToUser && presenter != null) presenter.onVisible();
    }

    @Override
    public void y() {
        super.y();
        if(presenter != null) presenter.onResume();
    }

    public Context getFragmentContext() {
        return n();
    }

    private void registerPresenter() {
        PresenterManager.getInstance().register(getClass().getSimpleName(), getPresenterClass());
    }

    private void bindPresenter() {
        presenter = (P) PresenterManager.getInstance().createPresenter(tag, this);
    }

    /**
     * The returned class is built by reflection and needs a public no-argument constructor.
     */
    protected abstract Class<? extends BaseFragmentPresenter> getPresenterClass();

    @Override
    public void showProgress() {
        if(activityView != null) activityView.showProgress();
    }

    @Override
    public void onVisible() {
        // Becoming visible hides any progress the host activity shows.
        if(activityView != null) activityView.hideProgress();
    }

    public P getPresenter() {
        return presenter;
    }

}
