/*
 * Gives a screen two LiveData streams that live outside the ViewModel: RecentStickerManager's
 * shared recent-sticker list and MJTConnectivityManager's distinct connectivity status, both
 * returned as they are.
 */
package app.emoji.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.zenrovio.mojitokcore.MJTConnectivityManager
import com.zenrovio.mojitokcore.RecentStickerManager
import com.zenrovio.mojitokcore.schema.room.dao.MJTRecentSticker

class RecentStickerViewModel : ViewModel() {
    fun recentStickerList(): LiveData<List<MJTRecentSticker>> = RecentStickerManager.instance.recentStickers

    fun connectivityStatus(): LiveData<MJTConnectivityManager.ConnectivityStatus> = MJTConnectivityManager.getDistinctStatus()
}
