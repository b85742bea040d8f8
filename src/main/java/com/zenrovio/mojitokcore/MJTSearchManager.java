/*
 * Suggests emojis for the end of a typed text by querying a local emoji database opened on
 * construction. textToEmojis separates the text from emojis already in it and normalizes the text.
 * It looks up the last word and last two words in the given language, and tries fallback languages
 * in order when nothing matches. German input also adds matches for the whole text, and the result
 * is merged with matches for the input's emojis and combined with emojis configured for those
 * words. On any exception, whatever list was built so far is returned, possibly empty.
 */
package com.zenrovio.mojitokcore;

import android.app.Application;
import android.content.Context;

import com.zenrovio.mojitokcore.search.EmojiDatabaseConfig;
import com.zenrovio.mojitokcore.search.EmojiDatabaseHelper;
import com.zenrovio.mojitokcore.search.util.EmojiFilterUtils;
import com.zenrovio.mojitokcore.text.EmojiTextUtils;
import com.zenrovio.mojitokcore.search.util.SearchLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * MJTSearchManager finds emojis that match the input text.
 */
public class MJTSearchManager {
    public EmojiDatabaseHelper engine;
    public static String TAG = "MJTSearch";

    /**
     * A context that is not the Application is only logged, not rejected.
     */
    public MJTSearchManager(Context context) {
        if(!(context instanceof Application)){
            SearchLogger.error(TAG + ": context is not Application !");
        }
        EmojiDatabaseConfig  config = new EmojiDatabaseConfig(context);

        // The config is prepared before the helper opens the database under the config's name, at
        // version 1.
        config.prepare(context);
        engine = new EmojiDatabaseHelper(context, config.getDatabaseName(), null, 1);
    }

    /**
     * It finds Emoji2Text Result And provide result
     * @param text input text
     * @param language  (e.g. ko)
     */
    public List<String> textToEmojis(String text, String language, JSONObject mjtApplicationConfigure) {
        List<String> arr = new ArrayList<String>(5);
        try {
            // The returned list holds the text part at index 0 and the emoji part at index 1.
            List preprocessed = EmojiTextUtils.splitEmojis(text);
            text = EmojiTextUtils.normalize((String) preprocessed.get(0));
            List emojis = EmojiTextUtils.extractEmojis((String) preprocessed.get(1));
            SearchLogger.debug(TAG + ": text2emojis input = " + text);

            // Lowercases, trims, collapses runs of spaces and splits. For example, "Good  Morning
            // sun" gives one = "sun" and bi = "morning sun".
            String[] splitInput = text.toLowerCase().trim().replaceAll(" +", " ").split(" ");
            SearchLogger.debug(TAG + ": text2emojis size :: " + emojis.size());
            // split always yields at least one element (even [""] for empty text), so this branch
            // always runs.
            if(splitInput.length >= 1){
                String one = splitInput[splitInput.length - 1];
                String bi = "";
                String tri = "";
                if (splitInput.length >= 2) {
                    bi = splitInput[splitInput.length - 2] + " " + splitInput[splitInput.length - 1];
                    if (splitInput.length >= 3) {
                        tri = splitInput[splitInput.length - 3] + " " + splitInput[splitInput.length - 2] + " " + splitInput[splitInput.length - 1];
                    }
                }

                // Excluded words are blanked rather than dropped, so searchEmojis still receives
                // both arguments and only searches what remains.
                if(EmojiFilterUtils.isExcludedWord(bi, language, mjtApplicationConfigure)){
                    bi = "";
                }
                if(EmojiFilterUtils.isExcludedWord(one, language, mjtApplicationConfigure)){
                    one = "";
                }
                List<String> candidates = engine.searchEmojis(bi, one, language);
                if (candidates.size() == 0) {
                    // retry with the fallback languages
                    List<String> languages = EmojiTextUtils.fromLanguageCode(language).getFallbacks();
                    // Stops at the first fallback language that produces candidates; later
                    // fallbacks are not queried.
                    for (int i = 0; i < languages.size(); i++) {
                        candidates = engine.searchEmojis(bi, one, languages.get(i));
                        if (candidates.size() != 0)
                            break;
                    }
                }

                if(language.toLowerCase().equals("de")) {
                    candidates = EmojiFilterUtils.combine(candidates, engine.searchByText(text, language));
                }
                arr = EmojiTextUtils.mergeCandidates(candidates, engine.searchByEmojis(emojis));
                arr = EmojiFilterUtils.combine(EmojiFilterUtils.findConfiguredEmojis(Arrays.asList(one, bi), language, mjtApplicationConfigure), arr);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return arr;
    }
}
