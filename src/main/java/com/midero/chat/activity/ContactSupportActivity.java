/*
 * Shows a support screen with a styled header, a back arrow that closes it, a hotline dial action
 * and a chat entry. Fonts are fetched through AppUtils and applied to the header and back-arrow
 * text when the screen is created. Tapping the chat view opens ChatAdvancedActivity for a fixed
 * support contact and then closes this screen.
 */
package com.midero.chat.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.midero.chat.R;
import com.midero.chat.utils.AppUtils;

public class ContactSupportActivity extends AppCompatActivity {

    TextView chatWithUsView;

    private TextView supportHeader;

    Typeface supportTypeface;

    /**
     * Public with one View parameter, the signature a layout onClick attribute needs; ACTION_DIAL
     * only opens the dialer with the number filled in, so no call is placed without the user.
     */
    public void OpenHotLine(View view) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:55555"));
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);
        this.supportHeader = (TextView) findViewById(R.id.tv_contact_support_header);
        this.chatWithUsView = (TextView) findViewById(R.id.chat_with_us);
        this.supportTypeface = AppUtils.getAppTypeface(getApplicationContext());
        this.supportHeader.setTypeface(this.supportTypeface);

        // The back-arrow text uses the icon font so its character renders as a glyph, while taps
        // are handled by the layout view.
        Typeface backArrowTypeface = AppUtils.getIconTypeface(getApplicationContext());
        LinearLayout backArrowLayout = (LinearLayout)findViewById(R.id.ll_contact_support_back_arrow);
        TextView backArrowText = (TextView)findViewById(R.id.tv_contact_support_back_arrow);
        backArrowText.setTypeface(backArrowTypeface);

        backArrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        chatWithUsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent chatIntent = new Intent(getApplicationContext(), ChatAdvancedActivity.class);
                // The chat screen receives a fixed number, a display name and a false video-call
                // flag under these keys.
                chatIntent.putExtra("contactNumber", "+815550100000");
                chatIntent.putExtra("contactName", "Example App Support");
                chatIntent.putExtra("videoCallRunning", false);
                // Started from the application context, so a new task is required
                chatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getApplicationContext().startActivity(chatIntent);
                // Finishing here destroys the support screen, so leaving the chat does not return
                // to it.
                finish();
            }
        });
    }

}
