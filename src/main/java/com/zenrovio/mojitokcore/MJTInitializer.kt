package com.zenrovio.mojitokcore

import android.content.Context
import com.zenrovio.mojitokcore.schema.pay.MJTInAppProductSkuHolder
import com.zenrovio.mojitokcore.schema.room.MJTCoreDatabase
import com.zenrovio.mojitokcore.service.RetrofitClientApiCached
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Sets the SDK up once when the app starts, in the order its parts need one another: the context,
 * the auth setup (the subdomain every client reads), the database, the API cache, the preview
 * cache, billing, the network state, then the connection that issues the user token.
 */
object MJTInitializer {
    private const val API_CACHE_SIZE = 10L * 1024 * 1024

    @JvmStatic
    fun start(context: Context, applicationId: String, applicationToken: String, stickerPackSku: String) {
        val appContext = context.applicationContext
        MJTManager.context = appContext
        MJTAuth.setup(applicationId, appContext)
        MJTCoreDatabase.setup(appContext)
        RetrofitClientApiCached.INSTANCE.buildClient(appContext, API_CACHE_SIZE)
        MJTPreviewImageStore.initLruCache(appContext)
        MJTBillingManager.instance.setApplicationContext(appContext)
        MJTBillingManager.instance.setInAppProductSkuHolder(MJTInAppProductSkuHolder(stickerPackSku))
        MJTConnectivityManager.init(appContext)
        CoroutineScope(Dispatchers.IO).launch {
            MJTAuth.connect(applicationToken, { error ->
                if (error != null) MJTLogger.instance.error("MJTInitializer: connect failed ${error.code}")
            })
        }
    }
}
