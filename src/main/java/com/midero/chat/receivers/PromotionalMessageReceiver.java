package com.midero.chat.receivers;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.midero.chat.R;
import com.midero.chat.utils.AppLogger;
import com.midero.chat.utils.AppUtils;

import app.database.ChatDatabase;

/**
 * Gets the promotional messages the chat server pushes (extra "message"): stores each with the
 * promotions, notifies the user and tells an open promotions screen.
 */
public class PromotionalMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("message");
        AppLogger.logger.info("PromotionalMessageReceiver: " + message);
        ContentValues values = new ContentValues();
        values.put("promotionalmessagemessage", message);
        ChatDatabase.db().insert("promotions", null, values);
        AppUtils.sendPromotionNotification(context, message);
        context.sendBroadcast(new Intent(context.getString(R.string.promotional_intent_message_received)).setPackage(context.getPackageName()));
    }
}
