/*
 * Base activity that pairs each screen with a presenter. On create it registers the subclass's
 * presenter class under its simple class name, gets a new presenter attached to itself, and then
 * initialises that presenter with the activity as context. Pause, resume and destroy reach the
 * presenter after the activity's own handling. It also owns an OK dialog and a progress dialog
 * that hosted fragments and views reach through showProgress, hideProgress and dismissDialog.
 */
package com.bridatro.weatherradarmaps.ui.base.mvp.core.activity;

import android.content.Context;
import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;
import com.common.Logger;
import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.utils.DialogHelper;
import com.bridatro.weatherradarmaps.ui.base.BaseActivity;
import com.bridatro.weatherradarmaps.ui.base.mvp.PresenterManager;

public abstract class MvpActivity<P extends ActivityPresenter> extends BaseActivity implements ActivityView {

    /**
     * Static, so every MvpActivity subclass shares it; onCreate sets it right before
     * registerPresenter and bindPresenter read it.
     */
    private static String tag;

    public P presenter;

    private MaterialDialog progressDialog;

    private MaterialDialog baseDialog;

    @Override
    public Context getApplicationContext() {
        return super.getApplicationContext();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // The bare class name, as for fragments: register keeps one entry per class however
            // often it is created.
            tag = getClass().getSimpleName();
            // Registration must come before bindPresenter, which looks the class up under the same
            // tag.
            registerPresenter();
            bindPresenter();
            super.onCreate(savedInstanceState);
            // The view is attached before super.onCreate, but init runs only after it.
            if(presenter != null) presenter.init(getContext());
            createBaseDialog();
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    public Context getContext() {
        return this;
    }

    private void registerPresenter() {
        PresenterManager.getInstance().register(tag, getPresenterClass());
    }

    protected abstract Class<? extends BasePresenter> getPresenterClass();

    private void createBaseDialog() {
        baseDialog = DialogHelper.createOkDialog(this);
    }

    @Override
    public void showProgress() {
        // Dismisses any dialog still showing, so the old one is not left open when the field is
        // replaced.
        hideProgress();
        try{
            progressDialog = new MaterialDialog.Builder(this)
                    .content(R.string.lbl_please_wait)
                    .progress(true, 0).build();
            DialogHelper.styleDialog(progressDialog).show();
        }catch (Exception ex){
            Logger.logError(ex);
        }
    }

    @Override
    public void showProgressMessage(String message) {
        hideProgress();
        try{
            progressDialog = new MaterialDialog.Builder(this)
                    .content(message)
                    .progress(true, 0).build();
            DialogHelper.styleDialog(progressDialog).show();
        }catch (Exception ex){
            Logger.logError(ex);
        }
    }

    @Override
    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public P getPresenter() {
        return presenter;
    }

    public void dismissDialog(){
        if(baseDialog != null && baseDialog.isShowing())
            baseDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        hideProgress();
        dismissDialog();
        progressDialog = null;
        baseDialog = null;
        super.onDestroy();
        // The presenter is destroyed after super.onDestroy, once both dialogs are closed and their
        // references dropped.
        if(presenter != null) presenter.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(presenter != null) presenter.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(presenter != null) presenter.onResume();
    }

    private void bindPresenter() {
        presenter = (P) PresenterManager.getInstance().createPresenter(tag, this);
    }
}
