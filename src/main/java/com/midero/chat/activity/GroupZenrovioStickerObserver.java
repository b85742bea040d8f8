/*
 * Listens for a chosen sticker, downloads the sticker image at full size into a local file through
 * Glide, and hands that file to the group chat activity as media. Glide delivers the file to an
 * anonymous Target whose only working callback is onResourceReady. That callback flags the
 * activity for GIF mode, starts a GroupMediaTask with the file's Uri and hides the sticker panel.
 * The observer holds nothing but the activity it reports to.
 */
package com.midero.chat.activity;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.zenrovio.mojitokcore.schema.event.MJTStickerInfo;
import com.zenrovio.mojitokcore.service.ApiHost;
import com.midero.chat.utils.AppLogger;

import java.io.File;

/**
 * Group-chat counterpart of ZenrovioStickerObserver. It fetches the chosen sticker's URL as a file
 * through Glide and passes it to GroupChatAdvancedActivity as media.
 */
class GroupZenrovioStickerObserver implements Observer<MJTStickerInfo> {

    /**
     * Activity that receives the sticker; the Glide callback uses its isGifMode flag, its
     * fragmentContainer view and its inner GroupMediaTask.
     */
    final GroupChatAdvancedActivity activity;

    GroupZenrovioStickerObserver(GroupChatAdvancedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(MJTStickerInfo mjtStickerInfo) {
        AppLogger.logger.info("Mojtok sticker Url:" + Uri.parse(mjtStickerInfo.getUrl()));

        // asFile asks Glide for the downloaded file itself rather than a decoded bitmap, so the
        // callback gets a path it can wrap in a file Uri.
        RequestBuilder<File> requestBuilder = Glide.with(activity).asFile();
        // The URL is passed through ApiHost.image before loading, so the request goes to the
        // address that helper builds, not to the raw string logged above.
        requestBuilder.load(ApiHost.image(mjtStickerInfo.getUrl()));
        requestBuilder
                .apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888).override(Target.SIZE_ORIGINAL))
                .into(new Target<File>() {
                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {

                        Log.e("resource", "resource-->" + resource);
                        // Nothing here checks for an earlier delivery, so each file Glide delivers
                        // sets GIF mode and starts another task before the panel is hidden.
                        activity.isGifMode = true;
                        activity.new GroupMediaTask(Uri.fromFile(resource), "video").execute();

                        activity.fragmentContainer.setVisibility(View.GONE);

                    }

                    @Override
                    public void getSize(SizeReadyCallback callback) {

                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoadStarted(Drawable drawable) {

                    }

                    @Override
                    public void removeCallback(SizeReadyCallback callback) {

                    }

                    @Override
                    public void onLoadFailed(Drawable drawable) {

                    }

                    @Override
                    public void onLoadCleared(Drawable drawable) {

                    }

                    @Override
                    public void setRequest(Request request) {

                    }

                    @Override
                    public Request getRequest() {
                        return null;
                    }

                    @Override
                    public void onStop() {

                    }

                    @Override
                    public void onDestroy() {

                    }
                });
    }
}
