/*
 * Enumerates the two price kinds, FREE and TIER_2, which carry no extra data.
 */
package com.zenrovio.mojitokcore.schema.pay;

public enum MJTPriceType {
   FREE,
   TIER_2;
}
