/*
 * Shows a top-up screen where tapping the amount row opens a popup of preset amounts, and tapping
 * the transfer button opens WalletTopupActivity with the chosen amount and a send-money flag. The
 * amount field is the shared state: the popup's row handlers write it and the transfer handler
 * reads it, with 0 meaning nothing has been picked yet. WalletTopupActivity is started with
 * request code 500, and onActivityResult closes this screen when that request comes back with any
 * result other than OK.
 */
package com.midero.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.midero.chat.R;
import com.midero.chat.utils.PreferenceStore;
import com.midero.chat.utils.AppUtils;
import sdk.core.manager.UserSession;

/**
 * Lets the user pick a preset amount from a popup and passes it to WalletTopupActivity as a
 * send-money top-up.
 */
public class SendMoneyActivity extends AppCompatActivity {
    private TextView amountText, topupHeader, headerLabel;
    private LinearLayout amountRootLayout;
    private ImageView headerImage;
    private String phoneNumber = "";
    private PreferenceStore sessionManager;
    Typeface headerTypeface, transferTypeface;
    EditText emailInput;
    /**
     * The transfer handler passes the literal 500 to startActivityForResult, and onActivityResult
     * matches results against this field, so the two values must stay equal for a non-OK result to
     * close this screen.
     */
    private int requestCode = 500;
    /**
     * Preset amount chosen from the popup; it stays 0 until a row is tapped, and the transfer
     * handler treats 0 as no choice. Example: tapping the ll_busy row sets it to 50.
     */
    private int amount;

