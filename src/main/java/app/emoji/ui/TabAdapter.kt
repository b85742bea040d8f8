/*
 * Drives a strip of tabs: recent first, one thumbnail tab per sticker pack, then trending,
 * emotion, search and a settings tab at the end. It tracks one selected position, grays out
 * unselected pack thumbnails and tints the selected icon, and passes taps to a DualActionListener.
 * Settings taps go to the primary action, and selection changes go to the secondary action. Pack
 * thumbnails are resolved to a local path on the IO dispatcher and loaded with Glide in a
 * coroutine kept per view holder. Every tab position before settings equals the matching page
 * index in PagerAdapter.
 */
package app.emoji.ui

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.emoji.R
import app.preview.ColorUtil.setGrayscale
import app.preview.ColorUtil.setTintFilter
import app.preview.showPlaceholder
import app.sticker.listener.DualActionListener
import app.sticker.listener.ItemActionListener
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.zenrovio.mojitokcore.MJTLogger
import com.zenrovio.mojitokcore.MJTPreviewImageStore
import com.zenrovio.mojitokcore.schema.response.data.MJTStickerPack
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TabAdapter(
    private val fragment: Fragment,
    private var packs: List<MJTStickerPack>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    ItemActionListener {

    /**
     * These integers are returned as view types. Every type inflates the same layout and holder,
     * so the types only steer binding and tap handling.
     */
    enum class TabType(private val value: Int) {
        RECENT(0),
        PACK(1),
        TRENDING(2),
        EMOTION(3),
        SEARCH(4),
        SETTINGS(5);

        fun getValue(): Int {
            return value
        }
    }

    /**
     * The five fixed tabs are recent, trending, emotion, search and settings.
     */
    private val fixedItemCount = 5
    private var recyclerView: RecyclerView? = null
    private var selectedPosition = 0
    private var listener: DualActionListener? = null
    /**
     * Holds one thumbnail load job per holder; the job is replaced and cancelled each time that
     * holder is bound.
     */
    private val thumbnailJobs = HashMap<RecyclerView.ViewHolder, Job>()

    override fun getItemViewType(position: Int): Int {
        val itemCount = getItemCount()
        val type = when (position) {
            0 -> TabType.RECENT
            // With two packs the count is 7: 0 recent, 1 and 2 packs, 3 trending, 4 emotion, 5
            // search, 6 settings. With no packs, no position reaches the PACK branch.
            itemCount - 4 -> {
                TabType.TRENDING
            }

            itemCount - 3 -> {
                TabType.EMOTION
            }

            itemCount - 2 -> {
                TabType.SEARCH
            }

            itemCount - 1 -> {
                TabType.SETTINGS
            }

            else -> {
                TabType.PACK
            }

        }
        return type.getValue()
    }

    fun getTabIcon(position: Int): Int {
        val type = getItemViewType(position)
        return when{
            // Pack tabs fall through to -1, which onBindViewHolder skips because it shows an icon
            // only for a positive id.
            type == TabType.RECENT.getValue()-> R.drawable.ic_mjt_recent
            type == TabType.TRENDING.getValue() -> R.drawable.ic_mjt_trending
            type == TabType.EMOTION.getValue() -> R.drawable.ic_mjt_emotion
            type == TabType.SEARCH.getValue() -> R.drawable.ic_mjt_search
            type == TabType.SETTINGS.getValue() -> R.drawable.ic_mjt_settings
            else -> -1
        }
    }


    fun setSelectedPosition(position: Int){
        // Both the old and new positions are rebound, so their grayscale and tint follow the
        // change.
        notifyItemChanged(selectedPosition)
        selectedPosition = position
        notifyItemChanged(selectedPosition)
    }

    fun setListener(listener: DualActionListener?){
        this.listener = listener
    }

    override fun onItemAction(
        holder: TabViewHolder,
        view: View,
        position: Int
    ) {
        // Taps are ignored before the adapter is attached and while the list is disabled.
        if (recyclerView?.isEnabled == true) {
            // Settings goes to the primary action without moving the selection. Tapping the tab
            // that is already selected does nothing.
            if (getItemViewType(position) == TabType.SETTINGS.getValue()) {
                listener?.onPrimaryAction(holder, view, position)
            } else if (selectedPosition != position) {
                notifyItemChanged(selectedPosition)
                selectedPosition = position
                notifyItemChanged(selectedPosition)
                listener?.onSecondaryAction(holder, view, position)

            }
        }
    }

    override fun getItemCount(): Int {
        return fixedItemCount + (packs?.size ?: 0)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)

        this.recyclerView = recyclerView
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type = getItemViewType(position)
        // A recycled holder may still have a load running for its previous position. Cancelling it
        // keeps that old thumbnail from landing on this tab.
        thumbnailJobs.remove(holder)?.cancel()

        when {
            type == TabType.PACK.getValue() -> {
                val packIndex = position - 1
                val viewHolder = holder as TabViewHolder
                viewHolder.position = position
                viewHolder.listener = this
                // Only the thumbnail with spec w250 and fmt webp is used. If there is none, the
                // URL is null and the coroutine shows the fallback image.
                val thumbnailUrl = packs?.get(packIndex)?.thumbnails?.firstOrNull {
                    it.spec == "w250" && it.fmt == "webp"
                }?.url
                setGrayscale(viewHolder.tabImage, selectedPosition != position)
                // The load runs in the fragment view's lifecycle scope, so it stops when the view
                // is destroyed. Reading viewLifecycleOwner throws if the fragment has no view.
                thumbnailJobs[holder] = fragment.viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                    try {
                        thumbnailUrl ?: throw Exception("thumbnail url is null")
                        val path = withContext(Dispatchers.IO){
                            MJTPreviewImageStore.getImgLocalPath(thumbnailUrl)
                        }?: throw Exception("thumbnail local path is null")
                        // override(70) asks Glide for a 70 by 70 pixel size, and the WebP
                        // transformation applies the same FitCenter to animated WebP frames.
                        Glide.with(this@TabAdapter.fragment)
                            .load(path)
                            .override(70)
                            .optionalTransform(
                                WebpDrawable::class.java,
                                WebpDrawableTransformation(FitCenter())
                            )
                            .listener(object : RequestListener<Drawable> {
                                override fun onLoadFailed(
                                    e: GlideException?,
                                    model: Any,
                                    target: Target<Drawable>,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    return false
                                }

                                override fun onResourceReady(
                                    resource: Drawable,
                                    model: Any,
                                    target: Target<Drawable>,
                                    dataSource: DataSource,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    // Selection is checked again here because it may have changed
                                    // during the load. Returning false lets Glide still put the
                                    // image into the view.
                                    setGrayscale(viewHolder.tabImage, selectedPosition != position)
                                    return false
                                }

                            })
                            .into(viewHolder.tabImage)
                    }catch (e: Exception){
                        // Cancellation from a rebind or a destroyed view must propagate rather
                        // than be logged as a failed load.
                        if (e is CancellationException) throw e
                        MJTLogger.instance.error("MJTBaseFragmentTabAdapter: Thumbnail loading failed, url=[$thumbnailUrl]\n${e.message}")
                        // Clearing first stops a pending Glide request from later replacing the
                        // fallback image.
                        Glide.with(this@TabAdapter.fragment).clear(viewHolder.tabImage)
                        viewHolder.tabImage.setImageResource( R.drawable.mjt_not_loading_image)
                        setTintFilter(viewHolder.tabImage, selectedPosition == position)
                        viewHolder.setSelected(false)
                    }

                }
            }

            else -> {
                val drawable = getTabIcon(position)

                val viewHolder = holder as TabViewHolder
                viewHolder.position = position
                viewHolder.listener = this
                if (drawable > 0) {
                    showPlaceholder(viewHolder.tabImage, drawable)
                }
                // Fixed icons call setSelected(true), while the failed-thumbnail path calls
                // setSelected(false).
                viewHolder.setSelected(true)
                setTintFilter(viewHolder.tabImage, selectedPosition == position)
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View =
            LayoutInflater.from(fragment.requireContext()).inflate(R.layout.view_holder_mjt_tab, parent, false)
        return TabViewHolder(view)
    }

}
