/*
 * Application subclass that stores itself as the static instance, then installs LeakCanary and
 * BlockCanary and configures Umeng analytics. A TimeLogger times each step, with a named split
 * after each one.
 */
package com.veltetia.common;

import android.app.Application;

import com.github.moduth.blockcanary.BlockCanary;
import com.litesuits.common.assist.TimeLogger;
import com.squareup.leakcanary.LeakCanary;
import com.umeng.analytics.MobclickAgent;

public class App extends Application {
  private static App instance;

  /**
   * Returns the instance stored by onCreate; before that runs, it builds a new App with new.
   */
  public static App getInstance() {
    if (instance == null) {
      instance = new App();
    }
    return instance;
  }

  @Override public void onCreate() {
    TimeLogger t = new TimeLogger();
    super.onCreate();
    instance = this;
    // When LeakCanary.isInAnalyzerProcess(this) is true, onCreate returns here, so nothing below
    // runs.
    if (LeakCanary.isInAnalyzerProcess(this)) {
      return;
    }
    LeakCanary.install(this);
    t.addSplit("LeakCanary");
    BlockCanary.install(this, new AppBlockCanaryContext()).start();
    t.addSplit("BlockCanary");
    MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
    // Automatic activity timing is off here; BaseFragment reports pages itself with onPageStart
    // and onPageEnd.
    MobclickAgent.openActivityDurationTrack(false);
    MobclickAgent.setDebugMode(true);
    t.addSplit("MobclickAgent");
  }
}
