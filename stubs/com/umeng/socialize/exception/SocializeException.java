/*
 * Stand-in for the Umeng social SDK's error type (outside code, not available here):
 * an exception with an error code.
 */
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
    private final int code;

    public SocializeException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
