/*
 * Maps page indices of a tabbed sticker screen to page keys and fragments, and swaps the one
 * visible page fragment inside the parent fragment's child container. Recent is at index 0, each
 * sticker pack has a page from index 1, and trending, emotion tag and search are the last three
 * pages. setStickerPacks rebuilds the key-to-index map and drops saved states, so lookups by key
 * follow the current pack list. selectPage builds the new page, stores the outgoing page's saved
 * state under its key, then shows the new page under the tag TAB_FRAGMENT.
 */
package app.emoji.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.emoji.R
import com.zenrovio.mojitokcore.MJTLogger
import com.zenrovio.mojitokcore.schema.response.data.MJTStickerPack

class PagerAdapter(private val parentfragment: Fragment) {

    private val fixedPageCount = 4
    private var stickerPacks: List<MJTStickerPack>? = null
    /**
     * Saved fragment state per page key. selectPage writes it when a page is left, and
     * createFragment applies it when that page is built again.
     */
    private val savedStates = HashMap<String?, Fragment.SavedState?>()
    private val pageIndexByKey = HashMap<String?, Int?>()

    private val keyBundleName = "key.fragment"

    fun getPageCount():Int{
        return fixedPageCount + (stickerPacks?.size ?: 0)
    }

    fun setStickerPacks(stickerPacks: List<MJTStickerPack>?) {
        // States are dropped whenever the pack list is replaced, so no state from the old list is
        // applied to pages built from the new one.
        savedStates.clear()
        this.stickerPacks = stickerPacks

        pageIndexByKey.clear()
        // A pack whose id is null gets no entry. If two packs share an id, the later index wins.
        for (pageIndex in 0 until getPageCount()) {
            getFragmentKey(pageIndex)?.let {
                pageIndexByKey[it] = pageIndex
            }
        }
    }

    fun getCurrentPageKey():String?{
        // The current page is found by its tag and its key is read from its arguments; this gives
        // null before any page has been selected.
        return parentfragment.childFragmentManager.findFragmentByTag("TAB_FRAGMENT")?.let {
            (it.arguments?.get(keyBundleName) as String?).also { key ->
                MJTLogger.instance.debug("MJTBaseFragmentPagerAdapter: getCurrentPageKey=$key")
            }
        }
    }

    fun getFragmentKey(pageIndex: Int): String? {
        val pageCount = getPageCount()
        return when (pageIndex) {
            0 -> {// recent
                "recent"
            }
            // With two packs the count is 6: 0 recent, 1 and 2 packs, 3 trending, 4 emotiontag, 5
            // search. With no packs, trending moves to index 1.
            pageCount - 3 -> {//trending
                "trending"
            }
            pageCount - 2 -> {
                // emotion match
                "emotiontag"
            }
            pageCount - 1 -> {//search
                "search"
            }
            else -> {
                // getPageCount() minus fixedPageCount equals the pack count, so only indices 1 to
                // n map to pack ids.
                if (pageIndex < 1 || pageIndex > getPageCount() - fixedPageCount) return null
                try {
                    stickerPacks!![pageIndex - 1].id
                } catch (e: Exception) {
                    MJTLogger.instance.error("MJTBaseFragmentPagerAdapter: etFragmentKey error ${e.message}")
                    null
                }
            }
        }
    }

    fun findPageIndex(fragmentKey: String): Int? {
        MJTLogger.instance.debug("MJTBaseFragmentPagerAdapter: findPageIndexByKey=${pageIndexByKey[fragmentKey]}")
        return pageIndexByKey[fragmentKey]
    }

    fun createFragment(pageIndex: Int): Fragment {
        val pageCount = getPageCount()
        val fragmentKey = getFragmentKey(pageIndex)

        return if (pageIndex == 0) {
            //Recent
            val fragment: RecentStickerFragment = RecentStickerFragment()
            val bundle = Bundle()
            bundle.putString(keyBundleName, fragmentKey)

            fragment.arguments = bundle
            // setInitialSavedState must be called before the fragment is added, so it is applied
            // here on the fresh instance.
            savedStates[fragmentKey]?.let {
                fragment.setInitialSavedState(it)
            }

            fragment

        } else if (pageIndex == pageCount - 3) {
            // trending
            val fragment = TrendingStickerFragment()
            val bundle = Bundle()
            bundle.putString(keyBundleName, fragmentKey)

            fragment.arguments = bundle
            savedStates[fragmentKey]?.let {
                fragment.setInitialSavedState(it)
            }

            fragment
        } else if (pageIndex == pageCount - 2) {
            // emotion tag
            val fragment = EmotionTag2StickerFragment()
            val bundle = Bundle()
            bundle.putString(keyBundleName, fragmentKey)

            fragment.arguments = bundle
            savedStates[fragmentKey]?.let {
                fragment.setInitialSavedState(it)
            }

            fragment
        } else if (pageIndex == pageCount - 1) {
            // Search
            val fragment: SearchStickerFragment = SearchStickerFragment()
            val bundle = Bundle()
            bundle.putString(keyBundleName, fragmentKey)

            fragment.arguments = bundle
            savedStates[fragmentKey]?.let {
                fragment.setInitialSavedState(it)
            }

            fragment
        } else {
            // pack data
            val fragment: PackageStickerListFragment = PackageStickerListFragment()
            val bundle = Bundle()
            // Packs start at page 1, so the pack list index is one less. With two packs, page 2
            // gets pack index 1.
            bundle.putInt("com.zenrovio.mojitokuikit.ui.mjtpackagestickerlistfragment.packindex", pageIndex - 1)
            bundle.putString(keyBundleName, fragmentKey)
            fragment.arguments = bundle

            savedStates[fragmentKey]?.let {
                fragment.setInitialSavedState(it)
            }

            fragment
        }
    }


    fun selectPage(pageIndex: Int) {
        // The new fragment is built before the outgoing state is saved, so it takes any state
        // stored earlier for its key.
        val fragment: Fragment = createFragment(pageIndex) as Fragment

        parentfragment.childFragmentManager.findFragmentByTag("TAB_FRAGMENT")?.also {
            MJTLogger.instance.debug("MJTBaseFragmentPagerAdapter: save  TAB_FRAGMENT")
            val key = it.requireArguments().get(keyBundleName) as String

            // The state is captured while the outgoing fragment is still added; after the replace
            // it would be gone.
            val savedState = parentfragment.childFragmentManager.saveFragmentInstanceState(it)
            savedStates[key] = savedState
        }

        parentfragment.childFragmentManager.beginTransaction().apply {
            replace(
                R.id.mjt_tab_fragment_container,
                fragment,
                "TAB_FRAGMENT"
            )
            commit()
        }
    }
}
