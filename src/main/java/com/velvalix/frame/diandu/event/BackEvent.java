package com.velvalix.frame.diandu.event;

import android.content.Context;

/**
 * Tells the host that the web page asked to go back from the given screen.
 */
public class BackEvent {
    public Context mContext;
}
