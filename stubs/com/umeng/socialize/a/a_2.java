/*
 * Stand-in for the Umeng social SDK's error type (outside code, not available here):
 * an exception with an error code.
 */
package com.umeng.socialize.a;

public class a_2 extends Exception {
    private final int code;

    public a_2(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
