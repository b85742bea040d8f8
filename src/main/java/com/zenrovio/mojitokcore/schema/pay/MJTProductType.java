/*
 * Enumerates product kinds; STICKER_PACK is the only constant.
 */
package com.zenrovio.mojitokcore.schema.pay;

public enum MJTProductType {
   STICKER_PACK;
}
