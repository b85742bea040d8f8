/*
 * Shows an incoming call until it is answered, rejected, timed out or ended by a broadcast.
 * onCreate reads the call from the launching intent, shows the caller, posts the notification,
 * starts the ringtone, vibration or a busy tone, and sends ringing through CallController, or
 * defers it with pendingCallStart until an INCALL_AUDIO_VIDEO_ACK. It then posts two
 * self-reposting tickers: the duration checks reject the call after remainingTimeOffset ticks, and
 * the ringing checks end it as missed after maxRingTicks. Ending paths stop the tickers and sound
 * they reach, dismiss callNotifier and finish; onDestroy then unregisters the receivers and clears
 * the flags onCreate set.
 */
package com.midero.chat.activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.midero.chat.GroupVideoCalls.GroupVideoCallActivity;
import com.midero.chat.R;
import com.midero.chat.receivers.RingtonePlayingService;
import com.midero.chat.utils.AppLogger;
import com.midero.chat.utils.AppUtils;
import com.midero.chat.utils.CallNotifier;
import com.midero.chat.utils.PreferenceStore;

import de.hdodenhof.circleimageview.CircleImageView;

import voip.sdk.constants.BroadcastActions;
import core.call.service.CallController;
import sdk.core.manager.UserSession;

import java.lang.ref.WeakReference;
import java.util.Date;

public class CallScreenActivity extends AppCompatActivity {
    /**
     * Static, so it is the ringtone last assigned by any instance; rejectCall,
     * handleCallEndMessage and the end-call broadcast stop and null it, while screenReceiver,
     * onKeyDown and onDestroy only stop it.
     */
    public static Ringtone ringtone;
    /**
     * Created by playBusyTone, which onCreate calls only when AppLogger.inCallCount is above zero;
     * stopBusyTone releases and nulls it, so it is non-null only while a busy tone exists.
     */
    MediaPlayer busyPlayer;
    /**
     * Assigned in onCreate; the end-call receiver and onDestroy use it, so both depend on onCreate
     * having got this far.
     */
    PreferenceStore prefs;

    /**
     * A RingingTimeoutTicker posted on ringTimeoutHandler; each of its runs queues a
     * RingingTimeoutCheck that counts one ring tick toward maxRingTicks.
     */
    Runnable ringTimeoutRunnable;
    /**
     * Delay between ring ticks: 1000 ms × 50 ticks gives about 50 s of ringing, or 45 s for pstn
     * calls, where onCreate lowers maxRingTicks to 45.
     */
    int ringTimeoutMillis = 1000;
     int maxRingTicks = 50;
     /**
      * Created during construction with the no-argument Handler constructor, so it posts to the
      * looper of the thread that builds the activity; removing the ticker works only on this same
      * instance.
      */
     final Handler ringTimeoutHandler = new Handler();

    private  CallController callController = new CallController();
    /**
     * From the "secondcall" intent extra; passed with each ringing message and to the
     * notification, and when false onCreate hides secondCallLabel.
     */
    private boolean isSecondCall = false;
    /**
     * Set in onCreate for "video" or "audio" calls when UserSession is not connected; the first
     * success INCALL_AUDIO_VIDEO_ACK then sends the ringing once and clears it.
     */
    boolean pendingCallStart = false;

    /**
     * Tick limit for CallDurationCheck: what is left of the caller's 55 s when the screen opens
     * (onCreate), at durationIntervalMillis (1000 ms) per tick; past it the call is rejected.
     */
    long remainingTimeOffset = 50L;

    CircleImageView callerImageView;
    /**
     * The CallDurationTicker; since it reposts itself before each check, every path that should
     * stop the reject countdown has to remove it from durationHandler.
     */
    Runnable durationRunnable;

    TextView secondCallLabel;
    /**
     * Holds the name typeface set in onCreate; a local of the same name there holds the icon
     * typeface used on the two buttons.
     */
    private Typeface labelTypeface;
    private Typeface numberTypeface;
    private TextView callTypeView;

