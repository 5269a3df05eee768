// Stand-in for Shanyan one-tap sign-in (com.chuanglan.shanyan_sdk): the click callback of a custom view
// on the sign-in page.
package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

public interface ShanYanCustomInterface {
    void onClick(Context context, View view);
}
