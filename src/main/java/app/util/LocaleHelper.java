// Applies the language chosen in the settings to a screen's resources, and tells whether a network is up.
package app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

/**
 * Static helpers; setLocale also records the context that ConnectivityUtil later uses.
 */
public class LocaleHelper {

    /**
     * The application context of the last screen that set its locale; ConnectivityUtil, which
     * callers ask without a Context, reads the network state through it.
     */
    static Context appContext;

    /**
     * An empty or null code keeps the device language. Codes like "pt-BR" or "pt_BR" name a
     * region as well.
     */
    public static void setLocale(Context context, String languageCode) {
        // Keeps the application context when there is one, so the static field does not hold on to
        // a finished screen; it falls back to the given context if that is null.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The context is recorded before this return, so even a screen that keeps the device
        // language makes isConnected usable.
        if (languageCode == null || languageCode.trim().isEmpty()) {
            return;
        }
        // Underscores become hyphens so that forLanguageTag can read them; "pt_BR" turns into
        // "pt-BR", Portuguese with the Brazil region.
        Locale locale = Locale.forLanguageTag(languageCode.trim().replace('_', '-'));
        // Changes the default for the whole process, so later calls such as Locale.getDefault() in
        // GalleryFragment's date format follow the chosen language.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // A copy of the current configuration is changed and then applied, rather than the live
        // one being edited.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        // Only this context's resources are updated; each screen calls setLocale for itself.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service gives false rather than a NullPointerException.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo gives null and the answer is false.
        return info != null && info.isConnected();
    }
}
