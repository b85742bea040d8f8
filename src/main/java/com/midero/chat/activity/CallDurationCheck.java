package com.midero.chat.activity;

class CallDurationCheck implements Runnable {
    final CallDurationTicker ticker;

    CallDurationCheck(CallDurationTicker callDurationTicker) {
        this.ticker = callDurationTicker;
    }

    public void run() {
        // One tick per durationIntervalMillis. At remainingTimeOffset or 55 ticks, whichever
        // comes first, the call is rejected.
        ticker.ticks++;
        if (ticker.ticks >=ticker.activity.remainingTimeOffset || ticker.ticks >= 55) {
            ticker.activity.rejectCall(ticker.activity.srcNumber,ticker.activity.callId);
        }
    }
}
