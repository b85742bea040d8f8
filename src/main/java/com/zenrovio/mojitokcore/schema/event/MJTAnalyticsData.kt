/*
 * Serializable record grouping three string fields with a list of MJTAnalyticsEvent entries.
 */
package com.zenrovio.mojitokcore.schema.event

import java.io.Serializable

data class MJTAnalyticsData(val sdk: String, val scm: String, val plf: String, val e: List<MJTAnalyticsEvent>): Serializable
