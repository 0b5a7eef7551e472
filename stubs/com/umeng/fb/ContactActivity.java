/*
 * Stand-in for the Umeng feedback contact screen (outside code, not available here). The
 * contact info is kept on the device only, in the SharedPreferences "umeng_fb" (key "contact").
 * Layout umeng_fb_activity_contact: EditText contentEdit (prefilled), Button sendBtn (saves and
 * finishes).
 */
package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.evrolix.mybaby.R;

public class ContactActivity extends Activity {

    static final String KEY_CONTACT = "contact";

    private EditText contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.umeng_fb_activity_contact);

        contentEdit = (EditText) findViewById(R.id.contentEdit);
        contentEdit.setText(getSharedPreferences(ConversationActivity.PREFS, MODE_PRIVATE)
                .getString(KEY_CONTACT, ""));
        findViewById(R.id.sendBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSharedPreferences(ConversationActivity.PREFS, MODE_PRIVATE).edit()
                        .putString(KEY_CONTACT, contentEdit.getText().toString().trim()).commit();
                finish();
            }
        });
    }
}
