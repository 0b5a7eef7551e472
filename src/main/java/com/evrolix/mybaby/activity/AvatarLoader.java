/*
 * Runnable that downloads an image from a URL into the settings activity's avatarBitmap field,
 * then sends message 1 to its handler, which puts that bitmap into the avatar view. Network and
 * read failures are only printed, and nothing is shown then.
 */
package com.evrolix.mybaby.activity;

import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.http.client.ClientProtocolException;

class AvatarLoader implements Runnable {

    final SettingActivity activity;

    private final String url;

    AvatarLoader(SettingActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            InputStream is = new URL(url).openStream();
            // decodeStream gives null for data it cannot decode, and that null is stored as it is.
            activity.avatarBitmap = BitmapFactory.decodeStream(is);
            is.close();
            // Without a handler the bitmap is still stored, but no message is sent to display it.
            if (activity.settingHandler != null)
                activity.settingHandler.sendEmptyMessage(1);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
