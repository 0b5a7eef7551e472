package com.evrolix.mybaby.cache.scanner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Toast;

import com.evrolix.mybaby.activity.MyBabyActivity;
import com.evrolix.mybaby.util.AppInfo;

/**
 * Detects changes in the network connection status
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

    private static final String TAG = "ConnectionChangeReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The app's state (preferences, database, AppInfo, stored smart mode) is set up before any
        // network state is read, because the broadcast may arrive before anything else has run.
        MyBabyActivity.init(context);
        String action = intent.getAction();
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            AppInfo.updateNetworkState(context);
            // The hint is shown only when smart mode is off and the new connection is mobile.
            if (!MyBabyActivity.smartMode && AppInfo.isMobileNetwork(context)) {
                Toast.makeText(context, "已切换到2G/3G网络，开启智能模式可为您节省流量", Toast.LENGTH_SHORT).show();
            }
            // Online detection restarts whenever any network becomes available.
            if (AppInfo.isNetworkAvailable(context)) {
                OnlineDetectService.startDetect(context);
            }
        }
    }
}
