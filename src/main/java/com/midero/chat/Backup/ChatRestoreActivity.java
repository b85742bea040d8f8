/*
 * Lists the backups the server holds for the logged-in number and restores one of them into the
 * app's database. onCreate calls loadBackups, which fills the list from the server. A local
 * "Restorebackup" broadcast with an "identifier" extra reaches RestoreReceiver, which stores the
 * identifier and starts a Google sign-in with the Drive file scope. onActivityResult then builds a
 * Drive client for the signed-in account and downloads the chosen zip into the cache directory.
 * restore unpacks the zip's database over the app's. The chosen backup passes between these steps
 * only through the identifier field, so the broadcast must come before the sign-in result is
 * handled.
 */
package com.midero.chat.Backup;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.midero.chat.R;
import com.midero.chat.utils.AppLogger;
import com.midero.chat.utils.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.database.ChatDatabase;
import app.ui.databinding.RecLayoutBinding;
import app.net.ApiClientFactory;
import app.net.ApiService;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import sdk.core.manager.UserSession;

/**
 * The backups found for this number (Home's once-only check opens it): Restore signs in to the
 * Google account of the backup, downloads its zip from Google Drive and puts the database in it
 * in place of the app's. Skip leaves the chats as they are.
 */
public class ChatRestoreActivity extends AppCompatActivity {
    /**
     * Request code that lets onActivityResult pick out the sign-in result; it must differ from any
     * other request code this activity uses.
     */
    private static final int RC_GOOGLE_SIGNIN = 1011;

    private RecyclerView backupList;
    private TextView statusView;
    /**
     * showProgress creates it and hideProgress sets it back to null, so a second hideProgress does
     * nothing.
     */
    private ProgressDialog progressDialog;
    /** The backup chosen in the list: its identifier ("<zip name> <size> MB"). */
    private String identifier = "";
    /**
     * One receiver instance is registered in onResume and unregistered in onPause, so Restore
     * broadcasts are handled only while this screen is in front.
     */
    private final RestoreReceiver restoreReceiver = new RestoreReceiver();

    /** Ends a failed download: the error toast, then onDownloadError, on the main thread. */
    static class RestoreTaskCallback implements OnFailureListener {
        final ChatRestoreActivity activity;

