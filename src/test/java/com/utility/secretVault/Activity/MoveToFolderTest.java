/*
 * Robolectric tests of moving vault pictures between albums through the move screen. The launch
 * path, with or without a recorded subscription purchase, decides whether the user is premium.
 * Helpers seed folders and picture rows in the gallery database, open the album screen, select
 * every row and tap Move, then find album rows on the move screen by their visible text. Static
 * state shared across screens (selection list, move mode, slideshow flag, settings flag, test
 * purchases, tracked screens) is reset around each test so one test cannot leak into the next.
 */
package com.utility.secretVault.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.utility.secretVault.AppFlow;
import com.utility.secretVault.StartHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.album.AlbumAdapter2;
import app.model.AlbumItem;
import app.model.AlbumItem2;
import app.res.ViewIds;
import app.util.GalleryDatabase;
import storage.StoragePaths;

@RunWith(RobolectricTestRunner.class)
public class MoveToFolderTest {

    private final List<Activity> opened = new ArrayList<>();
    /**
     * Created fresh in setUp from the app context; tests seed folders and picture rows through it
     * and read the outcome back from it.
     */
    private GalleryDatabase db;

    @Before
    public void setUp() {
        // Cleared before as well as after, so items left selected elsewhere cannot join this
        // test's move.
        AlbumAdapter2.movingItems.clear();
        AppFlow.returningUser("PIN", "1234");
        db = new GalleryDatabase(AppFlow.context());
    }

    @After
    public void tearDown() {
        // Without this the next test's launch(false) would still find a purchase and treat the
        // user as premium.
        BillingClient.clearPurchasesForTest();
        app.util.SettingsFlags.flag = false;
        AppFlow.forgetScreens();
        Activity_AlbumDetail.slideshowActive = false; // as the album screen's onDestroy does
        AlbumAdapter2.moveMode = false;
        AlbumAdapter2.movingItems.clear();
    }

    /** Starts the app from the launcher; with a paid subscription the Splash's billing query makes the user premium. */
    private static void launch(boolean subscribed) throws Exception {
        // Only a subscribed launch records a purchase, an acknowledged one of type "subs", before
        // the app starts querying billing.
        if (subscribed) {
            BillingClient.addPurchaseForTest("subs", new Purchase("{\"acknowledged\":true}", "sig"));
        }
        AppFlow.launch();
    }

    private int album(String name) {
        // The new id is taken from the last entry of getAllFolders, so calling album("From") then
        // album("To") yields the "To" id from the second call.
        db.insertFolder(name, "", "0", 0, " ", "false", "2024-01-01");
        List folders = db.getAllFolders();
        return ((AlbumItem) folders.get(folders.size() - 1)).getId();
    }

    /** A hidden picture row as the album screen's import writes it. */
    private void picture(int album, String name) throws Exception {
        // A real 40x30 JPEG is written to the external cache so the row's thumbnail path points at
        // a decodable file.
        File file = new File(AppFlow.context().getExternalCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The arguments go height 30 then width 40, which the first test reads back as "30x40";
        // the final true marks the row hidden.
        db.insertImage(album, name, "12.3KB", 30, 40, file.getPath(), "/orig/" + name, "Jan 02-2024", "/vault/" + name, true);
    }

    private static void layout(View view) {
        // Exact 1080x1920 specs followed by layout make the RecyclerView create its child rows;
        // without this getChildCount stays 0 and no row can be clicked.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** Opens the album as the album list does, selects its items and taps Move. */
    private static Activity selectAndMove(int album) {
        Activity detail = AppFlow.start(Activity_AlbumDetail.class, new Intent(AppFlow.context(), Activity_AlbumDetail.class)
                .putExtra("folderName", "From").putExtra("folderID", album));
        RecyclerView rows = detail.findViewById(app.res.R.id.rv_common_recyclerview);
        layout(rows);
        // A long press on the first row starts selection; after idling, the list is laid out again
        // so the rebound rows expose their check views.
        rows.getChildAt(0).performLongClick();
        AppFlow.idle(1);
        layout(rows);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Every laid-out row is ticked, so all items in the album are chosen before Move.
            AppFlow.click(rows.getChildAt(i).findViewById(ViewIds.checkOn));
        }
        AppFlow.click(Activity_AlbumDetail.moveButton);
        return detail;
    }

    private static View row(Activity moveScreen, String albumName) {
        RecyclerView list = moveScreen.findViewById(ViewIds.recyclerView);
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // The first row whose visible texts contain the album name is returned.
            if (StartHost.visibleTexts(list.getChildAt(i)).contains(albumName)) return list.getChildAt(i);
        }
        // The message lists every visible text of the list to show which albums were present.
        throw new AssertionError(albumName + " not listed: " + StartHost.visibleTexts(list));
    }

