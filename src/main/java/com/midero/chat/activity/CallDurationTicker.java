/*
 * Reposts itself on durationHandler every durationIntervalMillis and queues a CallDurationCheck on
 * the UI thread each time, so each run counts one tick.
 */
package com.midero.chat.activity;

class CallDurationTicker implements Runnable {
    final CallScreenActivity activity;
    int ticks;

    CallDurationTicker(CallScreenActivity callScreenActivity) {
        this.activity = callScreenActivity;
        this.ticks = 0;
    }

    /**
     * Reposting comes first, so the ticker keeps running after a check has ended the call; only
     * removeCallbacks on durationHandler stops it.
     */
    public void run() {
        this.activity.durationHandler.postDelayed(this, (long) this.activity.durationIntervalMillis);
        this.activity.runOnUiThread(new CallDurationCheck(this));
    }
}
