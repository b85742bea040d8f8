/*
 * Shows the call clock: each run takes the current elapsedSeconds, then increments it, and writes
 * mm:ss to timerText. For example, 75 gives "01:15"; minutes are not capped, so 3600 gives
 * "60:00".
 */
package com.midero.chat.GroupVideoCalls;

class TimerTextUpdater implements Runnable {
    final TimerTicker ticker;
    TimerTextUpdater(TimerTicker ticker) {
        this.ticker = ticker;
    }
    public void run() {
        int seconds = this.ticker.elapsedSeconds++;
        int minutes = seconds / 60;
        seconds %= 60;
        String min;
        min = minutes < 10 ? "0" + String.valueOf(minutes) : String.valueOf(minutes);
        String sec;
        sec = seconds < 10 ? "0" + String.valueOf(seconds) : String.valueOf(seconds);
        this.ticker.activity.timerText.setText(min + ":" + sec);
    }
}
