/*
 * Shows a sticker search screen where a text field or a row of keyword chips starts a search and
 * the results fill a four-column grid. Three activity-scoped view models feed it: one publishes
 * keyword tags, one publishes search results, the last query and connectivity, and one receives
 * the chosen sticker. Each published Result has a LOADING, SUCCESS or ERROR status: LOADING shows
 * a touch-blocking progress overlay, SUCCESS switches between the keyword layout, the result grid
 * and the no-result message, and ERROR adds a state fragment tagged "STATE_FRAGMENT". A retry
 * command comes back through onSelected and either reloads tags or just restores the search
 * layout. Views are looked up in onCreateView and observers are attached in onViewCreated, so the
 * lateinit fields are set before any observer or listener reads them.
 */
package app.emoji.ui

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import com.zenrovio.mojitokcore.MJTAnalytics
import com.zenrovio.mojitokcore.MJTConnectivityManager
import com.zenrovio.mojitokcore.MJTLogger
import com.zenrovio.mojitokcore.MJTManager
import com.zenrovio.mojitokcore.schema.event.MJTChoiceMeta
import com.zenrovio.mojitokcore.schema.response.data.MJTSticker

import app.R
import app.emoji.model.KeywordTagViewModel
import app.emoji.model.SearchStickerViewModel
import app.emoji.model.StickerChoiceViewModel
import app.preview.AnalyticsLogger
import app.preview.ColorUtil
import app.preview.StickerViewHolder
import app.preview.StickerViewPool
import app.result.Result
import app.result.Result.Status
import app.sticker.adapter.StickerAdapter
import app.sticker.listener.ItemClickListener
import app.sticker.listener.SelectionListener
import app.sticker.state.EtcFailStateFragment
import app.sticker.state.InternalServiceFailStateFragment

import java.util.Locale

/**
 * Implements SelectionListener; onSelected handles the same command strings this class passes to
 * NetworkFailFragment.newInstance.
 */
class SearchStickerFragment : Fragment(), SelectionListener {
    /**
     * Language sent with every search and chip search; onCreateView replaces it with the
     * ui_language resource, and only when MJTManager has no language code is "ko" changed to "en".
     */
    private var language = "en"

    /**
     * Chip backgrounds are picked by chip index modulo this list's size, so with six colors the
     * seventh chip (index 6, 6 % 6 = 0) reuses the first color.
     */
    private var tagColors = arrayListOf(R.color.mjtColorYellowChip, R.color.mjtColorOrangeChip, R.color.mjtColorGreenChip, R.color.mjtColorBlueChip, R.color.mjtColorPinkChip, R.color.mjtColorPurpleChip)
    /**
     * The lazies use the activity's ViewModelStore and factory, so the view models are shared with
     * the activity's other fragments and outlive this fragment's view.
     */
    private var keywordViewModelLazy = createViewModelLazy(KeywordTagViewModel::class, { this.requireActivity().viewModelStore }, { this.requireActivity().defaultViewModelProviderFactory })
    /**
     * Every read goes through the getter to the lazy, so the first read creates the view model and
     * the stored null is never returned.
     */
    private var keywordViewModel:KeywordTagViewModel? = null
        get() = keywordViewModelLazy.value
    /**
     * Set in onCreateView and read without checks by the listeners and observers, which therefore
     * must not run before the view exists.
     */
    private lateinit var editText:EditText
    private lateinit var recyclerView:RecyclerView
    /**
     * Shown when a search is submitted with empty text; created once per view.
     */
    private lateinit var enterSearchTermSnackbar:Snackbar
    private lateinit var textInputLayout:TextInputLayout
    private var tagViewModelLazy:Lazy<SearchStickerViewModel> = createViewModelLazy(SearchStickerViewModel::class, { this.requireActivity().viewModelStore }, { this.requireActivity().defaultViewModelProviderFactory })
    /**
     * Source of stickers, connectivity and lastQuery, and target of searchStickers and
     * clearResults.
     */
    private var tagViewModel:SearchStickerViewModel? = null
        get() = tagViewModelLazy.value
    private var stickerViewModelLazy:Lazy<StickerChoiceViewModel> = createViewModelLazy(StickerChoiceViewModel::class, { this.requireActivity().viewModelStore }, { this.requireActivity().defaultViewModelProviderFactory })
    /**
     * Receives the chosen sticker and stores it as recent.
     */
    private var stickerViewModel:StickerChoiceViewModel? = null
        get() = stickerViewModelLazy.value

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        MJTLogger.instance.verbose("MJTSearchStickerFragment: cv")
        var view = inflater.inflate(R.layout.fragment_m_j_t_search_sticker, container, false)

