/*
 * Shows a web sticker store in a full-height bottom sheet dialog and passes purchase results
 * between the billing manager and the page. onViewCreated builds a ScrollWebView in code,
 * registers a JavaScript bridge under the name "android", makes this fragment the purchase
 * callback and loads the store URL. onResult forwards every billing result to the bridge on the
 * main thread. onCreateDialog adds a back-key handler that walks the web history and a show
 * listener that expands the sheet and creates the pending-purchase snackbar. onDismiss clears the
 * callback and the bridge, and onDestroyView detaches and destroys the WebView.
 */
package app.emoji.ui

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.webkit.WebViewClientCompat
import app.R
import app.preview.StoreWebViewInterface
import app.emoji.uikit.preview.tintProgressBar
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.snackbar.Snackbar
import com.zenrovio.mojitokcore.MJTAuth
import com.zenrovio.mojitokcore.MJTBillingManager
import com.zenrovio.mojitokcore.MJTLogger
import com.zenrovio.mojitokcore.MJTManager
import kotlinx.android.synthetic.main.fragment_m_j_t_store_web_view_bottom_sheet.*
import kotlinx.android.synthetic.main.fragment_m_j_t_store_web_view_bottom_sheet.view.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class StoreWebBottomSheet : BottomSheetDialogFragment(), MJTBillingManager.PurchaseCallback {

    private val interfaceName = "android"
    /**
     * Built once when the fragment is constructed, so every load by this instance uses the
     * subdomain MJTAuth held at that moment.
     */
    private val storeUrl =
        "https://${MJTAuth.subdomain}.sticker-store.example/"

    /**
     * Last vertical scroll offset reported by the web view; the sheet callback reads it to decide
     * whether a drag may move the sheet.
     */
    private var scrollY = 0
    var webView: ScrollWebView? = null
    var jsBridge: StoreWebViewInterface? = null
    /**
     * Assigned only in SheetShowListener.onShow, and only when the bottom sheet view is found;
     * onResult reads it for code "7000".
     */
    lateinit var purchasePendingSnackBar: Snackbar

    /**
     * Makes the sheet view fill its parent; together with isFitToContents = false, this opens the
     * sheet at full height.
     */
    private fun setFullHeight(v: View) {
        val lp = v.layoutParams
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT
        v.layoutParams = lp
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?
    {
        MJTLogger.instance.verbose("MJTStoreWebViewBottomSheetFragment: cv")
        val view = inflater.inflate(
            R.layout.fragment_m_j_t_store_web_view_bottom_sheet,
            container,
            false
        )

        (view.findViewById(R.id.webview_progress_bar) as ProgressBar).tintProgressBar()

        return view
    }

    override fun onDestroyView() {
        // Detaches the WebView from the hierarchy first, so it is no longer attached when
        // destroy() runs below.
        mjt_store_web_view_container.removeAllViews()
        super.onDestroyView()

        MJTLogger.instance.verbose("MJTStoreWebViewBottomSheetFragment: dv")
        // Teardown errors are logged and swallowed, so destroying the view goes on even if
        // clearing the WebView throws.
        try {
            webView?.run {
                clearCache(false)
                clearFormData()
                clearHistory()
                destroy()
            }
        } catch (we: Exception) {
            MJTLogger.instance.error("MJTStoreWebViewBottomSheetFragment: WebView Clear Exception, " + we.message)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        MJTLogger.instance.verbose("MJTStoreWebViewBottomSheetFragment: vc")
        // Set here and cleared in onDismiss, so billing results reach only a sheet that is
        // showing.
        BaseFragment.requireBillingManager().setPurchaseCallback(this)

        // The WebView uses MJTManager.context rather than the fragment's context and is added to
        // the layout container in code.
        webView = ScrollWebView(MJTManager.context).also {
            view.mjt_store_web_view_container.addView(it)

            it.settings.apply {
                domStorageEnabled = true
                javaScriptEnabled = true
                javaScriptCanOpenWindowsAutomatically = true
            }
            it.onScrollChangedCallback =
                object : ScrollWebView.ScrollListener {
                    override fun onScroll(l: Int, t: Int, oldl: Int, oldt: Int) {
                        scrollY = t
                    }
                }

            it.webViewClient = object : WebViewClientCompat() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    webview_progress_bar.visibility = View.GONE
                    // Runs after every finished page load, including later navigations, so each
                    // one calls retryPurchase again.
                    BaseFragment.requireBillingManager().retryPurchase()
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    webview_progress_bar.visibility = View.VISIBLE
                }
            }
        }

        // The bridge is registered before loadUrl, so the first page already sees it as
        // window.android; webView!! holds because it was assigned just above.
        jsBridge = StoreWebViewInterface(this, webView!!, BaseFragment.requireBillingManager()).also {
            webView?.addJavascriptInterface(it, interfaceName)
        }

        webView?.loadUrl(storeUrl)
    }

    /**
     * Every code, including "7000", is passed on to the page; "7000" also shows the snackbar
     * first.
     */
    override fun onResult(code: String, msg: String) {
        when (code) {
            "7000" -> {// purchase pending
                purchasePendingSnackBar.show()
            }
            else -> { }
        }
        // Posts to the main thread for the WebView call; after onDismiss, jsBridge is null and the
        // result is dropped.
        CoroutineScope(Dispatchers.Main).launch {
            jsBridge?.onPurchaseResult(code, msg)
        }
    }

    inner class SheetShowListener(private val bottomSheetDialog: BottomSheetDialog) : DialogInterface.OnShowListener {
        override fun onShow(dialog: DialogInterface?) {
            val bottomSheet = bottomSheetDialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)

            if (bottomSheet != null) {
                setFullHeight(bottomSheet)

                purchasePendingSnackBar = Snackbar.make(
                    bottomSheetDialog.window!!.decorView,
                    getString(R.string.shopping_purchase_pending_body),
                    Snackbar.LENGTH_SHORT
                )

                val behavior = BottomSheetBehavior.from(bottomSheet)
                // With skipCollapsed set, a swipe down from expanded goes straight to
                // STATE_HIDDEN, which the callback below turns into dismiss().
                behavior.skipCollapsed = true
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                behavior.isFitToContents = false

                behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                    override fun onSlide(bottomSheet: View, slideOffset: Float) {}

                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        // keep the sheet expanded while the page is scrolled down
                        if(newState == BottomSheetBehavior.STATE_DRAGGING && scrollY > 0) {
                            behavior.state = BottomSheetBehavior.STATE_EXPANDED
                        } else if(newState == BottomSheetBehavior.STATE_HIDDEN) {
                            // Dismissing the fragment here runs onDismiss, so a swiped-away sheet
                            // does not leave a hidden dialog behind.
                            dismiss()
                        }
                    }
                })
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bottomSheetDialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog

        // Only ACTION_UP is handled, so each press goes back one page. For example, with two pages
        // visited, the first press calls goBack(). A press with no history returns false, and the
        // dialog handles back itself.
        bottomSheetDialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                webView?.let {
                    if (it.canGoBack()) {
                        it.goBack()
                        return@setOnKeyListener true
                    }
                }
            }
            return@setOnKeyListener false
        }

        bottomSheetDialog.setOnShowListener(SheetShowListener(bottomSheetDialog))

        return bottomSheetDialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        MJTLogger.instance.verbose("MJTStoreWebViewBottomSheetFragment: dismiss")
        // Unregisters the callback and removes the interface, so later billing results and page
        // scripts no longer reach this fragment.
        BaseFragment.requireBillingManager().setPurchaseCallback(null)
        webView?.removeJavascriptInterface(interfaceName)
        jsBridge = null
    }
}
