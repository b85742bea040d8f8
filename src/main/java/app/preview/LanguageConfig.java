package app.preview;

import s.s_2;
import s.z.e0;
import s.z.n_2;

/**
 * Only enabled holds state. It is true once the class loads, and only setEnabled changes it.
 */
public final class LanguageConfig {
    public static boolean enabled;

    // The locale lists and maps built here are not kept
    static {
        n_2.k(new String[]{"Arabic", "Chinese", "French", "German", "Italian", "Japanese", "Korean", "Portuguese", "Russian", "Spanish", "Vietnamese"});
        enabled = true;
        n_2.k(new String[]{"English", "Korean"});
        n_2.k(new String[]{"en", "ko"});
        e0.e(s_2.a("ko", Boolean.FALSE), s_2.a("en", Boolean.FALSE));
        e0.e(s_2.a("ko", Boolean.FALSE), s_2.a("en", Boolean.FALSE));
    }

    public static final void setEnabled(boolean z) {
        enabled = z;
    }

    public static final boolean isEnabled() {
        return enabled;
    }
}
