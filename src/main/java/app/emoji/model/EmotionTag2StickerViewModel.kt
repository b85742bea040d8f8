/*
 * Loads emotion tags with their stickers for a language, and exposes both the tag list and the
 * stickers of the selected tag. loadEmotionTag2Stickers fetches on the IO dispatcher, posts the
 * result, and on success picks the stickers at selectedIndex. selectEmotionTag later changes the
 * selection by tag name. Both paths update selectedIndex, selectedEmotionTag and the stickers post
 * under a lock on the view model.
 */
package app.emoji.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.result.Result
import app.emoji.kit.result.loader.EmotionTag2StickersLoader
import com.zenrovio.mojitokcore.MJTConnectivityManager
import com.zenrovio.mojitokcore.MJTLogger
import com.zenrovio.mojitokcore.schema.response.data.MJTSticker
import com.zenrovio.mojitokcore.schema.response.data.MJTTag2Stickers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class EmotionTag2StickerViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {
  private val tag2Stickers = MutableLiveData<Result<List<MJTTag2Stickers>>>()
  private val stickers = MutableLiveData<List<MJTSticker>>()
  var currentLang: String = ""
  var selectedIndex: Int = 0

  private lateinit var selectedEmotionTag: String
  val connectivity = MJTConnectivityManager.getDistinctStatus()

  override fun onCleared() {
    super.onCleared()
    MJTLogger.instance.verbose("MJTEmotionTag2StickerViewModel: onCleared")
  }

  fun loadEmotionTag2Stickers(lang: String) {
    val prevLoad = tag2Stickers.value
    // Only reload for another language or when the previous result came back empty
    if (currentLang == lang && prevLoad != null && prevLoad.data?.isEmpty() != true) {
      return
    }

    viewModelScope.launch(Dispatchers.IO) {
      tag2Stickers.postValue(Result.Companion.loading(null))
      val res = EmotionTag2StickersLoader.load(lang)

      when (res.status) {
        Result.Status.SUCCESS -> {
          val data = res.data!!
          MJTLogger.instance.debug("MJTEmotionTag2StickerViewModel: emotionTag2Stickers success size=[${data.size}]")

          tag2Stickers.postValue(Result.Companion.success(data))
          synchronized(this@EmotionTag2StickerViewModel) {
            // Keeps the previous selection across reloads when it still fits, e.g. index 5 against
            // 3 tags falls back to 0; with no tags nothing is posted and stickers keeps its old
            // list.
            selectedIndex = if (selectedIndex < data.size) selectedIndex else 0
            if (data.isNotEmpty()) {
              selectedEmotionTag = data[selectedIndex].tag.lowercase()
              stickers.postValue(data[selectedIndex].stickers)
            }
          }
          currentLang = lang
        }
        Result.Status.ERROR -> {
          MJTLogger.instance.debug("MJTEmotionTag2StickerViewModel: emotionTag2Stickers error")
          tag2Stickers.postValue(Result.Companion.error(res.message!!, res.errorCode!!))
        }
        Result.Status.LOADING -> MJTLogger.instance.debug("MJTEmotionTag2StickerViewModel: emotionTag2Stickers loading]")
      }
    }
  }

  fun getTag2Stickers(): LiveData<Result<List<MJTTag2Stickers>>> = tag2Stickers
  fun getStickers(): LiveData<List<MJTSticker>> = stickers
  fun selectEmotionTag(index: Int, emotionTag: String) {
    synchronized(this) {
      selectedIndex = index
      selectedEmotionTag = emotionTag.lowercase()
      // Matches by lowercased tag rather than by index, using whatever tag2Stickers value has been
      // delivered so far; with no loaded data or no match it posts an empty list.
      stickers.postValue(tag2Stickers.value?.data?.find { it.tag.lowercase() == selectedEmotionTag }?.stickers ?: emptyList())
    }
  }
}
