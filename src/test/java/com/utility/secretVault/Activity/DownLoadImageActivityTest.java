/*
 * Robolectric tests for the download grid: gathering a page's image URLs from the search browser,
 * choosing which ones to take, and importing them into an album through the folder picker. The
 * browser steps reuse SearchBrowserActivityTest's helpers. The first test follows a page load to
 * the grid and back. The second serves the image bytes from a local HTTP server whose answers are
 * held back until the test releases them, so the picker's state can be checked before the
 * downloads finish.
 */
package com.utility.secretVault.Activity;

import static com.utility.secretVault.Activity.SearchBrowserActivityTest.loadPage;
import static com.utility.secretVault.Activity.SearchBrowserActivityTest.mainScreen;
import static com.utility.secretVault.Activity.SearchBrowserActivityTest.search;
import static com.utility.secretVault.AppFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.album.SettingsFlags;
import app.res.R;
import app.util.GalleryDatabase;

@RunWith(RobolectricTestRunner.class)
public class DownLoadImageActivityTest {

    /**
     * A and B are image URLs and CSS a stylesheet. The grid's entries carry each URL with "-200"
     * appended.
     */
    static final String A = "https://encrypted-tbn0.gstatic.com/images?q=tbn:a";
    static final String B = "https://encrypted-tbn1.gstatic.com/images?q=tbn:b";
    static final String CSS = "https://www.gstatic.com/og/style.css";

