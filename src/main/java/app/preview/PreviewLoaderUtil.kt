/*
 * Loads preview images into ImageViews in two stages: a coroutine resolves a local file path for
 * the preview on the IO dispatcher, then Glide loads that path into the view on the main thread
 * with a cross-fade and fit-center handling for animated WebP. All functions share one weak map
 * from each ImageView to its current Job. Starting a load cancels and replaces the view's previous
 * job. Glide's listener, the coroutine's catch block or the setup error path removes the entry
 * when the load ends.
 */
package app.preview

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import app.R
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.zenrovio.mojitokcore.MJTLogger
import com.zenrovio.mojitokcore.MJTPreviewImageStore
import java.util.WeakHashMap
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Weak keys let an ImageView that nothing else references drop out without an explicit remove;
 * each view maps to at most one job.
 */
private val loadingJobs: WeakHashMap<ImageView, Job> = WeakHashMap()
/**
 * Built once when the file is initialised and handed to every request through getRequestOptions.
 */
private val requestOptions = createRequestOptions()

/**
 * Clears any Glide request already on the view so a reused view stops loading an older image; a
 * null path shows the not-loading drawable and starts no job.
 */
fun loadPreview(scope: CoroutineScope?, imageView: ImageView, imgPath:String?, progressBar: ProgressBar? = null) {
    cancelLoad(imageView)
    if (imgPath!=null) {
        startPreviewJob(scope, imageView, imgPath, getRequestOptions(), progressBar)
    } else {
        imageView.setImageResource(R.drawable.mjt_not_loading_image)
    }
}

private fun startPreviewJob(scope: CoroutineScope?, imageView: ImageView, imgPath:String?, options: RequestOptions, progressBar: ProgressBar?) {
    // The previous job for this view is cancelled and removed before the new one is stored, so
    // only the newest request stays tracked.
    var job = loadingJobs[imageView]
    job?.let {
        if (it.isActive) {
            it.cancel()
            MJTLogger.instance.verbose("PreviewLoaderUtil: Job Canceling=[$job]")
        }
        loadingJobs.remove(imageView)
        MJTLogger.instance.verbose("PreviewLoaderUtil: Job Removed=[$job]")
    }

    imgPath?.let {
        progressBar?.visibility = View.VISIBLE
        // Without a caller scope, a new main-thread scope is created, so the job is bound to no
        // lifecycle and stops only through cancellation from this file.
        if (scope != null) {
            job = scope.launch(Dispatchers.Main) {
                try {
                    val  localPath =  withContext(Dispatchers.IO) { MJTPreviewImageStore.getImgLocalPath(it) }
                    loadImage(imageView, localPath, options, progressBar)
                } catch (e : Exception) {
                    progressBar?.visibility = View.GONE
                    // The identity check stops a cancelled older job from clearing the Glide
                    // request or map entry that a newer job for the same view has already
                    // installed.
                    if (loadingJobs[imageView] === coroutineContext[Job]) {
                        cancelLoad(imageView)
                        loadingJobs.remove(imageView)
                    }

                    // Cancellation is expected when a view is reused, so it is only logged as
                    // verbose; other exceptions, such as a failure in getImgLocalPath, are logged
                    // as errors.
                    if ( e is CancellationException) {
                        MJTLogger.instance.verbose("PreviewLoaderUtil: Job Scoped canceled, Launched=[${loadingJobs.size}]\nurl=[$imgPath]")
                    }else {
                        MJTLogger.instance.error("PreviewLoaderUtil: Job Scoped Error, Launched=[${loadingJobs.size}]\nurl=[$imgPath]")
                    }
                }
            }
        } else {
            job = CoroutineScope(Dispatchers.Main).launch {
                try {
                    val  localPath =  withContext(Dispatchers.IO) { MJTPreviewImageStore.getImgLocalPath(it) }
                    loadImage(imageView, localPath, options, progressBar)
                } catch (e : Exception) {
                    progressBar?.visibility = View.GONE
                    if (loadingJobs[imageView] === coroutineContext[Job]) {
                        cancelLoad(imageView)
                        loadingJobs.remove(imageView)
                    }

                    if ( e is CancellationException) {
                        MJTLogger.instance.verbose("PreviewLoaderUtil: Job canceled, Launched=[${loadingJobs.size}]")
                    }else
                        MJTLogger.instance.error("PreviewLoaderUtil: Job Error, Launched=[${loadingJobs.size}]")
                }
            }
        }

        // The map entry is replaced with the job just launched; the completion and error paths
        // later remove it by view.
        loadingJobs[imageView] = job!!
        MJTLogger.instance.verbose("PreviewLoaderUtil: Job start, Launched=[${loadingJobs.size}]")
    }
}


