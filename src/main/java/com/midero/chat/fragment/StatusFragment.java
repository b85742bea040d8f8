/*
 * Shows the user's own status as a header row and other users' statuses as a list, both read from
 * the chat store, and starts the flows that create text, gallery and camera statuses. onAttach
 * saves the host activity in a static field, and the static helpers use it to start activities and
 * build dialogs, so those helpers work only after a fragment has attached. onCreateView binds the
 * views and click handlers. onResume registers a local broadcast receiver and refreshes the header
 * (refreshStatusView) and the list (refreshStatusList), and onPause and onDestroy unregister that
 * receiver. Media that is picked or captured comes back through onActivityResult and goes to a
 * caption screen under request code 112233, and each item that screen returns is posted as its own
 * status update.
 */
package com.midero.chat.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.devlomi.circularstatusview.CircularStatusView;
import com.midero.chat.R;
import com.midero.chat.Status.StatuesImageAndVideoCaptionActivity;
import com.midero.chat.Status.StatuesProgressViewActivity;
import com.midero.chat.Status.StatusSelfdetailActivity;
import com.midero.chat.Status.TextStatuesActivity;
import com.midero.chat.activity.ShowImagesActivity;
import com.midero.chat.utils.AppConstants;
import com.midero.chat.utils.AppLogger;
import com.midero.chat.utils.AppUtils;
import com.midero.chat.utils.DateHelper;
import com.midero.chat.utils.PermissionUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import app.data.db.ChatDao;
import sdk.core.manager.UserSession;
import voip.sdk.constants.BroadcastActions;
import sdk.core.constants.ConnectionActions;
import app.chat.StatusUpdates;
import app.chat.adapter.StatusAdapter;
import app.chat.core.model.SharedItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class StatusFragment extends Fragment {
    /**
     * Static host activity, assigned in onAttach and shared with the static helpers below. It
     * stays null until some instance attaches, and each new attachment replaces it.
     */
    private static FragmentActivity mainActivity;
    /**
     * Public static handle to the recent-updates label. Each call to onCreateView reassigns it to
     * the newest view.
     */
    public static TextView recentUpdatesText;

    ImageView contactDetailsImage, selfMoreButton, addStatusButton, cancelFab;
    /**
     * Static so that buildMuteDialog, which has no instance, can swap in a fresh cursor after it
     * changes a mute flag. setupRecyclerView replaces it whenever a view is created.
     */
    static StatusAdapter statusAdapter;
    RelativeLayout myStatusLayout;
    View fabMoreLayout;
    TextView addTextStatusView, statusTextView;
    TextView newGalleryText, addStatusCameraText;
    CircleImageView profileStatusImage;
    TextView timeText;
    RecyclerView statusRecycler;
    RelativeLayout imageLayout;
    LinearLayout addTextLayout,addGalleryLayout,addCameraLayout;

    private View rootView;
    private String logTag = "StatusFragment";
    /**
     * Absolute path of the file the camera app was told to write. It is set only when a capture
     * starts from this instance. onActivityResult case 2 returns early while it is null.
     */
    private String pendingImagePath;
    /**
     * File-scheme URI of that same file. This URI, not the FileProvider URI given to the camera,
     * is what goes to the caption screen.
     */
    Uri pendingImageUri;

    /**
     * Opens the progress viewer for one sender, passing the sender number as the "sender" extra.
     * Any exception, including one from a null mainActivity, is only printed.
     */
    public static void showStatusDetail(String sender) {
        try {
            AppLogger.logger.info("ShowStatusindetail:" + sender);
            Intent statusDetailIntent = new Intent(mainActivity, StatuesProgressViewActivity.class);
            statusDetailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            statusDetailIntent.putExtra("sender", sender);
            mainActivity.startActivity(statusDetailIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Creates the base folder and any missing parents when the folder is absent, then returns a
     * File for the name inside it. Only the folder is created on disk; the file itself is left for
     * the caller or the camera app to write.
     */
    public static File getOrCreateFile(String baseFolder, String fileName) {
        File parentFile = new File(baseFolder);
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        return new File(baseFolder, fileName);
    }

    /**
     * Maps a list position to a sender. It queries the same non-own status cursor the adapter is
     * built on, so positions line up with the list order. If the position is out of range, reading
     * the column throws, and the exception is printed.
     */
    public static void openStatusAt(int position) {
        try {
            AppLogger.logger.info("Status TEST DELAY:"
                    + new SimpleDateFormat("hh:mm:ss.SSS a").format(new Date().getTime()));
            Cursor statusCursor = ChatDao.getStatusChatCursor(false);
            statusCursor.moveToPosition(position);
            // groupchatsender holds the sender number that the viewer receives.
            showStatusDetail(statusCursor.getString(statusCursor.getColumnIndexOrThrow("groupchatsender")));
            statusCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for the row's mute action. Failures while building the dialog are printed, not
     * thrown.
     */
    public static void showMuteDialog(int position) {
        try {
            buildMuteDialog(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

        /**
         * Segmented ring around the own-status picture. refreshStatusView sets one portion per own
         * status, or one portion when there is none.
         */
        CircularStatusView circularStatusView;
        /**
         * Reads the display name, the number and the mute flag of the row at position, then closes
         * the cursor before it builds the dialog. The final locals keep those values for the
         * button listeners. For example, a flag of 1 produces the title "Unmute X 's status
         * updates?", and the positive button then stores muted = false for that number.
         */
        private static void buildMuteDialog(int position) {
            try {
                AlertDialog.Builder dialog = new AlertDialog.Builder(mainActivity);
                final AlertDialog alertDialog = dialog.create();
                Cursor statusCursor = ChatDao.getStatusChatCursor(false);
                statusCursor.moveToPosition(position);
                final String sender = statusCursor.getString(statusCursor.getColumnIndexOrThrow("groupchatsendername"));
                final String senderno = statusCursor.getString(statusCursor.getColumnIndexOrThrow("groupchatsender"));
                final int isMuted = statusCursor.getInt(statusCursor.getColumnIndexOrThrow("chat_is_muted_number_or_group"));
                statusCursor.close();
                String title;
                String message;
                String btnMessage;
                // Only 0 counts as not muted. Any other stored value gets the unmute wording and
                // action.
                if (isMuted == 0) {
                    title = "Mute " + sender + " 's status updates?";
                    message = "New status updates from " + sender + " won't appear under recent updates anymore.";
                    btnMessage = "MUTE";
                } else {
                    title = "Unmute " + sender + " 's status updates?";
                    message = "New status updates from " + sender + " will appear under recent updates.";
                    btnMessage = "UNMUTE";
                }
                alertDialog.setTitle(title);
                alertDialog.setMessage(message);
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, btnMessage, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (isMuted == 0) {
                            UserSession.setStatusMuted(senderno, true);
                        } else {
                            UserSession.setStatusMuted(senderno, false);

                        }

                        // The list is reloaded from a new cursor so that it reflects the changed
                        // flag right after the tap.
                        statusAdapter.swapCursor(ChatDao.getStatusChatCursor(false));
                        Toast.makeText(mainActivity, "Success", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });

                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.setCancelable(true);
                alertDialog.show();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    /**
     * Builds a second adapter over a fresh cursor and replaces the one made in onCreateView. It
     * then attaches the divider, the layout manager and the animator to the recycler. If any step
     * throws, statusAdapter may already point to the new adapter even though the recycler never
     * received it.
     */
    private void setupRecyclerView() {

        try {
            statusAdapter = new StatusAdapter(getContext(), ChatDao.getStatusChatCursor(false));
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.custom_divider1));
            statusRecycler.addItemDecoration(dividerItemDecoration);
            statusRecycler.setNestedScrollingEnabled(false);
            statusRecycler.setLayoutManager(layoutManager);
            statusRecycler.setItemAnimator(new DefaultItemAnimator());
            statusRecycler.setAdapter(statusAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.status_fragment, container, false);
        addStatusButton = rootView.findViewById(R.id.iv_status_add_new);
        statusTextView = rootView.findViewById(R.id.status_tv);

        fabMoreLayout = rootView.findViewById(R.id.fab_more_layout);
        cancelFab = rootView.findViewById(R.id.cancel_fab);
        addTextStatusView = rootView.findViewById(R.id.add_text_status);

        cancelFab = rootView.findViewById(R.id.cancel_fab);
        newGalleryText = rootView.findViewById(R.id.newGalleryTv);
        addStatusCameraText = rootView.findViewById(R.id.add_status_camera);
        myStatusLayout = rootView.findViewById(R.id.my_status_layout);
        profileStatusImage = rootView.findViewById(R.id.profile_status);
        timeText = rootView.findViewById(R.id.time);
        recentUpdatesText = rootView.findViewById(R.id.recentupdates);
        imageLayout = rootView.findViewById(R.id.image_layout);

        addTextLayout = rootView.findViewById(R.id.add_text);
        addGalleryLayout = rootView.findViewById(R.id.add_garlley);
        addCameraLayout = rootView.findViewById(R.id.add_camera);
        circularStatusView = rootView.findViewById(R.id.circular_status_view);
        contactDetailsImage = rootView.findViewById(R.id.iv_contact_details_app_contact);
        selfMoreButton = rootView.findViewById(R.id.selfmore);
        statusRecycler = rootView.findViewById(R.id.status_layout);

        // Initial cursor and adapter. The reference kept on the next line lets the end of this
        // method tell whether setupRecyclerView replaced the adapter.
        Cursor initialStatusCursor = ChatDao.getStatusChatCursor(false);
        statusAdapter = new StatusAdapter(getContext(), initialStatusCursor);
        StatusAdapter initialAdapter = statusAdapter;

        // Swaps the add button for the panel of text, gallery and camera options, but only once
        // the host activity is known.
        addStatusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mainActivity != null) {
                    addStatusButton.setVisibility(View.GONE);
                    fabMoreLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Closing the panel restores the single add button.
        cancelFab.setOnClickListener(v -> {
            addStatusButton.setVisibility(View.VISIBLE);
            fabMoreLayout.setVisibility(View.GONE);
        });

        // Opens the text-status editor and collapses the option panel.
        addTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mainActivity, TextStatuesActivity.class));
                addStatusButton.setVisibility(View.VISIBLE);
                fabMoreLayout.setVisibility(View.GONE);
            }
        });

        addGalleryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without storage permission it asks for it under request code 101 and stops, so
                // the user has to tap again after granting. The request is made through the
                // activity, so its result goes to the activity's callback, not to this fragment.
                if (!PermissionUtils.hasStoragePermission(mainActivity)) {
                    ActivityCompat.requestPermissions(mainActivity,
                            PermissionUtils.STORAGE, 101);
                    return;
                }

                final Intent intent = new Intent(mainActivity, ShowImagesActivity.class);
                // Request code 3 sends the picker's result to the gallery branch of
                // onActivityResult.
                startActivityForResult(intent, 3);
                addStatusButton.setVisibility(View.VISIBLE);
                fabMoreLayout.setVisibility(View.GONE);
            }
        });

        addCameraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionUtils.hasCameraPermission(mainActivity) && PermissionUtils.hasStoragePermission(mainActivity)) {
                    // Target is IMG_ plus the current time, formatted with the app's date pattern,
                    // plus .jpg, inside the app-specific external images folder.
                    File destination = getOrCreateFile(mainActivity.getExternalFilesDir(null) + AppConstants.IMAGES_FOLDER,
                            "IMG_" + new SimpleDateFormat(AppUtils.getDateFormatPattern(mainActivity)).format(new Date()) + ".jpg");

                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= 24 ? FileProvider
                            .getUriForFile(mainActivity, mainActivity.getPackageName() + ".provider", destination)
                            : Uri.fromFile(destination));
                    // Grants the camera app read and write access to the content URI so it can
                    // write the photo into the target file.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivityForResult(intent, 2);
                    // These are set right after the launch call. The result is delivered later on
                    // the main thread, so both fields are filled by the time case 2 runs.
                    pendingImagePath = destination.getAbsolutePath();
                    pendingImageUri = Uri.fromFile(destination);
                    addStatusButton.setVisibility(View.VISIBLE);
                    fabMoreLayout.setVisibility(View.GONE);
                } else {
                    // The camera and storage permissions are requested even if some are already
                    // granted. The capture starts only on a later tap.
                    ActivityCompat.requestPermissions(mainActivity,
                            PermissionUtils.withStorage(Manifest.permission.CAMERA),
                            101);
                }
            }
        });

        // Opens the self-detail screen only when the user has at least one status of their own.
        // The cursor is used only for its count and is closed afterwards.
        selfMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Cursor cur1 = ChatDao.getStatusChatCursor(true);
                Log.e("cur1", "getStatusChatCursor-->" + cur1.getCount());
                if (cur1.getCount() > 0) {
                    startActivity(new Intent(mainActivity, StatusSelfdetailActivity.class));
                }
                cur1.close();
            }
        });

        imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Cursor cur1 = ChatDao.getStatusChatCursor(true);
                Log.e("cur1", "getStatusChatCursor-->" + cur1.getCount());
                // With own statuses the tap opens the viewer for the user's own number. With none
                // it forwards a click to the camera option.
                if (cur1.getCount() > 0) {

                    // The user's own login id is used as the sender, so the viewer shows the
                    // user's own statuses.
                    StatusFragment.showStatusDetail(UserSession.getLoginId());
                } else {

                    addCameraLayout.performClick();

                }
                cur1.close();
            }
        });

        // If setupRecyclerView replaced the adapter, the first cursor is no longer used by any
        // adapter and is closed. If setupRecyclerView threw before replacing it, the first adapter
        // stays in place and keeps its cursor open.
        setupRecyclerView();
        if (statusAdapter != initialAdapter) {
            initialStatusCursor.close();
        }
        return rootView;
    }

        /**
         * One receiver per fragment instance. It is registered in onResume and unregistered in
         * onPause and onDestroy.
         */
        StatuesReceiver statuesreceiver = new StatuesReceiver();
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 3:
                if (data != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        // isImageData true means the gallery returned a list of paths under
                        // "selectedList". False means it returned one path string under that same
                        // key.
                        boolean imageType = data.getBooleanExtra("isImageData", false);
                        Intent galleryIntent;
                        if (imageType) {
                            String type = null;
                            ArrayList<String> uriArrayList = new ArrayList<>();

                            ArrayList<String> selectedArrayList = data.getStringArrayListExtra("selectedList");
                            // Only the first path decides the derived type. For example,
                            // ["/x/a.mp4", "/x/b.jpg"] gives "video", and ["/x/b.jpg", "/x/a.mp4"]
                            // leaves it null.
                            if (selectedArrayList.get(0).contains(".mp4")) {

                                type = "video";
                            }
                            Log.i(logTag, "video: " + type);

                            for (int i = 0; i < selectedArrayList.size(); i++) {
                                uriArrayList.add(Uri.fromFile(new File(selectedArrayList.get(i))).toString());
                            }
                            Log.e("uriArrayList", "uriArrayList-->" +uriArrayList.size());
                            // A "type" extra of "video" in any letter case forces video. Any other
                            // value, or no extra at all, passes on the type derived from the path,
                            // which may be null.
                            if (data.getExtras().getString("type") != null) {
                                if (data.getExtras().getString("type").equalsIgnoreCase("video")) {

                                    galleryIntent = new Intent(mainActivity, StatuesImageAndVideoCaptionActivity.class)
                                            .putStringArrayListExtra("URL", uriArrayList)
                                            .putExtra("type", "video");

                                } else {

                                    galleryIntent = new Intent(mainActivity, StatuesImageAndVideoCaptionActivity.class)
                                            .putStringArrayListExtra("URL", uriArrayList)
                                            .putExtra("type", type);

                                }
                            } else {
                                galleryIntent = new Intent(mainActivity, StatuesImageAndVideoCaptionActivity.class)
                                        .putStringArrayListExtra("URL", uriArrayList)
                                        .putExtra("type", type);

                            }

                        } else {
                            String type = null;
                            // In the single-item form, the one path is wrapped in a one-element
                            // list so the caption screen always gets a list.
                            String selectedPath = data.getStringExtra("selectedList");
                            ArrayList<String> uriArrayList = new ArrayList<>();
                            uriArrayList.add(String.valueOf(Uri.fromFile(new File(selectedPath))));

                            if (Uri.fromFile(new File(selectedPath)).toString().contains(".mp4")) {

                                type = "video";
                            }
                            Log.i(logTag, "video: " + type);

                            // In this branch the caption screen gets a type only when the result's
                            // "type" extra says video. The type derived from the path is only
                            // logged.
                            if (data.getExtras().getString("type") != null) {
                                if (data.getExtras().getString("type").equalsIgnoreCase("video")) {

                                    galleryIntent = new Intent(mainActivity, StatuesImageAndVideoCaptionActivity.class)
                                            .putStringArrayListExtra("URL", uriArrayList)
                                            .putExtra("type", "video");

                                } else {

                                    galleryIntent = new Intent(mainActivity, StatuesImageAndVideoCaptionActivity.class)
                                            .putStringArrayListExtra("URL", uriArrayList);

                                }
                            } else {
                                galleryIntent = new Intent(mainActivity, StatuesImageAndVideoCaptionActivity.class)
                                        .putStringArrayListExtra("URL", uriArrayList);

                            }
                        }

                        // Every gallery path ends at the caption screen, and its result comes back
                        // as request code 112233.
                        startActivityForResult(galleryIntent,112233);
                    }

                }
                break;

            case 2:
                if (requestCode == 2) {

                    if (resultCode == Activity.RESULT_OK) {

                        // No pending capture is recorded for this instance, so there is nothing to
                        // caption.
                        if (pendingImagePath == null) {
                            return;
                        }
                        Log.e("mImagePath", "mImagePath-->" + pendingImagePath);
                        ArrayList<String> arrayList = new ArrayList<>();
                        // The file-scheme URI of the captured file becomes the single item handed
                        // to the caption screen.
                        arrayList.add(pendingImageUri.toString());

                        Intent shareDialog = new Intent(mainActivity, StatuesImageAndVideoCaptionActivity.class)
                                .putStringArrayListExtra("URL", arrayList);

                        startActivityForResult(shareDialog,112233);

                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        Toast.makeText(mainActivity, "Canceled", Toast.LENGTH_SHORT).show();
                    }
                }
                break;


            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    if (null == data)
                        return;

                    // A multi-item result arrives as ClipData. Only that branch builds the list
                    // and opens the caption screen.
                    if (data.getClipData() == null) {
                        if (data.getData() != null) {
                            ArrayList<String> uriArrayList = new ArrayList<>();
                            uriArrayList.add(data.getData().toString());

                            Log.e("selectedList", "selectedList-->" + uriArrayList.size());
                        }

                    } else {
                        Log.e(logTag, "CLIP: " + data.getClipData());
                        ClipData clipData = data.getClipData();

                        ArrayList<String> uriArrayList = new ArrayList<>();
                        // Each clip item contributes its URI string in clip order.
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            uriArrayList.add(clipData.getItemAt(i).getUri().toString());
                        }
                        Log.e("uriArrayList", "uriArrayList-->" +uriArrayList.size());

                        Intent galleryIntent = new Intent(mainActivity, StatuesImageAndVideoCaptionActivity.class)
                                .putStringArrayListExtra("URL", uriArrayList);
                        startActivityForResult(galleryIntent,112233);
                    }
                }
                break;
            // Result of the caption screen. It holds the SharedItem list, each entry carrying a
            // file URL and a caption.
            case 112233:

                if (resultCode == Activity.RESULT_OK) {

                    // The returned list is read from the "URL" extra, the same key used to send
                    // the URIs.
                    ArrayList<SharedItem> arrayList = data.getParcelableArrayListExtra("URL");
                    Log.e(logTag, "112233: " +arrayList.size());
                    if (arrayList.size() > 0) {
                        for (SharedItem uri : arrayList) {
                            Log.i(logTag, "onActivityResult: " + uri.getUrl());
                            boolean video = false;
                            // The "type" extra is read once for each item, but it is the same for
                            // all of them, so one result posts either all videos or all images.
                            if (data.getExtras().getString("type") != null) {
                                video = data.getExtras().getString("type").equalsIgnoreCase("video");
                            }
                            // each picked item goes out as a status with its caption
                            try {
                                // The status body is a JSON object: the caption goes in
                                // messageorfilepath, and appparam1 and appparam2 are left empty.
                                // refreshStatusView reads that same shape for text statuses, where
                                // the two params hold colors.
                                JSONObject status = new JSONObject().put("messageorfilepath", uri.getCaption())
                                        .put("appparam1", "").put("appparam2", "");
                                // Message type 5 marks a video and 4 an image. These match the
                                // branches in refreshStatusView that load thumbfilepath for 5 and
                                // upload_file_path for 4.
                                StatusUpdates.post(status.toString(), video ? 5 : 4, StatusUpdates.keep(uri.getUrl()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                break;


            default:
                break;

        }
    }

    /**
     * Public no-argument constructor, which the fragment framework uses to recreate the fragment.
     */
    public StatusFragment() {
        Calendar.getInstance();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        AppLogger.logger.info("Attached ContactsFragment");
        if (context instanceof Activity) {
            mainActivity = (FragmentActivity) context;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // The receiver is passed back to the same helper it was handed to in onResume, together with
            // the filter. A failure is only printed.
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(statuesreceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(BroadcastActions.ACTION_REFRESH_CHATS);
            filter.addAction(BroadcastActions.ACTION_CHAT_ADDED);
            filter.addAction(ConnectionActions.ACTION_MESSAGE_ACKNOWLEDGED);
            filter.addAction(BroadcastActions.ACTION_CHAT_UPDATED);
            filter.addAction(BroadcastActions.ACTION_CHAT_DELETED);
            filter.addAction(BroadcastActions.ACTION_CHAT_DELIVERED);
            filter.addAction(BroadcastActions.ACTION_CHAT_READ);
            filter.addAction(BroadcastActions.ACTION_UPLOAD_PROGRESS);
            filter.addAction(BroadcastActions.ACTION_DOWNLOAD_PROGRESS);
            filter.addAction(BroadcastActions.ACTION_STATUS_CHANGED);
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(mainActivity).registerReceiver(statuesreceiver, filter);

            refreshStatusView();
            refreshStatusList();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds the own-status header from the own-status cursor (argument true). With no statuses
     * it shows a prompt and the profile picture. Otherwise it shows the time and preview of the
     * newest status. Any exception stops the update partway, and the finally block closes the
     * cursor.
     */
    public void refreshStatusView() {
        Cursor statusCursor = null;
        try {
            statusCursor = ChatDao.getStatusChatCursor(true);
            AppLogger.logger.info("Status: App: Updating UI:" + statusCursor.getCount());
            if (statusCursor.getCount() > 0) {
                // One ring portion per own status, for example 3 statuses give 3 segments. With
                // none the ring keeps a single portion.
                circularStatusView.setPortionsCount(statusCursor.getCount());
            } else {
                circularStatusView.setPortionsCount(1);
            }
            circularStatusView.setPortionsColor(getResources().getColor(R.color.colorPrimary));
            if (statusCursor.getCount() <= 0) {
                timeText.setText("Tap to add status update");
                contactDetailsImage.setVisibility(View.VISIBLE);
                selfMoreButton.setVisibility(View.GONE);
                statusTextView.setVisibility(View.GONE);
                // The profile row gives sProfilePicId, which UserSession maps to a local file
                // path. Only the first row is read.
                Cursor cnt = UserSession.getProfileCursor();
                AppLogger.logger.info("Status cnt: " + cnt.getCount());
                if (cnt.getCount() > 0) {
                    String filepath = "";
                    cnt.moveToNext();
                    filepath = cnt.getString(cnt.getColumnIndexOrThrow("sProfilePicId"));
                    filepath = UserSession.getProfilePicPath(filepath);
                    AppLogger.logger.info("Status filepath: " + filepath);

                    // the signature changes with file size and date, so an updated picture is not served from cache
                    Glide.with(getActivity())
                            .load(Uri.fromFile(new File(filepath)))
                            .apply(new RequestOptions()
                                    .error((R.drawable.ic_contact_avatar)))
                            .apply(RequestOptions
                                    .circleCropTransform())
                            .apply(new RequestOptions()
                                    .signature(new ObjectKey(String.valueOf(new File(filepath).length() + new File(filepath).lastModified()))))
                            .into(profileStatusImage);
                }
                cnt.close();
                // The cursor is closed before the early return. The isClosed check in finally
                // keeps it from being closed twice.
                statusCursor.close();
                return;
            }
            // Only the newest (last) row of the own-status cursor drives the time label and the
            // preview image.
            statusCursor.moveToLast();
            AppLogger.logger.info("Status test: Chat info KEY_CHAT_MESSAGE:" + statusCursor.getString(statusCursor.getColumnIndexOrThrow("message")));
            // The time column holds epoch milliseconds as text. A non-numeric value makes
            // parseLong throw, and the header then stays in whatever state it had reached.
            long timec = Long.parseLong(statusCursor.getString(statusCursor.getColumnIndexOrThrow("time")));
            AppLogger.logger.info("Status test: Chat info KEY_CHAT_TIME::" + timec + " formated date:" + new SimpleDateFormat("hh:mm:ss.SSS a").format(timec));

            contactDetailsImage.setVisibility(View.GONE);
            selfMoreButton.setVisibility(View.VISIBLE);
            Long tsLong = statusCursor.getLong(statusCursor.getColumnIndexOrThrow("time"));

            // Picks the label by day. For example, a status from 2:05 PM today shows "today at
            // 02:05 PM", one from yesterday shows "yesterday at 02:05 PM", and anything older
            // shows the full date with that time.
            if (DateUtils.isToday(tsLong)) {

                timeText.setText("today at " + new SimpleDateFormat("hh:mm a").format(tsLong));

            } else if (DateHelper.isYesterday(tsLong)) {

                timeText.setText("yesterday at " + new SimpleDateFormat("hh:mm a").format(tsLong));
            } else {

                timeText.setText(new SimpleDateFormat("dd-MM-yyyy hh:mm a").format(tsLong));

            }
            //show status text
            int messageType = statusCursor.getInt(statusCursor.getColumnIndexOrThrow("message_type"));
            // Type 1 is a text status, the only type that shows the text bubble. Media types hide
            // it and load a preview image instead.
            if (messageType == 1) {
                statusTextView.setVisibility(View.VISIBLE);
            } else {
                statusTextView.setVisibility(View.GONE);
            }
            if (messageType == 1) {
                String statustext = statusCursor.getString(statusCursor.getColumnIndexOrThrow("message"));
                // Text statuses store JSON in the message column. appparam1 is the background
                // color and appparam2 the text color, each saved as a decimal ARGB int.
                JSONObject statustextjo = new JSONObject(statustext);
                String textstring = statustextjo.getString("messageorfilepath");
                String bgcolor = statustextjo.getString("appparam1");
                String textcolor = statustextjo.getString("appparam2");
                statusTextView.setText(textstring);
                try {
                    // Empty strings leave that color as it was. A value such as "-1" parses to
                    // 0xFFFFFFFF, which is opaque white. A value that does not parse jumps to the
                    // fallback colors in the catch.
                    if (!textcolor.equals(""))
                        statusTextView.setTextColor(Integer.parseInt(textcolor));
                    if (!bgcolor.equals("")) {
                        Drawable mDrawable = getResources().getDrawable(R.drawable.round_tv1);
                        // mutate() gives this view its own copy of the drawable, so the tint does
                        // not change other views built from the same resource.
                        mDrawable.mutate().setColorFilter(Integer.parseInt(bgcolor), PorterDuff.Mode.SRC_IN);
                        statusTextView.setBackground(mDrawable);
                    }
                } catch (Exception e) {
                    AppLogger.logger.error("Unknown color");
                    try {
                        Drawable mDrawable = getResources().getDrawable(R.drawable.round_tv1);
                        mDrawable.mutate().setColorFilter(getResources().getColor(R.color.colorSecondary), PorterDuff.Mode.SRC_IN);
                        statusTextView.setBackground(mDrawable);
                        statusTextView.setTextColor(getResources().getColor(R.color.white));
                    } catch (Exception e3) {
                        // default colors are optional
                    }
                }

            } else {
                //show status media
                if (messageType == 4) {
                    // Image statuses (type 4) preview the uploaded file itself. The size-plus-date
                    // signature keeps a replaced file from being served from Glide's cache.
                    String filepath = statusCursor.getString(statusCursor.getColumnIndexOrThrow("upload_file_path"));
                    AppLogger.logger.info("Status app filepath:" + filepath);

                    Glide.with(getActivity())
                            .load(Uri.fromFile(new File(filepath)))
                            .apply(new RequestOptions()
                                    .error((R.drawable.ic_contact_avatar)))
                            .apply(RequestOptions
                                    .circleCropTransform())
                            .apply(new RequestOptions()
                                    .signature(new ObjectKey(String.valueOf(new File(filepath).length() + new File(filepath).lastModified()))))
                            .into(profileStatusImage);
                } else if (messageType == 5) {
                    // Video statuses (type 5) preview their thumbnail file, not the video.
                    String filepath = statusCursor.getString(statusCursor.getColumnIndexOrThrow("thumbfilepath"));
                    AppLogger.logger.info("Status app filepath:" + filepath);

                    Glide.with(getActivity())

                            .load(Uri.fromFile(new File(filepath)))
                            .apply(new RequestOptions()
                                    .error((R.drawable.ic_contact_avatar)))
                            .apply(RequestOptions
                                    .circleCropTransform())
                            .apply(new RequestOptions()
                                    .signature(new ObjectKey(String.valueOf(new File(filepath).length() + new File(filepath).lastModified()))))
                            .into(profileStatusImage);

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the cursor on every path that has not already closed it, including after an
            // exception.
            if (statusCursor != null && !statusCursor.isClosed()) {
                statusCursor.close();
            }
        }


    }

    /**
     * Swaps in a fresh non-own status cursor so the list shows current rows, mute flags included.
     * Failures are printed and the old cursor stays in place.
     */
    public void refreshStatusList() {
        try {
            statusAdapter.swapCursor(ChatDao.getStatusChatCursor(false));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (mainActivity != null)
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(mainActivity).unregisterReceiver(statuesreceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Changes to the user's own status refresh the header row; changes from anyone else refresh
     * the list. The progress actions added in onResume also reach this receiver and cause no refresh.
     */
    public class StatuesReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                Log.e("StatusFragment", "StatusFragment intent receiver-->" + action);
                // This action is matched so that it falls through to nothing instead of reaching
                // the chat-id lookup below.
                if (action.equals(BroadcastActions.ACTION_REFRESH_CHATS)) {
                    // no refresh for this action
                } else if (action.equals(BroadcastActions.ACTION_STATUS_CHANGED)) {
                    // A status change can affect both the user's own header and the list, so both
                    // are rebuilt.
                    refreshStatusView();
                    refreshStatusList();
                } else if (action.equals(BroadcastActions.ACTION_CHAT_ADDED) ||
                        action.equals(ConnectionActions.ACTION_MESSAGE_ACKNOWLEDGED) ||
                        action.equals(BroadcastActions.ACTION_CHAT_UPDATED) ||
                        action.equals(BroadcastActions.ACTION_CHAT_DELETED) ||
                        action.equals(BroadcastActions.ACTION_CHAT_DELIVERED) ||
                        action.equals(BroadcastActions.ACTION_CHAT_READ)
                ) {

                    // Looks up the changed chat by the "chatid" extra and reads the sender from
                    // its first row. The user's own sender refreshes the header, and any other
                    // sender refreshes the list. When no row matches, nothing is refreshed.
                    String chatid = intent.getStringExtra("chatid");
                    Cursor cursor = UserSession.getChats("chat_id", chatid);
                    if (cursor.getCount() > 0) {
                        cursor.moveToNext();
                        if (cursor.getString(cursor.getColumnIndexOrThrow("groupchatsender")).equals(UserSession.getLoginId())) {

                            refreshStatusView();
                        } else {

                            refreshStatusList();
                        }

                    }
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }
}
