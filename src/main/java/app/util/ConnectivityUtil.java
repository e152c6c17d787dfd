// Answers "is there a network?" for screens that ask without a Context, and holds the screen registered for file-save calls.
package app.util;

/**
 * Static members only: one listener slot and one check on the network.
 */
public class ConnectivityUtil {

    /** Screens that register for file-save calls (MainActivity.setCallback). */
    public interface FileSaveListener {
    }

    /**
     * Holds one listener at a time; a new registration replaces the old one, and the reference
     * stays until it is replaced.
     */
    public static FileSaveListener callback;

    /**
     * Uses the application context that LocaleHelper.setLocale records; every caller sets its
     * locale first in onCreate. Before any screen has done so there is no context to ask, and the
     * answer is false.
     */
    public static boolean isConnected() {
        // Short-circuits: without a recorded context, isNetworkAvailable is never called.
        return LocaleHelper.appContext != null && LocaleHelper.isNetworkAvailable(LocaleHelper.appContext);
    }
}
