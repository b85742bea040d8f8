/*
 * Answers two lookups against a JSON config, each through a per-language object: whether a word is
 * excluded, and which emojis are set for a list of words. A missing section or language gives
 * false or an empty list, never an error. combine merges two lists, keeping first-seen order and
 * dropping repeats.
 */
package com.zenrovio.mojitokcore.search.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Word filters of the emoji search, read from the application's configuration:
 * {"excludedWords": {"en": [...]}, "emojis": {"en": {"word": ["emoji", ...]}}}.
 */
public final class EmojiFilterUtils {
    private EmojiFilterUtils() {
    }

    /**
     * Exact, case-sensitive match against the language's excludedWords array; no section, no array
     * or no match gives false.
     */
    public static boolean isExcludedWord(String word, String lang, JSONObject config) {
        JSONObject excluded = config.optJSONObject("excludedWords");
        JSONArray words = excluded == null ? null : excluded.optJSONArray(lang);
        if (words == null) return false;
        for (int i = 0; i < words.length(); i++) {
            if (word.equals(words.optString(i))) return true;
        }
        return false;
    }

    /** Both lists in order, each entry once. */
    public static List<String> combine(List<String> first, List<String> second) {
        List<String> result = new ArrayList<>(first);
        for (String s : second) {
            if (!result.contains(s)) result.add(s);
        }
        return result;
    }

    /**
     * Emojis of each word in word order, each kept once; e.g. words [a, b] with a→[x, y] and b→[y,
     * z] give [x, y, z]. Words with no array add nothing.
     */
    public static List<String> findConfiguredEmojis(List<String> words, String lang, JSONObject config) {
        List<String> result = new ArrayList<>();
        JSONObject emojis = config.optJSONObject("emojis");
        JSONObject byWord = emojis == null ? null : emojis.optJSONObject(lang);
        if (byWord == null) return result;
        for (String word : words) {
            JSONArray list = byWord.optJSONArray(word);
            for (int i = 0; list != null && i < list.length(); i++) {
                if (!result.contains(list.optString(i))) result.add(list.optString(i));
            }
        }
        return result;
    }
}
