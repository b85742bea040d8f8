package com.zenrovio.mojitokcore.api

import android.content.Context
import com.bumptech.glide.disklrucache.DiskLruCache
import java.io.File
import java.io.InputStream

/**
 * A size-bounded file cache: each entry is the file `<key>.0` in its directory, the oldest
 * entries are dropped past maxSize. In the app's cache directory when inCacheDir, else in its
 * files directory.
 */
class DiskCache(context: Context, dirName: String, maxSize: Long, inCacheDir: Boolean) {

    private val cache: DiskLruCache = DiskLruCache.open(
        File(if (inCacheDir) context.cacheDir else context.filesDir, dirName), 1, 1, maxSize)

    fun directory(): File = cache.directory

    fun maxSize(): Long = cache.maxSize

    fun size(): Long = cache.size()

    fun containsKey(key: String): Boolean = cache.get(key) != null

    fun put(key: String, stream: InputStream): Boolean {
        val editor = cache.edit(key) ?: return false
        return try {
            stream.use { input -> editor.getFile(0).outputStream().use { input.copyTo(it) } }
            editor.commit()
            true
        } catch (e: Exception) {
            editor.abortUnlessCommitted()
            false
        }
    }
}
