/*
 * Stand-in for OpenCV's Android loader (outside code, not available here): the library is
 * always ready, so initDebug() is true.
 */
package org.opencv.android;

public class OpenCVLoader {
    public static boolean initDebug() {
        return true;
    }
}
