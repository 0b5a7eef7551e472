/*
 * Stand-in for OpenCV's type constants (outside code, not available here): only the one the app uses.
 */
package org.opencv.core;

public class CvType {
    /** 8-bit, 4 channels */
    public static final int CV_8UC4 = 24;
}
