package com.midero.chat.fragment;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Holds the registration label that Home updates. Home creates it but never shows it.
 */
public class ProfileFragment extends Fragment {

    public TextView registrationText;
}