fun loadImage(view: ImageView, url: String?, options: RequestOptions, progressBar: ProgressBar?) {
    loadLocalPreview(view, url, options, progressBar)
}

/**
 * Glide.with can throw for some contexts, so failures are logged instead of propagated to the
 * caller.
 */
fun cancelLoad(view: ImageView) {
    try {
        Glide.with(view.context).clear(view)
    } catch (e: Exception) {
        MJTLogger.instance.error("PreviewLoaderUtil: cancel Image Load:" + e.message)
    }
}

/**
 * A null path is turned into an exception so the catch block handles it like any other setup
 * failure: placeholder image, hidden progress bar, map entry removed.
 */
private fun loadLocalPreview(view: ImageView, url: String?, options: RequestOptions, progressBar: ProgressBar?) {
    try{
        if ( url != null ) {
            val requestOptions = options
            Glide.with(view.context)
                .load(url).transition(DrawableTransitionOptions.withCrossFade())
                .apply(requestOptions)
                .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(FitCenter()))
                .listener(object : RequestListener<Drawable> {
                    // Returning false lets Glide go on to show the error drawable set in the
                    // shared request options.
                    override fun onLoadFailed(
                        e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean
                    ): Boolean {
                        progressBar?.visibility = View.GONE
                        // Removing the entry when the load ends means the logged map size counts
                        // only loads still in progress.
                        loadingJobs.remove(view)
                        MJTLogger.instance.debug("JPreviewLoaderUtil: ob Failed, Launched=[${loadingJobs.size}]")
                        return false
                    }

                    // Returning false lets Glide put the drawable into the view itself, with the
                    // cross-fade applied.
                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        progressBar?.visibility = View.GONE

                        loadingJobs.remove(view)
                        MJTLogger.instance.verbose("PreviewLoaderUtil: Job Finished, Launched=[${loadingJobs.size}]")
                        return false
                    }
                })
                .into(view)

        } else throw Exception("preview localPath is null")

    }catch(e: Exception) {
        MJTLogger.instance.error("PreviewLoaderUtil: localPath=[$url], ${e.message}")
        view.setImageResource(R.drawable.mjt_not_loading_image)
        progressBar?.visibility = View.GONE
        loadingJobs.remove(view)
        MJTLogger.instance.error("PreviewLoaderUtil: Job Excpetion, Launched=[${loadingJobs.size}]")
    }

}

/**
 * Returns the live map, not a copy, so any change a caller makes alters the tracking used here.
 */
fun getLoadingJobs(): WeakHashMap<ImageView, Job> {
    return loadingJobs
}

/**
 * Cancels every tracked job and clears its Glide request, then empties the map; views whose loads
 * already finished have no entry and are not cleared.
 */
fun cancelAllLoads() {
    loadingJobs.entries.forEach { (imageView, job) ->
        if (job.isActive)
            job.cancel()

        try {
            Glide.with(imageView.context).clear(imageView)
        } catch (e: Exception) {
            MJTLogger.instance.error("PreviewLoaderUtil: cancel Image Load:" + e.message)
        }
    }
    loadingJobs.clear()
}

fun showPlaceholder(imageView: ImageView, resId: Int) {
    cancelLoad(imageView)  // 진행 중 Glide 작업 취소
    imageView.setImageResource(resId)
}

/**
 * DiskCacheStrategy.ALL caches both the source data and the transformed result; the error drawable
 * matches the placeholder used for null paths.
 */
fun createRequestOptions(): RequestOptions {
    return RequestOptions()
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .useAnimationPool(true)
        .error(R.drawable.mjt_not_loading_image)
}

fun getRequestOptions(): RequestOptions {
    return requestOptions
}
