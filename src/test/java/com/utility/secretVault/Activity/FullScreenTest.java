/*
 * Robolectric tests that reach the full-screen viewers the way a user does. openFromAlbum hides
 * one file in a new album in the gallery database, starts the album screen with the flag the album
 * list sets, lays out its list, taps the first row, and returns the screen that tap started, with
 * the album screen paused beneath it. The tests then check four things: the picture viewer's
 * drawable, rotation and details dialog; the lock dialogs shown when the app returns from the
 * background; the palm-on-screen exit; and video playback. Static flags of the album screens are
 * reset after every test so the next test starts from their defaults.
 */
package com.utility.secretVault.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.utility.secretVault.AppFlow;
import com.utility.secretVault.StartHost;
import com.utility.secretVault.Utils.TouchImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileOutputStream;

import app.album.AlbumAdapter;
import app.album.AlbumAdapter2;
import app.model.AlbumItem;
import app.res.ViewIds;
import app.util.GalleryDatabase;

@RunWith(RobolectricTestRunner.class)
public class FullScreenTest {

    /** The screens leave the process lifecycle only when destroyed, which a test's screens never are; later tests must not see them. */
    @After
    public void forgetScreens() {
        AppFlow.forgetScreens();
        Activity_AlbumDetail.slideshowActive = false; // as the album screen's onDestroy does
        // Move mode and the chosen items are statics of the adapter, so they outlive the test's
        // screens unless cleared here.
        AlbumAdapter2.moveMode = false;
        AlbumAdapter2.movingItems.clear();
    }

    /** Hides a file in a new album, opens the album as the album list does and taps the item. */
    private static Activity openFromAlbum(String name, boolean picture) throws Exception {
        // Stores a returning user with PIN 1234; the relock test later swaps this for a password
        // and back.
        AppFlow.returningUser("PIN", "1234");
        GalleryDatabase db = new GalleryDatabase(AppFlow.context());
        db.insertFolder("Album", "", "0", 0, " ", "false", "2024-01-01");
        // Robolectric gives each test fresh app storage, so the only folder listed is the one just
        // inserted.
        int album = ((AlbumItem) db.getAllFolders().get(0)).getId();
        File file = new File(AppFlow.context().getExternalCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 40x30 JPEG lets the viewer decode a drawable whose intrinsic width of 40 is
            // asserted below; any other file is 64 zero bytes, since the video test only checks
            // the URI the player receives.
            if (picture) Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            else out.write(new byte[64]);
        }
        // The two numbers are height 30 then width 40, which the details dialog shows as "30*40".
        db.insertImage(album, name, "12.3KB", 30, 40, file.getPath(), "/orig/" + name, "Jan 02-2024", "/vault/" + name, true);
        AlbumAdapter.openedFromAlbum = true;
        Activity detail = AppFlow.start(Activity_AlbumDetail.class, new Intent(AppFlow.context(), Activity_AlbumDetail.class)
                .putExtra("folderName", "Album").putExtra("folderID", album));
        RecyclerView rows = detail.findViewById(app.res.R.id.rv_common_recyclerview);
        // A RecyclerView creates no row views until it is measured and laid out, so a 1080x1920
        // pass is forced before getChildAt(0) can return the first row.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        AppFlow.click(rows.getChildAt(0));
        Activity viewer = AppFlow.next(detail);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(detail); // under the viewer, as on a device
        return viewer;
    }

