// Stand-in for Firebase app init (FirebaseApp.initializeApp): keeps the application context
// so the Firebase Auth stand-in can reach the app's private storage.
package core;

import android.content.Context;

public class AppUtils {

    private static Context appContext;

    public static void initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    // The context kept by initialize(), or null while the app is not initialized.
    public static Context getContext() {
        return appContext;
    }
}
