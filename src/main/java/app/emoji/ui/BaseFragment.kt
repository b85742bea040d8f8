/*
 * Hosts the sticker keyboard screen: it sizes itself from a height argument, shows one child state
 * fragment (loading, auth failure, network failure or unsupported device), and builds the pager
 * and bottom tab bar from the activity-scoped view model. LiveData drives it: auth state picks a
 * state fragment or starts pack initialisation, the downloaded-pack result dims or unlocks the tab
 * bar, and the ready flag fills pager and tabs and then clears the state fragment. A
 * touch-consuming overlay blocks the tab bar while packs load. The billing manager sits in the
 * companion, so all instances share it.
 */
package app.emoji.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.zenrovio.mojitokcore.MJTAnalytics
import com.zenrovio.mojitokcore.MJTAuth
import com.zenrovio.mojitokcore.MJTBillingManager
import com.zenrovio.mojitokcore.MJTLogger
import com.zenrovio.mojitokcore.schema.room.dao.MJTDownloadedPack
import app.emoji.R
import app.emoji.model.BaseViewModel
import app.preview.DeviceSupport
import app.preview.StickerViewPool
import app.preview.cancelAllLoads
import app.result.Result
import app.settings.SettingsBottomSheetFragment
import app.sticker.listener.DualActionListener
import app.sticker.listener.SelectionListener
import app.sticker.state.AuthFailStateFragment
import app.sticker.state.AuthLoadingStateFragment
import app.sticker.state.DeviceSupportFailStateFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BaseFragment : Fragment(), SelectionListener {
    companion object {
        private val VIEWPOOL_SIZE = 16 + 6 // 4 x 4 + 6
        private const val NET_FAIL = "BASE_FRAGMENT_AUTH_NETWORK_FAIL"
        private const val EXTRA_HEIGHT = "com.zenrovio.mojitokuikit.mjtbasefragment.height"

        /**
         * Shared by every instance and assigned only in onCreateView, so requireBillingManager
         * throws UninitializedPropertyAccessException if called before any view of this fragment
         * has been created.
         */
        private lateinit var billingManager: MJTBillingManager
        fun requireBillingManager() = billingManager

        /**
         * The height is passed through arguments rather than a constructor parameter so it
         * survives the fragment being recreated by the framework.
         */
        fun newInstance(height: Int): BaseFragment {
            val bundle = Bundle()
            bundle.putInt(EXTRA_HEIGHT, height)
            return BaseFragment().apply { arguments = bundle }
        }

    }

    /**
     * Scoped to the activity, so other fragments of the same activity see the same auth state and
     * pack data.
     */
    private val viewModel: BaseViewModel by activityViewModels()

    /**
     * Falls back to 0 when there are no arguments or the key is missing, which makes applyHeight
     * set the root height to 0.
     */
    private val fragmentHeight : Int by lazy {
        this.arguments?.getInt(EXTRA_HEIGHT, 0) ?: 0
    }

    private lateinit var pagerAdapter: PagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MJTLogger.instance.debug("\nZenrovio UIKIT AAR \npackage name = com.zenrovio.mojitokcore\nbuild type = release\nversion code = 5\nversion name = 1.2.0")
        MJTLogger.instance.info("MJTBaseFragment: c")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        MJTLogger.instance.info("MJTBaseFragment: cv")

        // The shared instance is shut down before the retry callback is attached; any retry
        // result, whatever its code or message, triggers a resync of downloaded packs.
        billingManager = MJTBillingManager.instance.apply { shutdown() }
            .apply { setRetryCallback(object: MJTBillingManager.RetryCallback {
                override fun onRetryResult(code: String, msg: String) {
                    viewModel.syncDownloadedPacks()
                }
            })}

        // Configured here and cleared again in onDestroyView, so the pool lives exactly as long as
        // this fragment's view.
        StickerViewPool.configure(VIEWPOOL_SIZE)
        pagerAdapter = PagerAdapter(this@BaseFragment)

        val rootView = inflater.inflate(R.layout.fragment_m_j_t_base, container, false)

        // Start Device Support Check
        if (DeviceSupport.isDeviceSupported()) {
            showStateFragment(AuthLoadingStateFragment())
        } else {
            showStateFragment(DeviceSupportFailStateFragment())
        }

        // The overlay starts visible and swallows touches, so the tab bar cannot be used until the
        // downloaded-pack result is SUCCESS or ERROR.
        rootView.findViewById<ConstraintLayout>(R.id.mjt_bottom_tab_layout_overlay).visibility = View.VISIBLE
        rootView.findViewById<ConstraintLayout>(R.id.mjt_bottom_tab_layout_overlay).setOnTouchListener(ConsumeTouchListener)

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        MJTLogger.instance.info("MJTBaseFragment: dv")
        // The retry callback is cleared so a later billing retry no longer reaches this fragment's
        // view model after its view is gone.
        billingManager.dispose()
        billingManager.setRetryCallback(null)

        StickerViewPool.clear()
        cancelAllLoads()
    }

    override fun onPause() { super.onPause(); MJTLogger.instance.info("MJTBaseFragment: p") }

    override fun onResume() { super.onResume(); MJTLogger.instance.info("MJTBaseFragment: r") }

    override fun onStart() { super.onStart(); MJTLogger.instance.info("MJTBaseFragment: start") }

    override fun onStop() { super.onStop(); MJTLogger.instance.info("MJTBaseFragment: stop")
        // Queued analytics events are sent each time the fragment stops, e.g. when the host leaves
        // the screen.
        MJTAnalytics.sendEvents()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        MJTLogger.instance.info("MJTBaseFragment: vc")

        applyHeight(view)

        // Without device support no listeners or observers are registered, leaving the
        // unsupported-device state and the blocking overlay in place.
        if (DeviceSupport.isDeviceSupported()) {
            view.findViewById<MaterialButton>(R.id.mjt_store_button).setOnClickListener {
                MJTLogger.instance.info("MJTBaseFragment: store click")
                showStoreSheet()
            }

            viewModel.connectionState.observe(viewLifecycleOwner, Observer { appTokenState ->
                MJTLogger.instance.debug("MJTBaseFragment: appTokenState [" + appTokenState + "]")
                // Matched by code rather than by enum instance; codes other than the four listed
                // only log and leave the current state fragment shown.
                when (appTokenState.code) {
                    MJTAuth.AuthState.FAIL.code -> {
                        MJTLogger.instance.error("MJTBaseFragment:  MJTAuth.MJTAppTokenState.FAIL !!!")
                        showStateFragment(AuthFailStateFragment())
                    }

                    MJTAuth.AuthState.FAIL_NETWORK.code -> {
                        MJTLogger.instance.error("MJTBaseFragment: MJTAuth.MJTAppTokenState.FAIL_NETWORK !!!")
                        // NET_FAIL is the command this fragment later receives in onSelected,
                        // which is how the network-failure screen's retry reaches a reconnect.
                        showStateFragment(NetworkFailFragment.newInstance(NET_FAIL))
                    }

                    MJTAuth.AuthState.LOADING.code -> {
                        MJTLogger.instance.debug("MJTBaseFragment: MJTAuth.MJTAppTokenState.LOADING !!!")
                        showStateFragment(AuthLoadingStateFragment())
                        // Hidden with INVISIBLE rather than GONE, so the tab bar keeps its space
                        // and the pager height computed in applyHeight stays valid.
                        view.findViewById<ConstraintLayout>(R.id.mjt_bottom_tab_layout).visibility = View.INVISIBLE
                    }

                    MJTAuth.AuthState.SUCCESS.code -> {
                        MJTLogger.instance.debug("MJTBaseFragment: MJTAuth.MJTAppTokenState.SUCCESS !!!")
                        // Only this branch moves pack loading forward; the tab bar and pager are
                        // filled by the downloadedPacks and packsReady observers below.
                        viewModel.initDownloadedPacks()
                    }

                    else -> MJTLogger.instance.debug("MJTBaseFragment: waiting for Auth success")
                }
            })

            viewModel.downloadedPacks.observe(viewLifecycleOwner, Observer { productsResult ->
                MJTLogger.instance.debug("MJTBaseFragment: syncDownloadedPacks [" + productsResult.status + "]")
                // SUCCESS and ERROR lead to the same UI: full opacity and the overlay removed, so
                // the tabs stay usable even if syncing fails.
                when (productsResult.status) {
                    Result.Status.SUCCESS -> {
                        // A SUCCESS result must carry non-null data, since its size is read with
                        // !! here.
                        MJTLogger.instance.debug("MJTBaseFragment: syncDownloadedPacksLiveData success size=[" + productsResult.data!!.size + "]")
                        view.findViewById<ConstraintLayout>(R.id.mjt_bottom_tab_layout).visibility = View.VISIBLE
                        view.findViewById<ConstraintLayout>(R.id.mjt_bottom_tab_layout).alpha = 1.0f
                        view.findViewById<ConstraintLayout>(R.id.mjt_bottom_tab_layout_overlay).visibility = View.GONE
                    }

                    Result.Status.ERROR -> {
                        MJTLogger.instance.debug("MJTBaseFragment: syncDownloadedPacksLiveData error\n" + productsResult.message)
                        view.findViewById<ConstraintLayout>(R.id.mjt_bottom_tab_layout).visibility = View.VISIBLE
                        view.findViewById<ConstraintLayout>(R.id.mjt_bottom_tab_layout).alpha = 1.0f
                        view.findViewById<ConstraintLayout>(R.id.mjt_bottom_tab_layout_overlay).visibility = View.GONE
                    }

                    Result.Status.LOADING -> {
                        MJTLogger.instance.debug("MJTBaseFragment: syncDownloadedPacksLiveData loading")
                        view.findViewById<ConstraintLayout>(R.id.mjt_bottom_tab_layout).visibility = View.VISIBLE
                        // At 0.3 alpha the tab bar looks disabled while the overlay above it
                        // consumes touches.
                        view.findViewById<ConstraintLayout>(R.id.mjt_bottom_tab_layout).alpha = 0.3f
                        view.findViewById<ConstraintLayout>(R.id.mjt_bottom_tab_layout_overlay).visibility = View.VISIBLE
                    }
                }
            })

            viewModel.packsReady.observe(viewLifecycleOwner, Observer { ready ->
                if (ready) {
                    // The pack list is read from the other LiveData's current value rather than
                    // delivered with the flag; a null value or null data becomes an empty list.
                    val downloadedPacks = viewModel.downloadedPacks.value?.data ?: emptyList<MJTDownloadedPack>()
                    MJTLogger.instance.debug("MJTBaseFragment: downloadedPacks is ready !!! size=" + downloadedPacks.size)

                    // filter downloadedPacks
                    val downLoadPacksFiltered: List<MJTDownloadedPack> = downloadedPacks.filter {
                        // Hidden packs and ownerships without a sticker pack are dropped, which is
                        // what makes the !! in the next mapping hold.
                        !it.isHide && it.mjtOwnership.stickerPack != null
                    }

                    // map downLoadPacksFiltered to StickerPackLists
                    val ownedPacksFiltered = downLoadPacksFiltered.map {
                        it.mjtOwnership.stickerPack!!
                    }

                    MJTLogger.instance.debug("MJTBaseFragment: initialize baseFragmentPageAdapter with ownedPacksFiltered size=[" + ownedPacksFiltered.size + "]")
                    // The key is read before the packs are replaced so the page the user was on
                    // can be found again after a refresh.
                    val currentPageKey = pagerAdapter.getCurrentPageKey()
                    pagerAdapter.setStickerPacks(ownedPacksFiltered)

                    // select first tab as default value
                    var selectedTab : Int? = null
                    // If the saved key is found, selectedTab holds its index and no selectPage
                    // call is made here; if it is missing or there was no current page, page 1 is
                    // selected.
                    if (null != currentPageKey) {
                        selectedTab = pagerAdapter.findPageIndex(currentPageKey)
                        if (null == selectedTab) {
                            pagerAdapter.selectPage(selectedTab ?: 1)
                        }
                    } else {
                        pagerAdapter.selectPage(selectedTab ?: 1)
                    }

                    // init tab recyclerview
                    view.findViewById<RecyclerView>(R.id.mjt_bottom_tab_recycler_view).apply {
                        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                        val tabAdapter = TabAdapter(
                            this@BaseFragment,
                            ownedPacksFiltered
                        )
                        // The same default of 1 as the pager keeps the highlighted tab in step
                        // with the selected page.
                        tabAdapter.setSelectedPosition(selectedTab ?: 1)

                        if (selectedTab != null) {
                            layoutManager?.run {
                                // Scrolls so the selected tab is visible. With 20 packs:
                                // selectedTab 10 is below 16 and above 4, so position 7;
                                // selectedTab 3 gives position 0; selectedTab 17 is not below 16,
                                // so position 18.
                                if (selectedTab < ownedPacksFiltered.size - 4) {
                                    if (selectedTab > 4) {
                                        scrollToPosition(selectedTab - 3)
                                    } else {
                                        scrollToPosition(0)
                                    }
                                } else {
                                    scrollToPosition(selectedTab +1)
                                }
                            }
                        }

                        tabAdapter.setListener(object : DualActionListener {
                            // The primary action opens the settings sheet whichever tab it came
                            // from; position is not used.
                            override fun onPrimaryAction(holder: TabViewHolder, view: View, position: Int) {
                                MJTLogger.instance.info("MJTBaseFragment: setting click")
                                showSettingsSheet()
                            }

                            override fun onSecondaryAction(holder: TabViewHolder, view: View, position: Int) {
                                MJTLogger.instance.info("MJTBaseFragment: tab click")
                                // The tab position is passed straight to the pager, so tab and
                                // page indices must line up.
                                pagerAdapter.selectPage(position)
                            }
                        })

                        adapter = tabAdapter
                    }

                    // Launched in the view lifecycle scope, so the delayed clear is cancelled if
                    // the view is destroyed; the UI work itself is moved back to the main thread.
                    viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                        delay(500L)
                        withContext(Dispatchers.Main) {
                            clearStateFragment()
                        }
                    }

                } else {
                    MJTLogger.instance.debug("MJTBaseFragment: downloadedPacks is not ready !!!")
                }
            })

            // Only the online transition is handled, redrawing visible, non-empty tabs; going
            // offline changes nothing here.
            viewModel.connectivity.observe(viewLifecycleOwner, Observer { connectivityStatus ->
                if (connectivityStatus.isOnline) {
                    MJTLogger.instance.debug("MJTBaseFragment: Online status=" + connectivityStatus)
                    try {
                        if (view.findViewById<RecyclerView>(R.id.mjt_bottom_tab_recycler_view).visibility == View.VISIBLE) {
                            (view.findViewById<RecyclerView>(R.id.mjt_bottom_tab_recycler_view).adapter)?.let {
                                if (it.itemCount > 0) {
                                    it.notifyDataSetChanged()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Any exception while refreshing the tabs is logged and swallowed, so a
                        // connectivity change cannot crash the fragment.
                        MJTLogger.instance.error("MJTBaseFragment: Connectivity UI Updating Failed : " + e.message)
                    }
                }
            })
        }
    }

    /**
     * Commands other than NET_FAIL are ignored.
     */
    override fun onSelected(cmd: String) {
        MJTLogger.instance.info("MJTBaseFragment: onRetryConnection " + cmd)
        when (cmd) {
            NET_FAIL -> {
                // This scope is not tied to any lifecycle, so the reconnect keeps running even if
                // the fragment is destroyed meanwhile.
                CoroutineScope(Dispatchers.IO).launch {
                    MJTAuth.reconnect()
                }
            }
        }
    }

    /**
     * State fragments share the "STATE_FRAGMENT" tag, so at most one is found and removed; when
     * none exists this does nothing.
     */
    private fun clearStateFragment() {
        val fragment = childFragmentManager.findFragmentByTag("STATE_FRAGMENT")
        fragment?.run {
            MJTLogger.instance.debug("MJTBaseFragment: clear STATE_FRAGMENT")
            this@BaseFragment.childFragmentManager.beginTransaction().also {
                // commitAllowingStateLoss lets the removal run even after the fragment's state has
                // been saved, at the cost of it not being restored.
                it.remove(this)
            }.commitAllowingStateLoss()
        }
    }

    private fun applyHeight(v: View) {
        // set fragment container height
        with(v) {
            layoutParams.height = fragmentHeight
            post {
                // Posted so the bottom tab bar has been measured first. With height 800 and a
                // 120-pixel tab bar, the pager container gets 680.
                findViewById<FrameLayout>(R.id.mjt_tab_fragment_container).layoutParams.height = layoutParams.height - findViewById<ConstraintLayout>(R.id.mjt_bottom_tab_layout).height
                findViewById<FrameLayout>(R.id.mjt_tab_fragment_container).requestLayout()
                findViewById<FrameLayout>(R.id.mjt_tab_fragment_container).invalidate()
                MJTLogger.instance.debug("MJTBaseFragment: view height=[" + fragmentHeight + "]")
            }
        }
    }

    private fun showStateFragment(fragment: Fragment) {
        // Clearing first, then replacing under the same tag, keeps only one state fragment in the
        // container.
        clearStateFragment()

        with (childFragmentManager.beginTransaction()) {
            replace(R.id.mjt_state_fragment_container, fragment, "STATE_FRAGMENT")
            commitAllowingStateLoss()
        }
    }

    private fun showSettingsSheet() {
        val bottomSheetFragment = SettingsBottomSheetFragment()
        MJTLogger.instance.debug("MJTBaseFragment: show settings")
        // Shown on the activity's fragment manager rather than the child one, so the sheet does
        // not depend on this fragment's child fragments.
        bottomSheetFragment.show(requireActivity().supportFragmentManager, "MJTSettingsBottomSheetFragment")
    }

    private fun showStoreSheet() {
        val bottomSheetFragment = StoreWebBottomSheet()
        MJTLogger.instance.debug("MJTBaseFragment: show store web view")
        bottomSheetFragment.show(requireActivity().supportFragmentManager, "MJTStoreWebViewBottomSheetFragment")
    }
}
