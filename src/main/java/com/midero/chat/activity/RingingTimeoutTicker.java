/*
 * Reposts itself on ringTimeoutHandler every ringTimeoutMillis and queues a RingingTimeoutCheck on
 * the UI thread, which counts ringTicks toward maxRingTicks.
 */
package com.midero.chat.activity;

class RingingTimeoutTicker implements Runnable {
    final   CallScreenActivity activity;
    int ringTicks;

    RingingTimeoutTicker(CallScreenActivity activity) {
        this.activity = activity;
        this.ringTicks = 0;
    }

    /**
     * Reposting comes before the check, so only removeCallbacks on ringTimeoutHandler stops the
     * ticks.
     */
    public void run() {
        this.activity.ringTimeoutHandler.postDelayed(this, (long) this.activity.ringTimeoutMillis);
        this.activity.runOnUiThread(new RingingTimeoutCheck(this));
    }
}
