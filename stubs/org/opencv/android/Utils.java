/*
 * Stand-in for OpenCV's Android Utils (outside code, not available here): matToBitmap copies the
 * Mat's RGBA bytes (r, g, b, a per pixel, row by row) into an ARGB_8888 bitmap of the same size.
 */
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.Mat;

import sun.misc.Unsafe;

import java.lang.reflect.Field;

public class Utils {

    private static final Unsafe UNSAFE = unsafe();

    public static void matToBitmap(Mat mat, Bitmap bitmap) {
        int rows = mat.rows(), cols = mat.cols();
        byte[] rgba = new byte[rows * cols * 4];
        UNSAFE.copyMemory(null, mat.dataAddr(), rgba, Unsafe.ARRAY_BYTE_BASE_OFFSET, rgba.length);
        int[] argb = new int[rows * cols];
        for (int i = 0; i < argb.length; i++) {
            int r = rgba[4 * i] & 0xff, g = rgba[4 * i + 1] & 0xff;
            int b = rgba[4 * i + 2] & 0xff, a = rgba[4 * i + 3] & 0xff;
            argb[i] = (a << 24) | (r << 16) | (g << 8) | b;
        }
        bitmap.setPixels(argb, 0, cols, 0, 0, cols, rows);
    }

    private static Unsafe unsafe() {
        try {
            Field field = Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            return (Unsafe) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
