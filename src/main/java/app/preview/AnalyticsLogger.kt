/*
 * Records a VIEW analytics event for a source on a background IO coroutine.
 */
package app.preview

import com.zenrovio.mojitokcore.MJTAnalytics
import com.zenrovio.mojitokcore.MJTLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object AnalyticsLogger {
    val delayMillis = 1000L

    fun addAnalyticsEvent(viewType: MJTAnalytics.EventSource, data: List<String>) {
        // Each call builds a fresh scope that nothing keeps, so the caller returns at once and
        // cannot await or cancel the write.
        CoroutineScope(Dispatchers.IO).launch {
            MJTLogger.instance.debug("addAnalyticsEvent viewType=[$viewType]")
            MJTAnalytics.addEvent(viewType, MJTAnalytics.EventAction.VIEW, data)
        }
    }
}