    /** The app goes to the background and comes back; returns the lock dialog then shown. */
    private static Dialog backgroundAndReturn() {
        // If several lock dialogs are showing, the last one in the shown list wins; a lock dialog
        // is recognised by its PIN submit button.
        AppFlow.leaveAndReturn();
        Dialog lock = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(ViewIds.pinSubmitButton) != null) lock = dialog;
        }
        assertNotNull("no lock dialog", lock);
        return lock;
    }

    private static void enterPin(Dialog lock, String pin) {
        int[] boxes = {ViewIds.pinDot1, ViewIds.pinDot2, ViewIds.pinDot3, ViewIds.pinDot4};
        // Puts one character of the PIN into each of the four boxes, so the PIN must have at least
        // four characters.
        for (int i = 0; i < 4; i++) ((TextView) lock.findViewById(boxes[i])).setText(pin.substring(i, i + 1));
        AppFlow.click(lock.findViewById(ViewIds.pinSubmitButton));
    }

    @Test
    public void showsRotatesAndDescribesTheTappedPicture() throws Exception {
        AppFlow.grantAll();
        Activity viewer = openFromAlbum("pic.jpg", true);

        // A JPEG row opens Activity_FullScreen; the video test below shows that an mp4 row opens
        // Activity_VideoFullScreen instead.
        assertEquals(Activity_FullScreen.class, viewer.getClass());
        TouchImageView image = viewer.findViewById(ViewIds.zoomImageView);
        assertEquals(40, image.getDrawable().getIntrinsicWidth());
        assertEquals("pic.jpg", ((TextView) viewer.findViewById(ViewIds.titleView)).getText().toString());
        AppFlow.click(viewer.findViewById(ViewIds.rotateButton));
        // One tap on rotate turns the image by exactly 90 degrees.
        assertEquals(90f, image.getRotation(), 0f);

        AppFlow.click(viewer.findViewById(ViewIds.infoButton));
        String shown = StartHost.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString();
        // Each value comes from the insertImage call: name, original path, size, height*width,
        // vault path and date.
        for (String text : new String[]{"pic.jpg", "/orig/pic.jpg", "12.3KB", "30*40", "/vault/pic.jpg", "Jan 02-2024"}) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }
    }

    @Test
    public void relocksOnReturnAndPhotographsTheIntruder() throws Exception {
        AppFlow.grantAll();
        openFromAlbum("pic.jpg", true);
        GalleryDatabase db = new GalleryDatabase(AppFlow.context());

        // Changing the stored lock type after the viewer opened shows that the lock shown on
        // return follows the current setting.
        AppFlow.returningUser("Password", "secret");
        Dialog lock = backgroundAndReturn();
        ((TextView) lock.findViewById(ViewIds.passwordInput)).setText("wrong");
        // passwordLayout_2 acts as the submit control of the password lock.
        AppFlow.click(lock.findViewById(ViewIds.passwordLayout_2));
        assertEquals(View.VISIBLE, lock.findViewById(ViewIds.passwordErrorText).getVisibility());
        ((TextView) lock.findViewById(ViewIds.passwordInput)).setText("secret");
        AppFlow.click(lock.findViewById(ViewIds.passwordLayout_2));
        assertFalse(lock.isShowing());

        AppFlow.returningUser("PIN", "1234");
        lock = backgroundAndReturn();
        enterPin(lock, "9999");
        assertEquals(View.VISIBLE, lock.findViewById(ViewIds.pinErrorText).getVisibility());
        // A first wrong PIN only shows the error; the second wrong PIN is what adds the first
        // break-in alert row.
        assertEquals(0, db.getAllBreakInAlerts().size());
        enterPin(lock, "9999");
        assertEquals(1, db.getAllBreakInAlerts().size());
        enterPin(lock, "1234");
        assertFalse(lock.isShowing());
    }

    @Test
    public void palmOverTheScreenClosesTheApp() throws Exception {
        AppFlow.grantAll();
        // commit writes the preference synchronously, so it is stored before the viewer reads it.
        AppFlow.context().getSharedPreferences("panicSwiftPref", Context.MODE_PRIVATE).edit()
                .putString("swiftType", "Palm on Screen").commit();
        SensorManager sensors = (SensorManager) AppFlow.context().getSystemService(Context.SENSOR_SERVICE);
        // Robolectric's SensorManager has no proximity sensor until one is added, and it must
        // exist before the viewer opens so the screen can listen to it.
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(sensors).addSensor(proximity);
        Activity viewer = openFromAlbum("pic.jpg", true);

        assertTrue(AppFlow.exitsOn(proximity, 0f));
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void playsTheTappedVideoWithAMediaController() throws Exception {
        AppFlow.grantAll();
        Activity player = openFromAlbum("clip.mp4", false);

        assertEquals(Activity_VideoFullScreen.class, player.getClass());
        VideoView video = player.findViewById(app.res.R.id.video_view);
        assertTrue(shadowOf(video).getVideoURIString().endsWith("clip.mp4"));
        assertTrue(video.isPlaying());
        // VideoView has no public getter for its controller, so reflection reads the private
        // mMediaController field set by setMediaController.
        java.lang.reflect.Field controller = VideoView.class.getDeclaredField("mMediaController");
        controller.setAccessible(true);
        assertNotNull(controller.get(video));
    }
}