    @Test
    public void premiumUserMovesTheChosenItemIntoTheTappedAlbum() throws Exception {
        AppFlow.grantAll();
        launch(true);
        int from = album("From");
        int to = album("To");
        picture(from, "pic.jpg");
        picture(from, "two.gif");

        Activity detail = selectAndMove(from);
        Intent moveIntent = shadowOf(detail).peekNextStartedActivity();
        Activity moveScreen = AppFlow.next(detail);
        AppFlow.click(row(moveScreen, "To"));

        assertTrue(moveScreen.isFinishing());
        assertEquals(110, shadowOf(moveScreen).getResultCode());
        List moved = db.getImagesInFolder(String.valueOf(to));
        // each chosen item once
        AlbumItem2 item = (AlbumItem2) moved.get(0), other = (AlbumItem2) moved.get(moved.size() - 1);
        // The query order of the two rows is not fixed, so they are swapped when needed to make
        // item the pic.jpg row.
        if (!item.getName().equals("pic.jpg")) { AlbumItem2 swap = item; item = other; other = swap; }
        assertEquals(2, moved.size());
        assertEquals("two.gif", other.getName());
        assertEquals("pic.jpg 12.3KB 30x40 /orig/pic.jpg Jan 02-2024 /vault/pic.jpg",
                item.getName() + " " + item.getSize() + " " + item.getHeight() + "x" + item.getWidth() + " "
                        + item.getOriginalPath() + " " + item.getCreatedDate() + " " + item.getFilePath());
        assertTrue(item.getImagePath().endsWith("pic.jpg"));

        // Handing the move screen's result back to the album screen is what empties the source
        // album, checked next.
        shadowOf(detail).receiveResult(moveIntent, 110, shadowOf(moveScreen).getResultIntent());
        AppFlow.idle(1);
        assertEquals(0, db.getImagesInFolder(String.valueOf(from)).size());
    }

    @Test
    public void premiumUserAddsAnAlbumFromTheMoveScreen() throws Exception {
        launch(true);
        album("From");
        // What the main screen and the album screen set before the move screen opens.
        StoragePaths.init(AppFlow.context());
        // The image directory must be initialised before pictureFolderPath is read from it.
        MainActivity.pictureFolderPath = StoragePaths.imageDir.getAbsolutePath();
        AlbumAdapter2.moveMode = true;
        ArrayList<Object> chosen = new ArrayList<>();
        // Width and height are passed as the strings "40" and "30" here, unlike the numeric
        // columns in picture().
        chosen.add(new AlbumItem2(1, "pic.jpg", "12.3KB", "40", "30", "/x/pic.jpg", "/orig/pic.jpg", "/vault/pic.jpg", "Jan 02-2024"));
        // Started as the album screen's Move starts it, by a user who has not granted the camera.
        ActivityController<Activity_MoveToFolder> screen = Robolectric.buildActivity(Activity_MoveToFolder.class,
                new Intent(AppFlow.context(), Activity_MoveToFolder.class).putExtra("textData", chosen)).setup();
        // One idle pass lets the screen's startup work finish before the add button is tapped.
        AppFlow.idle(1);

        AppFlow.click(screen.get().findViewById(ViewIds.addButton));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(ViewIds.folderNameInput)).setText("Trips");
        AppFlow.click(dialog.findViewById(ViewIds.createButton));

        // Index 1 because "From" was inserted first and sits at index 0.
        assertEquals("Trips", ((AlbumItem) db.getAllFolders().get(1)).getName());
        assertTrue(row(screen.get(), "From") != null);
        assertTrue(row(screen.get(), "Trips") != null);
    }

    @Test
    public void freeUserIsSentToTheSubscriptionScreen() throws Exception {
        AppFlow.grantAll();
        launch(false);
        int from = album("From");
        picture(from, "pic.jpg");

        Activity detail = selectAndMove(from);
        Intent next = AppFlow.nextIntent(detail);
        assertEquals(SubscriptionActivity.class.getName(), next.getComponent().getClassName());
        // The ivpro extra is set to true on the subscription intent for this route.
        assertTrue(next.getBooleanExtra("ivpro", false));

        // The move screen as the browser's download starts it: the new-album button is premium too.
        ArrayList<String> urls = new ArrayList<>();
        urls.add("http://example.com/a.jpg");
        // The selection here is a list of URL strings rather than album items, as a download
        // supplies it.
        Activity moveScreen = AppFlow.start(Activity_MoveToFolder.class,
                new Intent(AppFlow.context(), Activity_MoveToFolder.class).putExtra("textData", urls));
        AppFlow.click(moveScreen.findViewById(ViewIds.addButton));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(ViewIds.folderNameInput)).setText("Trips");
        AppFlow.click(dialog.findViewById(ViewIds.createButton));
        next = AppFlow.nextIntent(moveScreen);
        assertEquals(SubscriptionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("ivpro", false));
        // Only "From" exists, so the free user's "Trips" was never created.
        assertEquals(1, db.getAllFolders().size());
    }
}
