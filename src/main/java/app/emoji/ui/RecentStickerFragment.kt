/*
 * Shows the user's recent stickers in a four-column grid, reading them from an activity-scoped
 * view model's live list and passing taps to a second activity-scoped view model that records the
 * choice. The list observer rebuilds the adapter and layout manager only when the sticker list
 * really changes, and restores a saved scroll position on the first rebuild after state restore.
 * Layout state goes from onSaveInstanceState to onViewStateRestored and is used up by the next
 * rebuild. onResume stamps a time, and onPause logs an analytics event only if enough time has
 * passed since then.
 */
package app.emoji.ui

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.emoji.model.RecentStickerViewModel
import app.emoji.model.StickerChoiceViewModel
import app.preview.AnalyticsLogger
import app.preview.StickerViewHolder
import app.preview.StickerViewPool
import app.sticker.adapter.StickerAdapter
import app.sticker.listener.ItemClickListener
import com.zenrovio.mojitokcore.MJTAnalytics
import com.zenrovio.mojitokcore.MJTConnectivityManager
import com.zenrovio.mojitokcore.MJTLogger
import com.zenrovio.mojitokcore.schema.event.MJTChoiceMeta
import com.zenrovio.mojitokcore.schema.response.data.MJTSticker
import com.zenrovio.mojitokcore.schema.room.dao.MJTRecentSticker

/**
 * Fragment showing Recent stickers
 */
class RecentStickerFragment : Fragment() {
    /**
     * Both view models come from the activity's store, so fragments of the same activity share
     * these instances.
     */
    private val recentViewModel: RecentStickerViewModel by createViewModelLazy(RecentStickerViewModel::class, { requireActivity().viewModelStore }, { requireActivity().defaultViewModelProviderFactory })
    private val actionViewModel: StickerChoiceViewModel by createViewModelLazy(StickerChoiceViewModel::class, { requireActivity().viewModelStore }, { requireActivity().defaultViewModelProviderFactory })

    private lateinit var recyclerView: RecyclerView
    private var savedLayoutState: Parcelable? = null
    /**
     * onResume overwrites this with the real resume time before any pause.
     */
    private var lastResumeTime: Long = System.currentTimeMillis() + 60000
    /**
     * Copy of the list last bound to the adapter; new emissions are compared against it to skip
     * rebuilding an unchanged grid.
     */
    private val recentStickers: ArrayList<MJTSticker> = ArrayList()

    private fun addAnalyticsEvent() {
        // With delayMillis 3000 and a resume at t=10000, a pause at 14000 gives 10000 < 11000 and
        // logs; a pause at 12000 gives 10000 < 9000 and is skipped.
        if (lastResumeTime < System.currentTimeMillis() - AnalyticsLogger.delayMillis) {
            try {
                // The cast throws while no adapter is set yet; the catch logs it and leaves
                // lastResumeTime unchanged.
                val adapter: StickerAdapter = recyclerView.adapter as StickerAdapter
                val recentIds = adapter.getStickerIds()
                AnalyticsLogger.addAnalyticsEvent(
                    MJTAnalytics.EventSource.RECENT, recentIds.toList()
                )
                // Restarts the window, so another call within delayMillis does not log the same
                // stickers again.
                lastResumeTime = System.currentTimeMillis()
            } catch (e: Exception) {
                MJTLogger.instance.error("MJTRecentStickerFragment: addAnalyticsEvent Error : ${e.message}")
            }
        }
    }

