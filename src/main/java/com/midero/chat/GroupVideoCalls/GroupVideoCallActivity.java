/*
 * Runs one video call screen. The first cell bound in an eight-cell grid starts the call on the
 * caller's side or accepts it on the callee's side through CallManager. After that, SDK local
 * broadcasts drive the status text, tones, vibration, the timer and teardown. callId stays empty
 * until that bind, so the receiver ignores call events and the mute, video and camera controls do
 * nothing before it. Headset and telephony listeners switch the speaker and hold or end the call.
 * The end button, the dialog and the broadcast handlers all reach endCall, which finishes the
 * activity; onDestroy repeats the cleanup and reads activityFinishing so the shared AppLogger
 * counters drop once per call.
 */
package com.midero.chat.GroupVideoCalls;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ca.views.CSPercentFrameLayout;
import com.ca.views.CSSurfaceViewRenderer;
import com.midero.chat.R;
import com.midero.chat.activity.AppContactsActivity;
import com.midero.chat.foregroundservices.CallForegroundService;
import com.midero.chat.fragment.ContactsFragment;
import com.midero.chat.utils.AppConstants;
import com.midero.chat.utils.AppLogger;
import com.midero.chat.utils.CallNotifier;
import com.midero.chat.utils.PreferenceStore;
import com.midero.chat.utils.AppUtils;

import voip.sdk.api.CallManager;
import sdk.core.manager.UserSession;
import voip.sdk.constants.AudioCodec;
import voip.sdk.constants.BroadcastActions;
import voip.sdk.constants.MediaType;
import voip.sdk.constants.RecordingMode;

public class GroupVideoCallActivity  extends Activity{

