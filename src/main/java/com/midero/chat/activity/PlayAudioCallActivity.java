/*
 * Runs one voice call from start to end. onCreate registers callEvents, then starts or accepts the
 * call through CallManager and fixes callId, which the receiver uses to drop broadcasts for other
 * calls. Button handlers flip local flags and pass them to CallManager, while the receiver keeps
 * the remote flags and drives the status text. The first CALL_CONNECTED starts timerTask, which
 * reposts itself every second on timerHandler until closeCall or onDestroy removes it. Ending from
 * either side goes through closeCall.
 */
package com.midero.chat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.midero.chat.R;

import java.util.Locale;

import sdk.core.manager.UserSession;
import voip.sdk.api.CallManager;
import voip.sdk.constants.BroadcastActions;

/**
 * The voice call in progress. The caller ("isinitiatior" true) starts the call to "dstnumber";
 * the callee answers "callid" from "srcnumber". Mute, speaker, hold and end go through
 * CallManager; the other side's ringing, answer, mute, hold and end arrive as call broadcasts.
 * Once connected an mm:ss timer runs.
 */
public class PlayAudioCallActivity extends AppCompatActivity {

    final CallManager callManager = new CallManager();
    /**
     * Empty until onCreate sets it; broadcasts are matched against it by equality.
     */
    String callId = "";
    String remoteNumber = "";
    TextView statusText;
    TextView timerText;
    TextView remoteText;
    /**
     * The local flags change only on button clicks; remoteMuted and remoteHeld change only from
     * broadcasts.
     */
    boolean muted, speaker, held, remoteMuted, remoteHeld;
    /**
     * The value shown by the next tick, counted up after each display.
     */
    int elapsedSeconds;
    /**
     * Guards against a second CALL_CONNECTED starting another self-posting chain, which would make
     * the timer count twice as fast.
     */
    boolean timerStarted;
    final Handler timerHandler = new Handler();

    final Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            // Minutes are elapsedSeconds / 60 and seconds the remainder, so 75 shows "01:15". Past
            // an hour the minutes keep growing, so 3600 shows "60:00".
            timerText.setText(String.format(Locale.US, "%02d:%02d", elapsedSeconds / 60, elapsedSeconds % 60));
            elapsedSeconds++;
            // Each run schedules the next, so the timer lasts until its callbacks are removed.
            timerHandler.postDelayed(this, 1000);
        }
    };

    final BroadcastReceiver callEvents = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!callId.equals(intent.getStringExtra("callid"))) {
                return;
            }
            String action = intent.getAction();
            // Local ringing and remote alerting both show the ringing status.
            if (action.equals(BroadcastActions.CALL_RINGING) || action.equals(BroadcastActions.REMOTE_ALERTING)) {
                statusText.setText(R.string.call_status_ringing);
            } else if (action.equals(BroadcastActions.CALL_CONNECTED)) {
                statusText.setText(R.string.call_status_connected);
                if (!timerStarted) {
                    timerStarted = true;
                    // Run directly rather than posted, so "00:00" appears at once and the next
                    // tick follows a second later.
                    timerTask.run();
                }
            } else if (action.equals(BroadcastActions.MUTE_STATUS)) {
                remoteMuted = intent.getBooleanExtra("mute", false);
                showRemoteState();
            } else if (action.equals(BroadcastActions.CALL_HOLD)) {
                remoteHeld = intent.getBooleanExtra("hold", false);
                showRemoteState();
            } else if (action.equals(BroadcastActions.CALL_ENDED)) {
                // An endReason of "UserBusy" shows busy; any other reason, or none, shows ended.
                statusText.setText("UserBusy".equals(intent.getStringExtra("endReason"))
                        ? R.string.call_status_busy : R.string.call_status_ended);
                closeCall();
            } else if (action.equals(BroadcastActions.NO_ANSWER)) {
                statusText.setText(R.string.call_status_no_answer);
                closeCall();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_audio_call);
        statusText = findViewById(R.id.tv_audio_status);
        timerText = findViewById(R.id.tv_audio_timer);
        remoteText = findViewById(R.id.tv_audio_remote);
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{BroadcastActions.CALL_RINGING, BroadcastActions.REMOTE_ALERTING,
                BroadcastActions.CALL_CONNECTED, BroadcastActions.MUTE_STATUS, BroadcastActions.CALL_HOLD,
                BroadcastActions.CALL_ENDED, BroadcastActions.NO_ANSWER}) {
            filter.addAction(action);
        }
        // Registered before the call is started or accepted, so the receiver is already in place
        // when the call begins.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(callEvents, filter);

        if (getIntent().getBooleanExtra("isinitiatior", false)) {
            remoteNumber = getIntent().getStringExtra("dstnumber");
            statusText.setText(R.string.call_status_calling);
            callId = callManager.startAudioCall(remoteNumber);
        } else {
            remoteNumber = getIntent().getStringExtra("srcnumber");
            callId = getIntent().getStringExtra("callid");
            statusText.setText(R.string.call_status_connecting);
            callManager.acceptAudioCall(remoteNumber, callId);
        }
        // Falls back to the bare number when no contact row matches.
        String name = remoteNumber;
        Cursor contact = UserSession.findContactByNumber(remoteNumber);
        if (contact.moveToFirst()) {
            name = contact.getString(contact.getColumnIndexOrThrow("contact_name"));
        }
        contact.close();
        ((TextView) findViewById(R.id.tv_audio_name)).setText(name);

        final TextView muteButton = findViewById(R.id.tv_audio_mute);
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                muted = !muted;
                callManager.muteAudio(callId, muted);
                muteButton.setSelected(muted);
                // The label names the next action: while muted it reads unmute.
                muteButton.setText(muted ? R.string.call_unmute : R.string.call_mute);
            }
        });
        findViewById(R.id.tv_audio_speaker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speaker = !speaker;
                callManager.enableSpeaker(callId, speaker);
                v.setSelected(speaker);
            }
        });
        final TextView holdButton = findViewById(R.id.tv_audio_hold);
        holdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                held = !held;
                // Unlike mute and speaker, hold also passes the remote number.
                callManager.holdCall(remoteNumber, callId, held);
                holdButton.setSelected(held);
                holdButton.setText(held ? R.string.call_resume : R.string.call_hold);
            }
        });
        findViewById(R.id.tv_audio_end).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the call with code 200 and reason "UserTerminated", then closes without
                // waiting for a CALL_ENDED broadcast.
                callManager.endCall(remoteNumber, callId, 200, "UserTerminated");
                statusText.setText(R.string.call_status_ended);
                closeCall();
            }
        });
    }

    private void showRemoteState() {
        // Shows the held text, the muted text, or both joined by a comma with held first. With
        // neither flag set, the remote line is cleared.
        String state = remoteHeld ? getString(R.string.call_remote_held) : "";
        if (remoteMuted) {
            state += (state.isEmpty() ? "" : ", ") + getString(R.string.call_remote_muted);
        }
        remoteText.setText(state);
    }

    /** Stops the timer and the call events, and closes the screen. */
    void closeCall() {
        // Removing the pending tick stops the self-reposting timer, and unregistering keeps late
        // events from touching the closing screen.
        timerHandler.removeCallbacks(timerTask);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(callEvents);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Repeats closeCall's cleanup for when the screen is destroyed without going through it.
        timerHandler.removeCallbacks(timerTask);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(callEvents);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The call ends only through the end button.
    }
}
