package com.zenrovio.mojitokcore.schema.event

import java.io.Serializable

/**
 *
 * # Zenrovio Core - Sticker Transfer Event Schema
 *
 *
 *  Sticker가 전송되었을 때, Sticker의 정보를 담기 위한 Schema
 *
 *
 *  @param url : Sticker의 파일 URL
 *
 */

data class MJTStickerInfo(
        val url: String
) : Serializable
