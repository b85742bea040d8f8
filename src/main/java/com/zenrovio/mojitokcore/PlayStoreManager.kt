/*
 * Connects to Google Play Billing, caches product details for the sticker pack SKU, and carries
 * each in-app purchase from launch through server validation to consumption. launchPurchaseFlow
 * deletes expired order rows, stops with code 7000 while getLastShoppingOrderWithPurchaseToken
 * still returns an order, inserts a new order and opens the billing flow from the cached
 * SkuDetails. Purchase results arrive through onPurchasesUpdated, or through queryPurchases after
 * each successful connection, and both lead to processPurchases. processPurchases records the
 * purchase token on the latest order, asks the server to validate it and consumes the purchases
 * that are accepted. A successful consume sends "0000" to the purchase and retry callbacks, while
 * failures send other codes through the purchase callback. The billing client, the SKU cache and
 * the order table are shared by all of these callbacks, so initAndConnectToPlayBillingService has
 * to run before any other entry point.
 */
package com.zenrovio.mojitokcore

import android.app.Activity

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener

import com.zenrovio.mojitokcore.schema.error.MJTException
import com.zenrovio.mojitokcore.schema.request.param.ShoppingOrderIdentifier
import com.zenrovio.mojitokcore.schema.response.ResponseBody
import com.zenrovio.mojitokcore.schema.response.data.MJTShoppingResult
import com.zenrovio.mojitokcore.schema.room.MJTCoreDatabase
import com.zenrovio.mojitokcore.schema.room.dao.MJTShoppingOrder
import com.zenrovio.mojitokcore.schema.room.dao.MJTShoppingOrderDao
import com.zenrovio.mojitokcore.service.RetrofitClient
import com.zenrovio.mojitokcore.service.iMJTShopping

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The singleton registers itself as both listeners: it is passed to setListener for purchase
 * updates and to startConnection for connection events. Its state therefore lives for the whole
 * process.
 */
object PlayStoreManager : PurchasesUpdatedListener, BillingClientStateListener {
    /**
     * Assigned only in initAndConnectToPlayBillingService, so any earlier use throws
     * UninitializedPropertyAccessException. Each call to that method replaces the client with a
     * new one.
     */
    private lateinit var playStoreBillingClient: BillingClient

    /**
     * Keyed by SKU string. SkuDetailsListener writes to it only on an OK response, and
     * launchPurchaseFlow reads from it, so a purchase can start only after a successful details
     * query for that SKU.
     */
    private val skuDetailsCache = HashMap<String, SkuDetails>()
    /**
     * Evaluated when the object is first accessed. Local order rows let a purchase be matched to
     * the order that started it and be validated again after a restart.
     */
    private val shoppingOrderDao : MJTShoppingOrderDao = MJTCoreDatabase.getInstance().mjtShoppingOrderDao()
    /**
     * Server endpoint used by validateShoppingOrderIdentifier to check a purchase token against
     * the stored order identifier.
     */
    private val shoppingService: iMJTShopping = RetrofitClient.instance.create(iMJTShopping::class.java)


    /**
     * Starts a connection only when the client is not ready, and returns true in that case. The
     * outcome arrives later in onBillingSetupFinished or onBillingServiceDisconnected, not in the
     * return value.
     */
    private fun startConnection(): Boolean {

        if (!playStoreBillingClient.isReady()) {
            MJTLogger.instance.debug("PlayStoreManager: start connection")
            playStoreBillingClient.startConnection(this)
            return true
        } else {
            MJTLogger.instance.debug("PlayStoreManager: BillingClient is not Ready, cannot start connection")
            return false
        }
    }

    /**
     * Closes the client but keeps the reference. A later purchase needs
     * initAndConnectToPlayBillingService to build and connect a new client.
     */
    fun endBillingConnection() {
        MJTLogger.instance.debug("PlayStoreManager: endBillingConnection called")

        playStoreBillingClient.endConnection()
    }

    /**
     * Entry point that builds the billing client with the application context from
     * MJTBillingManager and connects it. On success, setup continues in onBillingSetupFinished,
     * which loads SKU details and processes existing purchases.
     */
    fun initAndConnectToPlayBillingService() {
        MJTLogger.instance.debug("PlayStoreManager: initAndConnectToPlayBillingService called")

        // enablePendingPurchases allows purchases in the PENDING state to be delivered;
        // processPurchases stores their token and does not validate or consume them.
        playStoreBillingClient = BillingClient.newBuilder(MJTBillingManager.instance.getApplicationContext())
            .enablePendingPurchases()
            .setListener(this)
            .build()

        // The connection is asynchronous, so the SKU cache is still empty when this method
        // returns.
        startConnection()
    }

