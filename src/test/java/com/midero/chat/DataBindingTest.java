package com.midero.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.midero.chat.activity.ChatImagePreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.chat.core.model.SharedItem;

@RunWith(RobolectricTestRunner.class)
public class DataBindingTest {

    @Test
    public void imagePreviewShowsBothPicksAndHandsTheirCaptionsBack() {
        Intent intent = new Intent().putStringArrayListExtra("URL",
                new ArrayList<>(Arrays.asList("file:///sdcard/one.jpg", "file:///sdcard/two.jpg")));
        ChatImagePreviewActivity activity = Robolectric.buildActivity(ChatImagePreviewActivity.class, intent).setup().get();
        RecyclerView pages = activity.findViewById(R.id.previewRv);
        EditText caption = activity.findViewById(R.id.messageEdt);
        assertEquals(2, pages.getAdapter().getItemCount());
        caption.setText("first");
        pages.scrollToPosition(1);
        ShadowLooper.idleMainLooper();
        assertEquals("", caption.getText().toString());
        assertTrue(pages.getLayoutManager().findViewByPosition(1).findViewById(R.id.previewImg).isShown());
        caption.setText("second");
        activity.findViewById(R.id.imgSend).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<SharedItem> sent = (List<SharedItem>) shadowOf(activity).getResultIntent().getSerializableExtra("URL");
        assertEquals("first", sent.get(0).getCaption());
        assertEquals("second", sent.get(1).getCaption());
    }
}
