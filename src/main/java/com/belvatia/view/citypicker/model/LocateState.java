/*
 * Integer codes for a locate status: locating, failed or success.
 */
package com.belvatia.view.citypicker.model;

public class LocateState {
    public final static int LOCATING = 111;

    public final static int FAILED = 666;

    public final static int SUCCESS = 888;
}