    static View row(Activity screen, int position) {
        // idle first so the adapter has bound the position. An unbound position makes
        // findViewHolderForAdapterPosition return null.
        idle(1);
        return ((RecyclerView) screen.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(position).itemView;
    }

    static String checks(Activity grid) {
        String marks = "";
        // One character per row for the first three rows, "1" when its checkIcon is visible. For
        // example, "101" means rows 0 and 2 are picked.
        for (int i = 0; i < 3; i++) marks += row(grid, i).findViewById(R.id.checkIcon).getVisibility() == View.VISIBLE ? "1" : "0";
        return marks;
    }

    static ArrayList<String> list(String... items) {
        // A mutable ArrayList, so it compares equal to the serializable list extras.
        return new ArrayList<>(Arrays.asList(items));
    }

    @Test
    public void collectsThePageImagesAndPicksOnlyAcceptedOnes() {
        MainActivity main = mainScreen();
        ActivityController<SearchBrowserActivity> browser = Robolectric.buildActivity(SearchBrowserActivity.class, search(main, "example.com")).setup();
        loadPage("http://example.com");
        SearchBrowserActivityTest.searchInBrowser(browser.get(), "kittens");
        String page = SearchBrowserActivity.webView.getUrl();
        // A is loaded three times, yet the grid gets it once. The stylesheet is collected along
        // with the images.
        loadPage(page, A, A, A, CSS, B);

        click(browser.get().findViewById(R.id.back_enabled_Layout));
        Intent open = nextIntent(browser.get());
        ArrayList<String> urls = list(A + "-200", CSS + "-200", B + "-200");
        assertEquals(urls, open.getSerializableExtra("urlData"));
        browser.pause().stop();
        DownLoadImageActivity grid = start(DownLoadImageActivity.class, open);

        // a tap on an accepted image opens it full screen; other URLs open nothing
        click(row(grid, 1));
        assertNull(nextIntent(grid));
        click(row(grid, 0));
        Activity full = next(grid);
        assertEquals(A + "-200", full.getIntent().getStringExtra("download_imagePath"));
        assertEquals(View.VISIBLE, full.findViewById(R.id.ivDownloadedImage).getVisibility());

        // selection: a tap picks or unpicks an accepted image; the CSS file can't be picked
        click(grid.findViewById(R.id.headerImage));
        click(row(grid, 1));
        click(row(grid, 0));
        assertEquals("100", checks(grid));
        click(row(grid, 0));
        click(row(grid, 2));
        assertEquals("001", checks(grid));
        click(grid.findViewById(R.id.subtitleText));
        assertEquals(list(B + "-200"), nextIntent(grid).getSerializableExtra("textData"));
        // Submitting starts exactly one activity, with the picked URLs in "textData".
        assertNull(nextIntent(grid));

        // select all picks the accepted images only; deselect all clears them
        click(grid.findViewById(R.id.titleText));
        assertEquals("101", checks(grid));
        click(grid.findViewById(R.id.subtitleText));
        assertEquals(list(A + "-200", B + "-200"), nextIntent(grid).getSerializableExtra("textData"));
        click(grid.findViewById(R.id.footerText));
        assertEquals("000", checks(grid));
        click(grid.findViewById(R.id.subtitleText));
        // With nothing picked, submitting starts nothing.
        assertNull(nextIntent(grid));

        // back in the browser: the same page, and the same images on the next download
        click(grid.findViewById(R.id.backButton));
        // Restarting the paused browser must keep the loaded page, and downloading again yields
        // the same list.
        browser.restart().resume();
        assertEquals(page, SearchBrowserActivity.webView.getUrl());
        click(browser.get().findViewById(R.id.back_enabled_Layout));
        assertEquals(urls, nextIntent(browser.get()).getSerializableExtra("urlData"));
    }

    @Test
    public void importsTheChosenImagesIntoAnAlbum() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 3×2 PNG served for every found path, so stored width and height can be checked.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(3, 2, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 picks a free port. The latch holds each answer until the test counts it down, at
        // most 5 seconds.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        CountDownLatch answer = new CountDownLatch(1);
        server.createContext("/", exchange -> {
            try { answer.await(5, TimeUnit.SECONDS); } catch (InterruptedException e) { }
            // "/missing" answers 404 with no body.
            if (exchange.getRequestURI().getPath().equals("/missing")) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            // the album a first run makes; the grid as the browser opens it
            grantAll();
            // The album has a null cover, as asserted by its listing on the picker.
            new GalleryDatabase(context()).insertFolder("My Picture", null, "0", R.drawable.ic_album_image, " ", "false", "2026-01-01");
            Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
            Activity grid = start(DownLoadImageActivity.class, new Intent(context(), DownLoadImageActivity.class).putExtra("urlData", list(A + "-200", B + "-200")));
            click(grid.findViewById(R.id.headerImage));
            click(row(grid, 0));
            click(row(grid, 1));
            click(grid.findViewById(R.id.subtitleText));
            Intent move = nextIntent(grid);
            assertEquals(list(A + "-200", B + "-200"), move.getSerializableExtra("textData"));

            // the import downloads each string it is handed, off the main thread: here the test's
            // server answers them, once the tap has returned; a failed download adds no row
            String local = "http://127.0.0.1:" + server.getAddress().getPort();
            move.putExtra("textData", list(local + "/a", local + "/missing", local + "/b"));
            Activity picker = start(Activity_MoveToFolder.class, move);
            // an album without a cover is still listed by name
            assertEquals("My Picture", ((TextView) row(picker, 0).findViewById(R.id.albumNameText)).getText().toString());
            click(row(picker, 0));
            // The picker stays open while the downloads are held.
            assertFalse(picker.isFinishing());
            answer.countDown();
            // Polls up to 200 times 50 ms, about 10 seconds, running the main looper each time so
            // the import's completion can finish the picker.
            for (int i = 0; i < 200 && !picker.isFinishing(); i++) {
                Thread.sleep(50);
                idle(0);
            }
            assertTrue(picker.isFinishing());
            assertFalse(SettingsFlags.moveStarted);
            // Exactly one activity is started, back to the download grid.
            assertEquals(DownLoadImageActivity.class.getName(), nextIntent(picker).getComponent().getClassName());
            assertNull(nextIntent(picker));

            // The 404 adds no row, so two rows remain. Each file is in the app's files folder,
            // holds the served bytes and is recorded as 3×2.
            Cursor rows = new GalleryDatabase(context()).getReadableDatabase().rawQuery(
                    "select imagePath, imageWidth, imageHeight from image where folderID = ?", new String[]{"1"});
            assertEquals(2, rows.getCount());
            while (rows.moveToNext()) {
                File file = new File(rows.getString(0));
                assertEquals(context().getFilesDir(), file.getParentFile());
                assertArrayEquals(png.toByteArray(), Files.readAllBytes(file.toPath()));
                assertEquals("3x2", rows.getInt(1) + "x" + rows.getInt(2));
            }
            rows.close();

            // the picker's result closes the download grid; the album shows the images
            shadowOf(grid).receiveResult(move, Activity.RESULT_CANCELED, null);
            assertTrue(grid.isFinishing());
            Activity album = start(Activity_AlbumDetail.class, new Intent(context(), Activity_AlbumDetail.class)
                    .putExtra("folderName", "My Picture").putExtra("folderID", 1));
            assertEquals(2, ((RecyclerView) album.findViewById(R.id.rv_common_recyclerview)).getAdapter().getItemCount());
        } finally {
            // The server is stopped even when an assertion fails.
            server.stop(0);
        }
    }
}
