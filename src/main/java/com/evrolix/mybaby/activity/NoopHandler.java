/*
 * Handler that drops every message it receives without taking any action.
 */
package com.evrolix.mybaby.activity;

import android.os.Handler;
import android.os.Message;

class NoopHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
    }
}
