/*
 * Checks the albums tab on the main screen: the default list, opening an album, refreshing its
 * count from the returned result, switching between grid and list, and a paying user's add-album
 * dialog. A subs purchase seeded through BillingClient makes the user premium and is cleared in
 * finally, and tearDown forgets the cached screens.
 */
package app.gallery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.utility.secretVault.AppFlow;
import com.utility.secretVault.Activity.Activity_AlbumDetail;
import com.utility.secretVault.Activity.MainActivity;
import com.utility.secretVault.Activity.MainScreenTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.model.AlbumItem;
import app.res.R;
import app.util.GalleryDatabase;

@RunWith(RobolectricTestRunner.class)
public class AlbumsTabTest {

    @After
    public void tearDown() {
        MainScreenTest.forgetScreens();
    }

    /**
     * Reads the text of the TextView with this id inside a row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void albumsTabListsOpensAndReloadsAlbums() {
        MainActivity main = MainScreenTest.openMain(true);
        RecyclerView list = main.findViewById(R.id.albumRecycler);
        // A new main screen lists two albums, with My Picture first at count "0".
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("My Picture", text(list.getChildAt(0), R.id.albumName));
        assertEquals("0", text(list.getChildAt(0), R.id.albumCount));
        // The folder id is read from the database so the open intent's folderID can be compared
        // with it.
        int id = ((AlbumItem) new GalleryDatabase(main).getAllFolders().get(0)).getId();

        AppFlow.click(list.getChildAt(0));
        Intent open = AppFlow.nextIntent(main);
        assertEquals(Activity_AlbumDetail.class.getName(), open.getComponent().getClassName());
        assertEquals("My Picture", open.getStringExtra("folderName"));
        assertEquals(id, open.getIntExtra("folderID", -1));

        new GalleryDatabase(main).updateFolderCountImage(id, "3");   // as the album screen does on leaving
        // Delivering the result to main is what makes it reload; idle(1) lets the reload run
        // before the count is read, so "0" becomes "3".
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, null);
        AppFlow.idle(1);
        assertEquals("3", text(list.getChildAt(0), R.id.albumCount));

        // The third tab icon toggles the layout manager of the same list: the first click switches
        // to a grid and the second switches back.
        AppFlow.click(main.findViewById(R.id.tabThreeIcon));
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
        assertEquals("My Picture", text(list.getChildAt(0), R.id.albumName));
        AppFlow.click(main.findViewById(R.id.tabThreeIcon));
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void premiumUserAddsAnAlbum() throws Exception {
        // An acknowledged subs purchase is recorded before launch, so the app starts as premium
        // and the pro button is hidden.
        BillingClient.addPurchaseForTest("subs", new Purchase("{\"acknowledged\":true}", "sig"));
        try {
            MainActivity main = MainScreenTest.opened(MainScreenTest.unlockFromLauncher());
            assertEquals(View.GONE, main.findViewById(R.id.proButton).getVisibility());

            AppFlow.click(main.findViewById(R.id.tabOneIcon));
            Dialog add = ShadowDialog.getLatestDialog();
            EditText name = add.findViewById(R.id.albumNameInput);
            // Confirming an empty name sets an error on the field and writes no album.
            AppFlow.click(add.findViewById(R.id.confirm));
            assertNotNull(name.getError());
            assertTrue(new GalleryDatabase(main).getAllFolders().isEmpty());
            name.setText("Trips");
            AppFlow.click(add.findViewById(R.id.confirm));
            assertEquals("Trips", ((AlbumItem) new GalleryDatabase(main).getAllFolders().get(0)).getName());
            RecyclerView list = main.findViewById(R.id.albumRecycler);
            assertEquals("Trips", text(list.getChildAt(0), R.id.albumName));
            // Adding an album starts no other screen.
            assertNull(AppFlow.nextIntent(main));
        } finally {
            // Clearing in finally keeps a failed assertion from leaving later tests premium.
            BillingClient.clearPurchasesForTest();
            AppFlow.launch();   // billing answers unpaid again: the premium flag goes back off
        }
    }
}
