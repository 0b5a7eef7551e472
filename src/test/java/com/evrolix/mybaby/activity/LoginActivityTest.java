/*
 * Exercises social sign-in, the settings screen and sign-out against two local HTTP servers. One
 * is a UserServer whose URL replaces ApiConfig.userServer. The other is a JDK HttpServer on a free
 * port that serves a 12x8 PNG at /a as the avatar. Before a sign-in, a test sets the system
 * property mybaby.social.account to a comma-separated user id, name and avatar URL; with it unset,
 * the weibo button's authorization fails. Both servers are started before and stopped after every
 * test, and record() reads the user server's stored data for a user directly.
 */
package com.evrolix.mybaby.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.TextView;

import com.evrolix.mybaby.R;
import com.evrolix.mybaby.common.ApiConfig;
import com.evrolix.mybaby.util.AppInfo;
import com.evrolix.mybaby.util.PreferenceStore;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;

import server.UserServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private UserServer users;
    private HttpServer avatars;

    @Before
    public void startServers() throws Exception {
        users = new UserServer();
        // Points the app's user API at the local server before any activity is built.
        ApiConfig.userServer = users.url();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The 12-pixel width is how the settings test later tells this picture from any
        // placeholder.
        Bitmap.createBitmap(12, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] picture = png.toByteArray();
        // first decode of this JVM on the test thread (native graphics can abort when a worker does it)
        BitmapFactory.decodeByteArray(picture, 0, picture.length);
        // Port 0 lets the system choose a free port; the real one is read back from getAddress
        // when the account property is built.
        avatars = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        avatars.createContext("/a", exchange -> {
            // Sends the exact byte count as the length, then the body, and closes the exchange to
            // end the response.
            exchange.sendResponseHeaders(200, picture.length);
            exchange.getResponseBody().write(picture);
            exchange.close();
        });
        avatars.start();
    }

    @After
    public void stopServers() {
        users.stop();
        avatars.stop(0);
        // Cleared so the next test starts with no account configured.
        System.clearProperty("mybaby.social.account");
    }

    static String startedActivity(Activity activity) {
        // Each call consumes one recorded start; it returns null when none is left, so a later
        // call sees only newer starts.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The user server's record of a user, as getUserInfo.php answers. */
    private String record(String userId) throws Exception {
        URLConnection connection = new URL(users.url() + "getUserInfo.php").openConnection();
        // setDoOutput turns the request into a POST carrying the userId form body.
        connection.setDoOutput(true);
        connection.getOutputStream().write(("userId=" + userId).getBytes("UTF-8"));
        // Callers only search this text for a quoted JSON field, so it is returned whole.
        return new String(connection.getInputStream().readAllBytes(), "UTF-8");
    }

    @Test
    public void namedAccountSignsInShowsInSettingsSendsSmartModeAndSignsOut() throws Exception {
        // User id u7, name Mia, and the avatar on the local server.
        System.setProperty("mybaby.social.account", "u7,Mia,http://127.0.0.1:" + avatars.getAddress().getPort() + "/a");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.QQLogin).performClick();
        // Sign-in answers on another thread, so this polls, with a bound of 20, until the login
        // screen finishes itself.
        StartApp.await(20, () -> login.isFinishing());
        assertEquals(HomePageActivity.class.getName(), startedActivity(login));
        assertTrue(ShadowToast.showedToast("授权成功") && ShadowToast.showedToast("登录成功"));
        assertTrue(AppInfo.isLoggedIn());
        // The fresh sign-in has registered the user on the server with smart mode "0".
        assertTrue(record("u7").contains("\"isSmartMode\":\"0\""));

        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = controller.get();
        assertEquals("Mia", ((TextView) settings.findViewById(R.id.personal1)).getText().toString());
        // The avatar loads in the background; a width of 12 proves it is the served PNG.
        StartApp.await(20, () -> settings.avatarView.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) settings.avatarView.getDrawable()).getBitmap().getWidth() == 12);

        settings.smartModeView.performClick();
        // After the toggle and the pause, the poll waits until the server's record reads "1".
        controller.pause();
        StartApp.await(20, () -> record("u7").contains("\"isSmartMode\":\"1\""));

        settings.findViewById(R.id.layout_personal).performClick();
        // Opening the personal entry must leave socialController with user-center platforms set.
        assertNotNull(settings.socialController.getUserCenterPlatforms());

        settings.findViewById(R.id.logoutsetting).performClick();
        // The in-progress toast shows at once; the outcome toast only after the looper idles.
        assertEquals("正在注销...", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        assertFalse(AppInfo.isLoggedIn());
        assertEquals(LoginActivity.class.getName(), startedActivity(settings));

        // a login the sign-in service no longer holds: sign-out fails and can be tried again
        PreferenceStore.put("uid", "u7");
        SettingActivity stale = SettingActivityTest.open();
        // Two rounds show that a failed sign-out leaves the button working; reset makes each
        // round's toast checks see only its own toasts.
        for (int tries = 0; tries < 2; tries++) {
            ShadowToast.reset();
            stale.findViewById(R.id.logoutsetting).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ShadowToast.showedToast("正在注销...") && ShadowToast.showedToast("注销失败"));
        }
        assertNull(startedActivity(stale));
        // The failed sign-out started no screen and left the user logged in.
        assertTrue(AppInfo.isLoggedIn());
    }

    @Test
    public void failedAuthorizationOrServerLeavesUserSignedOut() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // No account property is set yet, so authorization fails.
        login.findViewById(R.id.weiboLogin).performClick();
        StartApp.await(20, () -> ShadowToast.showedToast("授权失败，请重试"));
        assertFalse(AppInfo.isLoggedIn());

        System.setProperty("mybaby.social.account", "u8,Leo,");
        // With an account set but the user server stopped, authorization can pass while the server
        // step fails.
        users.stop();
        login.findViewById(R.id.QQLogin).performClick();
        StartApp.await(20, () -> ShadowToast.showedToast("登录失败，请重试"));
        assertFalse(AppInfo.isLoggedIn());
        assertNull(startedActivity(login));

        // The try button goes on to the home page without a sign-in and closes the login screen.
        login.findViewById(R.id.tryBtn).performClick();
        assertEquals(HomePageActivity.class.getName(), startedActivity(login));
        assertTrue(login.isFinishing());
    }
}
