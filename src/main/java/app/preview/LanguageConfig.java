/*
 * Holds a process-wide on/off flag that starts true once the class loads. setEnabled and isEnabled
 * write and read the static field directly.
 */
package app.preview;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public final class LanguageConfig {
    public static boolean enabled;

    // The locale lists and maps built here are not kept
    static {
        CollectionsKt.listOf(new String[]{"Arabic", "Chinese", "French", "German", "Italian", "Japanese", "Korean", "Portuguese", "Russian", "Spanish", "Vietnamese"});
        // This runs during class initialization, so the first read through isEnabled already sees
        // true unless setEnabled changed it.
        enabled = true;
        CollectionsKt.listOf(new String[]{"English", "Korean"});
        CollectionsKt.listOf(new String[]{"en", "ko"});
        MapsKt.mapOf(TuplesKt.to("ko", Boolean.FALSE), TuplesKt.to("en", Boolean.FALSE));
        MapsKt.mapOf(TuplesKt.to("ko", Boolean.FALSE), TuplesKt.to("en", Boolean.FALSE));
    }

    public static final void setEnabled(boolean enabled) {
        LanguageConfig.enabled = enabled;
    }

    public static final boolean isEnabled() {
        return enabled;
    }
}
