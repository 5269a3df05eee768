/*
 * Callbacks for a sentence card's two listen buttons, given the icon and card position.
 */
package com.velvalix.frame.diandu.adapter;

import android.view.View;

public interface SentenceClickListener {
    void onMineListenClick(View view,int position);
    void onOnlineListenClick(View view,int position);
}
