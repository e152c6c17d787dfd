// Stand-in for AdMob's NativeAd: only the type and its load listener; with no fill, no native ad is ever made.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {

    /** Receives a loaded native ad. */
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
