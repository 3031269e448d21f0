/*
 * Base activity that applies a light status bar on creation, uses horizontal fragment animations,
 * reports resume and pause to Umeng, and offers toolbar setup. initToolbar or initToolbarWithTitle
 * must run before setBackEnabled, because the back handler is only wired up once the toolbar field
 * is set.
 */
package com.veltetia.common.base;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.veltetia.common.util.StatusBarHelper;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class BaseActivity extends SupportActivity {
  /**
   * -1 means not yet set; onCreate fills it from StatusBarHelper.setLightStatusBar only while it
   * is negative.
   */
  protected int statusBarHeight = -1;
  protected Toolbar toolbar;

  public Toolbar initToolbarWithTitle(CharSequence title, int toolbarId) {
    toolbar = (Toolbar) findViewById(toolbarId);
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    if (null != actionBar) {
      // The up arrow stays hidden until setBackEnabled(true); a null title is shown as an empty
      // string.
      actionBar.setDisplayHomeAsUpEnabled(false);
      actionBar.setTitle(com.litesuits.common.assist.Check.isNull(title) ? "" : title);
    }
    return toolbar;
  }

  protected void onBackClicked(View v) {
    finish();
  }

  public void setBackEnabled(boolean enable) {
    if (toolbar != null) {
      // Clicking the navigation icon calls onBackClicked, which finishes the activity unless a
      // subclass overrides it.
      getSupportActionBar().setDisplayHomeAsUpEnabled(enable);
      toolbar.setNavigationOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          onBackClicked(v);
        }
      });
    }
  }

  public Toolbar initToolbar(int toolbarId) {
    return initToolbarWithTitle("", toolbarId);
  }

  @Override protected FragmentAnimator onCreateFragmentAnimator() {
    return new DefaultHorizontalAnimator();
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (statusBarHeight < 0) statusBarHeight = StatusBarHelper.setLightStatusBar(this);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
  }

  @Override protected void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
  }

  @Override protected void onResume() {
    super.onResume();
    MobclickAgent.onResume(this);
  }
}
