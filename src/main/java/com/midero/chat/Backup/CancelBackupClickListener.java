/*
 * Handles the Cancel button of the backup confirmation dialog by deleting the zip that the backup
 * thread wrote at the runnable's filePath, if that file still exists.
 */
package com.midero.chat.Backup;

import android.content.DialogInterface;

import java.io.File;

class CancelBackupClickListener implements DialogInterface.OnClickListener {
    final ConfirmBackupRunnable runnable;

    CancelBackupClickListener(ConfirmBackupRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        //Delete the file if it exists
        if (new File(runnable.filePath).exists())
            new File(runnable.filePath).delete();
    }
}
