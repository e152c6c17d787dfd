/*
 * Robolectric tests that drive the album detail screen the way a user does: adding media through
 * the picker, list and grid layouts, sorting, selection, unhiding, deleting, sharing, renaming,
 * setting the cover, panic sensors, lock dialogs and camera capture. Every test runs against a
 * fake device media index registered under the "media" authority and a GalleryDatabase held in the
 * static DB. setUp must run before any helper, because it registers the index and creates the
 * database. tearDown resets the static flags and lifecycle observers that outlive each screen. The
 * helpers build on one another: open starts an album, hide walks the add menu, picker and "Done"
 * and hands the result back, and select and tap act on the rows and confirm dialogs.
 */
package com.utility.secretVault.Activity;

import static app.res.R.id.*;
import static com.utility.secretVault.AppFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.ProviderInfo;
import android.database.*;
import android.graphics.Bitmap;
import android.hardware.*;
import android.net.Uri;
import android.os.*;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.*;
import android.widget.*;

import androidx.core.content.FileProvider;
import androidx.lifecycle.*;
import androidx.recyclerview.widget.*;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.squareup.picasso.PicassoProvider;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;

import app.album.*;
import app.model.*;
import app.util.*;
import app.util.SettingsFlags;
import storage.StoragePaths;

/** The jobs inside an album, through Activity_AlbumDetail and AlbumAdapter2 as the user drives them. */
@RunWith(RobolectricTestRunner.class)
public class AlbumDetailTest {

    /** The device's media index, which Robolectric lacks; a delete request answers with a PendingIntent. */
    public static class Media extends ContentProvider {
        /**
         * rows holds the indexed file paths, where the row with id n sits at position n-1. removed
         * records the first selection argument of each delete, which the tests compare with source
         * file paths.
         */
        final List<String> rows = new ArrayList<>(), removed = new ArrayList<>();
        public boolean onCreate() { return true; }
        public String getType(Uri u) { return null; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        /**
         * Only a[0] is recorded, so a delete without selection arguments would throw. Zero rows
         * are reported whatever was passed.
         */
        public int delete(Uri u, String s, String[] a) { removed.add(a[0]); return 0; }
        /**
         * With selection arguments, the query matches rows whose path equals a[0]. Without them,
         * it matches the id at the end of the URI against the 1-based position. For example, with
         * rows ["x", "y"], querying .../2 returns the single row (2, "y").
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "_data"});
            for (int i = 0; i < rows.size(); i++)
                if (a != null ? rows.get(i).equals(a[0]) : ContentUris.parseId(u) == i + 1) c.addRow(new Object[]{i + 1, rows.get(i)});
            return c;
        }
        public Uri insert(Uri u, ContentValues v) {
            String data = v.getAsString("_data");
            // With no _data, the insert invents IMG_n.jpg under Pictures, where n is the row count
            // before the add. The first insert therefore yields IMG_0.jpg with id 1, the name the
            // camera test writes its photo under.
            rows.add(data != null ? data : Environment.getExternalStoragePublicDirectory(PICS) + "/IMG_" + rows.size() + ".jpg");
            return ContentUris.withAppendedId(u, rows.size());
        }
        /**
         * Any method name gets the same answer: a "result" PendingIntent whose intent action is
         * that method name.
         */
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle b = new Bundle();
            b.putParcelable("result", PendingIntent.getActivity(getContext(), 0, new Intent(method), PendingIntent.FLAG_IMMUTABLE));
            return b;
        }
    }

    /**
     * This is an instance field, so each test gets a fresh index with empty rows and removed
     * lists.
     */
    final Media media = new Media();
    /**
     * DB is static so the static helpers can query it. setUp replaces it before each test.
     */
    static GalleryDatabase DB;
    static final String PICS = Environment.DIRECTORY_PICTURES, MOVIES = Environment.DIRECTORY_MOVIES, DCIM = Environment.DIRECTORY_DCIM;

    /**
     * These are screens that observe the process lifecycle. ProcessLifecycleOwner is a single
     * process-wide owner, so tearDown must remove them or they would keep receiving later tests'
     * start and stop events.
     */
    static final List<LifecycleObserver> OBSERVERS = new ArrayList<>();

    @Before
    public void setUp() {
        // The lock is set to the PIN 1234, the digits that the login and relock tests enter.
        returningUser("PIN", "1234");
        grantAll();
        // attachInfo gives the provider its context and authority. Registering it under "media"
        // makes MediaStore URIs, whose authority is "media", resolve to it.
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        media.attachInfo(context(), info);
        ShadowContentResolver.registerProviderInternal("media", media);
        Robolectric.setupContentProvider(PicassoProvider.class);
        // While this is true, a row tap behaves normally. The cover test sets it to false to make
        // a tap choose the cover.
        AlbumAdapter.openedFromAlbum = true;
        DB = new GalleryDatabase(context());
    }

