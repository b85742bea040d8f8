package com.midero.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.midero.chat.activity.AppContactsActivity;
import com.midero.chat.activity.ChangeNumberNotifyContcatsActivity;
import com.midero.chat.activity.MoreSettingsActivity;
import com.midero.chat.activity.NumberChangeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The number change, from the settings: number and country, then whom to notify. */
@RunWith(RobolectricTestRunner.class)
public class NumberChangeTest {

    @Test
    public void changeOfNumberGoesOnToNotifyTheChosenContacts() {
        MoreSettingsActivity settings = Robolectric.buildActivity(MoreSettingsActivity.class).setup().get();
        ListView rows = (ListView) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
        rows.performItemClick(null, 0, 0);
        Intent toChange = shadowOf(settings).getNextStartedActivity();
        assertEquals(NumberChangeActivity.class.getName(), toChange.getComponent().getClassName());

        NumberChangeActivity change = Robolectric.buildActivity(NumberChangeActivity.class, toChange).setup().get();
        assertTrue(((TextView) change.findViewById(R.id.tv_dialpad_select_country)).getText().toString().endsWith("(+1)"));
        change.findViewById(R.id.tv_next).performClick();
        Intent toNotify = shadowOf(change).getNextStartedActivity();
        assertEquals(ChangeNumberNotifyContcatsActivity.class.getName(), toNotify.getComponent().getClassName());

        ChangeNumberNotifyContcatsActivity notify = Robolectric.buildActivity(ChangeNumberNotifyContcatsActivity.class, toNotify).setup().get();
        ((Switch) notify.findViewById(R.id.contactsSwitch)).setChecked(true);
        assertEquals(View.VISIBLE, notify.findViewById(R.id.notify_contancts).getVisibility());
        notify.findViewById(R.id.select_contacts).performClick();
        Intent toContacts = shadowOf(notify).getNextStartedActivity();
        assertEquals(AppContactsActivity.class.getName(), toContacts.getComponent().getClassName());
        assertTrue(toContacts.getBooleanExtra("isForChat", false));
    }
}
