/*
 * Runs the app's startup sequence: it initializes the ads SDK, requests a consent update, counts
 * launches and connects to billing. It then fetches remote configuration before routing to
 * CountryActivity on a first run, or to Activity_Login afterwards. Control passes from
 * quary_purchase, which decides the premium flag in SettingsFlags, to firebaseInitPro. That method
 * fills the public static ad unit IDs and, for non-premium users with an app-open ID, calls
 * loadAd, whose show and dismiss callbacks end in checkFirstOpen. A 13 second timer in onCreate
 * calls checkFirstOpen unless an app-open ad is showing, so startup still moves on when billing,
 * config or ads never answer.
 */
package com.utility.secretVault.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.utility.secretVault.Activity.Password.Activity_Login;

import ads.AdError;
import ads.AdListener;
import ads.AdRequest;
import ads.FullScreenContentCallback;
import ads.LoadAdError;
import ads.NativeAdLoader;
import appopen.AppOpenAd;
import billing.BillingClientStateListener;
import billing.PurchasesUpdatedListener;
import billing.QueryPurchasesParams;
import consent.ConsentForm;
import consent.ConsentInformation;
import consent.ConsentRequestParameters;
import consent.FormError;
import consent.UserMessagingPlatform;
import core.AppUtils;
import notification.NotificationHelper;
import remoteconfig.FirebaseRemoteConfigSettings;
import app.res.R;
import app.util.GalleryDatabase;
import app.util.LocaleHelper;
import app.util.SettingsFlags;
import video.VideoAd;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executors;

public class Activity_SplashScreen extends AppCompatActivity {
    /**
     * Name of the preferences file that holds the isSetPassword flag read in onCreate.
     */
    public static final String myPreference = "myPref";
    BillingClient billingClient;
    /**
     * Set to true by the subscription query when any acknowledged purchase is found. It is read
     * once, a second after that query starts.
     */
    public boolean isPremium = false;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * Launch counter, stored under counter in this activity's own preferences and incremented on
     * every onCreate.
     */
    public static int totalCount;
    Boolean check;

    /**
     * Countrynative and Languagenative are filled by OnbordingNative when the matching unit ID is
     * non-empty. Each stays null until its load succeeds.
     */
    public static NativeAd Countrynative;
    public static String countryNative = "";
    public static NativeAd onbording;
    public static NativeAd Languagenative;
    public static String languageNative = "";
    public static NativeAd startnative;

    GalleryDatabase databaseHelper;
    File myDir;
    Handler handler;
    public static boolean isSplashScreen = false;
    public static String StartNative = "";
    public static String MainNative = "";
    public static String SearchbrowserNative = "";
    public static String SettingNative = "";
    private AppOpenAd appOpenAd;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    /**
     * True from the moment an app-open ad loads until it is dismissed or fails to show. The 13
     * second fallback skips navigation while it is set.
     */
    private static boolean isShowingAd = false;
    /**
     * Keeps loadAd from starting a second load while one is in flight. It is cleared on load
     * success or failure.
     */
    public static boolean isLoadingAd;
    public static String onbordingNative = "";

    /**
     * Cleared during onCreate and set back to true when checkFirstOpen runs.
     */
    public static boolean showadsapp2launch = true;
    public static String AD_UNIT_ID = "";
    public static String reward_ads = "";
    public static int maxImageSelection;
    public static int maxVideoSelection;

    /**
     * Read from the PREFERENCE file under isFirstRun with a default of true. This class reads it
     * but never writes it.
     */
    public static Boolean isFirstRun;
    /**
     * Only read in firebaseInitPro, where a false value lets a non-empty app-open ID trigger
     * loadAd.
     */
    private static boolean firsthandcall = false;

    public static String vault_onesignal = "";
    public static String video_main = "";

    public static VideoAd MainVideoAds;

    private ConsentInformation consentInformation;
    ConsentForm consentForm;

