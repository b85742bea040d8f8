package com.midero.chat.activity;

import android.os.Bundle;

import com.midero.chat.R;
import com.midero.chat.fragment.MoreFragment;

/**
 * What Home's popup opens under "More": the More tab's list on a screen of its own.
 */
public class MoreActivity extends ThemeActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        if (savedInstanceState == null)
        {
            getSupportFragmentManager().beginTransaction().add(R.id.more_container, new MoreFragment()).commit();
        }
    }
}
