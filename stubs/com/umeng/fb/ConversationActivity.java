/*
 * Stand-in for the Umeng feedback conversation screen (outside code, not available here).
 * Nothing is sent anywhere: what the user sends is kept on the device, in the SharedPreferences
 * "umeng_fb" (key "messages", a JSON array, newest last), and listed on this screen.
 * Layout umeng_fb_activity_conversation: ListView listView, EditText contentEdit, Button sendBtn,
 * and the ImageView contact that the app's subclass wires to its contact screen.
 */
package com.umeng.fb;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.evrolix.mybaby.R;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class ConversationActivity extends Activity {

    static final String PREFS = "umeng_fb";
    static final String KEY_MESSAGES = "messages";

    private final List<String> messages = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    private EditText contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.umeng_fb_activity_conversation);

        messages.addAll(loadMessages());
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, messages);
        ((ListView) findViewById(R.id.listView)).setAdapter(adapter);
        contentEdit = (EditText) findViewById(R.id.contentEdit);
        ((Button) findViewById(R.id.sendBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        String text = contentEdit.getText().toString().trim();
        if (text.length() == 0) {
            return;
        }
        messages.add(text);
        getSharedPreferences(PREFS, MODE_PRIVATE).edit()
                .putString(KEY_MESSAGES, new JSONArray(messages).toString()).commit();
        contentEdit.setText("");
        adapter.notifyDataSetChanged();
    }

    private List<String> loadMessages() {
        List<String> list = new ArrayList<String>();
        SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        try {
            JSONArray array = new JSONArray(prefs.getString(KEY_MESSAGES, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            // nothing readable kept
        }
        return list;
    }
}
