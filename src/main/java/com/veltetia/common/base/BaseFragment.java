/*
 * Base page fragment that registers with the default EventBus while its view exists, turns login
 * and logout events into overridable hooks, reports page start and end to Umeng by class name, and
 * shows a lazily built loading dialog. onViewCreated stores rootView, which the toolbar helpers
 * read, so those helpers must be called after it. onStart runs onFirstStart once per created view,
 * because onDestroyView resets that flag along with the EventBus registration.
 */
package com.veltetia.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.veltetia.common.dialog.LoadingDialog;
import com.veltetia.common.event.LoginSuccessEvent;
import com.veltetia.common.event.LogoutEvent;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseFragment extends me.yokeyword.fragmentation.SupportFragment implements LoadingView {
  protected View rootView;
  protected Toolbar toolbar;
  private LoadingDialog loadingDialog;
  /**
   * False until the first onStart after a view is created; cleared again in onDestroyView.
   */
  private boolean initialized = false;
  /**
   * The host activity, under both names the pages use. Set in onAttach.
   */
  protected Activity activity;
  protected Activity context;

  public Toolbar initToolbar(int toolbarId) {
    return initToolbarWithTitle("", toolbarId);
  }

  public Toolbar initToolbarWithTitle(CharSequence title, int toolbarId) {
    toolbar = (Toolbar) rootView.findViewById(toolbarId);
    _mActivity.setSupportActionBar(toolbar);
    ActionBar actionBar = _mActivity.getSupportActionBar();
    if (null != actionBar) {
      actionBar.setDisplayHomeAsUpEnabled(false);
      actionBar.setTitle(com.litesuits.common.assist.Check.isNull(title) ? "" : title);
    }
    return toolbar;
  }

  protected void onFirstStart() {
  }

  protected void onBackClicked(View v) {
    // With more than one back-stack entry this page pops itself; otherwise the host activity's
    // back handling runs.
    if (getFragmentManager().getBackStackEntryCount() > 1) {
      pop();
    } else {
      _mActivity.onBackPressedSupport();
    }
  }

  /**
   * The dialog is built on first use and tied to _mActivity.
   */
  @Override
  public void showLoading(String message) {
    if (loadingDialog == null) {
      loadingDialog = new LoadingDialog(_mActivity);
    }
    // Empty messages fall back to the default loading text.
    message = com.litesuits.common.assist.Check.isEmpty(message) ? "正在加载" : message;
    loadingDialog.show(message);
  }

  @Override
  public void hideLoading() {
    if (loadingDialog != null) {
      loadingDialog.hide();
      // Dropping the reference means the next showLoading builds a fresh LoadingDialog.
      loadingDialog = null;
    }
  }

  public void setBackEnabled(boolean enable) {
    if (toolbar != null) {
      _mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(enable);
      toolbar.setNavigationOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          onBackClicked(v);
        }
      });
    }
  }

  protected void onLoginSuccess() {
  }

  protected void onLogout() {
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void loginSuccess(LoginSuccessEvent event) {
    onLoginSuccess();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void logout(LogoutEvent event) {
    onLogout();
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Paired with the register call in onViewCreated, so each created view registers once and
    // unregisters once.
    org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    initialized = false;
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    // The cast throws ClassCastException if the context is not an Activity.
    activity = this.context = (Activity) context;
  }

  @Override public void onDetach() {
    Log.d("TAG", "onDetach() : ");
    super.onDetach();
    try {
      // Clears the support Fragment's private child fragment manager field by reflection after
      // detaching. If the field is missing or inaccessible, the error is rethrown as a
      // RuntimeException.
      Field mChildFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
      mChildFragmentManager.setAccessible(true);
      mChildFragmentManager.set(this, null);
    } catch (NoSuchFieldException e) {
      throw new RuntimeException(e);
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd(getClass().getName());
  }

  @Override
  public void onResume() {
    super.onResume();
    MobclickAgent.onPageStart(getClass().getName());
  }

  @Override public void onStart() {
    super.onStart();
    if (!initialized) {
      onFirstStart();
      initialized = true;
    }
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Subclasses that override onViewCreated must call super, or the event subscriptions and
    // rootView are never set.
    org.greenrobot.eventbus.EventBus.getDefault().register(this);
    rootView = view;
  }
}
