package com.evrolix.mybaby.activity;

/**
 * Asks the UI thread every second to refresh the remaining time, while the GIF is written.
 */
class ProgressPollTask implements Runnable {
    final FacePlayActivity activity;

    ProgressPollTask(FacePlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // GifGenerateTask clears generating after finishing, so at most one more message follows.
        while (activity.generating) {
            activity.uiHandler.sendEmptyMessage(PlayHandler.PROGRESS);
            try {
                // An interrupt ends the polling.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
