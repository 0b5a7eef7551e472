package com.evrolix.mybaby.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * App-wide state: the application context, the storage base folder, the signed-in account and the
 * network state.
 */
public class AppInfo {
    private static final String BASE_DIR_NAME = "MyBaby";

    /**
     * The application context when there is one, so this static keeps no Activity alive.
     */
    private static Context context;

    /** type of the active network at the last update, -1 when none */
    private static int networkType = -1;

    /**
     * Must run before anything calls getContext, e.g. PathHelper; until then it returns null.
     */
    public static void init(Context c) {
        Context app = c.getApplicationContext();
        context = app != null ? app : c;
    }

    public static Context getContext() {
        return context;
    }

    /** external storage dir + "/MyBaby", no trailing slash; created when missing */
    public static String getBaseDir() {
        // The path is returned whether or not mkdirs succeeded; callers that write there must cope
        // with a missing folder.
        File dir = new File(Environment.getExternalStorageDirectory(), BASE_DIR_NAME);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** the login screen stores the signed-in account's "uid" */
    public static boolean isLoggedIn() {
        // An empty value counts as signed out, the same as a missing key.
        return !TextUtils.isEmpty(PreferenceStore.getString("uid"));
    }

    /**
     * Removes the login keys only; user_id and isSmartMode stay until clearUserInfo.
     */
    public static void clearLoginInfo() {
        PreferenceStore.remove("uid");
        PreferenceStore.remove("userName");
        PreferenceStore.remove("avatarUrl");
    }

    public static void clearUserInfo() {
        PreferenceStore.remove("user_id");
        PreferenceStore.remove("isSmartMode");
    }

    public static void updateNetworkState(Context c) {
        NetworkInfo info = activeNetwork(c);
        networkType = info == null ? -1 : info.getType();
    }

    public static boolean isMobileNetwork(Context c) {
        NetworkInfo info = activeNetwork(c);
        // Looks only at the type of the active network; isConnected is not checked here.
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isNetworkAvailable(Context c) {
        NetworkInfo info = activeNetwork(c);
        return info != null && info.isConnected();
    }

    private static NetworkInfo activeNetwork(Context c) {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated as no network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
