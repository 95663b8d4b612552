/*
 * Contract with two lifecycle hooks: one receives the application Context and the other receives
 * the created Application instance.
 */
package com.bratelor.dls.marble.basesdk.application;

import android.app.Application;
import android.content.Context;

/**
 * <p>
 * Application管理
 * </p>
 */
public interface BaseApplication {
  void onCreate(Context applicationContext);

  void onApplicationCreated(Application app);
}
