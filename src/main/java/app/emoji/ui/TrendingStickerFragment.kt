/*
 * Shows trending stickers in a four-column grid, fed by two view models scoped to the host
 * activity. Each trending result switches the screen between a progress bar, a fresh adapter and
 * layout manager, or an error state fragment hosted in the trending layout. Scroll position is
 * saved with the instance state and held in recyclerViewState until the next successful list
 * builds a layout manager. onResume stamps lastRefreshTime, and onPause then logs an analytics
 * event with the shown sticker ids if enough time has passed. A "TRENDING_TAB" command arriving
 * through onSelected reloads the list.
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
import app.emoji.R
import app.emoji.model.StickerChoiceViewModel
import app.emoji.model.TrendingStickerViewModel
import app.preview.AnalyticsLogger
import app.preview.ColorUtil
import app.preview.ItemType
import app.preview.StickerViewHolder
import app.preview.StickerViewPool
import app.result.Result
import app.sticker.adapter.StickerAdapter
import app.sticker.listener.ItemClickListener
import app.sticker.listener.SelectionListener
import app.sticker.state.EtcFailStateFragment
import app.sticker.state.InternalServiceFailStateFragment
import com.zenrovio.mojitokcore.MJTAnalytics
import com.zenrovio.mojitokcore.MJTConnectivityManager
import com.zenrovio.mojitokcore.MJTLogger
import com.zenrovio.mojitokcore.schema.event.MJTChoiceMeta
import com.zenrovio.mojitokcore.schema.response.data.MJTSticker
import kotlinx.android.synthetic.main.fragment_m_j_t_package_sticker_list.*

internal class TrendingStickerFragment : Fragment(), SelectionListener {

    // Both view models come from the host activity, so their data survives this fragment's view
    // being destroyed and rebuilt.
    private val trendingViewModel: TrendingStickerViewModel by activityViewModels()
    private val stickerViewModel: StickerChoiceViewModel by activityViewModels()

    // Assigned in onCreateView; every other method that reads it assumes the view has been
    // created.
    private lateinit var recyclerView: RecyclerView
    // Pending layout manager state read from the saved bundle, applied once by the next SUCCESS
    // result and then cleared so later results do not jump back to it.
    private var recyclerViewState: Parcelable? = null
    // Starts one minute ahead of construction, so the analytics check cannot pass until 60000 ms
    // plus AnalyticsLogger.delayMillis have gone by, unless onResume resets it first.
    private var lastRefreshTime = System.currentTimeMillis() + 60000

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        MJTLogger.instance.verbose("MJTTrendingStickerFragment: cv")
        val rootView = inflater.inflate(R.layout.fragment_m_j_t_package_sticker_list, container, false)
        recyclerView = rootView.findViewById(R.id.mjt_recycler_view)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        MJTLogger.instance.verbose("MJTTrendingStickerFragment: vc")
        // Bound to viewLifecycleOwner, so the observer stops with the view and is registered again
        // each time the view is recreated.
        trendingViewModel.trending.observe(viewLifecycleOwner, object : Observer<Result<List<MJTSticker>>> {
            override fun onChanged(result: Result<List<MJTSticker>>) {
                when (result.status) {
                    Result.Status.SUCCESS -> {
                        MJTLogger.instance.debug("MJTTrendingStickerFragment: trendingStickerList success size=[${result.data!!.size}]")
                        progressBar.visibility = View.INVISIBLE
                        result.data?.let { list ->
                            val adapter = StickerAdapter(this@TrendingStickerFragment, list, true).apply {
                                setListener(object : ItemClickListener {

                                    override fun onItemClick(holder: StickerViewHolder, itemView: View, index: Int) {
                                        // The selection is recorded with the TRENDING source
                                        // first, and only then is the same sticker added to the
                                        // recent list.
                                        val sticker = getSticker(index)
                                        stickerViewModel.setStickerSelected(sticker, MJTChoiceMeta(sticker.id, sticker.stickerPackId, MJTAnalytics.EventSource.TRENDING, null), MJTAnalytics.EventSource.TRENDING)
                                        stickerViewModel.insertStickerRecent(sticker)
                                    }

                                })
                            }

                            recyclerView.run {
                                // The pool comes from StickerViewPool, so view holders can be
                                // reused across every list that sets the same pool.
                                setRecycledViewPool(StickerViewPool.viewPool)
                                layoutManager = GridLayoutManager(context, 4).apply {
                                    // Detached children go back to the shared pool instead of
                                    // being dropped.
                                    setRecycleChildrenOnDetach(true)
                                    spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                                        override fun getSpanSize(position: Int): Int {
                                            // A header item spans all four columns and every other
                                            // item takes one; for example, a header followed by
                                            // eight stickers fills three rows: the header, then
                                            // two rows of four.
                                            return if (adapter.getItemViewType(position) == ItemType.TRENDING_HEADER.viewType) 4 else 1
                                        }
                                    }
                                    // Restored before the adapter is attached, so the saved scroll
                                    // position applies to the first layout of the new data.
                                    recyclerViewState?.let { onRestoreInstanceState(it); recyclerViewState = null }
                                }
                                this.adapter = adapter
                            }
                        }
                    }

                    Result.Status.ERROR -> {
                        MJTLogger.instance.debug("MJTTrendingStickerFragment: trendingStickerList error\n${result.message}")
                        progressBar.visibility = View.GONE
                        // Clears any earlier state fragment so repeated errors do not stack
                        // several of them in the same container.
                        removeStateFragment()
                        // The error code decides which state fragment, if any, is shown in the trending layout
                        when (result.errorCode) {
                            4008 -> {
                                // "TRENDING_TAB" is the same command that onSelected turns into a
                                // reload.
                                val networkFailFragment = NetworkFailFragment.newInstance("TRENDING_TAB")
                                MJTLogger.instance.error("MJTTrendingStickerFragment: [${result.errorCode}]\nerrorMessage=[${result.message}]")
                                childFragmentManager.beginTransaction()
                                    .add(R.id.mjt_trending_layout, networkFailFragment, "STATE_FRAGMENT")
                                    .commitAllowingStateLoss()
                                MJTLogger.instance.debug("MJTTrendingStickerFragment: add STATE_FRAGMENT SEARCH_TAB_VISIBLE")
                            }
                            5000 -> {
                                val internalServiceFailFragment = InternalServiceFailStateFragment()
                                MJTLogger.instance.error("MJTTrendingStickerFragment: [${result.errorCode}]\nerrorMessage=[${result.message}]")
                                childFragmentManager.beginTransaction()
                                    .add(R.id.mjt_trending_layout, internalServiceFailFragment, "STATE_FRAGMENT")
                                    .commitAllowingStateLoss()
                            }
                            // These two codes are only logged: the progress bar is hidden but no
                            // state fragment is shown and the current grid stays as it is.
                            4001,
                            4003 -> {
                                MJTLogger.instance.error("MJTTrendingStickerFragment: [${result.errorCode}]\nerrorMessage=[${result.message}]")
                            }
                            else -> {
                                // Any error code not matched above falls through to this generic
                                // state fragment.
                                val etcFailStateFragment = EtcFailStateFragment()
                                MJTLogger.instance.error("MJTTrendingStickerFragment: [${result.errorCode}]\nerrorMessage=[${result.message}]")
                                childFragmentManager.beginTransaction()
                                    .add(R.id.mjt_trending_layout, etcFailStateFragment, "STATE_FRAGMENT")
                                    .commitAllowingStateLoss()
                            }
                        }
                    }

                    Result.Status.LOADING -> {
                        MJTLogger.instance.debug("MJTTrendingStickerFragment: trendingStickerList loading")
                        progressBar.visibility = View.VISIBLE
                        // progressBarObject is the synthetic view from the imported layout, tinted
                        // each time loading starts.
                        ColorUtil.tintProgressBar(progressBarObject)
                    }
                }
            }
        })

        // Offline updates are ignored; going online rebinds the existing grid only when it is
        // visible and has items, and any failure is logged rather than thrown.
        trendingViewModel.connectivity.observe(viewLifecycleOwner, Observer<MJTConnectivityManager.ConnectivityStatus> {
            if (it.isOnline) {
                MJTLogger.instance.debug("MJTTrendingStickerFragment: Online status=$it")
                try {
                    if (recyclerView.visibility == View.VISIBLE) {
                        val adapter = recyclerView.adapter
                        if(adapter != null && adapter.itemCount > 0) {
                            adapter.notifyDataSetChanged()
                        }
                    }
                } catch (e: Exception) {
                    MJTLogger.instance.error("MJTTrendingStickerFragment: Connectivity UI Updating Failed : ${e.message}")
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        MJTLogger.instance.verbose("MJTTrendingStickerFragment: dv")
    }

    private fun removeStateFragment() {
        // Looked up by the same tag the error branches use when adding state fragments.
        childFragmentManager.findFragmentByTag("STATE_FRAGMENT")?.let {
            MJTLogger.instance.debug("MJTTrendingStickerFragment: clear STATE_FRAGMENT")
            childFragmentManager.beginTransaction().remove(it).commit()
        }
    }

    // State is only captured here, because the layout manager does not exist until a SUCCESS
    // result arrives.
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        savedInstanceState?.let {
            MJTLogger.instance.verbose("MJTTrendingStickerFragment: restore")
            it
        }?.apply {
            recyclerViewState = getParcelable("com.zenrovio.mojitokuikit.ui.recyclerview.state")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        MJTLogger.instance.verbose("MJTTrendingStickerFragment: save")
        // Saved under the same key that onViewStateRestored reads; nothing is saved when no layout
        // manager has been set.
        recyclerView.layoutManager?.onSaveInstanceState()?.let {
            outState.putParcelable("com.zenrovio.mojitokuikit.ui.recyclerview.state", it)
        }
    }

    override fun onPause() {
        super.onPause()
        MJTLogger.instance.verbose("MJTTrendingStickerFragment: p")
        // Leaving the screen is the point at which the trending analytics event is considered.
        addTrendingAnalyticsEvent()
    }

    override fun onResume() {
        super.onResume()
        MJTLogger.instance.verbose("MJTTrendingStickerFragment: r")
        // Restarts the timer, so an event can only be logged once the fragment has stayed resumed
        // longer than AnalyticsLogger.delayMillis.
        lastRefreshTime = System.currentTimeMillis()
    }

    private fun addTrendingAnalyticsEvent() {
        // For example, with delayMillis at 3000 and a resume at 10000, a pause at 12000 gives
        // 10000 < 9000, so nothing is logged, while a pause at 14000 gives 10000 < 11000 and the
        // event is sent.
        if (lastRefreshTime < System.currentTimeMillis() - AnalyticsLogger.delayMillis) {
            try {
                // If no adapter has been set yet, the cast throws, and that exception is caught
                // and logged below.
                val stickerIds = (recyclerView.adapter as StickerAdapter).getStickerIds()
                AnalyticsLogger.addAnalyticsEvent(MJTAnalytics.EventSource.TRENDING, stickerIds.toList())
                // Resetting here stops a second pause inside the same window from logging the same
                // ids again.
                lastRefreshTime = System.currentTimeMillis()
            } catch (e: Exception) {
                MJTLogger.instance.error("MJTTrendingStickerFragment: addAnalyticsEvent Error : ${e.message}")
            }
        }
    }

    fun retryTrendingLoad() {
        // The reloaded data reaches the screen through the trending observer, which shows LOADING
        // and then SUCCESS or ERROR.
        trendingViewModel.loadTrendingSticker()
    }

    /******************
     * Implementation *
     ******************/
    override fun onSelected(cmd: String) {
        MJTLogger.instance.verbose("MJTTrendingStickerFragment: onRetryConnection $cmd")
        // Only the "TRENDING_TAB" command acts; any other command is logged and ignored.
        when (cmd) {
            "TRENDING_TAB" -> {
                retryTrendingLoad()
            }
        }
    }
}
