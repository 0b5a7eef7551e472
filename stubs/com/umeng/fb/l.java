/*
 * Stand-in for the Umeng feedback agent (outside code, not available here). a() opens the
 * feedback conversation screen (ConversationActivity); the app's FeedbackLauncher overrides it.
 */
package com.umeng.fb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class l {

    private final Context context;

    public l(Context context) {
        this.context = context;
    }

    /** opens the conversation screen */
    public void a() {
        Intent intent = new Intent(context, ConversationActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
