/*
 * Shows the media paths passed under "URL" as a horizontal pager, one page at a time, and returns
 * the edited list. The user can caption, crop, draw on or trim whichever page is in view.
 * setupViews wraps each path in a SharedItem in items, and ImageAdapter binds that list. The
 * caption watcher, the scroll listener, the menu actions and all result handlers find the page in
 * view through layoutManager.findFirstCompletelyVisibleItemPosition(). Edits come back through
 * onActivityResult (draw under 123, crop under 203) or through the trim launcher, and each one
 * replaces that item's path. Send puts items and type into the result and finishes.
 */
package com.midero.chat.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.gowtham.library.utils.TrimVideo;
import com.midero.chat.R;
import com.midero.chat.utils.AppLogger;
import com.theartofdev.edmodo.cropper.CropImageView;

import app.ui.databinding.MessageBaseBinding;
import app.ui.databinding.PreviewMediaBinding;
import app.chat.core.model.SharedItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatImagePreviewActivity extends AppCompatActivity implements DialogInterface.OnClickListener,View.OnClickListener {
    private LinearLayoutManager layoutManager;
    private ImageAdapter adapter;
    /**
     * The list shared between the adapter and every edit path; an adapter position equals an index
     * here, so edits write into it by visible position.
     */
    private ArrayList<SharedItem> items = new ArrayList<>();
    MediaController mediaController;
    /**
     * Comes from the intent's "type" extra; "video" makes binding use the VideoView and hides the
     * crop menu item.
     */
    String type;
    private MessageBaseBinding binding;
    private ProgressDialog progressDialog;
    List<SharedItem> mImagesList = new ArrayList<>();
    /**
     * Holds whichever holder onBindViewHolder bound last; the trim result handler plays the
     * trimmed video in this holder.
     */
    RecyclerView.ViewHolder currentHolder;
    /**
     * Resume point in milliseconds used when a video is bound; while it is 0 or less, binding
     * seeks to 1 instead.
     */
    private int seekPosition = 0;
    private ActivityResultLauncher<Intent> videoTrimResultLauncher;

    /**
     * registerForActivityResult has to be called before the activity reaches STARTED, and
     * registering in the constructor meets that rule before any lifecycle callback runs.
     */
    public ChatImagePreviewActivity() {
        // Result handler: an OK result that carries data puts the returned path on the item at
        // layoutManager.findFirstCompletelyVisibleItemPosition() and plays it in currentHolder. Any other result is only logged.
        videoTrimResultLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                    // TrimVideo hands back a plain path string, which is parsed here; it is only
                    // turned into a proper file URI below.
                    Uri uri = Uri.parse(TrimVideo.getTrimmedVideoPath(result.getData()));

                    if (layoutManager.findFirstCompletelyVisibleItemPosition() >= 0) {
                        File file = new File(uri.toString());
                        Uri videoUri = Uri.fromFile(file);
                        items.get(layoutManager.findFirstCompletelyVisibleItemPosition()).setPath(videoUri.toString());

                        // Rebinding every holder makes the trimmed page reload from its new path.
                        adapter.notifyDataSetChanged();
                    }

                    Log.d("ChatImagePreview", "Trimmed path:: " + uri);
                    ((ImageAdapter.ViewHolder) currentHolder).binding.previewVideo.setMediaController(mediaController);
                    ((ImageAdapter.ViewHolder) currentHolder).binding.previewVideo.setVideoURI(uri);
                    ((ImageAdapter.ViewHolder) currentHolder).binding.previewVideo.requestFocus();
                    ((ImageAdapter.ViewHolder) currentHolder).binding.previewVideo.start();
                    ((ImageAdapter.ViewHolder) currentHolder).binding.previewVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mediaController.setAnchorView(((ImageAdapter.ViewHolder) currentHolder).binding.previewVideo);
                        }
                    });
                    String path = String.valueOf(uri);
                    // File.length() returns 0 for a path that does not exist, so the logged size
                    // is then 0.
                    long fileSizeInBytes = new File(path).length();
                    // Integer division rounds down, e.g. 1536 bytes gives 1 KB and 1023 bytes
                    // gives 0.
                    long fileSizeInKB = fileSizeInBytes / 1024;
                    Log.d("ChatImagePreview", "Video size:: " + fileSizeInKB);

                } else {
                    Log.v("video", "videoTrimResultLauncher data is null");
                }
            }
        );
    }

    @Override
    protected void onCreate(Bundle updatedInstanceState) {
        super.onCreate(updatedInstanceState);

        // requestWindowFeature only works before any content is set, so it has to precede the
        // setContentView call below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Sets the layout and returns the binding in one step; setupViews relies on binding, so
        // this must run first.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_chat_image_preview);
        // One controller is shared by every video page; each bind re-anchors it to that page's
        // VideoView.
        mediaController =  new MediaController(this);

        getApplicationContext();

        setSupportActionBar(binding.toolbar);
        binding.toolbar.setTitle(" ");
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // A spinner that back press cannot dismiss, because setCancelable is false.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Saving image, please wait ...");
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);

        setupViews();
    }

    private void setupViews() {
        binding.toolbar.setNavigationOnClickListener(v -> finish());
        // Each path becomes a SharedItem with an empty caption, in the same order, so list index
        // and adapter position stay aligned.
        ArrayList<String> URL = getIntent().getStringArrayListExtra("URL");
        Log.e("bitmapToFile","bitmapToFile-->"+URL);

        for(String uri:URL){
            items.add(new SharedItem(uri,""));

        }
        adapter = new ImageAdapter(this);
        // The horizontal layout plus PagerSnapHelper lets one page settle fully in view. While the
        // pager is between pages, findFirstCompletelyVisibleItemPosition returns -1 (NO_POSITION),
        // which is why every use below checks for >= 0.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        binding.previewRv.setLayoutManager(layoutManager);

        androidx.recyclerview.widget.PagerSnapHelper snapHelper = new androidx.recyclerview.widget.PagerSnapHelper();
        snapHelper.attachToRecyclerView(binding.previewRv);

        binding.previewRv.setAdapter(adapter);

        // The result carries the whole list, with any captions and edited paths, under "URL", and
        // the media type under "type".
        binding.imgSend.setOnClickListener((v) -> {

            try{
                AppLogger.logger.info("Status imgsend");
                Intent intent = new Intent();
                intent.putExtra("URL", items);
                intent.putExtra("type", type);
                setResult(RESULT_OK, intent);
                finish();
            } catch (Exception e){
                e.printStackTrace();
            }
        });

        if(getIntent()!=null){
            // Binding happens during layout, after onCreate returns, so the adapter already sees
            // this value when it first binds.
            type = getIntent().getStringExtra("type");
        }

        binding.messageEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typed text becomes the caption of the page in view; nothing is stored while no
                // page is fully visible.
                if(layoutManager.findFirstCompletelyVisibleItemPosition()>=0)
                    items.get(layoutManager.findFirstCompletelyVisibleItemPosition()).setCaption(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        binding.previewRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.i("ChatImagePreview", "onScrolled: " + layoutManager.findFirstCompletelyVisibleItemPosition());
                if (layoutManager.findFirstCompletelyVisibleItemPosition() >= 0) {
                    // On each scroll the editor is refilled with the visible page's caption.
                    // setText fires onTextChanged, which writes the same caption back to that
                    // item, so the caption is left as it was.
                    binding.messageEdt.setText(items.get(layoutManager.findFirstCompletelyVisibleItemPosition()).getCaption());
                    // Puts the cursor after the caption, e.g. a caption "hi" gives a selection at
                    // 2; a new item's caption is "", so the cursor goes to 0.
                    binding.messageEdt.setSelection(items.get(layoutManager.findFirstCompletelyVisibleItemPosition()).getCaption().length());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Binds the outer items list. onInterceptTouchEvent always returns false, so it never intercepts touches.
     */
    private class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RecyclerView.OnItemTouchListener {

        ChatImagePreviewActivity activity;

        public ImageAdapter(ChatImagePreviewActivity activity) {
            this.activity = activity;
        }

        private class ViewHolder extends RecyclerView.ViewHolder {
            PreviewMediaBinding binding;
            public ViewHolder(PreviewMediaBinding aBinding) {

                super(aBinding.getRoot());
                this.binding = aBinding;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

           // attachToRoot is false because RecyclerView adds the item view to its parent itself;
           // the parent is passed only so its layout params apply.
           PreviewMediaBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_chat_imagepreview, parent, false);

            return new ViewHolder(binding);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {

            if (holder instanceof ViewHolder) {
              // Overwritten on every bind, so it tracks the most recently bound page rather than a
              // fixed one.
              currentHolder = holder;
                Log.i("ChatImagePreview", "onBindViewHolder: " + items.get(position).getPath());

                // A video type hides the image and plays the path in the VideoView; any other
                // type, including null, loads the path as an image with Glide.
                if (type != null && type.equals("video")) {
                    ((ViewHolder) holder).binding.previewImg.setVisibility(View.GONE);
                    ((ViewHolder) holder).binding.previewVideo.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).binding.previewVideo.setVideoURI(Uri.parse(items.get(position).getPath()));
                    ((ViewHolder) holder).binding.previewVideo.start();
                    // Moves the shared controller onto this page's video so its controls appear
                    // over it.
                    mediaController.setAnchorView(((ViewHolder) holder).binding.previewVideo);
                  ((ViewHolder) holder).binding.previewVideo.setMediaController(mediaController);
                    // Starts from seekPosition when one is set, otherwise from 1.
                    if (seekPosition > 0) {
                        ((ViewHolder) holder).binding.previewVideo.seekTo(seekPosition);
                    } else {
                        ((ViewHolder) holder).binding.previewVideo.seekTo(1);
                    }

                } else {
                    ((ViewHolder) holder).binding.previewImg.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).binding.previewVideo.setVisibility(View.GONE);
                    // Loading through the application context keeps the Glide request from being
                    // tied to this activity's lifecycle.
                    Glide.with(getApplicationContext()).load(Uri.parse(items.get(position).getPath())).into((((ViewHolder) holder).binding.previewImg));
                }

            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }


    }

    /**
     * A missing item or icon is skipped; a failing tint is logged and leaves the icon as it was.
     */
    private void tintMenuItem(Menu menu, int id, int color) {
        MenuItem menuItem = menu.findItem(id);
        if (menuItem != null) {
            Drawable drawable = menuItem.getIcon();
            if (drawable != null) {
                try {
                    // mutate() gives this icon its own drawable state, so the color filter does
                    // not spread to other users of the same drawable resource.
                    drawable.mutate();
                    // SRC_ATOP recolors only the icon's opaque pixels and keeps its transparency,
                    // making the shape white.
                    drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                    menuItem.setIcon(drawable);
                } catch (Exception exception) {
                    Log.w("AIC", "Failed to update menu item color", exception);
                }
            }
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.crop_menu, menu);

        tintMenuItem(menu, R.id.crop, Color.WHITE);
        tintMenuItem(menu, R.id.draw_image, Color.WHITE);

        // Crop starts hidden and is shown again only when type is missing or is not "video" in any
        // letter case, e.g. "VIDEO" keeps it hidden and "image" shows it.
        menu.findItem(R.id.crop).setVisible(false);
            if(getIntent().getStringExtra("type")!=null){
                type = getIntent().getStringExtra("type");
                if(type.equalsIgnoreCase("video")){
                    menu.findItem(R.id.crop).setVisible(false);
                }else{
                    menu.findItem(R.id.crop).setVisible(true);
                }
            }else{
                menu.findItem(R.id.crop).setVisible(true);
            }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.crop) {

            // The cropper opens on the visible page's path, and its result comes back to
            // onActivityResult under 203.
            if (layoutManager.findFirstCompletelyVisibleItemPosition() >= 0) {
                com.theartofdev.edmodo.cropper.CropImage.activity(Uri.parse(items.get(layoutManager.findFirstCompletelyVisibleItemPosition()).getPath()))
                        .start(ChatImagePreviewActivity.this);
            }

        }else if (item.getItemId() == R.id.draw_image) {
            // Video paths go to TrimVideo.activity. Anything else opens DrawImageActivity with the item's path
            // under "Uri" and request code 123. All three launch branches are the same.
            if (getIntent() != null) {
                type = getIntent().getStringExtra("type");
            if (getIntent().getStringExtra("type") != null) {
                type = getIntent().getStringExtra("type");
                if (type.equalsIgnoreCase("video")) {
                    if(layoutManager.findFirstCompletelyVisibleItemPosition()>=0){
                        // The trimmer's result is delivered to videoTrimResultLauncher, not to
                        // onActivityResult.
                        TrimVideo.activity(items.get(layoutManager.findFirstCompletelyVisibleItemPosition()).getPath()).start(this, videoTrimResultLauncher);
                    }
                } else {
                    if(layoutManager.findFirstCompletelyVisibleItemPosition()>=0){
                        adapter.notifyDataSetChanged();
                        Intent intent = new Intent(this, DrawImageActivity.class);
                        startActivityForResult(intent.putExtra("Uri", items.get(layoutManager.findFirstCompletelyVisibleItemPosition()).getPath().toString()), 123);
                    }
                }
            }else {
                if(layoutManager.findFirstCompletelyVisibleItemPosition()>=0){
                    adapter.notifyDataSetChanged();
                    Intent intent = new Intent(this, DrawImageActivity.class);
                    startActivityForResult(intent.putExtra("Uri", items.get(layoutManager.findFirstCompletelyVisibleItemPosition()).getPath().toString()), 123);
                }
            }
            } else if (layoutManager.findFirstCompletelyVisibleItemPosition() >= 0) {
                adapter.notifyDataSetChanged();
                Intent intent = new Intent(this, DrawImageActivity.class);
                startActivityForResult(intent.putExtra("Uri", items.get(layoutManager.findFirstCompletelyVisibleItemPosition()).getPath().toString()), 123);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 123) {
            if(requestCode==123){
                if(resultCode==RESULT_OK){
                        // The edited path is read from the "uri" extra of DrawImageActivity's
                        // result and replaces the visible page's path.
                        String URI = data.getStringExtra("uri");
                        if(layoutManager.findFirstCompletelyVisibleItemPosition()>=0){
                            items.get(layoutManager.findFirstCompletelyVisibleItemPosition()).setPath(URI);
                            // Rebinding after the path change shows the drawn-on image.
                            adapter.notifyDataSetChanged();
                        }

                }
            }
        } else if (requestCode == 203) {
            if (requestCode == 203) {
                // Parses the cropper's result from the returned intent; only an OK result updates
                // the item.
                CropImageView.CropResult result = com.theartofdev.edmodo.cropper.CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    Uri tempURL = result.getUri();

                    if(layoutManager.findFirstCompletelyVisibleItemPosition()>=0) {
                        // Although the notify runs before setPath, the rebind it triggers happens
                        // in a later layout pass, so the new crop path is still shown.
                        adapter.notifyDataSetChanged();
                        items.get(layoutManager.findFirstCompletelyVisibleItemPosition()).setPath(tempURL.toString());
                    }
                }
            }
        }
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
