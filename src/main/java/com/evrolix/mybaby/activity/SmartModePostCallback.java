/*
 * Holds the settings activity for a request callback whose onResult is empty, so the outcome never
 * reaches the screen.
 */
package com.evrolix.mybaby.activity;

import com.evrolix.mybaby.db.utils.Model;
import com.evrolix.mybaby.request.BaseRequest;

import java.util.List;

/**
 * Request callback that ignores every result, successful or not.
 */
class SmartModePostCallback implements BaseRequest.Callback {

    final SettingActivity activity;

    SmartModePostCallback(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(List<Model> result, boolean isSuccess) {
    }
}
