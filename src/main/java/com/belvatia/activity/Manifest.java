/*
 * Holds the one custom permission name string declared for this application.
 */
package com.belvatia.activity;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String activity = "getui.permission.GetuiService.com.belvatia.activity";
  }
}
