/*
 * Stores a user setting and then reads the user info back through a local UserServer, checking
 * that the values end up in the app's preferences. post() sends the form as a URL-encoded UTF-8
 * entity instead of request parameters and returns only the callback's success flag.
 */
package com.evrolix.mybaby.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.evrolix.mybaby.common.ApiConfig;
import com.evrolix.mybaby.db.utils.Model;
import com.evrolix.mybaby.factory.ApiFactory;
import com.evrolix.mybaby.factory.SetUserInfoFactory;
import com.evrolix.mybaby.factory.UserInfoFactory;
import com.evrolix.mybaby.util.PreferenceStore;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.UserServer;

@RunWith(RobolectricTestRunner.class)
public class UserInfoRequestTest {

    private static boolean post(ApiFactory factory, BasicNameValuePair... form) throws Exception {
        // The array cell lets the anonymous callback hand the flag back; the latch makes the
        // caller wait up to 20 seconds for it.
        final boolean[] success = new boolean[1];
        final CountDownLatch done = new CountDownLatch(1);
        BaseRequest request = factory.newRequest();
        request.setEntity(new UrlEncodedFormEntity(Arrays.asList(form), "UTF-8"));
        request.setParser(factory.newParser());
        request.setCallback(new BaseRequest.Callback() {
            @Override
            public void onResult(List<Model> results, boolean isSuccess) {
                success[0] = isSuccess;
                done.countDown();
            }
        });
        request.execute();
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return success[0];
    }

    @Test
    public void storedUserInfoReadsBackIntoPreferences() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // PreferenceStore is initialised with the application before the requests run and before
        // it is read at the end.
        PreferenceStore.init(context);
        UserServer server = new UserServer();
        ApiConfig.userServer = server.url();
        try {
            assertTrue(post(new SetUserInfoFactory(), new BasicNameValuePair("userId", "u42"),
                    new BasicNameValuePair("isSmartMode", "1")));
            assertTrue(post(new UserInfoFactory(), new BasicNameValuePair("userId", "u42")));
        } finally {
            // Stopped even when a post fails, so the server does not outlive the test.
            server.stop();
        }
        // These checks run after the server has stopped, so the values must already be stored on
        // the device; the "1" sent for isSmartMode reads back as true.
        assertEquals("u42", context.getSharedPreferences("mybaby", Context.MODE_PRIVATE).getString("user_id", null));
        assertTrue(PreferenceStore.getBoolean("isSmartMode"));
    }
}
