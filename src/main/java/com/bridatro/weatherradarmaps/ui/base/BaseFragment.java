package com.bridatro.weatherradarmaps.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.i;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.util.Logger;

/**
 * Abstract base that inflates getLayoutId and binds its views with ButterKnife.
 */
public abstract class BaseFragment extends i {
  protected View rootView;
  private Unbinder unbinder;

  @Override
  public void a(Bundle savedInstanceState) {
    super.a(savedInstanceState);
    b_(false);
  }

  @Override
  public void a(Context context) {
    super.a(context);
    // The host is told only when it is a BaseActivity.
    if (context instanceof BaseActivity) {
      BaseActivity activity = (BaseActivity) context;
      activity.onFragmentAttached();
    }
  }

  @Override
  public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    try {
      // The root view is inflated and bound once and then reused, but initViews runs on every
      // call.
      if (rootView == null) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, rootView);
      }
      initViews(rootView);

      return rootView;
    } catch (Exception e) {
      Logger.error(e);
    }
    // Reached only after an exception, and falls back to the superclass result.
    return super.a(inflater, container, savedInstanceState);
  }

  @Override
  public void a(View view, Bundle savedInstanceState) {
    super.a(view, savedInstanceState);
    initData();
  }

  @Override
  public void H_() {
    // Null when inflation failed before binding.
    if (unbinder != null) {
      unbinder.unbind();
    }
    super.H_();
  }

  public abstract int getLayoutId();

  public abstract void initViews(View rootView);

  public abstract void initData();
}
