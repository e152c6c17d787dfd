// Stand-in for AdMob's AppOpenAd: every load fails with no fill on the main thread, so no app-open ad is ever shown.
package appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import ads.AdError;
import ads.AdRequest;
import ads.FullScreenContentCallback;
import ads.LoadAdError;

public final class AppOpenAd {
    private FullScreenContentCallback fullScreenContentCallback;

    private AppOpenAd() {
    }

    /** Told whether an app-open ad loaded. */
    public abstract static class AppOpenAdLoadCallback {
        /**
         * Both are abstract here; in AdMob this callback extends AdLoadCallback, whose methods are
         * empty defaults that a subclass may leave out.
         */
        public abstract void onAdLoaded(AppOpenAd ad);

        public abstract void onAdFailedToLoad(LoadAdError loadAdError);
    }

    public static void load(Context context, String adUnitId, AdRequest request, int orientation, AppOpenAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL, "No fill.", LoadAdError.MOBILE_ADS_DOMAIN)));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    /** There is no ad content to show: a set callback hears that showing failed. */
    public void show(Activity activity) {
        if (fullScreenContentCallback != null) {
            fullScreenContentCallback.onAdFailedToShowFullScreenContent(new AdError(3, "The ad has no content to show.", LoadAdError.MOBILE_ADS_DOMAIN));
        }
    }
}
