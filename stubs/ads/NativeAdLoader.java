// Stand-in for AdMob's AdLoader (native ads): every load ends, on the main thread, in the ad listener's no-fill failure.
package ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public final class NativeAdLoader {
    private final AdListener adListener;

    private NativeAdLoader(AdListener adListener) {
        this.adListener = adListener;
    }

    /** No ad is ever served, so the native-ad listener is never called. */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL, "No fill.", LoadAdError.MOBILE_ADS_DOMAIN));
            }
        });
    }

    public static final class NativeAdLoaderBuilder {
        private final Context context;
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener onLoaded;
        private AdListener adListener;
        private NativeAdOptions options;

        public NativeAdLoaderBuilder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public NativeAdLoaderBuilder forNativeAd(NativeAd.OnNativeAdLoadedListener onLoaded) {
            this.onLoaded = onLoaded;
            return this;
        }

        public NativeAdLoaderBuilder withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public NativeAdLoaderBuilder withNativeAdOptions(NativeAdOptions options) {
            this.options = options;
            return this;
        }

        public NativeAdLoader build() {
            // Only the ad listener is passed on; the context, unit id, options and native-ad
            // listener are dropped, whereas AdMob's AdLoader uses them to request and deliver ads.
            return new NativeAdLoader(adListener);
        }
    }
}
