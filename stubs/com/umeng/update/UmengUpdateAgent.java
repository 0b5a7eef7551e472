/*
 * Stand-in for the Umeng update agent (outside code, not available here). Its update source is a
 * setting: the system properties "mybaby.update.versionCode", "mybaby.update.versionName" and
 * "mybaby.update.note" name the newest version. update(Context) compares that version code with the
 * installed one (the context's package) and tells the listener, on the caller's thread:
 * 0 with an UpdateResponse when it is newer, else 1 with null (also when no version is named).
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

public class UmengUpdateAgent {

    private static UmengUpdateListener listener;

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    /** checks for an update now */
    public static void update(Context context) {
        UpdateResponse response = newerVersion(context);
        if (listener != null) {
            listener.onUpdateReturned(response != null ? 0 : 1, response);
        }
    }

    public static void showUpdateDialog(Context context, UpdateResponse response) {
        new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + response.versionName)
                .setMessage(response.note)
                .setPositiveButton("确定", null)
                .show();
    }

    private static UpdateResponse newerVersion(Context context) {
        int newest;
        try {
            newest = Integer.parseInt(System.getProperty("mybaby.update.versionCode", "").trim());
        } catch (NumberFormatException e) {
            return null;
        }
        int installed;
        try {
            installed = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            installed = 0;
        }
        if (newest <= installed) {
            return null;
        }
        return new UpdateResponse(System.getProperty("mybaby.update.versionName", ""), newest,
                System.getProperty("mybaby.update.note", ""));
    }
}