        textInputLayout = view.findViewById(R.id.mjt_search_sticker_edit_text_layout) as TextInputLayout

        // The clear icon drops the current results, empties the field and brings back the keyword
        // layout.
        textInputLayout.setEndIconOnClickListener {
            this.tagViewModel?.clearResults()
            this.resetSearchInput()
            this.showSearchLayout()
        }

        // Stays hidden until the text watcher sees at least one character.
        textInputLayout.isEndIconVisible = false

        editText = view.findViewById<EditText>(R.id.mjt_search_edit_text)

        language = this.requireContext().getString(R.string.ui_language)
        // A code set on MJTManager is used for the tag load. Only when it is null does the
        // resource value decide, for example "ko" loads tags for "en". The language field keeps
        // the resource value either way, so searches can use a different code than tag loading.
        var languageCode: String? = MJTManager.languageCode
        if(languageCode == null) {
            // "ko" UI language falls back to English
            if(language == "ko") {
                language = "en"
            }
            languageCode = language
        }

        // The !! never fails because the getter always returns the lazy's value.
        this.keywordViewModel!!.loadKeywordTags(languageCode)

        recyclerView = view.findViewById<RecyclerView>(R.id.mjt_search_sticker_recycler_view)

        // Duration -1 is Snackbar.LENGTH_SHORT.
        enterSearchTermSnackbar = Snackbar.make(view, this.getString(R.string.search_sticker_try_keyword_body), -1)

        // While the overlay is visible it takes every touch, so the views under it cannot be used
        // during loading.
        view.findViewById<FrameLayout>(R.id.progressBar).setOnTouchListener(ConsumeTouchListener)