    private String dstNumber = "";
    /**
     * "0" until onCreate reads the intent extra; end-call broadcasts and onResume compare against
     * it.
     */
    String callId = "0";
    private int callActive = 0;
    private String sdp = "";
    private String callType;
    private TextView callInfoView;
    private TextView answerButton;
    private TextView endButton;
    private TextView callNumberView;
    /**
     * The caller's number; ringing, reject and answer all address the call by it, and rejectCall
     * receives it as its dstNumber parameter.
     */
    String srcNumber = "";
    /**
     * Replaced in onCreate by the intent's start time, falling back to the current time, which
     * makes remainingTimeOffset 55.
     */
    private long callStartTime = new Date().getTime();
    /**
     * onCreate replaces this instance before registering, so answerCall, rejectCall, onResume and
     * onDestroy unregister the one that is registered.
     */
    CallEventReceiver callEventReceiver = new CallEventReceiver();
    /**
     * Static, so it outlives this instance. Once handleCallEndMessage sets it, an onCreate before
     * this screen's onDestroy (which clears it) finishes straight away.
     */
    public static boolean callFinished ;
    boolean callEnded;
    /**
     * Shown in onCreate unless the "firstcallrunning" preference is true; dismissed on each path
     * that closes the screen.
     */
    CallNotifier callNotifier = new CallNotifier();
    /**
     * Stays "UnKnown" when the contact lookup in onCreate finds no row, and may become null if
     * that row's contact_name is null.
     */
    String callerName ="";
    /**
     * Set from AppUtils.showIncomingCallNotification in onCreate; the ending paths, notification
     * actions and onDestroy cancel this id.
     */
    private int notificationId = 0;

    /**
     * True once ringing has been sent, or for pstn once the session is connected; the ack handler
     * acts only while it is false, so ringing is not sent twice from there.
     */
    private boolean callStarted = false;
    Vibrator vibrator = null;
    final Handler durationHandler = new Handler();
    /**
     * With CallDurationCheck counting one tick per run, this makes remainingTimeOffset a count of
     * seconds.
     */
    int durationIntervalMillis = 1000;
    /**
     * Waveform timings: a 0 ms start delay, then ten pairs of 1500 ms on and 2500 ms off; played
     * with repeat -1, the pattern runs once for 10 × 4000 = 40 000 ms.
     */
    long[] vibratePattern= {0,1500,2500,1500,2500,1500,2500,1500,2500,1500,2500,1500
            ,2500,1500,2500,1500,2500,1500,2500,1500,2500};
    /**
     * Registered on LocalBroadcastManager in onCreate for four actions and dispatched by action;
     * any exception, such as a missing extra, is caught and printed so it never reaches the
     * broadcast dispatcher.
     */
    public class CallEventReceiver extends android.content.BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                AppLogger.logger.info( "CallScreenActivity events "+intent.getAction().toString());
                // The RESULT extra decides in handleCallEndMessage whether the screen closes or
                // only shows a toast.
                if(intent.getAction().equals(BroadcastActions.END_CALL_MESSAGE))
                {
                    handleCallEndMessage(intent.getStringExtra("RESULT"));
                }
                else if(intent.getAction().equals(BroadcastActions.INCALL_AUDIO_VIDEO_ACK))
                {

                    String sResponse = intent.getStringExtra("RESULT");
                    // Only the first success ack before ringing has gone out enables the buttons;
                    // whether ringing is sent now depends on pendingCallStart.
                    if ((sResponse.equals("success")) && (callStarted==false)) {
                        answerButton.setEnabled(true);
                        endButton.setEnabled(true);
                        if(pendingCallStart)
                        {
                            // pendingCallStart is set only for callType "video" or "audio", so
                            // anything that fails this video check gets audio ringing.
                            if(callType.equals(getString(R.string.call_screen_call_type_video))) {
                                callStarted = true;
                                callController.sendVideoRinging(srcNumber, callId, isSecondCall);
                            }
                            else
                            {
                                callStarted = true;
                                callController.sendAudioRinging(srcNumber, callId,  isSecondCall);
                            }
                            pendingCallStart = false;
                        }

                    }
                }
                else if (intent.getAction().equals(BroadcastActions.INCALL_AUDIO_VIDEO_INCOMING)) {
                    // The answer button, when AppLogger.activeCallCount is above zero, broadcasts
                    // TerminateForSecondCall with AppLogger.pendingCallId instead of answering; a
                    // matching call id here is what then answers the call.
                    if(AppLogger.pendingCallId.equals(intent.getStringExtra("callid"))){
                        answerCall();
                    }
                } // close events

