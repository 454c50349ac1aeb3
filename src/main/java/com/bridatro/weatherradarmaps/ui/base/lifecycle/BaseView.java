/*
 * Base FrameLayout for screen views that follow their host's lifecycle. Built from an MvpActivity
 * context, it registers itself as that activity's lifecycle listener and, on destroy, closes the
 * activity's dialog and progress indicator. The start, resume, pause, stop and recycle hooks are
 * empty for subclasses to override.
 */
package com.bridatro.weatherradarmaps.ui.base.lifecycle;

import android.content.Context;
import android.widget.FrameLayout;

import com.bridatro.weatherradarmaps.ui.base.BaseActivity;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.activity.MvpActivity;

public abstract class BaseView extends FrameLayout implements LifecycleObserver {

    /**
     * Stays null when the context is not an MvpActivity, so getBaseActivity can return null.
     */
    private MvpActivity activity;

    public BaseView(Context context) {
        super(context);
        bindActivity(context);
    }

    private void bindActivity(Context context) {
        if(context instanceof MvpActivity){
            activity = (MvpActivity) context;
            activity.addLifecycleListener(this);
        }
    }

    public BaseActivity getBaseActivity(){
        return activity;
    }

    public void onDestroy() {
        if(activity != null) activity.dismissDialog();
        if(activity != null) activity.hideProgress();
    }

    public void onStart() {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onStop() {

    }

    protected void onRecycle() {

    }
}
