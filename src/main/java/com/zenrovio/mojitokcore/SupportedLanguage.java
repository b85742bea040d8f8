/*
 * Lists the supported languages. Each constant gives its ISO 639-1 code and the codes to try when
 * a search in that language finds nothing.
 */
package com.zenrovio.mojitokcore;

import java.util.List;

import kotlin.collections.CollectionsKt;

public enum SupportedLanguage implements LanguageInfo {

    KOREAN {
        public final String code = "ko";
        @Override
        public String getCode() {
            return code;
        }
        @Override
        public List<String> getFallbacks() {
            return CollectionsKt.emptyList();
        }
    },

    ENGLISH {
        public final String code = "en";
        @Override
        public String getCode() {
            return code;
        }
        @Override
        public List<String> getFallbacks() {
            return CollectionsKt.emptyList();
        }
    },

    /**
     * Indonesian falls back to English. Korean and English return empty fallback lists, so a
     * search in those languages that finds nothing ends after the first query.
     */
    INDONESIAN {
        public final String code = "id";
        @Override
        public String getCode() {
            return code;
        }
        @Override
        public List<String> getFallbacks() {
            return CollectionsKt.listOf("en");
        }
    },
}
