package app.emoji.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenrovio.mojitokcore.schema.event.MJTChoiceMeta
import com.zenrovio.mojitokcore.schema.event.MJTStickerInfo
import com.zenrovio.mojitokcore.schema.response.data.MJTSticker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class StickerChoiceViewModel : ViewModel() {
    override fun onCleared() {
        com.zenrovio.mojitokcore.a.f("MJTStickerChoiceViewModel: onCleared")
    }

    private val stickerInfoEvent = j.j.a.a<MJTStickerInfo>()
    val stickerInfo: LiveData<MJTStickerInfo>
        get() = stickerInfoEvent

    /**
     * Runs in viewModelScope, so the insert is cancelled if the view model is cleared before it
     * runs.
     */
    fun insertStickerRecent(sticker: MJTSticker) {
        viewModelScope.launch(Dispatchers.IO) {
            com.zenrovio.mojitokcore.l_2.c(sticker)
        }
    }

    fun setStickerSelected(sticker: MJTSticker, choiceMeta: MJTChoiceMeta, viewType: com.zenrovio.mojitokcore.c_2.b) {
        // The sticker needs at least one image. Only the first image's url is sent. postValue lets
        // this be called from any thread.
        stickerInfoEvent.postValue(MJTStickerInfo(sticker.images[0].url))
        com.zenrovio.mojitokcore.a.b("MJTStickerChoiceViewModel: StickerInfo url=[${sticker.images[0].url}]")

        // Add Event for Analytics
        viewModelScope.launch(Dispatchers.IO) {
            com.zenrovio.mojitokcore.a.b("MJTStickerChoiceViewModel: Anlytics Add Event: $viewType ${sticker.id}")
            com.zenrovio.mojitokcore.c_2.h(viewType, com.zenrovio.mojitokcore.c_2.a.CHOOSE, listOf(sticker.id))
        }
    }
}
