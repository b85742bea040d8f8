/*
 * Shows the stickers of one downloaded pack in a four-column grid and reports selections and
 * analytics. The pack is chosen by packIndex from the activity-scoped BaseViewModel's downloaded
 * packs, after hidden packs and packs without a sticker pack are filtered out. A tap selects the
 * sticker and records it as recent through the shared StickerChoiceViewModel. onResume stamps
 * lastTrackedTime and onPause reports the shown sticker ids once enough time has passed. The
 * grid's scroll state is saved with the fragment and put back in onViewStateRestored, after
 * onViewCreated has attached the layout manager.
 */
package app.emoji.ui

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.emoji.model.BaseViewModel
import app.emoji.model.StickerChoiceViewModel
import app.sticker.listener.ItemClickListener
import app.preview.AnalyticsLogger
import app.preview.ItemType
import app.preview.StickerViewHolder
import app.preview.StickerViewPool
import com.zenrovio.mojitokcore.MJTAnalytics
import com.zenrovio.mojitokcore.MJTLogger
import com.zenrovio.mojitokcore.schema.event.MJTChoiceMeta

class PackageStickerListFragment : Fragment() {

    private lateinit var recyclerView: RecyclerView
    private var savedLayoutState: Parcelable? = null
    /**
     * Indexes the filtered list built in onViewCreated, not the full list of downloaded packs.
     */
    private var packIndex:Int = 0

    private val parentViewModel: BaseViewModel by activityViewModels()
    private val stickerViewModel: StickerChoiceViewModel by activityViewModels()

    /**
     * Starts one minute ahead of creation time; onResume overwrites it before any pause can run
     * the check.
     */
    private var lastTrackedTime: Long = System.currentTimeMillis() + (1000 * 60)

