/*
 * Serializable event entry holding three string fields and a string list, stored in
 * MJTAnalyticsData's list.
 */
package com.zenrovio.mojitokcore.schema.event

import java.io.Serializable

data class MJTAnalyticsEvent(val ts: String, val s: String, val et: String, val r: List<String>): Serializable
