/*
 * Runs sticker searches on the IO dispatcher and publishes each search as a loading Result and
 * then a success or error Result through stickers. Each new search cancels the previous one, so
 * only the latest query can post its outcome. lastQuery holds the text of the last successful
 * search, and clearResults empties the list and forgets that text.
 */
package app.emoji.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.result.Result
import app.result.repository.SearchStickerRepository
import com.zenrovio.mojitokcore.MJTConnectivityManager
import com.zenrovio.mojitokcore.schema.error.MJTException
import com.zenrovio.mojitokcore.schema.response.data.MJTSticker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class SearchStickerViewModel : ViewModel() {
    private val searchResult = MutableLiveData<Result<List<MJTSticker>>>()
    val stickers: LiveData<Result<List<MJTSticker>>>
        get() = searchResult
    var lastQuery: String? = null
        private set
    val connectivity = MJTConnectivityManager.getDistinctStatus()
    private var searchJob: Job? = null

    fun clearResults() {
        // Uses value rather than postValue, so this must be called on the main thread.
        searchResult.value = Result(Result.Status.SUCCESS, emptyList(), null, null)
        lastQuery = null
    }

    fun searchStickers(text: String, lang: String) {
        // if query str is empty then do nothing
        if (text.isNotEmpty()) {
            searchJob?.cancel()
            searchJob = viewModelScope.launch(Dispatchers.IO) {
                searchResult.postValue(Result.Companion.loading(null))
                try {
                    val result = SearchStickerRepository.search(text, lang)
                    // Throws if a newer search cancelled this job, so its stale result never
                    // replaces the newer one.
                    ensureActive()
                    lastQuery = text
                    searchResult.postValue(result)
                } catch (e: MJTException) {
                    ensureActive()
                    searchResult.postValue(Result.Companion.error(e.message!!, e.code))
                }
            }
        }
    }
}
