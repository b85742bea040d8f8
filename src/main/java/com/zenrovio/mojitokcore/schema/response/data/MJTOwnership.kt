/*
 * Ownership record keyed by pack id; due date and embedded pack are nullable.
 */
package com.zenrovio.mojitokcore.schema.response.data

data class MJTOwnership(
        val stickerPackId:String,
        val ownType: String,
        val acquireDate: String,
        val dueDate: String?,
        val stickerPack: MJTStickerPack?)
