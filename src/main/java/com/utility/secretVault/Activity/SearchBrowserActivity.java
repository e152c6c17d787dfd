/*
 * Runs a web browser inside the vault around a WebView and puts an app lock in front of it.
 * setupBrowser wires the WebView callbacks, which record every loaded resource URL, keep the
 * toolbar, search bar and bookmark icons in step, and save screen-sized page captures as bookmark
 * thumbnails; onCreate binds the views and must call it last. When the whole process comes back
 * from the background, onAppForegrounded shows a dialog that cannot be cancelled. Its PIN, pattern
 * or password handlers share attemptsLeft and, once it reaches zero, call takePicture on every
 * wrong entry, while onImageCaptured stores a captured file as a break-in record. Shake or
 * proximity sensors, chosen from preferences, can end the process at once.
 */
package com.utility.secretVault.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.utility.secretVault.Activity.Password.Activity_ResetPassword;
import com.utility.secretVault.Utils.DeviceAdmin;
import com.utility.secretVault.lock.PatternLockView;

import app.album.BookmarkAdapter;
import app.album.ImportAdapter;
import camera.BaseCameraActivity;
import camera.CameraConfigBuilder;
import camera.CameraHelper;
import app.gallery.SecondTabFragment;
import listener.PatternListener;
import app.model.BookmarkItem;
import pattern.PatternUtils;
import app.util.ConnectivityUtil;
import app.util.GalleryDatabase;
import app.util.LocaleHelper;

