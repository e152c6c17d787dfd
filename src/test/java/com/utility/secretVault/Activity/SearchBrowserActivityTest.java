/*
 * Robolectric tests that log a returning PIN user into the main screen's second tab and then drive
 * the in-app browser it opens. mainScreen clears static flags and preferences before the login.
 * search and loadPage stand in for typing and for the WebView client's page callbacks. assertExits
 * turns System.exit into an exception. The tests cover navigation, bookmarks kept in
 * GalleryDatabase and shown in the tab's grid, the offline message, relocking with break-in photos
 * after a return from the background, and the panic sensors. Each test starts from mainScreen,
 * since the browser's WebView and several flags are static fields.
 */
package com.utility.secretVault.Activity;

import static com.utility.secretVault.AppFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.*;
import android.graphics.Picture;
import android.hardware.*;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.lifecycle.*;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.utility.secretVault.StartHost;
import com.utility.secretVault.Activity.Password.Activity_ResetPassword;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import app.gallery.SecondTabFragment;
import app.model.BookmarkItem;
import app.model.BreakInAlertModel;
import app.res.R;
import app.util.ConnectivityUtil;
import app.util.GalleryDatabase;

/**
 * Every WebView in these tests gets the PictureWebView shadow, so code that captures the page gets
 * a Picture rather than nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SearchBrowserActivityTest.PictureWebView.class)
public class SearchBrowserActivityTest {

    /** On a device a WebView draws its page into a Picture; Robolectric's WebView returns none. */
    @Implements(WebView.class)
    public static class PictureWebView extends ShadowWebView {
        @Implementation
        protected Picture capturePicture() {
            // An empty Picture is enough: the bookmark test only checks that the thumbnail file
            // written from the capture is not empty.
            return new Picture();
        }
    }

    /** A returning PIN user: launcher, login, the offer closed, the main screen on tab 1. */
    public static MainActivity mainScreen() {
        // Permissions come first, so screens asking for the camera or storage go on instead of
        // waiting on a request.
        grantAll();
        // The stored PIN, "1234", is what the four login boxes below type.
        returningUser("PIN", "1234");
        // commit writes synchronously, so the value is on disk before the launcher's screens read
        // the file.
        context().getSharedPreferences("MyPref", 0).edit().putBoolean("IS_REAL_RATED", false).commit();
        // Static fields outlive a test while the same classes stay loaded, so each run clears
        // flags an earlier test may have set.
        SecondTabFragment.inputSubmitted = SearchBrowserActivity.downloadInProgress = false;
        DownLoadImageActivity.authPassed = DownLoadImageActivity.wasBackgrounded = Activity_ResetPassword.passwordResetDone = false;
        app.album.ImportAdapter.imported = false;
        // Registers the Picasso content provider by hand, since Robolectric does not start
        // providers on its own.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        Activity login = launch();
        int[] digits = {R.id.num1_loginActivity, R.id.num2_loginActivity, R.id.num3_loginActivity, R.id.num4_loginActivity};
        // i + 1 for i from 0 to 3 types 1, 2, 3 and 4, the stored PIN; DONE on the last box
        // submits it.
        for (int i = 0; i < 4; i++) ((TextView) login.findViewById(digits[i])).setText(String.valueOf(i + 1));
        ((TextView) login.findViewById(digits[3])).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // After the login comes an offer screen; closing it is what starts the main screen.
        Activity offer = next(login);
        click(offer.findViewById(R.id.subscriptionClose));
        MainActivity main = (MainActivity) next(offer);
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Lets the pager settle on index 1, the second tab, before the caller touches its views.
        idle(1);
        return main;
    }

    /** The tab's search box: text, Enter, the intent it starts. */
    public static Intent search(MainActivity main, String text) {
        TextView box = main.findViewById(R.id.searchInput);
        box.setText(text);
        // Only the down event of Enter is sent; no ACTION_UP follows it.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Returns the intent the main screen started, or null when the search started nothing.
        return nextIntent(main);
    }

    /** A page load as the WebView and its client receive it. */
    public static void loadPage(String url, String... resources) {
        // Reads the static field the browser sets, so a browser must already be created.
        WebView web = SearchBrowserActivity.webView;
        // A shadow history entry is what makes getUrl return this URL and gives back and forward a
        // target.
        shadowOf(web).pushEntryToHistory(url);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Started, each resource, then finished: the order a real load calls the client in.
        client.onPageStarted(web, url, null);
        for (String resource : resources) client.onLoadResource(web, resource);
        client.onPageFinished(web, url);
    }

    static Dialog dialogOf(View view) {
        click(view);
        // Returns the latest dialog shown, which is an older one if the click opened none.
        return ShadowDialog.getLatestDialog();
    }

    static void searchInBrowser(Activity browser, String text) {
        // The address bar is clicked first; the query then goes into editText2 and DONE submits
        // it.
        click(browser.findViewById(R.id.editText));
        ((TextView) browser.findViewById(R.id.editText2)).setText(text);
        ((TextView) browser.findViewById(R.id.editText2)).onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    static void addBookmark(Activity browser) {
        // The add dialog opens from btnCancel and must show the current page before a title is
        // typed.
        Dialog add = dialogOf(browser.findViewById(R.id.btnCancel));
        assertEquals("http://example.com", ((TextView) add.findViewById(R.id.textView3)).getText().toString());
        ((TextView) add.findViewById(R.id.editText1)).setText("Example");
        click(add.findViewById(R.id.saveButton));
    }

    @Test
    public void browsesAddsAndRemovesABookmarkThatTheGridShows() {
        MainActivity main = mainScreen();
        // The search for "example.com" yields the intent that starts the browser.
        Intent open = search(main, "example.com");
        SearchBrowserActivity browser = start(SearchBrowserActivity.class, open);
        WebView web = SearchBrowserActivity.webView;
        loadPage("http://example.com");
        searchInBrowser(browser, "kittens");
        // A plain word becomes a search URL; here the query is q=kittens.
        String kittens = "https://www.google.com/search?q=kittens";
        assertEquals(kittens, web.getUrl());
        loadPage(kittens);
        // image3 goes back one history entry, from the kittens search to example.com.
        click(browser.findViewById(R.id.image3));
        assertEquals("http://example.com", web.getUrl());
        click(browser.findViewById(R.id.image_forward));
        assertEquals(kittens, web.getUrl());
        click(browser.findViewById(R.id.btnRefresh));
        // The shadow counts reload calls; one click gives exactly one.
        assertEquals(1, shadowOf(web).getReloadInvocations());
        click(browser.findViewById(R.id.image3));
        loadPage(web.getUrl());

        // add the page as a bookmark, remove it, add it again
        addBookmark(browser);
        // Four bookmarks exist before the add, so the new one is at index 4; the size check after
        // the removal confirms those four.
        BookmarkItem added = (BookmarkItem) new GalleryDatabase(browser).getAllBookmarks().get(4);
        assertEquals("Example http://example.com", added.getTitle() + " " + added.getUrl());
        // The thumbnail file has bytes only because PictureWebView gives the capture a Picture.
        assertTrue(added.getIconRes() == R.drawable.ic_bookmark_empty && new File(added.getThumbnailPath()).length() > 0);
        click(dialogOf(browser.findViewById(R.id.btnClear)).findViewById(R.id.remove_button));
        assertEquals(4, new GalleryDatabase(browser).getAllBookmarks().size());
        addBookmark(browser);

        // leave through the exit dialog: the tab's grid shows the new bookmark
        click(dialogOf(browser.findViewById(R.id.back_icon)).findViewById(R.id.yesExit));
        // Robolectric does not hand a finished activity's result back by itself, so the browser's
        // code and data go to the main screen here.
        shadowOf(main).receiveResult(open, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
        idle(1);
        RecyclerView grid = main.findViewById(R.id.bookmarkRecycler);
        // Scrolling to index 4 binds the fifth item, so its text is on screen to be found.
        grid.scrollToPosition(4);
        idle(1);
        assertTrue(StartHost.visibleTexts(grid).contains("Example"));

        // with every bookmark deleted in the tab, a search still opens the browser and loads the page
        click(MainActivity.secondPageTitle);
        // Five bookmarks: the four present plus the one added. Each pass scrolls back to 0 so that
        // item's holder exists, ticks it and confirms the dialog.
        for (int left = 5; left > 0; left--) {
            grid.scrollToPosition(0);
            idle(1);
            click(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bookmarkCheck));
            click(ShadowDialog.getLatestDialog().findViewById(R.id.deleteDialogConfirm));
        }
        assertTrue(new GalleryDatabase(main).getAllBookmarks().isEmpty());
        start(SearchBrowserActivity.class, search(main, "tide tables"));
        // With the list empty, a search still loads; the space in the query is encoded as %20.
        assertEquals("https://www.google.com/search?q=tide%20tables", SearchBrowserActivity.webView.getUrl());
    }

    @Test
    public void offlineTheBrowserSaysSoAndLoadsNothing() {
        MainActivity main = mainScreen();
        // No active network, so the browser should load nothing and show its message.
        shadowOf((android.net.ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SearchBrowserActivity browser = start(SearchBrowserActivity.class, search(main, "example.com"));
        assertNull(SearchBrowserActivity.webView.getUrl());
        assertTrue(StartHost.visibleTexts(browser.getWindow().getDecorView()).contains("No internet Connection"));
    }

    static void enterPin(Dialog lock, int submit, String pin, int... boxes) {
        // One character per box; the pin needs at least four characters.
        for (int i = 0; i < 4; i++) ((TextView) lock.findViewById(boxes[i])).setText(pin.substring(i, i + 1));
        click(lock.findViewById(submit));
    }

    static int alerts() {
        List alerts = new GalleryDatabase(context()).getAllBreakInAlerts();
        // Every break-in record must point to a photo file that is not empty.
        for (Object alert : alerts) assertTrue(new File(((BreakInAlertModel) alert).getImagePath()).length() > 0);
        return alerts.size();
    }

    @Test
    public void relocksOnReturnAndPhotographsTheIntruder() {
        MainActivity main = mainScreen();
        RecyclerView grid = main.findViewById(R.id.bookmarkRecycler);
        // The first child of the grid is a bookmark; clicking it starts the browser.
        click(grid.getChildAt(0));
        // The controller is kept so the browser's pause, stop and restart can be driven by hand.
        ActivityController<SearchBrowserActivity> browser = Robolectric.buildActivity(SearchBrowserActivity.class, nextIntent(main)).setup();
        // The browser registers itself as ConnectivityUtil's callback when it is set up.
        assertSame(browser.get(), ConnectivityUtil.callback);

        // the browser: misses show the error, the third takes a photo, the right PIN unlocks
        leaveAndReturn();
        Dialog lock = ShadowDialog.getLatestDialog();
        int[] boxes = {R.id.editText3, R.id.editText4, R.id.editText5, R.id.editText6};
        // Submitting with empty boxes only shows a toast.
        click(lock.findViewById(R.id.button1));
        assertEquals("Please Enter Data First!", ShadowToast.getTextOfLatestToast());
        enterPin(lock, R.id.button1, "1111", boxes);
        assertEquals(View.VISIBLE, lock.findViewById(R.id.textView38).getVisibility());
        enterPin(lock, R.id.button1, "2222", boxes);
        // Two misses show the error but take no photo yet.
        assertEquals(0, alerts());
        enterPin(lock, R.id.button1, "3333", boxes);
        assertTrue(lock.isShowing());
        // The third miss adds one break-in record, and the lock stays open.
        assertEquals(1, alerts());
        enterPin(lock, R.id.button1, "1234", boxes);
        assertFalse(lock.isShowing());

        // the download grid locks too; unlocking it there also unlocks the browser behind it
        click(browser.get().findViewById(R.id.back_enabled_Layout));
        Intent open = nextIntent(browser.get());
        browser.pause().stop();
        DownLoadImageActivity images = start(DownLoadImageActivity.class, open);
        // Both screens watch the process lifecycle, so each shows its own lock: the browser's is
        // second to last, the grid's is last.
        leaveAndReturn();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        Dialog browserLock = shown.get(shown.size() - 2);
        lock = shown.get(shown.size() - 1);
        int[] digits = {R.id.pinDigit1, R.id.pinDigit2, R.id.pinDigit3, R.id.pinDigit4};
        for (String pin : new String[]{"1111", "2222", "3333"}) enterPin(lock, R.id.pinSubmitButton, pin, digits);
        // Three more misses add the second break-in record.
        assertEquals(2, alerts());
        enterPin(lock, R.id.pinSubmitButton, "1234", digits);
        assertFalse(lock.isShowing());
        click(images.findViewById(R.id.backButton));
        browser.restart().resume();
        // Unlocking in the grid also closed the browser's older lock, which stays closed after it
        // restarts.
        assertFalse(browserLock.isShowing());
        // a later return to the browser locks it again
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // The browser stops before the process's ON_STOP and restarts before its ON_START, as on a
        // real return.
        browser.pause().stop();
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        browser.restart();
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        browser.resume();
        // A later return shows a new dialog, not the one dismissed before.
        assertNotSame(browserLock, browser.get().passwordDialog);
        assertTrue(browser.get().passwordDialog.isShowing());
        // closed with its X and opened again, the browser starts as before
        click(browser.get().findViewById(R.id.closeIcon));
        click(grid.getChildAt(0));
        // After closeIcon, the grid's first bookmark starts SearchBrowserActivity again.
        assertEquals(SearchBrowserActivity.class, next(main).getClass());
    }

    @Test
    public void panicSensorsExitTheApp() throws InterruptedException {
        MainActivity main = mainScreen();
        SharedPreferences.Editor panic = context().getSharedPreferences("panicSwiftPref", 0).edit();
        // The "swiftType" preference picks the panic gesture; "Palm on Screen" goes with the
        // proximity sensor.
        panic.putString("swiftType", "Palm on Screen").commit();
        SensorManager sensors = (SensorManager) context().getSystemService(Context.SENSOR_SERVICE);
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Robolectric has no sensors until they are added, so screens would have none to listen
        // to.
        shadowOf(sensors).addSensor(proximity);
        shadowOf(sensors).addSensor(accelerometer);
        SearchBrowserActivity browser = start(SearchBrowserActivity.class, search(main, "example.com"));
        // the browser: a hand over the screen; the download grid: a shake
        assertExits(SearchBrowserActivity.class, () -> sense(sensors, proximity, 0));
        // Switched before the grid is started, so the download screen starts with "Shake".
        panic.putString("swiftType", "Shake").commit();
        click(browser.findViewById(R.id.back_enabled_Layout));
        next(browser);
        // A zero reading first, then a real pause: Thread.sleep passes wall time, which idle does
        // not.
        sense(sensors, accelerometer, 0, 0, 0);
        Thread.sleep(150);
        // 30 on every axis is the shake that must end the app from the download screen.
        assertExits(DownLoadImageActivity.class, () -> sense(sensors, accelerometer, 30, 30, 30));
    }

    static void sense(SensorManager sensors, Sensor sensor, float... values) {
        // One event with the given values goes to every listener registered for it.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build());
    }

    /** System.exit becomes an exception, which the screen's code must throw. */
    static void assertExits(Class<?> screen, Runnable action) {
        // Kept so the manager in place before the call is put back in finally.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
            // Permission checks pass, so setSecurityManager may replace this manager again in
            // finally.
            @Override public void checkPermission(java.security.Permission perm) { }
        });
        try {
            action.run();
            // Reached only when the action ran without calling System.exit.
            fail("no exit");
        } catch (SecurityException e) {
            // The exit status must be 0.
            assertEquals("exit 0", e.getMessage());
            // A frame of the given screen's class on the stack shows the exit came from that
            // screen's code.
            assertTrue(Arrays.stream(e.getStackTrace()).anyMatch(f -> f.getClassName().equals(screen.getName())));
        } finally {
            System.setSecurityManager(before);
        }
    }
}
