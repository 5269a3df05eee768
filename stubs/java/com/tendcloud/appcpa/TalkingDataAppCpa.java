// Stand-in for TalkingData ad attribution (com.tendcloud.appcpa): accepts the call and sends nothing.
package com.tendcloud.appcpa;

import android.content.Context;

public class TalkingDataAppCpa {
    public static void init(Context context, String appId, String channel) {
    }
}
