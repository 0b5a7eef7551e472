package com.evrolix.mybaby.cache.scanner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs the given task and afterwards removes itself from the reference.
 */
class ClearingThread extends Thread {

    /**
     * A raw reference that is expected to hold the running thread.
     */
    private final AtomicReference threadRef;
    private final Runnable task;

    ClearingThread(AtomicReference threadRef, Runnable task) {
        this.threadRef = threadRef;
        this.task = task;
    }

    public void run() {
        try {
            task.run();
        } finally {
            // Clears the reference only if it still points at this thread, so a newer thread
            // stored in it is kept even if the task throws.
            threadRef.compareAndSet(this, null);
        }
    }
}
