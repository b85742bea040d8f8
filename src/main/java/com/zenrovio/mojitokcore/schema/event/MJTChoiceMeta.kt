package com.zenrovio.mojitokcore.schema.event

import com.zenrovio.mojitokcore.MJTAnalytics
import java.io.Serializable

/**
 *
 * # Zenrovio Core - Sticker Choice Event Schema
 *
 *
 *
 *  - Sticker Choice Event의 Event 타입을 결정하기 위한 데이터 집합을 담고 있는 Schema
 *
 *
 *  @param stickerId : Sticker ID
 *
 *  @param packId : Sticker가 속해있는 Pack의 ID
 *
 *  @param viewType : Sticker가 전송된 viewType
 *
 *      - View Type 집합
 *
 *      - [MJTAnalytics.EventSource]
 *
 *  @param query : 전송된 string이 담겨 있는 값
 *
 *
 */
data class MJTChoiceMeta(
        val stickerId: String,
        val packId: String?,
        val viewType: MJTAnalytics.EventSource,
        val query: String?
) : Serializable
