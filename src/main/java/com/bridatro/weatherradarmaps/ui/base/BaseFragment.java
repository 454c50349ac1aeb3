/*
 * Base fragment that inflates its layout from getLayoutId, binds it with ButterKnife, calls
 * initViews from onCreateView and initData from onViewCreated. It notifies a hosting BaseActivity
 * through onFragmentAttached and releases the binding in onDestroyView.
 */
package com.bridatro.weatherradarmaps.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.common.Logger;

public abstract class BaseFragment extends Fragment {
  protected View rootView;
  private Unbinder unbinder;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This fragment adds no items to the options menu.
    setHasOptionsMenu(false);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Only a BaseActivity host is told about the attach; other hosts are ignored.
    if (context instanceof BaseActivity) {
      BaseActivity activity = (BaseActivity) context;
      activity.onFragmentAttached();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    try {
      // The root view is inflated once and then reused (onViewCreated binds it again after
      // onDestroyView unbound it), but initViews runs on every call.
      if (rootView == null) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, rootView);
      }
      initViews(rootView);

      return rootView;
    } catch (Exception e) {
      Logger.error(e);
    }
    // Reached only after an exception, in which case the default Fragment view is used instead of
    // the layout.
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    if (unbinder == null) unbinder = ButterKnife.bind(this, view);
    initData();
  }

  @Override
  public void onDestroyView() {
    if (unbinder != null) {
      unbinder.unbind();
      // Clearing the reference lets onViewCreated bind the reused root view again.
      unbinder = null;
    }
    super.onDestroyView();
  }

  public abstract int getLayoutId();

  public abstract void initViews(View rootView);

  public abstract void initData();
}
