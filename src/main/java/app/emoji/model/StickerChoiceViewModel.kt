/*
 * Reports a chosen sticker to observers of stickerInfo as the URL of its first image, and logs the
 * choice as an analytics event on the IO dispatcher. insertStickerRecent separately adds a sticker
 * to the recent list in the background. setStickerSelected does not call it, so callers decide
 * whether to do both.
 */
package app.emoji.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenrovio.mojitokcore.schema.event.MJTChoiceMeta
import com.zenrovio.mojitokcore.schema.event.MJTStickerInfo
import com.zenrovio.mojitokcore.schema.response.data.MJTSticker
import com.zenrovio.mojitokcore.MJTAnalytics
import com.zenrovio.mojitokcore.MJTLogger
import com.zenrovio.mojitokcore.RecentStickerManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class StickerChoiceViewModel : ViewModel() {
    override fun onCleared() {
        MJTLogger.instance.verbose("MJTStickerChoiceViewModel: onCleared")
    }

    private val stickerInfoEvent = SingleLiveEvent<MJTStickerInfo>()
    val stickerInfo: LiveData<MJTStickerInfo>
        get() = stickerInfoEvent

    fun insertStickerRecent(sticker: MJTSticker) {
        viewModelScope.launch(Dispatchers.IO) {
            RecentStickerManager.instance.addRecentSticker(sticker)
        }
    }

    fun setStickerSelected(sticker: MJTSticker, choiceMeta: MJTChoiceMeta, viewType: MJTAnalytics.EventSource) {
        // Assumes images has at least one entry. An empty list throws here, before any event is
        // posted or logged.
        stickerInfoEvent.postValue(MJTStickerInfo(sticker.images[0].url))
        MJTLogger.instance.debug("MJTStickerChoiceViewModel: StickerInfo url=[${sticker.images[0].url}]")

        // Add Event for Analytics
        viewModelScope.launch(Dispatchers.IO) {
            MJTLogger.instance.debug("MJTStickerChoiceViewModel: Anlytics Add Event: $viewType ${sticker.id}")
            MJTAnalytics.addEvent(viewType, MJTAnalytics.EventAction.CHOOSE, listOf(sticker.id))
        }
    }
}