    @After
    public void tearDown() {
        // These statics outlive the activities, so each is reset here to keep one test's state out
        // of the next.
        BillingClient.clearPurchasesForTest();
        SettingsFlags.flag = false;
        AlbumAdapter2.movingItems.clear();
        Activity_AlbumDetail.slideshowActive = false; // as its onDestroy does
        for (LifecycleObserver o : OBSERVERS) ProcessLifecycleOwner.get().getLifecycle().removeObserver(o);
        OBSERVERS.clear();
    }

    /**
     * Any screen that is a LifecycleObserver is recorded for tearDown. The screen itself is
     * returned so calls can be chained.
     */
    static <T extends Activity> T seen(T screen) {
        if (screen instanceof LifecycleObserver) OBSERVERS.add((LifecycleObserver) screen);
        return screen;
    }

    /**
     * Writes a real file into a public media folder. A .jpg gets a size×size bitmap compressed as
     * PNG, so it can be decoded, while other names get size zero bytes. For example, put(MOVIES,
     * "b.mp4", 2048) gives a 2048-byte file.
     */
    static File put(String dir, String name, int size) throws Exception {
        File f = new File(Environment.getExternalStoragePublicDirectory(dir), name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            if (name.endsWith(".jpg")) Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            else out.write(new byte[size]);
        }
        return f;
    }

    static File[] pics(String... names) throws Exception {
        File[] files = new File[names.length];
        // Each name becomes a 10×10 image in Pictures with ".jpg" appended.
        for (int i = 0; i < names.length; i++) files[i] = put(PICS, names[i] + ".jpg", 10);
        return files;
    }

    static byte[] bytes(File f) throws Exception { return Files.readAllBytes(f.toPath()); }

    static SharedPreferences prefs(String name) { return context().getSharedPreferences(name, 0); }

    /**
     * Saves the layout, "LIST" or "GRID", that the album reads when it opens. commit writes
     * synchronously, so the next open already sees the choice.
     */
    static void view(String type) { prefs("detailType").edit().putString("detailChangeType", type).commit(); }

    /** Opens an album as a tap on it does; the albums are MainActivity's, the cache folder the splash screen's. */
    Activity_AlbumDetail open(int folder) {
        // The two albums are created only when none exist, so "My Picture" is always id 1 and "My
        // Video" id 2, matching the ids folder and rows use.
        if (DB.getAllFolders().isEmpty()) {
            DB.insertFolder("My Picture", "p", "0", 0, " ", "false", "2024-01-01");
            DB.insertFolder("My Video", "v", "0", 0, " ", "false", "2024-01-01");
        }
        new File(context().getExternalCacheDir(), "SecretVaultAppData").mkdirs();
        // Id 1 opens "My Picture"; every other id opens "My Video".
        return seen(start(Activity_AlbumDetail.class, new Intent(context(), Activity_AlbumDetail.class)
                .putExtra("folderName", folder == 1 ? "My Picture" : "My Video").putExtra("folderID", folder)));
    }

    /**
     * The screen is reached through the context of the static ivClose view, not through a held
     * reference. It is therefore whichever album screen that view belongs to at the time of the
     * call.
     */
    static Activity_AlbumDetail current() { return seen((Activity_AlbumDetail) Activity_AlbumDetail.ivClose.getContext()); }

