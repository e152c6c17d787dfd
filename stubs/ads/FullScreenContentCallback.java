// Stand-in for AdMob's FullScreenContentCallback: events of a full-screen ad (shown, dismissed, failed to show).
package ads;

public abstract class FullScreenContentCallback {
    /**
     * All three are abstract here; AdMob's callback gives each of them an empty default body.
     */
    public abstract void onAdDismissedFullScreenContent();

    public abstract void onAdFailedToShowFullScreenContent(AdError adError);

    public abstract void onAdShowedFullScreenContent();
}
