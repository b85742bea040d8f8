/*
 * Robolectric tests for two data-binding uses. The first drives ChatImagePreviewActivity, which
 * pages through picked images, and checks that each page keeps its own caption and that both come
 * back in the result. The second inflates a bound layout through an inflater whose factory hands
 * back a root tagged for another layout, and expects DataBindingUtil to reject it with a message
 * that names both.
 */
package com.midero.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import androidx.recyclerview.widget.RecyclerView;

import com.midero.chat.activity.ChatImagePreviewActivity;
import com.midero.chat.activity.StorageAndDataActivity;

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
        // Both picked images go in under the "URL" key, and the result comes back under the same
        // key.
        Intent intent = new Intent().putStringArrayListExtra("URL",
                new ArrayList<>(Arrays.asList("file:///sdcard/one.jpg", "file:///sdcard/two.jpg")));
        ChatImagePreviewActivity activity = Robolectric.buildActivity(ChatImagePreviewActivity.class, intent).setup().get();
        RecyclerView pages = activity.findViewById(R.id.previewRv);
        EditText caption = activity.findViewById(R.id.messageEdt);
        assertEquals(2, pages.getAdapter().getItemCount());
        // The caption is typed while page 0 is current, so moving to page 1 should leave the field
        // empty for that page's caption.
        caption.setText("first");
        pages.scrollToPosition(1);
        ShadowLooper.idleMainLooper();
        assertEquals("", caption.getText().toString());
        assertTrue(pages.getLayoutManager().findViewByPosition(1).findViewById(R.id.previewImg).isShown());
        caption.setText("second");
        activity.findViewById(R.id.imgSend).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result list keeps the input order: index 0 holds the first page's caption, index 1
        // the second.
        List<SharedItem> sent = (List<SharedItem>) shadowOf(activity).getResultIntent().getSerializableExtra("URL");
        assertEquals("first", sent.get(0).getCaption());
        assertEquals("second", sent.get(1).getCaption());
    }

    @Test
    public void aLayoutWhoseTagIsWrongFailsWithTheMappersMessage() {
        Context context = Robolectric.buildActivity(StorageAndDataActivity.class).setup().get();
        // A clone is used because an inflater takes a factory only once, and this one must not
        // change the activity's own inflater.
        LayoutInflater inflater = LayoutInflater.from(context).cloneInContext(context);
        inflater.setFactory2(new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context viewContext, AttributeSet attrs) {
                // Child views get null and so inflate normally; only the root is replaced.
                if (parent != null) {
                    return null;
                }
                View root = new LinearLayout(viewContext);
                // The root is tagged for a different layout, so binding activity_storge_data to it
                // should fail.
                root.setTag("layout/activity_theme_0");
                return root;
            }

            @Override
            public View onCreateView(String name, Context viewContext, AttributeSet attrs) {
                return onCreateView(null, name, viewContext, attrs);
            }
        });
        try {
            DataBindingUtil.inflate(inflater, R.layout.activity_storge_data, null, false);
            // Reaching this line means inflation succeeded; the AssertionError is not caught by
            // the IllegalArgumentException handler below, so the test fails.
            throw new AssertionError("bound");
        } catch (IllegalArgumentException e) {
            assertEquals("The tag for activity_storge_data is invalid. Received: layout/activity_theme_0", e.getMessage());
        }
    }
}