    /**
     * Depth-first search for the first TextView whose text ends with end, returning null when none
     * does. Matching the end lets a file name be found inside a longer label.
     */
    static TextView text(View v, String end) {
        if (v instanceof TextView && ((TextView) v).getText().toString().endsWith(end)) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView r = text(((ViewGroup) v).getChildAt(i), end);
            if (r != null) return r;
        }
        return null;
    }

    /** The add menu, its button, the picker's cells in this order, "Done". */
    static Activity_AlbumDetail hide(Activity ad, File... files) {
        press(ad, rl_FolderTitleShow);
        press(ad, fab_dail_menu_add_menu);
        // The request is only peeked, so it is still available for receiveResult once the picker
        // has finished.
        Intent pick = shadowOf(ad).peekNextStartedActivityForResult().intent;
        Activity picker = next(ad);
        View root = picker.getWindow().getDecorView();
        // The picker's window is measured and laid out at 1080×1080 so its RecyclerView creates
        // child cells that text can find and click. Without this there are no children.
        int size = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY);
        root.measure(size, size);
        root.layout(0, 0, 1080, 1080);
        // Each file's cell, the parent of its name text, is tapped in argument order. text
        // returning null for a name not shown fails here.
        for (File f : files) click((View) text(root, f.getName()).getParent());
        click(text(root, "Done"));
        // The picker's result code and data go back to the album as the system would return them.
        // idle then lets the album's posted work finish.
        shadowOf(ad).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle(1);
        return current();
    }

    static RecyclerView list(Activity ad) { return ad.findViewById(rv_common_recyclerview); }

    static boolean grid(Activity ad) { return list(ad).getLayoutManager() instanceof GridLayoutManager; }

    /**
     * Only attached children are read, in child order. Grid cells take their name from
     * gridNameText and list rows from nameText.
     */
    static List<String> shown(Activity ad) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list(ad).getChildCount(); i++)
            names.add(((TextView) list(ad).getChildAt(i).findViewById(grid(ad) ? gridNameText : nameText)).getText().toString());
        return names;
    }

    /**
     * Returns the first attached child with a text ending in name, and fails with an
     * AssertionError naming it otherwise.
     */
    static View row(Activity ad, String name) {
        for (int i = 0; i < list(ad).getChildCount(); i++) if (text(list(ad).getChildAt(i), name) != null) return list(ad).getChildAt(i);
        throw new AssertionError(name + " not shown");
    }

    static int marked(Activity ad) {
        int n = 0;
        // A child counts as marked when its check view is visible: gridCheck in the grid, checkOff
        // in the list.
        for (int i = 0; i < list(ad).getChildCount(); i++) n += visible(list(ad).getChildAt(i), grid(ad) ? gridCheck : checkOff) ? 1 : 0;
        return n;
    }

    static View find(Object o, int id) {
        // Anything that is neither an Activity nor a Dialog is cast to View, so other types throw
        // ClassCastException.
        return o instanceof Activity ? ((Activity) o).findViewById(id) : o instanceof Dialog ? ((Dialog) o).findViewById(id) : ((View) o).findViewById(id);
    }

    static boolean visible(Object o, int id) { return find(o, id).getVisibility() == View.VISIBLE; }

    static List<String> rows(int folder) {
        List<String> names = new ArrayList<>();
        // Names come in the database's order for that album, independent of the screen's sort.
        for (Object o : DB.getImagesInFolder(String.valueOf(folder))) names.add(((AlbumItem2) o).getName());
        return names;
    }

    static String path(String name) {
        // Only album 1 is searched. Returns null when the name is absent.
        for (Object o : DB.getImagesInFolder("1")) if (((AlbumItem2) o).getName().equals(name)) return ((AlbumItem2) o).getImagePath();
        return null;
    }

    /**
     * The folder list is read by index id-1, which relies on the albums having been inserted in id
     * order.
     */
    static AlbumItem folder(int id) { return (AlbumItem) DB.getAllFolders().get(id - 1); }

    /** List: long press, then tick the rows; grid: "Select", then tap the cells. */
    static void select(Activity ad, String... names) {
        // With no names, this only enters selection mode.
        if (grid(ad)) press(ad, selectModeButton);
        else list(ad).getChildAt(0).performLongClick();
        idle(1);
        // In the grid the cell itself is tapped, and in the list the row's checkOn box.
        for (String n : names) click(grid(ad) ? row(ad, n) : row(ad, n).findViewById(checkOn));
    }

    static void tap(Activity ad, int button, int yes) {
        press(ad, button);
        // The confirmation is the most recently shown dialog, so it must be the one the button
        // opened.
        press(ShadowDialog.getLatestDialog(), yes);
    }

    static void press(Object o, int id) { click(find(o, id)); }

    /**
     * Empties the queue of started activities so that a later getNextStartedActivity sees only
     * what the following step started.
     */
    static void drain(Activity ad) { while (shadowOf(ad).getNextStartedActivity() != null) ; }

    @Test
    public void hidesChosenMediaFromTheAlbumOpenedAtTheAppsStart() throws Exception {
        // A first run with the "Login" extra, finished immediately, so the login that follows
        // leads to the album list.
        prefs("PREFERENCE").edit().putBoolean("isFirstRun", true).commit();
        seen(start(MainActivity.class, new Intent(context(), MainActivity.class).putExtra("Login", true))).finish();
        BillingClient.addPurchaseForTest("subs", new Purchase("{\"acknowledged\":true}", "sig"));
        Activity login = launch();
        // The digits 1, 2, 3, 4 fill the four boxes, matching the PIN set in setUp.
        int[] pin = {num1_loginActivity, num2_loginActivity, num3_loginActivity, num4_loginActivity};
        for (int i = 0; i < 4; i++) ((EditText) login.findViewById(pin[i])).setText(String.valueOf(i + 1));
        press(login, buttonNextFrom_loginActivity);
        Activity main = seen(next(login));
        // The first album row is "My Picture", as asserted on the screen that opens.
        click(((RecyclerView) main.findViewById(albumRecycler)).getChildAt(0));
        Activity ad = seen(next(main));
        assertEquals("My Picture", ((TextView) ad.findViewById(tv_details_folder_name)).getText().toString());

        File photo = put(PICS, "a1.jpg", 40), clip = put(MOVIES, "c3.mp4", 500), clip2 = put(MOVIES, "d4.mp4", 300);
        // The second hide runs on the screen the first one returned.
        Activity after = hide(hide(ad, photo, clip), clip2);
        // Each item is copied byte for byte into the image or video folder that matches its type.
        assertArrayEquals(bytes(photo), bytes(new File(StoragePaths.imageDir, "a1.jpg")));
        assertArrayEquals(bytes(clip), bytes(new File(StoragePaths.videoDir, "c3.mp4")));
        assertArrayEquals(bytes(clip2), bytes(new File(StoragePaths.videoDir, "d4.mp4")));
        assertEquals(List.of("a1.jpg", "c3.mp4", "d4.mp4"), rows(1));
        // The device index is asked to remove the source paths once they are copied.
        assertTrue(media.removed.containsAll(List.of(photo.getPath(), clip.getPath())));
        assertEquals(1122, shadowOf(ad).peekNextStartedActivityForResult().requestCode);
        // The screen lists the newest first, the reverse of the database order.
        assertEquals(List.of("d4.mp4", "c3.mp4", "a1.jpg"), shown(after));
    }

    @Test
    public void hidingAsksForPermissionsAndKeepsFreeUsersInTheirLifetimeLimit() throws Exception {
        // With the camera denied, the add button shows a permission dialog instead of the picker.
        // Confirming it requests permissions with code 210.
        shadowOf((Application) context()).denyPermissions(android.Manifest.permission.CAMERA);
        Activity ad = open(1);
        press(ad, rl_FolderTitleShow);
        press(ad, fab_dail_menu_add_menu);
        press(ShadowDialog.getLatestDialog(), tv_dialog_permission_done);
        assertEquals(210, shadowOf(ad).getLastRequestedPermission().requestCode);
        grantAll();

        File photo = put(PICS, "x.jpg", 10), clip = put(MOVIES, "y.mp4", 10);
        // A photo and a clip can both go into "My Video". The lifetime counter then reads 2, one
        // for each item.
        hide(open(2), photo, clip);
        assertArrayEquals(bytes(clip), bytes(new File(StoragePaths.videoDir, "y.mp4")));
        assertEquals(List.of("x.jpg", "y.mp4"), rows(2));
        SharedPreferences counts = PreferenceManager.getDefaultSharedPreferences(context());
        assertEquals(2, counts.getInt("max_image_selection", 0));

        // With 9 already used, adding two more goes past the limit. The subscription screen opens
        // with "ivpro" set, and nothing is added.
        counts.edit().putInt("max_image_selection", 9).commit();
        ad = open(1);
        hide(ad, pics("a1", "b2"));
        Intent offer = shadowOf(ad).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), offer.getComponent().getClassName());
        assertTrue(offer.getBooleanExtra("ivpro", false));
        assertTrue(rows(1).isEmpty());
    }

    @Test
    public void browsesTheAlbumAsListOrGridAndKeepsTheChoice() throws Exception {
        // DCIM is accepted as a source alongside Pictures and Movies.
        Activity ad = hide(open(1), put(PICS, "a1.jpg", 10), put(DCIM, "b2.jpg", 10),
                put(MOVIES, "c3.mp4", 10));
        assertEquals(List.of("c3.mp4", "b2.jpg", "a1.jpg"), shown(ad));
        // The album's count is stored as text.
        assertEquals("3", folder(1).getCount());
        press(ad, iv_details_gridList);
        assertEquals("GRID", prefs("detailType").getString("detailChangeType", ""));
        // Reopening the album applies the saved layout, and the order does not change with it.
        ad = open(1);
        assertTrue(grid(ad));
        assertEquals(List.of("c3.mp4", "b2.jpg", "a1.jpg"), shown(ad));
        press(ad, iv_details_numberList);
        assertFalse(grid(ad));
        assertEquals("LIST", prefs("detailType").getString("detailChangeType", ""));
    }

    @Test
    public void sortsByEachKeyAndReappliesIt() throws Exception {
        // sizes 2.0KB, 50.0B, 100.0B; dates whose days of the month run another way than the dates
        File b = put(MOVIES, "b.mp4", 2048), c = put(MOVIES, "c.mp4", 50), a = put(MOVIES, "a.mp4", 100);
        // The dates below are parsed with this pattern and set as each file's modification time.
        SimpleDateFormat day = new SimpleDateFormat("MMM dd-yyyy", Locale.US);
        b.setLastModified(day.parse("Aug 02-2021").getTime());
        c.setLastModified(day.parse("Jan 05-2024").getTime());
        a.setLastModified(day.parse("Nov 14-2022").getTime());
        hide(open(1), b, c, a);
        // The expected order for each key, at the same index. A null leaves that order unchecked.
        // For example, key index 2 expects c, a, b: 50B, 100B, then 2.0KB.
        List<List<String>> orders = Arrays.asList(List.of("b.mp4", "a.mp4", "c.mp4"), List.of("a.mp4", "b.mp4", "c.mp4"),
                List.of("c.mp4", "a.mp4", "b.mp4"), null, List.of("c.mp4", "a.mp4", "b.mp4"), List.of("c.mp4", "b.mp4", "a.mp4"),
                List.of("b.mp4", "a.mp4", "c.mp4"), null);
        // keys and names are parallel: pressing keys[k] must save names[k] under "sMenu".
        int[] keys = {iv_menu_imgUP, iv_menu_nmUP, iv_menu_szUP, iv_menu_dateUP,
                iv_menu_flagUP, iv_menu_fav_like_UP, iv_menu_ftypeUP, iv_menu_size_SZUP};
        String[] names = {"imageDown", "nameDown", "sizeDown", "dateDown", "imageUP", "nameUP", "sizeUP", "dateUP"};
        for (String type : new String[]{"LIST", "GRID"}) {
            view(type);
            for (int k = 0; k < keys.length; k++) {
                // Clearing the saved sort means each key starts from no stored choice.
                prefs("Menu").edit().clear().commit();
                Activity ad = open(1);
                press(ad, iv_details_menu_download);
                Dialog sort = ShadowDialog.getLatestDialog();
                press(sort, keys[k]);
                press(sort, tv_dialog_base_ok);
                assertEquals(names[k], prefs("Menu").getString("sMenu", ""));
                List<String> sorted = shown(ad);
                if (orders.get(k) != null) assertEquals(names[k], orders.get(k), sorted);
                // A fresh open must show the same order as before, so the saved sort is applied
                // again, and it must keep the layout type.
                ad = open(1);
                assertEquals(sorted, shown(ad));
                assertEquals(type.equals("GRID"), grid(ad));
            }
        }

        // a camera photo keeps its date as "MMM dd,yyyy": the album still opens under a saved date sort
        DB.insertImage(1, "cam.jpg", "10B", 10, 10, "cam.jpg", "", "Dec 14,2026", "cam.jpg", true);
        view("LIST");
        prefs("Menu").edit().putString("sMenu", "imageUP").commit();
        // Opening must not fail on a date written in the other pattern, and the row must still be
        // listed.
        assertTrue(shown(open(1)).contains("cam.jpg"));
    }

    @Test
    public void selectsByLongPressSelectModeAllAndNone() throws Exception {
        // The selection bar stays hidden until something is selected.
        Activity ad = hide(open(1), pics("a1", "b2", "c3"));
        assertFalse(visible(ad, selectionBar));
        select(ad, "b2.jpg");
        assertTrue(visible(ad, selectionBar));
        assertFalse(visible(ad, rl_FolderTitleShow));
        assertEquals(1, marked(ad));
        press(ad, selectAllButton);
        assertEquals(3, marked(ad));
        assertTrue(visible(ad, deselectAllButton));
        drain(ad);
        // Moving the selection opens the subscription screen. drain first, so that intent is the
        // next one.
        press(ad, rl_dailogfolder_move);
        assertEquals(SubscriptionActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
        press(ad, deselectAllButton);
        assertEquals(0, marked(ad));
        assertTrue(visible(ad, selectAllButton));
        assertFalse(visible(ad, selectionBar));

        view("GRID");
        ad = open(1);
        select(ad, "c3.jpg", "a1.jpg");
        assertTrue(visible(ad, selectionBar));
        assertEquals(2, marked(ad));
        // Tapping a selected grid cell unselects it.
        click(row(ad, "c3.jpg"));
        assertEquals(1, marked(ad));
    }

    @Test
    public void unhidesTheChosenItemsWithTheirBytes() throws Exception {
        // The folder that unhidden items are restored into, with Images and Videos below it.
        File out = new File(StoragePaths.rootPath, StoragePaths.appFolder);
        for (String type : new String[]{"LIST", "GRID"}) {
            view(type);
            // The type prefix keeps the two passes' files apart, since the album keeps the first
            // pass's leftover.
            File a = put(PICS, type + "a.jpg", 30), c = put(MOVIES, type + "c.mp4", 700);
            byte[] aBytes = bytes(a), cBytes = bytes(c);
            Activity ad = hide(open(1), a, put(PICS, type + "b.jpg", 20), c);
            select(ad, type + "a.jpg", type + "c.mp4");
            tap(ad, rl_dailogfolder_hide, unhideYesButton);
            assertArrayEquals(aBytes, bytes(new File(out, "Images/" + type + "a.jpg")));
            assertArrayEquals(cBytes, bytes(new File(out, "Videos/" + type + "c.mp4")));
            // In the GRID pass, LISTb.jpg from the LIST pass is still there, and the newer
            // GRIDb.jpg is shown first.
            assertEquals(type.equals("LIST") ? List.of("LISTb.jpg") : List.of("GRIDb.jpg", "LISTb.jpg"), shown(ad));
        }
        assertEquals(List.of("LISTb.jpg", "GRIDb.jpg"), rows(1));

        view("LIST");
        File d = put(PICS, "d.jpg", 50);
        byte[] dBytes = bytes(d);
        Activity ad = hide(open(1), d);
        // select with no names only enters selection mode. "All", followed by unticking both b
        // files, leaves d.jpg alone selected.
        select(ad);
        press(ad, selectAllButton);
        press(row(ad, "LISTb.jpg"), checkOff);
        press(row(ad, "GRIDb.jpg"), checkOff);
        tap(ad, rl_dailogfolder_hide, unhideYesButton);
        assertArrayEquals(dBytes, bytes(new File(out, "Images/d.jpg")));
        assertEquals(List.of("LISTb.jpg", "GRIDb.jpg"), rows(1));

        // "Select", then "All" in the grid: each photo comes out with its own bytes
        File e = put(PICS, "e.jpg", 60), f = put(PICS, "f.jpg", 70);
        byte[] eBytes = bytes(e), fBytes = bytes(f);
        hide(open(1), e, f);
        view("GRID");
        ad = open(1);
        select(ad);
        press(ad, selectAllButton);
        tap(ad, rl_dailogfolder_hide, unhideYesButton);
        assertArrayEquals(eBytes, bytes(new File(out, "Images/e.jpg")));
        assertArrayEquals(fBytes, bytes(new File(out, "Images/f.jpg")));
        assertTrue(rows(1).isEmpty());

        // the restore folder can't be made: the photo that wasn't copied stays in the album
        File restore = new File(out, "Images");
        // The Images folder is swapped for a plain file of the same name, so the restore folder
        // cannot be created. The folder is put back at the end.
        assertTrue(restore.renameTo(new File(out, "Images.old")) && restore.createNewFile());
        hide(open(1), put(PICS, "g.jpg", 10));
        ad = open(1);
        select(ad);
        press(ad, selectAllButton);
        tap(ad, rl_dailogfolder_hide, unhideYesButton);
        // The photo that failed to copy keeps its row.
        assertEquals(List.of("g.jpg"), rows(1));
        assertTrue(restore.delete() && new File(out, "Images.old").renameTo(restore));
    }

    @Test
    public void deletesOnlyTheChosenRows() throws Exception {
        // Album 2 holds an a1.jpg with the same name as one in album 1. Its source is deleted, so
        // only the row remains. It checks that deletes go by row, not by name.
        File other = put(DCIM, "a1.jpg", 10);
        hide(open(2), other);
        other.delete();
        Activity ad = hide(open(1), pics("a1", "b2", "c3", "d4", "e5"));
        assertEquals(List.of("a1.jpg"), rows(2));
        select(ad, "b2.jpg");
        // "No" keeps all five.
        tap(ad, rl_dailogfolder_delete, noButton);
        assertEquals(5, rows(1).size());
        tap(ad, rl_dailogfolder_delete, deleteYesButton);
        assertEquals(List.of("a1.jpg", "c3.jpg", "d4.jpg", "e5.jpg"), rows(1));
        assertEquals(List.of("e5.jpg", "d4.jpg", "c3.jpg", "a1.jpg"), shown(ad));

        // The GRID pass selects all, then unselects d4 and c3, deleting a1 and e5. The LIST pass
        // selects all and unticks c3, deleting d4. Only c3.jpg is left.
        for (String type : new String[]{"GRID", "LIST"}) {
            view(type);
            ad = open(1);
            select(ad);
            press(ad, selectAllButton);
            if (type.equals("GRID")) click(row(ad, "d4.jpg"));
            if (type.equals("GRID")) click(row(ad, "c3.jpg"));
            else press(row(ad, "c3.jpg"), checkOff);
            tap(ad, rl_dailogfolder_delete, deleteYesButton);
        }
        assertEquals(List.of("c3.jpg"), rows(1));
        assertEquals(List.of("a1.jpg"), rows(2));

        // "Select", then "All" in the grid: every row of the album goes
        hide(open(1), pics("f6"));
        view("GRID");
        ad = open(1);
        select(ad);
        press(ad, selectAllButton);
        tap(ad, rl_dailogfolder_delete, deleteYesButton);
        assertTrue(rows(1).isEmpty());
        assertEquals(List.of("a1.jpg"), rows(2));
    }

    static List<Uri> sent(Activity ad) {
        // Exactly one started activity is expected: a chooser whose inner intent is
        // ACTION_SEND_MULTIPLE. Its stream URIs are returned.
        Intent chooser = shadowOf(ad).getNextStartedActivity();
        assertNull(shadowOf(ad).getNextStartedActivity());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        return send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    }

    /** The provider's address that a receiver can read. */
    static Uri uri(String name) { return FileProvider.getUriForFile(context(), "com.utility.secretVault.provider", new File(path(name))); }

    @Test
    public void sharesTheChosenItemsInOneSend() throws Exception {
        Activity ad = hide(open(1), pics("a1", "b2", "c3"));
        // Individually picked items are sent in tap order, not screen order. "All" sends them in
        // screen order.
        select(ad, "a1.jpg", "c3.jpg");
        drain(ad);
        press(ad, rl_dailogfolder_confirm);
        List<Uri> sent = sent(ad);
        assertEquals(List.of(uri("a1.jpg"), uri("c3.jpg")), sent);
        // The shared URI answers a query, and its SIZE column equals the stored file's length.
        try (Cursor file = context().getContentResolver().query(sent.get(0), null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals(new File(path("a1.jpg")).length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }

        ad = open(1);
        select(ad);
        press(ad, selectAllButton);
        press(ad, rl_dailogfolder_confirm);
        assertEquals(List.of(uri("c3.jpg"), uri("b2.jpg"), uri("a1.jpg")), sent(ad));

        view("GRID");
        ad = open(1);
        select(ad, "b2.jpg", "a1.jpg");
        press(ad, rl_dailogfolder_confirm);
        assertEquals(List.of(uri("b2.jpg"), uri("a1.jpg")), sent(ad));
    }

    @Test
    public void renamesAnItem() throws Exception {
        Activity ad = hide(open(1), pics("a1", "b2"));
        select(ad, "a1.jpg");
        // The rename dialog's input is prefilled with the name minus its extension. The saved name
        // gets ".jpg" back.
        tap(ad, rl_dailogfolder_apply, okButton);
        EditText name = ShadowDialog.getLatestDialog().findViewById(renameInput);
        assertEquals("a1", name.getText().toString());
        name.setText("holiday");
        press(name.getParent(), okButton);
        assertEquals(List.of("holiday.jpg", "b2.jpg"), rows(1));
        // The rename keeps the item's place in the list.
        assertEquals(List.of("b2.jpg", "holiday.jpg"), shown(ad));
    }

    @Test
    public void actionsWithNothingChosenSayWhatIsMissing() throws Exception {
        Activity ad = hide(open(1), put(PICS, "a1.jpg", 10));
        select(ad);
        int[] buttons = {rl_dailogfolder_hide, rl_dailogfolder_delete, rl_dailogfolder_confirm};
        String[] said = {"unhide", "delete", "shared"};
        for (int i = 0; i < 3; i++) {
            press(ad, buttons[i]);
            // The toast texts are compared exactly as the screen words them.
            assertEquals("please choose attlist one file to " + said[i], ShadowToast.getTextOfLatestToast());
        }
        assertEquals(List.of("a1.jpg"), rows(1));
    }

    @Test
    public void setsTheCoverFromTheAlbumMenuAndWritesCountAndCoverOnClose() throws Exception {
        hide(open(1), pics("a1", "b2", "c3"));
        // With this off, tapping a row makes that item the album cover and closes the screen
        // without starting anything.
        AlbumAdapter.openedFromAlbum = false;
        Activity ad = open(1);
        drain(ad);
        click(row(ad, "a1.jpg"));
        assertEquals(path("a1.jpg"), folder(1).getThumbPath());
        assertTrue(ad.isFinishing());
        assertNull(shadowOf(ad).getNextStartedActivity());

        AlbumAdapter.openedFromAlbum = true;
        ad = open(1);
        select(ad, "c3.jpg");
        tap(ad, rl_dailogfolder_delete, deleteYesButton);
        press(ad, iv_details_close);
        assertEquals("2", folder(1).getCount());
        // After c3 is deleted and the album closed, the count drops to 2 and b2, the first
        // remaining item on screen, becomes the cover.
        assertEquals(path("b2.jpg"), folder(1).getThumbPath());
        assertTrue(ad.isFinishing());
    }

    @Test
    public void panicSensorsExitTheAppFromAnAlbum() throws Exception {
        SensorManager sensors = (SensorManager) context().getSystemService(Context.SENSOR_SERVICE);
        Sensor palm = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY), shake = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(palm);
        shadowOf(sensors).addSensor(shake);
        // The chosen panic action is read from this preference. Each open takes its setting.
        prefs("panicSwiftPref").edit().putString("swiftType", "Palm on Screen").commit();
        open(1);
        assertTrue(exitsOn(palm, 0));
        prefs("panicSwiftPref").edit().putString("swiftType", "Shake").commit();
        open(1);
        // A still reading first, then after 150 ms a strong one. Only the second must exit.
        exitsOn(shake, 0, 0, 0);
        Thread.sleep(150);
        assertTrue(exitsOn(shake, 30, 30, 30));
    }

    @Test
    public void aWrongPasswordAfterTheFreeTriesPhotographsTheIntruder() {
        returningUser("Password", "secret");
        open(1);
        leaveAndReturn();
        Dialog lock = ShadowDialog.getLatestDialog();
        for (int tries = 1; tries <= 3; tries++) {
            ((EditText) lock.findViewById(et_dailog_password_pass)).setText("wrong");
            press(lock, rl_dailog_password_login);
            // The first two wrong passwords make no alert. The third records one. The dialog stays
            // up throughout.
            assertEquals(tries < 3 ? 0 : 1, DB.getAllBreakInAlerts().size());
        }
        assertTrue(lock.isShowing());
    }

    /**
     * Fills the four PIN boxes with one digit each, then presses OK. digits must have at least
     * four characters.
     */
    static void pin(Dialog lock, String digits) {
        int[] boxes = {ET1_1, ET2_2, ET3_3, ET4_4};
        for (int i = 0; i < 4; i++) ((EditText) lock.findViewById(boxes[i])).setText(digits.substring(i, i + 1));
        press(lock, tv_dailog_password_ok);
    }

    @Test
    public void relocksOnReturnAndPhotographsTheIntruder() throws Exception {
        open(1);
        leaveAndReturn();
        Dialog lock = ShadowDialog.getLatestDialog();
        assertTrue(lock.isShowing());
        // The PIN view of the lock dialog is showing.
        assertTrue(visible(lock, v_dailog_password_top_pin));
        // Back leaves it in place; a second return leaves one lock, not two
        lock.onBackPressed();
        assertTrue(lock.isShowing());
        leaveAndReturn();
        // The earlier dialog is dismissed and a new one shown, so only one lock is ever up.
        assertFalse(lock.isShowing());
        lock = ShadowDialog.getLatestDialog();
        assertTrue(lock.isShowing());
        pin(lock, "9999");
        // A wrong PIN shows the wrong-PIN message. Only the third wrong entry records an alert,
        // with a photo file.
        assertTrue(visible(lock, tv_dialog_password_wrong_pin));
        pin(lock, "9999");
        assertTrue(DB.getAllBreakInAlerts().isEmpty());
        pin(lock, "9999");
        assertTrue(lock.isShowing());
        assertEquals(1, DB.getAllBreakInAlerts().size());
        assertTrue(new File(((BreakInAlertModel) DB.getAllBreakInAlerts().get(0)).getImagePath()).isFile());
        pin(lock, "1234");
        assertFalse(lock.isShowing());

        // the viewer opened from the album locks on return; once it was unlocked and closed, a later return locks the album again
        File v = put(PICS, "v.jpg", 10);
        DB.insertImage(1, "v.jpg", "10B", 10, 10, v.getPath(), "", "Jan 02-2024", v.getPath(), true);
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // A controller lets the test drive the album's pause, stop, restart and resume by hand.
        // The process lifecycle events are sent separately to mimic the app leaving and returning.
        ActivityController<Activity_AlbumDetail> album = Robolectric.buildActivity(Activity_AlbumDetail.class, current().getIntent()).setup();
        idle(1);
        click(row(seen(album.get()), "v.jpg"));
        Activity_FullScreen viewer = seen((Activity_FullScreen) next(album.get()));
        album.pause().stop();
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        int[] boxes = {app.res.ViewIds.pinDot1, app.res.ViewIds.pinDot2, app.res.ViewIds.pinDot3, app.res.ViewIds.pinDot4};
        // The viewer's own lock is unlocked with 1-2-3-4. After the viewer closes, the album
        // resumes without a lock.
        for (int i = 0; i < 4; i++) ((EditText) viewer.lockDialog.findViewById(boxes[i])).setText(String.valueOf(i + 1));
        press(viewer.lockDialog, app.res.ViewIds.pinSubmitButton);
        press(viewer, app.res.ViewIds.closeButton);
        album.restart().resume();
        assertFalse(album.get().lockDialog.isShowing());
        album.pause().stop();
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        // Here the process start comes after the album restarts. That ordering of a true return
        // must show the album's lock again.
        album.restart();
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        album.resume();
        assertTrue(album.get().lockDialog.isShowing());
    }

    @Test
    public void takesAPhotoIntoTheAlbumBelowAndroid13() throws Exception {
        // A camera activity with a capture filter is registered so the capture intent resolves to
        // it.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Shoot");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        ShadowPackageManager apps = shadowOf(context().getPackageManager());
        apps.addActivityIfNotPresent(camera);
        apps.addIntentFilterForActivity(camera, capture);
        // SDK_INT is set to 32 for this test. The finally block sets it back for later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        try {
            Activity ad = open(1);
            drain(ad);
            press(ad, fab_dail_menu_swipe_menu);
            ShadowActivity.IntentForResult shot = shadowOf(ad).getNextStartedActivityForResult();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
            // IMG_0.jpg is the name the fake index gives its first inserted row, so the photo sits
            // where the album expects the capture.
            File photo = put(PICS, "IMG_0.jpg", 20);
            byte[] taken = bytes(photo);
            shadowOf(ad).receiveResult(shot.intent, Activity.RESULT_OK, null);
            idle(1);
            assertEquals(List.of(photo.getName()), rows(1));
            assertArrayEquals(taken, bytes(new File(path(photo.getName()))));
            assertTrue(media.removed.contains(photo.getPath()));
            // The source is deleted, so the unhide that follows can only come from the album's own
            // copy.
            photo.delete();

            ad = current();
            select(ad, photo.getName());
            tap(ad, rl_dailogfolder_hide, unhideYesButton);
            assertArrayEquals(taken, bytes(new File(StoragePaths.rootPath, StoragePaths.appFolder + "/Images/" + photo.getName())));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }
}
