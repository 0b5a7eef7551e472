package com.evrolix.mybaby.util;

/**
 * The thread that runs the face play screen's morph loop.
 */
public class MorphThread extends Thread {

    public MorphThread(Runnable runnable) {
        // The thread is named "MorphThread" so it can be told apart in thread dumps.
        super(runnable, "MorphThread");
    }
}
