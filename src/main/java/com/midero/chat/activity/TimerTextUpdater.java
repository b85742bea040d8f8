/*
 * Runs on the UI thread when ElapsedTimer posts it. It writes that timer's shared elapsedSeconds
 * count into the activity's videoCallTimerText. Because of the post-increment, the first run shows
 * the start value itself.
 */
package com.midero.chat.activity;

class TimerTextUpdater implements Runnable
{
  final ElapsedTimer timer;
  
  TimerTextUpdater( ElapsedTimer aElapsedTimer )
  {
    this.timer = aElapsedTimer;
  }
  
  @Override
  public void run()
  {
    int tElapsed;
    int tMinutes;
    int tSecond;
    String tMinuteStr;
    String tSecondStr;
    
    // Show the current count as mm:ss, then advance it by one second
    tElapsed = this.timer.elapsedSeconds++;
    // For example, 125 seconds gives 2 minutes and 5 seconds, shown as "02:05"; 3600 gives
    // "60:00", because minutes never roll over into hours.
    tMinutes = tElapsed / 60;
    tSecond = tElapsed % 60;
    if( tMinutes < 10 )
    {
      tMinuteStr = "0" + String.valueOf( tMinutes );
    }
    else
    {
      tMinuteStr = String.valueOf( tMinutes );
    }
    if( tSecond < 10 )
    {
      tSecondStr = "0" + String.valueOf( tSecond );
    }
    else
    {
      tSecondStr = String.valueOf( tSecond );
    }
    
    this.timer.activity.videoCallTimerText.setText( tMinuteStr + ":" + tSecondStr );
  }
}
