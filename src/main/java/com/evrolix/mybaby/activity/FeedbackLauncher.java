package com.evrolix.mybaby.activity;

import android.content.Context;
import android.content.Intent;

/**
 * Feedback hook whose a() opens ConversationActivity1 in place of the base class's own screen.
 */
public class FeedbackLauncher extends com.umeng.fb.l {
    private final Context context;

    public FeedbackLauncher(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void a() {
        context.startActivity(new Intent(context, ConversationActivity1.class));
    }
}
