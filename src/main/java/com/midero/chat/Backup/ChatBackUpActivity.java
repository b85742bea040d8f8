/*
 * Backs up the chat database to Google Drive. The backup button starts a worker thread that checks
 * the network preference and connectivity, copies the database into the app's external files
 * folder, zips it and shows a confirmation dialog. Confirming leads to startSignIn, and
 * onActivityResult then uploads the zip through GoogleDriveHelper and reports it to the server
 * with r0. The static editTextBackupFilePath carries the zip path across these steps.
 * getDriveServerInfo fills the last-backup labels, and NetworkStateReceiver, registered from
 * onResume to onPause, updates the progress dialog that showProgress and hideProgress manage on
 * the UI thread.
 */
package com.midero.chat.Backup;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.gson.JsonObject;
import com.midero.chat.R;
import com.midero.chat.utils.AppConstants;
import com.midero.chat.utils.AppLogger;
import com.midero.chat.utils.PreferenceStore;
import com.midero.chat.utils.AppUtils;

import voip.sdk.constants.BroadcastActions;
import sdk.core.manager.UserSession;
import app.net.ApiClientFactory;
import app.net.ApiService;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class  ChatBackUpActivity extends AppCompatActivity {
    /**
     * Request code that startSignIn passes to startActivityForResult; onActivityResult acts only
     * on this code, so results for any other request are ignored.
     */
    private static final int RC_GOOGLE_SIGNIN = 1010;

    /**
     * Built in onActivityResult from the signed-in account and stays null until a sign-in succeeds
     * on this instance.
     */
    Drive driveService = null;
    /**
     * Created in onCreate from the application context. It holds the preferred backup network
     * under chatbackupprefnw and the last signed-in address under chatbackupemail.
     */
    PreferenceStore prefsHelper = null;
    private Handler mHandler = new Handler();
    /**
     * Replaced by every showProgress call and set back to null by hideProgress; the receiver
     * updates whichever dialog it holds at that moment, and skips the update while it is null.
     */
    private ProgressDialog mProgressDialog;
    private Typeface iconTypeface;
    /**
     * Only read by hideProgress, which removes it from mHandler's queue when both are non-null.
     */
    private Runnable mAction;
    /**
     * Created anew for each sign-in result and used for the single upload that result starts.
     */
    private GoogleDriveHelper driveUploader;
    TextView signinemaillabel;
    TextView created, backupsize, backup_transferviafield;
    /**
     * Registered for five actions in onResume and unregistered in onPause, so its broadcasts only
     * reach the screen while it is in the foreground.
     */
    NetworkStateReceiver networkStateReceiver = new NetworkStateReceiver();
    /**
     * Static so the zip path outlives the sign-in round trip through onActivityResult. It holds ""
     * when no zip is pending, and onDestroy deletes whatever path it still holds unless the screen is
     * only being recreated.
     */
    public static String editTextBackupFilePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findViewById calls below, which look the views up in this layout.
        setContentView(R.layout.activity_chatbackup);
        // Cleared so a path left by an earlier instance is not deleted or uploaded by this one. A
        // recreated screen keeps it, as the sign-in result still comes back here to upload it.
        if (savedInstanceState == null)
            editTextBackupFilePath = "";
        prefsHelper = new PreferenceStore(this.getApplicationContext());

        // textView, textView2, textView4 and textView6 get the header typeface further down, while
        // created, backupsize, signinemaillabel and backup_transferviafield get the label
        // typeface.
        TextView textView = (TextView) findViewById(R.id.tv_support_version);
        created = (TextView) findViewById(R.id.gdrivebackuptime);
        backupsize = (TextView) findViewById(R.id.gdrivebackupsize);
        Button backup = (Button) findViewById(R.id.backup);
        TextView textView2 = (TextView) findViewById(R.id.tv_support_version1);
        signinemaillabel = (TextView) findViewById(R.id.tv_support_version2);
        TextView textView4 = (TextView) findViewById(R.id.tv_support_version3);
        backup_transferviafield = (TextView) findViewById(R.id.tv_support_version4);
        TextView textView6 = (TextView) findViewById(R.id.tv_support_version5);
        // Read later from the worker thread. When checked, the whole copy folder is zipped;
        // otherwise only the copied database file goes into the zip.
        Switch mediaSwitch = (Switch) findViewById(R.id.mediaswitch);

        //Back Button
        LinearLayout backArrowLayout = (LinearLayout) findViewById(R.id.ll_support_back_arrow);
        TextView back_arrow_textview = (TextView) findViewById(R.id.tv_support_back_arrow);

        //get fonts
        iconTypeface = AppUtils.getIconTypeface(getApplicationContext());

        // Both back-arrow views are null-checked before use, unlike the other views looked up
        // here.
        if (backArrowLayout != null) {
            backArrowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatBackUpActivity.this.finish();
                }
            });
        }

        Typeface header_font_name = AppUtils.getHeaderTypeface(getApplicationContext());
        Typeface label_font_name = AppUtils.getLabelTypeface(getApplicationContext());
        AppUtils.getTextTypeface(getApplicationContext());

        textView.setTypeface(header_font_name);
        textView2.setTypeface(header_font_name);
        textView4.setTypeface(header_font_name);
        textView6.setTypeface(header_font_name);
        created.setTypeface(label_font_name);
        backupsize.setTypeface(label_font_name);
        signinemaillabel.setTypeface(label_font_name);
        backup_transferviafield.setTypeface(label_font_name);

        //back arrow
        if (back_arrow_textview != null) {
            back_arrow_textview.setTypeface(iconTypeface);
        }

        //Show the selected backup network and the last backup
        updateNetworkLabel();
        // Returns at once; its callback fills created and backupsize only when the server answers,
        // so the labels may stay blank for a while or for good if the call fails.
        getDriveServerInfo();

        // textView4 and the network label open the same network settings screen; onResume calls
        // updateNetworkLabel again when the user comes back, so a changed choice shows up.
        textView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //show options for wifi and cellular selection
                Intent intent = new Intent(ChatBackUpActivity.this, ChatbackupNwSettingsActivity.class);
                startActivity(intent);
            }
        });

        backup_transferviafield.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //show options for wifi and cellular selection
                Intent intent = new Intent(ChatBackUpActivity.this, ChatbackupNwSettingsActivity.class);
                startActivity(intent);
            }
        });

        // Shows the address stored by the last successful sign-in; onActivityResult overwrites
        // both the preference and this label on each new sign-in.
        signinemaillabel.setText(prefsHelper.getString("chatbackupemail"));

        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network checks, copy and zip run off the UI thread, so every toast and
                // dialog in this block is posted back with runOnUiThread or the show and hide
                // helpers.
                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        // Gives this worker thread its own Looper before any code in it runs.
                        Looper.prepare();

                        try {
                            // Clears the pending path before a new zip is built, so an earlier
                            // value is not carried into this backup.
                            editTextBackupFilePath = "";

                            ChatBackUpActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                }
                            });

                            //Check network selection
                            int networkToUse = prefsHelper.getInt("chatbackupprefnw", 0);
                            //Check Network Availability
                            final boolean haveWifi = isWifiConnected();
                            final boolean haveCellular = isMobileConnected();

                            //Use this setting while uploading and during download
                            //0- Any
                            //1- Wifi
                            //2- Cellular (m)
                            //3- None

                            switch (networkToUse) {
                                // networkToUse defaults to 0 (any) when never set. Each failing
                                // case posts a toast and returns, ending the thread before any
                                // file is touched, and case 3 always stops. Example: preference 1
                                // with only cellular up gives haveWifi false, so the backup stops.
                                // A value outside 0 to 3 matches no case and relies on the general
                                // check below.
                                case 0:
                                    //Any
                                    if ((haveWifi || haveCellular) == false) {
                                        ChatBackUpActivity.this.runOnUiThread(new Runnable() {
                                            public void run() {
                                                Toast.makeText(ChatBackUpActivity.this, "Please check network settings!!", Toast.LENGTH_LONG).show();
                                            }
                                        });
                                        return;
                                    }
                                    break;
                                case 1:
                                    //Wifi
                                    if (!haveWifi) {
                                        ChatBackUpActivity.this.runOnUiThread(new Runnable() {
                                            public void run() {
                                                Toast.makeText(ChatBackUpActivity.this, "Please check network settings!!", Toast.LENGTH_LONG).show();
                                            }
                                        });
                                        return;
                                    }
                                    break;
                                case 2:
                                    //Cellular (m)
                                    if (!haveCellular) {
                                        ChatBackUpActivity.this.runOnUiThread(new Runnable() {
                                            public void run() {
                                                Toast.makeText(ChatBackUpActivity.this, "Please check network settings!!", Toast.LENGTH_LONG).show();
                                            }
                                        });
                                        return;
                                    }
                                    break;
                                case 3:
                                    //None
                                    //Stop user from proceeding
                                    ChatBackUpActivity.this.runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(ChatBackUpActivity.this, "Please check network settings!!", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                    return;
                            }

                            // A second, general connectivity check still runs after the preference
                            // has matched.
                            if (!AppUtils.isNetworkAvailable(ChatBackUpActivity.this.getApplicationContext())) {
                                //Offline so do not upload
                                ChatBackUpActivity.this.runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(ChatBackUpActivity.this, "Please check network settings!!", Toast.LENGTH_LONG).show();
                                    }
                                });
                                return;
                            }


                            //first copy database file
                            File inFile = ChatBackUpActivity.this.getDatabasePath("ca.firstcall.db");
                            // The database is copied first and the zip is made from that copy in
                            // the app's external files folder, not from the live database file.
                            String path = inFile.getPath();
                            AppLogger.logger.info("dbPath:" + path);
                            // Stores the app's display label in the shared AppConstants.appName;
                            // it names both the copy folder and, with media on, the zip file.
                            AppConstants.appName = ChatBackUpActivity.this.getApplicationContext().getApplicationInfo().loadLabel(ChatBackUpActivity.this.getApplicationContext().getPackageManager()).toString();
                            String tempDBPath = ChatBackUpActivity.this.getExternalFilesDir(null).getAbsolutePath() + File.separator + AppConstants.appName;
                            // The result of mkdirs is not checked; if the folder cannot be made,
                            // the copy below throws and is reported there.
                            new File(tempDBPath).mkdirs();

                            // Each stage shows its own spinner. hideProgress is called before the
                            // next showProgress, and both post to the UI thread in call order, so
                            // the old dialog is dismissed before the new one appears.
                            ChatBackUpActivity.this.showProgress("Copying files.. Please wait..", ProgressDialog.STYLE_SPINNER);
                            AppLogger.logger.info("Copying files.. Please wait..");

                            //db
                            try {
                                // A missing database or failed copy hides the spinner, shows a
                                // toast and returns, so no zip is made.
                                copyFile(new File(path), new File(tempDBPath + File.separator + "ca.firstcall.db"));
                            } catch (Exception e) {
                                e.printStackTrace();
                                ChatBackUpActivity.this.hideProgress();
                                ChatBackUpActivity.this.runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(ChatBackUpActivity.this, "Failed to read back up files!!", Toast.LENGTH_LONG).show();
                                    }
                                });
                                return;
                            }
                            ChatBackUpActivity.this.hideProgress();
                            ChatBackUpActivity.this.showProgress("Compressing. Please wait..", ProgressDialog.STYLE_SPINNER);
                            AppLogger.logger.info("Compressing. Please wait..");
                            // The current time in milliseconds prefixes the zip name so successive
                            // backups get different names, e.g. 123_ca.firstcall.db.zip without
                            // media.
                            long date = new Date().getTime();
                            String zippedFilePath;
                            // With media the zip is written beside the copy folder, so zipping
                            // that folder does not pick up the zip being written; without media it
                            // goes inside the folder next to the database copy.
                            if (mediaSwitch.isChecked()) {
                                zippedFilePath = ChatBackUpActivity.this.getExternalFilesDir(null).getAbsolutePath() + File.separator + date + "_" + AppConstants.appName + ".zip";
                            } else {
                                zippedFilePath = tempDBPath + File.separator + date + "_ca.firstcall.db.zip";
                            }
                            try {
                                boolean zipped;
                                if (mediaSwitch.isChecked()) {
                                    zipped = ChatBackUpActivity.this.zipPath(tempDBPath, zippedFilePath);
                                } else {
                                    zipped = ChatBackUpActivity.this.zipPath(tempDBPath + File.separator + "ca.firstcall.db", zippedFilePath);
                                }
                                // zipPath signals failure by returning false; throwing here sends
                                // that case to the same catch as any other error. Only after a
                                // successful zip is the database copy deleted, while the zip
                                // itself stays for the upload.
                                if (!zipped) {
                                    throw new IOException("zip failed: " + zippedFilePath);
                                }
                                //delete originals
                                if (new File(tempDBPath + File.separator + "ca.firstcall.db").exists())
                                    new File(tempDBPath + File.separator + "ca.firstcall.db").delete();
                            } catch (Exception e) {
                                e.printStackTrace();
                                ChatBackUpActivity.this.hideProgress();
                                ChatBackUpActivity.this.runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(ChatBackUpActivity.this, "Failed to read back up files!!", Toast.LENGTH_LONG).show();
                                    }
                                });
                                return;
                            }
                            ChatBackUpActivity.this.hideProgress();
                            File file = new File(zippedFilePath);
                            // Size in megabytes, e.g. 3,670,016 bytes / 1,048,576 = 3.5, which
                            // %.2f below formats as 3.50 using the default locale's decimal
                            // separator.
                            double messages_size = (double) file.length() / (1024 * 1024);

                            AppLogger.logger.info("messages_size:" + String.valueOf(file.length()) + "siz: " + String.valueOf(messages_size));
                            String sizeInmb = String.format("%.2f", messages_size);

                            // showMsg only posts the confirmation dialog and returns; this thread
                            // ends here and the backup continues from the dialog's buttons.
                            if (mediaSwitch.isChecked()) {
                                ChatBackUpActivity.this.showMsg("Messages & Media: " + sizeInmb + " MB", zippedFilePath);
                            } else {
                                ChatBackUpActivity.this.showMsg("Messages: " + sizeInmb + " MB", zippedFilePath);
                            }
                        } catch (Exception e) {
                            // Any other exception in the steps above, such as getExternalFilesDir
                            // returning null, ends in the same toast.
                            e.printStackTrace();

                            ChatBackUpActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(ChatBackUpActivity.this, "Failed to read back up files!!", Toast.LENGTH_LONG).show();
                                }
                            });

                        }
                    }
                });
                // Each button press starts a new thread.
                thread.start();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a zip that was confirmed or prepared but never cleared by the upload listeners,
        // unless the screen is only being recreated and the new one still uploads it.
        if (!isChangingConfigurations()) {
            if (new File(editTextBackupFilePath).exists())
                new File(editTextBackupFilePath).delete();
            editTextBackupFilePath = "";
        }
    }

    /**
     * Copies the whole source file over the target in one channel transfer. A missing source or a
     * failed copy throws, so the caller reports it.
     */
    private void copyFile(File source, File target) throws IOException {
            // Copies the whole source into the target in one channel transfer. The target is
            // created or truncated by FileOutputStream, and transferFrom writes src.size() bytes
            // from its position 0, so it ends up an exact copy.
            if (!source.exists()) {
                throw new IOException("no database file: " + source);
            }

            FileChannel src = new FileInputStream(source).getChannel();
            FileChannel dst = new FileOutputStream(target).getChannel();

            if ((dst != null) && (src != null))
                dst.transferFrom(src, 0, src.size());

            if (src != null)
                src.close();

            if (dst != null)
                dst.close();
    }

    /**
     * Reports a finished Drive upload to the server. It signs the user id joined with the session
     * key, sends the email, the name-and-size text and the upload type, and on success shows the
     * success dialog and reloads the last-backup labels.
     */
    private void r0(final String email, final String driveBackupInfo, final String uploadType, final long uploadTime) {
        // Lets upload the backup information to server
        String sign = "";

        try {
            // A failed signature leaves sign empty and the request is still sent.
            sign = AppUtils.createSignature(UserSession.getUserId() + UserSession.getSessionKey());
        } catch (Exception e) {
            e.printStackTrace();
        }

        ApiService service = ApiClientFactory.createRetrofit().create(ApiService.class);
        // Runs asynchronously; both callbacks hide the progress dialog that stayed up since the
        // upload began.
        service.createCloudBackup(UserSession.getUserId(), sign, email, driveBackupInfo, uploadType).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                t.printStackTrace();
                AppLogger.logger.info("Error in upload file3");
                ChatBackUpActivity.this.hideProgress();
                Toast.makeText(ChatBackUpActivity.this, "Error in upload", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                boolean isSuccess = false;

                if (response != null)
                    isSuccess = response.isSuccessful();
                else
                    isSuccess = false;

                // Success needs both isSuccessful and code 200, so another 2xx code such as 201 is
                // reported as an upload error.
                if (isSuccess & (response.code() == 200)) {
                    ChatBackUpActivity.this.hideProgress();
                    // The OK button of this dialog finishes the screen, while getDriveServerInfo
                    // refreshes the labels in the meantime.
                    ChatBackUpActivity.this.showStatus("Back up Success");

                    getDriveServerInfo();
                } else {
                    AppLogger.logger.info("Error in upload file2");
                    ChatBackUpActivity.this.hideProgress();
                    Toast.makeText(ChatBackUpActivity.this, "Error in upload", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Fetches the user's backup list from the server and shows the first entry's creation date and
     * size. A failed call, a non-200 answer or an empty list leaves the labels as they were.
     */
    private  void  getDriveServerInfo() {

        String sign = "";
        try {
            sign = AppUtils.createSignature(UserSession.getUserId() + UserSession.getSessionKey());
        } catch (Exception e) {
            e.printStackTrace();
        }


        ApiService service = ApiClientFactory.createRetrofit().create(ApiService.class);
        service.getCloudInformation(UserSession.getUserId(), sign).enqueue(new Callback<BackupListResponse>() {
            @Override
            public void onFailure(Call<BackupListResponse> call, Throwable t) {
            }

            @Override
            public void onResponse(Call<BackupListResponse> call, Response<BackupListResponse> response) {
                boolean isSuccess = false;

                if (response != null)
                    isSuccess = response.isSuccessful();
                else
                    isSuccess = false;

                if (isSuccess & (response.code() == 200)) {

                    try {
                        BackupListResponse res = response.body();
                        List<BackupFileInfo> list = res.getData();
                        int count = list.size();
                        if (count > 0) {

                            // Only the first entry of the list is shown.
                            BackupFileInfo bfinfo = list.get(0);
                            created.setText("Google Drive" + ":-:- " + bfinfo.getCreationDate());
                            String identifier = bfinfo.getIdentifier();
                            // The identifier is split on single spaces. For 123_x.zip 3.50 mb,
                            // parts[1] is 3.50 and parts[2] becomes MB. An identifier with fewer
                            // than three parts throws, and the catch leaves the size label
                            // unchanged.
                            String[] parts = identifier.split(" ");
                            String root = parts[2].toUpperCase();
                            backupsize.setText("Size:-:-" + parts[1] + " " + root);
                        }
                    } catch (Exception ex) {
                        // A null body or null data list also ends here, with the labels untouched.
                        ex.printStackTrace();
                    }

                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            // Paired with the registrations in onResume, so no progress or network broadcast
            // reaches the screen while it is paused.
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(networkStateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        //Show the selected backup network
        updateNetworkLabel();

        // One receiver handles all five actions and tells them apart by the action string in
        // NetworkStateReceiver.
        IntentFilter statusIntentFilter = new IntentFilter("ChatBackUpUploadProgress");
        IntentFilter statusIntentFilter1 = new IntentFilter("ChatBackUpUploadDone");
        IntentFilter statusIntentFilter2 = new IntentFilter("ChatBackUpDownloadProgress");
        IntentFilter statusIntentFilter3 = new IntentFilter("ChatBackUpDownloadDone");
        IntentFilter actionNetworkStateChanged = new IntentFilter(BroadcastActions.ACTION_NETWORK_STATE_CHANGED);

        // Registers the receiver for its intent filters
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(networkStateReceiver, statusIntentFilter);
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(networkStateReceiver, statusIntentFilter1);
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(networkStateReceiver, statusIntentFilter2);
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(networkStateReceiver, statusIntentFilter3);
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(networkStateReceiver, actionNetworkStateChanged);
    }

    /**
     * Can be called from the worker thread because the dialog is built on the UI thread. Each call
     * creates a new non-cancelable dialog starting at progress 0 and stores it in mProgressDialog,
     * so callers hide the previous dialog before showing the next one.
     */
    public void showProgress(final String message, final int progressStyle) {
        try {
            ChatBackUpActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    if (ChatBackUpActivity.this != null) {
                        ChatBackUpActivity.this.mProgressDialog = new ProgressDialog(ChatBackUpActivity.this);
                        ChatBackUpActivity.this.mProgressDialog.setCancelable(false);
                        ChatBackUpActivity.this.mProgressDialog.setMessage(message);
                        ChatBackUpActivity.this.mProgressDialog.setProgressStyle(progressStyle);

                        ChatBackUpActivity.this.mProgressDialog.setProgress(0);
                        ChatBackUpActivity.this.mProgressDialog.show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted to the UI thread, so it runs after any showProgress posted earlier from the same
     * thread. Clearing mProgressDialog stops the receiver from updating a dismissed dialog.
     */
    public void hideProgress() {

        try {
            ChatBackUpActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    if (ChatBackUpActivity.this.mProgressDialog != null)
                        ChatBackUpActivity.this.mProgressDialog.dismiss();  // Hide Progress Dialog
                    if (ChatBackUpActivity.this.mHandler != null && ChatBackUpActivity.this.mAction != null)
                        ChatBackUpActivity.this.mHandler.removeCallbacks(ChatBackUpActivity.this.mAction);
                    ChatBackUpActivity.this.mProgressDialog = null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true once the dialog is posted, before the user answers. The answer arrives in
     * ConfirmBackupClickListener or CancelBackupClickListener, which both get filePath from the
     * runnable.
     */
    public boolean showMsg(final String message, final String filePath) {
        try {
            ChatBackUpActivity.this.runOnUiThread(new ConfirmBackupRunnable(this, message,filePath));

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Shows a dialog with only the given title and an OK button, and pressing OK finishes the
     * screen.
     */
    public boolean showStatus(final String title) {
        try {
            ChatBackUpActivity.this.runOnUiThread(new Runnable() {
                public void run() {

                    AlertDialog.Builder builder = new AlertDialog.Builder(ChatBackUpActivity.this);
                    builder.setTitle(title);

                    builder.setNegativeButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    ChatBackUpActivity.this.finish();
                                    return;
                                }
                            });
                    builder.show();
                    return;
                }
            });
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Requests the email and the drive.file scope, which limits Drive access to files this app
     * creates or opens.
     */
    protected void startSignIn(String filepath) {
        try {

            Scope scope = new Scope("https://www.googleapis.com/auth/drive.file");
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestScopes(scope)
                    .build();
            Intent signInIntent = GoogleSignIn.getClient(this, gso).getSignInIntent();
            // The path is stored in the static field just before the sign-in screen starts, so
            // onActivityResult still finds it if this screen is recreated in between.
            editTextBackupFilePath = filepath;
            AppLogger.logger.info("filepathtobackup in signin initiation:" + editTextBackupFilePath);
            startActivityForResult(signInIntent, RC_GOOGLE_SIGNIN);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Google Sign In failed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the text after the last slash, e.g. a/b/x.db gives x.db. A string without a slash
     * comes back whole, and dir/ gives dir because split drops trailing empty strings.
     */
    public String getFileName(String msgTxt) {
        String[] pathToFile = msgTxt.split("/");
        // A string made only of slashes splits into an empty array, which this check turns into an
        // empty result.
        if (pathToFile.length == 0) {
            return "";
        }
        return pathToFile[pathToFile.length - 1];
    }

    /**
     * Walks the folder recursively and adds each regular file as an entry named by its path minus
     * the first parentPathLength characters. Example: parent /data/files (11 characters) and file
     * /data/files/App/x.db give the entry /App/x.db. Folders get no entries of their own, so empty
     * folders are left out. listFiles returns null for an unreadable folder, which throws here and
     * fails the whole zip.
     */
    private void addFolderToZip(ZipOutputStream zipOut, File folder, int parentPathLength) throws IOException {
        for (File file : folder.listFiles()) {
            if (!file.isDirectory()) {
                byte[] buff = new byte[2048];
                String filePath = file.getPath();

                // Cutting off only the parent's path keeps the zipped folder's own name as the
                // first segment of each entry.
                String s = filePath.substring(parentPathLength);

                FileInputStream fis = new FileInputStream(filePath);

                BufferedInputStream origin = new BufferedInputStream(fis, 2048);

                ZipEntry entry = new ZipEntry(s);
                entry.setTime(file.lastModified()); //Lets set the file mtime to entry
                zipOut.putNextEntry(entry);
                int count;
                // Copies the file in 2048-byte chunks; read returns -1 at the end of the file.
                while ((count = origin.read(buff, 0, 2048)) != -1) {
                    zipOut.write(buff, 0, count);
                }
                // Only the input is closed here. The entry is finished by the next putNextEntry or
                // by close in zipPath.
                origin.close();
            } else {
                addFolderToZip(zipOut, file, parentPathLength);
            }
        }
    }

    /**
     * Writes zipFilePath from either one file or a whole folder, overwriting any file already
     * there. It returns false on any exception instead of throwing, and the caller turns that into
     * an error.
     */
    public boolean zipPath(String dirToZip, String zipFilePath) {

        FileOutputStream fout;

        File temp = new File(dirToZip);
        ZipOutputStream zipOut;
        try {
            AppLogger.logger.info("sourcePath:" + dirToZip);
            AppLogger.logger.info("targetPath:" + zipFilePath);
            fout = new FileOutputStream(zipFilePath);
            zipOut = new ZipOutputStream(new BufferedOutputStream(fout));

            // A single file becomes one entry named by its last path segment, e.g. .../App/x.db
            // gives x.db. A folder is walked by addFolderToZip with its parent's path length, so
            // every entry name keeps the folder's name.
            if (!temp.isDirectory()) {
                byte[] data = new byte[2048];

                FileInputStream fi = new FileInputStream(dirToZip);
                BufferedInputStream origin = new BufferedInputStream(fi, 2048);

                ZipEntry entry = new ZipEntry(getFileName(dirToZip));
                entry.setTime(temp.lastModified());
                zipOut.putNextEntry(entry);
                int count = 0;

                while ((count = origin.read(data, 0, 2048)) != -1) {
                    zipOut.write(data, 0, count);
                }
            } else
                addFolderToZip(zipOut, temp, temp.getParent().length());

            // close finishes the last entry and writes the archive's central directory; without it
            // the file would not be a readable zip.
            zipOut.close();
            return true;

        } catch (Exception e) {
            AppLogger.logger.info("Exception in zipping:" + e.getMessage());
            e.printStackTrace();
            return false;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case RC_GOOGLE_SIGNIN:
                // getResult below throws ApiException for a cancelled or failed sign-in, and the
                // catch reports it with a toast. In that case the zip stays on disk and the path
                // stays set until onDestroy or the next backup.
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                try {
                    GoogleSignInAccount account = task.getResult(ApiException.class);

                    // Use the authenticated account to sign in to the Drive service.
                    GoogleAccountCredential credential =
                            GoogleAccountCredential.usingOAuth2(this, Collections.singleton("https://www.googleapis.com/auth/drive.file"));
                    credential.setSelectedAccount(account.getAccount());
                    // The credential carries the same drive.file scope that startSignIn requested,
                    // and the root URL comes from GoogleDriveHelper.
                    driveService = new Drive.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), credential)
                            .setRootUrl(GoogleDriveHelper.rootUrl())
                            .setApplicationName(getString(R.string.app_name))
                            .build();

                    //Use email address to associate with drive backup
                    prefsHelper.putString("chatbackupemail", account.getEmail());
                    signinemaillabel.setText(account.getEmail());

                    driveUploader = new GoogleDriveHelper(driveService);
                    if (driveUploader == null) {
                        AppLogger.logger.info("filepathtobackup in signin failure");
                        Toast.makeText(this, "Google Sign In failed", Toast.LENGTH_LONG).show();
                    } else {
                        AppLogger.logger.info("filepathtobackup in signin success:" + editTextBackupFilePath);
                        // Horizontal style, so the progress broadcasts handled by the receiver can
                        // fill the bar.
                        ChatBackUpActivity.this.showProgress("Backing up. Please wait..", ProgressDialog.STYLE_HORIZONTAL);
                        // The zip's file name alone becomes the Drive file name, e.g.
                        // .../123_App.zip gives 123_App.zip.
                        String filenameDisplay = editTextBackupFilePath.substring(editTextBackupFilePath.lastIndexOf("/") + 1);
                        final String finalEmailAddress = account.getEmail();

                        AppLogger.logger.info("filepathtobackup in signin success filename:" + filenameDisplay);
                        AppLogger.logger.info("filepathtobackup in signin success emailid:" + finalEmailAddress);

                        // uploadNewFile returns a task whose success or failure listener runs when
                        // it completes, and each of the two listeners deletes the zip and clears
                        // the static path.
                        driveUploader.uploadNewFile(new File(editTextBackupFilePath), filenameDisplay, "application/zip", finalEmailAddress)
                                .addOnSuccessListener(str -> {
                                    AppLogger.logger.info("DRIVE upload success");
                                    //Update to Server
                                    double messages_size = (double) new File(editTextBackupFilePath).length() / (1024 * 1024);
                                    String sizeInmb = String.format("%.2f", messages_size);
                                    AppLogger.logger.info("messages_size1:" + sizeInmb);
                                    String fileInfo = filenameDisplay + " " + sizeInmb + " MB";
                                    // The progress dialog stays up until the server callback in r0
                                    // hides it.
                                    r0(finalEmailAddress, fileInfo, "Google Drive", new Date().getTime());

                                    if (new File(editTextBackupFilePath).exists())
                                        new File(editTextBackupFilePath).delete();
                                    editTextBackupFilePath = "";
                                }).addOnFailureListener(exception -> {
                            AppLogger.logger.info("DRIVE upload failure");
                            AppLogger.logger.info("Error in upload file1" + String.valueOf(exception));
                            // On failure the dialog is hidden here, since no server report
                            // follows.
                            ChatBackUpActivity.this.hideProgress();
                            Toast.makeText(this, "Error in upload", Toast.LENGTH_LONG).show();

                            if (new File(editTextBackupFilePath).exists())
                                new File(editTextBackupFilePath).delete();
                            editTextBackupFilePath = "";
                        });
                    }
                } catch (Exception e) {
                    Log.e(ChatBackUpActivity.class.getCanonicalName(), "Google Sign In failed");
                    e.printStackTrace();
                    Toast.makeText(this, "Google Sign In failed", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Inner class so it can reach the activity's progress dialog; it tells the broadcasts apart by
     * action string.
     */
    public class  NetworkStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A network change toasts and dismisses the progress dialog.
                if (intent.getAction().equals(BroadcastActions.ACTION_NETWORK_STATE_CHANGED)) {
                    //Lets warn user that connection is lost
                    Toast.makeText(ChatBackUpActivity.this, "NetworkError", Toast.LENGTH_SHORT).show();

                    ChatBackUpActivity.this.hideProgress();
                }

                if (intent.getAction().equals("ChatBackUpUploadProgress")) {
                    // The float extra is truncated to an int, e.g. 42.7 becomes 42, and a missing
                    // extra sets 0.
                    if (mProgressDialog != null)
                        mProgressDialog.setProgress((int) intent.getFloatExtra("progress", 0f));
                }

                // The done action sets the bar from the same extra; hiding the dialog is left to
                // r0 or to the failure listener.
                if (intent.getAction().equals("ChatBackUpUploadDone")) {
                    if (mProgressDialog != null)
                        mProgressDialog.setProgress((int) intent.getFloatExtra("progress", 0f));
                }
                // The download actions are registered in onResume but do nothing here.
                if (intent.getAction().equals("ChatBackUpDownloadProgress")) {
                }
                if (intent.getAction().equals("ChatBackUpDownloadDone")) {
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    boolean isMobileConnected() {

        boolean isMobileConnect = false;
        try {
            // Any exception while reading the network state counts as not connected.
            ConnectivityManager cm =
                    (ConnectivityManager) ChatBackUpActivity.this.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mMobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if ((mMobile != null) && mMobile.isConnected()) {
                isMobileConnect = true; // Cellular Connected
            }
        } catch (Exception e) {
        }
        return isMobileConnect;
    }

    boolean isWifiConnected() {

        boolean isWifiConnect = false;
        try {
            // Any exception while reading the network state counts as not connected.
            ConnectivityManager cm =
                    (ConnectivityManager) ChatBackUpActivity.this.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mwifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if ((mwifi != null) && mwifi.isConnected()) {
                isWifiConnect = true; // Wi-Fi Connected
            }
        } catch (Exception e) {
        }
        return isWifiConnect;
    }

    /**
     * Shows the network preferred for backups.
     */
    public void updateNetworkLabel() {
        try {

            // Same preference key and default 0 as the backup check; a value outside 0 to 3 leaves
            // the label's current text.
            int prefNetwork = prefsHelper.getInt("chatbackupprefnw", 0);

            switch (prefNetwork) {
                case 0:
                    backup_transferviafield.setText("Wi-Fi or Cellular");
                    break;
                case 1:
                    backup_transferviafield.setText("WiFi");
                    break;
                case 2:
                    backup_transferviafield.setText("Cellular");
                    break;
                case 3:
                    backup_transferviafield.setText("Neither wifi nor cellular");
                    break;
                default:
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
