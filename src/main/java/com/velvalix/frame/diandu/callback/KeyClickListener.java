package com.velvalix.frame.diandu.callback;

/**
 * A key of the spelling keyboard was tapped.
 */
public interface KeyClickListener {
    void onKeyClick(String key, int position);
}
