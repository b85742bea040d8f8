/*
 * Shows stickers grouped by emotion tag, with one tab per tag above a sticker grid. onCreateView
 * starts a tag load through the activity-scoped view model, and onViewCreated observes three
 * LiveData streams: tag results (to build the tabs or show an error state), sticker lists (to
 * rebuild the grid adapter) and connectivity (to rebind the grid). Selecting a tab parses the tag
 * back out of the tab text and passes it to selectEmotionTag. The time-throttled analytics share
 * lastAnalyticsTime across onPause, onResume and tab selection. An error state is shown as a child
 * fragment tagged "STATE_FRAGMENT", and onSelected handles the retry.
 */
package app.emoji.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.emoji.model.EmotionTag2StickerViewModel
import app.emoji.model.StickerChoiceViewModel
import app.sticker.adapter.StickerAdapter
import app.sticker.listener.ItemClickListener
import app.sticker.listener.SelectionListener
import app.sticker.state.EtcFailStateFragment
import app.sticker.state.InternalServiceFailStateFragment
import app.preview.AnalyticsLogger
import app.preview.ColorUtil
import app.preview.EmojiSupport
import app.preview.StickerViewHolder
import app.preview.StickerViewPool
import app.preview.cancelAllLoads
import app.result.Result
import com.google.android.material.tabs.TabLayout
import com.zenrovio.mojitokcore.MJTAnalytics
import com.zenrovio.mojitokcore.MJTLogger
import com.zenrovio.mojitokcore.schema.event.MJTChoiceMeta

class EmotionTag2StickerFragment : Fragment(), SelectionListener {

    private lateinit var recyclerView: RecyclerView
    private lateinit var tabLayout: TabLayout

    /**
     * Both view models are scoped to the activity, so they outlive this fragment's view;
     * selectedIndex read in the sticker observer keeps its value when the view is recreated.
     */
    private val emotionTagViewModel: EmotionTag2StickerViewModel by activityViewModels()
    private val stickerViewModel: StickerChoiceViewModel by activityViewModels()

