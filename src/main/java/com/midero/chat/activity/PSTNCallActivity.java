package com.midero.chat.activity;

/**
 * A phone-network call answered in the app: the voice call screen, with the same extras.
 */
public class PSTNCallActivity extends PlayAudioCallActivity {
}
