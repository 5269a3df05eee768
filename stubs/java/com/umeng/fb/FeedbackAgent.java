// Stand-in for Umeng feedback (com.umeng.fb), a discontinued feedback service: the request is
// accepted and no screen is opened.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {
    public FeedbackAgent(Context context) {
    }

    public void startFeedbackActivity() {
    }
}
