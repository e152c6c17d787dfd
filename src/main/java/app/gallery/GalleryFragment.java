// The albums tab (tab 0 of MainActivity): lists the vault's albums in a list or a grid, and adds new albums.
package app.gallery;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.utility.secretVault.Activity.MainActivity;
import com.utility.secretVault.Activity.SubscriptionActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.album.AlbumAdapter;
import app.res.R;
import app.util.GalleryDatabase;
import app.util.SettingsFlags;

/**
 * Shows the rows of the folder table through AlbumAdapter, in a list (mode 0) or a grid (mode 1).
 * The toolbar icons of MainActivity work for this tab: firstTabIcon adds an album (premium users;
 * others are sent to SubscriptionActivity), thirdTabIcon toggles list and grid. Albums open Activity_AlbumDetail under
 * request code 0; MainActivity hands that result on here and the list is read again.
 */
public class GalleryFragment extends Fragment {

    /** When set, ImportAdapter also removes a moved image's row from the MediaStore. */
    public static boolean singleSelect;
    /** When set, Activity_MoveToFolder skips its lock dialog (a capture for an album is under way). */
    public static boolean cameraPending;

    /**
     * The two values viewMode takes; the same value goes to the AlbumAdapter constructor along
     * with the list.
     */
    static final int listMode = 0;
    static final int gridMode = 1;
    /**
     * Column count for the GridLayoutManager used in grid mode, so albums fill three to a row.
     */
    static final int gridColumns = 3;

    RecyclerView recyclerView;
    TextView emptyText;
    AlbumAdapter adapter;
    /**
     * Filled by loadAlbums and cast there to ArrayList for AlbumAdapter, so getAllFolders must
     * return an ArrayList or the cast throws ClassCastException.
     */
    List albums;
    GalleryDatabase database;
    /**
     * Starts in list mode each time the fragment is created; only setViewMode changes it.
     */
    int viewMode = listMode;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Created in onCreate, before onCreateView, so the first loadAlbums call already has a
        // database to read.
        database = new GalleryDatabase(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery, container, false);
        recyclerView = view.findViewById(R.id.albumRecycler);
        emptyText = view.findViewById(R.id.albumEmptyText);

        // The toolbar icons are static views of MainActivity, checked for null because they may
        // not be set yet; setOnClickListener replaces any listener another tab put on the same
        // view.
        if (MainActivity.firstTabIcon != null) {
            MainActivity.firstTabIcon.setOnClickListener(v -> showAddAlbumDialog());
        }
        if (MainActivity.thirdTabIcon != null) {
            // Flips the mode: from list (0) the tap gives grid (1), and from grid it gives list.
            MainActivity.thirdTabIcon.setOnClickListener(v -> setViewMode(viewMode == listMode ? gridMode : listMode));
        }

        // Runs after recyclerView and emptyText are found, because loadAlbums returns at once
        // while recyclerView is null.
        loadAlbums();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity_AlbumDetail (request 0) may have changed an album's count and cover.
        if (requestCode == 0) {
            loadAlbums();
        }
    }

    /** Reads the albums from the database and shows them in the current mode. */
    void loadAlbums() {
        // Covers calls before the view exists or after the fragment has left its activity; nothing
        // is read then.
        if (recyclerView == null || getActivity() == null) {
            return;
        }
        // The whole table is read again and a new adapter is built on every call, so a change made
        // anywhere shows after the next reload.
        albums = database.getAllFolders();
        adapter = new AlbumAdapter(getActivity(), (ArrayList) albums, viewMode);
        // The layout manager follows viewMode and is replaced together with the adapter, so the
        // RecyclerView never pairs a grid adapter with a list layout.
        RecyclerView.LayoutManager layoutManager = viewMode == gridMode
                ? new GridLayoutManager(getActivity(), gridColumns)
                : new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The empty text shows only when the folder table has no rows.
        emptyText.setVisibility(albums.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Switches between list and grid; the toggle icon then shows the other mode. */
    void setViewMode(int mode) {
        viewMode = mode;
        if (MainActivity.thirdTabIcon != null) {
            // The icon shows the mode a tap would switch to: in grid mode it shows b_show_list,
            // and in list mode b_show_grid.
            MainActivity.thirdTabIcon.setImageResource(mode == gridMode ? R.drawable.b_show_list : R.drawable.b_show_grid);
        }
        loadAlbums();
    }

    /** Asks for a name and adds an empty album without a password. */
    void showAddAlbumDialog() {
        // getActivity() must not be null here; this runs from a toolbar tap while the fragment is
        // attached.
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_add_album);
        // A transparent window background leaves only the layout's own background visible around
        // the dialog content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        final EditText nameField = dialog.findViewById(R.id.albumNameInput);
        RelativeLayout cancelButton = dialog.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(v -> dialog.dismiss());
        RelativeLayout createButton = dialog.findViewById(R.id.confirm);
        createButton.setOnClickListener(v -> {
            // As in Activity_MoveToFolder: only premium users create albums; others get the offer.
            if (!SettingsFlags.flag) {
                startActivity(new Intent(getActivity(), SubscriptionActivity.class).putExtra("ivpro", true));
                return;
            }
            // Trimmed first, so a name of only spaces counts as empty and is refused with the
            // field error.
            String title = nameField.getText().toString().trim();
            if (title.isEmpty()) {
                nameField.setError("Enter a name for the album");
                return;
            }
            // The date is kept at day precision, in year-month-day order, formatted with the
            // device's default locale.
            String createdAt = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
            // The new row has count "0", the ic_album_image resource id as its cover and "false"
            // as its password flag; this method does not look for an existing album with the same
            // name.
            database.insertFolder(title, MainActivity.pictureFolderPath, "0", R.drawable.ic_album_image, " ", "false", createdAt);
            dialog.dismiss();
            // Reload so the new album appears and the empty text hides.
            loadAlbums();
        });
        dialog.show();
    }

    /** A file's size for display, e.g. "512 B", "12.3 KB", "4.0 MB". */
    public static String formatFileSize(File file) {
        // File.length() returns 0 for a missing file, so such a file shows as "0 B".
        long size = file.length();
        if (size < 1024) {
            return size + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        // Starts at -1 so that the first division lands on index 0, "KB".
        int unit = -1;
        // Example: 1,572,864 bytes becomes 1536.0 with unit 0, which is still at least 1024, so a
        // second division gives 1.5 with unit 1, shown as "1.5 MB".
        do {
            value /= 1024;
            unit++;
        } while (value >= 1024 && unit < units.length - 1);
        // Locale.US keeps a dot as the decimal mark whatever the device language is.
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }
}
