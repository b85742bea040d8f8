/*
 * Loads the keyword tags for a language on the IO dispatcher and exposes the result, posting a
 * loading result first and then success or error. currentLang changes only on success, and
 * together with the previous result it decides whether a call skips the load.
 */
package app.emoji.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.result.Result
import app.emoji.kit.result.loader.KeywordTagsLoader
import com.zenrovio.mojitokcore.MJTLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class KeywordTagViewModel : ViewModel() {
  val keywordTags = MutableLiveData<Result<List<String>>>()
  var currentLang: String = ""

  fun loadKeywordTags(lang: String) {
    val prevLoad = keywordTags.value
    // Only reload for another language or when the previous result came back empty
    if (currentLang == lang && prevLoad != null && prevLoad.data?.isEmpty() != true) {
      return
    }

    viewModelScope.launch(Dispatchers.IO) {
      keywordTags.postValue(Result.Companion.loading(null))
      val res = KeywordTagsLoader.load(lang)

      when (res.status) {
        Result.Status.SUCCESS -> {
          val data = res.data!!
          MJTLogger.instance.debug("MJTKeywordTagViewModel: keywordTags success size=[${data.size}]")

          keywordTags.postValue(Result.Companion.success(data))
          // Set only on success, so an error leaves the last successful language in place.
          currentLang = lang
        }
        Result.Status.ERROR -> {
          MJTLogger.instance.debug("MJTKeywordTagViewModel: keywordTags error")
          keywordTags.postValue(Result.Companion.error(res.message!!, res.errorCode!!))
        }
        // The loader's LOADING status is only logged; keywordTags keeps the loading result posted
        // above.
        Result.Status.LOADING -> MJTLogger.instance.debug("MJTKeywordTagViewModel: keywordTags loading")
      }
    }
  }

  fun getKeywordTagsLiveData(): LiveData<Result<List<String>>> = keywordTags
}