    /**
     * Shared callback for every SKU details query. Each response code is logged, and the cache is
     * filled only when the code is OK and the list is non-empty.
     */
    private object SkuDetailsListener : SkuDetailsResponseListener {
        override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: List<SkuDetails>?) {

            // This branch only logs. The decision to cache is made by the check after it.
            when (billingResult.responseCode) {
                BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> {
                    MJTLogger.instance.error("PlayStoreManager: BillingResponseCode SERVICE_TIMEOUT\n" + billingResult.debugMessage)
                }
                BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                    MJTLogger.instance.error("PlayStoreManager: BillingResponseCode SERVICE_DISCONNECTED\n" + billingResult.debugMessage)
                }
                BillingClient.BillingResponseCode.OK -> {
                    MJTLogger.instance.debug("PlayStoreManager: BillingResponseCode OK ")
                }
                BillingClient.BillingResponseCode.USER_CANCELED -> {
                    MJTLogger.instance.error("PlayStoreManager: BillingResponseCode USER_CANCELED\n" + billingResult.debugMessage)
                }
                BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> {
                    MJTLogger.instance.error("PlayStoreManager: BillingResponseCode SERVICE_UNAVAILABLE\n" + billingResult.debugMessage)
                }
                BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                    MJTLogger.instance.error("PlayStoreManager: BillingResponseCode BILLING_UNAVAILABLE\n" + billingResult.debugMessage)
                }
                BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> {
                    MJTLogger.instance.error("PlayStoreManager: BillingResponseCode ITEM_UNAVAILABLE\n" + billingResult.debugMessage)
                }
                BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                    MJTLogger.instance.error("PlayStoreManager: BillingResponseCode DEVELOPER_ERROR\n" + billingResult.debugMessage)
                }
                BillingClient.BillingResponseCode.ERROR -> {
                    MJTLogger.instance.error("PlayStoreManager: BillingResponseCode ERROR  \n" + billingResult.debugMessage)
                }
                BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                    MJTLogger.instance.error("PlayStoreManager: BillingResponseCode ITEM_ALREADY_OWNED\n" + billingResult.debugMessage)
                }
                BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> {
                    MJTLogger.instance.error("PlayStoreManager: BillingResponseCode ITEM_NOT_OWNED\n" + billingResult.debugMessage)
                }
                else -> {
                    MJTLogger.instance.error("PlayStoreManager: BillingResponseCode Unknown !\nresponseCode=" + billingResult.responseCode + "\ndebugMessage=" + billingResult.debugMessage)
                }
            }

            // Any non-OK code leaves the cache as it was, so earlier entries stay usable for
            // launchPurchaseFlow.
            if (billingResult.responseCode != BillingResponseCode.OK) {
                MJTLogger.instance.debug("PlayStoreManager: playstore sku error=" + billingResult + ".debugMessage")
            } else if (skuDetailsList.orEmpty().isNotEmpty()) {
                // Entries are overwritten by SKU, so a repeated query refreshes the details
                // without creating duplicates.
                skuDetailsList?.forEach {
                    skuDetailsCache[it.sku] = it
                }
                MJTLogger.instance.debug("PlayStoreManager: playstore sku=[$skuDetailsList]")
            }
        }
    }

    /**
     * Requests details for the SKU list from getCustomerSkus. Its only caller is
     * onBillingSetupFinished, so the details are refreshed on every successful connection,
     * including reconnects.
     */
    private fun querySkuDetailsAsync() {
        MJTLogger.instance.debug("PlayStoreManager: querySkuDetailsAsync called")

        val skus = getCustomerSkus()

        MJTLogger.instance.debug("PlayStoreManager: Customers SKUs=$skus")

        // Only the INAPP type is queried, which matches the type used by both purchase queries
        // below.
        playStoreBillingClient.querySkuDetailsAsync(
            SkuDetailsParams.newBuilder().setSkusList(skus!!).setType(BillingClient.SkuType.INAPP).build(),
            SkuDetailsListener
        )
    }

    /**
     * Runs after Play confirms a consume. It reports success only when the consumed purchase's SKU
     * equals the configured sticker pack SKU; any other SKU is ignored silently.
     */
    private fun disburseConsumableEntitlement(purchase: Purchase) {
        MJTLogger.instance.debug("PlayStoreManager: disburseConsumableEntitlement called")

        val sticker_pack = MJTBillingManager.instance.getInAppProductSkuHolder().stickerPackSku

        if (purchase.sku == sticker_pack) {
            // Moves the callbacks onto the IO dispatcher so they do not run on the thread that
            // delivered the consume result.
            CoroutineScope(Dispatchers.IO).launch{
                try {
                    MJTLogger.instance.debug("PlayStoreManager: billing success !!!")
                    // Code "0000" signals success to whoever started the purchase.
                    MJTBillingManager.instance.getPurchaseCallback()
                        ?.onResult("0000", "success")

                    MJTLogger.instance.debug("PlayStoreManager: purchase success !!!")
                    // The same success is also sent to the retry callback, so a flow started by
                    // retryPurchaseAndValidate is notified as well.
                    MJTBillingManager.instance.getRetryCallback()
                        ?.onRetryResult("0000", "success")

                } catch (err: MJTException) {
                    // Only MJTException is caught here; any other exception is left to the
                    // coroutine's default handling.
                    MJTLogger.instance.error("PlayStoreManager: error [" + err.code + "], [" + err.message + "]")
                }
            }
        }
    }

    /**
     * Called once per connection attempt. On success it refreshes the SKU cache and processes
     * purchases still held by Play; on failure it reports code 8000 with the debug message.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        MJTLogger.instance.debug("PlayStoreManager: onBillingSetupFinished called")

        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> {
                MJTLogger.instance.error("PlayStoreManager: BillingResponseCode SERVICE_TIMEOUT\n" + billingResult.debugMessage)
            }
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                MJTLogger.instance.error("PlayStoreManager: BillingResponseCode SERVICE_DISCONNECTED\n" + billingResult.debugMessage)
            }
            BillingClient.BillingResponseCode.OK -> {
                MJTLogger.instance.debug("PlayStoreManager: BillingResponseCode OK ")
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                MJTLogger.instance.error("PlayStoreManager: BillingResponseCode USER_CANCELED\n" + billingResult.debugMessage)
            }
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> {
                MJTLogger.instance.error("PlayStoreManager: BillingResponseCode SERVICE_UNAVAILABLE\n" + billingResult.debugMessage)
            }
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                MJTLogger.instance.error("PlayStoreManager: BillingResponseCode BILLING_UNAVAILABLE\n" + billingResult.debugMessage)
            }
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> {
                MJTLogger.instance.error("PlayStoreManager: BillingResponseCode ITEM_UNAVAILABLE\n" + billingResult.debugMessage)
            }
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                MJTLogger.instance.error("PlayStoreManager: BillingResponseCode DEVELOPER_ERROR\n" + billingResult.debugMessage)
            }
            BillingClient.BillingResponseCode.ERROR -> {
                MJTLogger.instance.error("PlayStoreManager: BillingResponseCode ERROR  \n" + billingResult.debugMessage)
            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                MJTLogger.instance.error("PlayStoreManager: BillingResponseCode ITEM_ALREADY_OWNED\n" + billingResult.debugMessage)
            }
            BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> {
                MJTLogger.instance.error("PlayStoreManager: BillingResponseCode ITEM_NOT_OWNED\n" + billingResult.debugMessage)
            }
            else -> {
                MJTLogger.instance.error("PlayStoreManager: BillingResponseCode Unknown !\nresponseCode=" + billingResult.responseCode + "\ndebugMessage=" + billingResult.debugMessage)
            }
        }

        // Any non-OK setup result, including USER_CANCELED or an unknown code, is reported to the
        // purchase callback as 8000.
        if (billingResult.responseCode != BillingResponseCode.OK) {
            MJTBillingManager.instance.getPurchaseCallback()?.onResult(
                "8000",
                billingResult.debugMessage
            )

        } else {
            // Both calls run after setup. The details query is asynchronous, while queryPurchases
            // reads purchases synchronously and passes any it finds to processPurchases.
            querySkuDetailsAsync()
            queryPurchases()
        }
    }

    /**
     * Reconnects at once with no delay or retry limit, and every successful reconnect repeats the
     * work in onBillingSetupFinished.
     */
    override fun onBillingServiceDisconnected() {
        MJTLogger.instance.debug("PlayStoreManager: BillingClient is disconnected, start connection")
        startConnection()
    }

    /**
     * Returns a one-element list holding the sticker pack SKU from MJTBillingManager. Purchases
     * are treated as consumable by checking membership in this list.
     */
    private fun getCustomerSkus(): List<String> {
        val sticker_pack = MJTBillingManager.instance.getInAppProductSkuHolder().stickerPackSku
        var list = listOf<String>(sticker_pack)
        return list
    }

    /**
     * Starts one asynchronous consume per purchase. Each result is handled on its own, so one
     * purchase failing does not stop the others.
     */
    private fun consumePurchasesAsync(purchases: List<Purchase>) {
        MJTLogger.instance.debug("PlayStoreManager: handleConsumablePurchasesAsync called")

        for (purchase in purchases) {
            MJTLogger.instance.debug(
                "PlayStoreManager: \nconsumeAsync purchase=[$purchase]"
            )

            // The lambda captures the purchase of the current loop pass, so each consume result is
            // matched to its own purchase.
            val listener = ConsumeResponseListener { billingResult, purchaseToken ->

                when (billingResult.responseCode) {
                    BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> {
                        MJTLogger.instance.error("PlayStoreManager: BillingResponseCode SERVICE_TIMEOUT\n" + billingResult.debugMessage)
                    }
                    BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                        MJTLogger.instance.error("PlayStoreManager: BillingResponseCode SERVICE_DISCONNECTED\n" + billingResult.debugMessage)
                    }
                    BillingClient.BillingResponseCode.OK -> {
                        MJTLogger.instance.debug("PlayStoreManager: BillingResponseCode OK ")
                    }
                    BillingClient.BillingResponseCode.USER_CANCELED -> {
                        MJTLogger.instance.error("PlayStoreManager: BillingResponseCode USER_CANCELED\n" + billingResult.debugMessage)
                    }
                    BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> {
                        MJTLogger.instance.error("PlayStoreManager: BillingResponseCode SERVICE_UNAVAILABLE\n" + billingResult.debugMessage)
                    }
                    BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                        MJTLogger.instance.error("PlayStoreManager: BillingResponseCode BILLING_UNAVAILABLE\n" + billingResult.debugMessage)
                    }
                    BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> {
                        MJTLogger.instance.error("PlayStoreManager: BillingResponseCode ITEM_UNAVAILABLE\n" + billingResult.debugMessage)
                    }
                    BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                        MJTLogger.instance.error("PlayStoreManager: BillingResponseCode DEVELOPER_ERROR\n" + billingResult.debugMessage)
                    }
                    BillingClient.BillingResponseCode.ERROR -> {
                        MJTLogger.instance.error("PlayStoreManager: BillingResponseCode ERROR  \n" + billingResult.debugMessage)
                    }
                    BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                        MJTLogger.instance.error("PlayStoreManager: BillingResponseCode ITEM_ALREADY_OWNED\n" + billingResult.debugMessage)
                    }
                    BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> {
                        MJTLogger.instance.error("PlayStoreManager: BillingResponseCode ITEM_NOT_OWNED\n" + billingResult.debugMessage)
                    }
                    else -> {
                        MJTLogger.instance.error("PlayStoreManager: BillingResponseCode Unknown !\nresponseCode=" + billingResult.responseCode + "\ndebugMessage=" + billingResult.debugMessage)
                    }
                }

                // A failed consume reports 8000 and does not disburse. The purchase stays with
                // Play and comes back from a later queryPurchases.
                if (billingResult.responseCode != BillingResponseCode.OK) {

                    MJTBillingManager.instance.getPurchaseCallback()?.onResult(
                        "8000",
                        billingResult.debugMessage
                    )
                } else {
                    // The entitlement is granted only after Play confirms the consume, never
                    // before.
                    disburseConsumableEntitlement(purchase)
                }
            }

            // Consumption is identified only by the purchase token.
            val consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()

            playStoreBillingClient.consumeAsync(consumeParams, listener)
        }
    }

    /**
     * Returns the INAPP purchases Play currently holds as a set and does not process them.
     * retryPurchaseAndValidate uses it to decide which path to take.
     */
    private fun queryInAppPurchases(): Set<Purchase> {
        val purchases: MutableSet<Purchase> = HashSet()

        // Synchronous query against the client's cache. If purchasesList is null, an empty set is
        // returned.
        val purchasesList = playStoreBillingClient.queryPurchases(BillingClient.SkuType.INAPP)

        MJTLogger.instance.debug(
            "PlayStoreManager: queryPurchases=[" + purchasesList.purchasesList + "]"
        )

        purchasesList.purchasesList?.let { it1 ->
            purchases.addAll(it1)
        }

        return purchases
    }

    /**
     * Runs on the IO dispatcher because it uses the DAO and the suspend call
     * validateShoppingOrderIdentifier. The method returns before any purchase has been handled.
     */
    private fun processPurchases(purchases : Set<Purchase>) {
        CoroutineScope(Dispatchers.IO).launch {
            MJTLogger.instance.debug("PlayStoreManager: processPurchases called")

            // Collects the purchases that may be consumed. Sized from the input because it never
            // holds more than all of them.
            val validPurchases = HashSet<Purchase>(purchases.size)
            // Every purchase in the batch is matched to this single most recent order, not to an
            // order of its own.
            val lastShoppingOrder = shoppingOrderDao.getLastShoppingOrder()

            // With no local order to validate against, every purchase whose SKU is in
            // getCustomerSkus is consumed without server validation, so it cannot keep blocking
            // later purchases.
            if(lastShoppingOrder == null){
                MJTLogger.instance.debug("PlayStoreManager:  lastShoppingOrder not found. need to consume purchases")

                // 최종구매내역을 찾지 못했으므로 이전에 어떤 이유로든 접근법이 잘못된 구매요청이 있을 수 있으므로 모두 컨슘
                validPurchases.addAll(purchases)

                // Only the first half of the partition is used. Purchases of any other SKU are
                // never consumed here.
                val (consumables,subscriptions) = validPurchases.partition {
                    getCustomerSkus().contains(it.sku)
                }
                MJTLogger.instance.debug("PlayStoreManager: consumables=[$consumables]")

                if (consumables.isNotEmpty()) {
                    consumePurchasesAsync(consumables)
                }

                // Ends the coroutine so that the validation path below is skipped.
                return@launch
            }

            MJTLogger.instance.debug("PlayStoreManager:  last ShoppingOrer=$lastShoppingOrder")

            // Each purchase is handled by its state. UNSPECIFIED_STATE is only logged and never
            // consumed.
            purchases.forEach { purchase ->
                when (purchase.purchaseState) {
                    Purchase.PurchaseState.UNSPECIFIED_STATE -> {
                        MJTLogger.instance.error("PlayStoreManager: Purchase.PurchaseState.UNSPECIFIED_STATE")
                    }
                    // The token is saved on the order before the server call, so the order can be
                    // validated again later if that call fails.
                    Purchase.PurchaseState.PURCHASED -> {
                        MJTLogger.instance.debug("PlayStoreManager: Purchase.PurchaseState.PURCHASED")
                        // 구매완료시점 데이터(PurchaseToken) 세팅
                        shoppingOrderDao.updateWithPurchased(lastShoppingOrder, purchase.purchaseToken)
                        // 서버 벨리데이션 호출
                        if (validateShoppingOrderIdentifier(lastShoppingOrder,purchase.purchaseToken)) {
                            // Only purchases for which the server call returns true are consumed.
                            // That includes the 400 and 409 cases, which delete the order but
                            // still return true.
                            validPurchases.add(purchase)
                        }
                    }
                    // A pending purchase gets its token stored but is neither validated nor
                    // consumed. It is handled again once a later query reports it as PURCHASED.
                    Purchase.PurchaseState.PENDING -> {
                        MJTLogger.instance.debug("PlayStoreManager: Purchase.PurchaseState.PENDING")
                        // 서버 벨리데이션 절차를 위해 PurchaseToken 저장
                        shoppingOrderDao.updateWithPurchaseTokenOnly(lastShoppingOrder, purchase.purchaseToken)
                    }
                }
            }


            MJTLogger.instance.debug("PlayStoreManager: \nvalidPurchaseResluts=[$validPurchases]")



            // API & SKU type check
            val (consumables, subscriptions) = validPurchases.partition {
                getCustomerSkus().contains(it.sku)
            }
            // Consumables are those whose SKU is in getCustomerSkus. If validPurchases is empty,
            // nothing is consumed.
            MJTLogger.instance.debug("PlayStoreManager: consumables=[${consumables}]")
            // Skips the consume call when nothing was validated, for example when every purchase
            // is still pending.
            if (consumables.isNotEmpty()) {
                consumePurchasesAsync(consumables)
            }
        }
    }



    /**
     * Reads the INAPP purchases Play holds and passes them to processPurchases. It is called after
     * setup, on ITEM_ALREADY_OWNED and from the retry path.
     */
    private fun queryPurchases() {
        val purchases: MutableSet<Purchase> = HashSet()

        val purchasesList = playStoreBillingClient.queryPurchases(BillingClient.SkuType.INAPP)

        MJTLogger.instance.debug(
            "PlayStoreManager: playstore purchasesList=[" + purchasesList.purchasesList + "]"
        )

        purchasesList.purchasesList?.let { it1 ->
            purchases.addAll(it1)
        }

        // With an empty set nothing is launched, so the latest order is left as it is.
        if (purchases.isNotEmpty()) {
            processPurchases(purchases)
        }
    }

    /**
     * override
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // Receives the result of a billing flow. It logs the code, acts on the outcomes it
        // handles, and then runs the 8000 callback below whatever the code was.
        MJTLogger.instance.debug("PlayStoreManager: onPurchasesUpdated called")

        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> {
                MJTLogger.instance.error("PlayStoreManager: BillingResponseCode SERVICE_TIMEOUT\n" + billingResult.debugMessage)
            }
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                MJTLogger.instance.error("PlayStoreManager: BillingResponseCode SERVICE_DISCONNECTED\n" + billingResult.debugMessage)
            }
            BillingClient.BillingResponseCode.OK -> {
                MJTLogger.instance.debug("PlayStoreManager: BillingResponseCode OK ")
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                MJTLogger.instance.error("PlayStoreManager: BillingResponseCode USER_CANCELED\n" + billingResult.debugMessage)
            }
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> {
                MJTLogger.instance.error("PlayStoreManager: BillingResponseCode SERVICE_UNAVAILABLE\n" + billingResult.debugMessage)
            }
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                MJTLogger.instance.error("PlayStoreManager: BillingResponseCode BILLING_UNAVAILABLE\n" + billingResult.debugMessage)
            }
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> {
                MJTLogger.instance.error("PlayStoreManager: BillingResponseCode ITEM_UNAVAILABLE\n" + billingResult.debugMessage)
            }
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                MJTLogger.instance.error("PlayStoreManager: BillingResponseCode DEVELOPER_ERROR\n" + billingResult.debugMessage)
            }
            BillingClient.BillingResponseCode.ERROR -> {
                MJTLogger.instance.error("PlayStoreManager: BillingResponseCode ERROR  \n" + billingResult.debugMessage)
            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                MJTLogger.instance.error("PlayStoreManager: BillingResponseCode ITEM_ALREADY_OWNED\n" + billingResult.debugMessage)
            }
            BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> {
                MJTLogger.instance.error("PlayStoreManager: BillingResponseCode ITEM_NOT_OWNED\n" + billingResult.debugMessage)
            }
            else -> {
                MJTLogger.instance.error("PlayStoreManager: BillingResponseCode Unknown !\nresponseCode=" + billingResult.responseCode + "\ndebugMessage=" + billingResult.debugMessage)
            }
        }

        // This second branch decides the action. Codes not listed here are only logged and
        // reported.
        when (billingResult.responseCode) {
            BillingResponseCode.SERVICE_DISCONNECTED -> {
                // Reconnects here; the purchase is picked up by queryPurchases once setup succeeds
                // again.
                startConnection()
            }
            BillingResponseCode.OK -> {
                if (purchases != null) {
                    try {
                        // Converting to a set removes any duplicate Purchase entries before they
                        // are processed.
                        processPurchases(purchases.toSet())
                    } catch (e: Exception) {
                        MJTLogger.instance.error("PlayStoreManager: processPurchase error : ${e.message}")
                    }
                }
            }
            BillingResponseCode.ITEM_ALREADY_OWNED -> {
                // An item that is already owned usually means an earlier purchase was never
                // consumed. Querying the purchases sends it through processPurchases so it can be
                // validated and consumed.
                queryPurchases()
            } else -> {}    // no-op
        }


        // Runs after every branch above, including OK, so the purchase callback always receives an
        // 8000 call with the debug message.
        MJTBillingManager.instance.getPurchaseCallback()?.onResult(
            "8000",
            billingResult.debugMessage
        )
    }


    /**
     * Starts a purchase for one SKU. The identifier is saved as a new order row and later
     * validated together with the purchase token that Play returns.
     */
    fun launchPurchaseFlow(activity: Activity, sku: String, identifier: ShoppingOrderIdentifier) {
        // 5 * 60 * 1000 = 300,000 ms, that is, 5 minutes.
        val REUSE_POLICY = 5 * 60 * 1000
        // 14 * 24 * 60 * 60 * 1000 = 1,209,600,000 ms, that is, 14 days, which still fits in an
        // Int.
        val DELIEVERD_POLICY = 14 * 24 * 60 * 60 * 1000

        // Both values are cutoff timestamps. For example, with now = 1,000,000,000 ms the purchase
        // cutoff is 999,700,000.
        val purchaseMarginMs = System.currentTimeMillis() - REUSE_POLICY
        val unprocessedMarginMs = System.currentTimeMillis() - DELIEVERD_POLICY

        // The DAO receives both cutoffs; which rows count as expired or invalid is decided by its
        // query.
        shoppingOrderDao.deleteExpiredAndInvalid(purchaseMarginMs, unprocessedMarginMs)

        // validate 되지 않은 커밋값 1개 이상
        var lastShoppingOrder = shoppingOrderDao.getLastShoppingOrderWithPurchaseToken()
        // A returned order means an earlier purchase still has work left. The new purchase is
        // refused with 7000 until retryPurchaseAndValidate or processPurchases settles it.
        if (lastShoppingOrder != null) {
            MJTLogger.instance.error("PlayStoreManager: ShoppingOrderPurchased found\nshopping order=["+lastShoppingOrder+"]")

            // 구매실패
            MJTBillingManager.instance.getPurchaseCallback()?.onResult(
                "7000",
                "Shopping could not start because previous shopping was not completed."
            )
            // Returns before insertNew, so a refused purchase leaves no new order row.
            return
        }

        // 구매 시작
        shoppingOrderDao.insertNew(identifier)

        MJTLogger.instance.debug("PlayStoreManager: New ShoppingOrder start")

        // Throws when the SKU has no cached details, for example before the first successful
        // details query has finished.
        val skuDetails = skuDetailsCache[sku] ?: run {
            MJTLogger.instance.error( "PlayStoreManager: Unable to get the details for that sku.")
            throw Exception("Unable to get the details for that sku.")
        }

        // The result of the flow arrives later in onPurchasesUpdated, not in the return value of
        // this call.
        playStoreBillingClient.launchBillingFlow(
            activity,
            BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
        )
    }

    /**
     * Tries again to finish an order left incomplete, on the IO dispatcher. Any exception is only
     * logged.
     */
    fun retryPurchaseAndValidate() {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Does nothing while the client is not connected; it does not start a connection.
                if (playStoreBillingClient.isReady()) {
                    MJTLogger.instance.debug("PlayStoreManager: retryPurchaseAndValidate called")

                    // An order returned here already has a purchase token, meaning Play issued a
                    // purchase that has not been settled yet.
                    val lastShoppingOrderPurchased = shoppingOrderDao.getLastShoppingOrderWithPurchaseToken()

                    if (lastShoppingOrderPurchased != null) {
                        MJTLogger.instance.debug("PlayStoreManager: lastShoppingOrderPurchased  found\n" + lastShoppingOrderPurchased.toString())

                        // 서버 검증 재시도를 위해 구글스토어 보유 유효한 구매정보 확인
                        val validPurchases = queryInAppPurchases()

                        // Play holds no purchase, but the local order does. If it has a purchase
                        // time and a token, the token is sent to the server again so that a 400 or
                        // 409 response can delete the order.
                        if (validPurchases.isEmpty()) {
                            MJTLogger.instance.error("PlayStoreManager: invalid shopping order found")
                            //스토어에서는 구매이력이 없지만, canceled된 주문번호를 retry한 경우 대응
                            if (lastShoppingOrderPurchased.purchasedAt != 0L && lastShoppingOrderPurchased.purchaseToken != null) {
                                // The return value is ignored on this path; any outcome reaches
                                // the caller through the purchase callback.
                                MJTLogger.instance.error("PlayStoreManager: shopping order validating  failed found retry ")
                                validateShoppingOrderIdentifier(lastShoppingOrderPurchased,lastShoppingOrderPurchased.purchaseToken!!)
                            }
                        } else {
                            MJTLogger.instance.error("PlayStoreManager: Pending Purchase found retry queryPurchasesAsync")
                            // Purchases that Play still holds go through the full path:
                            // processPurchases, validation, then consumption.
                            queryPurchases()
                        }
                    } else {
                        MJTLogger.instance.debug("PlayStoreManager: getLastShoppingOrderPending not found")

                        // No order is waiting. Purchases Play still holds are processed anyway;
                        // with no last order at all, processPurchases consumes them without
                        // validation.
                        val validPurchases = queryInAppPurchases()

                        if (validPurchases.isNotEmpty()) {
                            MJTLogger.instance.debug("PlayStoreManager: Pending Purchase found start queryPurchasesAsync")

                            queryPurchases()
                        }
                    }
                } else {
                    MJTLogger.instance.error("PlayStoreManager: playStoreBillingClient is not ready")
                }
            } catch (e: Exception) {
                MJTLogger.instance.error("PlayStoreManager: error=" + e.message)
            }
        }
    }

    /**
     * Here each ShoppingOrderIdentifier should be validated by communicating with the server
     */
    internal suspend fun validateShoppingOrderIdentifier(shoppingOrder: MJTShoppingOrder, purchaseToken: String): Boolean {
        // Sends the order identifier together with the purchase token to the server and updates
        // the order from the response. It returns true when the order is settled and the purchase
        // may be consumed, and false when it should stay for a retry.
        try {
            MJTLogger.instance.debug("PlayStoreManager: validateShoppingOrderIdentifier called")

            // 유효한 토큰 확인 후 획득, UserToken usage 1: get valid UserToken
            val userToken = MJTAuth.getValidMjtUserToken()

            // The access token is masked in the log.
            MJTLogger.instance.debug("PlayStoreManager: \nshopping order with\nUserAccessToken=[***]")

            // Copies the stored identifier with the given token set, so the saved order row itself
            // is not changed by this call.
            val response = shoppingOrder.identifier.copy(purchaseToken = purchaseToken)

            MJTLogger.instance.debug("PlayStoreManager: ShoppingOrderIdentifier\n productId=[" + response.productId+"]\npurchaseToken=["+response.purchaseToken+"]")

            // 유효한 토큰 사용하여 API 호출, UserToken usage 2
            val result = shoppingService.validate(userToken.zenrovioUserAccessToken, response)

            // Logs the raw response before branching on its status.
            MJTLogger.instance.debug("PlayStoreManager: \nresponse.isSucessful="+result.isSuccessful()+"\nresponse.code=["+result.code()+"] \n response=["+result+"]")

            // A successful response is accepted only when its code is 200. Any other successful
            // code is treated as an error.
            if (result.isSuccessful()) {
                // 결제 요청에 대한 서버 벨리데이션 결과 , 200: 유효한 영수증 확인됨
                if(result.code() == 200) {
                    /**
                     * 딜리버리 이력 기록
                     */
                    shoppingOrderDao.updateDeliveredAt(shoppingOrder)
                    // The delivery time is written before returning true, so the order is marked
                    // delivered before the purchase is consumed.
                    return true
                } else {
                    // 200 외 다른 응답은 지원되지 않음
                    MJTBillingManager.instance.getPurchaseCallback()?.onResult(
                        "8000",
                        result.message() ?: "response code ${result.code()}"
                    )
                    // False keeps the purchase unconsumed, so a later query or retry sends it
                    // through validation again.
                    return false
                }
            } else {
                // Error codes are sorted into cancelled (400), duplicate (409) and everything
                // else.
                when (result.code()) {
                    // A cancelled purchase deletes the order and reports 8001. Returning true lets
                    // the purchase be consumed, so it does not block future purchases.
                    400 -> {
                        // Canceled: delete
                        MJTLogger.instance.error("PlayStoreManager: is canceled shopping order=[$shoppingOrder]")
                        /**
                         * 취소 상태의 주문은 삭제
                         */
                        shoppingOrderDao.delete(shoppingOrder)

                        // 결제취소
                            MJTBillingManager.instance.getPurchaseCallback()?.onResult(
                            "8001",
                            result.message() ?: "Failed to connect server"
                        )
                        // The order row has been deleted, so getLastShoppingOrderWithPurchaseToken
                        // will no longer return it.
                        return true
                    }
                    // A duplicate also deletes the order and returns true. The message is taken
                    // from the response body when present, otherwise a fixed text is used.
                    409 -> {
                        // duplicated
                        /**
                         * 중복 발급건은 서비스 요청에서 결제 중복 이슈가 있으므로 콜백이 필요함
                         */
                        val message = (result.body() as ResponseBody<MJTShoppingResult>?)?.data?.message ?: "Failed to shop because of duplication"

                        // Deleting the order here means a later retry cannot send this token
                        // again.
                        shoppingOrderDao.delete(shoppingOrder)

                        // 결제중복
                        MJTBillingManager.instance.getPurchaseCallback()?.onResult(
                            "8002",
                            message
                        )

                        // Reported with 8002 so the caller can tell a duplicate apart from a
                        // cancellation.
                        return true
                    }
                    else -> {
                        // 재처리 필요
                        val message = (result.body() as ResponseBody<MJTShoppingResult>?)?.data?.message ?: "Failed to shop because of server error"

                        // 결제오류
                        MJTBillingManager.instance.getPurchaseCallback()?.onResult(
                            "8003",
                            message
                        )

                        // Other server errors keep the order and the purchase, so
                        // retryPurchaseAndValidate or a later query can validate it again.
                        return false
                    }
                }
            }
        } catch (error: Exception) {
            // Failures while fetching the user token or calling the service are logged here and
            // reported with code 8001.
            MJTLogger.instance.error(error.message.toString())

            MJTBillingManager.instance.getPurchaseCallback()?.onResult(
                "8001",
                error.message.toString()
            )
        }

        // Reached only after an exception, so the purchase stays unconsumed and can be retried
        // later.
        return false
    }
}