        RestoreTaskCallback(ChatRestoreActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onFailure(@NonNull Exception e) {
            AppLogger.logger.info("restore download failed: " + e);
            // DownloadErrorToast gets this callback, which holds the activity, and the work runs
            // on the main thread where views may be touched.
            activity.runOnUiThread(new DownloadErrorToast(this));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Data binding inflates activity_backupfound_list and gives typed fields for the list, the
        // status line and the Skip view.
        RecLayoutBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_backupfound_list);
        backupList = binding.recyclerView;
        statusView = binding.bottomView;
        // A RecyclerView lays out nothing without a layout manager, so it is set here, before the
        // adapter arrives from the network.
        backupList.setLayoutManager(new LinearLayoutManager(this));
        binding.skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip only closes the screen; the database is not touched.
                finish();
            }
        });
        loadBackups();
    }

    /** The backups the server lists for this number, asked with the same credentials as Home's check. */
    private void loadBackups() {
        // If hashing throws, sign stays empty and the request is still sent with the empty value.
        String sign = "";
        try {
            // The request is signed with a hash of the login id followed directly by the password.
            sign = AppUtils.hash(UserSession.getLoginId() + UserSession.getPassword());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // enqueue runs the call in the background, and on Android Retrofit delivers both callbacks
        // on the main thread, so the views are updated directly.
        ApiClientFactory.createRetrofit().create(ApiService.class).getCloudInformation(UserSession.getLoginId(), sign)
                .enqueue(new Callback<BackupListResponse>() {
                    @Override
                    public void onResponse(Call<BackupListResponse> call, Response<BackupListResponse> response) {
                        // A failed status or an empty body leaves the list empty and the status
                        // line unchanged; only a transport failure shows the network message.
                        if (response.isSuccessful() && response.body() != null) {
                            backupList.setAdapter(new BackupFoundAdapter(ChatRestoreActivity.this, response.body().getData()));
                        }
                    }

                    @Override
                    public void onFailure(Call<BackupListResponse> call, Throwable t) {
                        statusView.setText(R.string.network_unavail_message);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(restoreReceiver, new IntentFilter("Restorebackup"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(restoreReceiver);
    }

    /** A Restore tap in the list: the Google account of that backup is asked for. */
    class RestoreReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The identifier is kept in the field because the sign-in result arrives later in
            // onActivityResult, which never sees this intent.
            identifier = intent.getStringExtra("identifier");
            // The drive.file scope asked for here is the same one the Drive credential requests
            // below.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestScopes(new Scope("https://www.googleapis.com/auth/drive.file"))
                    .build();
            startActivityForResult(GoogleSignIn.getClient(ChatRestoreActivity.this, gso).getSignInIntent(), RC_GOOGLE_SIGNIN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != RC_GOOGLE_SIGNIN) {
            return;
        }
        try {
            // getResult throws ApiException when sign-in failed or was cancelled, and the catch
            // below turns that into the "Google Sign In failed" toast.
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            GoogleAccountCredential credential =
                    GoogleAccountCredential.usingOAuth2(this, Collections.singleton("https://www.googleapis.com/auth/drive.file"));
            // The credential fetches OAuth tokens for this account when Drive requests are made.
            credential.setSelectedAccount(account.getAccount());
            // setRootUrl sends the Drive requests to the root that GoogleDriveHelper supplies, not
            // to the client library's default.
            Drive drive = new Drive.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), credential)
                    .setRootUrl(GoogleDriveHelper.rootUrl())
                    .setApplicationName(getString(R.string.app_name))
                    .build();
            // The identifier has the form "<zip name> <size> MB": part 0 is the file name and part
            // 1 is the size in megabytes. An identifier with fewer than two parts, such as the
            // initial empty one, throws here and ends in the sign-in-failed toast.
            String[] parts = identifier.split(" ");
            // Converts megabytes to bytes and truncates: "2.5" gives 2.5 × 1024 × 1024 = 2621440
            // bytes. A value that is not a number throws NumberFormatException, which the catch
            // below handles.
            long size = (long) (Double.parseDouble(parts[1]) * 1024 * 1024);
            // The zip goes into the cache directory under its own name, and restore deletes it
            // when done.
            final File zip = new File(getCacheDir(), parts[0]);
            showProgress();
            // The success listener is bound to this activity, so it is removed if the activity
            // stops before the download ends. The failure listener is not bound and still reaches
            // RestoreTaskCallback.
            new GoogleDriveHelper(drive).downloadFileByName(zip, parts[0], account.getEmail(), size)
                    .addOnSuccessListener(this, result -> restore(zip))
                    .addOnFailureListener(new RestoreTaskCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Google Sign In failed", Toast.LENGTH_LONG).show();
        }
    }

    /** Puts the database of the downloaded zip in place of the app's; the chats of the backup come back. */
    private void restore(File zip) {
        hideProgress();
        try {
            // The database is first unpacked into the cache, so the live database stays untouched
            // until the copy is complete.
            File restored = new File(getCacheDir(), ChatDatabase.NAME);
            boolean found = false;
            try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
                // The loop stops at the first matching entry, and any later copy of the database
                // is ignored.
                for (ZipEntry entry = in.getNextEntry(); entry != null && !found; entry = in.getNextEntry()) {
                    // one entry "ca.firstcall.db", or "/<app label>/ca.firstcall.db" with media
                    if (entry.getName().endsWith("/" + ChatDatabase.NAME) || entry.getName().equals(ChatDatabase.NAME)) {
                        try (FileOutputStream out = new FileOutputStream(restored)) {
                            byte[] buffer = new byte[8192];
                            // read returns -1 at the end of the current entry, so the copy stops
                            // there and never runs into the next entry.
                            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                                out.write(buffer, 0, n);
                            }
                        }
                        found = true;
                    }
                }
            }
            if (!found) {
                throw new IOException("no database in " + zip);
            }
            // The open database is closed before its file is replaced. Its -wal and -shm files are
            // then deleted so that SQLite does not apply the old database's journal to the
            // restored file.
            File database = getDatabasePath(ChatDatabase.NAME);
            ChatDatabase.closeDatabase();
            new File(database.getPath() + "-wal").delete();
            new File(database.getPath() + "-shm").delete();
            // If renameTo returns false, the IOException ends in the restore_failed message.
            if (!restored.renameTo(database)) {
                throw new IOException("could not replace " + database);
            }
            Toast.makeText(this, R.string.restore_done, Toast.LENGTH_LONG).show();
            // On success the screen closes. On any IOException it stays open with the failure
            // message, and the list is still there for another try.
            finish();
        } catch (IOException e) {
            e.printStackTrace();
            statusView.setText(R.string.restore_failed);
        } finally {
            // The downloaded zip is deleted whether the restore succeeded or failed.
            zip.delete();
        }
    }

    /** The download failed (DownloadErrorToast has told the user): the list stays for another try. */
    public void onDownloadError() {
        hideProgress();
        statusView.setText(R.string.restore_failed);
    }

    private void showProgress() {
        progressDialog = new ProgressDialog(this);
        // The dialog cannot be cancelled, so it stays up until restore or onDownloadError calls
        // hideProgress.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.restore_progress));
        progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
