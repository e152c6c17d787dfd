// Stand-in for AdMob (play-services-ads) MobileAds: initialising succeeds at once; the listener is called on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class MobileAds {

    /** Called once the SDK is ready. */
    public interface OnInitializationCompleteListener {
        void onInitializationComplete(InitializationStatus initializationStatus);
    }

    /** What initialising reports; with no mediation adapters there is nothing more to say. */
    public static final class InitializationStatus {
        private InitializationStatus() {
        }
    }

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus()));
        }
    }
}
