package com.veltetia.common;

import android.app.Application;
import android.content.Context;

import com.github.moduth.blockcanary.BlockCanary;
import com.litesuits.common.assist.c;
import com.squareup.leakcanary.LeakCanary;
import com.umeng.analytics.MobclickAgent;

public class App extends Application {
  private static App instance;

  public static App getInstance() {
    if (instance == null) {
      instance = new App();
    }
    return instance;
  }

  @Override public void onCreate() {
    c t = new c();
    super.onCreate();
    // When LeakCanary.isInAnalyzerProcess(this) is true, onCreate returns here, so nothing below
    // runs and instance stays unset.
    if (LeakCanary.isInAnalyzerProcess((Context) this)) {
      return;
    }
    LeakCanary.install(this);
    t.a("LeakCanary");
    BlockCanary.install(this, new AppBlockCanaryContext()).start();
    t.a("BlockCanary");
    MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
    MobclickAgent.openActivityDurationTrack(false);
    MobclickAgent.setDebugMode(true);
    t.a("MobclickAgent");
    // Assigned last, after every setup step above.
    instance = this;
  }
}
