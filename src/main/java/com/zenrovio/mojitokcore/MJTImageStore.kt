/*
 * Downloads images over HTTP and keeps them in a size-bounded disk cache, handing callers the
 * cached file's path rather than its bytes. initLruCache must run before getCachePath or
 * imageStore is used, because it assigns both lateinit fields. In the Store it builds, the fetcher
 * streams the response body, the writer copies that stream into the disk cache, and the reader
 * returns the cached path only when both the file and the cache's entry exist. The Store's memory
 * cache is disabled, so every read goes through that disk check.
 */
package com.zenrovio.mojitokcore

import android.content.Context
import com.dropbox.android.external.store4.Fetcher
import com.dropbox.android.external.store4.SourceOfTruth
import com.dropbox.android.external.store4.Store
import com.dropbox.android.external.store4.StoreBuilder
import com.zenrovio.mojitokcore.api.DiskCache
import com.zenrovio.mojitokcore.api.ApiService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Retrofit
import java.io.File
import java.io.InputStream
import java.security.MessageDigest
import java.util.regex.Pattern

object MJTImageStore {
    internal lateinit var diskCache: DiskCache

    internal lateinit var imageStore: Store<String, String>

    private val imageApi = createImageApi()

    private const val MAX_DISK_CACHE_SIZE = 100 * 1024L * 1024L // 100MB
    private const val MIN_DISK_CACHE_SIZE = 10 * 1024L * 1024L // 10MB

    private fun createImageApi(): ApiService {
        val baseUrl = "https://sdk.stickervendor.example/"

        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .build()

        return retrofit.create(ApiService::class.java)
    }

    private val url2Regex: Pattern =
        Pattern.compile("^(http(s)?:\\/\\/)+((([a-z0-9\\-]+[.])stickervendor\\.example)|(cdn.stickervendor.example))\\/[a-zA-Z0-9\\-\\/\\_\\.\\%]+")

    private fun digest(input: String, algorithm: String): String {
        val bytes = MessageDigest
            .getInstance(algorithm)
            .digest(input.toByteArray())
        // Each byte becomes two lowercase hex digits, with negative bytes taken as unsigned (-1
        // gives ff), so a SHA-256 key is always 64 characters.
        return bytes.fold("", { str, it -> str + "%02x".format(it) })
    }

    private fun sha256(input: String): String {
        return digest(input, "SHA-256")
    }

    fun toCacheKey(url: String): String {
        return sha256(url)
    }

    fun getCachePath(url: String): String {
        // The same URL always maps to the same key, which is what lets the reader and the writer
        // agree on one cache entry.
        val key = toCacheKey(url)
        val path = diskCache.directory().absolutePath
        return path + File.separator + "${key}.0"
    }

    fun initLruCache(appContext: Context, imageStoreDiskSize: Long?) {
        MJTLogger.instance.debug("MJTImageStore: Input App Disk Cache Size=[${imageStoreDiskSize}]")
        // The size is floored but not capped: null gives 100MB, 5MB is raised to 10MB, and 200MB
        // stays 200MB.
        val size = maxOf(imageStoreDiskSize ?: MAX_DISK_CACHE_SIZE, MIN_DISK_CACHE_SIZE)
        diskCache = DiskCache(appContext, "stickervendor-sticker", size, false)
        MJTLogger.instance.debug("MJTImageStore: Result App Disk Cache Size=[${diskCache.maxSize()}]")

        imageStore = StoreBuilder.from(
            Fetcher.of<String, InputStream> { url ->
                imageApi.fetchResponse(url).source().inputStream()
            },
            SourceOfTruth.of<String, InputStream, String>(
                nonFlowReader = { url ->
                    try {
                        val path = getCachePath(url)
                        // A file left on disk whose key the cache no longer holds still counts as
                        // a miss.
                        val exists: Boolean = File(path).exists() && diskCache.containsKey(sha256(url))
                        if (exists) {
                            MJTLogger.instance.verbose("MJTImageStore: cache hit\nurl=[$url]")
                            path
                        } else {
                            MJTLogger.instance.verbose("MJTImageStore: cache miss\nurl=[$url]")
                            null
                        }
                    } catch (t: Throwable) {
                        // Any failure while checking is treated as a miss, so the Store fetches
                        // again.
                        null
                    }
                },
                writer = { url, stream ->
                    withContext(Dispatchers.IO) {
                        val key = toCacheKey(url)
                        val written = diskCache.put(key, stream)
                        // checked even when the write already failed
                        val exists = diskCache.containsKey(key)
                        // Success needs both a true result from put and the key being present
                        // afterwards.
                        val success = written && exists
                        if (!success) {
                            MJTLogger.instance.error("MJTImageStore: write disk cache failed\nurl=[${url}]\ndisk cache size=[${diskCache.size()}/${diskCache.maxSize()}]")
                            // Throwing here makes the Store report a write failure instead of
                            // returning a path that may be missing.
                            throw SourceOfTruth.WriteException(
                                key,
                                url,
                                IllegalStateException("invalid cache size"),
                            )
                        } else {
                            MJTLogger.instance.verbose("MJTImageStore: write disk cache success\nurl=[${url}]\ndisk cache size=[${diskCache.size()}/${diskCache.maxSize()}]")
                        }
                    }
                }
            )
        ).disableCache().build()
    }
}
