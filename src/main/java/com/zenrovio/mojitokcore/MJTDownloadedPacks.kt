/*
 * Keeps a local Room table of downloaded sticker packs in step with the user's inventory.
 * initFromDB returns the stored rows whenever the table has any, and otherwise calls
 * syncDBwithOwnerships. That method turns the inventory's plain sticker packs into permanent
 * ownerships, puts them ahead of the real ownerships, numbers them and writes them to the table.
 * Errors reach callers as MJTException.
 */
package com.zenrovio.mojitokcore

import android.content.Context
import com.zenrovio.mojitokcore.schema.error.MJTException
import com.zenrovio.mojitokcore.schema.response.Meta
import com.zenrovio.mojitokcore.schema.response.ResponseBody
import com.zenrovio.mojitokcore.schema.response.data.MJTInventory
import com.zenrovio.mojitokcore.schema.response.data.MJTOwnership
import com.zenrovio.mojitokcore.schema.response.data.MJTStickerPack
import com.zenrovio.mojitokcore.schema.room.MJTCoreDatabase
import com.zenrovio.mojitokcore.schema.room.dao.MJTDownloadedPack
import com.zenrovio.mojitokcore.schema.room.dao.MJTDownloadedPackDAO

object MJTDownloadedPacks {

    /**
     * Resolved once, on first access to this object.
     */
    private val downloadedPackDao: MJTDownloadedPackDAO = MJTCoreDatabase.getInstance().mjtDownloadedPackDAO()

    private fun createDownloadedPack(ownership: MJTOwnership, order: Int): MJTDownloadedPack {
        // New rows take the ownership's stickerPackId as their key and start with the hidden flag
        // false.
        return MJTDownloadedPack(ownership.stickerPackId, ownership, order, false)
    }

    private fun createDownloadedPacks(list: List<MJTOwnership>, order: Int): List<MJTDownloadedPack> {
        // The index is shifted by the given offset, so an offset of 0 numbers three items 0, 1, 2.
        return list.mapIndexed { idx, item ->
            createDownloadedPack(item, idx + order)
        }
    }

    // Wraps a sticker pack in a permanent ownership, keyed by the pack id unless another id is given.
    private fun createOwnership(pack: MJTStickerPack, ownershipId: String? = null): MJTOwnership {
        return MJTOwnership(ownershipId ?: pack.id, "PERM", "now", null, pack)
    }

    private fun createOwnerships(packs: List<MJTStickerPack>): List<MJTOwnership> = packs.map { createOwnership(it) }

    suspend fun initFromDB(context: Context): ResponseBody<List<MJTDownloadedPack>> {
        // Any stored row means the stored rows are returned without a re-sync.
        if (downloadedPackDao.count() != 0) {
            return ResponseBody(downloadedPackDao.selectAll(), Meta(""))
        } else {
            return try {
                syncDBwithOwnerships(context)
            } catch (e: Exception) {
                throw if (e is MJTException) e else MJTException(9000, e.message)
            }
        }
    }

    suspend fun syncDBwithOwnerships(context: Context): ResponseBody<List<MJTDownloadedPack>> {
        try {
            val body: ResponseBody<MJTInventory> = MJTContents.getInventoryPacks()
            val inventory = body.data
            // Plain packs come first, so they get lower order numbers than the inventory's own
            // ownerships.
            val list = createOwnerships(inventory.plStickerPacks.toList()).toMutableList()
                    .also {
                        it.addAll(inventory.ownerships.toList())
                    }

            if (list.isEmpty()) {
                // Thrown before anything is written, so the table keeps its current rows.
                throw MJTException(9000, "ownerships is empty")
            }

            val downloadedPacks = createDownloadedPacks(list, 0)
            MJTLogger.instance.debug("MJTDownloadedPacks: \n display limit=[${MJTManager.getFontSize()}], received=[${downloadedPacks.size}]")
            downloadedPacks.forEach {
                MJTLogger.instance.debug("MJTDownloadedPacks: \n ${it.order}.[${it.mjtOwnership.stickerPack?.name}][${it.isHide}][${it.packageId}]")
            }

            downloadedPackDao.replaceAll(downloadedPacks)
            return ResponseBody(downloadedPacks.toList(), Meta(""))
        } catch (e: Exception) {
            // An MJTException passes through unchanged, and any other exception is wrapped under
            // code 9000 with its message.
            throw if (e is MJTException) e else MJTException(9000, e.message)
        }
    }
}
