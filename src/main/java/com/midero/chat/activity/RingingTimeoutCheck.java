package com.midero.chat.activity;

import com.midero.chat.utils.AppLogger;

import core.call.service.CallController;

class RingingTimeoutCheck implements Runnable {
    final RingingTimeoutTicker ticker;

    RingingTimeoutCheck(RingingTimeoutTicker ringingTimeoutTicker) {
        this.ticker = ringingTimeoutTicker;
    }

    public void run() {
        ticker.ringTicks++;
        // After maxRingTicks ticks (50, or 45 for pstn, at 1000 ms each) the screen closes and
        // drops its call count without sending a reject: a missed call.
        if (ticker.ringTicks >= ticker.activity.maxRingTicks) {
            ticker.activity.ringTimeoutHandler.removeCallbacks(ticker.activity.ringTimeoutRunnable);
            ticker.activity.durationHandler.removeCallbacks(ticker.activity.durationRunnable);
            CallController.ended(ticker.activity.srcNumber, ticker.activity.callId, "missed", "noanswer");
            AppLogger.inCallCount--;
            if (AppLogger.inCallCount < 0) {
                AppLogger.inCallCount = 0;
            }
            ticker.activity.callNotifier.dismiss();

            ticker.activity.finish();
        }
    }
}
