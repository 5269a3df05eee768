package com.belvatia.activity;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command's entry: java -cp <test class path> [-Dapp.activity=FQCN] [-Dapp.extras=k=v,...]
 * com.belvatia.activity.RunApp. Runs {@link StartProgram} under Robolectric, the Android host here.
 */
public final class RunApp {
  public static void main(String[] args) {
    Result r = new JUnitCore().run(StartProgram.class);
    for (Failure f : r.getFailures()) System.err.println(f.getTrace());
    System.exit(r.wasSuccessful() ? 0 : 1);
  }
}