    /**
     * Receives the SDK local broadcasts registered in onCreate. Call-specific actions are acted on
     * only when the "callid" extra equals callId. Network reconnect actions are acted on for any
     * call. Any exception thrown while handling is caught and printed, so the rest of that event's
     * handling is skipped rather than crashing the screen.
     */
    public class CallEventReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                Log.e("onreceive broadcost","onreceive broadcost video call-->"+ intent.getAction().toString());
                // While callId is still "", no broadcast carrying a real id matches. Every
                // matching action first silences the tone and ringback, including ringing and
                // alerting; REMOTE_ALERTING then restarts ringback itself through playRingback.
                if (callId.equals(intent.getStringExtra("callid"))) {
                    stopTone();
                    stopRingback();
                    if (intent.getAction().equals(BroadcastActions.CALL_ENDED)) {

                        Log.d("DATA_CHECK","CallEnded555");
                        // Marks the call as no longer in progress before cleanup. cleanUpCall
                        // reaches endCall, which calls finish(), so the status text set below is
                        // written while the activity is already finishing.
                        callPrefs.putBoolean("isCallInProgress", false);
                        counterText.setVisibility(View.GONE);
                        inCall = false;
                        callEnded=true;
                        // The reason extra becomes the toast text. "UserBusy" turns into "User
                        // Busy" and also vibrates. "UserTerminated" turns into "Call Ended". Any
                        // other value is shown as received; for example, "Timeout" is toasted as
                        // "Timeout" while timerText reads "Call Ended".
                        String endReason=intent.getStringExtra("endReason");
                        if (intent.getStringExtra("endReason").equals("UserBusy")) {
                            cleanUpCall("callEnded! UserBusy!");
                            timerText.setText("User Busy");


                            startVibration();

                            endReason="User Busy";
                        } else {
                            cleanUpCall("callEnded");
                            timerText.setText("Call Ended");


                        }
                        if(endReason.equalsIgnoreCase("UserTerminated")){
                            endReason="Call Ended";
                            timerText.setText("Call Ended");

                        }

                        Toast mToast = Toast.makeText(getApplicationContext(), endReason, Toast.LENGTH_LONG);
                        mToast.show();

                    } else if (intent.getAction().equals(BroadcastActions.NO_ANSWER)) {

                        // The vibration pattern runs once for about 40 seconds unless onDestroy
                        // cancels it first.
                        startVibration();

                        String endReason;
                        // remoteRinging is set only by CALL_RINGING or REMOTE_ALERTING. A call
                        // that never rang therefore reports "Currently Unreachable", and one that
                        // rang reports "No Answer".
                        if(!remoteRinging){
                            timerText.setText("Currently Unreachable");
                            endReason = "Currently Unreachable";

                        }
                        else{
                            timerText.setText("No Answer");

                            endReason = "No Answer";

                        }

                        counterText.setVisibility(View.GONE);
                        inCall = false;
                        cleanUpCall("No Answer");
                        Toast mToast=null;

                        mToast = Toast.makeText(getApplicationContext(), endReason, Toast.LENGTH_LONG);

                        mToast.show();

                    }else if (intent.getAction().equals(BroadcastActions.CALL_RINGING)) {
                        // Recording that the far end rang changes a later NO_ANSWER message from
                        // "Currently Unreachable" to "No Answer".
                        remoteRinging=true;
                        timerText.setText("Ringing");
                        counterText.setVisibility(View.GONE);
                    } else if (intent.getAction().equals(BroadcastActions.CALL_CONNECTING)) {
                        counterText.setVisibility(View.GONE);
                        stopRingback();
                        stopTone();
                        timerText.setText("Connecting..");
                    } else if (intent.getAction().equals(BroadcastActions.NO_MEDIA)) {
                        counterText.setVisibility(View.GONE);
                        // Ends the call locally and shows the reason only in timerText, with no
                        // toast.
                        inCall = false;
                        cleanUpCall("NoMedia! CallEnded!");
                        timerText.setText("NoMedia! CallEnded!");
                    } else if (intent.getAction().equals(BroadcastActions.REMOTE_ALERTING)) {

                        counterText.setVisibility(View.GONE);

                        // The callWaiting flag picks the tone that playRingback will loop:
                        // busy_remote_end when true, the standard ringback when false. The tone
                        // plays only on the caller's side and starts 2 seconds later.
                        boolean callWaiting = intent.getBooleanExtra("iscallwaiting", false);
                        remoteRinging=true;
                        if (callWaiting) {
                            timerText.setText("call waiting");
                        } else
                            timerText.setText("Ringing");
                        stopTone();
                        playRingback(callWaiting);



                    } else if (intent.getAction().equals(BroadcastActions.CALL_CONNECTED)) {
                        // remoteConnected gates several later behaviours: hideInfoTask hiding the
                        // panel, onResume re-enabling the speaker, and PhoneStateMonitor holding
                        // the call instead of hanging up.
                        remoteConnected = true;
                        chatIcon.setEnabled(true);
                        stopRingback();
                        stopTone();
                        stopReconnectingTone();
                        // The timerStarted guard keeps a repeated CALL_CONNECTED from posting a
                        // second TimerTicker chain. Two chains would each advance elapsedSeconds,
                        // so the clock would gain 2 seconds every real second.
                        if(!timerStarted) {
                            timerStarted = true;
                            timerHandler.postDelayed(timerTask, timerInterval);
                        }
                        FrameLayout.LayoutParams relativeParams = new FrameLayout.LayoutParams((int)getResources().getDimension(R.dimen._120dp), (int)getResources().getDimension(R.dimen._120dp));

                        relativeParams.gravity = Gravity.TOP | Gravity.LEFT;
                        relativeParams.setMargins((int)getResources().getDimension(R.dimen._20dp), (int)getResources().getDimension(R.dimen._30dp), 0, 0);
                        counterText.setVisibility(View.GONE);
                        if(!remoteVideoReady){

                            remoteVideoReady = true;
                        }
                    } else if (intent.getAction().equals(BroadcastActions.MEDIA_RECONNECTING)) {
                        reconnecting = false;
                        // The reconnecting tone loops until CALL_CONNECTED or a successful
                        // RECONNECT_RESULT stops it. The counter text is shown only if the call
                        // has not already ended.
                        playReconnectingTone();

                        if (!callEnded) {
                            counterText.setVisibility(View.VISIBLE);
                        } else
                            counterText.setVisibility(View.GONE);
                    } else if (intent.getAction().equals("TerminateForSecondCall")) {
                        // Reuses the end button's click handler, so this ends the call remotely
                        // with "UserTerminated" and then locally through endCall.
                        callButton.performClick();
                        counterText.setVisibility(View.GONE);
                    }else if (intent.getAction().equals(BroadcastActions.MUTE_STATUS)) {
                        if (callId.equals(intent.getStringExtra("callid"))) {
                            // The toast text is built from three extras. For example, isremotemute
                            // true, mute true and the video ordinal give "Remote video muted". A
                            // mediatype matching neither ordinal leaves the word empty, giving
                            // "Local  muted".
                            boolean isRemoteMuted = intent.getBooleanExtra("isremotemute", false);
                            boolean isMute = intent.getBooleanExtra("mute", false);
                            int mediaType = intent.getIntExtra("mediatype", 0);
                            String text = "";
                            if (mediaType == MediaType.E_MEDIA_TYPE_VOICE.ordinal())
                                text = "audio";
                            else if (mediaType == MediaType.E_MEDIA_TYPE_VIDEO.ordinal())
                                text = "video";
                            // With no headset plugged, any unmute status forces the speaker back
                            // on for this call.
                            if (!headsetPlugged){
                                if(!isMute) {
                                    Log.i("speaker", "speaker in headset broad receiver");
                                    callManager.enableSpeaker(callId, true);
                                }
                            }
                            if (isRemoteMuted)
                                text = "Remote " + text;
                            else
                                text = "Local " + text;
                            if (isMute)
                                text += " muted";
                            else
                                text += " unmuted";

                            Toast mToast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
                            mToast.show();
                        }
                    } else if (intent.getAction().equals(BroadcastActions.MUTE_ACK)) {
                        if (callId.equals(intent.getStringExtra("callid"))) {
                            String msg = "";
                            // Acknowledgement text is built the same way; for example, mute true
                            // with the voice ordinal gives "audio mute acknowledged".
                            boolean isMute = intent.getBooleanExtra("mute", false);
                            int mediaType = intent.getIntExtra("mediatype", 0);
                            String text = "";
                            if (mediaType == MediaType.E_MEDIA_TYPE_VOICE.ordinal())
                                text = "audio";
                            else if (mediaType == MediaType.E_MEDIA_TYPE_VIDEO.ordinal())
                                text = "video";
                            if (isMute)
                                msg = text + " mute acknowledged";
                            else
                                msg = text + " unmute acknowledged";
                            Toast mToast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
                            mToast.show();
                        }
                    }else if (intent.getAction().equals(BroadcastActions.CALL_QUALITY)) {
                        if (callId.equals(intent.getStringExtra("callid"))) {
                            // The quality value, which defaults to 6 when the extra is absent, is
                            // only logged. Nothing on screen changes.
                            int callQuality = intent.getIntExtra("callquality", 6);
                            AppLogger.logger.info("bweforvideo: call quality:" + callQuality);
                        }
                    }
                }
                // These actions are handled whatever call they belong to
                if (intent.getAction().equals(BroadcastActions.NETWORK_RECONNECTING)) {
                    // Swaps any ringback or tone for the looping reconnecting tone and shows the
                    // counter text.
                    reconnecting = true;
                    counterText.setVisibility(View.VISIBLE);
                    stopRingback();
                    stopTone();
                    playReconnectingTone();
                } else if (intent.getAction().equals(BroadcastActions.RECONNECT_RESULT)) {

                    // Only a "success" result hides the counter and stops the reconnecting tone.
                    // Any other result leaves the tone looping.
                    if (intent.getStringExtra("RESULT").equals("success")) {

                        counterText.setVisibility(View.GONE);
                        stopReconnectingTone();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Shown by the caller right after startVideoCall returns an id, and dismissed in endCall.
     */
    private CallNotifier notifier = new CallNotifier();
    PreferenceStore callPrefs;
    /**
     * Empty until VideoAdapter binds its first cell. Each CallManager action behind the controls
     * compares against "" so nothing is sent before a call exists.
     */
    String callId = "";
    /**
     * Used by the controls, the receivers and the adapter for every call action. The hold and
     * resume calls in PhoneStateMonitor create their own instances instead.
     */
    CallManager callManager = new CallManager();
    private String remoteNumber = "";
    TextView counterText ;
    TextView numberText ;
    TextView nameText ;
    TextView timerText ;
    private ImageView chatIcon ;
    private RecyclerView videoGrid ;

    // Toggle video cam
    ImageView toggleIcon ;
    // Toggle media
    ImageView disableIcon ;
    RelativeLayout toggleLayout ;
    RelativeLayout disableLayout ;

    TextView callButton;

    boolean audioEnabled = true, cameraEnabled = true, inCall;
    private boolean remoteConnected = false, remoteVideoReady = false;
    boolean headsetPlugged = false, callEnded = false;
    /**
     * videoDisabled holds only the user's choice from disableLayout. onPause mutes video without
     * touching it, so onResume can restore video unless the user had turned it off.
     */
    private boolean reconnecting, remoteRinging=false, videoDisabled;
    private boolean timerStarted = false;
    private String logTag = "PlayVideoCallActivity";
    String contactName = "";
    private TelephonyManager telephonyManager;
    private PhoneStateMonitor phoneStateMonitor;
    private CallEventReceiver callEventReceiver = new CallEventReceiver();
    private HeadsetReceiver headsetReceiver;
    private boolean phoneCallActive = false;
    /**
     * TimerTicker reposts itself on timerHandler every timerInterval milliseconds, which gives one
     * clock step per second.
     */
    final Handler timerHandler = new Handler();
    int timerInterval = 1000;
    final Handler mainHandler = new Handler();
    private LinearLayout infoLayout;
    private Handler hideHandler = new Handler();
    /**
     * hideInfoTask is posted once, 5000 ms after the first cell binds.
     */
    private int hideDelayMs = 5000;

    /**
     * Runs once. If the call is not connected within those 5 seconds, the panel and end button
     * stay visible, because nothing posts this task again.
     */
    private Runnable hideInfoTask = new Runnable() {
        @Override
        public void run() {
            if (remoteConnected) {
                infoLayout.setVisibility(View.GONE);
                callButton.setVisibility(View.GONE);
            }
        }
    };
    ImageButton actionButton;
    ImageButton shareButton;
    ImageButton chatButton;
    ImageButton closeButton;
    ImageView muteIcon;
    /**
     * Set by endCall. onDestroy reads it to avoid decrementing the counters a second time, and
     * onPause reads it to skip muting video once the call has ended.
     */
    private boolean activityFinishing = false;

    private VideoAdapter videoAdapter;
    /**
     * Each player is created when its sound starts and released by its stop method, which sets the
     * field back to null. A null field therefore means nothing is playing.
     */
    private MediaPlayer ringbackPlayer, tonePlayer, reconnectingPlayer;
    /**
     * Kept so stopRingback can cancel a delayed ringback start that has not run yet.
     */
    private Runnable ringbackStarter;

    /**
     * Sends the mute state to the SDK and mirrors it in disableLayout's selected state. It does
     * nothing before callId exists, and it never changes videoDisabled.
     */
    private void setVideoDisabled(boolean disabled) {
        try {
            if (!callId.equals("")) {
                if (disabled) {
                    callManager.muteVideo(callId, true);
                    disableLayout.setSelected(true);
                } else {
                    callManager.muteVideo(callId, false);
                    disableLayout.setSelected(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playReconnectingTone() {
        try {
            // Releasing any current player first keeps repeated reconnect events from stacking
            // several looping tones. MediaPlayer.create returns null when it fails, so the start
            // is skipped in that case.
            stopReconnectingTone();
            this.reconnectingPlayer = MediaPlayer.create(this, R.raw.reconnecting_tone);
            if (this.reconnectingPlayer != null) {
                this.reconnectingPlayer.setLooping(true);
                this.reconnectingPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first value is the delay before vibrating, and the rest alternate 1500 ms on and 2500 ms
     * off. Ten pairs give 10 × 4000 = 40000 ms, about 40 seconds, of which 15 seconds vibrate.
     */
    long vibratePattern[] = {0l, 1500, 2500, 1500, 2500, 1500, 2500, 1500, 2500, 1500, 2500,1500, 2500, 1500, 2500, 1500, 2500, 1500, 2500, 1500, 2500};
    Vibrator vibrator = null;

    private void startVibration() {
        // The Vibrator is kept in a field so stopVibration can cancel it. Repeat index -1 plays
        // the pattern once. API 26 and later take a VibrationEffect; older versions take the raw
        // long[].
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createWaveform(vibratePattern, -1));
        } else {
            vibrator.vibrate(vibratePattern, -1);
        }
    }

    /**
     * Created in onCreate as a TimerTicker, posted on CALL_CONNECTED and removed in endCall.
     * chatIcon casts it to read elapsedSeconds.
     */
    Runnable timerTask;

    private void stopTone() {
        try {
            // A released MediaPlayer cannot be used again, so the field is set to null after stop,
            // reset and release. A later call then finds null instead of the released player.
            if (this.tonePlayer != null) {
                this.tonePlayer.stop();
                this.tonePlayer.reset();
                this.tonePlayer.release();
                this.tonePlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void stopReconnectingTone() {
        try {
            if (this.reconnectingPlayer != null) {
                this.reconnectingPlayer.stop();
                this.reconnectingPlayer.reset();
                this.reconnectingPlayer.release();
                this.reconnectingPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void stopVibration() {
        if (vibrator != null)
            vibrator.cancel();
    }

    /**
     * Performs local teardown only; it does not tell the far end. The UI paths call
     * callManager.endCall before this, while the broadcast handlers reach it through cleanUpCall.
     * Unregistering the call receiver first stops further events from arriving while the activity
     * finishes. Both counters are decremented and clamped at 0; for example, activeCalls 0 becomes
     * -1 and then 0 again. Exceptions are swallowed silently.
     */
    public void endCall() {
        try {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(this.callEventReceiver);
            this.timerHandler.removeCallbacks(this.timerTask);
            this.stopTone();
            this.stopRingback();
            CallForegroundService cs = new CallForegroundService();
            cs.stop(this.getApplicationContext());
            --AppLogger.callCounter;
            --AppLogger.activeCalls;
            if (AppLogger.activeCalls < 0) {
                AppLogger.activeCalls = 0;
            }

            if (AppLogger.callCounter < 0) {
                AppLogger.callCounter = 0;
            }

            Log.i(this.logTag, "onReceive: EndCall " + AppLogger.callCounter);
            this.notifier.dismiss();
            this.activityFinishing = true;
            this.finish();
        } catch (Exception e) {
            ;
        }

    }

    public void playRingback(final boolean callWaiting) {
        // Only the caller hears ringback, which is chosen by the "isinitiatior" extra. Any current
        // player is released, and the new one is created 2000 ms later on mainHandler.
        if (getIntent().getBooleanExtra("isinitiatior", false)) {
            try {
                if (this.ringbackPlayer != null) {
                    if (this.ringbackPlayer.isPlaying()) {
                        this.ringbackPlayer.stop();
                    }

                    this.ringbackPlayer.reset();
                    this.ringbackPlayer.release();
                    this.ringbackPlayer = null;
                }
            } catch (Exception e) {
                ;
            }

            this.ringbackStarter = new Runnable() {
                public void run() {
                    int ringbackRawId = callWaiting ? R.raw.busy_remote_end : R.raw.standard_6_ringback;
                    ringbackPlayer = MediaPlayer.create(GroupVideoCallActivity.this, ringbackRawId);
                    if (ringbackPlayer != null) {
                        ringbackPlayer.setLooping(true);
                        ringbackPlayer.start();
                    }

                }
            };
            this.mainHandler.postDelayed(this.ringbackStarter, 2000l);
        }
    }

    /**
     * The tones are stopped in their own try block, so a failure there still lets endCall run.
     * endCall catches its own exceptions, so false comes back only if something other than an
     * Exception escapes it.
     */
    public boolean cleanUpCall(String reason) {
        boolean cleaned = false;

        try {
            this.stopRingback();
            this.stopTone();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            this.endCall();
            cleaned = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cleaned;
    }

    /**
     * "Ok" ends the call remotely with code 200 and reason "UserTerminated", then locally through
     * endCall. "Cancel" does nothing. The dialog is not cancelable, so the user must answer it.
     * The method returns true whenever no exception is thrown, even when the activity is finishing
     * and no dialog appears.
     */
    public boolean showEndCallDialog() {
        boolean shown = false;

        try {
            if (!isFinishing()) {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Confirmation");
                builder.setCancelable(false);
                builder.setMessage("End Call?");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            inCall = false;
                            stopRingback();
                            stopTone();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        callManager.endCall(remoteNumber, callId, 200, "UserTerminated");
                        endCall();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                if (!isFinishing()) {
                    builder.show();
                }
            }

            shown = true;
        } catch (Exception e) {
            ;
        }

        return shown;
    }

    public void stopRingback() {
        try {
            if (this.ringbackPlayer != null) {
                this.ringbackPlayer.stop();
                this.ringbackPlayer.reset();
                this.ringbackPlayer.release();
                this.ringbackPlayer = null;
            }

            // Removing the pending starter stops a ringback that was scheduled less than 2 seconds
            // ago from starting after the call state has moved on.
            this.mainHandler.removeCallbacks(this.ringbackStarter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // MultiDex is installed here, before onCreate, so classes in secondary dex files can load
        // on platforms without native multidex.
        androidx.multidex.MultiDex.install(this);
    }

    /**
     * super is not called, so the back key never leaves the call directly; it only opens the
     * end-call confirmation.
     */
    public void onBackPressed() {
        try {
            this.showEndCallDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Spacing for the two-span grid. With spacing 10, span 0 gets top 10 and bottom 5, and span 1
     * gets top 5 and bottom 10. Adjacent cells therefore meet with a 10 gap, matching the outer
     * edges.
     */
    private RecyclerView.ItemDecoration createItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Views being removed report NO_POSITION (-1) and take the zero-offset branch.
                int position = parent.getChildAdapterPosition(view);

                // Check if the position is valid
                if (position >= 0) {
                    int spacing = 10;
                    int numberOfColumns = 2;
                    // In this horizontal two-span grid the remainder is the cell's row. Position 0
                    // is the top of the first column, 1 is its bottom, and 2 is the top of the
                    // next column.
                    int column = position % numberOfColumns;

                    // Adjust the left, right, top, and bottom margins
                    outRect.top = spacing - column * spacing / numberOfColumns;
                    outRect.bottom = (column + 1) * spacing / numberOfColumns;

                    // Only positions 0 and 1 get left spacing. All cells get right spacing, so
                    // gaps between columns are not doubled.
                    if (position < numberOfColumns) {
                        outRect.left = spacing;
                    }

                    outRect.right = spacing;
                } else {
                    // If the position is invalid, set all margins to 0
                    outRect.left = 0;
                    outRect.right = 0;
                    outRect.top = 0;
                    outRect.bottom = 0;
                }
            }
        };
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_group_video_call);
        // Stays true until onDestroy resets it.
        AppConstants.groupVideoCallActive = true;

        try {
            CallManager codecManager = new CallManager();
            // Opus is selected before the first cell binds and starts or accepts the call.
            codecManager.setAudioCodec(AudioCodec.opus);

            // Turn the screen on and show the call over the lock screen
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

            // Incremented once here and decremented once, either in endCall or in onDestroy when
            // endCall did not run.
            ++AppLogger.callCounter;
            ++AppLogger.activeCalls;

            // Keep the screen on
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            this.counterText = this.findViewById(R.id.tv_video_counter);
            numberText = this.findViewById(R.id.tv_video_number);
            nameText = this.findViewById(R.id.tv_video_name);
            timerText = this.findViewById(R.id.tv_video_timer);
            chatIcon = this.findViewById(R.id.tv_video_message);
            this.chatIcon.setEnabled(false);
            videoGrid = this.findViewById(R.id.recyle_view);
            // Toggle video cam
            toggleIcon = this.findViewById(R.id.iv_video_toggle);
            // Toggle media
            disableIcon = this.findViewById(R.id.iv_video_disable);
            callButton = this.findViewById(R.id.tv_video_callbutton);
            toggleLayout = this.findViewById(R.id.rl_video_toggle);
            disableLayout = this.findViewById(R.id.rl_video_disable);
            infoLayout = findViewById(R.id.ll_info);
            muteIcon = this.findViewById(R.id.tv_video_mute);
            chatButton = this.findViewById(R.id.chatButton);
            AppUtils.getTypeface(this.getApplicationContext());

            actionButton = findViewById(R.id.imageButton1);

            shareButton = findViewById(R.id.shareButton);
            // Selected TextViews run their marquee when the layout sets marquee ellipsizing, which
            // lets long names and numbers scroll.
            counterText.setSelected(true);
            nameText.setSelected(true);
            numberText.setSelected(true);
            timerText.setSelected(true);
            closeButton = findViewById(R.id.closeButton);
            shareButton.setVisibility(View.INVISIBLE);
            chatButton.setVisibility(View.INVISIBLE);
            Typeface typeface = AppUtils.getTypeface(this.getApplicationContext());
            callButton.setTypeface(typeface);
            counterText.setVisibility(View.GONE);


            this.callPrefs = new PreferenceStore(this.getApplicationContext());
            // onDestroy clears the in-call message flag, the already-login flag and "CallRunning"
            // set here.
            this.callPrefs.putBoolean(this.getString(R.string.call_logs_incall_message), true);
            IntentFilter headsetIntentFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
            this.headsetReceiver = new HeadsetReceiver();
            // Registered on the activity and unregistered in onDestroy. ACTION_HEADSET_PLUG is
            // sticky, so the current headset state arrives right after registration.
            this.registerReceiver(this.headsetReceiver, headsetIntentFilter);
            this.callPrefs.putBoolean("CallRunning", true);
            this.callPrefs.putBoolean(this.getString(R.string.play_video_call_pref_already_login), true);
            this.callPrefs.putBoolean(this.getString(R.string.call_logs_pref_make_call), true);
            this.telephonyManager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
            // Registered once and removed in onDestroy with LISTEN_NONE.
            if (this.phoneStateMonitor == null) {
                this.phoneStateMonitor = new PhoneStateMonitor();
                this.telephonyManager.listen(this.phoneStateMonitor, PhoneStateListener.LISTEN_CALL_STATE);
            }

            // Two spans laid out horizontally. With the adapter's 8 items, this gives 4 columns of
            // 2 cells each.
            videoGrid.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2, GridLayoutManager.HORIZONTAL, false));
            videoAdapter = new VideoAdapter(this);
            videoGrid.setAdapter(videoAdapter);

            videoGrid.addItemDecoration(createItemDecoration());

            // Created here but not posted until CALL_CONNECTED starts the clock.
            this.timerTask = new TimerTicker(this);
            try {

                IntentFilter nist42 = new IntentFilter(BroadcastActions.CALL_ENDED);
                IntentFilter nist52 = new IntentFilter(BroadcastActions.MUTE_STATUS);
                IntentFilter nist62 = new IntentFilter(BroadcastActions.MUTE_ACK);

                // The same receiver is registered once per filter. A single unregisterReceiver
                // call in endCall or onDestroy removes all of these registrations.
                LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(this.callEventReceiver, nist42);
                LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(this.callEventReceiver, nist52);
                LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(this.callEventReceiver, nist62);
                // the other party, as VideoAdapter takes it when it starts or accepts the call
                remoteNumber = getIntent().getStringExtra(getIntent().getBooleanExtra("isinitiatior", false) ? "dstnumber" : "srcnumber");
                // callId is still "" at this point. The adapter overwrites this value and the
                // "inCallCallerId" preference once the call has an id.
                AppLogger.currentCallId = this.callId;
                this.callPrefs.putString("inCallCallerId", this.callId);
                this.callPrefs.putString("callType", "Video");
                this.callPrefs.putString("inCallNumber", remoteNumber);
                this.callPrefs.putBoolean("isCalLRunning", true);
                // Only the first matching row's contact_name is used. With no row, contactName
                // stays "", so the raw number is shown as the name and the number line is hidden.
                Cursor cursor = UserSession.findContactByNumber(remoteNumber);
                if (cursor.getCount() > 0) {
                    cursor.moveToNext();
                    this.contactName = cursor.getString(cursor.getColumnIndexOrThrow("contact_name"));
                }
                cursor.close();

                if(this.contactName != null && !this.contactName.isEmpty()) {
                    numberText.setVisibility(View.VISIBLE);
                    nameText.setText(this.contactName);
                    numberText.setText(AppUtils.formatNumber(remoteNumber));

                }else{
                    numberText.setVisibility(View.GONE);
                    nameText.setText(remoteNumber);
                }
                CallForegroundService foregroundService = null;
                // The foreground service is labelled with the contact name when one was found,
                // otherwise with the remote number.
                if(this.contactName != null && !this.contactName.isEmpty()){
                    foregroundService = new CallForegroundService();
                    foregroundService.start(this.getApplicationContext(), this.contactName, this.getString(R.string.play_video_in_video_call), "VIDEO");
                }

                else{
                    foregroundService = new CallForegroundService();
                    foregroundService.start(this.getApplicationContext(), this.remoteNumber, this.getString(R.string.play_video_in_video_call), "VIDEO");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This block has its own try, so these call-state filters are still registered when the
        // block above throws partway through.
        try {

            IntentFilter noAnswerFilter = new IntentFilter(BroadcastActions.NO_ANSWER);
            IntentFilter connectingFilter = new IntentFilter(BroadcastActions.CALL_CONNECTING);
            IntentFilter noMediaFilter = new IntentFilter(BroadcastActions.NO_MEDIA);
            IntentFilter reconnectingFilter = new IntentFilter(BroadcastActions.NETWORK_RECONNECTING);
            IntentFilter alertingFilter = new IntentFilter(BroadcastActions.REMOTE_ALERTING);
            IntentFilter connectedFilter = new IntentFilter(BroadcastActions.CALL_CONNECTED);
            IntentFilter mediaReconnectingFilter = new IntentFilter(BroadcastActions.MEDIA_RECONNECTING);
            IntentFilter ringingFilter = new IntentFilter(BroadcastActions.CALL_RINGING);
            IntentFilter ringingFilter2 = new IntentFilter(BroadcastActions.CALL_RINGING);
            IntentFilter reconnectResultFilter = new IntentFilter(BroadcastActions.RECONNECT_RESULT);
            IntentFilter terminateFilter = new IntentFilter("TerminateForSecondCall");
            LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(this.callEventReceiver, noAnswerFilter);
            LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(this.callEventReceiver, connectingFilter);
            LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(this.callEventReceiver, noMediaFilter);
            LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(this.callEventReceiver, reconnectingFilter);
            LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(this.callEventReceiver, alertingFilter);
            LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(this.callEventReceiver, connectedFilter);
            LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(this.callEventReceiver, mediaReconnectingFilter);

            LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(this.callEventReceiver, terminateFilter);
            LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(this.callEventReceiver, ringingFilter);
            LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(this.callEventReceiver, ringingFilter2);
            LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(this.callEventReceiver, reconnectResultFilter);

        } catch (Exception e) {
            e.printStackTrace();
        }


        disableLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the user's choice and applies it at once. Before the call exists, only the
                // flag changes.
                videoDisabled = !videoDisabled;
                setVideoDisabled(videoDisabled);
            }
        });

        chatIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the contact list in chat mode rather than picker mode.
                    AppConstants.contactPickerMode = false;
                    // the chat's video-call time goes on from the call's
                    AppConstants.callTimerStartSeconds = ((TimerTicker) timerTask).elapsedSeconds;
                    Intent intent = new Intent(GroupVideoCallActivity.this, AppContactsActivity.class);
                    intent.putExtra("isForChat", true);

                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        toggleLayout.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                try {
                                                    if (AppUtils.hasFrontCamera()) {
                                                        // cameraEnabled and the icon state alternate on each
                                                        // press, and the SDK is asked to switch cameras once
                                                        // a call exists. Without a front camera, only a
                                                        // toast appears.
                                                        if (cameraEnabled) {
                                                            toggleIcon.setSelected(true);
                                                            cameraEnabled = false;
                                                        } else {
                                                            toggleIcon.setSelected(false);
                                                            cameraEnabled = true;
                                                        }

                                                        if (!callId.equals(""))
                                                            callManager.switchCamera(callId);
                                                    } else {
                                                        Toast mToast = Toast.makeText(getApplicationContext(), getString(R.string.Front_Camera_Not_Available), Toast.LENGTH_SHORT);
                                                        mToast.show();

                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }

        );



        muteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Does nothing until callId exists. audioEnabled and the icon's selected state
                    // track the mute sent to the SDK.
                    if (!callId.equals("")) {
                        if (audioEnabled) {
                            callManager.muteAudio(callId, true);
                            audioEnabled = false;
                            muteIcon.setSelected(true);
                        } else {
                            callManager.muteAudio(callId, false);
                            audioEnabled = true;
                            muteIcon.setSelected(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        callButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // Ends the call remotely with code 200 and reason "UserTerminated", then locally.
                // The handler is also triggered by "TerminateForSecondCall" and by an incoming
                // phone call before the video call connects.
                inCall = false;
                try {
                    stopTone();
                    stopRingback();
                    callManager.endCall(remoteNumber, callId, 200, "UserTerminated");
                    endCall();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Holds the local and remote renderers from one group_video_call_listview cell. Only the first
     * bound holder's renderers are handed to the SDK.
     */
    private class VideoViewHolder extends RecyclerView.ViewHolder {
        private CSSurfaceViewRenderer localRenderer;
        private CSSurfaceViewRenderer remoteRenderer;

        CSPercentFrameLayout localLayout ;
        CSPercentFrameLayout remoteLayout ;

        FrameLayout frameLayout ;


        public VideoViewHolder(View itemView) {
            super(itemView);
            localRenderer = itemView.findViewById(R.id.local_video_view1);
            remoteRenderer = itemView.findViewById(R.id.remote_video_view1);
            localLayout = itemView.findViewById(R.id.local_video_layout);
            remoteLayout = itemView.findViewById(R.id.remote_video_layout);
            frameLayout = itemView.findViewById(R.id.framelayoyt);
        }
    }


    /**
     * Binding the first cell is what starts or accepts the call; later cells show no call. The
     * caller starts a video call to "dstnumber", and the callee accepts "callid" from "srcnumber".
     * Both sides schedule the info panel to hide.
     */
    public class VideoAdapter
            extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Activity activity;


        public VideoAdapter(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            VideoViewHolder viewHolder = (VideoViewHolder) holder;
            // Once callId is set, later binds return here. RecyclerView rebinding or recycling a
            // view, for example on scroll, therefore never starts or accepts the call a second
            // time.
            if (!callId.equals("")) {
                return;
            }

            if (getIntent().getBooleanExtra("isinitiatior", false)) {

                hideHandler.postDelayed(hideInfoTask, hideDelayMs);
                remoteNumber = getIntent().getStringExtra("dstnumber");
                // The returned id becomes callId, which every later SDK call, broadcast match and
                // control check uses. The call is started without recording.
                callId = callManager.startVideoCall(remoteNumber, viewHolder.localRenderer, viewHolder.remoteRenderer, RecordingMode.DONTRECORD, null, null);
                notifier.show(GroupVideoCallActivity.this, callId, remoteNumber);
                callManager.switchCamera(callId);

            } else {
                hideHandler.postDelayed(hideInfoTask, hideDelayMs);
                remoteNumber = getIntent().getStringExtra("srcnumber");
                callId = getIntent().getStringExtra("callid");

                // timerText reads "Connecting..." until the connect events replace it with later
                // states.
                callManager.acceptVideoCall(remoteNumber, getIntent().getStringExtra("callid"), viewHolder.localRenderer, viewHolder.remoteRenderer, null, null);
                timerText.setText("Connecting...");
            }
            // Replaces the "" written in onCreate with the real id.
            AppLogger.currentCallId = callId;
            callPrefs.putString("inCallCallerId", callId);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.group_video_call_listview, parent, false);
            return new com.midero.chat.GroupVideoCalls.GroupVideoCallActivity.VideoViewHolder(view);
        }


        @Override
        public int getItemCount() {
            // The grid always has 8 cells, whatever number of participants the call has.
            return 8;
        }
    }


    @Override
    protected void onDestroy() {
        // Repeats the teardown for any destroy, including one that did not pass through endCall.
        // It stops every player and the vibration, stops the foreground service and resets the
        // shared flags.
        super.onDestroy();

        try {

            AppConstants.groupVideoCallActive = false;
            this.stopTone();
            this.stopRingback();
            this.stopVibration();
            this.stopReconnectingTone();
            this.headsetPlugged = false;
            CallForegroundService cs = new CallForegroundService();
            cs.stop(this.getApplicationContext());
            LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(this.callEventReceiver);
            this.callPrefs.putBoolean(this.getString(R.string.play_video_call_pref_already_login), false);
            this.callPrefs.putBoolean(this.getString(R.string.call_logs_incall_message), false);
            this.callPrefs.putBoolean("CallRunning", false);
            ContactsFragment.contactsLoaded = false;

            // When endCall already ran, it has decremented both counters, so they are decremented
            // here only otherwise. Both are then clamped at 0.
            if (!this.activityFinishing) {
                --AppLogger.callCounter;
                --AppLogger.activeCalls;
            }
            if (AppLogger.activeCalls < 0) {
                AppLogger.activeCalls = 0;
            }

            if (AppLogger.callCounter < 0) {
                AppLogger.callCounter = 0;
            }

            this.callPrefs.remove("clearBackground");
            if (this.phoneStateMonitor != null) {
                // LISTEN_NONE stops the call-state callbacks before the monitor reference is
                // dropped.
                this.telephonyManager.listen(this.phoneStateMonitor, PhoneStateListener.LISTEN_NONE);
                this.phoneStateMonitor = null;
            }

            if (this.headsetReceiver != null) {
                this.unregisterReceiver(this.headsetReceiver);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    public void onPause() {
        // Leaving the screen, for example to open chat through chatIcon, mutes outgoing video.
        // This is skipped after endCall, and videoDisabled is left unchanged so onResume can undo
        // the mute.
        if(disableLayout != null && !activityFinishing) {
            setVideoDisabled(true);
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // A counter that has dropped to 0 while this call screen is visible is raised back to
            // 1.
            if (AppLogger.callCounter == 0)
                ++AppLogger.callCounter;
            // Video comes back unless the user had turned it off. Once the call is connected, the
            // speaker is re-enabled unless a headset is plugged.
            if (!videoDisabled) {
                setVideoDisabled(false);
                if (remoteConnected && !headsetPlugged) {
                    Log.i("speaker", "speaker enable in onresume");
                    callManager.enableSpeaker(callId, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private class HeadsetReceiver extends BroadcastReceiver {
        private HeadsetReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                // State 0 means unplugged, which turns the speaker on. State 1 means plugged,
                // which turns it off. Any other value, including -1 when the extra is missing, is
                // only logged.
                int state = intent.getIntExtra("state", -1);
                switch (state) {
                    case 0:
                        headsetPlugged = false;
                        AppLogger.logger.info("Headset is unplugged");
                        callManager.enableSpeaker(callId, true);
                        Log.i("speaker", "speaker in headset receiver enable true");
                        break;
                    case 1:
                        headsetPlugged = true;
                        AppLogger.logger.info("Headset is plugged");
                        Log.i("speaker", "speaker in headset receiver");
                        callManager.enableSpeaker(callId, false);
                        break;
                    default:
                        AppLogger.logger.info("I have no idea what the headset state is");
                }

            }
        }
    }

    /**
     * During a phone call (ringing or off hook) a connected
     * call is held and an unconnected one is hung up. When the phone call ends, a held call is
     * resumed and the speaker is restored unless a headset is plugged.
     */
    private class PhoneStateMonitor extends PhoneStateListener {
        private PhoneStateMonitor() {
        }

        public void onCallStateChanged(int state, String phoneNumber) {
            AppLogger.logger.info("onCallStateChanged called" + state);
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    phoneCallActive = true;
                    // Before the video call connects, an incoming or active phone call ends it
                    // through the end button's handler.
                    if (remoteConnected) {
                        CallManager holdManager = new CallManager();
                        holdManager.holdCall(remoteNumber, callId, true);
                    } else {
                        callButton.performClick();
                    }
                    break;
                default:
                    // phoneCallActive is set only by a ringing or off-hook report. An idle report
                    // with no phone call before it, such as the one that can arrive on
                    // registration, therefore resumes nothing.
                    if (phoneCallActive) {
                        phoneCallActive = false;
                        CallManager resumeManager = new CallManager();
                        resumeManager.holdCall(remoteNumber, callId, false);
                        if (!headsetPlugged) {
                            callManager.enableSpeaker(callId, true);
                        }
                    }
            }

            super.onCallStateChanged(state, phoneNumber);
        }
    }
}
