/*
 * Stand-in for OpenCV's Mat (outside code, not available here): rows x cols pixels of 4 bytes
 * (r, g, b, a, row by row) in a zeroed native buffer whose address dataAddr() gives; the app's
 * native morph writes the frame there. The buffer is freed once the Mat is unreachable. Only the 8-bit
 * 4-channel type is supported.
 */
package org.opencv.core;

import java.lang.ref.Cleaner;
import java.lang.reflect.Field;

import sun.misc.Unsafe;

public class Mat {

    private static final Unsafe UNSAFE = unsafe();
    private static final Cleaner CLEANER = Cleaner.create();

    private final int rows;
    private final int cols;
    private final long address;

    public Mat(int rows, int cols, int type) {
        this.rows = rows;
        this.cols = cols;
        long size = (long) rows * cols * 4;
        final long buffer = UNSAFE.allocateMemory(size);
        UNSAFE.setMemory(buffer, size, (byte) 0);
        address = buffer;
        CLEANER.register(this, new Runnable() {
            @Override
            public void run() {
                UNSAFE.freeMemory(buffer);
            }
        });
    }

    /** the address of the pixel buffer */
    public long dataAddr() {
        return address;
    }

    public int rows() {
        return rows;
    }

    public int cols() {
        return cols;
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
