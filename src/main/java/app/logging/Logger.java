// Small logging facade over Timber, used by the purchase screens.
package app.logging;

import timber.log.Timber;

public final class Logger {

    /** Debug log; fmt is a String.format pattern. */
    public static void log(String fmt, Object... args) {
        Timber.d(fmt, args);
    }

    /** Error log; fmt is a String.format pattern. */
    public static void logError(String fmt, Object... args) {
        Timber.e(fmt, args);
    }

    private Logger() {
    }
}