    /**
     * Starting one minute ahead makes the check in sendEmotionTagAnalytics fail for any
     * non-negative delayMillis until onResume overwrites this with the current time.
     */
    private var lastAnalyticsTime = System.currentTimeMillis() + 60_000
    /**
     * Assigned in onCreateView; calling reloadEmotionTags before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var uiLanguage: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MJTLogger.instance.verbose("MJTEmotionTag2StickerFragment: c")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        MJTLogger.instance.verbose("MJTEmotionTag2StickerFragment: cv")
        val view = inflater.inflate(R.layout.fragment_m_j_t_emotion_tag_2_sticker, container, false)
        recyclerView = view.findViewById(R.id.mjt_recycler_view)
        tabLayout = view.findViewById(R.id.mjt_emotion_tag_tab_layout)

        // Unselected tab text uses mjtColorSecondary, while selected text and the indicator use
        // the main color.
        val disabledTextColor = ContextCompat.getColor(requireContext(), R.color.mjtColorSecondary)
        tabLayout.setSelectedTabIndicatorColor(ColorUtil.getMainColor())
        tabLayout.setTabTextColors(disabledTextColor, ColorUtil.getMainColor())

        uiLanguage = requireContext().getString(R.string.ui_language)

        // This runs on every view creation, so a recreated view requests the tags again even
        // though the view model survives.
        emotionTagViewModel.loadEmotionTag2Stickers(uiLanguage)

        tabLayout.visibility = View.INVISIBLE // 초기 값 INVISIBLE
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        MJTLogger.instance.verbose("MJTEmotionTag2StickerFragment: d")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        MJTLogger.instance.verbose("MJTEmotionTag2StickerFragment: dv")
    }

    override fun onPause() {
        super.onPause()
        MJTLogger.instance.verbose("MJTEmotionTag2StickerFragment: p")

        // Flushes the view event for the current sticker list when the throttle allows, before the
        // fragment leaves the screen.
        sendEmotionTagAnalytics()
    }

    override fun onResume() {
        super.onResume()
        MJTLogger.instance.verbose("MJTEmotionTag2StickerFragment: r")

        // Resetting here means time spent paused does not count toward the analytics delay.
        lastAnalyticsTime = System.currentTimeMillis()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        MJTLogger.instance.verbose("MJTEmotionTag2StickerFragment: vc")

        emotionTagViewModel.getTag2Stickers().observe(viewLifecycleOwner, Observer { result ->
            when (result.status) {
                Result.Status.SUCCESS -> {
                    // SUCCESS is assumed to carry non-null data; a null list throws here.
                    MJTLogger.instance.debug("emotionTag2Stickers success size=[" + result.data!!.size + "]")
                    val emotionTag2Stickers = result.data

                    // 서버 요청으로 얻은 태그를 기반으로 tab 구성
                    for (tag2stickers in emotionTag2Stickers!!) {
                        val emotionTagEmoji = tag2stickers.tagEmoji
                        val emotionTagKr = tag2stickers.tag

                        // The text is "<emoji> <tag>" when the emoji renders, otherwise three
                        // spaces and the tag; in both forms the first space-separated token is not
                        // part of the tag, which the parser in onTabSelected relies on.
                        if (EmojiSupport.isEmojiSupported(emotionTagEmoji)) {
                            val tab = tabLayout.newTab()
                            tab.setText(emotionTagEmoji + " " + emotionTagKr)
                            tabLayout.addTab(tab)
                        } else {
                            val tab = tabLayout.newTab()
                            tab.setText("   " + emotionTagKr) // 이모지가 지원되지 않는 경우 space 추가
                            tabLayout.addTab(tab)
                        }
                    }
                    tabLayout.visibility = View.VISIBLE
                    // Removing earlier listeners keeps a repeated SUCCESS from registering several
                    // listeners, each of which would call selectEmotionTag and send analytics.
                    tabLayout.clearOnTabSelectedListeners()
                    tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                        // The listener is attached after the tabs are added, so the automatic
                        // selection of the first added tab does not reach it.
                        override fun onTabSelected(tab: TabLayout.Tab?) {
                            if (tab != null) {
                                // 새로운 emotionTab 선택시, 기존 sticker 들의 비동기 load 를 중단
                                cancelAllLoads()
                                // Runs before the new stickers arrive, so the event reports the
                                // ids of the tab being left.
                                sendEmotionTagAnalytics()

                                // Emotion Tab 선택시, 실제 감정 태그 제목 parsing
                                val emotionTabs = tab.text.toString().split(" ")
                                var emotionTag = ""
                                for ((index, emotionTabItem) in emotionTabs.withIndex()) {
                                    if (index != 0) {
                                        emotionTag += emotionTabItem.lowercase()
                                        if (index != emotionTabs.size - 1) { emotionTag += " " }
                                    }
                                }
                                emotionTag = emotionTag.trimStart()
                                // The position given here is the selectedIndex that the sticker
                                // observer later reads to restore the tab.
                                emotionTagViewModel.selectEmotionTag(tab.position, emotionTag)
                                MJTLogger.instance.debug("MJTEmotionTag2StickerFragment: emotionTag tab selected=[$emotionTag]")
                                // Restarts the throttle window, so dwell time on the new tab
                                // counts from the moment it is selected.
                                lastAnalyticsTime = System.currentTimeMillis()
                            }
                        }

                        override fun onTabUnselected(tab: TabLayout.Tab) {}
                        override fun onTabReselected(tab: TabLayout.Tab) {}
                    })
                    requireView().findViewById<View>(R.id.progressBar).visibility = View.GONE
                }
                Result.Status.ERROR -> {
                    MJTLogger.instance.error("MJTEmotionTag2StickerFragment: get emotionTag2Stickers error\n" + result.message)
                    requireView().findViewById<View>(R.id.progressBar).visibility = View.GONE
                    // The error code picks the state screen. 4008 shows NetworkFailFragment with
                    // the "EMOTION_TAG_TAB" command that onSelected handles, and 5000 shows
                    // InternalServiceFailStateFragment. 4001 and 4003 show nothing, and any other
                    // code shows EtcFailStateFragment.
                    val errorCode = result.errorCode
                    // Error type : state fragment 가 이미 있을 경우 지우고 다시 생성
                    clearStateFragment()

                    // Error type 에 맞춰 state fragment 생성
                    if (errorCode == 4008) {
                        MJTLogger.instance.error("[" + errorCode + "]" +
                                "\nerrorMessage=[" + result.message + "]")
                        val networkFailFragment: Fragment = NetworkFailFragment.newInstance(
                                "EMOTION_TAG_TAB" )
                        val transaction = childFragmentManager.beginTransaction()
                        // commitAllowingStateLoss lets the add go through even after state is
                        // saved, at the cost of the state fragment possibly not being restored.
                        transaction.add(R.id.mjt_emotion_tag_layout, networkFailFragment, "STATE_FRAGMENT").commitAllowingStateLoss()
                        MJTLogger.instance.error("MJTEmotionTag2StickerFragment: add STATE_FRAGMENT EMOTION_TAG_TAB")
                    } else {
                        MJTLogger.instance.error("MJTEmotionTag2StickerFragment: [" + errorCode + "]" +
                                "\nerrorMessage=[" + result.message + "]")
                        val failFragment: Fragment
                        if (errorCode == 5000) {
                            failFragment = InternalServiceFailStateFragment()
                        } else if (errorCode == 4001 || errorCode == 4003) {
                            // Leaves the observer after the progress bar is hidden and any old
                            // state fragment is removed, so no state screen is shown for these
                            // codes.
                            return@Observer
                        } else {
                            failFragment = EtcFailStateFragment()
                        }
                        val transaction = childFragmentManager.beginTransaction()
                        transaction.add(R.id.mjt_emotion_tag_layout, failFragment, "STATE_FRAGMENT").commitAllowingStateLoss()
                    }
                }
                Result.Status.LOADING -> {
                    MJTLogger.instance.debug("MJTEmotionTag2StickerFragment: emotionTag2Stickers loading")
                    requireView().findViewById<View>(R.id.progressBar).visibility = View.VISIBLE
                    // Hides the tabs while reloading; only a SUCCESS makes them visible again.
                    tabLayout.visibility = View.INVISIBLE

                    val loadingImageView = requireView().findViewById<ProgressBar>(R.id.progressBarObject)
                    ColorUtil.tintProgressBar(loadingImageView)
                }
            }
        })

        emotionTagViewModel.getStickers().observe(viewLifecycleOwner, Observer { stickers ->
            val adapter = StickerAdapter(this, stickers, false)
            adapter.setListener(object : ItemClickListener {
                override fun onItemClick(holder: StickerViewHolder, view: View, position: Int) {
                    MJTLogger.instance.verbose("MJTEmotionTag2StickerFragment: sticker adapter click")
                    val sticker = adapter.getSticker(position)
                    val choiceMeta = MJTChoiceMeta(sticker.id, sticker.stickerPackId,
                            MJTAnalytics.EventSource.EMOTION_TAG, null)
                    // Records the selection for the shared choice view model and then adds the
                    // sticker to the recent list.
                    stickerViewModel.setStickerSelected(sticker, choiceMeta, MJTAnalytics.EventSource.EMOTION_TAG)
                    stickerViewModel.insertStickerRecent(sticker)
                }
            })

            with(recyclerView) {
                // The pool comes from StickerViewPool and is shared with any other grid using it,
                // so sticker holders can be reused across screens.
                setRecycledViewPool(StickerViewPool.getViewPool())
                val layoutManager = GridLayoutManager(context, 4)
                // Returns child views to the shared pool when the layout manager detaches, instead
                // of keeping them for this grid only.
                layoutManager.setRecycleChildrenOnDetach(true)
                setLayoutManager(layoutManager)
                setAdapter(adapter)
            }
            val selectedIndex = emotionTagViewModel.selectedIndex
            // Restores the tab after the view is recreated. If this tab differs from the selected
            // one, the listener fires and calls selectEmotionTag again with the same index.
            tabLayout.setScrollPosition(selectedIndex, 0f, true)
            tabLayout.selectTab(tabLayout.getTabAt(selectedIndex))
        })

        emotionTagViewModel.connectivity.observe(viewLifecycleOwner, Observer { connectivityStatus ->
            if (connectivityStatus.isOnline()) {
                MJTLogger.instance.debug("MJTEmotionTag2StickerFragment: Online status=$connectivityStatus")
                try {
                    if (recyclerView.visibility == View.VISIBLE) {
                        val adapter = recyclerView.adapter
                        if (adapter != null && adapter.itemCount > 0) {
                            adapter.notifyDataSetChanged()
                        }
                    }
                } catch (e: Exception) {
                    MJTLogger.instance.error("MJTEmotionTag2StickerFragment: Connectivity UI Updating Failed : " + e.message)
                }
            }
        })
    }

    /**
     * Sends at most one event per delayMillis window. Example: with delayMillis 3000 and a last
     * send at 10000, a call at 12000 is skipped and a call at 13001 sends.
     */
    private fun sendEmotionTagAnalytics() {
        if (lastAnalyticsTime < System.currentTimeMillis() - AnalyticsLogger.delayMillis) {
            try {
                // The cast throws when no adapter is set yet; the exception is caught and the time
                // is left unchanged, so the next call tries again.
                val stickerIds: List<String> = (recyclerView.adapter as StickerAdapter).getStickerIds()
                AnalyticsLogger.addAnalyticsEvent(MJTAnalytics.EventSource.EMOTION_TAG, stickerIds.toList())
                lastAnalyticsTime = System.currentTimeMillis()
            } catch (e: Exception) {
                MJTLogger.instance.error("MJTEmotionTag2StickerFragment: addAnalyticsEvent Error : " + e.message)
            }
        }
    }

    private fun clearStateFragment() {
        // Error type : emotion tab 에 state fragment 가 이미 있을 경우 지우기
        val stateFragment = childFragmentManager.findFragmentByTag("STATE_FRAGMENT")
        if (stateFragment != null) {
            MJTLogger.instance.debug("MJTEmotionTag2StickerFragment: clear STATE_FRAGMENT")
            val transaction = childFragmentManager.beginTransaction()
            // The removal is committed before the error branch commits its add, so the old state
            // fragment is taken out before the new one goes in.
            transaction.remove(stateFragment).commit()
        }
    }

    /**
     * The command string matches the one given to NetworkFailFragment.newInstance, and other
     * commands are ignored.
     */
    override fun onSelected(cmd: String) {
        MJTLogger.instance.verbose("MJTEmotionTag2StickerFragment: onRetryConnection")
        when (cmd) {
            "EMOTION_TAG_TAB" -> reloadEmotionTags()
        }
    }

    /**
     * Reuses the language read in onCreateView, so the reload asks for the same tag set.
     */
    fun reloadEmotionTags() {
        emotionTagViewModel.loadEmotionTag2Stickers(uiLanguage)
    }

}