    // Reports the shown sticker ids once the delay since the last report has passed
    private fun trackAnalyticsEvent(){
        // Since onResume stamps the time, a pause that comes before resume time plus delayMillis
        // reports nothing. If no adapter was set because no pack was bound, the cast throws and
        // the error is logged instead.
        if (lastTrackedTime < System.currentTimeMillis() - AnalyticsLogger.delayMillis) {
            try {
                val adapter: StickerPackAdapter = recyclerView.adapter as StickerPackAdapter
                AnalyticsLogger.addAnalyticsEvent(MJTAnalytics.EventSource.DOWNLOADED_PACK, adapter.getStickerIds().toList())
                lastTrackedTime = System.currentTimeMillis()
            } catch (e: java.lang.Exception) {
                MJTLogger.instance.error("MJTPackageStickerListFragment: addAnalyticsEvent Error : ${e.message}")
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        MJTLogger.instance.verbose("MJTPackageStickerListFragment: cv")

        // Missing arguments fall back to the first pack.
        packIndex = this.arguments?.getInt("com.zenrovio.mojitokuikit.ui.mjtpackagestickerlistfragment.packindex", 0) ?: 0

        val view = inflater.inflate(R.layout.fragment_m_j_t_package_sticker_list, container, false)

        recyclerView = view.findViewById(R.id.mjt_recycler_view)

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        MJTLogger.instance.verbose("MJTPackageStickerListFragment: dv")
    }

    override fun onPause() {
        super.onPause()
        MJTLogger.instance.verbose("MJTPackageStickerListFragment: p")

        trackAnalyticsEvent()
    }

    override fun onResume() {
        super.onResume()
        MJTLogger.instance.verbose("MJTPackageStickerListFragment: r")

        lastTrackedTime = System.currentTimeMillis()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        MJTLogger.instance.verbose("MJTPackageStickerListFragment: save")

        // When no pack was bound there is no layout manager, so nothing is saved.
        val state = recyclerView.layoutManager?.onSaveInstanceState()
        if (state != null) {
            outState.putParcelable("com.zenrovio.mojitokuikit.ui.recyclerview.state", state)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        MJTLogger.instance.verbose("MJTPackageStickerListFragment: vc")

        // An empty or missing list returns early, which also skips registering the connectivity
        // observer below.
        val downloadedPacks = parentViewModel.downloadedPacks.value?.data?.filter { !it.isHide && it.mjtOwnership.stickerPack != null }
        if (downloadedPacks.isNullOrEmpty()) {
            return
        }

        // The check is packIndex < size. For example, with 3 visible packs, index 3 yields null
        // and leads to the error log below.
        val stickerPack = if (downloadedPacks.size - 1 >= packIndex) downloadedPacks[packIndex].mjtOwnership.stickerPack else null
        if (stickerPack != null) {
            // Create and bind custom adapter
            val packAdapter = StickerPackAdapter(this, stickerPack)

            // Set listeners
            packAdapter.listener = (object : ItemClickListener {
                override fun onItemClick(holder: StickerViewHolder, view: View, position: Int) {

                    // position is an adapter position, so it is resolved through the adapter
                    // rather than the pack's own list.
                    val sticker = packAdapter.getStickerAt(position)

                    val choiceMeta = MJTChoiceMeta(
                        sticker.id,
                        sticker.stickerPackId,
                        MJTAnalytics.EventSource.DOWNLOADED_PACK,
                        null
                    )

                    // Selection is published first, then the same sticker is added to the recents
                    // list.
                    stickerViewModel.setStickerSelected(
                        sticker, choiceMeta,
                        MJTAnalytics.EventSource.DOWNLOADED_PACK
                    )

                    stickerViewModel.insertStickerRecent(
                        sticker
                    )
                }
            })

            // Set common recyclerView property
            recyclerView.setRecycledViewPool(StickerViewPool.getViewPool())

            // Configure LayoutManager with adapter
            val layoutManager = GridLayoutManager(
                recyclerView.context,
                4
            ).apply {
                // Detached children are returned to the shared pool instead of being dropped with
                // this view.
                setRecycleChildrenOnDetach(true)
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        val viewType = packAdapter.getItemViewType(position)
                        return when (viewType) {
                            // Header and pack-info rows fill the whole row; each sticker takes one
                            // span, so stickers show four per row.
                            ItemType.FEATURED_HEADER.getViewType(), ItemType.PACK_INFO.getViewType() -> 4
                            else -> 1
                        }
                    }
                }
            }

            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = packAdapter
        } else {
            MJTLogger.instance.error("MJTPackageStickerListFragment: downloadedPacks stickerPack is null or invalid index=[$packIndex] / size=[${downloadedPacks.size}]")
        }

        // Registered even when no pack was bound; in that case the adapter is null and the update
        // is skipped.
        parentViewModel.connectivity.observe(viewLifecycleOwner, Observer { status ->
            if (status.isOnline()) {
                 MJTLogger.instance.debug("MJTPackageStickerListFragment: Online status=${status.toString()}")

                try {
                    // Only a visible, non-empty grid is redrawn when the connection comes back.
                    if (recyclerView.visibility == View.VISIBLE) {
                        val recyclerAdapter = recyclerView.adapter
                        if (recyclerAdapter != null && recyclerAdapter.itemCount > 0) {
                            recyclerAdapter.notifyDataSetChanged()
                        }
                    }
                } catch (e:Exception) {
                    MJTLogger.instance.error("MJTPackageStickerListFragment: Connectivity UI Updating Failed : ${e.message}")
                }
            }
        })

    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        if (savedInstanceState != null) {
            MJTLogger.instance.verbose("MJTPackageStickerListFragment: restore")

            savedLayoutState = savedInstanceState.getParcelable("com.zenrovio.mojitokuikit.ui.recyclerview.state")
            // This runs after onViewCreated, so the layout manager set there receives the saved
            // state; without a bound pack it is null and the restore is skipped.
            savedLayoutState?.let { state -> recyclerView.layoutManager?.onRestoreInstanceState(state) }
        }
    }
}
