// Stand-in for TalkingData analytics (com.tendcloud.tenddata): accepts the call and sends nothing.
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {
    public static void init(Context context, String appId, String channel) {
    }
}
