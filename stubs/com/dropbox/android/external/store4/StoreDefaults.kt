/*
 * Stand-in for one class of Store4 4.0.5 (com.dropbox.mobile.store:store4), the library the
 * sticker SDK's image caches are built on. The published class calls a kotlin.time function that
 * today's Kotlin standard library no longer has, so it fails to load; this one holds the same
 * defaults (entries kept 24 hours, at most 100 in memory) written against the current library.
 */
package com.dropbox.android.external.store4

import kotlin.time.Duration
import kotlin.time.Duration.Companion.hours

@OptIn(kotlin.time.ExperimentalTime::class)
object StoreDefaults {
    val cacheTTL: Duration = 24.hours

    val cacheSize: Long = 100

    val memoryPolicy: MemoryPolicy<Any, Any> = MemoryPolicy.builder<Any, Any>()
        .setMaxSize(cacheSize)
        .setExpireAfterWrite(cacheTTL)
        .build()
}
