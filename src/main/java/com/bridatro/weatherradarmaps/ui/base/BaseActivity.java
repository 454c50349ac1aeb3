/*
 * Common base for the app's activities. It applies LocaleHelper's locale to the base context and
 * again on configuration changes, and hides the soft keyboard when a touch ends outside a focused
 * EditText. onCreate runs a fixed setup order: slide transition, layout from getLayoutId,
 * ButterKnife binding, initViews, initData, then the dark background. Lifecycle callbacks are
 * forwarded as LifecycleEvent values to observers registered through addLifecycleListener, and
 * onResume and onPause mark the application active or inactive.
 */
package com.bridatro.weatherradarmaps.ui.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.BaseApplication;
import com.bridatro.weatherradarmaps.data.AppPreferences;
import com.bridatro.weatherradarmaps.ui.base.lifecycle.BaseView;
import com.bridatro.weatherradarmaps.ui.base.lifecycle.LifecycleDispatcher;
import com.bridatro.weatherradarmaps.ui.base.lifecycle.LifecycleEvent;
import com.bridatro.weatherradarmaps.utils.LocaleHelper;
import com.common.Logger;

public abstract class BaseActivity extends AppCompatActivity {
  /**
   * Created lazily by the first addLifecycleListener call; until then dispatchLifecycleEvent does
   * nothing.
   */
  private LifecycleDispatcher lifecycleDispatcher;
  private Unbinder unbinder;
  /**
   * Stays null in layouts without iv_dark_background, and updateBackground then returns early.
   */
  private ImageView darkBackground;

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    LocaleHelper.applyLocale(this);
  }

  @Override
  protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(LocaleHelper.applyLocale(newBase));
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    try {
      // Focus is read before the event is dispatched, so the keyboard check runs only when an
      // EditText held focus as the touch began.
      View v = getCurrentFocus();
      boolean ret = super.dispatchTouchEvent(event);

      if (v instanceof EditText) {
        View w = getCurrentFocus();
        if (w == null) return false;
        int scrcoords[] = new int[2];
        w.getLocationOnScreen(scrcoords);
        // Maps the raw screen point into the focused view's parent coordinates. For example, with
        // left = 20 and an on-screen x of 120, a raw x of 300 gives 300 + 20 - 120 = 200, which is
        // then compared with left and right.
        float x = event.getRawX() + w.getLeft() - scrcoords[0];
        float y = event.getRawY() + w.getTop() - scrcoords[1];

        // Only a finished touch (ACTION_UP) that lands outside the focused view's bounds hides the
        // keyboard.
        if (event.getAction() == MotionEvent.ACTION_UP
            && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {
          try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
              imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
          } catch (Exception e) {
            Logger.error(e);
          }
        }
      }
      return ret;
    } catch (Exception e) {
      e.printStackTrace();
      // Any exception during dispatch reports the event as not handled.
      return false;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The whole setup shares one try block, so a failure in any step logs the error and skips the
    // remaining steps, including the background update.
    try {
      super.onCreate(savedInstanceState);
      overrideSlideTransition();
      setContentView(getLayoutId());
      // Binding must follow setContentView, because ButterKnife looks the views up in the inflated
      // layout.
      unbinder = ButterKnife.bind(this);
      initViews();
      initData();

      darkBackground = findViewById(R.id.iv_dark_background);
      updateBackground();
    } catch (Exception e) {
      Logger.error(e);
    }
  }

  public abstract int getLayoutId();

  public abstract void initViews();

  public abstract void initData();

  /**
   * Called by BaseFragment.onAttach for each fragment attached to this activity; it does nothing
   * unless a subclass overrides it.
   */
  public void onFragmentAttached() {
  }

  public void addLifecycleListener(BaseView lifecycleListener) {
    if (lifecycleDispatcher == null) {
      lifecycleDispatcher = new LifecycleDispatcher();
    }
    lifecycleDispatcher.addObserver(lifecycleListener);
  }

  @Override
  protected void onStart() {
    super.onStart();
    dispatchLifecycleEvent(LifecycleEvent.ON_START);
  }

  @Override
  protected void onResume() {
    super.onResume();
    dispatchLifecycleEvent(LifecycleEvent.ON_RESUME);
    BaseApplication.markActive();
  }

  @Override
  protected void onPause() {
    super.onPause();
    dispatchLifecycleEvent(LifecycleEvent.ON_PAUSE);
    BaseApplication.markInactive();
  }

  @Override
  protected void onStop() {
    super.onStop();
    dispatchLifecycleEvent(LifecycleEvent.ON_STOP);
  }

  @Override
  protected void onDestroy() {
    // Observers receive ON_DESTROY while the ButterKnife bindings are still in place; unbinding
    // happens afterwards.
    dispatchLifecycleEvent(LifecycleEvent.ON_DESTROY);
    if (unbinder != null) {
      unbinder.unbind();
    }
    super.onDestroy();
  }

  private void dispatchLifecycleEvent(LifecycleEvent event) {
    if (lifecycleDispatcher != null) {
      lifecycleDispatcher.dispatch(event);
    }
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  private void overrideSlideTransition() {
    // Before Lollipop the default transition is kept.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      return;
    }
    overridePendingTransition(R.anim.slide_in_from_right, R.anim.fade_out);
  }

  protected void updateBackground() {
    if(darkBackground == null) return;
    // The overlay is shown only when the dark background preference is enabled, and hidden with
    // GONE otherwise.
    if(!AppPreferences.getInstance().isDarkBackgroundEnabled()){
      darkBackground.setVisibility(View.GONE);
    } else {
      darkBackground.setVisibility(View.VISIBLE);
    }
  }
}
