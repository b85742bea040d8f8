/*
 * Bridges a store page in a WebView and the bottom sheet that hosts it. The page calls the
 * @JavascriptInterface methods: loadComplete gathers an access token, the UI language and fixed
 * platform values and hands them back through getAuthData, onPurchase starts a sticker-pack
 * purchase, and onClose dismisses the sheet. Data for the page is sent by loading javascript: URLs
 * that call a window function of the same name only if the page defines it.
 */
package app.preview

import android.webkit.JavascriptInterface
import android.webkit.WebView
import app.R
import app.emoji.ui.StoreWebBottomSheet
import com.zenrovio.mojitokcore.MJTBillingManager
import com.zenrovio.mojitokcore.MJTLogger
import com.zenrovio.mojitokcore.MJTManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class StoreWebViewInterface(
    private val fragment: StoreWebBottomSheet,
    private val webView: WebView,
    private val mjtBillingManager: MJTBillingManager
) {
    /**
     * 구매결과 콜백
     */
    fun onPurchaseResult(code: String, message: String) {
        MJTLogger.instance.debug(
            "MJTStoreWebViewInterface: onPurchaseResult \n" +
                    "code=[$code]\n" +
                    "message=[$message]"
        )
        // JSONObject.quote wraps each value as a JS string literal, so quotes or newlines in a
        // message cannot break the script.
        webView.loadUrl(
            "javascript:window && typeof window.onPurchaseResult === 'function' && " +
                    "window.onPurchaseResult(${JSONObject.quote(code)}, ${JSONObject.quote(message)})" //if 처리로 null 일때 에러 방어
        )
    }

    /**
     * 구매 시 필요한 인증정보를 콜백
     */
    fun getAuthData(
        accessToken: String,
        osType: String,
        paymentStoreType: String,
        language: String,
    ) {

        MJTLogger.instance.debug(
            "MJTStoreWebViewInterface: getAuthData \n" +
                    "osType=[$osType]\n" +
                    "paymentStoreType=[$paymentStoreType]\n" +
                    "language=[$language]"
        )

        webView.loadUrl(
            "javascript:window && typeof window.getAuthData === 'function' && " +
                    "window.getAuthData(" +
                    "${JSONObject.quote(accessToken)}, " +
                    "${JSONObject.quote(osType)}," +
                    "${JSONObject.quote(paymentStoreType)}," +
                    "${JSONObject.quote(language)});" //if 처리로 null 일때 에러 방어
        )
    }

    /**
     * 페이지 로딩완료 콜백
     */
    @JavascriptInterface
    fun loadComplete() {
        // Bridge methods are called on a WebView background thread, so the fragment and webView
        // work is moved to Main.
        CoroutineScope(Dispatchers.Main).launch {
            MJTLogger.instance.verbose("MJTStoreWebViewInterface: loadComplete")

            try {

                // The sheet may be gone when loading finishes, and getString on a detached
                // fragment throws.
                if (!fragment.isAdded) return@launch

                // 팩 구매에 필요한 데이터
                val accessToken =
                    withContext(Dispatchers.IO) { MJTManager.getMjtUserAccessToken() }
                val language = fragment.getString(R.string.ui_language)
                val osType = "ANDROID"
                val paymentStoreType = "GOOGLE_PLAY_STORE"

                getAuthData(
                    accessToken = accessToken,
                    language = language,
                    osType = osType,
                    paymentStoreType = paymentStoreType
                )
            } catch (e: Exception) {
                // A failure here, such as a failed token fetch, is only logged, and the page then
                // never gets getAuthData.
                MJTLogger.instance.error("MJTStoreWebViewInterface: loadComplete Error: ${e.message}")
            }

        }

    }

    /**
     * 닫기 콜백
     */
    @JavascriptInterface
    fun onClose() {
        MJTLogger.instance.verbose("MJTStoreWebViewInterface: onClose")
        // Dismissing the fragment has to happen on the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            fragment.dismiss()
        }
    }

    /**
     * 구매 콜백
     */
    @JavascriptInterface
    fun onPurchase(productId: String) {
        MJTLogger.instance.debug("MJTStoreWebViewInterface: onPurchase \nproductId=[$productId]")
        // Runs on the bridge thread as called; requireActivity throws if the sheet is already
        // detached.
        mjtBillingManager.purchase(
            fragment.requireActivity(),
            MJTBillingManager.ProductType.STICKER_PACK,
            productId
        )
    }
}
