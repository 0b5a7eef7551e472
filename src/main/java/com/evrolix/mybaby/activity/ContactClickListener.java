/*
 * Click handler on the conversation screen that opens the contact screen with an explicit intent.
 * No extras are passed and no result is awaited.
 */
package com.evrolix.mybaby.activity;

import android.content.Intent;
import android.view.View;

class ContactClickListener implements View.OnClickListener {
    final ConversationActivity1 activity;

    ContactClickListener(ConversationActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick( View v )
    {
        Intent intent = new Intent();
        intent.setClass(activity, ContactActivity1.class);
        activity.startActivity(intent);
    }
}