    @SuppressLint("WrongThread")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the saved language, or an empty string when none was saved, before the layout is
        // inflated.
        LocaleHelper.setLocale(Activity_SplashScreen.this, getSharedPreferences("Language", Context.MODE_PRIVATE).getString("LanguageStrings", ""));
        setContentView(R.layout.activity_splash_screen);
        databaseHelper = new GalleryDatabase(this);
        Window window = getWindow();
        // Lets the window draw the status bar background so the colour set below takes effect. The
        // light-status-bar flag gives dark status bar icons.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.setStatusBarColor(getResources().getColor(R.color.background_color));
        // Selection limit read from default shared preferences; 0 is used when the key was never
        // written.
        maxImageSelection = PreferenceManager.getDefaultSharedPreferences(this).getInt("max_image_selection", 0);
        MobileAds.initialize(this, initializationStatus -> {
        });
        showadsapp2launch = false;
        AppUtils.initialize(Activity_SplashScreen.this);

        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        // The consent form is loaded only when the update succeeds and a form is available. A
        // failed update is ignored and startup goes on.
        consentInformation.requestConsentInfoUpdate(this, params, new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
            @Override
            public void onConsentInfoUpdateSuccess() {
                if (consentInformation.isConsentFormAvailable()) {
                    loadForm();
                }
            }
        }, new ConsentInformation.OnConsentInfoUpdateFailureListener() {
            @Override
            public void onConsentInfoUpdateFailure(FormError formError) {
            }
        });

        maxVideoSelection = PreferenceManager.getDefaultSharedPreferences(this).getInt("max_video_selection", 0);

        preferences = getPreferences(Context.MODE_PRIVATE);
        editor = preferences.edit();
        // Example: with no stored value the count reads 0, becomes 1 and is saved, so the second
        // launch stores 2.
        totalCount = preferences.getInt("counter", 0);
        totalCount++;
        editor.putInt("counter", totalCount);
        editor.apply();
        // The purchase listener ignores updates, so premium status comes only from the query in
        // quary_purchase, which starts the connection right after.
        billingClient = BillingClient.newBuilder(this).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
        quary_purchase();
        AppUtils.initialize(Activity_SplashScreen.this);
        SharedPreferences sharedPreferences = getSharedPreferences(myPreference, Context.MODE_PRIVATE);
        check = sharedPreferences.getBoolean("isSetPassword", false);

        // mkdir creates just this single folder inside the external cache directory.
        myDir = new File(this.getExternalCacheDir(), "SecretVaultAppData");
        if (!myDir.exists()) {
            myDir.mkdir();
        }
        handler = new Handler(Looper.getMainLooper());
        showadsapp2launch = false;

        // Fallback navigation after 13 seconds, skipped while an app-open ad is on screen. In that
        // case the ad's own callbacks navigate.
        handler.postDelayed(() -> {
            if (!isShowingAd) {
                checkFirstOpen();
            }
        }, 13000);

    }

    /**
     * Loads the consent form and shows it only when the consent status equals 2. After each
     * dismissal, if the status now equals 3, the app utilities and remote config are set up again.
     * The form is then reloaded regardless, so it is shown again for as long as the status stays
     * 2.
     */
    public void loadForm() {

        UserMessagingPlatform.loadConsentForm(
                this,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        Activity_SplashScreen.this.consentForm = consentForm;
                        if (consentInformation.getConsentStatus() == 2) {
                            consentForm.show(
                                    Activity_SplashScreen.this,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(FormError formError) {

                                            // Handle dismissal by reloading form.
                                            if (consentInformation.getConsentStatus() == 3) {
                                                AppUtils.initialize(Activity_SplashScreen.this);
                                                firebaseInitPro();
                                            }
                                            loadForm();
                                        }
                                    });
                        }
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {

                    }
                });
    }

    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

        }
    };

    /**
     * Loads up to two native ads, one for each non-empty unit ID, and stores each in its static
     * slot when it arrives. A failed load leaves the slot as it was.
     */
    public void OnbordingNative(Context context) {
        if (countryNative != null && !countryNative.isEmpty()) {
            NativeAdLoader.NativeAdLoaderBuilder builder = new NativeAdLoader.NativeAdLoaderBuilder(context, countryNative);
            NativeAdLoader adLoader = builder.forNativeAd(ad -> {
                        Countrynative = ad;
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {

                        }
                    })
                    .withNativeAdOptions(new NativeAdOptions.Builder().build())
                    .build();
            adLoader.loadAd(new AdRequest.AdRequestBuilder().build());
        }
        if (languageNative != null && !languageNative.isEmpty()) {
            NativeAdLoader.NativeAdLoaderBuilder builder = new NativeAdLoader.NativeAdLoaderBuilder(context, languageNative);
            NativeAdLoader adLoader = builder.forNativeAd(ad -> {
                        Languagenative = ad;
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                        }
                    })
                    .withNativeAdOptions(new NativeAdOptions.Builder().build())
                    .build();
            adLoader.loadAd(new AdRequest.AdRequestBuilder().build());
        }
    }

    FirebaseRemoteConfig mFirebaseRemoteConfig;

    /**
     * Fetches remote config with a zero minimum fetch interval, so cached values are not reused.
     * When fetchAndActivate succeeds, it copies the keys into the static fields and chooses
     * between loading an app-open ad and navigating straight away. If the task fails, nothing
     * happens here and the 13 second fallback in onCreate does the routing.
     */
    public void firebaseInitPro() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(0)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // This separate fetch is not awaited; the listener below waits on fetchAndActivate only.
        mFirebaseRemoteConfig.fetch(5);

        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                boolean updated = task.getResult();
                vault_onesignal = mFirebaseRemoteConfig.getString("vault_onesignal_v10");
                // A premium flag skips every ad ID and goes straight to checkFirstOpen. The ID
                // fields then keep their previous values, which are empty on a fresh start.
                if (!SettingsFlags.flag) {
                    AD_UNIT_ID = mFirebaseRemoteConfig.getString("appopen_ID_v13");
                    reward_ads = mFirebaseRemoteConfig.getString("rewardads_ID_v13");
                    countryNative = mFirebaseRemoteConfig.getString("countryNative_ID_v13");
                    languageNative = mFirebaseRemoteConfig.getString("languageNative_ID_v13");
                    StartNative = mFirebaseRemoteConfig.getString("StartNative_ID_v13");
                    MainNative = mFirebaseRemoteConfig.getString("MainNative_ID_v13");
                    SearchbrowserNative = mFirebaseRemoteConfig.getString("SearchbrowserNative_ID_v13");
                    SettingNative = mFirebaseRemoteConfig.getString("SSettingNative_ID_v13");
                    onbordingNative = mFirebaseRemoteConfig.getString("onbordingNative_ID_v13");
                    video_main = mFirebaseRemoteConfig.getString("Videoads_ID_v13");

                    isFirstRun = getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE)
                            .getBoolean("isFirstRun", true);
                    // The country and language native ads are preloaded only on a first run.
                    if (isFirstRun) {
                        OnbordingNative(this);
                    }

                    NotificationHelper.initialize(Activity_SplashScreen.this);

                    // An empty app-open ID means there is no ad to show, so navigation runs
                    // directly.
                    if (!firsthandcall && !AD_UNIT_ID.isEmpty()) {
                        loadAd(this);
                    } else {
                        checkFirstOpen();
                    }
                } else {
                    checkFirstOpen();
                }
            }
        });
    }

    /**
     * Loads an app-open ad for AD_UNIT_ID and shows it at once. Every outcome ends in
     * checkFirstOpen: failure to load, failure to show, or dismissal. isShowingAd is set while the
     * ad is up, so the onCreate fallback does not navigate underneath it.
     */
    public void loadAd(Context context) {
        // Do not load ad if one is already loading.
        if (isLoadingAd) {
            return;
        }
        isLoadingAd = true;
        AdRequest request = new AdRequest.AdRequestBuilder().build();
        AppOpenAd.load(context, AD_UNIT_ID, request, 1, new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                Log.d("LOG_TAG", "Ad was loaded.");
                appOpenAd = ad;
                isLoadingAd = false;
                isShowingAd = true;
                appOpenAd.show(Activity_SplashScreen.this);
                appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        checkFirstOpen();
                        Log.d("LOG_TAG", "Ad dismissed fullscreen content.");
                        appOpenAd = null;
                        isShowingAd = false;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        checkFirstOpen();
                        Log.d("LOG_TAG", adError.getMessage());
                        appOpenAd = null;
                        isShowingAd = false;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.d("LOG_TAG", "Ad showed fullscreen content.");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d("LOG_TAG", loadAdError.getMessage());
                // When the ad fails to load, startup continues without an ad.
                checkFirstOpen();
                isLoadingAd = false;
            }
        });
    }

    /**
     * Connects to billing and, when setup reports response code 0, queries subscriptions on a
     * background thread. The result is then handled on the UI thread after a one second pause:
     * isPremium is read at that point to set SettingsFlags, and firebaseInitPro runs next. Any
     * other setup result stops the chain here, leaving navigation to the 13 second fallback.
     */
    void quary_purchase() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == 0) {
                    Executors.newSingleThreadExecutor().execute(() -> {
                        try {
                            billingClient.queryPurchasesAsync(
                                    QueryPurchasesParams.newBuilder()
                                            .setProductType("subs")
                                            .build(),
                                    (billingResult1, list) -> {
                                        // Any one acknowledged purchase marks the user premium.
                                        // Unacknowledged purchases and null entries are skipped,
                                        // and nothing here sets the flag back to false.
                                        for (Purchase purchase : list) {
                                            if (purchase != null) {
                                                if (purchase.isAcknowledged()) {
                                                    isPremium = true;
                                                }
                                            }
                                        }
                                    });

                        } catch (Exception e) {
                            // If starting the query throws, the user is treated as non-premium.
                            isPremium = false;
                        }
                        runOnUiThread(() -> {

                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // Premium sets flag and clears defaultFlag; non-premium only clears
                            // flag, leaving defaultFlag as it was.
                            if (isPremium) {
                                SettingsFlags.flag = true;
                                SettingsFlags.defaultFlag = false;
                            } else {
                                SettingsFlags.flag = false;
                            }
                            AppUtils.initialize(Activity_SplashScreen.this);
                            firebaseInitPro();

                        });
                    });
                }

            }

            // A lost billing connection is treated as non-premium, and startup carries on through
            // remote config.
            @Override
            public void onBillingServiceDisconnected() {
                SettingsFlags.flag = false;
                AppUtils.initialize(Activity_SplashScreen.this);
                firebaseInitPro();
            }
        });
    }

    /**
     * Waits two seconds, then opens CountryActivity on a first run or Activity_Login otherwise,
     * finishing the splash either way. The isFinishing checks stop a later call from opening
     * another screen once an earlier one has finished the activity.
     */
    private void checkFirstOpen() {
        showadsapp2launch = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isFirstRun = getSharedPreferences("PREFERENCE", MODE_PRIVATE)
                        .getBoolean("isFirstRun", true);
                if (isFirstRun){
                    if (isFinishing()){
                        return;
                    }
                    Intent countryIntent = new Intent(Activity_SplashScreen.this, CountryActivity.class );
                    startActivity(countryIntent);
                    finish();
                }else {
                    // Marks that the login screen was reached from the splash. It is set before
                    // the finishing check, so it is set even when no screen is opened.
                    isSplashScreen =true;
                    if (isFinishing()){
                        return;
                    }
                    Intent countryIntent = new Intent(Activity_SplashScreen.this, Activity_Login.class );
                    startActivity(countryIntent);
                    finish();
                }
            }
        }, 2000);
    }

}
