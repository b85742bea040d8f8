/*
 * Shows a long download-error toast, then calls the restore activity's onDownloadError; Toast
 * needs this to run on a Looper thread such as the main thread.
 */
package com.midero.chat.Backup;

import android.widget.Toast;

class DownloadErrorToast implements Runnable {
    final ChatRestoreActivity.RestoreTaskCallback restoreTask;

    DownloadErrorToast(ChatRestoreActivity.RestoreTaskCallback restoreTask) {
        this.restoreTask = restoreTask;
    }

    @Override
    public void run() {
        Toast.makeText(restoreTask.activity, "Error in download. Please make sure to use correct gmail account.", Toast.LENGTH_LONG).show();
        restoreTask.activity.onDownloadError();
    }
}
