/*
 * Shows one sticker pack in a RecyclerView as an optional featured header row, then one row per
 * sticker, then a final pack-info row. getItemCount, getItemViewType, onBindViewHolder and
 * getStickerAt share one position mapping: a header shifts every sticker down by one, and the info
 * row is always the last position. The pack thumbnail and sticker previews load in coroutines tied
 * to the fragment's view lifecycle, so the fragment must have a view when rows are created or
 * bound. Taps on sticker rows come back through onHolderEvent and go on to listener.
 */
package app.emoji.ui

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.preview.EmptyViewHolder
import app.preview.ColorUtil
import app.preview.ItemType
import app.preview.StickerPackViewHolder
import app.preview.StickerViewHolder
import app.preview.loadPreview
import app.sticker.listener.HolderEventListener
import app.sticker.listener.ItemClickListener
import com.bumptech.glide.Glide
import com.zenrovio.mojitokcore.MJTLogger
import com.zenrovio.mojitokcore.MJTPreviewImageStore
import com.zenrovio.mojitokcore.schema.response.data.MJTStickerPack
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StickerPackAdapter(
        private val fragment: Fragment,
        private val pack: MJTStickerPack,
        private val hasFeaturedHeader: Boolean = false
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), HolderEventListener {

    private val languageCode = "en"
    var listener: ItemClickListener? = null

    /**
     * Turns an adapter position into a sticker index. With a header, position 3 gives sticker 2.
     * Throws if stickers is null or the position is not a sticker row.
     */
    fun getStickerAt(index: Int) = pack.stickers!![index - if (hasFeaturedHeader) 1 else 0]
    fun getStickerIds() = pack.stickers!!.map { it.id }

    override fun onHolderEvent(holder: StickerViewHolder, stickerImage: View, position: Int) {
        listener?.onItemClick(holder, stickerImage, position)
    }

    /**
     * Stickers plus the info row plus the optional header: 5 stickers with a header gives 7 rows.
     * A null sticker list still gives one info row.
     */
    override fun getItemCount() = (pack.stickers?.size ?: 0) + 1 + if (hasFeaturedHeader) 1 else 0
    override fun getItemViewType(position: Int): Int =
            when {
                position == itemCount - 1 -> ItemType.PACK_INFO.viewType
                hasFeaturedHeader && position == 0 -> ItemType.FEATURED_HEADER.viewType
                else -> ItemType.STICKER.viewType
            }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (position) {
            itemCount - 1 -> {
                assert(holder is StickerPackViewHolder) { "Should never be here" }
                val infoViewHolder = holder as StickerPackViewHolder
                val thumbnailUrl = pack.thumbnails.firstOrNull { it.spec == "w250" && it.fmt == "webp" }?.url
                // Runs on the main thread and is cancelled with the fragment's view. Only the
                // local path lookup moves to the IO dispatcher.
                fragment.viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                    try {
                        // set preview image
                        if (thumbnailUrl == null) {
                            throw Exception("thumbnail url is null")
                        }
                        val localPath = withContext(Dispatchers.IO) {
                            MJTPreviewImageStore.getImgLocalPath(thumbnailUrl)
                        } ?: run {
                            throw Exception("thumbnail local path is null")
                        }
                        // Clears any Glide request still pending on this recycled view, so an
                        // earlier load cannot land after this one.
                        Glide.with(infoViewHolder.thumbnail.context).clear(infoViewHolder.thumbnail)
                        Glide
                                .with(infoViewHolder.thumbnail.context)
                                .load(localPath)
                                .override(120)
                                .into(infoViewHolder.thumbnail)
                        // Removes the tint that the failure branch may have set on an earlier bind
                        // of this recycled holder.
                        infoViewHolder.thumbnail.colorFilter = null

                    } catch (e: CancellationException) {
                        // Rethrown so that cancellation is not logged as a load failure and does
                        // not show the placeholder.
                        throw e
                    } catch (e: Exception) {
                        MJTLogger.instance.error("MJTStickerPackAdapter: Thumbnail loading failed, url=[$thumbnailUrl]\n${e.message}")
                        infoViewHolder.thumbnail.setImageResource(R.drawable.mjt_not_loading_image)
                        ColorUtil.setTintFilter(infoViewHolder.thumbnail, true)
                    }
                }
                // Uses the first entry whose language is "en". If there is none, the text becomes
                // null and the view shows nothing.
                infoViewHolder.packName.text = pack.name.firstOrNull { it.language == languageCode }?.content
                infoViewHolder.creatorName.text = pack.creator?.nickname?.firstOrNull { it.language == languageCode }?.content
                infoViewHolder.textDivider.visibility = View.GONE
                infoViewHolder.discover.visibility = View.GONE
                // The purchase button is hidden only when there is no header. With a header it
                // keeps the visibility it already has.
                if (!hasFeaturedHeader) {
                    infoViewHolder.purchaseButton.visibility = View.GONE
                }
            }
            else -> {
                // The header row at position 0 binds nothing.
                if (!hasFeaturedHeader || position != 0) {
                    assert(holder is StickerViewHolder) { "Should never be here" }
                    holder as StickerViewHolder
                    // Stores the position that onHolderEvent later passes to listener.
                    holder.position = position
                    holder.listener = this

                    val pos = if (hasFeaturedHeader) position - 1 else position

                    // Devices at or below Android N ask for the "w180_lte" spec, and newer ones
                    // ask for "w180", both in webp.
                    val spec = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) "w180_lte" else "w180"
                    // If no image matches the spec and format, loadPreview receives a null URL.
                    val imgUrl = pack.stickers?.get(pos)?.images?.firstOrNull { it.spec == spec && it.fmt == "webp" }?.url
                    loadPreview(fragment.viewLifecycleOwner.lifecycleScope, holder.stickerImage, imgUrl)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ItemType.FEATURED_HEADER.viewType -> {
                EmptyViewHolder(LayoutInflater.from(fragment.requireContext()).inflate(R.layout.view_holder_m_j_t_featured_header, parent, false))
            }
            ItemType.STICKER.viewType -> {
                StickerViewHolder(LayoutInflater.from(fragment.requireContext()).inflate(R.layout.view_holder_m_j_t_sticker, parent, false))
            }
            ItemType.PACK_INFO.viewType -> {
                val viewHolder = StickerPackViewHolder(LayoutInflater.from(fragment.requireContext()).inflate(R.layout.view_holder_m_j_t_sticker_pack_info, parent, false))
                // The main color is set once at creation because it is the same on every bind.
                viewHolder.discover.setTextColor(ColorUtil.getMainColor())
                viewHolder.purchaseButton.setBackgroundColor(ColorUtil.getMainColor())
                viewHolder
            }
            else -> {
                // assert throws only when JVM assertions are enabled. Otherwise an unknown view
                // type falls back to a sticker row.
                assert(false) { "Should never be here" }
                StickerViewHolder(LayoutInflater.from(fragment.requireContext()).inflate(R.layout.view_holder_m_j_t_sticker, parent, false))
            }
        }
    }
}
