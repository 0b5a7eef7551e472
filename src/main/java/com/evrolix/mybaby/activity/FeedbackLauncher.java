package com.evrolix.mybaby.activity;

import android.content.Context;
import android.content.Intent;

import com.umeng.fb.FeedbackAgent;

/**
 * Feedback hook whose startFeedbackActivity() opens ConversationActivity1 in place of the base
 * class's own screen.
 */
public class FeedbackLauncher extends FeedbackAgent {
    private final Context context;

    public FeedbackLauncher(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void startFeedbackActivity() {
        context.startActivity(new Intent(context, ConversationActivity1.class));
    }
}
