// Stand-in for AdMob's AdListener: told when an ad fails to load (which, with no fill, is every load).
package ads;

public abstract class AdListener {
    /**
     * Abstract here; AdMob's AdListener gives this method an empty default body.
     */
    public abstract void onAdFailedToLoad(LoadAdError loadAdError);
}
