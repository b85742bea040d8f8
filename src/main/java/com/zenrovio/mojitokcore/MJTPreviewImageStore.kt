/*
 * Keeps preview images from one image host in a size-bounded disk cache and gives callers the
 * local file path for an image URL. initLruCache must run first: it creates the DiskCache and a
 * Store whose fetcher downloads the image and whose source of truth writes the bytes into the
 * cache under the URL's SHA-256 hex. getImgLocalPath filters URLs, asks the Store, and turns every
 * failure into null.
 */
package com.zenrovio.mojitokcore

import android.content.Context
import retrofit2.Retrofit
import com.zenrovio.mojitokcore.api.DiskCache
import com.zenrovio.mojitokcore.api.ApiService
import com.zenrovio.mojitokcore.service.ApiHost
import com.dropbox.android.external.store4.Fetcher
import com.dropbox.android.external.store4.SourceOfTruth
import com.dropbox.android.external.store4.Store
import com.dropbox.android.external.store4.StoreBuilder
import com.dropbox.android.external.store4.get
import java.io.InputStream
import java.io.File
import java.security.MessageDigest
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object MJTPreviewImageStore {


	/**
	 * Assigned only by initLruCache; reading it earlier throws
	 * UninitializedPropertyAccessException.
	 */
	internal lateinit var diskCache: DiskCache
	private val imageApi: ApiService = createImageApi()
	/**
	 * The whole string must match: an http or https scheme, a host on imagehost.example (a
	 * subdomain, or the cdn host), then a path of letters, digits and -/_.% characters.
	 */
	private val URL_PATTERN = Pattern.compile("^(http(s)?:\\/\\/)+((([a-z0-9\\-]+[.])imagehost\\.example)|(cdn.imagehost.example))\\/[a-zA-Z0-9\\-\\/\\_\\.\\%]+")
	private lateinit var imageStore: Store<String, String>
	/**
	 * 200 * 1024 * 1024 = 209,715,200 bytes, which still fits in Int before the widening to Long.
	 */
	private const val DEFAULT_CACHE_SIZE = (200 * 1024 * 1024).toLong()

	/**
	 * Each byte is formatted as two lowercase hex digits, so SHA-256 yields 64 characters.
	 */
	private fun digestHex(input: String, algorithm: String) = MessageDigest.getInstance(algorithm)
			.digest(input.toByteArray(Charsets.UTF_8))
			.fold("") { result, byte -> result + "%02x".format(byte) }


	private fun createImageApi(): ApiService =
		Retrofit.Builder()
			.baseUrl("https://sdk.imagehost.example/")
			.build()
			.create(ApiService::class.java)

	private fun sha256(data: String) = digestHex(data, "SHA-256")

	internal fun isSupportedUrl(s: CharSequence): Boolean = URL_PATTERN.matcher(s).matches()

	/**
	 * The same URL always maps to the same file, because the name comes only from its hash.
	 */
	internal fun getCacheFilePath(url: String): String = sha256(url).let {
		diskCache.directory().absolutePath + File.separator + it + ".0"
	}

	internal suspend fun getImgLocalPath(imageUrl: String): String? {
		return try {
			if(!isSupportedUrl(imageUrl)) {
				MJTLogger.instance.verbose("MJTPreviewImageStore: url not supported./nurl=[$imageUrl]")
				return null
			}

			// With the in-memory cache disabled, each get goes to the disk reader first and
			// downloads only when the reader returns null.
			imageStore.get(imageUrl)
		} catch (e: Exception) {
			// This also catches the uninitialized-lateinit error that occurs if initLruCache was
			// never called.
			MJTLogger.instance.error("MJTPreviewImageStore: getImgLocalPath  error\nimageUrl=[$imageUrl]")

			if (e is SourceOfTruth.WriteException) {
				MJTLogger.instance.error("MJTPreviewImageStore:  ${e.message}\nDisk Cache WriteException")
			} else {
				MJTLogger.instance.error("MJTPreviewImageStore:  ${e.message}\n")
			}

			null
		}
	}

	internal fun initLruCache(context: Context, cacheSize: Long? = null) {

		val size = cacheSize ?: DEFAULT_CACHE_SIZE
		MJTLogger.instance.debug("MJTPreviewImageStore:  Disk Cache Input Size=[$size]")

		diskCache = DiskCache(context, "zenrovio-preview", size, true)

		MJTLogger.instance.debug("MJTPreviewImageStore:  Disk Cache Result Size=[${diskCache.maxSize()}]")

		// Called again, this replaces both the cache and the Store.
		imageStore = StoreBuilder.from(
				Fetcher.of<String, InputStream> { imageUrl: String ->

					imageApi
								.fetchResponse(ApiHost.image(imageUrl))
							.source()
							.inputStream()
				},
				SourceOfTruth.of<String, InputStream, String>(
						nonFlowReader = { url: String ->

							// Any failure while reading the cache is treated as a miss
							runCatching {
								val filePath = getCacheFilePath(url)
								val hash = sha256(url)
								// A hit needs both the file on disk and the key in DiskCache, so a
								// file the index does not know counts as a miss.
								if (File(filePath).exists() &&
										diskCache.containsKey(hash)) {

									MJTLogger.instance.verbose("MJTPreviewImageStore:  cache hit\nurl=[$url]")
									filePath
								} else {

									MJTLogger.instance.verbose("MJTPreviewImageStore:  cache miss\nurl=[$url]")
									null
								}
							}.getOrNull()
						},
						writer = { imageUrl: String, source: InputStream ->

							withContext(Dispatchers.IO) {

								val hash = sha256(imageUrl)
								// Both the put result and a fresh key lookup must be true for the
								// write to count as a success.
								val successWriteCache = diskCache
										.put(hash, source)
										.and(diskCache.containsKey(hash))

								if (!successWriteCache) {
									MJTLogger.instance.error("MJTPreviewImageStore:  write disk cache failed\n" +
											"imageUrl=[$imageUrl]\n" +
											"size=[${diskCache.size()}/${diskCache.maxSize()}]")
									// The Store's get rethrows this error, and getImgLocalPath
									// then returns null.
									throw SourceOfTruth.WriteException(hash, imageUrl, IllegalStateException("invalid cache size"))
								} else {
									MJTLogger.instance.verbose("MJTPreviewImageStore:  write disk cache success\nimageUrl=[$imageUrl]\n" +
											"size=[${diskCache.size()}/${diskCache.maxSize()}]")
								}
							}
						}
				)
		)
				.disableCache()
				.build()
	}
}