import app.res.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class SearchBrowserActivity extends BaseCameraActivity implements ConnectivityUtil.FileSaveListener, LifecycleObserver, SensorEventListener {

    /**
     * Every resource URL the WebView requests, each carrying a "-200" suffix, kept in load order.
     * The list grows across page loads until a new search or the exit dialog clears it, and it is
     * the source for the download screen.
     */
    ArrayList loadedResources = new ArrayList();
    /**
     * Copy of loadedResources taken after duplicate removal and handed to DownLoadImageActivity as
     * the "urlData" extra.
     */
    ArrayList downloadUrls = new ArrayList();
    ArrayList cachedList = new ArrayList<>();
    String folderPath;
    /**
     * screeShot holds only the file name written by the last saveScreenshot call; callers join it
     * with myDir2 to get the full path.
     */
    String fileName, screeShot;
    EditText searchEditText;

    RelativeLayout rootLayout;
    RelativeLayout secondaryLayout;
    EditText urlEditText;
    ImageView stopIcon;
    ImageView reloadIcon;
    ProgressBar progressBar;
    ImageView backEnabledIcon;
    /**
     * Static page title and URL, updated by the WebView callbacks and read by the bookmark dialog
     * to prefill its fields.
     */
    public static String title = "";
    public static String url = "";
    ImageView backDisabledIcon;
    ImageView forwardEnabledIcon;
    ImageView forwardDisabledIcon;
    ImageView closeIcon;
    ImageView clearSearchIcon;
    RelativeLayout downloadLayout;
    RelativeLayout exitLayout;
    RelativeLayout titleLayout;
    RelativeLayout searchLayout;
    ImageView bookmarkFilled;
    ImageView bookmarkEmpty;
    List bookmarkList;
    GalleryDatabase database;
    /**
     * Position in the bookmark list (extra "bookMarkPosition") whose URL is compared with startUrl
     * to choose the filled or empty bookmark icon.
     */
    int bookmarkIndex;
    /**
     * Bookmark id used for thumbnail updates and deletion. It comes from the extra
     * "bookMarkPosition1" or, after a new bookmark is saved, from the last row the database
     * returns.
     */
    int folderIndex;
    // URL of the page that the bookmark in folderIndex belongs to
    String bookmarkedPageUrl;
    /**
     * Static, so other screens reach the same WebView; it is assigned in onCreate just before
     * setupBrowser, which depends on it.
     */
    public static WebView webView;
    RelativeLayout cancelLayout;
    private final Context activityContext = this;
    Dialog passwordDialog;
    String originalUrl;
    // The URL the screen opens with (extra "URL")
    String startUrl;
    ImageView siteIcon;
    /**
     * Favicon of the current page, stored by onReceivedIcon.
     */
    public static Bitmap bitmap;
    /**
     * Original URL of the page whose load started most recently.
     */
    public static String source;
    /**
     * Absolute path of the private folder, set after a successful saveScreenshot write; null until
     * the first one.
     */
    String myDir2;
    public String enteredPin, lockType;
    public TextView lockTitle;
    /**
     * Stored secret from "myPref"/"cPassword". The same value is compared against the PIN, the
     * pattern string or the password, whichever lock type is active.
     */
    public String savedPassword;
    String enteredPassword;
    String savedEmail;
    /**
     * When true, the password handler checks the entry through Firebase email sign-in instead of
     * against savedPassword; the forgot-password link sets it.
     */
    public static boolean cloudAuth = false;
    /**
     * Raised on exit when a password reset has completed, for other screens to read.
     */
    public static boolean SessionResetRequested = false;
    /**
     * Set by the download button so that coming back from the download screen does not lock;
     * onStart clears it.
     */
    public static boolean downloadInProgress = false;
    /**
     * Set once a bookmark is saved from this screen.
     */
    public static boolean fromBookMark = false;
    public RelativeLayout pinLayout;
    public RelativeLayout patternLayout;
    public RelativeLayout passwordLayout;
    public TextView pinSubmit;
    public EditText pinBox1;
    public EditText pinBox2;
    public EditText pinBox3;
    public EditText pinBox4;
    public ImageView pinHint1;
    public ImageView pinHint2;
    public ImageView pinHint3;
    public ImageView pinHint4;
    public TextView pinError;
    public RelativeLayout pinContainer1;
    public RelativeLayout pinContainer2;
    public RelativeLayout pinContainer3;
    public RelativeLayout pinContainer4;
    private Animation shakeAnimation;
    public TextView patternError;
    public PatternLockView patternLockView;
    /**
     * String form of the last drawn pattern, compared with savedPassword.
     */
    String enteredPattern;
    public EditText passwordInput;
    public RelativeLayout passwordSubmit;
    public TextView passwordError;
    public TextView passwordEmpty;
    /**
     * Request code for the reset-password screen; onActivityResult reloads the lock only when the
     * result code equals this value.
     */
    private static final int REQUEST_CODE = 123;
    // Set when the app goes to the background and the lock must be shown again
    boolean shouldLock = false;
    // Failed unlock attempts left
    int attemptsLeft = 2;
    private CameraConfigBuilder permissionConfig;
    DevicePolicyManager devicePolicyManager;
    ComponentName adminComponent;
    /**
     * Time of the last accelerometer sample used in the shake test. Starting at zero makes the
     * first sample's time gap very large, so that sample never counts as a shake.
     */
    private long lastShakeTime = 0;
    /**
     * Axis readings from that sample, subtracted from the next one.
     */
    private float lastAccelX, lastAccelY, lastAccelZ;
    private Sensor accelerometer;
    private SensorManager accelerometerManager;
    private Sensor proximitySensor;
    private SensorManager proximitySensorManager;
    /**
     * Preference file and key that hold the panic mode; an empty or unknown value registers no
     * sensor.
     */
    public final String panicSwiftPrefName = "panicSwiftPref";
    public final String swiftTypeKey = "swiftType";
    String panicSwiftType;
    /**
     * First of the numbers drawn in panicExit.
     */
    int lotteryNumber;
    /**
     * Trigger level for the scaled shake value computed in onSensorChanged.
     */
    private static final float STEP_THRESHOLD = 600.0f;
    ArrayList collectedList = new ArrayList<>();
    StringBuilder sb = new StringBuilder();

    /**
     * Wires the browser when z, the connectivity result passed from onCreate, is true; otherwise
     * only a long snackbar appears and the WebView loads nothing. The download button and the
     * add-bookmark icon are wired in both cases. Every view it touches, webView included, must
     * already be bound.
     */
    private void setupBrowser(boolean z) {
        if (z) {
            urlEditText.setText(startUrl);
            database = new GalleryDatabase(SearchBrowserActivity.this);
            bookmarkList = new ArrayList<>();
            // Bookmarks are reloaded from the database on each setup. The icon is filled only when
            // a bookmark exists at bookmarkIndex and its URL matches startUrl exactly, so a list
            // shorter than the index falls back to the empty icon.
            bookmarkList = database.getAllBookmarks();
            if (bookmarkIndex < bookmarkList.size() && ((BookmarkItem) bookmarkList.get(bookmarkIndex)).getUrl().equals(startUrl)) {
                bookmarkFilled.setVisibility(View.VISIBLE);
                bookmarkEmpty.setVisibility(View.GONE);
            } else {
                bookmarkEmpty.setVisibility(View.VISIBLE);
                bookmarkFilled.setVisibility(View.GONE);
            }
            CookieManager.getInstance().setAcceptCookie(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onLoadResource(WebView view, String url) {
                    super.onLoadResource(view, url);

                    // every loaded resource is stored with a "-200" suffix
                    String trimUrl = String.format("%s-200", url);
                    // Every request is collected, whether image, script or page, duplicates
                    // included; removeDuplicateUrls thins the list only when the download button
                    // is pressed.
                    loadedResources.add(trimUrl);

                    for (Object resource : loadedResources) {
                        String adjustedResource = (String) resource;
                        if (adjustedResource.contains("encrypted-tbn0")) {
                            if (!adjustedResource.contains(".svg-200") && !adjustedResource.contains(".png-200") &&
                                    !adjustedResource.contains("www.google.com")) {
                            }
                        }
                    }
                }

                @Override
                public void onPageFinished(WebView view, String urlNewString) {
                    super.onPageFinished(view, urlNewString);
                    // The load is over, so the stop control gives way to reload and the bar is
                    // hidden at full.
                    stopIcon.setVisibility(View.GONE);
                    reloadIcon.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    progressBar.setProgress(100);
                    // The page title is kept in the static field so the bookmark dialog can offer
                    // it as the default name.
                    title = view.getTitle();
                    if (webView.getProgress() == 100) {
                        webView.setVisibility(View.VISIBLE);
                    }
                    // Only one icon of each enabled/disabled pair is visible, following the
                    // WebView history; only the enabled icons have click handlers.
                    if (webView.canGoBack()) {
                        backEnabledIcon.setVisibility(View.VISIBLE);
                        backDisabledIcon.setVisibility(View.GONE);
                    } else {
                        backEnabledIcon.setVisibility(View.GONE);
                        backDisabledIcon.setVisibility(View.VISIBLE);
                    }
                    if (webView.canGoForward()) {
                        forwardEnabledIcon.setVisibility(View.VISIBLE);
                        forwardDisabledIcon.setVisibility(View.GONE);
                    } else {
                        forwardDisabledIcon.setVisibility(View.VISIBLE);
                        forwardEnabledIcon.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Captured at page start, so the static source and url describe the page being
                    // loaded, which the bookmark dialog reads.
                    source = view.getOriginalUrl();
                    progressBar.setVisibility(View.VISIBLE);
                    // The bar is tinted on every page start and reset to zero before
                    // onProgressChanged fills it.
                    progressBar.getProgressDrawable().setColorFilter(Color.parseColor("#2a4c6b"), PorterDuff.Mode.SRC_IN);
                    progressBar.setProgress(0);
                    stopIcon.setVisibility(View.VISIBLE);
                    SearchBrowserActivity.url = view.getUrl();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return false;
                }
            });
            webView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onProgressChanged(WebView view, int progress) {
                    // The bar stays visible for any value below 100, for example 40, and hides at
                    // 100.
                    progressBar.setProgress(progress);
                    if (progress == 100) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    super.onProgressChanged(view, progress);
                }

                @Override
                public void onReceivedIcon(WebView view, Bitmap icon) {
                    super.onReceivedIcon(view, icon);
                    // The favicon view is looked up on each icon callback, and the icon is also
                    // kept in the static bitmap.
                    siteIcon = (ImageView) findViewById(R.id.image4);
                    siteIcon.setImageBitmap(icon);
                    bitmap = icon;
                    WindowManager windowManager = getWindowManager();
                    Display screen_display = windowManager.getDefaultDisplay();
                    Point point = new Point();
                    screen_display.getSize(point);

                    int screenw = point.x;
                    int screenh = point.y;
                    // Draws the current page into a bitmap the size of the display, for example
                    // 1080 by 2340 pixels, so the thumbnail shows what fills the screen.
                    Picture picture = view.capturePicture();
                    Bitmap thumbImage = Bitmap.createBitmap(screenw, screenh, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(thumbImage);
                    picture.draw(canvas);
                    // the page shown is of the bookmark's site (WebView adds a "/" to a bare address)
                    if (bookmarkedPageUrl != null && String.valueOf(Uri.parse(bookmarkedPageUrl).getHost()).equals(Uri.parse(String.valueOf(view.getOriginalUrl())).getHost())) {
                        // The capture is saved only for pages on the bookmark's host, and the new
                        // file path replaces the thumbnail of the bookmark whose id is
                        // folderIndex. String.valueOf turns a missing host into the text "null" on
                        // both sides of the comparison.
                        saveScreenshot(thumbImage);
                        String updatedImage = myDir2 + "/" + screeShot;
                        database.updateBookmarkThumbImage(folderIndex, updatedImage);
                    }
                }
            });
            WebSettings webSettings = webView.getSettings();
            // JavaScript, DOM storage and automatic image loading are enabled so pages render and
            // fetch their resources, which onLoadResource then records.
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setBlockNetworkImage(false);
            webSettings.setJavaScriptEnabled(true);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webSettings.setPluginState(WebSettings.PluginState.ON);
            webView.loadUrl(startUrl);
            // Done on the address field runs a web search with the field's raw text as the query
            // and moves the caret to the end. The listener returns true for every action, so other
            // editor actions are consumed as well.
            urlEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        webView.loadUrl("https://www.google.com/search?q=" + urlEditText.getText());
                        int position = urlEditText.getText().length();
                        urlEditText.setSelection(position);
                    }
                    return true;
                }
            });
            // Tapping the address swaps the title bar for the search bar, copies the address into
            // it and puts the caret at the end.
            urlEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    urlEditText.setCursorVisible(true);
                    titleLayout.setVisibility(View.GONE);
                    searchLayout.setVisibility(View.VISIBLE);
                    cancelLayout.setVisibility(View.VISIBLE);
                    clearSearchIcon.setVisibility(View.VISIBLE);
                    searchEditText.setText(urlEditText.getText());
                    searchEditText.setSelection(urlEditText.getText().length());
                }
            });
            searchEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The clear icon shows only while the search field holds text.
                    if (searchEditText.getText().toString().length() > 0) {
                        clearSearchIcon.setVisibility(View.VISIBLE);
                    } else {
                        clearSearchIcon.setVisibility(View.GONE);
                    }
                }
            });
            searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        // Clearing first makes the download list cover only resources from the new
                        // search results.
                        loadedResources.clear();
                        webView.loadUrl("https://www.google.com/search?q=" + searchEditText.getText());
                        Intent intent = getIntent();
                        Bundle b = intent.getExtras();
                        // startUrl is read again from the launching intent, so it stays the URL
                        // this screen opened with, not the page now shown.
                        startUrl = b.getString("URL");
                        urlEditText.setText(originalUrl);
                        String bookmarkedUrl = String.valueOf(urlEditText.getText());
                        String newUrl = String.valueOf(searchEditText.getText());
                        // The bookmark icon is filled only if the typed text equals that starting
                        // URL exactly; any other search shows the empty icon.
                        if (newUrl.equals(startUrl)) {
                            bookmarkFilled.setVisibility(View.VISIBLE);
                            bookmarkEmpty.setVisibility(View.GONE);
                        }
                        else {
                            bookmarkFilled.setVisibility(View.GONE);
                            bookmarkEmpty.setVisibility(View.VISIBLE);
                        }
                    }
                    return true;
                }
            });
            cancelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cancel area returns from search mode to the title bar. This listener
                    // replaces the empty one set in onCreate, which stays in place when offline.
                    titleLayout.setVisibility(View.VISIBLE);
                    searchLayout.setVisibility(View.GONE);
                    cancelLayout.setVisibility(View.GONE);
                }
            });
            clearSearchIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchEditText.setText("");
                }
            });
        } else {
            Snackbar snackbar = Snackbar.make(rootLayout, "No internet Connection", Snackbar.LENGTH_LONG);
            snackbar.setDuration(6000);
            snackbar.show();
        }
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are set before leaving, so onStart does not raise the lock on return.
                downloadInProgress = true;
                app.album.SettingsFlags.moveStarted = false;
                // Duplicates are removed from loadedResources itself, and the copy is taken
                // afterwards so the extra carries each URL once.
                removeDuplicateUrls();
                downloadUrls = new ArrayList(loadedResources);
                Intent intent = new Intent(SearchBrowserActivity.this, DownLoadImageActivity.class);
                intent.putExtra("urlData", downloadUrls);
                intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                startActivity(intent);
            }
        });
        bookmarkEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a dialog prefilled with the static title and url of the current page; only
                // its save button adds a bookmark.
                final Dialog dialog = new Dialog(v.getContext());
                dialog.setContentView(R.layout.dialog_bookmark);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                final EditText editText = (EditText) dialog.findViewById(R.id.editText1);
                editText.setText(title);
                editText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editText.setCursorVisible(true);
                        int position = editText.getText().length();
                        editText.setSelection(position);
                    }
                });
                final TextView textView = (TextView) dialog.findViewById(R.id.textView3);
                textView.setText(url);
                RelativeLayout exit1 = (RelativeLayout) dialog.findViewById(R.id.exit_1);
                exit1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                RelativeLayout save_button = (RelativeLayout) dialog.findViewById(R.id.saveButton);
                save_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Title and URL are read back from the dialog, so an edited title is what
                        // gets stored.
                        dialog.dismiss();
                        String title = String.valueOf(editText.getText());
                        String url = String.valueOf(textView.getText());

                        WindowManager windowManager = getWindowManager();
                        Display screen_display = windowManager.getDefaultDisplay();
                        Point point = new Point();
                        screen_display.getSize(point);

                        int screenw = point.x;
                        int screenh = point.y;
                        // The same screen-sized page capture as in onReceivedIcon, saved as the
                        // new bookmark's thumbnail before the row is inserted.
                        Picture picture = webView.capturePicture();
                        Bitmap thumbImage2 = Bitmap.createBitmap(screenw, screenh, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(thumbImage2);
                        picture.draw(canvas);
                        saveScreenshot(thumbImage2);
                        String updatedImage = myDir2 + "/" + screeShot;
                        database.insertBookmark(title, url, R.drawable.ic_bookmark_empty, updatedImage, "true");
                        List newList = database.getAllBookmarks();
                        // The new bookmark's id is taken from the last row returned, which expects
                        // getAllBookmarks to list the newest insert last. bookmarkedPageUrl then
                        // points later thumbnail refreshes at this bookmark.
                        folderIndex = ((BookmarkItem) newList.get(newList.size() - 1)).getId();
                        bookmarkedPageUrl = url;
                        bookmarkFilled.setVisibility(View.VISIBLE);
                        bookmarkEmpty.setVisibility(View.GONE);
                        fromBookMark = true;
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    public void onImageCaptured(File myFile) {
        Bitmap myBitmap;
        Bitmap resizeBitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        myBitmap = BitmapFactory.decodeFile(myFile.getAbsolutePath(), options);
        resizeBitmap = myBitmap;
        saveScreenshot(resizeBitmap);
        String updatedImage = myDir2 + "/" + screeShot;
        String currentDate = formatCurrentDate();
        database.insertBreakInAlert(updatedImage, currentDate);
    }

    /**
     * Removes repeated URLs in place and returns how many were removed. When item i has a later
     * copy, item i is removed and i steps back so the element that moved into its slot is checked
     * next, which means the last copy of each URL survives. Example: [a, b, a] — at i = 0 the
     * match at j = 2 removes index 0, giving [b, a]; i returns to 0, b has no copy, and the method
     * returns 1. Comparisons grow with the square of the list size.
     */
    public int removeDuplicateUrls() {
        int initialSize = loadedResources.size();
        String tempUrl = "";
        int removeIndex = 0;
        for (int i = 0; i < loadedResources.size() - 1; i++) {
            boolean duplicateFound = false;
            for (int j = i + 1; !duplicateFound && j < loadedResources.size(); j++) {
                if (loadedResources.get(i).equals(loadedResources.get(j))) {
                    tempUrl = (String) loadedResources.get(i);
                    removeIndex = i;
                    loadedResources.remove(removeIndex);
                    duplicateFound = true;
                    i--;
                }
            }
        }
        int finalSize = loadedResources.size();
        int removedItems = initialSize - finalSize;
        return removedItems;
    }

    /**
     * Hides the soft keyboard from whichever view has focus, and does nothing when no view has
     * focus.
     */
    public void hideKeyboard() {
        if (getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Writes the bitmap into the app's private "SecretVaultAppData" folder under a name built from
     * month, day and time to the second, so two saves within one second share a name and the
     * second one overwrites the first. It returns the folder path, not the file path; callers
     * combine myDir2 and screeShot instead.
     */
    public String saveScreenshot(Bitmap finalBitmap) {
        ContextWrapper cw = new ContextWrapper(activityContext);
        File dir = cw.getDir("SecretVaultAppData", Context.MODE_PRIVATE);
        String timeStamp = new SimpleDateFormat("MMdd'T'HHmmss").format(new Date());
        // The name is set before the write, so screeShot changes even if the write then fails.
        screeShot = "screeShot_" + timeStamp + ".jpg";
        File file = new File(dir, screeShot);
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            // myDir2 is set only after compress returns without throwing.
            myDir2 = dir.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return dir.getAbsolutePath();
    }

    /**
     * Installs the submit handler for the password layout. Each tap reads the saved email from
     * "emailPref" and the typed text, then checks the text either through Firebase sign-in (when
     * cloudAuth is set) or against savedPassword.
     */
    public void setupPasswordLock() {
        passwordSubmit.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferences emailPref = getSharedPreferences("emailPref", Context.MODE_PRIVATE);
                        savedEmail = emailPref.getString("email", "");
                        enteredPassword = String.valueOf(passwordInput.getText());
                        if (cloudAuth) {
                            FirebaseAuth auth = FirebaseAuth.getInstance();
                            // Empty text, or the literal text "null", shows the empty-field
                            // message without contacting Firebase.
                            if (enteredPassword != null && !enteredPassword.isEmpty() && !enteredPassword.equals("null")) {
                                passwordEmpty.setVisibility(View.GONE);
                                // The sign-in result arrives asynchronously, and the branches
                                // below run on completion.
                                auth.signInWithEmailAndPassword(savedEmail, enteredPassword).addOnCompleteListener(
                                        new OnCompleteListener() {
                                            @Override
                                            public void onComplete(Task task) {
                                                // attemptsLeft starts at 2, so the first two wrong
                                                // entries only show the error and count down. From
                                                // the third wrong entry on, the counter stays at 0
                                                // and each wrong entry calls takePicture.
                                                if (attemptsLeft == 0) {
                                                    if (!task.isSuccessful()) takePicture();
                                                    hideKeyboard();
                                                    passwordInput.setText("");
                                                    if (task.isSuccessful()) {
                                                        // A successful sign-in makes the typed password the
                                                        // new local secret in "myPref"/"cPassword", so later
                                                        // local checks accept it.
                                                        SharedPreferences sharedPref = getSharedPreferences("myPref", Context.MODE_PRIVATE);
                                                        SharedPreferences.Editor editor = sharedPref.edit();
                                                        editor.putString("cPassword", enteredPassword);
                                                        editor.apply();
                                                        passwordDialog.dismiss();
                                                        hideKeyboard();
                                                        stopCamera();
                                                        // Only a success at zero attempts recreates the
                                                        // activity; a success while attempts remain
                                                        // dismisses the dialog without it.
                                                        recreate();
                                                    }
                                                } else {
                                                    if (task.isSuccessful()) {
                                                        SharedPreferences sharedPref = getSharedPreferences("myPref", Context.MODE_PRIVATE);
                                                        SharedPreferences.Editor editor = sharedPref.edit();
                                                        editor.putString("cPassword", enteredPassword);
                                                        editor.apply();
                                                        passwordDialog.dismiss();
                                                        passwordError.setVisibility(View.GONE);
                                                        hideKeyboard();
                                                        stopCamera();
                                                    } else {
                                                        passwordError.setVisibility(View.VISIBLE);
                                                        passwordInput.setText("");
                                                        attemptsLeft--;
                                                    }
                                                }
                                                task.isSuccessful();
                                            }
                                        }
                                );
                            } else passwordEmpty.setVisibility(View.VISIBLE);
                        } else {
                            // Local check at zero attempts: the field is cleared before comparing,
                            // a wrong entry calls takePicture and a right one only dismisses the
                            // dialog.
                            if (attemptsLeft == 0) {
                                hideKeyboard();
                                passwordInput.setText("");
                                if (!savedPassword.equals(enteredPassword)) takePicture();
                                if (savedPassword.equals(enteredPassword)) {
                                    passwordDialog.dismiss();
                                }
                            } else {
                                // While attempts remain, a wrong entry shows the error, clears the
                                // field and uses up one attempt.
                                if (savedPassword.equals(enteredPassword)) {
                                    passwordDialog.dismiss();

                                } else {
                                    passwordError.setVisibility(View.VISIBLE);
                                    passwordInput.setText("");
                                    attemptsLeft--;
                                }
                            }
                        }
                    }
                }
        );
    }

    @Override
    public void onCameraError(int requestCode) {
        if (requestCode == 3136) {
            CameraHelper.openPermissionSettings(this);
        } else if (requestCode == 8722) {
            Toast.makeText(this, "Your device does not have front camera.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * On completion, compares the drawn pattern, turned into a string by PatternUtils, with
     * savedPassword; the other listener callbacks do nothing.
     */
    public void setupPatternLock() {
        patternLockView.addPatternLockListener(new PatternListener() {
            @Override
            public void onComplete(List pattern) {
                enteredPattern = PatternUtils.patternToString(patternLockView, pattern);
                // Counts attempts the same way as the PIN and password locks. Wrong patterns use
                // up attempts until zero; after that each wrong pattern clears the grid and calls
                // takePicture. A right pattern at zero also recreates the activity.
                if (attemptsLeft == 0) {
                    patternLockView.clearPattern();
                    if (!savedPassword.equals(enteredPattern)) takePicture();
                    if (savedPassword.equals(enteredPattern)) {
                        passwordDialog.dismiss();
                        patternError.setVisibility(View.GONE);
                        stopCamera();
                        recreate();
                    }
                } else {
                    if (savedPassword.equals(enteredPattern)) {
                        passwordDialog.dismiss();
                        patternError.setVisibility(View.GONE);
                        stopCamera();
                    } else {
                        patternLockView.clearPattern();
                        patternError.setVisibility(View.VISIBLE);
                        attemptsLeft--;
                    }
                }
            }

            @Override
            public void onCleared() {

            }

            @Override
            public void onProgress(List list) {
            }

            @Override
            public void onStarted() {
            }
        });
    }

    /**
     * Wires the four single-digit PIN boxes. Both the submit button and the Done key on the last
     * box check the joined digits, each filled box hides behind a dot image and moves focus on,
     * and Delete on boxes 2 to 4 reopens the previous box. The shake animation is loaded at the
     * end, so this method must run before any wrong PIN is handled.
     */
    public void setupPinLock() {
        pinSubmit.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any empty box stops the check with a toast and uses no attempt.
                        if (pinBox1.getText().toString().isEmpty() ||
                                pinBox2.getText().toString().isEmpty() ||
                                pinBox3.getText().toString().isEmpty() ||
                                pinBox4.getText().toString().isEmpty()) {
                            Toast.makeText(SearchBrowserActivity.this, "Please Enter Data First!", Toast.LENGTH_SHORT).show();
                        } else {
                            // The four boxes are joined in order, for example "1", "2", "3", "4"
                            // give "1234", and compared as text with savedPassword.
                            enteredPin = "" + pinBox1.getText() + pinBox2.getText() + pinBox3.getText() + pinBox4.getText();
                            // At zero attempts the boxes are reset and shaken before the result is
                            // known, so even a right PIN sees the reset. A wrong PIN then calls
                            // takePicture; a right one dismisses the dialog and recreates the
                            // activity.
                            if (attemptsLeft == 0) {
                                pinBox1.getText().clear();
                                pinBox2.getText().clear();
                                pinBox3.getText().clear();
                                pinBox4.getText().clear();
                                pinBox1.setCursorVisible(true);
                                pinBox2.setCursorVisible(false);
                                pinBox3.setCursorVisible(false);
                                pinBox4.setCursorVisible(false);
                                pinHint1.setVisibility(View.GONE);
                                pinHint2.setVisibility(View.GONE);
                                pinHint3.setVisibility(View.GONE);
                                pinHint4.setVisibility(View.GONE);
                                pinBox1.setVisibility(View.VISIBLE);
                                pinBox2.setVisibility(View.VISIBLE);
                                pinBox3.setVisibility(View.VISIBLE);
                                pinBox4.setVisibility(View.VISIBLE);
                                pinContainer1.startAnimation(shakeAnimation);
                                pinContainer2.startAnimation(shakeAnimation);
                                pinContainer3.startAnimation(shakeAnimation);
                                pinContainer4.startAnimation(shakeAnimation);
                                hideKeyboard();
                                if (!enteredPin.equals(savedPassword)) takePicture();
                                if (enteredPin.equals(savedPassword)) {
                                    pinError.setVisibility(View.GONE);
                                    hideKeyboard();
                                    passwordDialog.dismiss();
                                    stopCamera();
                                    recreate();
                                }
                            } else {
                                if (enteredPin.equals(savedPassword)) {
                                    pinError.setVisibility(View.GONE);
                                    hideKeyboard();
                                    passwordDialog.dismiss();
                                } else {
                                    // Wrong PIN with attempts left: all boxes are emptied and made
                                    // visible with the caret only in the first, the boxes shake,
                                    // the error shows and one attempt is used.
                                    pinBox1.getText().clear();
                                    pinBox2.getText().clear();
                                    pinBox3.getText().clear();
                                    pinBox4.getText().clear();
                                    pinBox1.setCursorVisible(true);
                                    pinBox2.setCursorVisible(false);
                                    pinBox3.setCursorVisible(false);
                                    pinBox4.setCursorVisible(false);

                                    pinHint1.setVisibility(View.GONE);
                                    pinHint2.setVisibility(View.GONE);
                                    pinHint3.setVisibility(View.GONE);
                                    pinHint4.setVisibility(View.GONE);
                                    pinBox1.setVisibility(View.VISIBLE);
                                    pinBox2.setVisibility(View.VISIBLE);
                                    pinBox3.setVisibility(View.VISIBLE);
                                    pinBox4.setVisibility(View.VISIBLE);

                                    pinContainer1.startAnimation(shakeAnimation);
                                    pinContainer2.startAnimation(shakeAnimation);
                                    pinContainer3.startAnimation(shakeAnimation);
                                    pinContainer4.startAnimation(shakeAnimation);

                                    hideKeyboard();
                                    pinError.setVisibility(View.VISIBLE);
                                    attemptsLeft--;
                                }
                            }
                            hideKeyboard();
                        }
                    }
                });

        // Tapping the first box shows its caret and asks for the keyboard.
        pinBox1.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           pinBox1.setCursorVisible(true);
                                           InputMethodManager inputmgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                           inputmgr.showSoftInput(pinBox1, InputMethodManager.SHOW_IMPLICIT);
                                       }
                                   }
        );

        // Tapping a box's container shows that box in place of its dot, focuses it and asks for
        // the keyboard; boxes 2 to 4 get the same handling below.
        pinContainer1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinBox1.setCursorVisible(true);
                pinHint1.setVisibility(View.GONE);
                pinBox1.requestFocus();
                pinBox1.setVisibility(View.VISIBLE);
                InputMethodManager inputmgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmgr.showSoftInput(pinBox1, InputMethodManager.SHOW_IMPLICIT);

            }
        });

        pinContainer2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinBox2.setCursorVisible(true);
                pinHint2.setVisibility(View.GONE);
                pinBox2.requestFocus();
                pinBox2.setVisibility(View.VISIBLE);
                InputMethodManager inputmgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmgr.showSoftInput(pinBox2, InputMethodManager.SHOW_IMPLICIT);

            }
        });
        pinContainer3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinBox3.setCursorVisible(true);
                pinHint3.setVisibility(View.GONE);
                pinBox3.requestFocus();
                pinBox3.setVisibility(View.VISIBLE);
                InputMethodManager inputmgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmgr.showSoftInput(pinBox3, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        pinContainer4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinBox4.setCursorVisible(true);
                pinHint4.setVisibility(View.GONE);
                pinBox4.requestFocus();
                pinBox4.setVisibility(View.VISIBLE);
                InputMethodManager inputmgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmgr.showSoftInput(pinBox4, InputMethodManager.SHOW_IMPLICIT);

            }
        });
        pinBox1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // One digit in box 1 hides it behind its dot and moves focus to box 2; emptying it
                // keeps focus on box 1.
                if (s.length() == 1) {
                    pinBox1.setVisibility(View.INVISIBLE);
                    pinHint1.setVisibility(View.VISIBLE);
                    pinBox2.requestFocus();
                } else if (s.length() == 0) {
                    pinBox1.requestFocus();

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        pinBox2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A count of zero means text was removed, so focus returns to box 1; a new digit
                // hides box 2 and moves focus to box 3.
                if (count == 0) {
                    pinBox1.requestFocus(View.FOCUS_DOWN);

                } else {
                    if (s.length() == 1) {
                        pinBox2.setVisibility(View.INVISIBLE);
                        pinBox3.requestFocus(View.FOCUS_DOWN);
                        pinHint2.setVisibility(View.VISIBLE);
                    }
                }
                if (pinBox2.getText().toString().length() == 1) {
                    pinBox3.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        pinBox3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Box 3 follows the same rules, with an extra jump to box 4 whenever it holds one
                // character.
                if (pinBox3.getText().toString().length() == 1) {
                    pinBox4.requestFocus();

                }
                if (count == 0) {
                    pinBox2.requestFocus(View.FOCUS_DOWN);

                } else {
                    if (s.length() == 1) {
                        pinBox3.setVisibility(View.INVISIBLE);
                        pinBox4.requestFocus(View.FOCUS_DOWN);
                        pinHint3.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        pinBox4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count == 0) {
                    pinBox3.requestFocus(View.FOCUS_DOWN);

                } else {
                    // Box 4 is the last box, so a digit only hides it; the check waits for the
                    // button or the Done key.
                    if (s.length() == 1) {
                        pinBox4.setVisibility(View.INVISIBLE);
                        pinHint4.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        pinBox4.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Delete on box 4 moves focus back to box 3 and shows it again; returning false
                // lets the key also edit box 4.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    pinBox3.requestFocus(View.FOCUS_DOWN);
                    pinHint3.setVisibility(View.GONE);
                    pinBox3.setVisibility(View.VISIBLE);
                    pinBox3.setCursorVisible(true);
                }
                return false;
            }
        });
        pinBox3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    pinBox2.requestFocus(View.FOCUS_DOWN);
                    pinHint2.setVisibility(View.GONE);
                    pinBox2.setVisibility(View.VISIBLE);
                    pinBox2.setCursorVisible(true);
                }
                return false;
            }
        });
        pinBox2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    pinBox1.requestFocus(View.FOCUS_DOWN);
                    pinHint1.setVisibility(View.GONE);
                    pinBox1.setVisibility(View.VISIBLE);
                    pinBox1.setCursorVisible(true);
                }
                return false;
            }
        });
        shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake_animation);
        pinBox4.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the keyboard runs the same check as the submit button, but without the
                // empty-box test. It returns true to consume Done and false for other actions.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    enteredPin = "" + pinBox1.getText() + pinBox2.getText() + pinBox3.getText() + pinBox4.getText();
                    if (attemptsLeft == 0) {
                        pinBox1.getText().clear();
                        pinBox2.getText().clear();
                        pinBox3.getText().clear();
                        pinBox4.getText().clear();
                        pinBox1.setCursorVisible(true);
                        pinBox2.setCursorVisible(false);
                        pinBox3.setCursorVisible(false);
                        pinBox4.setCursorVisible(false);
                        pinHint1.setVisibility(View.GONE);
                        pinHint2.setVisibility(View.GONE);
                        pinHint3.setVisibility(View.GONE);
                        pinHint4.setVisibility(View.GONE);
                        pinBox1.setVisibility(View.VISIBLE);
                        pinBox2.setVisibility(View.VISIBLE);
                        pinBox3.setVisibility(View.VISIBLE);
                        pinBox4.setVisibility(View.VISIBLE);
                        pinContainer1.startAnimation(shakeAnimation);
                        pinContainer2.startAnimation(shakeAnimation);
                        pinContainer3.startAnimation(shakeAnimation);
                        pinContainer4.startAnimation(shakeAnimation);
                        hideKeyboard();
                        if (!enteredPin.equals(savedPassword)) takePicture();
                        if (enteredPin.equals(savedPassword)) {
                            pinError.setVisibility(View.GONE);
                            hideKeyboard();
                            passwordDialog.dismiss();
                            stopCamera();
                            recreate();
                        }
                    } else {
                        if (enteredPin.equals(savedPassword)) {
                            pinError.setVisibility(View.GONE);
                            hideKeyboard();
                            passwordDialog.dismiss();
                        } else {
                            pinBox1.getText().clear();
                            pinBox2.getText().clear();
                            pinBox3.getText().clear();
                            pinBox4.getText().clear();
                            pinBox1.setCursorVisible(true);
                            pinBox2.setCursorVisible(false);
                            pinBox3.setCursorVisible(false);
                            pinBox4.setCursorVisible(false);
                            pinHint1.setVisibility(View.GONE);
                            pinHint2.setVisibility(View.GONE);
                            pinHint3.setVisibility(View.GONE);
                            pinHint4.setVisibility(View.GONE);
                            pinBox1.setVisibility(View.VISIBLE);
                            pinBox2.setVisibility(View.VISIBLE);
                            pinBox3.setVisibility(View.VISIBLE);
                            pinBox4.setVisibility(View.VISIBLE);
                            pinContainer1.startAnimation(shakeAnimation);
                            pinContainer2.startAnimation(shakeAnimation);
                            pinContainer3.startAnimation(shakeAnimation);
                            pinContainer4.startAnimation(shakeAnimation);
                            hideKeyboard();
                            pinError.setVisibility(View.VISIBLE);
                            attemptsLeft--;
                        }
                    }
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });
    }


    /**
     * Binds every lock field to the given dialog's views. setupPinLock, setupPatternLock and
     * setupPasswordLock use these fields, so this must run after each new dialog is inflated and
     * before any of them.
     */
    public void bindLockViews(Dialog passwordDialog) {
        pinBox1 = (EditText) passwordDialog.findViewById(R.id.editText3);
        pinBox2 = (EditText) passwordDialog.findViewById(R.id.editText4);
        pinBox3 = (EditText) passwordDialog.findViewById(R.id.editText5);
        pinBox4 = (EditText) passwordDialog.findViewById(R.id.editText6);
        pinSubmit = (TextView) passwordDialog.findViewById(R.id.button1);
        pinHint1 = (ImageView) passwordDialog.findViewById(R.id.image_pin1);
        pinHint2 = (ImageView) passwordDialog.findViewById(R.id.image_pin2);
        pinHint3 = (ImageView) passwordDialog.findViewById(R.id.image_pin3);
        pinHint4 = (ImageView) passwordDialog.findViewById(R.id.image_pin4);
        pinError = (TextView) passwordDialog.findViewById(R.id.textView38);
        pinContainer1 = (RelativeLayout) passwordDialog.findViewById(R.id.views_edittext3);
        pinContainer2 = (RelativeLayout) passwordDialog.findViewById(R.id.views_edittext4);
        pinContainer3 = (RelativeLayout) passwordDialog.findViewById(R.id.views_edittext5);
        pinContainer4 = (RelativeLayout) passwordDialog.findViewById(R.id.views_edittext6);
        pinLayout = (RelativeLayout) passwordDialog.findViewById(R.id.pinLayout);
        patternLayout = (RelativeLayout) passwordDialog.findViewById(R.id.layoutPattern);
        passwordLayout = (RelativeLayout) passwordDialog.findViewById(R.id.passwordLayout);
        lockTitle = (TextView) passwordDialog.findViewById(R.id.textView39);
        patternError = (TextView) passwordDialog.findViewById(R.id.textWrongPattern);
        patternLockView = (PatternLockView) passwordDialog.findViewById(R.id.patternView);
        passwordInput = (EditText) passwordDialog.findViewById(R.id.editPassword);
        passwordSubmit = (RelativeLayout) passwordDialog.findViewById(R.id.passwordSubmit);
        passwordError = (TextView) passwordDialog.findViewById(R.id.textWrongPassword);
        passwordEmpty = (TextView) passwordDialog.findViewById(R.id.textEmptyPassword);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * Runs when the returned result code is 123 and reloads the secret and lock type, then shows
     * the matching layout. The type is matched with contains, checking PIN first, then Pattern,
     * then Password; any other value leaves the layouts as they are.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == REQUEST_CODE) {
            SharedPreferences sharedPref = getSharedPreferences("myPref", Context.MODE_PRIVATE);
            savedPassword = sharedPref.getString("cPassword", "");
            String type = sharedPref.getString("type", "");
            lockType = type;
            if (lockType.contains("PIN")) {
                pinLayout.setVisibility(View.VISIBLE);
                patternLayout.setVisibility(View.GONE);
                passwordLayout.setVisibility(View.GONE);
                lockTitle.setText(getResources().getString(R.string.pin_unlock));
                setupPinLock();
            } else if (lockType.contains("Pattern")) {
                patternLayout.setVisibility(View.VISIBLE);
                passwordLayout.setVisibility(View.GONE);
                pinLayout.setVisibility(View.GONE);
                lockTitle.setText(getResources().getString(R.string.pattern_unlock));
                setupPatternLock();
            } else if (lockType.contains("Password")) {
                passwordLayout.setVisibility(View.VISIBLE);
                patternLayout.setVisibility(View.GONE);
                pinLayout.setVisibility(View.GONE);
                lockTitle.setText(getResources().getString(R.string.pin_unlock));
                setupPasswordLock();
            }
        }
    }

    /**
     * A process-wide stop, meaning the whole app went to the background; the lock is armed unless
     * a password reset has completed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        shouldLock = !Activity_ResetPassword.passwordResetDone;
    }

    /**
     * On return to the foreground, if the lock is armed, replaces any open lock dialog with a new
     * one that cannot be cancelled, binds and wires it for the stored lock type, and shows it.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
        if (shouldLock) {
            // Any dialog from an earlier return is dismissed so only one lock is on screen.
            if (passwordDialog != null) passwordDialog.dismiss();
            passwordDialog = new Dialog(this, R.style.MyDialog);
            passwordDialog.setCancelable(false);
            passwordDialog.setContentView(R.layout.dialog_layout_lock);
            bindLockViews(passwordDialog);
            // Called for every lock type, so shakeAnimation is loaded even when the pattern or
            // password layout shows.
            setupPinLock();
            TextView forgot_password = (TextView) passwordDialog.findViewById(R.id.textView2);
            forgot_password.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The forgot-password link switches the password check to Firebase sign-in and
                    // opens the reset screen for a result.
                    cloudAuth = true;
                    Intent intent = new Intent(SearchBrowserActivity.this, Activity_ResetPassword.class);
                    startActivityForResult(intent, REQUEST_CODE);
                }
            });
            // The stored lock type picks the visible layout; with an unrecognised type all three
            // layouts keep their inflated visibility.
            SharedPreferences sharedPref = getSharedPreferences("myPref", Context.MODE_PRIVATE);
            savedPassword = sharedPref.getString("cPassword", "");
            String type = sharedPref.getString("type", "");
            lockType = type;
            if (lockType.contains("PIN")) {
                pinLayout.setVisibility(View.VISIBLE);
                patternLayout.setVisibility(View.GONE);
                passwordLayout.setVisibility(View.GONE);
                lockTitle.setText(getResources().getString(R.string.pin_unlock));
                setupPinLock();
            } else if (lockType.contains("Pattern")) {
                patternLayout.setVisibility(View.VISIBLE);
                passwordLayout.setVisibility(View.GONE);
                pinLayout.setVisibility(View.GONE);
                lockTitle.setText(getResources().getString(R.string.pattern_unlock));
                setupPatternLock();
            } else if (lockType.contains("Password")) {
                passwordLayout.setVisibility(View.VISIBLE);
                patternLayout.setVisibility(View.GONE);
                pinLayout.setVisibility(View.GONE);
                lockTitle.setText(getResources().getString(R.string.pin_unlock));
                setupPasswordLock();
            }
            // Make sure the activity is still available before showing the dialog
            Activity activity = (Activity) activityContext;
            if (!activity.isFinishing()) {
                passwordDialog.show();
            }
        }
    }

    /**
     * Asks for confirmation before leaving. Exiting always clears DownLoadImageActivity.authPassed
     * and, after a password reset, also sets SessionResetRequested.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder backPressPermission = new AlertDialog.Builder(this);
        backPressPermission.setTitle("Exit");
        backPressPermission.setMessage("Do you want Exit Browser?")
                .setCancelable(false)
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (Activity_ResetPassword.passwordResetDone) {
                            SessionResetRequested = true;
                            finish();
                            DownLoadImageActivity.authPassed = false;
                        } else {
                            DownLoadImageActivity.authPassed = false;
                            finish();
                        }
                    }
                })

                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert11 = backPressPermission.create();
        alert11.show();
    }

    /**
     * Sets the language and layout, reads the "URL" extra (the launching intent must carry
     * extras), requests permissions, starts the camera with a fixed config, registers any panic
     * sensor and wires the toolbar. setupBrowser is called last, after webView and the progress
     * views are bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.setLocale(this, getSharedPreferences("Language", Context.MODE_PRIVATE).getString("LanguageStrings", ""));
        setContentView(R.layout.activity_search_browser);
        // Each instance starts with an empty resource list.
        loadedResources.clear();
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getResources().getColor(R.color.black));
        database = new GalleryDatabase(SearchBrowserActivity.this);
        backEnabledIcon = (ImageView) findViewById(R.id.image3);
        backDisabledIcon = (ImageView) findViewById(R.id.image1);
        forwardDisabledIcon = (ImageView) findViewById(R.id.image2);
        forwardEnabledIcon = (ImageView) findViewById(R.id.image_forward);
        titleLayout = (RelativeLayout) findViewById(R.id.search1);
        searchLayout = (RelativeLayout) findViewById(R.id.layoutEdit1);
        cancelLayout = (RelativeLayout) findViewById(R.id.title_layout);
        urlEditText = (EditText) findViewById(R.id.editText);
        searchEditText = (EditText) findViewById(R.id.editText2);
        clearSearchIcon = (ImageView) findViewById(R.id.image5);
        bookmarkFilled = (ImageView) findViewById(R.id.btnClear);
        closeIcon = (ImageView) findViewById(R.id.closeIcon);
        bookmarkEmpty = (ImageView) findViewById(R.id.btnCancel);
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        startUrl = b.getString("URL");
        // Bookmark positions are read only when the static flag says this screen was opened from
        // the bookmark list. Otherwise bookmarkIndex and folderIndex stay 0 and bookmarkedPageUrl
        // stays null, so no thumbnail is refreshed.
        if (BookmarkAdapter.openedFromBookmark) {
            bookmarkIndex = b.getInt("bookMarkPosition");
            folderIndex = b.getInt("bookMarkPosition1");
            bookmarkedPageUrl = startUrl;
        }


        // Observes the process lifecycle so onAppBackgrounded and onAppForegrounded fire for the
        // whole app; the observer is removed again in onDestroy.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // On Android 13 and above, missing any one of the three permissions shows the explanation
        // dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // For Android 13 and above
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                showPermissionDialog();
            }
        } else {
            // For Android 12 and below the dialog is shown only when none of the permissions is granted
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                showPermissionDialog();
            }
        }
        permissionConfig = new CameraConfigBuilder()
                .setContext(this.getApplicationContext())
                .setCameraFacing(1)
                .setResolution(7895)
                .setImageFormat(849)
                .setImageRotation(270)
                .build();

        // The camera is started on every launch, whatever the lock type.
        startCamera(permissionConfig);
        SharedPreferences preferences = getSharedPreferences(panicSwiftPrefName, Context.MODE_PRIVATE);
        panicSwiftType = preferences.getString(swiftTypeKey, "");
        // The panic mode is fixed for the life of this instance. Shake registers the accelerometer
        // and fetches the device policy handles, Palm on Screen registers the proximity sensor if
        // the device has one, and any other value registers nothing.
        if (panicSwiftType.contains("Shake")) {
            accelerometerManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            accelerometer = accelerometerManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            accelerometerManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
            devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
            adminComponent = new ComponentName(this, DeviceAdmin.class);
        } else if (panicSwiftType.contains("Palm on Screen")) {
            proximitySensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            proximitySensor = proximitySensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            if (proximitySensor != null) {
                proximitySensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        } else if (panicSwiftType.contains("None")) {
        }
        // Back and forward act only when the WebView has history in that direction.
        backEnabledIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
        forwardEnabledIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (webView.canGoForward()) {
                    webView.goForward();
                }
            }
        });
        // A placeholder listener, replaced by setupBrowser when the device is online.
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        secondaryLayout = (RelativeLayout) findViewById(R.id.download);
        rootLayout = (RelativeLayout) findViewById(R.id.title);
        exitLayout = (RelativeLayout) findViewById(R.id.back_icon);
        downloadLayout = (RelativeLayout) findViewById(R.id.back_enabled_Layout);
        reloadIcon = (ImageView) findViewById(R.id.btnRefresh);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        stopIcon = (ImageView) findViewById(R.id.backIcon);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Progress values run from 0 to 100, matching WebView progress.
        progressBar.setMax(100);
        webView = (WebView) findViewById(R.id.webView2);
        reloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadIcon.setVisibility(View.GONE);
                webView.reload();
            }
        });
        // The filled icon offers removal; confirming deletes the bookmark with id folderIndex and
        // shows the empty icon.
        bookmarkFilled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(v.getContext());
                dialog.setContentView(R.layout.dialog_remove);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                final RelativeLayout button3 = (RelativeLayout) dialog.findViewById(R.id.remove_button);
                button3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getIntent().getExtras();
                        database = new GalleryDatabase(v.getContext());
                        database.deleteBookmark(folderIndex);
                        dialog.dismiss();
                        bookmarkEmpty.setVisibility(View.VISIBLE);
                        bookmarkFilled.setVisibility(View.GONE);


                    }
                });
                RelativeLayout button4 = (RelativeLayout) dialog.findViewById(R.id.remove_button1);
                button4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        // The exit dialog finishes the screen either way. Without a completed password reset it
        // first sets result code 2 with "isResult" true; both paths clear
        // DownLoadImageActivity.authPassed.
        exitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(activityContext);
                dialog.setContentView(R.layout.confirm_exit_dialog);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                RelativeLayout cancelExitBtn = (RelativeLayout) dialog.findViewById(R.id.layoutCancel0);
                cancelExitBtn.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        }
                );
                RelativeLayout exitBtn = (RelativeLayout) dialog.findViewById(R.id.yesExit);
                exitBtn.findViewById(R.id.yesExit);
                exitBtn.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (Activity_ResetPassword.passwordResetDone) {
                                    SessionResetRequested = true;
                                    DownLoadImageActivity.authPassed = false;
                                    dialog.dismiss();
                                } else {
                                    dialog.dismiss();
                                    Intent intent = new Intent();
                                    intent.putExtra("isResult", true);
                                    setResult(2, intent);
                                    DownLoadImageActivity.authPassed = false;
                                }
                                finish();
                                // finish does not stop this handler, so the list is still cleared
                                // after it.
                                loadedResources.clear();
                            }
                        });
                dialog.show();
            }
        });
        // The close icon finishes at once, with no confirmation and no flag changes.
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setupBrowser(ConnectivityUtil.isConnected());
    }

    @Override
    protected void onDestroy() {
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        super.onDestroy();
    }

    /**
     * The back key steps back through WebView history while it can; only when there is no history
     * does it reach onBackPressed and its exit dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sensors are unregistered while paused and registered again in onResume, following the mode
     * chosen in onCreate.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (panicSwiftType.contains("Shake")) {
            accelerometerManager.unregisterListener(this);
        } else if (panicSwiftType.contains("Palm on Screen")) {
            proximitySensorManager.unregisterListener(this);
        } else if (panicSwiftType.contains("None")) {

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this activity as MainActivity's callback each time it resumes.
        MainActivity.getInstance().setCallback(this);
        if (panicSwiftType.contains("Shake")) {
            accelerometerManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        } else if (panicSwiftType.contains("Palm on Screen")) {
            proximitySensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else if (panicSwiftType.contains("None")) {

        }
    }

    /**
     * Shake mode compares samples at least 100 ms apart. The change in the sum of the three axes
     * is divided by the gap and multiplied by 10000. Example: sums moving from 10 to 22 over 150
     * ms give 12 / 150 * 10000 = 800, which is above 600, so panicExit runs. The stored sample is
     * updated only for samples that pass the 100 ms gap.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        Sensor sensor = event.sensor;
        if (panicSwiftType.contains("Shake") && sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float[] values = event.values;
            float accelX = values[0];
            float accelY = values[1];
            float accelZ = values[2];
            long currentTime = System.currentTimeMillis();
            if ((currentTime - lastShakeTime) > 100) {
                long timeDiff = (currentTime - lastShakeTime);
                lastShakeTime = currentTime;
                float speed = Math.abs(accelX + accelY + accelZ - lastAccelX - lastAccelY - lastAccelZ) / timeDiff * 10000;
                if (speed > STEP_THRESHOLD) {
                    panicExit();
                }
                lastAccelX = accelX;
                lastAccelY = accelY;
                lastAccelZ = accelZ;
            }
        } else if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            float distance = event.values[0];
            // Proximity readings from 2 to 100 mean nothing is close and are ignored. Any other
            // reading, such as 0 when a palm covers the sensor, closes every task of the app and
            // ends the process.
            if ((distance >= 2) && (distance <= 100)) {
            } else {
                finishAffinity();
                System.exit(0);
            }
        }
    }

    /**
     * Reloads the secret and lock type on every start. It then clears shouldLock when this start
     * follows an authenticated download screen, a download begun here, or an input submission
     * flagged by SecondTabFragment, resetting each flag as it is used.
     */
    @Override
    protected void onStart() {
        super.onStart();
        SharedPreferences sharedPref = getSharedPreferences("myPref", Context.MODE_PRIVATE);
        savedPassword = sharedPref.getString("cPassword", "");
        lockType = sharedPref.getString("type", "");
        if (DownLoadImageActivity.authPassed) {
            shouldLock = false;
            // A lock dialog already showing is dismissed once the download screen reports success.
            if (passwordDialog != null) passwordDialog.dismiss();
            DownLoadImageActivity.authPassed = false;
            downloadInProgress = false;
        } else if (DownLoadImageActivity.wasBackgrounded && DownLoadImageActivity.authPassed) {
            shouldLock = false;
        } else if (downloadInProgress) {
            shouldLock = false;
            downloadInProgress = false;
        } else if (SecondTabFragment.inputSubmitted) {
            shouldLock = false;
            SecondTabFragment.inputSubmitted = false;
        }
    }

    /**
     * Formats the current time as day/month/year, a comma, 24-hour hours and minutes and the AM/PM
     * marker, in the device locale, for break-in records.
     */
    private String formatCurrentDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy',' HH:mm aaa", Locale.getDefault());
        return dateFormat.format(new Date());
    }

    /**
     * Draws six distinct numbers from 1 to 48, retrying a repeat by stepping the counter back,
     * keeps the first one, then closes every task of the app and ends the process.
     */
    private void panicExit() {
        final ArrayList lotteryNumbersList = new ArrayList();
        for (int rotations = 0; rotations < 6; rotations++) {
            Random rand = new Random();
            int n = rand.nextInt(48) + 1;
            if (!lotteryNumbersList.contains(n)) {
                lotteryNumbersList.add(n);
            } else rotations--;
        }
        lotteryNumber = (int) lotteryNumbersList.get(0);
        finishAffinity();
        System.exit(0);
    }

    /**
     * Shows an explanation dialog that cannot be cancelled; Allow dismisses it and requests the
     * permission set for the running Android version.
     */
    private void showPermissionDialog() {
        final Dialog dialog2 = new Dialog(this, R.style.MyDialogNormal);
        dialog2.setContentView(R.layout.permission_dialog);
        dialog2.setCancelable(false);
        final TextView allowButton = (TextView) dialog2.findViewById(R.id.btnAllow);
        final TextView messageText = (TextView) dialog2.findViewById(R.id.textPermission);
        messageText.setText(getResources().getString(R.string.permissionNecessary));
        allowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
                // Android 13 and above use the media permissions
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    requestMediaPermissions();
                } else {
                    requestLegacyPermissions();
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 2000);
                dialog2.dismiss();
            }

        });
        dialog2.show();
    }

    /**
     * Below Android 13 this asks for camera and both external storage permissions under request
     * code 200; on newer versions it asks only for the camera.
     */
    private void requestLegacyPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            // For Android versions below 13
            ActivityCompat.requestPermissions(this, new String[]{

                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, 200);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{

                    Manifest.permission.CAMERA,
            }, 200);
        }
    }

    /**
     * Asks for the camera and the two media read permissions under request code 1111.
     */
    private void requestMediaPermissions() {
        // For Android 13 and above
        ActivityCompat.requestPermissions(this,
                new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_MEDIA_VIDEO,
                        Manifest.permission.READ_MEDIA_IMAGES
                }, 1111);
    }


}
