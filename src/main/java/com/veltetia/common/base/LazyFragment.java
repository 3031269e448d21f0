/*
 * Fragment base for pager pages that puts off real setup until the page is visible to the user.
 * onCreateView and the lifecycle callbacks are final and hand off to createContentView and to lazy
 * hooks gated by viewReady and getUserVisibleHint. Lazy setup runs in onViewCreated if the page is
 * already visible, or later in setUserVisibleHint when it becomes visible. viewReady is cleared in
 * onDestroyView, so a recreated view goes through that step again.
 */
package com.veltetia.common.base;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 懒加载 Fragment
 */
public abstract class LazyFragment extends BaseFragment {
  /**
   * True once onViewCreateLazy has run for the current view. Reset in onDestroyView.
   */
  private boolean viewReady = false;
  /**
   * Pairs onFragmentStartLazy with onFragmentStopLazy, so a stop fires only after a start.
   */
  private boolean lazyStarted = false;
  private View contentView;
  /**
   * Kept from onViewCreated so a later setUserVisibleHint can pass it on to onViewCreateLazy.
   */
  private Bundle savedInstanceState;

  /**
   * Get the ContentView
   */
  protected abstract View createContentView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState);

  protected void onFirstCreateView(View view, Bundle savedInstanceState) {
    Log.d("TAG", "onFirstCreateView() called with: savedInstanceState = [" + savedInstanceState + "]");
  }

  protected void onViewCreateLazy(View view, Bundle savedInstanceState) {
    Log.d("TAG", "onViewCreateLazy() called with: savedInstanceState = [" + savedInstanceState + "]");
  }

  protected void onFragmentStartLazy() {
    Log.d("TAG", "onFragmentStartLazy() called with: ");
  }

  protected void onFragmentStopLazy() {
    Log.d("TAG", "onFragmentStopLazy() called with: ");
  }

  protected void onResumeLazy() {
    Log.d("TAG", "onResumeLazy() called with: ");
  }

  protected void onPauseLazy() {
    Log.d("TAG", "onPauseLazy() called with: ");
  }

  protected void onDestroyViewLazy() {
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override public final View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    Log.d("TAG", "onCreateView() called");
    // Stored so setUserVisibleHint can tell whether a view exists yet.
    contentView = createContentView(inflater, container, savedInstanceState);
    return contentView;
  }

  @Override public void onDestroy() {
    Log.d("TAG", "onDestroy() : ");
    super.onDestroy();
  }

  @Deprecated @Override public final void onDestroyView() {
    Log.d("TAG", "onDestroyView() : getUserVisibleHint():" + getUserVisibleHint());
    super.onDestroyView();
    if (viewReady) onDestroyViewLazy();
    viewReady = false;
  }

  @Deprecated @Override public final void onPause() {
    Log.d("TAG", "onPause() : getUserVisibleHint():" + getUserVisibleHint());
    super.onPause();
    if (viewReady) onPauseLazy();
  }

  @Deprecated @Override public final void onResume() {
    Log.d("TAG", "onResume() : getUserVisibleHint():" + getUserVisibleHint());
    super.onResume();
    if (viewReady) onResumeLazy();
  }

  @Deprecated @Override public final void onStart() {
    Log.d("TAG", "onStart() : getUserVisibleHint():" + getUserVisibleHint());
    super.onStart();
    if (viewReady) {
      // A start fires only on an onStart of a visible, ready page; lazyStarted keeps it from
      // repeating until a stop clears it.
      if (!lazyStarted && getUserVisibleHint()) {
        lazyStarted = true;
        onFragmentStartLazy();
      }
    }
  }

  @Deprecated @Override public final void onStop() {
    super.onStop();
    Log.d("TAG", "onStop() called: getUserVisibleHint():" + getUserVisibleHint());
    if (viewReady) {
      if (lazyStarted && getUserVisibleHint()) {
        lazyStarted = false;
        onFragmentStopLazy();
      }
    }
  }

  @Override public final void onViewCreated(View view, Bundle savedInstanceState) {
    Log.d("TAG", "onViewCreated() called");
    super.onViewCreated(view, savedInstanceState);
    this.savedInstanceState = savedInstanceState;
    // Runs for every created view, visible or not; onViewCreateLazy runs here only if the page is
    // already visible.
    onFirstCreateView(view, savedInstanceState);
    if (getUserVisibleHint()) {
      onViewCreateLazy(contentView, savedInstanceState);
      viewReady = true;
    }
  }

  @Override public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    Log.d("TAG", "setUserVisibleHint() called with: isVisibleToUser = [" + isVisibleToUser + "]");
    // 可见时触发懒加载
    if (isVisibleToUser && !viewReady && contentView != null) {
      onViewCreateLazy(contentView, savedInstanceState);
      onResumeLazy();
      viewReady = true;
    } else if (viewReady && contentView != null) {
      if (isVisibleToUser) {
        lazyStarted = true;
        onFragmentStartLazy();
      } else {
        lazyStarted = false;
        onFragmentStopLazy();
      }
    }
  }
}
