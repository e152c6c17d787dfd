// Stand-in for AdMob's LoadAdError: the error an ad load fails with (here always no fill, code 3).
package ads;

public class LoadAdError extends AdError {
    public static final String MOBILE_ADS_DOMAIN = "com.google.android.gms.ads";
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
