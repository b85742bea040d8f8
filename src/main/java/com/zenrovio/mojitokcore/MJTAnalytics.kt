/*
 * Buffers analytics events in memory behind a mutex and tracks the total length of their parameter
 * strings. Once that total reaches 7168 and connectivity reports online, the buffer is sent.
 * Sending runs in an IO coroutine that takes the same mutex, merges close repeats, serializes the
 * buffer with Gson and posts it with the user access token. A 201 schedules a separate clear of
 * the buffer. Any other outcome becomes an MJTException for SendErrorHandler and leaves the events
 * buffered.
 */
package com.zenrovio.mojitokcore

import android.accounts.NetworkErrorException
import com.google.gson.Gson
import com.zenrovio.mojitokcore.schema.error.MJTException
import com.zenrovio.mojitokcore.schema.event.MJTAnalyticsData
import com.zenrovio.mojitokcore.schema.event.MJTAnalyticsEvent
import com.zenrovio.mojitokcore.service.RetrofitClient
import com.zenrovio.mojitokcore.service.iMJTAnalytics
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoField
import java.time.temporal.TemporalAccessor
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object MJTAnalytics {
    private val analyticsApi: iMJTAnalytics =
        RetrofitClient.instance.create(iMJTAnalytics::class.java)
    /**
     * Set while a send is in progress and reset in finally, so a failed send does not block later
     * ones.
     */
    private val sending = AtomicBoolean()
    private val mutex = Mutex()
    private val eventLogs = ArrayList<MJTAnalyticsEvent>()
    /**
     * Sum of the lengths of all buffered parameter strings, not a count of events; for example,
     * params ["ab","cde"] and ["f"] give 6.
     */
    private var eventLogSize = 0L

    enum class EventSource(val value: String) {
        RECENT(""), DOWNLOADED_PACK(""), TRENDING(""), EMOTION_TAG(""), SEARCH(""), RTS(""), SPOTLIGHT(
            ""
        )
    }

    enum class EventAction(val value: String) {
        VIEW(""), CHOOSE("")
    }

    /**
     * Runs in its own coroutine and must take the mutex, so it waits until the sending coroutine
     * has released the lock.
     */
    private fun launchClearEvents() {
        CoroutineScope(Dispatchers.IO).launch {
            mutex.withLock {
                MJTLogger.instance.debug("MJTAnalytics: Clear Analytics Events")
                eventLogs.clear()
                eventLogSize = 0
            }
        }
    }

    /**
     * Serializes the live eventLogs list, so callers must hold the mutex.
     */
    private fun buildPayload(
        appVersion: String,
        locale: String,
        timeZone: String
    ): String = Gson().toJson(
        MJTAnalyticsData(
            appVersion, locale, timeZone, eventLogs
        )
    )

    // Merges neighbouring events with the same source and action logged within 3 seconds,
    // then recounts the buffered size.
    private fun squashEvents() {
        MJTLogger.instance.debug("MJTAnalytics: Analytics Squash start")
        // After each removal the next element slides into the removed slot; decrementing shift
        // keeps position there, so the merged event is compared with its new neighbour. For A,B,C
        // where B merges into A, i=2 gives position 1 and compares A with C.
        var shift = 0
        for (i in 1 until eventLogs.size) {
            val position = shift + i
            eventLogs[position - 1].apply {
                eventLogs[position].let {
                    if (this.s == it.s && this.et == it.et) {
                        val formatter = DateTimeFormatter.ISO_INSTANT
                        val left: TemporalAccessor = formatter.parse(this.ts)
                        val right: TemporalAccessor = formatter.parse(it.ts)
                        // Whole-second difference of the later entry minus the earlier: 10:00:01
                        // and 10:00:04 give 3 and merge, while 10:00:05 gives 4 and stays
                        // separate.
                        if (right.getLong(ChronoField.INSTANT_SECONDS) - left.getLong(
                                ChronoField.INSTANT_SECONDS
                            ) <= 3
                        ) {
                            (this.r as MutableList<String>).addAll(it.r)
                            eventLogs.removeAt(position)
                            shift -= 1
                        }
                    }
                }
            }
        }

        eventLogSize = 0
        eventLogs.forEach {
            it.r.forEach {
                eventLogSize += it.length
            }
        }
        MJTLogger.instance.debug("MJTAnalytics: Analytics Squash completed")
    }

    suspend fun addEvent(source: EventSource, action: EventAction, params: List<String>) {
        mutex.withLock {
            // Events are buffered until their parameters reach the size limit, then sent.
            if (eventLogSize < 7168) {
                // ISO_INSTANT writes UTC, which is the format squashEvents parses back.
                var timestamp = ZonedDateTime.now().format(DateTimeFormatter.ISO_INSTANT)
                eventLogs.add(MJTAnalyticsEvent(timestamp, source.value, action.value, params.toMutableList()))
                // The event that crosses the limit is still kept: 7000 plus a 500-character param
                // gives 7500. While the size stays at or above 7168, new events are dropped.
                params.forEach { eventLogSize += it.length }
            }
            if (eventLogSize >= 7168) {
                val status = MJTConnectivityManager.getDistinctStatus().value
                if (status != null && status.isOnline) {
                    MJTLogger.instance.debug("MJTAnalytics: addEvent  size=[${eventLogSize}], sending  ...")
                    // The launched coroutine waits on this same mutex, so the send starts only
                    // after addEvent returns the lock.
                    sendEvents()
                } else {
                    MJTLogger.instance.info("MJTAnalytics: addEvent size=[${eventLogSize}], sending failed! network is offline.")
                }
            } else {
                MJTLogger.instance.verbose("MJTAnalytics: addEvent size=[${eventLogSize}], added.")
            }
        }
    }

    fun getAnalyticsApi(): iMJTAnalytics = analyticsApi

    fun sendEvents() {
        if (eventLogs.isEmpty()) {
            MJTLogger.instance.debug("MJTAnalytics: Analytics Logs Empty!")
            return
        }
        val errorHandler = SendErrorHandler()
        CoroutineScope(Dispatchers.IO).launch(errorHandler) {
            mutex.withLock {
                // Another send coroutine already holds the flag, so this one does nothing.
                if (sending.get()) {
                    return@launch
                }
                sending.compareAndSet(false, true)
                try {
                    squashEvents()
                    MJTLogger.instance.debug("MJTAnalytics: Analytics Send start")
                    val payload = buildPayload("", "", "")
                    val response = getAnalyticsApi().send(
                        MJTAuth.userToken.zenrovioUserAccessToken,
                        payload
                    )
                    // Only 201 clears the buffer; every other code throws, and the events stay
                    // buffered for a later send.
                    when (response.code()) {
                        201 -> launchClearEvents().also {
                            MJTLogger.instance.debug("MJTAnalytics: Analytics Send Success")
                        }
                        401 -> throw MJTException(4001, "Invalid Acme User Access Token")
                        in 500..599 -> throw MJTException(5000, response.message())
                        else -> throw MJTException(9000, response.message())
                    }
                } catch (exception: Exception) {
                    // Every caught exception leaves as an MJTException, which is what
                    // SendErrorHandler casts to.
                    when (exception) {
                        is MJTException -> throw exception
                        is NetworkErrorException, is UnknownHostException, is SocketTimeoutException -> throw MJTException(
                            4008, "Network connection failed. : ${exception.message}"
                        )
                        else -> throw MJTException(4100, "Failed to call api. : $exception")
                    }
                } finally {
                    sending.set(false)
                }
            }
        }
    }
}
