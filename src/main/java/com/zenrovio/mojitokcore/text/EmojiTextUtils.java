/*
 * Splits text by code point into plain characters and emoji characters. Here emoji means an "other
 * symbol" or surrogate code point, the variation selector U+FE0F or the zero-width joiner U+200D.
 * extractEmojis then cuts that emoji string into single emojis and drops the joiners.
 * mergeCandidates appends those emojis, as strings, to a candidate list through
 * EmojiFilterUtils.combine.
 */
package com.zenrovio.mojitokcore.text;

import com.zenrovio.mojitokcore.LanguageInfo;
import com.zenrovio.mojitokcore.SupportedLanguage;
import com.zenrovio.mojitokcore.search.util.EmojiFilterUtils;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Splits typed text into its words and its emojis.
 */
public final class EmojiTextUtils {
    private EmojiTextUtils() {
    }

    /**
     * codePoints() joins valid surrogate pairs, so supplementary emojis arrive as OTHER_SYMBOL and
     * SURROGATE matches only unpaired halves.
     */
    private static boolean isEmoji(int codePoint) {
        int type = Character.getType(codePoint);
        return type == Character.OTHER_SYMBOL || type == Character.SURROGATE
                || codePoint == 0xFE0F || codePoint == 0x200D;
    }

    /** Index 0: the text without emojis; index 1: the emojis. */
    public static List splitEmojis(String input) {
        StringBuilder text = new StringBuilder();
        StringBuilder emojis = new StringBuilder();
        // Each code point goes to one builder in input order; "hi" + face emoji + "!" gives
        // ["hi!", face emoji].
        input.codePoints().forEach(cp -> (isEmoji(cp) ? emojis : text).appendCodePoint(cp));
        return Arrays.asList(text.toString(), emojis.toString());
    }

    public static String normalize(String text) {
        // NFC composes combining sequences first, then trim strips leading and trailing characters
        // up to U+0020.
        return Normalizer.normalize(text, Normalizer.Form.NFC).trim();
    }

    /** Each emoji, with the variation selector that follows it. */
    public static List extractEmojis(String emojis) {
        List<String> result = new ArrayList<>();
        int[] cps = emojis.codePoints().toArray();
        for (int i = 0; i < cps.length; i++) {
            // Joiners and selectors not right after an emoji are skipped, so a joined sequence of
            // three emojis yields three separate entries.
            if (cps[i] == 0xFE0F || cps[i] == 0x200D) continue;
            StringBuilder emoji = new StringBuilder().appendCodePoint(cps[i]);
            if (i + 1 < cps.length && cps[i + 1] == 0xFE0F) emoji.appendCodePoint(cps[++i]);
            result.add(emoji.toString());
        }
        return result;
    }

    /**
     * Case-insensitive match over the enum's codes in declaration order; an unknown or null code
     * falls back to ENGLISH.
     */
    public static LanguageInfo fromLanguageCode(String code) {
        for (SupportedLanguage language : SupportedLanguage.values()) {
            if (language.getCode().equalsIgnoreCase(code)) return language;
        }
        return SupportedLanguage.ENGLISH;
    }

    /**
     * Each emoji becomes String.valueOf of it (null becomes "null"). Only those not already among
     * the candidates are appended after them.
     */
    public static List<String> mergeCandidates(List<String> candidates, List emojis) {
        List<String> others = new ArrayList<>();
        for (Object emoji : emojis) others.add(String.valueOf(emoji));
        return EmojiFilterUtils.combine(candidates, others);
    }
}
