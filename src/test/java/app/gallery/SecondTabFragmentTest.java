/*
 * Tests the bookmark grid and the search box on the main screen that
 * SearchBrowserActivityTest.mainScreen opens. cell runs the main looper once before it looks up a
 * view holder, so changes posted by a click are bound first, and checkMark reads the tick's
 * visibility from that cell. The first test opens a bookmark, toggles the two page titles that
 * show and hide the ticks, and deletes one bookmark after a cancel. The second test checks the URL
 * the search box builds from an address, from words and from nothing.
 */
package app.gallery;

import static com.utility.secretVault.Activity.SearchBrowserActivityTest.mainScreen;
import static com.utility.secretVault.Activity.SearchBrowserActivityTest.search;
import static com.utility.secretVault.AppFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.utility.secretVault.StartHost;
import com.utility.secretVault.Activity.MainActivity;
import com.utility.secretVault.Activity.SearchBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import app.res.R;
import app.util.GalleryDatabase;

@RunWith(RobolectricTestRunner.class)
public class SecondTabFragmentTest {

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, so this
     * reaches only cells on screen; the grid holds four.
     */
    static View cell(RecyclerView grid, int position) {
        idle(1);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    static int checkMark(RecyclerView grid, int position) {
        return cell(grid, position).findViewById(R.id.bookmarkCheck).getVisibility();
    }

    @Test
    public void bookmarksGridOpensSelectsAndDeletes() {
        MainActivity main = mainScreen();
        RecyclerView grid = main.findViewById(R.id.bookmarkRecycler);
        // The four default bookmarks, in grid order, as the grid shows them.
        assertEquals(Arrays.asList("Facebook", "Instagram", "Flickr", "500 px"), StartHost.visibleTexts(grid));
        // getCreatedFromResId confirms that the first cell's icon was loaded from its drawable
        // resource.
        assertEquals(R.drawable.facebookIcon, shadowOf(((ImageView) cell(grid, 0).findViewById(R.id.bookmarkIcon)).getDrawable()).getCreatedFromResId());

        // Tapping the second cell opens the browser screen with that bookmark's address under the
        // URL extra.
        click(cell(grid, 1));
        Intent open = nextIntent(main);
        assertEquals(SearchBrowserActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://instagram.com", open.getStringExtra("URL"));

        // "Select all" shows the check marks, its opposite hides them
        click(MainActivity.secondPageTitle);
        assertEquals(View.VISIBLE, checkMark(grid, 3));
        click(MainActivity.thirdPageTitle);
        assertEquals(View.GONE, checkMark(grid, 3));

        // a check mark asks before deleting its bookmark
        click(MainActivity.secondPageTitle);
        // A tick pressed in select mode asks first, and its message ends with the bookmark's name.
        click(cell(grid, 2).findViewById(R.id.bookmarkCheck));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) confirm.findViewById(R.id.deleteDialogMessage)).getText().toString().endsWith(" Flickr?"));
        // Cancel keeps all four rows in the database.
        click(confirm.findViewById(R.id.deleteDialogCancel));
        assertEquals(4, new GalleryDatabase(main).getAllBookmarks().size());
        click(cell(grid, 2).findViewById(R.id.bookmarkCheck));
        // Confirm deletes one row.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.deleteDialogConfirm));
        assertEquals(3, new GalleryDatabase(main).getAllBookmarks().size());
        // idle(1) lets the grid rebind before its labels are read, leaving the other three in
        // their order.
        idle(1);
        assertEquals(Arrays.asList("Facebook", "Instagram", "500 px"), StartHost.visibleTexts(grid));
    }

    @Test
    public void searchBoxOpensAnAddressOrAWebSearch() {
        MainActivity main = mainScreen();
        // A bare domain gets an http scheme. Two words become a search query with the space
        // written as %20.
        assertEquals("http://example.com", search(main, "example.com").getStringExtra("URL"));
        assertEquals("https://www.google.com/search?q=cute%20cats", search(main, "cute cats").getStringExtra("URL"));
        // Even empty input opens the browser, with an empty query.
        Intent empty = search(main, "");
        assertEquals(SearchBrowserActivity.class.getName(), empty.getComponent().getClassName());
        assertEquals("https://www.google.com/search?q=", empty.getStringExtra("URL"));
    }
}
