/*
 * Room row for a pack, keyed by its id, with the ownership fields flattened into the same table.
 */
package com.zenrovio.mojitokcore.schema.room.dao

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.zenrovio.mojitokcore.schema.response.data.MJTOwnership

@Entity(tableName = "DownloadedPack")
data class MJTDownloadedPack(
    @PrimaryKey
    val packageId: String,
    @Embedded
    val mjtOwnership: MJTOwnership,
    val order: Int,
    val isHide: Boolean
)