    /**
     * Inflates a new list on every call, shows it anchored to the given layout, and returns the
     * popup; nothing is carried over from an earlier popup except the amount field that its rows
     * write.
     */
    private PopupWindow showAmountPopup(final Context context,
            LinearLayout layout) {
        PopupWindow popup = new PopupWindow(context);
        View layout2 = View.inflate(context, R.layout.topup_dropdown_listview,
                null);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        popup.setContentView(layout2);
        // Popup width is the screen width minus the _110dp dimension; for example, on a
        // 1080-pixel-wide screen where that dimension resolves to 330 px, the popup is 750 px
        // wide.
        popup.setWidth(width - (int) getResources().getDimension(R.dimen._110dp));
        popup.setHeight(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup takes key events, letting the back key close it.
        popup.setFocusable(true);

        // A freshly created ARGB_8888 bitmap is fully transparent, so this 1x1 background gives
        // the popup a background drawable without painting a colour over the list.
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Drawable drawable = new BitmapDrawable(context.getApplicationContext()
                .getResources(), bitmap);
        popup.setBackgroundDrawable(drawable);

        // Elevation exists only from API 21, so older devices show the popup without a shadow.
        if (Build.VERSION.SDK_INT >= 21) {
            popup.setElevation(10f);
        }

        final TextView tvAddStatus = (TextView) layout2
                .findViewById(R.id.tv_add_status);
        final TextView tv_ten = (TextView) layout2.findViewById(R.id.tv_ten);
        final TextView tv_fifteen = (TextView) layout2
                .findViewById(R.id.tv_fifteen);
        final TextView tv_available = (TextView) layout2
                .findViewById(R.id.tv_available);
        final TextView tv_thirteen = (TextView) layout2
                .findViewById(R.id.tv_thirte);
        final TextView tv_busy = (TextView) layout2.findViewById(R.id.tv_busy);
        final TextView tv_send_me_message = (TextView) layout2
                .findViewById(R.id.tv_send_me_number);
        final TextView tv_in_meeting = (TextView) layout2
                .findViewById(R.id.tv_in_meeting);
        final TextView tv_custom_amount = (TextView) layout2
                .findViewById(R.id.tv_custom_amount);

        // All nine labels in the list share the list-item typeface from AppUtils.
        Typeface tf = AppUtils.getListItemTypeface(getApplicationContext());

        tvAddStatus.setTypeface(tf);
        tv_ten.setTypeface(tf);
        tv_fifteen.setTypeface(tf);
        tv_available.setTypeface(tf);
        tv_thirteen.setTypeface(tf);
        tv_busy.setTypeface(tf);
        tv_send_me_message.setTypeface(tf);
        tv_in_meeting.setTypeface(tf);
        tv_custom_amount.setTypeface(tf);

        // Click targets are the row layouts rather than the labels; each row handler dismisses the
        // popup, stores its preset in amount and writes the number to amountText.
        final LinearLayout llAddStatus = (LinearLayout) layout2
                .findViewById(R.id.ll_add_status);
        final LinearLayout ll_ten = (LinearLayout) layout2
                .findViewById(R.id.ll_ten);
        final LinearLayout ll_fifteen = (LinearLayout) layout2
                .findViewById(R.id.ll_fifteen);
        final LinearLayout ll_available = (LinearLayout) layout2
                .findViewById(R.id.ll_available);
        final LinearLayout ll_thirte = (LinearLayout) layout2
                .findViewById(R.id.ll_thirte);
        final LinearLayout ll_busy = (LinearLayout) layout2
                .findViewById(R.id.ll_busy);
        final LinearLayout ll_send_me_message = (LinearLayout) layout2
                .findViewById(R.id.ll_send_me_message);
        final LinearLayout ll_meeting = (LinearLayout) layout2
                .findViewById(R.id.ll_meeting);

        // Row-to-amount mapping: ll_add_status 5, ll_ten 10, ll_fifteen 15, ll_available 20,
        // ll_thirte 30, ll_busy 50, ll_send_me_message 100, ll_meeting 500.
        llAddStatus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popup.dismiss();
                amount = 5;
                amountText.setText(String.valueOf(amount));
            }
        });
        ll_ten.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popup.dismiss();

                amount = 10;
                amountText.setText(String.valueOf(amount));
            }
        });
        ll_fifteen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popup.dismiss();
                amount = 15;
                amountText.setText(String.valueOf(amount));
            }
        });
        ll_available.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popup.dismiss();
                amount = 20;
                amountText.setText(String.valueOf(amount));
            }
        });
        ll_thirte.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popup.dismiss();
                amount = 30;
                amountText.setText(String.valueOf(amount));
            }
        });
        ll_busy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popup.dismiss();
                amount = 50;
                amountText.setText(String.valueOf(amount));
            }
        });
        ll_send_me_message.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popup.dismiss();
                amount = 100;
                amountText.setText(String.valueOf(amount));
            }
        });
        ll_meeting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popup.dismiss();
                amount = 500;
                amountText.setText(String.valueOf(amount));
            }
        });

        // Show the list just below the amount field
        popup.showAtLocation(layout, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
                getViewRect(layout).bottom);

        // The lambda in onCreate discards this return value, so the popup is closed only by its
        // own row handlers or by dismissal through the popup itself.
        return (popup);
    }

    /**
     * Returns the view's on-screen bounds in pixels, built from getLocationOnScreen plus the
     * view's current width and height, or null when the view is null or the location lookup throws
     * NullPointerException. Example: a view at screen position (40, 600) that is 1000 by 120 px
     * gives left 40, top 600, right 1040, bottom 720, and that bottom becomes the popup's y
     * offset.
     */
    public static Rect getViewRect(View v) {
        Rect rect = null;
        int location[] = new int[2];
        if (v == null) {
            return rect;
        }
        try {
            v.getLocationOnScreen(location);
        } catch (NullPointerException e) {
            e.printStackTrace();
            return rect;
        }
        rect = new Rect();
        rect.left = location[0];
        rect.top = location[1];
        rect.right = rect.left + v.getWidth();
        rect.bottom = rect.top + v.getHeight();
        return rect;
    }

    /**
     * Handles only the request that uses this activity's requestCode. If WalletTopupActivity
     * returns anything other than RESULT_OK, such as RESULT_CANCELED when the user backs out, this
     * screen finishes as well; a RESULT_OK result leaves it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode) {
            if (resultCode != RESULT_OK) {
                if (requestCode == 500) {
                    finish();
                }
            }
        }
    }

    /**
     * Binds the views, fills the email field from the stored emailid preference, sets the fonts
     * and wires three listeners: the back row finishes the screen, the transfer button checks the
     * amount and launches the top-up, and the amount row opens the popup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topup);
        sessionManager = new PreferenceStore(SendMoneyActivity.this);
        phoneNumber = UserSession.getLoginId();
        // Every plus sign is removed from the login id, so "+12345" becomes "12345".
        phoneNumber = phoneNumber.replace("+", "");
        emailInput = (EditText) findViewById(R.id.et_email);
        topupHeader = (TextView) findViewById(R.id.tv_topup_header);
        headerImage = (ImageView) findViewById(R.id.iv_header);
        emailInput.setText(sessionManager.getString("emailid"));
        amountText = (TextView) findViewById(R.id.et_amount);
        amountRootLayout = (LinearLayout) findViewById(R.id.amount_root_layot);
        // tv_topup_header is looked up a second time here, so topupHeader and headerLabel refer to
        // the same view.
        headerLabel = (TextView) findViewById(R.id.tv_topup_header);
        Typeface interMedium = AppUtils.getIconTypeface(getApplicationContext());
        LinearLayout paypalBackLinearLayout = (LinearLayout) findViewById(R.id.ll_paypal_back);
        TextView back = (TextView) findViewById(R.id.back);
        paypalBackLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        headerTypeface = AppUtils.getHeaderTypeface(getApplicationContext());
        transferTypeface = AppUtils.getButtonTypeface(getApplicationContext());
        headerLabel.setTypeface(headerTypeface);
        amountText.setTypeface(headerTypeface);
        TextView transfer = (TextView) findViewById(R.id.transfer);
        transfer.setTypeface(transferTypeface);
        getIntent().getStringExtra("PaymentMode");
        transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the popup's row handlers change amount, so it is 0 here exactly when no row
                // has been tapped, and the toast replaces the launch.
                if (amount == 0)
                    Toast.makeText(SendMoneyActivity.this, getString(R.string.paypal_enter_amount), Toast.LENGTH_SHORT).show();
                else {
                    {


                            Intent intent = new Intent(SendMoneyActivity.this,
                                    WalletTopupActivity.class);

                            // The amount is sent as a string, and the send-money flag as the
                            // string "true" rather than a boolean extra, so the receiving screen
                            // has to read both with getStringExtra.
                            intent.putExtra("amount", String.valueOf(amount));
                            intent.putExtra("sendmoney", "true");
                            // The request code 500 is the value onActivityResult compares against
                            // requestCode.
                            startActivityForResult(intent, 500);
                        }
                    }

            }
        });
        TextView curency_icon = (TextView) findViewById(R.id.currency_icon);
        curency_icon.setTypeface(interMedium);
        back.setTypeface(interMedium);
        // Every tap on the amount row builds a new popup positioned just below this row.
        amountRootLayout.setOnClickListener(v -> showAmountPopup(SendMoneyActivity.this,
                amountRootLayout));
    }
}
