package com.belvatia.activity;

import com.facebook.soloader.SoLoader;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/** The test host runs no native code: before the application starts, Fresco's SoLoader loads nothing (its test mode). */
public class NoNativeCode implements TestEnvironmentLifecyclePlugin {
  @Override
  public void onSetupApplicationState() {
    SoLoader.setInTestMode();
  }
}
