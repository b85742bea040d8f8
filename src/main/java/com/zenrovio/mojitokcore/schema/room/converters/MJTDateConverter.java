/*
 * Converts between a Date and its epoch-millisecond long, so timestamp 0 maps to the epoch and
 * back to 0.
 */
package com.zenrovio.mojitokcore.schema.room.converters;

import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

public final class MJTDateConverter {
    public final long date2Timestamp(Date date) {
        Intrinsics.checkNotNullParameter(date, "date");
        return date.getTime();
    }

    public final Date timestamp2Date(long timestamp) {
        return new Date(timestamp);
    }
}
