/*
 * Stand-in for the Umeng feedback agent (outside code, not available here).
 * startFeedbackActivity() opens the feedback conversation screen (ConversationActivity); the
 * app's FeedbackLauncher overrides it.
 */
package com.umeng.fb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class FeedbackAgent {

    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    /** opens the conversation screen */
    public void startFeedbackActivity() {
        Intent intent = new Intent(context, ConversationActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
