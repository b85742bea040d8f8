/*
 * Room row for a recently chosen sticker, one per sticker id, with the sticker's fields flattened
 * in beside its selection time.
 */
package com.zenrovio.mojitokcore.schema.room.dao

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.zenrovio.mojitokcore.schema.response.data.MJTSticker
import java.util.Date

@Entity(tableName = "CollectedRecents")
data class MJTRecentSticker(
    @PrimaryKey
    val stickerId: String,
    @Embedded
    val mjtSticker: MJTSticker,
    @ColumnInfo(name = "selected_at")
    val selectedAt: Date
)
