/*
 * Builds the backup confirmation dialog when showMsg posts it to the UI thread, showing the size
 * message made by the backup thread. The Backup button passes filePath to
 * ConfirmBackupClickListener to start sign-in and upload, and Cancel passes it to
 * CancelBackupClickListener to delete the zip.
 */
package com.midero.chat.Backup;

import android.app.AlertDialog;

import com.midero.chat.R;

class ConfirmBackupRunnable implements Runnable {
    final ChatBackUpActivity activity;
    final String message;
    final String filePath;

     ConfirmBackupRunnable(ChatBackUpActivity activity, String message, String filePath) {
        this.activity = activity;
        this.message = message;
        this.filePath = filePath;
    }

    @Override
    public void run() {
         AlertDialog.Builder builder = new AlertDialog.Builder(activity);
         builder.setTitle("Please confirm Backup");
         builder.setMessage(message);

         builder.setPositiveButton("Backup", new ConfirmBackupClickListener(this));
         builder.setNegativeButton(activity.getString(R.string.status_alert_btn_cancel), new CancelBackupClickListener(this));
         builder.show();
     }
}
