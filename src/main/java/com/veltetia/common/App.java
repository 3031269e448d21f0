package com.veltetia.common;

import android.app.Application;
import android.content.Context;

import com.b.a.a;
import com.litesuits.common.assist.c;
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
    // When a.a(this) is true, onCreate returns here, so nothing below runs and instance stays
    // unset.
    if (a.a((Context) this)) {
      return;
    }
    a.a(this);
    t.a("LeakCanary");
    com.a.a.a.a.a(this, new AppBlockCanaryContext()).b();
    t.a("BlockCanary");
    MobclickAgent.a(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
    MobclickAgent.b(false);
    MobclickAgent.c(true);
    t.a("MobclickAgent");
    // Assigned last, after every setup step above.
    instance = this;
  }
}
