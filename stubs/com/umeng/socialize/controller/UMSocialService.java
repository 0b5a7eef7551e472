/*
 * Stand-in for the Umeng social sign-in service (outside code, not available here). Nothing is
 * sent anywhere. Sign-in rule: it authorizes only the account that a setting names, the system
 * property "mybaby.social.account" formatted "uid,name,avatarUrl".
 *  - doOauthVerify(...) authorize: with the setting, onComplete(bundle with "uid", "screen_name",
 *    "profile_image_url") and that account is signed in; without it, onComplete(empty bundle).
 *  - loginout(...) sign out: onStart(), then onComplete(200, entity) and the account is
 *    forgotten when one is signed in, else onComplete(-101, entity).
 * Listeners are called on the calling thread: at once, except sign-out's onComplete, which (like
 * a reply) is posted to the calling thread's Looper when it has one, so it runs after the caller
 * returns. The signed-in account is one for the whole app, shared by every instance.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class UMSocialService {

    public static final int STATUS_OK = 200;
    public static final int STATUS_NOT_SIGNED_IN = -101;

    private static String uid;
    private static String screenName;
    private static String avatarUrl;

    private final String descriptor;
    private final SocializeConfig config = new SocializeConfig();
    private int[] userCenterPlatforms;

    UMSocialService(String descriptor) {
        this.descriptor = descriptor;
    }

    /** authorizes on the platform (see the rule above) */
    public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
        Bundle value = new Bundle();
        String account = System.getProperty("mybaby.social.account", "");
        String[] parts = account.split(",", 3);
        if (parts.length == 3 && parts[0].trim().length() > 0) {
            value.putString("uid", parts[0].trim());
            value.putString("screen_name", parts[1].trim());
            value.putString("profile_image_url", parts[2].trim());
            synchronized (UMSocialService.class) {
                uid = parts[0].trim();
                screenName = parts[1].trim();
                avatarUrl = parts[2].trim();
            }
        }
        listener.onComplete(value, platform);
    }

    public SocializeConfig getConfig() {
        return config;
    }

    /** signs out (see the rule above) */
    public void loginout(Context context, final SocializeListeners.SocializeClientListener listener) {
        listener.onStart();
        final int status;
        synchronized (UMSocialService.class) {
            status = uid != null ? STATUS_OK : STATUS_NOT_SIGNED_IN;
            uid = null;
            screenName = null;
            avatarUrl = null;
        }
        Runnable reply = new Runnable() {
            @Override
            public void run() {
                listener.onComplete(status, new SocializeEntity(descriptor));
            }
        };
        if (Looper.myLooper() != null) {
            new Handler(Looper.myLooper()).post(reply);
        } else {
            reply.run();
        }
    }

    /** opens the user centre for these platforms: only recorded here */
    public void openUserCenter(Context context, int[] platforms) {
        userCenterPlatforms = platforms;
    }

    public int[] getUserCenterPlatforms() {
        return userCenterPlatforms;
    }

    /** the signed-in account's uid, or null */
    public static synchronized String getUid() {
        return uid;
    }

    public static synchronized String getScreenName() {
        return screenName;
    }

    public static synchronized String getAvatarUrl() {
        return avatarUrl;
    }
}
