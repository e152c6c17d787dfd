// Stand-in for AdMob's AdRequest: an ad request; the callers add nothing to it.
package ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class AdRequestBuilder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
