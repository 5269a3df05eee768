// Stand-in for Alibaba feedback (com.alibaba.sdk.android.feedback): the request is accepted and no
// screen is opened.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;

public class FeedbackAPI {
    public static void init(Application application, String appKey) {
    }

    public static void openFeedbackActivity() {
    }
}
