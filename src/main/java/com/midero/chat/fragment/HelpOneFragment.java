package com.midero.chat.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.midero.chat.R;

/**
 * First page of the intro pager: what the app does with the user's contacts.
 */
public class HelpOneFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.helpscreen_one_fragment, container, false);
    }
}
