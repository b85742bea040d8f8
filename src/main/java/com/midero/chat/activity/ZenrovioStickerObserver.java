/*
 * Listens for a chosen sticker, downloads its image at full size to a local file through Glide,
 * and passes the file to ChatAdvancedActivity as media. The anonymous Target acts only in
 * onResourceReady, where the activity's fragmentReady flag decides whether a ChatMediaTask is
 * started. The sticker panel is hidden either way.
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

import java.io.File;

/**
 * Reacts to a chosen Zenrovio sticker by fetching the sticker's URL as a file through Glide and
 * handing it to ChatAdvancedActivity as media.
 */
class ZenrovioStickerObserver implements Observer<MJTStickerInfo> {

	/**
	 * Activity whose fragmentReady and isGifMode flags, fragmentContainer view and inner
	 * ChatMediaTask are used by the Glide callback.
	 */
	final ChatAdvancedActivity activity;

	ZenrovioStickerObserver(ChatAdvancedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChanged(MJTStickerInfo mjtStickerInfo) {
		ChatAdvancedActivity.logger.info("Mojtok sticker Url:" + Uri.parse(mjtStickerInfo.getUrl()));

		// asFile makes Glide deliver the downloaded file rather than a decoded image, and
		// ApiHost.image turns the sticker URL into the address that is loaded.
		RequestBuilder<File> requestBuilder = Glide.with(activity).asFile();
		requestBuilder.load(ApiHost.image(mjtStickerInfo.getUrl()));
		requestBuilder
				.apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888).override(Target.SIZE_ORIGINAL))
				.into(new Target<File>() {
					@Override
					public void onResourceReady(File resource, Transition<? super File> transition) {

						// fragmentReady is set before the task starts, so while it stays true
						// later deliveries start no task; only other code can set it back to
						// false. The container is hidden in both cases.
						if (!activity.fragmentReady) {
							activity.fragmentReady = true;
							Log.e("resource", "resource-->" + resource);
							activity.isGifMode = true;
							activity.new ChatMediaTask(Uri.fromFile(resource), "video").execute();
						}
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
