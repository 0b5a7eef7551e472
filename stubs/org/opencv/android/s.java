/*
 * Stand-in for OpenCV's Android loader (outside code, not available here): the library is
 * always ready, so a() is true.
 */
package org.opencv.android;

public class s {
    public static boolean a() {
        return true;
    }
}
