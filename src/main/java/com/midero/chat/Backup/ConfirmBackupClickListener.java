/*
 * Handles the Backup button of the confirmation dialog by logging the zip path and passing it to
 * the activity's startSignIn, which stores it and opens the sign-in screen.
 */
package com.midero.chat.Backup;

import android.content.DialogInterface;

import com.midero.chat.utils.AppLogger;

class ConfirmBackupClickListener implements DialogInterface.OnClickListener {
    final ConfirmBackupRunnable runnable;

    ConfirmBackupClickListener(ConfirmBackupRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        AppLogger.logger.info("FINAL backup filepath:" + runnable.filePath);
        runnable.activity.startSignIn(runnable.filePath);
    }
}
