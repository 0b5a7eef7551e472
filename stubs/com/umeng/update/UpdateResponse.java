/*
 * Stand-in for the Umeng update SDK's description of a newer version (outside code, not
 * available here): a plain holder filled by UmengUpdateAgent's check.
 */
package com.umeng.update;

public class UpdateResponse {
    public final String versionName;
    public final int versionCode;
    public final String note;

    public UpdateResponse(String versionName, int versionCode, String note) {
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.note = note;
    }
}
