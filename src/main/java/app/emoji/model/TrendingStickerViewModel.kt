/*
 * Loads trending stickers on the IO dispatcher and publishes a loading Result and then a success
 * or error Result through trending. The first read of trendingResult creates the LiveData and
 * starts the first load. loadTrendingSticker can be called again to reload.
 */
package app.emoji.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.result.Result
import app.result.repository.TrendingStickerRepository
import com.zenrovio.mojitokcore.MJTConnectivityManager
import com.zenrovio.mojitokcore.schema.error.MJTException
import com.zenrovio.mojitokcore.schema.response.data.MJTSticker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TrendingStickerViewModel : ViewModel() {
    val trendingResult by lazy {
        MutableLiveData<Result<List<MJTSticker>>>().also {
            loadTrendingSticker()
        }
    }
    /**
     * This is the read-only view. Its first read initializes trendingResult and so starts a load.
     */
    val trending: LiveData<Result<List<MJTSticker>>>
        get() = trendingResult
    val connectivity = MJTConnectivityManager.getDistinctStatus()

    fun loadTrendingSticker() {
        viewModelScope.launch(Dispatchers.IO) {
            trendingResult.postValue(Result.Companion.loading(null))
            try {
                val result = TrendingStickerRepository.load()
                trendingResult.postValue(result)
            } catch (e: MJTException) {
                trendingResult.postValue(Result.Companion.error(e.message!!, e.code))
            }
        }
    }
}
