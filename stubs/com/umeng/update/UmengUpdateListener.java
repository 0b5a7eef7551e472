/*
 * Stand-in for the Umeng update SDK's result callback (outside code, not available here).
 * Status 0: a newer version exists (the response describes it); 1: none (the response is null).
 */
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int status, UpdateResponse response);
}