    /**
     * Compares in order with element equality, so [a, b] and [b, a] count as different and cause a
     * rebuild.
     */
    private fun <T> listsEqual(list1: List<T>, list2: List<T>): Boolean {
        return list1.size == list2.size && list1.withIndex().all { (i, value) ->
            list2[i] == value
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        MJTLogger.instance.verbose("MJTRecentStickerFragment: cv")
        val view: View = inflater.inflate(R.layout.fragment_m_j_t_recent_sticker, container, false)
        recyclerView = view.findViewById(R.id.mjt_recycler_view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A recreated view has a new RecyclerView with no adapter; clearing the copy makes the
        // first emission after recreation always rebuild, even for an identical list.
        recentStickers.clear()

        MJTLogger.instance.verbose("MJTRecentStickerFragment: dv")
    }

    override fun onPause() {
        super.onPause()
        MJTLogger.instance.verbose("MJTRecentStickerFragment: p")
        addAnalyticsEvent()
    }

    override fun onResume() {
        super.onResume()
        MJTLogger.instance.verbose("MJTRecentStickerFragment: r")
        lastResumeTime = System.currentTimeMillis()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        MJTLogger.instance.verbose("MJTRecentStickerFragment: save")
        // The layout manager stays null until the first list emission, and then nothing is saved.
        recyclerView.layoutManager?.onSaveInstanceState()?.let {
            outState.putParcelable(RECYCLERVIEW_LAYOUT_STATE, it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        MJTLogger.instance.verbose("MJTRecentStickerFragment: vc")
        recentViewModel.recentStickerList().observe(viewLifecycleOwner, Observer { recentList: List<MJTRecentSticker> ->
            val items: List<MJTSticker> = recentList.map { it.mjtSticker }.filterNotNull()
            val emptyTextView: TextView = view.findViewById(R.id.mjt_recent_sticker_empty_text)
            // The empty text is updated on every emission, even when the list itself is unchanged.
            emptyTextView.visibility = if (items.isNotEmpty()) View.GONE else View.VISIBLE
            if (!listsEqual(recentStickers, items)) {
                recentStickers.clear()
                recentStickers.addAll(items)
                // A changed list gets a new adapter instead of an update to the old one.
                val adapter: StickerAdapter = StickerAdapter(this, items, false).apply {
                    setListener(object : ItemClickListener {
                        override fun onItemClick(sh: StickerViewHolder, v: View, position: Int) {
                            // Reads the sticker from this adapter by the tapped position.
                            val sticker: MJTSticker = this@apply.getSticker(position)
                            val choiceMeta = MJTChoiceMeta(
                                sticker.id,
                                sticker.stickerPackId,
                                MJTAnalytics.EventSource.RECENT,
                                null
                            )
                            actionViewModel.setStickerSelected(sticker, choiceMeta, MJTAnalytics.EventSource.RECENT)
                            actionViewModel.insertStickerRecent(sticker)
                        }
                    })
                }
                recyclerView.setRecycledViewPool(StickerViewPool.getViewPool())
                // Four columns per row.
                val layoutManager: LinearLayoutManager = GridLayoutManager(recyclerView.context, 4)
                layoutManager.setRecycleChildrenOnDetach(true)
                // The saved position goes only to the first layout manager built after a restore;
                // clearing it makes later rebuilds start at the default position.
                savedLayoutState?.let {
                    layoutManager.onRestoreInstanceState(it)
                }
                savedLayoutState = null
                recyclerView.layoutManager = layoutManager
                recyclerView.adapter = adapter
            }
        })
        // When the connection comes back, rebinds all visible items so their views are redrawn;
        // only a visible grid with items is touched, and failures are only logged.
        recentViewModel.connectivityStatus().observe(viewLifecycleOwner, Observer { status: MJTConnectivityManager.ConnectivityStatus ->
            if (status.isOnline()) {
                MJTLogger.instance.debug("MJTRecentStickerFragment:Online status=[$status]")
                try {
                    if (recyclerView.visibility == View.VISIBLE) {
                        val adapter: RecyclerView.Adapter<*>? = recyclerView.adapter
                        adapter?.let {
                            if (it.itemCount > 0) {
                                it.notifyDataSetChanged()
                            }
                        }
                    }
                } catch (e: Exception) {
                    MJTLogger.instance.error("MJTRecentStickerFragment: Connectivity UI Updating Failed : ${e.message}")
                }
            }
        })
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (savedInstanceState != null) {
            MJTLogger.instance.verbose("MJTRecentStickerFragment: restore")
            // onViewStateRestored runs before onStart, and the LiveData observers receive values
            // only once started, so the first list emission finds this value set.
            savedLayoutState = savedInstanceState.getParcelable(RECYCLERVIEW_LAYOUT_STATE)
        }
    }

    companion object {
        /**
         * Bundle key for the grid's layout state.
         */
        private const val RECYCLERVIEW_LAYOUT_STATE: String = "com.zenrovio.mojitokuikit.ui.recyclerview.state"
    }
}
