package com.zenrovio.mojitokcore;

import java.util.List;

/**
 * This class provides language specific information.
 */
public interface LanguageInfo {

    /**
     * @return ISO639-1 code.
     */
    public String getCode();

    /**
     * @return fallback language codes.
     */
    public List<String> getFallbacks();

}