                else if (intent.getAction().equals(BroadcastActions.END_CALL_MESSAGE_RECEIVED)) {
                    Log.d("DATA_CHECK", "CallEnded666");
                    // This flag is cleared for any call's end, before the call id is compared.
                    prefs.putBoolean("isCallInProgress",false);
                    boolean callRunning = prefs.getBoolean("CallRunning");
                    // Events for other calls are ignored apart from the preference above, so one
                    // screen closes only for its own call.
                    if (callId.equals(intent.getStringExtra("callid"))) {

                        ringTimeoutHandler.removeCallbacks(ringTimeoutRunnable);
                        durationHandler.removeCallbacks(durationRunnable);
                        // The call count is released here only when the "CallRunning" preference
                        // is false, and is clamped so it never goes below zero.
                        if(!callRunning){
                            AppLogger.inCallCount--;
                            if (AppLogger.inCallCount < 0) {
                                AppLogger.inCallCount = 0;
                            }
                            Log.i("CallScreenActivity","onReceive: "+AppLogger.inCallCount+" callrun "+callRunning);
                        }
                        ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);

                        callEnded = true;
                        callNotifier.dismiss();
                        stopBusyTone();
                        if (ringtone != null) {
                            ringtone.stop();
                            ringtone = null;
                        }
                        // The receivers stay registered until onDestroy unregisters them.
                        finish();
                    }
                } // close events
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }

        }
    }
    /**
     * Screen-off silences ringtone, busy tone and vibration without rejecting, so both tickers
     * keep running; screen-on only logs. The ringtone is stopped, not nulled.
     */
    BroadcastReceiver  screenReceiver  = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                AppLogger.logger.info("Screen went OFF");
                if (ringtone != null) {
                    ringtone.stop();
                }
                stopBusyTone();
                if (CallScreenActivity.this.vibrator != null) {
                    CallScreenActivity.this.vibrator.cancel();
                }
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                AppLogger.logger.info("Screen went ON");
            }
        }
    };
    /**
     * Notification actions arrive as "NotificationHandleReceiver" with an operationToPerform
     * extra; EndCall and AnswerCall cancel the notification and click the matching button, so they
     * take the same network check and path as a tap, and any other operation is ignored.
     */
    BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            AppLogger.logger.info( "CallScreenActivity","NotificationReceiver called");
            if (intent.getAction().equals("NotificationHandleReceiver")) {
                TextView view;
                String operation = intent.getStringExtra("operationToPerform");
                AppLogger.logger.info( "CallScreenActivity","operationToPerform " + operation);
                if (operation.equals("EndCall")) {
                    ((NotificationManager) CallScreenActivity.this.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(CallScreenActivity.this.notificationId);
                    view = CallScreenActivity.this.endButton;
                } else if (!operation.equals("AnswerCall")) {
                    return;
                } else {
                    ((NotificationManager) CallScreenActivity.this.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(CallScreenActivity.this.notificationId);
                    view = CallScreenActivity.this.answerButton;
                }
                view.performClick();
            }
        }
    };

    /**
     * Picks the next screen by callType: "video" opens GroupVideoCallActivity, "pstn" opens
     * PSTNCallActivity and anything else PlayAudioCallActivity. It does not remove the tickers
     * itself; the answer button removes them before calling it, and onDestroy removes them after
     * finish.
     */
    public void answerCall() {
        try {
            Intent callIntent;
            if (callType.equals("video")) {
                callIntent = new Intent(CallScreenActivity.this, GroupVideoCallActivity.class);
            } else if (callType.equals("pstn")) {
                callIntent = new Intent(CallScreenActivity.this, PSTNCallActivity.class);
            } else {
                callIntent = new Intent(CallScreenActivity.this, PlayAudioCallActivity.class);
            }
            callIntent.putExtra("isinitiatior", false);
            callIntent.putExtra("sDstMobNu", dstNumber);
            callIntent.putExtra("callactive", callActive);
            callIntent.putExtra("callType", callType);
            callIntent.putExtra("srcnumber", srcNumber);
            AppLogger.callerNumber = srcNumber;
            callIntent.putExtra("callid", callId);
            AppLogger.logger.info("Answer caller ID is:" + callId);
            AppLogger.logger.info("Answer caller ID is sDstMobNu:" + dstNumber);
            AppLogger.logger.info("Answer caller ID is srcnumber:" + srcNumber);
            CallScreenActivity.this.startActivity(callIntent);
            // Answering releases this screen's share of the incoming-call count, clamped at zero
            // as on the other ending paths.
            AppLogger.inCallCount--;
            if (AppLogger.inCallCount < 0) {
                AppLogger.inCallCount = 0;
            }
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
            // Unregistered before finish so no later event for this call is handled while the
            // screen closes; onDestroy unregisters again.
            LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(callEventReceiver);
            callNotifier.dismiss();

            if (vibrator != null) {
                vibrator.cancel();
            }
            CallScreenActivity.this.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Called by the end button and by CallDurationCheck once the remaining time runs out. Video
     * and audio calls are rejected with 486 and "UserBusy", pstn calls through rejectPstnCall; the
     * ringtone and busy tone stop first and the tickers are removed after the reject is sent.
     */
    public void rejectCall(String dstNumber,String callId) {
        try {
            stopBusyTone();
            if (ringtone != null) {
                ringtone.stop();
                ringtone = null;
            }
            if(callType.equals("video")) {
                this.callController.rejectVideoCall(dstNumber,callId, 486, "UserBusy");
            }
            else if(callType.equals("pstn")) {
                this.callController.rejectPstnCall(dstNumber, callId);
            }
            else
                {
                this.callController.rejectAudioCall(dstNumber,callId, 486, "UserBusy");
                   }
            durationHandler.removeCallbacks(durationRunnable);
            ringTimeoutHandler.removeCallbacks(ringTimeoutRunnable);
            // As in answerCall, no later event of the ended call reaches the closing screen.
            LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(callEventReceiver);

            AppLogger.inCallCount -= 1;
            if (AppLogger.inCallCount < 0) {
                AppLogger.inCallCount = 0;
            }
            ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
            callNotifier.dismiss();
            finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads a contact photo off the UI thread: the id string is parsed with Long.parseLong, and a
     * missing photo or any exception, including a non-numeric id, gives the ic_calling_avatar
     * drawable.
     */
    class    ContactAvatarTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * Weak, so a pending task does not keep the view alive; onPostExecute sets nothing if the
         * view has been collected or the task was cancelled.
         */
        private final WeakReference<ImageView> imageViewRef;

        public ContactAvatarTask(ImageView imageView) {
            this.imageViewRef = new WeakReference<>(imageView);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            long contactId;
            Bitmap bitmap;
            try {
                // params[0] is the contact id passed to execute()
                contactId = Long.parseLong(params[0]);
                bitmap = loadContactPhoto(contactId);
                if(bitmap==null)
                {
                    bitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ic_calling_avatar);
                }
            } catch (Exception ex) {
                bitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ic_calling_avatar);
                ex.printStackTrace();
            }
            return bitmap;

        }
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (isCancelled()) {
                bitmap = null;
            }
            if (this.imageViewRef != null) {

                ImageView imageView = this.imageViewRef.get();
                if (imageView != null) {
                    if (bitmap != null)
                        imageView.setImageBitmap(bitmap);
                }
            }
        }

    }

    /**
     * Builds the contact's content URI from the id and decodes its photo stream, asking for the
     * high-resolution photo; any exception yields null, which ContactAvatarTask turns into the
     * default avatar.
     */
    public Bitmap loadContactPhoto( long contactId) {
        try {
            Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
            return BitmapFactory.decodeStream(ContactsContract.Contacts.openContactPhotoInputStream(getContentResolver(), uri, true));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

      return null;
    }

    /**
     * Releases any existing player before creating a new one, so two busy tones never overlap;
     * each phase has its own try, so a failed release does not prevent the new tone.
     */
    public void playBusyTone() {
        try {
            if (busyPlayer != null) {
                if (busyPlayer.isPlaying()) {
                    busyPlayer.stop();
                }

                busyPlayer.reset();
                busyPlayer.release();
                busyPlayer = null;
            }

        } catch (Exception em) {
            em.printStackTrace();
        }

        try {
            // MediaPlayer.create returns null when the resource cannot be prepared, hence the
            // check before looping and starting.
            busyPlayer = MediaPlayer.create(this, R.raw.busy_remote_end);
            if (busyPlayer != null) {
                busyPlayer.setLooping(true);
                busyPlayer.start();

            }
        } catch (Exception emm) {
            emm.printStackTrace();
        }
    }

    /**
     * Does nothing without a player; called on every silencing and closing path, and leaves
     * busyPlayer null so a later playBusyTone starts fresh.
     */
    public void stopBusyTone() {
        try {
            if (busyPlayer != null) {
                busyPlayer.stop();
                busyPlayer.reset();
                busyPlayer.release();
                busyPlayer = null;
            }
        } catch (Exception m) {
            m.printStackTrace();
        }
    }
    /**
     * Matches the RESULT extra against three resource strings. The network message and the success
     * message both remove the tickers, set callFinished, dismiss the notifier and finish, and only
     * the network message also stops the ringtone and busy tone; the failure message shows a toast
     * and leaves the call ringing. A null RESULT throws and is caught below.
     */
    public void handleCallEndMessage(String callEndSourceType) {

        try
        {
        if (callEndSourceType.equals(this.getString(R.string.network_message))) {
            AppLogger.logger.info("NetworkError receieved");

            stopBusyTone();
            if (ringtone != null) {
                ringtone.stop();
                ringtone = null;
            }
            ringTimeoutHandler.removeCallbacks(ringTimeoutRunnable);
            durationHandler.removeCallbacks(durationRunnable);

                callFinished= true;
              callNotifier.dismiss();

            finish();
        } else if (callEndSourceType.equals(this.getString(R.string.direct_audio_video_call_end_resuccess_message))) {
            ringTimeoutHandler.removeCallbacks(ringTimeoutRunnable);
            durationHandler.removeCallbacks(durationRunnable);

            callFinished = true;
            callNotifier.dismiss();
            finish();
        } else if (callEndSourceType.equals(this.getString(R.string.direct_audio_video_call_end_resuccess_failure_message))) {
            Toast.makeText(this, getString(R.string.call_screen_call_end_message), Toast.LENGTH_SHORT).show();
        }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    /**
     * Empty and without super, so Back does not close the screen; only answering, rejecting, a
     * timeout or an end event does.
     */
    public void onBackPressed() {
    }

    /**
     * One try covers the whole setup, so an exception partway skips every later step, including
     * the tickers, the receivers and the button listeners. The order matters: views and intent
     * extras come before the type-specific labels and ringing, and the tickers are posted before
     * the receivers that cancel them.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if((callFinished)) {
            finish();
        }
        setContentView((int) R.layout.callscreen);
        try {
            // Lets the screen appear over the lock screen, wake the display and stay on while
            // ringing.
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

            NotificationManagerCompat.from(this.getApplicationContext()).areNotificationsEnabled();
            System.out.println("NotificationEnabled" + NotificationManagerCompat.from(this.getApplicationContext()).areNotificationsEnabled());
            ((NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1002);
            vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
            // Default type, replaced by the intent extra below.
            callType = this.getString(R.string.call_screen_call_type_audio);
            this.callTypeView = (TextView) findViewById(R.id.tv_call_type);
            callNumberView = (TextView) findViewById(R.id.tv_call_number);
            callInfoView = (TextView) findViewById(R.id.tv_call_info_type);
            this.answerButton = (TextView) findViewById(R.id.incoming_callbutton);
            this.endButton = (TextView) findViewById(R.id.incoming_endbutton);
            this.callerImageView = (CircleImageView) findViewById(R.id.iv_caller_image);
            secondCallLabel = (TextView) findViewById(R.id.textView15);
            prefs = new PreferenceStore(getApplicationContext());
            // onDestroy resets these two preferences and "firstcallrunning"; "isIncomingCall" is
            // not reset there.
            prefs.putBoolean(this.getString(R.string.play_video_call_pref_ringing_key), true);
            prefs.putBoolean(this.getString(R.string.call_logs_incall_message), true);
            prefs.putBoolean("isIncomingCall", true);
            // This local shadows the field of the same name: it holds the icon typeface for the
            // buttons, while the field gets the name typeface below.
            Typeface labelTypeface = AppUtils.getIconTypeface(getApplicationContext());

            answerButton.setTypeface(labelTypeface);
            endButton.setTypeface(labelTypeface);


            this.numberTypeface = AppUtils.getNumberTypeface(this.getApplicationContext());
            this.labelTypeface = AppUtils.getNameTypeface(this.getApplicationContext());


            callTypeView.setTypeface(this.labelTypeface);
            callNumberView.setTypeface(this.numberTypeface);

            dstNumber = this.getIntent().getStringExtra(this.getString(R.string.call_screen_dstnum));
            callId = this.getIntent().getStringExtra(this.getString(R.string.call_screen_callid));
            callActive = this.getIntent().getIntExtra(this.getString(R.string.call_screen_call_active), 0);
            sdp = this.getIntent().getStringExtra(this.getString(R.string.call_screen_sdp));
            callType = this.getIntent().getStringExtra(this.getString(R.string.call_screen_call_type));
            srcNumber = this.getIntent().getStringExtra(this.getString(R.string.call_screen_src_number));
            // A missing start time falls back to now, which gives the full 55 s.
            this.callStartTime = this.getIntent().getLongExtra(this.getString(R.string.call_screen_call_start_time), new Date().getTime());
            isSecondCall = getIntent().getBooleanExtra("secondcall", false);
            this.answerButton.setEnabled(true);
            this.answerButton.setClickable(true);

            long currentTime = new Date().getTime();
            AppLogger.logger.info("Present Time present" + currentTime);
            AppLogger.logger.info("Present Time callstarttime" + CallScreenActivity.this.callStartTime);

            // What is left of the caller's 55 s, counted from the call's start; the clamp keeps it
            // from going negative.
            remainingTimeOffset = 55 - (currentTime - callStartTime) / 1000;
            // Example: a start time 20 500 ms before now gives 55 - 20 = 35, because integer
            // division drops the 500 ms, so the call is rejected after 35 ticks; a start 70 s ago
            // gives -15, clamped to 0, and the first duration tick rejects the call.
            if (this.remainingTimeOffset < 0) {
                this.remainingTimeOffset = 0;
            }
            AppLogger.logger.info("remainingTimeOffet:" + this.remainingTimeOffset);
            AppLogger.logger.info("sDstMobNu:" + dstNumber);
            AppLogger.logger.info("mCallId:" + callId);
            AppLogger.logger.info("callActive:" + callActive);
            AppLogger.logger.info("sdp:" + sdp);
            AppLogger.logger.info("callType:" + callType);
            AppLogger.logger.info("srcNumber:" + srcNumber);
            callerName = "UnKnown";
            // When the session is connected, video and audio calls send ringing here and set
            // callStarted; pstn calls only set callStarted and lower maxRingTicks.
            if (callType.equals(this.getString(R.string.call_screen_call_type_video))) {
                this.answerButton.setText(this.getString(R.string.video_call_icon));
                this.endButton.setText(this.getString(R.string.video_call_icon));
                callInfoView.setText(this.getString(R.string.call_screen_incoming_video_call_message));
                if (UserSession.isConnected()) {
                    callStarted = true;
                    callController.sendVideoRinging(srcNumber, callId, isSecondCall);
                }
            } else if (callType.equals("pstn")) {
                // 45 ticks at 1000 ms end an unanswered pstn call after about 45 s instead of 50.
                maxRingTicks = 45;
                this.answerButton.setText(this.getString(R.string.dialpad_call));
                this.endButton.setText(this.getString(R.string.dialpad_call));
                callInfoView.setText(this.getString(R.string.call_screen_incoming_pstn_call_message));
                if (UserSession.isConnected()) {
                    callStarted = true;
                }
            } else {
                this.answerButton.setText(this.getString(R.string.dialpad_call));
                this.endButton.setText(this.getString(R.string.dialpad_call));
                callInfoView.setText(this.getString(R.string.call_screen_incoming_call_message));
                if (UserSession.isConnected()) {
                    callStarted = true;
                    callController.sendAudioRinging(srcNumber, callId, isSecondCall);
                }
            }
            // The first matching row's contact_name becomes callerName; with no row it stays
            // "UnKnown".
            Cursor cr = UserSession.findContactByNumber(srcNumber);
            if (cr.getCount() > 0) {
                cr.moveToNext();

                this.callerName = cr.getString(cr.getColumnIndexOrThrow("contact_name"));

            }
            // A missing name, or one equal to the number, shows the number alone and hides the
            // second line.
            if ((this.callerName == null) || (this.callerName.equalsIgnoreCase(srcNumber))) {
                // Example: with no contact row, callerName "UnKnown" differs from the number, so
                // the else branch shows "UnKnown" over the formatted number.
                callTypeView.setText(srcNumber);
                callNumberView.setVisibility(View.GONE);
            } else {
                callNumberView.setVisibility(View.VISIBLE);
                callTypeView.setText(callerName);
                this.callNumberView.setText(AppUtils.formatNumber(srcNumber));
            }
            cr.close();
            String text = callerName;
            // The notification shows the number rather than a missing name or the "UnKnown"
            // placeholder.
            if ((this.callerName == null) || this.callerName.equals("UnKnown")) {
                text = srcNumber;
            }
            // Skipped while "firstcallrunning" is true; onDestroy sets it back to false.
            if (!prefs.getBoolean("firstcallrunning")) {
                callNotifier.show(this, callId, srcNumber);
            }

            if (this.callType.equals("video")) {
                callInfoView.setText(this.getString(R.string.call_screen_incoming_video_call_message));
                // The id returned here is what the ending paths and onDestroy cancel.
                notificationId = AppUtils.showIncomingCallNotification(getApplicationContext(), text,
                        "Incoming Voxline Video Call", isSecondCall);
            } else if (this.callType.equals("pstn")) {
                notificationId = AppUtils.showIncomingCallNotification(getApplicationContext(), text,
                        "Incoming Voxline", isSecondCall);
            } else {
                callInfoView.setText(this.getString(R.string.call_screen_incoming_call_message));
                notificationId = AppUtils.showIncomingCallNotification(getApplicationContext(), text,
                        "Incoming Voxline Audio Call", isSecondCall);
            }
            // Registered as not exported, so only this app's own broadcasts can trigger the
            // notification answer or end actions.
            registerReceiver(this.notificationReceiver, new IntentFilter("NotificationHandleReceiver"),
                    Context.RECEIVER_NOT_EXPORTED);
            // RingtonePlayingService is stopped before this screen starts its own ringtone.
            stopService(new Intent(this, RingtonePlayingService.class));
            // The default phone ringtone.
            Uri defaultRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            this.ringtone = RingtoneManager.getRingtone(this.getApplicationContext(), defaultRingtoneUri);
            // Vibration runs only in vibrate mode and only when no other call is counted; with
            // repeat -1 the pattern plays once.
            if (((AudioManager) this.getSystemService(Context.AUDIO_SERVICE)).getRingerMode() == AudioManager.RINGER_MODE_VIBRATE && AppLogger.inCallCount <= 0) {
                if (Build.VERSION.SDK_INT >= 26) {
                    VibrationEffect effect = VibrationEffect.createWaveform(vibratePattern, -1);
                    vibrator.vibrate(effect);

                } else {
                    vibrator.vibrate(vibratePattern, -1);
                }
            }
            // With another call counted, a looping busy tone replaces the ringtone.
            if (AppLogger.inCallCount > 0) {
                playBusyTone();
            } else if (this.ringtone != null) {
                // getRingtone gives null where the device has no playable default ringtone.
                this.ringtone.play();
            }
            // The second-call label stays visible only for a second call.
            if (!isSecondCall) {
                secondCallLabel.setVisibility(View.INVISIBLE);
            }
            // Compares with the literal type names; for "video" or "audio" without a session,
            // pendingCallStart hands the ringing to the INCALL_AUDIO_VIDEO_ACK handler.
            if (callType.equals("video")) {
                callInfoView.setText("Voxline Video Call");
                if (UserSession.isConnected()) {
                    callController.sendVideoRinging(srcNumber, callId, isSecondCall);
                } else {
                    pendingCallStart = true;
                }

            } else if (callType.equals("audio")) {
                callInfoView.setText("Voxline Audio Call");
                if (UserSession.isConnected()) {
                    callController.sendAudioRinging(srcNumber, callId, isSecondCall);
                } else {
                    pendingCallStart = true;
                }

            } else if (callType.equals("pstn")) {
                callInfoView.setText("Voxline Call");

            }


            // The first duration tick runs one interval after onCreate, so tick n comes about n
            // seconds after the screen opens.
            durationRunnable = new CallDurationTicker(this);
            durationHandler.postDelayed(durationRunnable, durationIntervalMillis);

            /***** Contact Avatar Loading  */
            Runnable imageLoader = new Runnable() {
                public void run() {
                    try {
                        //Actual Image Loading
                        Cursor cr = UserSession.getContactCursor("allsmobilenumber", srcNumber);
                        if (cr.getCount() > 0) {
                            cr.moveToNext();

                            String profilePicId =cr.getString(cr.getColumnIndexOrThrow("allsProfilePicId"));
                            Bitmap bmp=UserSession.getProfilePicture(profilePicId);
                            if(bmp!=null)
                            {
                                runOnUiThread(() -> callerImageView.setImageBitmap(bmp));
                            }
                            else
                            {
                                new ContactAvatarTask(callerImageView).execute(profilePicId);
                            }

                        }
                        // Closed whether or not a row was found; an exception before this line
                        // skips the close.
                        cr.close();

                    } catch (Exception em) {
                        em.printStackTrace();
                    }
                }
            };
            new Thread(imageLoader).start();
            // The caller layout is set again here, and the number-only case also gets white 22 sp
            // text.
            if ((this.callerName == null) || (this.callerName.equalsIgnoreCase(srcNumber))) {
                callNumberView.setVisibility(View.GONE);
                callTypeView.setText(srcNumber);
                try {

                    this.callTypeView.setTextColor(getResources().getColor(R.color.white));
                    this.callTypeView.setTextSize(22f);


                } catch(Exception exx){

                    exx.printStackTrace();
                }
            } else {
                callNumberView.setVisibility(View.VISIBLE);
                callTypeView.setText(this.callerName);
                this.callNumberView.setText(AppUtils.formatNumber(srcNumber));

            }
            // The ring ticker runs on its own handler and interval, so removing one ticker leaves
            // the other running.
            ringTimeoutRunnable = new RingingTimeoutTicker(this);
            ringTimeoutHandler.postDelayed(ringTimeoutRunnable, ringTimeoutMillis);

            try {
                /***
                 * Eventlisteners
                 *
                 * */
                this.callEventReceiver = new CallEventReceiver();
                IntentFilter endCallMessageFilter = new IntentFilter(BroadcastActions.END_CALL_MESSAGE);
                IntentFilter endCallMessageFilterReceiver = new IntentFilter(BroadcastActions.END_CALL_MESSAGE_RECEIVED);

                IntentFilter IncallAudioVideoIncomingFilter = new IntentFilter(BroadcastActions.INCALL_AUDIO_VIDEO_INCOMING);
                IntentFilter IncallAudioVideoAckReceiver = new IntentFilter(BroadcastActions.INCALL_AUDIO_VIDEO_ACK);
                LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(callEventReceiver, endCallMessageFilter);
                LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(callEventReceiver, endCallMessageFilterReceiver);
                LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(callEventReceiver, IncallAudioVideoIncomingFilter);
                LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(callEventReceiver, IncallAudioVideoAckReceiver);

                IntentFilter screenStateFilter = new IntentFilter();
                screenStateFilter.addAction(Intent.ACTION_SCREEN_ON);
                screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
                // Screen on and off broadcasts are delivered only to receivers registered at
                // runtime, hence registering it here.
                registerReceiver(screenReceiver, screenStateFilter);


            } catch (Exception em) {
                em.printStackTrace();
            }
            /**
             * **Answer Call button
             */
            this.answerButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        answerButton.setEnabled(false);
                        answerButton.setClickable(false);
                        if (AppUtils.isNetworkAvailable(CallScreenActivity.this.getApplicationContext())) {
                            ringTimeoutHandler.removeCallbacks(ringTimeoutRunnable);
                            durationHandler.removeCallbacks(durationRunnable);
                            if (vibrator != null) {
                                vibrator.cancel();
                            }
                            AppLogger.logger.info("App incallcount:" + AppLogger.inCallCount);
                            // When another call is active, answering is deferred:
                            // TerminateForSecondCall carries pendingCallId, and the
                            // INCALL_AUDIO_VIDEO_INCOMING event with that id calls answerCall.
                            if (AppLogger.activeCallCount > 0) {
                                Intent intent = new Intent("TerminateForSecondCall");
                                intent.putExtra("callid", AppLogger.pendingCallId);
                                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                            } else {
                                answerCall();
                            }

                        } else {
                            Toast.makeText(CallScreenActivity.this.getApplicationContext(), CallScreenActivity.this.getString(R.string.network_unavail_message), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            });

            /**
             * **End Call button
             */
            this.endButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        if (AppUtils.isNetworkAvailable(CallScreenActivity.this.getApplicationContext())) {
                            ringTimeoutHandler.removeCallbacks(ringTimeoutRunnable);
                            durationHandler.removeCallbacks(durationRunnable);
                            rejectCall(srcNumber,callId);
                        } else {
                            Toast.makeText(CallScreenActivity.this.getApplicationContext(), CallScreenActivity.this.getString(R.string.network_unavail_message), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                }
            });


        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Clears the static callFinished so a later screen opens normally, stops the tickers and
     * sound, and undoes what onCreate registered and set. Everything after the first exception in
     * the try is skipped.
     */
    protected void onDestroy() {
        super.onDestroy();
        durationHandler.removeCallbacks(durationRunnable);
        ringTimeoutHandler.removeCallbacks(ringTimeoutRunnable);
        // Cleared even when this screen never set it, so a pending callFinished from an earlier
        // screen does not outlive this one.
        callFinished = false;
        try {
            this.stopBusyTone();
            if (this.ringtone != null) {
                this.ringtone.stop();
            }
            if (this.vibrator != null) {
                this.vibrator.cancel();
            }
            if (this.screenReceiver != null) {
                this.unregisterReceiver(this.screenReceiver);
            }

            /*** Event Listeners***/
            LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(this.callEventReceiver);
            prefs.putBoolean(this.getString(R.string.call_logs_incall_message), false);
            prefs.putBoolean(this.getString(R.string.play_video_call_pref_ringing_key), false);
            // Cleared so the next incoming screen shows its notifier again.
            prefs.putBoolean("firstcallrunning", false);
            ((NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
            unregisterReceiver(this.notificationReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Keys other than volume up and down go to the default handler.
     */
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        switch (keyEvent.getKeyCode()) {
            // The volume up and down keys silence ringing and vibration
            // without rejecting, and are consumed so the volume does not change.
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (this.ringtone != null) {
                    this.ringtone.stop();
                }

                stopBusyTone();
                if (this.vibrator != null) {
                    this.vibrator.cancel();
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (this.ringtone != null) {
                    this.ringtone.stop();
                }

                stopBusyTone();
                if (this.vibrator != null) {
                    this.vibrator.cancel();
                }
                return true;
            default:
                return super.onKeyDown(keyCode, keyEvent);
        }
    }

    protected void onPause() {
        super.onPause();
    }

    /**
     * Runs after onCreate and on every return to the screen, so a call that the controller dropped
     * while the screen was hidden closes it on return.
     */
    protected void onResume() {
        super.onResume();

        try {
            // If the controller no longer knows this call, the screen releases its call count and
            // notifier and closes without answering.
            if (!CallController.callExists(callId)) {
                AppLogger.logger.info( "TEST callid not exists");
                durationHandler.removeCallbacks(durationRunnable);
                LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(callEventReceiver);
                // Released once here, clamped at zero as on the other ending paths.
                AppLogger.inCallCount--;
                if (AppLogger.inCallCount < 0) {
                    AppLogger.inCallCount = 0;
                }
                Log.i("CallScreenActivity","onReceive: onResume: "+AppLogger.inCallCount);
                callNotifier.dismiss();

                finish();

            } else {
                AppLogger.logger.info( "TEST callid exists");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


}