        ColorUtil.tintEditText(editText)
        ColorUtil.tintProgressBar(view.findViewById<ProgressBar>(R.id.progressBarObject))

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        MJTLogger.instance.verbose("MJTSearchStickerFragment: dv")
    }

    override fun onPause() {
        super.onPause()
        MJTLogger.instance.verbose("MJTSearchStickerFragment: p")
    }

    override fun onResume() {
        super.onResume()
        MJTLogger.instance.verbose("MJTSearchStickerFragment: r")
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed and
        // are not added twice when the view is recreated.
        super.onViewCreated(view, savedInstanceState)
        MJTLogger.instance.verbose("MJTSearchStickerFragment: vc")

        this.keywordViewModel!!.getKeywordTagsLiveData().observe(this.viewLifecycleOwner,
                object : Observer<Result<List<String>>> {
                    override fun onChanged(result: Result<List<String>>) {
                        when (result.status) {
                            Status.SUCCESS -> {
                                // Assumes a SUCCESS result always carries data.
                                var keywords:List<String> = result.data!!
                                MJTLogger.instance.debug("MJTSearchStickerFragment: keywordTags success size=[${keywords.size}]")
                                requireView().findViewById<FrameLayout>(R.id.progressBar).visibility = View.GONE
                                // Only the first ten keywords become chips; take(10) returns all
                                // of them when there are fewer.
                                addKeywordChips(view.findViewById<ChipGroup>(R.id.mjt_keyword_tag_chip_group), keywords.take(10))
                            }
                            Status.ERROR -> {
                                MJTLogger.instance.error("MJTSearchStickerFragment: keywordTags error\n${result.message}")
                                requireView().findViewById<FrameLayout>(R.id.progressBar).visibility = View.GONE

                                // Takes away a previous error screen before a new one is added
                                // under the same tag.
                                removeStateFragment()

                                // For error 4008 NetworkFailFragment is added with "SEARCH_TAB",
                                // which onSelected answers by reloading tags. Error 5000 adds
                                // InternalServiceFailStateFragment. Errors 4001 and 4003 are only
                                // logged and leave no state screen. Any other code adds
                                // EtcFailStateFragment.
                                when (result.errorCode) {
                                    4008 -> {
                                        val stateFragment = NetworkFailFragment.newInstance("SEARCH_TAB")
                                        MJTLogger.instance.error("MJTSearchStickerFragment: [${result.errorCode}]\nerrorMessage=[${result.message}]")
                                        val transaction = childFragmentManager.beginTransaction()
                                        transaction.add(R.id.mjt_search_sticker_layout, stateFragment, "STATE_FRAGMENT")
                                        // commitAllowingStateLoss lets the add go through even
                                        // when the result arrives after the fragment's state is
                                        // saved, but that screen may then not be restored.
                                        transaction.commitAllowingStateLoss()
                                    }
                                    5000 -> {
                                        MJTLogger.instance.error("MJTSearchStickerFragment: [${result.errorCode}]\nerrorMessage=[${result.message}]")
                                        val transaction = childFragmentManager.beginTransaction()
                                        transaction.add(R.id.mjt_search_sticker_layout, InternalServiceFailStateFragment(), "STATE_FRAGMENT")
                                        transaction.commitAllowingStateLoss()
                                    }
                                    4001,
                                    4003 -> {
                                        MJTLogger.instance.error("MJTSearchStickerFragment: [${result.errorCode}]\nerrorMessage=[${result.message}]")
                                    }
                                    else -> {
                                        MJTLogger.instance.error("MJTSearchStickerFragment: [${result.errorCode}]\nerrorMessage=[${result.message}]")
                                        val transaction = childFragmentManager.beginTransaction()
                                        transaction.add(R.id.mjt_search_sticker_layout, EtcFailStateFragment(), "STATE_FRAGMENT")
                                        transaction.commitAllowingStateLoss()
                                    }
                                }
                            }
                            Status.LOADING -> {
                                MJTLogger.instance.debug("MJTSearchStickerFragment: keywordTags loading")
                                requireView().findViewById<FrameLayout>(R.id.progressBar).visibility = View.VISIBLE
                            }
                        }
                    }
                })

        this.tagViewModel!!.stickers.observe(this.viewLifecycleOwner, StickerListObserver())

        this.tagViewModel!!.connectivity
                .observe(this.viewLifecycleOwner, object : Observer<MJTConnectivityManager.ConnectivityStatus> {
                    override fun onChanged(status: MJTConnectivityManager.ConnectivityStatus) {
                        // Offline statuses are ignored; only a change to online can rebind the
                        // grid.
                        if (status.isOnline) {
                            MJTLogger.instance.debug("MJTSearchStickerFragment: Online status=$status")

                            try {
                                if(recyclerView.visibility == View.VISIBLE) {
                                    val adapter = recyclerView.adapter
                                    if (adapter != null && adapter.itemCount > 0) {    // Search 결과가 나온 상태에서만 Online에 대해 Data를 할당한다.
                                        // Rebinds every item, so the stickers in the grid load
                                        // again once the connection is back.
                                        adapter.notifyDataSetChanged()
                                    }
                                }
                            } catch(e: Exception) {
                                MJTLogger.instance.error("MJTSearchStickerFragment: Connectivity UI Updating Failed : ${e.message}")
                            }
                        }
                    }
                })

        editText.setOnTouchListener(
                object: View.OnTouchListener {
                    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                        // Returns false so normal touch handling still runs, including focus and
                        // the keyboard; the cursor is hidden again after a search or a chip tap.
                        editText.setCursorVisible(true)
                        return false
                    }
                })

        editText.setOnEditorActionListener(
                object: TextView.OnEditorActionListener {
                    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                        MJTLogger.instance.debug("MJTSearchStickerFragment: search edittext actionid=[${actionId}] kecode=[${event?.keyCode}]")

                        // && binds tighter than ||, so either the IME search action or any key
                        // event with the Enter keycode submits.
                        if(actionId == EditorInfo.IME_ACTION_SEARCH || event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                            // The query is the raw text, untrimmed, so a text of only spaces still
                            // counts as non-empty and is searched.
                            val keyword = v!!.text.toString()
                            if(keyword.length > 0) {
                                tagViewModel!!.searchStickers(keyword, language)
                                editText.setCursorVisible(false)
                                requireView().findViewById<LinearLayout>(R.id.noSearchResult).visibility = View.GONE
                                hideKeyboard()
                            } else {
                                enterSearchTermSnackbar.show()
                            }
                        }

                        // Returning false leaves the editor's own handling of the action in place.
                        return false
                    }
                })

        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s:CharSequence?, start:Int, count:Int, after:Int) {
            }

            override fun onTextChanged(s:CharSequence?, start:Int, before:Int, count:Int) {
            }

            // Runs for typing and also for setText and clear calls in this class. Non-empty text
            // shows the clear icon. Empty text hides it and returns to the keyword layout, hiding
            // both the grid and the no-result message.
            override fun afterTextChanged(s:Editable?) {
                if(s != null && s.length > 0) {
                    textInputLayout.isEndIconVisible = true
                } else if(s != null && s.length == 0) {
                    textInputLayout.isEndIconVisible = false

                    requireView().findViewById<ScrollView>(R.id.mjt_keyword_tag_layout).visibility = View.VISIBLE
                    recyclerView.visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.noSearchResult).visibility = View.GONE
                }
            }
        })
    }

    // Swallows touches so the views under the progress overlay cannot be used
    object ConsumeTouchListener : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            return true
        }
    }

    inner class StickerListObserver: Observer<Result<List<MJTSticker>>> {
        /**
         * Picks the layout from two facts. Empty list and null lastQuery shows the keyword layout.
         * Empty list with a query shows the no-result message. A non-empty list shows the grid.
         * When there is a query it is put back into the field, for example when the view is
         * recreated and the last result is delivered again.
         */
        override fun onChanged(result: Result<List<MJTSticker>>) {
            when (result.status) {
                Status.SUCCESS -> {
                    var stickers:List<MJTSticker> = result.data!!

                    MJTLogger.instance.debug("MJTSearchStickerFragment: stickerList success size=[${stickers.size}]")
                    requireView().findViewById<FrameLayout>(R.id.progressBar).visibility = View.GONE

                    requireView().findViewById<TextInputLayout>(R.id.mjt_search_sticker_edit_text_layout).visibility = View.VISIBLE

                    var keyword: String? = tagViewModel!!.lastQuery

                    when (stickers.isEmpty()) {
                        true ->
                            when (keyword == null) {
                                true -> {
                                    requireView().findViewById<ScrollView>(R.id.mjt_keyword_tag_layout).visibility = View.VISIBLE
                                    requireView().findViewById<LinearLayout>(R.id.noSearchResult).visibility = View.GONE
                                    recyclerView.visibility = View.GONE
                                    MJTLogger.instance.debug("MJTSearchStickerFragment: Tag layout, searchResult=[${stickers.size}], keyword=[${keyword}]")
                                }
                                else -> {
                                    // setText fires the text watcher, which for a non-empty query
                                    // only shows the clear icon.
                                    editText.setText(keyword)
                                    requireView().findViewById<LinearLayout>(R.id.noSearchResult).visibility = View.VISIBLE
                                    // INVISIBLE hides the tag layout but keeps its space, unlike
                                    // the GONE used for the grid.
                                    requireView().findViewById<ScrollView>(R.id.mjt_keyword_tag_layout).visibility = View.INVISIBLE
                                    recyclerView.visibility = View.GONE
                                    MJTLogger.instance.debug("MJTSearchStickerFragment: no search result, searchResult=[${stickers.size}], keyword=[${keyword}]")
                                }
                            }
                        else -> {
                            when (keyword == null) {
                                true -> {}
                                else -> editText.setText(keyword)
                            }
                            recyclerView.visibility = View.VISIBLE
                            requireView().findViewById<LinearLayout>(R.id.noSearchResult).visibility = View.GONE
                            requireView().findViewById<ScrollView>(R.id.mjt_keyword_tag_layout).visibility = View.INVISIBLE
                            MJTLogger.instance.debug("MJTSearchStickerFragment: search result, searchResult=[${stickers.size}], keyword=[${keyword}]")
                        }
                    }

                    // A new adapter is built for each successful result, replacing the previous
                    // one.
                    val adapter = StickerAdapter(this@SearchStickerFragment, stickers, false)
                    adapter.setListener(object : ItemClickListener {
                        override fun onItemClick(holder: StickerViewHolder, view: View, position: Int) {
                            // The sticker is read from the adapter by position; the meta records
                            // the text in the field at click time as the query.
                            val choicedSticker: MJTSticker = adapter.getSticker(position)
                            val meta: MJTChoiceMeta = MJTChoiceMeta(choicedSticker.id, choicedSticker.stickerPackId,
                                    MJTAnalytics.EventSource.SEARCH, editText.text.toString())

                            // The sticker is marked as selected first and then stored as recent.
                            stickerViewModel!!.setStickerSelected(choicedSticker, meta, MJTAnalytics.EventSource.SEARCH)
                            stickerViewModel!!.insertStickerRecent(choicedSticker)

                            // Moves focus off the edit text to the grid before the keyboard is
                            // closed.
                            recyclerView.requestFocus()
                            hideKeyboard()
                        }
                    })

                    // The shared pool plus setRecycleChildrenOnDetach hands the grid's child views
                    // back to the pool when the grid is detached, so other grids using
                    // StickerViewPool can reuse them.
                    recyclerView.setRecycledViewPool(StickerViewPool.getViewPool())
                    val layoutManager = GridLayoutManager(recyclerView.context, 4)
                    layoutManager.setRecycleChildrenOnDetach(true)
                    recyclerView.setLayoutManager(layoutManager)
                    recyclerView.setAdapter(adapter)

                    // Analytics
                    val stickerIds = ArrayList<String>(stickers.size)
                    // Sticker ids are collected in result order; the event is only sent when there
                    // is at least one, so an empty result logs nothing.
                    for(sticker in stickers) {
                        stickerIds.add(sticker.id)
                    }
                    if(stickerIds.isNotEmpty()) {
                        AnalyticsLogger.addAnalyticsEvent(MJTAnalytics.EventSource.SEARCH, stickerIds.toList())
                    }
                }

                // Maps error codes the same way as the keyword observer. The network error uses
                // "SEARCH_TAB_VISIBLE", so a retry only restores the search layout, without
                // reloading tags or repeating the search.
                Status.ERROR -> {
                    MJTLogger.instance.debug("MJTSearchStickerFragment: stickerList error\n\n${result.message}")
                    requireView().findViewById<FrameLayout>(R.id.progressBar).visibility = View.GONE
                    removeStateFragment()

                    when (result.errorCode) {
                        4008 -> {
                            val stateFragment = NetworkFailFragment.newInstance("SEARCH_TAB_VISIBLE")
                            MJTLogger.instance.error("MJTSearchStickerFragment: [${result.errorCode}]\nerrorMessage=[${result.message}]")
                            val transaction = childFragmentManager.beginTransaction()
                            transaction.add(R.id.mjt_search_sticker_layout, stateFragment, "STATE_FRAGMENT")
                            transaction.commitAllowingStateLoss()
                            MJTLogger.instance.debug("MJTSearchStickerFragment: add STATE_FRAGMENT SEARCH_TAB_VISIBLE")
                        }
                        5000 -> {
                            MJTLogger.instance.error("MJTSearchStickerFragment: [${result.errorCode}]\nerrorMessage=[${result.message}]")
                            val transaction = childFragmentManager.beginTransaction()
                            transaction.add(R.id.mjt_search_sticker_layout, InternalServiceFailStateFragment(), "STATE_FRAGMENT")
                            transaction.commitAllowingStateLoss()
                        }
                        4001,
                        4003 -> {
                            MJTLogger.instance.error("MJTSearchStickerFragment: [${result.errorCode}]\nerrorMessage=[${result.message}]")
                        }
                        else -> {
                            MJTLogger.instance.error("MJTSearchStickerFragment: [${result.errorCode}]\nerrorMessage=[${result.message}]")
                            val transaction = childFragmentManager.beginTransaction()
                            transaction.add(R.id.mjt_search_sticker_layout, EtcFailStateFragment(), "STATE_FRAGMENT")
                            transaction.commitAllowingStateLoss()
                        }
                    }
                }

                Status.LOADING -> {
                    MJTLogger.instance.debug("MJTSearchStickerFragment: stickerList loading")

                    // Shows the overlay, tints its progress bar again and hides the grid until the
                    // next result.
                    requireView().findViewById<FrameLayout>(R.id.progressBar).visibility = View.VISIBLE
                    ColorUtil.tintProgressBar(requireView().findViewById<ProgressBar>(R.id.progressBarObject))
                    recyclerView.visibility = View.GONE
                }
            }
        }
    }

    @SuppressLint("ResourceAsColor")
    private fun addKeywordChips(chipGroup: ChipGroup, keywords: List<String>) {
        val inflater = layoutInflater.cloneInContext(ContextThemeWrapper(this.requireActivity(), R.style.MaterialTheme))

        chipGroup.removeAllViews()

        for(i in keywords.indices) {
            val chip = inflater.inflate(R.layout.chip_m_j_t_single, chipGroup, false) as Chip
            chip.isCheckable = false
            // The label is "# " plus the first character in upper case and the rest lowercased in
            // the default locale, so "happy DAY" shows as "# Happy day". A click still searches
            // the raw keyword.
            chip.text = "# " + keywords[i].get(0).uppercaseChar() + keywords[i].substring(1).lowercase(Locale.getDefault())
            chip.setChipBackgroundColorResource(tagColors[i % tagColors.size])
            chip.setOnClickListener { view ->
                if (view is Chip) {
                    // Filling the field first fires the text watcher, which shows the clear icon,
                    // and then the search runs with that same keyword.
                    editText.setText(keywords[i])
                    tagViewModel!!.searchStickers(keywords[i], language)
                    editText.setCursorVisible(false)
                    requireView().findViewById<LinearLayout>(R.id.noSearchResult).visibility = View.GONE
                    hideKeyboard()
                }
            }

            chipGroup.addView(chip)
        }
    }

    /**
     * Uses the edit text's window token; any exception, for example from requireActivity when the
     * fragment is detached, is logged and ignored.
     */
    private fun hideKeyboard() {
        try {
            val imm: InputMethodManager = this.requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(editText.windowToken, 0)
        } catch(e: Exception) {
            MJTLogger.instance.debug(e.message.toString())
        }
    }

    /**
     * Reached through the "SEARCH_TAB" retry; it passes the language field, not the MJTManager
     * code used in onCreateView.
     */
    private fun loadKeywordTags() {
        this.keywordViewModel!!.loadKeywordTags(language)
    }

    /**
     * Uses commit(), which, unlike the commitAllowingStateLoss adds, throws if called after the
     * fragment's state is saved.
     */
    private fun removeStateFragment() {
        val delStateFragment = childFragmentManager.findFragmentByTag("STATE_FRAGMENT")
        if(delStateFragment != null) {
            MJTLogger.instance.debug("MJTSearchStickerFragment: clear STATE_FRAGMENT")
            val t = this.childFragmentManager.beginTransaction()
            t.remove(delStateFragment)
            t.commit()
        }
    }

    /**
     * Commands other than the two shown are ignored.
     */
    override fun onSelected(cmd: String) {
        MJTLogger.instance.verbose("MJTSearchStickerFragment: onRetryConnection $cmd")

        when(cmd) {
            "SEARCH_TAB_VISIBLE" -> {
                this.showSearchLayout()
            }
            "SEARCH_TAB" -> {
                this.loadKeywordTags()
                this.showSearchLayout()
            }
            else -> {}
        }
    }

    /**
     * Clearing the text fires the text watcher, which also shows the keyword layout and hides the
     * grid and the no-result message.
     */
    private fun resetSearchInput() {
        editText.setCursorVisible(false)
        editText.text?.clear()
        textInputLayout.isEndIconVisible = false
        hideKeyboard()
    }

    /**
     * Shows the search field and keyword layout and hides the results and the no-result message;
     * it does not clear the input or any state fragment.
     */
    private fun showSearchLayout() {
        requireView().findViewById<TextInputLayout>(R.id.mjt_search_sticker_edit_text_layout).visibility = View.VISIBLE
        requireView().findViewById<ScrollView>(R.id.mjt_keyword_tag_layout).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.noSearchResult).visibility = View.GONE
        recyclerView.visibility = View.GONE
    }
}
