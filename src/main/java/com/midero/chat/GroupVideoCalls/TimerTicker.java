/*
 * Drives the call clock: each run reposts itself after timerInterval, 1000 ms, and queues a
 * TimerTextUpdater that shows and advances elapsedSeconds.
 */
package com.midero.chat.GroupVideoCalls;

class TimerTicker implements Runnable {
    int elapsedSeconds=0;

    final GroupVideoCallActivity activity;

    TimerTicker(GroupVideoCallActivity activity) {
        this.activity = activity;
        this.elapsedSeconds = 0;
    }

    public void run() {
        this.activity.timerHandler.postDelayed(this, this.activity.timerInterval);
        this.activity.runOnUiThread(new TimerTextUpdater(this));
    }
}
