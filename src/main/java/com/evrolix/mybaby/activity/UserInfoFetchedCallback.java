package com.evrolix.mybaby.activity;

import com.evrolix.mybaby.db.utils.Model;
import com.evrolix.mybaby.request.BaseRequest;

import java.util.List;

/**
 * Turns the user info result into a LoginHandler message: 88 (post the login info) on success and
 * 77 on failure.
 */
class UserInfoFetchedCallback implements BaseRequest.Callback {
    final LoginActivity activity;

    UserInfoFetchedCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(List<Model> data, boolean successful) {
        // The data list is dropped; the handler's thread gets only the outcome code.
        activity.handler.sendEmptyMessage(successful ? 88 : 77);
    }
}
