package com.midero.chat.activity;

import com.midero.chat.utils.AppConstants;

/**
 * The count starts at AppConstants.callTimerStartSeconds.
 */
class ElapsedTimer implements Runnable
{
  final ChatAdvancedActivity activity;
  int elapsedSeconds;
  
  ElapsedTimer(ChatAdvancedActivity aActivity)
  {
    this.activity = aActivity;
    this.elapsedSeconds = AppConstants.callTimerStartSeconds;
  }
  
  @Override
  public void run()
  {
    // Reschedules itself and updates the timer text on the UI thread
    this.activity.receiverHandler.postDelayed( this, this.activity.videoCallTimeoutMs );
    this.activity.runOnUiThread( new TimerTextUpdater( this ) );
  }
}
