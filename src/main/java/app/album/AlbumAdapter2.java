/*
 * Feeds a RecyclerView of AlbumItem2 entries as a grid (viewMode 0) or a list (viewMode 1),
 * decoding thumbnails during binds and driving the toolbar views held statically on
 * Activity_AlbumDetail as a selection and bulk-action bar. Binds, row taps and marker taps replace
 * the click listeners on those shared buttons, so whichever ran last decides what unhide, move,
 * delete, share and rename act on. Selection lives in selectedItems plus three position-keyed
 * Boolean maps that binds read back. The static items and movingItems lists are shared by every
 * instance. Unhide copies or re-encodes files into gallery folders before dropping database rows,
 * and move hands copies to a folder picker.
 */
package app.album;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.utility.secretVault.Activity.Activity_AlbumDetail;
import com.utility.secretVault.Activity.Activity_FullScreen;
import com.utility.secretVault.Activity.Activity_MoveToFolder;
import com.utility.secretVault.Activity.Activity_VideoFullScreen;
import com.utility.secretVault.Activity.FileCopier;
import com.utility.secretVault.Activity.SubscriptionActivity;

import app.res.StringIds;
import app.res.ViewIds;
import app.util.GalleryDatabase;
import app.util.SettingsFlags;

import app.model.AlbumItem2;
import storage.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * A raw RecyclerView.Adapter, so nothing is type-checked: onBindViewHolder casts the holder to
 * ItemViewHolder and each entry of items to AlbumItem2, which only works because
 * onCreateViewHolder builds ItemViewHolder for itemViewType.
 */
public class AlbumAdapter2 extends RecyclerView.Adapter {
    /**
     * Static, so every adapter instance reads the same list and a new constructor call replaces it
     * for all of them. Delete and unhide remove entries from it directly, and getItemCount sizes
     * the RecyclerView from it.
     */
    public static List items;
    public static List pendingItems;
    /**
     * 0 selects the grid layout and 1 the list layout. It is static so ItemViewHolder and the
     * nested rename listeners can read it; onCreateViewHolder and ItemViewHolder read it when a
     * holder is built, so holders made under one mode keep that mode's views.
     */
    public static int viewMode;
    final Context context;
    /**
     * Overwritten on each bind with the view type of the position just bound; it holds nothing
     * about other rows.
     */
    public static int currentViewType;
    /**
     * Filled with fresh AlbumItem2 copies of the selection right before Activity_MoveToFolder
     * starts, and sent as its "textData" extra. Select-all in either mode fills it with every
     * entry of items instead.
     */
    public static List movingItems = new ArrayList<>();
    /**
     * Set true when a move starts. While it is true, list-mode binds decode images at full size
     * rather than through decodeSampledBitmap.
     */
    public static boolean moveMode = false;
    /**
     * This is the only view type getItemViewType() hands out; onCreateViewHolder() returns null for every other one.
     */
    public static int itemViewType = 3;
    final int kindFirst = 0;
    final int kindSecond = 1;
    private final boolean enabled = false;
    /**
     * Assigned only by ItemClickListener when a tapped image becomes an album's cover.
     */
    GalleryDatabase database;
    /**
     * Maps an Integer adapter position to a Boolean. In list mode a TRUE entry shows that row's
     * checkOnView on the next bind; a missing key counts as false. The keys are positions, so
     * after items shrink a key may point at a different item.
     */
    final HashMap checkedStates = new HashMap<>();
    /**
     * Same keying as checkedStates; a TRUE entry shows the row's checkOffView in list mode. Only
     * the list select-all and deselect-all buttons write it.
     */
    private final HashMap checkedAltStates = new HashMap<>();
    /**
     * Same keying; a TRUE entry shows the grid row's checkBoxView. Only the grid select-all and
     * deselect-all buttons write it.
     */
    private final HashMap checkedThirdStates = new HashMap<>();
    /**
     * selectedItems holds the AlbumItem2 objects that unhide, delete, move and share act on,
     * compared with equals() on removal. itemList grows by items.size() on each addPageItems call
     * and shrinks only through removeItemAt.
     */
    List selectedItems = new ArrayList<>(), itemList = new ArrayList<>(), selectedAltItems = new ArrayList<>(), pendingList = new ArrayList<>();
    /**
     * countLabel keeps the string addPageItems returned, which is the number passed in. extension
     * holds the name suffix from the last dot, written when a rename dialog opens and appended
     * when it is confirmed.
     */
    String countLabel, extension;
    /**
     * toggledAll is set by the grid select-mode button and makes ItemClickListener toggle
     * selection instead of opening the item. clickActive is set by any row tap and stops later
     * binds from re-registering the unhide, move, delete and share buttons. longPressed is set by
     * a long press and stops taps from opening items.
     */
    boolean toggledAll =false, clickActive = false, selectAllMode = false,
            longPressed = false;
    /**
     * Ends up as itemList.size() after each addPageItems call that ran at least one loop pass.
     */
    int headerCount;
    FileCopier fileCopier;
    /**
     * Result of the most recent copy call only, since each call overwrites it. Callers read it
     * immediately after the copy and throw IOException so the database row is not deleted for a
     * file that did not reach the gallery.
     */
    private boolean copyFailed;

    /**
     * Both values go into static fields, so they take effect for every instance of the adapter,
     * including ones created earlier.
     */
    public AlbumAdapter2(List items, Context context, int viewMode) {
        AlbumAdapter2.items = items;
        this.context = context;
        AlbumAdapter2.viewMode = viewMode;
    }
    /**
     * Returns the largest power of two that keeps both half-dimensions at or above the request.
     * Example: a 4000x3000 image with a 100x100 request gives halves 2000 and 1500; the loop
     * doubles to 16 because 1500/8 = 187 still passes, then stops at 1500/16 = 93, so the bitmap
     * decodes at about 250x187. An image already within the request returns 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw width and height of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // No downsampling unless at least one dimension exceeds the request.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Testing the halves, not the full sizes, keeps both decoded dimensions at least as
            // large as requested after the next doubling.
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Two-pass decode: the first pass with inJustDecodeBounds only fills outWidth and outHeight
     * without allocating pixels, then the real pass uses the computed sample size. Returns null
     * when BitmapFactory cannot decode the file.
     */
    public static Bitmap decodeSampledBitmap(String imagePath, int width, int height) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(String.valueOf(imagePath), options);
        options.inSampleSize = calculateInSampleSize(options, width, height);
        // Must be reset, or the second decodeFile would again fill only the bounds and return
        // null.
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(String.valueOf(imagePath), options);
    }
    public void copyVideoToGallery(String sourceFilePath, Context context) {
        fileCopier = new FileCopier();

        // Extract the file name from the source file path
        String fileName = new File(sourceFilePath).getName();
        // Specify the destination directory
        String destinationDirectory = StoragePaths.rootPath + File.separator + StoragePaths.appFolder + File.separator + StoragePaths.videoFolder;
        File mediaFile = new File(destinationDirectory, fileName);

        String destinationFilePath = destinationDirectory + File.separator + fileName;
        // FileCopier.copyFile reports success as a boolean; inverting it makes copyFailed true on
        // failure. Unlike copyFileToGallery, exceptions here are not caught and reach the caller.
        copyFailed = !fileCopier.copyFile(sourceFilePath, destinationFilePath);
        MediaScannerConnection.scanFile(context, new String[]{mediaFile.getAbsolutePath()}, new String[]{"video/*"},
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
    }
    /**
     * Appends one new AlbumItem2 per entry in items to itemList, numbered 0 upward, and sets the
     * rename button on every pass, so the last pass decides: hidden when items has three or more
     * entries, visible for one or two, unchanged when empty. Example: three items and an empty
     * itemList leave ids 0, 1, 2, headerCount 3 and rename hidden. The return value is just the
     * argument as text.
     */
    public String addPageItems(int position){
        int headerIndex = 0;
        for (int i = 0; i <items.size(); i++) {
            itemList.add(new AlbumItem2(headerIndex));
            headerIndex++;
            if (i > 1){
                Activity_AlbumDetail.renameButton.setVisibility(View.GONE);
            }else {
                Activity_AlbumDetail.renameButton.setVisibility(View.VISIBLE);
            }
            headerCount = itemList.size();
        }
        return String.valueOf(position);
    }
    /**
     * Browse state with the options button shown; apart from that button it sets the same
     * visibilities as showNormalToolbar. Used after a grid rename.
     */
    public void showBrowseToolbar() {
        Activity_AlbumDetail.selectionBar.setVisibility(View.GONE);
        Activity_AlbumDetail.normalBar.setVisibility(View.VISIBLE);
    Activity_AlbumDetail.selectAllButton.setVisibility(View.GONE);
    Activity_AlbumDetail.headerView.setVisibility(View.VISIBLE);
        Activity_AlbumDetail.selectModeButton.setVisibility(View.VISIBLE);
        Activity_AlbumDetail.auxiliaryView.setVisibility(View.GONE);
        Activity_AlbumDetail.optionsButton.setVisibility(View.VISIBLE);
        Activity_AlbumDetail.toolbarView.setVisibility(View.VISIBLE);
        Activity_AlbumDetail.deselectAllButton.setVisibility(View.GONE);
    Activity_AlbumDetail.footerView.setVisibility(View.VISIBLE);
    }
    /**
     * Removes by index, since position is an int, from itemList, not from items; an index outside
     * itemList throws IndexOutOfBoundsException. Returns the index as text.
     */
    public String removeItemAt(int position) {
        itemList.remove(position);
        return String.valueOf(position);
    }
    /**
     * Image counterpart of copyVideoToGallery, copying into rootPath/appFolder/imageFolder. The
     * scan passes null MIME types, so the scanner works from the file itself. Any exception is
     * caught here, sets copyFailed and is shown in a toast, so callers only see failure through
     * the flag.
     */
    public void copyFileToGallery(String filePath) {
        fileCopier =new FileCopier();
        try {
            fileCopier =new FileCopier();
            String destinationDirectory = StoragePaths.rootPath + File.separator + StoragePaths.appFolder + File.separator + StoragePaths.imageFolder;
            String fileName = new File(filePath).getName();
            File mediaFile = new File(destinationDirectory, fileName);
            String destinationFilePath = destinationDirectory + File.separator + fileName;
            copyFailed = !fileCopier.copyFile(filePath, destinationFilePath);
            MediaScannerConnection.scanFile(context, new String[]{mediaFile.getAbsolutePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
        }catch (Exception e){
            copyFailed = true;
            Toast.makeText(context, String.valueOf(e), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Path used on API 28 and below: writes the decoded bitmap as a PNG into a public
     * Pictures-based folder under photoName, then scans it. A null bitmap, or any failure while
     * compressing, flushing, closing or scanning, becomes a bare IOException; a FileOutputStream
     * that cannot be opened throws FileNotFoundException, which is also an IOException.
     */
    public void saveBitmapToGallery(String photoName, Bitmap bitmap) throws IOException {
        // The folder name is the DIRECTORY_PICTURES constant with "UnHide" appended directly,
        // without a separator.
        File myDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "UnHide");
        // The result of mkdirs is ignored; if the folder cannot be created, the FileOutputStream
        // constructor below throws.
        myDir.mkdirs();
        String fname = photoName;
        File file = new File(myDir, fname);
        FileOutputStream outStream = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();
            outStream.close();
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            // Runs after the scanner reports back; the task's only visible effect
                            // is the success toast in onPostExecute.
                            new SaveToGalleryTask().execute((Void[]) null);
                        }

                    });
        } catch (Exception e) {
            throw new IOException();
        }
    }
    /**
     * Leaves selection mode and hides the options button. The delete-confirm listeners call it so
     * the bar returns to browsing after items are removed.
     */
    public void showNormalToolbar() {
        Activity_AlbumDetail.selectionBar.setVisibility(View.GONE);
        Activity_AlbumDetail.normalBar.setVisibility(View.VISIBLE);
        Activity_AlbumDetail.selectAllButton.setVisibility(View.GONE);
        Activity_AlbumDetail.headerView.setVisibility(View.VISIBLE);
        Activity_AlbumDetail.selectModeButton.setVisibility(View.VISIBLE);
        Activity_AlbumDetail.auxiliaryView.setVisibility(View.GONE);
        Activity_AlbumDetail.optionsButton.setVisibility(View.GONE);
        Activity_AlbumDetail.toolbarView.setVisibility(View.VISIBLE);
        Activity_AlbumDetail.deselectAllButton.setVisibility(View.GONE);
        Activity_AlbumDetail.footerView.setVisibility(View.VISIBLE);
    }
    /**
     * Enters selection mode while keeping the options button. Unlike the leave-selection methods
     * it does not touch deselectAllButton, so that button keeps whatever visibility it had. A grid
     * long press uses it.
     */
    public void showSelectToolbar(){
        Activity_AlbumDetail.selectionBar.setVisibility(View.VISIBLE);
        Activity_AlbumDetail.normalBar.setVisibility(View.GONE);
        Activity_AlbumDetail.selectAllButton.setVisibility(View.VISIBLE);
        Activity_AlbumDetail.headerView.setVisibility(View.VISIBLE);
        Activity_AlbumDetail.selectModeButton.setVisibility(View.VISIBLE);
        Activity_AlbumDetail.auxiliaryView.setVisibility(View.GONE);
        Activity_AlbumDetail.optionsButton.setVisibility(View.VISIBLE);
        Activity_AlbumDetail.toolbarView.setVisibility(View.VISIBLE);
        Activity_AlbumDetail.footerView.setVisibility(View.VISIBLE);
    }
    /**
     * Same as showSelectToolbar except the options button is hidden; a list long press uses it.
     */
    public void showSelectAllToolbar(){
        Activity_AlbumDetail.selectionBar.setVisibility(View.VISIBLE);
        Activity_AlbumDetail.normalBar.setVisibility(View.GONE);
        Activity_AlbumDetail.selectAllButton.setVisibility(View.VISIBLE);
        Activity_AlbumDetail.headerView.setVisibility(View.VISIBLE);
        Activity_AlbumDetail.selectModeButton.setVisibility(View.VISIBLE);
        Activity_AlbumDetail.auxiliaryView.setVisibility(View.GONE);
        Activity_AlbumDetail.optionsButton.setVisibility(View.GONE);
        Activity_AlbumDetail.toolbarView.setVisibility(View.VISIBLE);
        Activity_AlbumDetail.footerView.setVisibility(View.VISIBLE);
    }
    /**
     * Sets the same visibilities as showNormalToolbar; used after a list-mode rename.
     */
    public void showAltToolbar() {
        Activity_AlbumDetail.selectionBar.setVisibility(View.GONE);
        Activity_AlbumDetail.normalBar.setVisibility(View.VISIBLE);
        Activity_AlbumDetail.selectAllButton.setVisibility(View.GONE);
        Activity_AlbumDetail.headerView.setVisibility(View.VISIBLE);
        Activity_AlbumDetail.selectModeButton.setVisibility(View.VISIBLE);
        Activity_AlbumDetail.auxiliaryView.setVisibility(View.GONE);
        Activity_AlbumDetail.optionsButton.setVisibility(View.GONE);
        Activity_AlbumDetail.toolbarView.setVisibility(View.VISIBLE);
        Activity_AlbumDetail.deselectAllButton.setVisibility(View.GONE);
        Activity_AlbumDetail.footerView.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so the RecyclerView shows nothing instead of failing.
        return (items != null) ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The position indexes the static items list directly, so this reflects whatever that list
        // currently holds.
        if (items.get(position) instanceof AlbumItem2) {
            return itemViewType;
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        currentViewType = getItemViewType(position);
        // Only itemViewType rows are filled; the holder cast relies on onCreateViewHolder building
        // an ItemViewHolder for that type.
        if (currentViewType == itemViewType) {
            ItemViewHolder itemHolder=(ItemViewHolder) holder;
            // Row data comes from the holder's current adapter position, while the checked-state
            // maps and the listeners below use the position passed to this bind.
            AlbumItem2 eachItem=(AlbumItem2) items.get(holder.getAdapterPosition());
            String imagePath=eachItem.getImagePath();
            if(viewMode==1){
                itemHolder.titleView.setText(eachItem.getName());
                itemHolder.sizeView.setText(eachItem.getSize());
                itemHolder.dateView.setText(eachItem.getCreatedDate());
                // Suffix matching is case-sensitive; a path matching neither branch leaves the
                // thumbnail and play icon as the recycled holder last had them.
                if (imagePath.endsWith(".jpg") || imagePath.endsWith(".png") || imagePath.endsWith(".jpeg")) {
                    Bitmap bitmap;
                    if (!moveMode) {
                        // When AlbumAdapter.openedFromAlbum is true the image decodes at full
                        // size; otherwise decodeSampledBitmap shrinks it toward 100x100. Parsing a
                        // plain path as a Uri and turning it back into text yields the same path.
                        if (AlbumAdapter.openedFromAlbum) bitmap = BitmapFactory.decodeFile(String.valueOf(Uri.parse(imagePath)));else bitmap = decodeSampledBitmap(String.valueOf(imagePath), 100, 100);
                        itemHolder.thumbnailView.setImageBitmap(bitmap);
                    }else {
                        bitmap = BitmapFactory.decodeFile(String.valueOf(Uri.parse(imagePath)));
                        itemHolder.thumbnailView.setImageBitmap(bitmap);
                    }
                    itemHolder.playIconView.setVisibility(View.GONE);
                }else if (imagePath.endsWith(".mp4") || imagePath.endsWith(".3gp") || imagePath.endsWith(".wmv")) {
                    // ThumbnailUtils may return null for an unreadable video, which clears the
                    // image view.
                    Bitmap thumb = ThumbnailUtils.createVideoThumbnail(imagePath, MediaStore.Video.Thumbnails.MINI_KIND);
                    itemHolder.thumbnailView.setImageBitmap(thumb);
                    itemHolder.playIconView.setVisibility(View.VISIBLE);
                }
                // Absent keys count as unchecked; Boolean.TRUE.equals already returns false for
                // null, so both tests agree.
                boolean isChecked = (checkedStates.get(position) != null && Boolean.TRUE.equals(checkedStates.get(position)));
                itemHolder.checkOnView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                boolean checkOffShouldBeVisible = (checkedAltStates.get(position) != null && Boolean.TRUE.equals(checkedAltStates.get(position)));
                itemHolder.checkOffView.setVisibility(checkOffShouldBeVisible ? View.VISIBLE : View.GONE);
                // Toggles selection mode from the selection bar's visibility. Leaving it writes
                // false for every position into checkedStates, hiding every checkOnView on rebind;
                // entering writes true, showing the checkOnView marker on every row. Each
                // notifyItemChanged re-runs this bind, which reads the map back.
                Activity_AlbumDetail.selectModeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                            if (Activity_AlbumDetail.selectionBar.getVisibility() == View.VISIBLE) {
                                Activity_AlbumDetail.selectionBar.setVisibility(View.GONE);
                                Activity_AlbumDetail.normalBar.setVisibility(View.VISIBLE);
                                Activity_AlbumDetail.selectAllButton.setVisibility(View.GONE);
                                Activity_AlbumDetail.deselectAllButton.setVisibility(View.GONE);
                                Activity_AlbumDetail.auxiliaryView.setVisibility(View.GONE);
                                for (int i = 0; i < items.size(); i++) {
                                    checkedStates.put(i, false);
                                    notifyItemChanged(i);
                                }
                            } else {
                                Activity_AlbumDetail.selectionBar.setVisibility(View.VISIBLE);
                                Activity_AlbumDetail.normalBar.setVisibility(View.GONE);
                                Activity_AlbumDetail.selectAllButton.setVisibility(View.VISIBLE);
                                Activity_AlbumDetail.deselectAllButton.setVisibility(View.GONE);
                                Activity_AlbumDetail.auxiliaryView.setVisibility(View.GONE);
                                for (int i = 0; i < items.size(); i++) {
                                    checkedStates.put(i, true);
                                    notifyItemChanged(i);
                                }
                            }
                    }
                });
                // List select-all: shows every checkOffView (the selected marker) through
                // checkedAltStates, hides every checkOnView through checkedStates, and refills
                // selectedItems and movingItems with every entry of items. Rename is hidden
                // because more than one item may now be selected.
                Activity_AlbumDetail.selectAllButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Activity_AlbumDetail.deselectAllButton.setVisibility(View.VISIBLE);
                        Activity_AlbumDetail.selectAllButton.setVisibility(View.GONE);
                        Activity_AlbumDetail.selectionBar.setVisibility(View.VISIBLE);
                        selectAllMode=true;
                        for (int i = 0; i < items.size(); i++) {
                            checkedAltStates.put(i, true);
                            notifyItemChanged(i);
                        }
                        for (int i = 0; i < items.size(); i++) {
                            checkedStates.put(i, false);
                            notifyItemChanged(i);
                        }
                        if (selectAllMode) {
                            selectedItems.clear();
                            selectedAltItems.clear();
                            Activity_AlbumDetail.renameButton.setVisibility(View.GONE);
                            for (int i=0;i<items.size();i++){
                                addPageItems(position);
                                countLabel=addPageItems(eachItem.getId());
                                selectedItems.add(items.get(i));
                            }
                            movingItems.clear();
                            movingItems.addAll(items);
                        }
                    }
                });
                // List deselect-all: hides every checkOffView, shows every checkOnView and empties
                // selectedItems and selectedAltItems. movingItems keeps what select-all put there.
                Activity_AlbumDetail.deselectAllButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Activity_AlbumDetail.deselectAllButton.setVisibility(View.GONE);
                        Activity_AlbumDetail.selectAllButton.setVisibility(View.VISIBLE);
                        Activity_AlbumDetail.selectionBar.setVisibility(View.GONE);
                        for (int i = 0; i < items.size(); i++) {
                            checkedAltStates.put(i, false);
                            notifyItemChanged(i);
                        }
                        for (int i = 0; i < items.size(); i++) {
                            checkedStates.put(i, true);
                            notifyItemChanged(i);
                        }
                        selectedItems.clear();
                        selectedAltItems.clear();
                    }
                });
                // Toggle keyed on checkOnView's visibility: visible means the row was unselected,
                // so it switches to checkOffView and adds items.get(position); otherwise it
                // switches back and removes that item. Only visibilities change here, not the
                // checked-state maps, so a later rebind of this row shows whatever the maps hold.
                // Rename stays available only while at most one item is selected.
                itemHolder.checkOffView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemHolder.checkOnView.getVisibility() == View.VISIBLE) {
                            itemHolder.checkOnView.setVisibility(View.GONE);
                            itemHolder.checkOffView.setVisibility(View.VISIBLE);
                            addPageItems(itemHolder.getAdapterPosition());
                            countLabel=addPageItems(eachItem.getId());
                            selectedItems.add(items.get(position));
                            if (selectedItems.size() > 1) {
                                Activity_AlbumDetail.renameButton.setVisibility(View.GONE);
                            } else {
                                Activity_AlbumDetail.renameButton.setVisibility(View.VISIBLE);
                            }
                        } else {
                            itemHolder.checkOnView.setVisibility(View.VISIBLE);
                            itemHolder.checkOffView.setVisibility(View.GONE);
                            addPageItems(itemHolder.getAdapterPosition());
                            countLabel=addPageItems(eachItem.getId());
                            selectedItems.remove(items.get(position));
                            if (selectedItems.size() > 1) {
                                Activity_AlbumDetail.renameButton.setVisibility(View.GONE);
                            } else {
                                Activity_AlbumDetail.renameButton.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
                // Taps on the unselected marker go to ItemSelectListener, which also re-registers
                // the toolbar action buttons for this row.
                itemHolder.checkOnView.setOnClickListener(new ItemSelectListener(AlbumAdapter2.this,itemHolder,eachItem,position));
                // After any row tap has set clickActive, binds stop re-registering the four action
                // buttons, so the listeners installed by ItemClickListener or an earlier bind stay
                // in place.
                if (!clickActive){
                    // List-mode unhide. It needs at least one selected item and asks for
                    // confirmation; the confirm handler copies each selected file back to the
                    // shared gallery and then deletes its database row.
                    Activity_AlbumDetail.unhideButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (selectedItems.size() < 1) {
                                Toast.makeText(context, "please choose attlist one file to unhide", Toast.LENGTH_LONG).show();
                            } else {
                                Dialog dialog = new Dialog(view.getContext());
                                dialog.setContentView(StringIds.unhideDialog);
                                dialog.getWindow().setBackgroundDrawable(
                                        new ColorDrawable(Color.TRANSPARENT));
                                RelativeLayout no = (RelativeLayout)
                                        dialog.findViewById(ViewIds.noButton);
                                no.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });
                                RelativeLayout yes = (RelativeLayout)
                                        dialog.findViewById(ViewIds.unhideYesButton);
                                yes.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        GalleryDatabase database = new GalleryDatabase(view.getContext());
                                        for (int i=0;i<items.size();i++){
                                            for (Object object : selectedItems) {
                                                if (object instanceof AlbumItem2) {
                                                    try {
                                                        // The type test uses contains, not endsWith, so the
                                                        // suffix may appear anywhere in the path. Paths
                                                        // matching neither group skip the copy and go
                                                        // straight to deleteImage.
                                                        if (((AlbumItem2) object).getImagePath().contains(".jpg") || ((AlbumItem2) object).getImagePath().contains(".png")
                                                                || ((AlbumItem2) object).getImagePath().contains(".jpeg")) {
                                                            // API 29 and above copy the stored file as-is; API
                                                            // 28 and below decode it and re-encode it as PNG
                                                            // through saveBitmapToGallery.
                                                            if (Build.VERSION.SDK_INT > 28) {
                                                                copyFileToGallery(((AlbumItem2) object).getFilePath());
                                                                // Throwing here jumps to the catch, skipping
                                                                // deleteImage, so an item whose copy failed keeps
                                                                // its database row.
                                                                if (copyFailed) throw new IOException();
                                                            }else {
                                                                saveBitmapToGallery(((AlbumItem2) object).getName(),
                                                                        BitmapFactory.decodeFile(((AlbumItem2) object).getImagePath()));
                                                            }
                                                        }else if (((AlbumItem2) object).getImagePath().contains(".mp4") || ((AlbumItem2) object).getImagePath().contains(".3gp")){
                                                            copyVideoToGallery(((AlbumItem2) object).getFilePath(),context);
                                                            if (copyFailed) throw new IOException();
                                                        }
                                                        database.deleteImage(((AlbumItem2) object).getId());
                                                        notifyDataSetChanged();
                                                        dialog.dismiss();
                                                        Activity_AlbumDetail.selectAllButton.setVisibility(View.GONE);
                                                        Activity_AlbumDetail.deselectAllButton.setVisibility(View.GONE);
                                                        Activity_AlbumDetail.selectionBar.setVisibility(View.GONE);
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        }
                                        // Runs once after all passes and removes every selected
                                        // entry from the list, including any whose copy failed.
                                        // selectedItems itself is not cleared.
                                        items.removeAll(selectedItems);
                                    }
                                });
                                dialog.show();
                            }
                        }
                    });
                    // List-mode move. SettingsFlags.flag gates it: when false,
                    // SubscriptionActivity opens with "ivpro" set to true instead. With nothing
                    // selected it hides rename and returns without feedback.
                    Activity_AlbumDetail.moveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Context context = view.getContext();
                            if (app.util.SettingsFlags.flag) {
                                if (selectedItems.size() < 1) {
                                    Activity_AlbumDetail.renameButton.setVisibility(View.GONE);
                                    return;
                                } else {
                                    // Once set, later list binds decode full-size images.
                                    moveMode = true;
                                    movingItems.clear();
                                    for (int i = 0; i < selectedItems.size(); i++) {
                                        AlbumItem2 eachItem = (AlbumItem2) selectedItems.get(i);
                                        int position = eachItem.getId();
                                        String path = eachItem.getImagePath();
                                        String name = eachItem.getName();
                                        String oPath = eachItem.getOriginalPath();
                                        String size = eachItem.getSize();
                                        String height = eachItem.getHeight();
                                        String width = eachItem.getWidth();
                                        String cDate = eachItem.getCreatedDate();
                                        String aDate = eachItem.getFilePath();
                                        // The AlbumItem2 constructor order is id, name, size,
                                        // width, height, image path, original path, aDate (which
                                        // holds getFilePath()), created date. Every copy in this
                                        // loop is built from the selected entry.
                                        movingItems.add(new AlbumItem2(position, name, size, String.valueOf(width), String.valueOf(height), path, oPath, aDate, cDate));

                                    }
                                }
                                // The cast requires the view's context to be an Activity, and 110 is
                                // the request code the result comes back with.
                                Intent start = new Intent(context, Activity_MoveToFolder.class);
                                // movingItems is the static ArrayList, which is Serializable.
                                start.putExtra("textData", (Serializable) movingItems);
                                ((Activity) context).startActivityForResult(start, 110);
                            } else {
                                // The intent is built with the adapter's context but started from
                                // the tapped view's context.
                                Intent start = new Intent(AlbumAdapter2.this.context, SubscriptionActivity.class);
                                start.putExtra("ivpro", true);
                                context.startActivity(start);
                            }
                        }
                    });
                    // List-mode delete: after confirmation each selected item's database row is
                    // deleted, the items are removed from the list and the whole list is
                    // refreshed. Nothing is copied out first, and selectedItems is not cleared.
                    Activity_AlbumDetail.deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Context context = view.getContext();
                            if (selectedItems.size() < 1) {
                                Toast.makeText(context, "please choose attlist one file to delete", Toast.LENGTH_LONG).show();
                            } else {
                                Dialog dialog = new Dialog(context);
                                dialog.setContentView(StringIds.deleteDialog);
                                dialog.getWindow().setBackgroundDrawable(
                                        new ColorDrawable(Color.TRANSPARENT));
                                RelativeLayout no = (RelativeLayout) dialog.findViewById(ViewIds.noButton);
                                // Showing the dialog before attaching its button listeners still
                                // works, because clicks can only arrive after this handler
                                // returns.
                                dialog.show();
                                no.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });

                                RelativeLayout yes = (RelativeLayout) dialog.findViewById(ViewIds.deleteYesButton);
                                yes.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Context context = view.getContext();
                                        for (Object item : selectedItems) new GalleryDatabase(context).deleteImage(((AlbumItem2) item).getId());
                                        items.removeAll(selectedItems);
                                        notifyDataSetChanged();
                                        dialog.dismiss();
                                    }
                                });
                            }
                        }
                    });
                    // Shares the selected files as content URIs from FileProvider with the
                    // authority packageName + ".provider"; getUriForFile throws
                    // IllegalArgumentException if no such provider covers the file's folder.
                    // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app open those URIs.
                    Activity_AlbumDetail.shareButton.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View view) {
                            Context context = view.getContext();
                            if (selectedItems.size() < 1) {
                                Toast.makeText(context, "please choose attlist one file to shared", Toast.LENGTH_LONG).show();
                            } else {
                                ArrayList<Uri> imageUris = new ArrayList<>();
                                for (Object cartItem : selectedItems) {
                                    if (cartItem instanceof AlbumItem2) {
                                        imageUris.add(FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(((AlbumItem2) cartItem).getImagePath())));
                                    }
                                }
                                Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.setType("image/*");
                                context.startActivity(Intent.createChooser(intent, "Send Images"));
                            }
                        }
                    });
                }
            }else if (viewMode == 0) {
                // Grid branch: size and name go to the grid's own text views; the list-only views
                // are null in grid holders.
                itemHolder.infoView.setText(eachItem.getSize());
                itemHolder.detailView.setText(eachItem.getName());
                // Grid rows read only checkedThirdStates for their marker.
                boolean checkOffShouldBeVisible = (checkedThirdStates.get(position) != null && Boolean.TRUE.equals(checkedThirdStates.get(position)));
                itemHolder.checkBoxView.setVisibility(checkOffShouldBeVisible ? View.VISIBLE : View.GONE);
                if (imagePath.endsWith(".jpg") || imagePath.endsWith(".png") || imagePath.endsWith(".jpeg")) {
                    // Grid images decode at full size with no sampling, whatever openedFromAlbum
                    // or moveMode hold.
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                    itemHolder.thumbnailView.setImageBitmap(bitmap);
                    itemHolder.playIconView.setVisibility(View.GONE);
                }else if (imagePath.endsWith(".mp4") || imagePath.endsWith(".3gp") || imagePath.endsWith(".wmv")) {
                    Bitmap thumb = ThumbnailUtils.createVideoThumbnail(imagePath, MediaStore.Video.Thumbnails.MINI_KIND);
                    itemHolder.thumbnailView.setImageBitmap(thumb);
                    itemHolder.playIconView.setVisibility(View.VISIBLE);
                }
                // Same toggle as the list branch, but it also sets toggledAll, which makes every
                // later row tap select or unselect through ItemClickListener instead of opening
                // the item.
                Activity_AlbumDetail.selectModeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toggledAll=true;
                        if (Activity_AlbumDetail.selectionBar.getVisibility() == View.VISIBLE) {
                            Activity_AlbumDetail.selectionBar.setVisibility(View.GONE);
                            Activity_AlbumDetail.normalBar.setVisibility(View.VISIBLE);
                            Activity_AlbumDetail.selectAllButton.setVisibility(View.GONE);
                            Activity_AlbumDetail.deselectAllButton.setVisibility(View.GONE);
                            Activity_AlbumDetail.auxiliaryView.setVisibility(View.GONE);
                            for (int i = 0; i < items.size(); i++) {
                                checkedStates.put(i, false);
                                notifyItemChanged(i);
                            }
                        } else {
                            Activity_AlbumDetail.selectionBar.setVisibility(View.VISIBLE);
                            Activity_AlbumDetail.normalBar.setVisibility(View.GONE);
                            Activity_AlbumDetail.selectAllButton.setVisibility(View.VISIBLE);
                            Activity_AlbumDetail.deselectAllButton.setVisibility(View.GONE);
                            Activity_AlbumDetail.auxiliaryView.setVisibility(View.GONE);
                            for (int i = 0; i < items.size(); i++) {
                                checkedStates.put(i, true);
                                notifyItemChanged(i);
                            }
                        }
                    }
                });
                // Grid select-all: shows every checkBoxView through checkedThirdStates and refills
                // selectedItems and movingItems with every entry of items.
                Activity_AlbumDetail.selectAllButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectedItems.clear();
                        Activity_AlbumDetail.deselectAllButton.setVisibility(View.VISIBLE);
                        Activity_AlbumDetail.selectAllButton.setVisibility(View.GONE);
                        Activity_AlbumDetail.selectionBar.setVisibility(View.VISIBLE);
                        selectAllMode=true;
                        for (int i = 0; i < items.size(); i++) {
                            checkedThirdStates.put(i, true);
                            notifyItemChanged(i);
                        }
                        if (selectAllMode) {
                            selectedItems.clear();
                            movingItems.clear();
                            Activity_AlbumDetail.renameButton.setVisibility(View.GONE);
                            for (int i=0;i<items.size();i++){
                                addPageItems(itemHolder.getAdapterPosition());
                                countLabel=addPageItems(eachItem.getId());
                                selectedItems.add(items.get(i));
                            }
                            movingItems.addAll(items);
                        }
                    }
                });
                // Grid deselect-all hides every checkBoxView and empties both selectedItems and
                // movingItems.
                Activity_AlbumDetail.deselectAllButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Activity_AlbumDetail.deselectAllButton.setVisibility(View.GONE);
                        Activity_AlbumDetail.selectAllButton.setVisibility(View.VISIBLE);
                        Activity_AlbumDetail.selectionBar.setVisibility(View.GONE);
                        for (int i = 0; i < items.size(); i++) {
                            checkedThirdStates.put(i, false);
                            notifyItemChanged(i);
                        }
                        selectedItems.clear();
                        movingItems.clear();
                    }
                });
                // Same clickActive gate as in the list branch.
                if (!clickActive){
                     // Grid unhide goes through the adapter-level UnhideClickListener, which reads
                     // selectedItems when tapped rather than when it is created.
                     Activity_AlbumDetail.unhideButton.setOnClickListener(new UnhideClickListener(AlbumAdapter2.this,eachItem));
                     // Grid-mode move, gated like the list version; an empty selection gets a
                     // toast here instead of a silent return.
                     Activity_AlbumDetail.moveButton.setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View view) {
                             if (app.util.SettingsFlags.flag) {
                             if (selectedItems.size() < 1) {
                                 Toast.makeText(context, "please choose attlist one file to move", Toast.LENGTH_LONG).show();
                             }else {
                                 Context context = view.getContext();
                                 if (selectedItems.size() < 1) {
                                     Activity_AlbumDetail.renameButton.setVisibility(View.GONE);
                                     Toast.makeText(context, "please choose attlist one file to move", Toast.LENGTH_LONG).show();
                                 } else {
                                     moveMode = true;
                                     movingItems.clear();
                                     for (int i = 0; i < selectedItems.size(); i++) {
                                         AlbumItem2 eachItem = (AlbumItem2) selectedItems.get(i);
                                         int position =eachItem.getId();
                                         String path = eachItem.getImagePath();
                                         String name =eachItem.getName();
                                         String oPath =eachItem.getOriginalPath();
                                         String size =eachItem.getSize();
                                         String height =eachItem.getHeight();
                                         String width =eachItem.getWidth();
                                         String cDate =eachItem.getCreatedDate();
                                         String aDate =eachItem.getFilePath();
                                         movingItems.add(new AlbumItem2(position, name, size, String.valueOf(width), String.valueOf(height), path, oPath, aDate, cDate));
                                     }
                                 }
                                 Intent start = new Intent(context, Activity_MoveToFolder.class);
                                 start.putExtra("textData", (Serializable) movingItems);
                                 ((Activity) context).startActivityForResult(start, 110);
                             }
                            } else {
                                 Intent start = new Intent(context, SubscriptionActivity.class);
                                 start.putExtra("ivpro", true);
                                 context.startActivity(start);
                             }
                         }
                     });
                     // Grid-mode delete with the same confirm-then-remove flow as the list
                     // version.
                     Activity_AlbumDetail.deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (selectedItems.size() < 1) {
                                Toast.makeText(context, "please choose attlist one file to delete", Toast.LENGTH_LONG).show();
                            } else {
                                if (selectedItems.size()<1) {
                                    Toast.makeText(context, "please choose attlist one file to delete", Toast.LENGTH_LONG).show();
                                }else{
                                        Dialog dialog = new Dialog(context);
                                        dialog.setContentView(StringIds.deleteDialog);
                                        dialog.getWindow().setBackgroundDrawable(
                                                new ColorDrawable(Color.TRANSPARENT));
                                        RelativeLayout no = (RelativeLayout)
                                                dialog.findViewById(ViewIds.noButton);
                                        no.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialog.dismiss();
                                            }
                                        });
                                        RelativeLayout yes = (RelativeLayout)
                                                dialog.findViewById(ViewIds.deleteYesButton);
                                        yes.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Context context = view.getContext();
                                                for (Object item : selectedItems) new GalleryDatabase(context).deleteImage(((AlbumItem2) item).getId());
                                                items.removeAll(selectedItems);
                                                notifyDataSetChanged();
                                                dialog.dismiss();
                                            }
                                        });
                                        dialog.show();
                                }
                            }
                        }
                     });
                     // Grid share builds the same FileProvider URIs as the list version.
                     Activity_AlbumDetail.shareButton.setOnClickListener(new View.OnClickListener(){
                         @Override
                         public void onClick(View view) {
                             Context context = view.getContext();
                             if (selectedItems.size() < 1) {
                                 Toast.makeText(context, "please choose attlist one file to shared", Toast.LENGTH_LONG).show();
                             } else {
                                 ArrayList<Uri> imageUris = new ArrayList<>();
                                 ContextWrapper cw = new ContextWrapper(AlbumAdapter2.this.context);
                                 File directory = cw.getDir("SecretVaultAppData", Context.MODE_PRIVATE);
                                 for (Object cartItem : selectedItems) {
                                     if (cartItem instanceof AlbumItem2) {
                                         imageUris.add(FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(((AlbumItem2) cartItem).getImagePath())));
                                     }
                                 }
                                 Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                                 intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                                 intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                                 intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                 intent.setType("image/*");
                                 context.startActivity(Intent.createChooser(intent, "Send Images"));
                             }
                         }
                     });
                 }
            }
            // Every row in both modes gets ItemClickListener, which sets clickActive on its first
            // tap and either opens the item or, in grid select mode, toggles it.
            itemHolder.itemView.setOnClickListener(new ItemClickListener(AlbumAdapter2.this,eachItem,itemHolder));
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final  ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View cell;
        if(viewType==itemViewType){
          if(viewMode==0)
          cell=LayoutInflater.from(parent.getContext()).inflate(StringIds.gridItem,parent,false);
          else
          cell=LayoutInflater.from(parent.getContext()).inflate(StringIds.listItem,parent,false);
          return new ItemViewHolder(cell, viewType);
        }
        return null;
    }
    /**
     * Looks up only the views of the layout chosen by viewMode; the other layout's fields stay
     * null, so code must check viewMode before touching sizeView, dateView, checkOnView or
     * checkOffView (list) or infoView, detailView or checkBoxView (grid). It also handles its own
     * long press.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
        private final ImageView thumbnailView, playIconView;
        private TextView infoView, detailView;
        ImageView checkOnView, checkOffView, checkBoxView;
        final int modeZero = 0,modeOne =1;
        private final TextView titleView;
        private TextView dateView;

        private TextView sizeView;
        public ItemViewHolder(View cell,int viewType) {
            super(cell);
                if (viewMode==modeZero) {
                    thumbnailView = (ImageView) cell.findViewById(ViewIds.thumbnail);
                    playIconView = cell.findViewById(ViewIds.playIcon);
                    titleView = (TextView) cell.findViewById(ViewIds.nameText);
                    infoView = (TextView) cell.findViewById(ViewIds.gridSizeText);
                    detailView = (TextView) cell.findViewById(ViewIds.gridNameText);
                    checkBoxView = (ImageView) cell.findViewById(ViewIds.gridCheck);
            }else {
                thumbnailView = (ImageView) cell.findViewById(ViewIds.thumbnail);
                playIconView = (ImageView) cell.findViewById(ViewIds.playIcon);
                titleView = (TextView) cell.findViewById(ViewIds.nameText);
                sizeView = (TextView) cell.findViewById(ViewIds.sizeText);
                dateView = (TextView) cell.findViewById(ViewIds.dateText);
                checkOnView = cell.findViewById(ViewIds.checkOn);
                checkOffView = cell.findViewById(ViewIds.checkOff);
            }
            // Long presses go to onLongClick below, and returning true there keeps the tap
            // listener from also firing.
            cell.setLongClickable(true);
            cell.setOnLongClickListener(this);

        }

        @Override
        public boolean onLongClick(View view) {
            longPressed = true;
            if (viewMode == modeOne) {
                showSelectAllToolbar();
                for (int i = 0; i < items.size(); i++) {
                    checkedStates.put(i, true);
                    notifyItemChanged(i);
                }
            } else if (viewMode== modeZero) {
                showSelectToolbar();
            }
            return true;
        }
    }
    /**
     * Unhide button listener installed by grid binds. It needs at least one selected item, then
     * opens a confirm dialog whose yes button runs UnhideConfirmListener.
     */
    static class UnhideClickListener implements View.OnClickListener {
        final AlbumAdapter2 adapter;
        final AlbumItem2 item;

        UnhideClickListener(AlbumAdapter2 adapter, AlbumItem2 item){
            this.adapter=adapter;
            this.item=item;
        }

        @Override
        public void onClick(View view) {
            if (adapter.selectedItems.size() < 1) {
                Toast.makeText(adapter.context, "please choose attlist one file to unhide", Toast.LENGTH_LONG).show();
            } else {
                Dialog dialog = new Dialog(view.getContext());
                dialog.setContentView(StringIds.unhideDialog);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                RelativeLayout no = (RelativeLayout)
                        dialog.findViewById(ViewIds.noButton);
                no.setOnClickListener(new DismissListener(this,dialog));
                RelativeLayout yes = (RelativeLayout)
                        dialog.findViewById(ViewIds.unhideYesButton);
                yes.setOnClickListener(new UnhideConfirmListener(this,dialog));
                dialog.show();
            }
        }

        /**
         * Only closes the dialog; the parent reference is kept but not read.
         */
        static class DismissListener implements View.OnClickListener {
            final UnhideClickListener parent;
            final Dialog dialog;

            DismissListener(UnhideClickListener parent, Dialog dialog){
                this.parent=parent;
                this.dialog=dialog;
            }

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        }

        static class UnhideConfirmListener implements View.OnClickListener {
            final UnhideClickListener parent;
            final Dialog dialog;

            UnhideConfirmListener(UnhideClickListener parent, Dialog dialog){
                this.parent=parent;
                this.dialog=dialog;
            }

            /**
             * For each selected AlbumItem2 it copies the file to the gallery (by API level and
             * suffix as in the list version) and deletes the database row only if the copy
             * succeeded. The removeAll below sits outside the try, so the entry leaves the list
             * even when its copy failed and its row was kept.
             */
            @Override
            public void onClick(View view) {
                GalleryDatabase database = new GalleryDatabase(view.getContext());
                for (int i=0;i<parent.adapter.selectedItems.size();i++){
                    for (Object object : parent.adapter.selectedItems) {
                        if (object instanceof AlbumItem2) {
                            try {
                                if (((AlbumItem2) object).getImagePath().contains(".jpg") || ((AlbumItem2) object).getImagePath().contains(".png")
                                        || ((AlbumItem2) object).getImagePath().contains(".jpeg")) {
                                    // API 29 and above copy the stored file; 28 and below
                                    // re-encode through saveBitmapToGallery.
                                    if (Build.VERSION.SDK_INT > 28) {
                                        parent.adapter.copyFileToGallery(((AlbumItem2) object).getFilePath());
                                        if (parent.adapter.copyFailed) throw new IOException();
                                    }else {
                                        parent.adapter.saveBitmapToGallery(((AlbumItem2) object).getName(),
                                                BitmapFactory.decodeFile(((AlbumItem2) object).getImagePath()));
                                    }
                                }else if (((AlbumItem2) object).getImagePath().contains(".mp4") || ((AlbumItem2) object).getImagePath().contains(".3gp")){
                                    parent.adapter.copyVideoToGallery(((AlbumItem2) object).getFilePath(),parent.adapter.context);
                                    if (parent.adapter.copyFailed) throw new IOException();
                                }
                                database.deleteImage(((AlbumItem2) object).getId());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            File folder=new File(String.valueOf(i));
                            folder.delete();
                            items.removeAll(parent.adapter.selectedItems);
                            parent.adapter.notifyDataSetChanged();
                            dialog.dismiss();
                            Activity_AlbumDetail.selectAllButton.setVisibility(View.GONE);
                            Activity_AlbumDetail.deselectAllButton.setVisibility(View.GONE);
                            Activity_AlbumDetail.selectionBar.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }
    /**
     * Handles taps on a list row's unselected marker. It selects or unselects through marker
     * visibility, then re-registers all five toolbar action buttons to nested listeners bound to
     * this row.
     */
    static class ItemSelectListener implements View.OnClickListener{
        final AlbumAdapter2 adapter;
        final ItemViewHolder holder;
        final AlbumItem2 eachItem;
        final int position;

        ItemSelectListener(AlbumAdapter2 adapter, ItemViewHolder holder, AlbumItem2 eachItem,int position){
            this.adapter=adapter;
            this.holder=holder;
            this.eachItem=eachItem;
            this.position=position;
        }

        @Override
        public void onClick(View view) {
            // Same toggle rule as the checkOffView handler in onBindViewHolder: a visible
            // checkOnView means the row was unselected.
            if (holder.checkOnView.getVisibility() == View.VISIBLE) {
                holder.checkOnView.setVisibility(View.GONE);
                holder.checkOffView.setVisibility(View.VISIBLE);
                adapter.addPageItems(holder.getAdapterPosition());
                adapter.countLabel = adapter.addPageItems(eachItem.getId());
                // Uses the position captured at bind time, which can differ from the holder's
                // current adapter position after the list changes.
                adapter.selectedItems.add(items.get(position));
                // Show/hide toolbar based on the number of selected items.
                if (adapter.selectedItems.size() > 1) {
                    Activity_AlbumDetail.renameButton.setVisibility(View.GONE);
                } else {
                    Activity_AlbumDetail.renameButton.setVisibility(View.VISIBLE);
                }
            } else {
                holder.checkOnView.setVisibility(View.VISIBLE);
                holder.checkOffView.setVisibility(View.GONE);

                // Handle logic for unselecting items.
                for (int i = 0; i < adapter.selectedItems.size(); i++) {
                    if (adapter.selectedItems.get(position).equals(i)) {
                        AlbumItem2 item = (AlbumItem2) items.get(0);
                        adapter.selectedItems.remove(items.get(holder.getAdapterPosition()));
                        adapter.selectedItems.get(position).equals(0);
                        adapter.removeItemAt(item.getId());
                        adapter.removeItemAt(item.getId());
                    }

                    if (adapter.selectedItems.size() < 1) {
                        Activity_AlbumDetail.renameButton.setVisibility(View.GONE);
                    } else if (adapter.selectedItems.size() == items.size()) {
                        Activity_AlbumDetail.selectAllButton.setVisibility(View.GONE);
                        Activity_AlbumDetail.deselectAllButton.setVisibility(View.VISIBLE);
                    } else if (adapter.selectedItems.size() > 1) {
                        Activity_AlbumDetail.renameButton.setVisibility(View.GONE);
                    } else {
                        Activity_AlbumDetail.renameButton.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Set click listeners for toolbar buttons.
            Activity_AlbumDetail.renameButton.setOnClickListener(new RenameClickListener(this));
            // These listeners, like the rename one above, hold this ItemSelectListener. Rename
            // acts on this row's eachItem however many items are selected, while unhide, delete,
            // move and share read adapter.selectedItems when tapped.
            Activity_AlbumDetail.unhideButton.setOnClickListener(new UnhideClickListener(this));
            Activity_AlbumDetail.deleteButton.setOnClickListener(new DeleteClickListener(this));
            Activity_AlbumDetail.moveButton.setOnClickListener(new MoveClickListener(this));
            Activity_AlbumDetail.shareButton.setOnClickListener(new ShareClickListener(this));
        }

        /**
         * Unhide for selections made through list markers: it needs at least one selected item and
         * shows the confirm dialog.
         */
        static class UnhideClickListener implements View.OnClickListener {
            final ItemSelectListener parent;

            UnhideClickListener(ItemSelectListener parent){
                this.parent=parent;
            }

            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                if (parent.adapter.selectedItems.size() < 1) {
                    Activity_AlbumDetail.renameButton.setVisibility(View.GONE);
                    Toast.makeText(context, "please choose attlist one file to unhide", Toast.LENGTH_LONG).show();
                } else {
                    Dialog dialog = new Dialog(context);
                    dialog.setContentView(StringIds.unhideDialog);
                    dialog.getWindow().setBackgroundDrawable(
                            new ColorDrawable(Color.TRANSPARENT));
                    RelativeLayout no = (RelativeLayout)
                            dialog.findViewById(ViewIds.noButton);
                    no.setOnClickListener(new UnhideClickListener.DismissListener(this,dialog));

                    RelativeLayout yes = (RelativeLayout)
                            dialog.findViewById(ViewIds.unhideYesButton);
                    // The dialog's context is passed on and later used for the media scan of
                    // copied videos.
                    yes.setOnClickListener(new UnhideClickListener.UnhideConfirmListener(this,context,dialog));
                    dialog.show();
                }
            }

            static class DismissListener implements View.OnClickListener {
                final UnhideClickListener parent;
                final Dialog dialog;

                DismissListener(UnhideClickListener parent, Dialog dialog) {
                    this.parent=parent;
                    this.dialog=dialog;
                }

                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            }

            static class UnhideConfirmListener implements View.OnClickListener {
                final UnhideClickListener parent;
                final Context appContext;
                final Dialog dialog;

                UnhideConfirmListener(UnhideClickListener parent, Context appContext, Dialog dialog) {
                    this.parent=parent;
                    this.appContext=appContext;
                    this.dialog=dialog;
                }

                /**
                 * Copies each selected file back to the gallery and deletes its database row. Here
                 * the list removal sits inside the try, so a failed copy keeps the entry both in
                 * the database and in the list. selectedItems is not cleared afterward.
                 */
                @Override
                public void onClick(View view) {
                    GalleryDatabase database = new GalleryDatabase(view.getContext());
                    for (int i=0;i<parent.parent.adapter.selectedItems.size();i++){
                        for (Object object : parent.parent.adapter.selectedItems) {
                            if (object instanceof AlbumItem2) {
                                try {
                                    if (((AlbumItem2) object).getImagePath().contains(".jpg") || ((AlbumItem2) object).getImagePath().contains(".png")
                                            || ((AlbumItem2) object).getImagePath().contains(".jpeg")) {
                                        // API 29 and above copy the file; 28 and below re-encode
                                        // it as PNG.
                                        if (Build.VERSION.SDK_INT > 28) {
                                            parent.parent.adapter.copyFileToGallery(((AlbumItem2) object).getFilePath());
                                            if (parent.parent.adapter.copyFailed) throw new IOException();
                                        }else {
                                            parent.parent.adapter.saveBitmapToGallery(((AlbumItem2) object).getName(),
                                                    BitmapFactory.decodeFile(((AlbumItem2) object).getImagePath()));
                                        }
                                    }else if (((AlbumItem2) object).getImagePath().contains(".mp4") || ((AlbumItem2) object).getImagePath().contains(".3gp")){
                                        parent.parent.adapter.copyVideoToGallery(((AlbumItem2) object).getFilePath(),appContext);
                                        if (parent.parent.adapter.copyFailed) throw new IOException();
                                    }
                                    database.deleteImage(((AlbumItem2) object).getId());
                                    File folder=new File(String.valueOf(i));
                                    folder.delete();
                                    parent.parent.adapter.notifyItemRemoved(parent.parent.position);
                                    parent.parent.adapter.notifyDataSetChanged();
                                    dialog.dismiss();
                                    items.remove(parent.parent.adapter.selectedItems.get(i));
                                    Activity_AlbumDetail.selectAllButton.setVisibility(View.GONE);
                                    Activity_AlbumDetail.deselectAllButton.setVisibility(View.GONE);
                                    Activity_AlbumDetail.selectionBar.setVisibility(View.GONE);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Delete for selections made through list markers; it needs at least one selected item and
         * asks for confirmation.
         */
        static class DeleteClickListener implements View.OnClickListener {
            final ItemSelectListener parent;

            DeleteClickListener(ItemSelectListener parent){
                this.parent=parent;
            }
            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                if (parent.adapter.selectedItems.size() < 1) {
                    Activity_AlbumDetail.renameButton.setVisibility(View.GONE);
                    Toast.makeText(context, "please choose attlist one file to delete", Toast.LENGTH_LONG).show();
                } else {
                    Dialog dialog = new Dialog(context);
                    dialog.setContentView(StringIds.deleteDialog);
                    dialog.getWindow().setBackgroundDrawable(
                            new ColorDrawable(Color.TRANSPARENT));
                    RelativeLayout no = (RelativeLayout)
                            dialog.findViewById(ViewIds.noButton);
                    no.setOnClickListener(new DismissListener(this,dialog));
                    RelativeLayout yes = (RelativeLayout)
                            dialog.findViewById(ViewIds.deleteYesButton);
                    yes.setOnClickListener(new DeleteConfirmListener(this,dialog));
                    dialog.show();
                }
            }
            static class DismissListener implements View.OnClickListener {
                final DeleteClickListener parent;
                final Dialog dialog;

                DismissListener(DeleteClickListener parent, Dialog dialog){
                    this.parent=parent;
                    this.dialog=dialog;
                }
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            }
            static class DeleteConfirmListener implements View.OnClickListener {
                final DeleteClickListener parent;
                final Dialog dialog;

                DeleteConfirmListener(DeleteClickListener parent, Dialog dialog){
                    this.parent=parent;
                    this.dialog=dialog;
                }
                /**
                 * Deletes each selected item's database row and removes it from items, then
                 * returns the toolbar to browsing and clears every checkedStates entry so binds
                 * hide all unselected markers. No file is copied out before the row is deleted.
                 */
                @Override
                public void onClick(View view) {
                    Context context = view.getContext();
                    GalleryDatabase database = new GalleryDatabase(context);
                    for (int i=0;i<parent.parent.adapter.selectedItems.size();i++){
                        for (Object object : parent.parent.adapter.selectedItems) {
                            if (object instanceof AlbumItem2) {
                                database.deleteImage(((AlbumItem2) object).getId());
                                File folder=new File(String.valueOf(i));
                                folder.delete();
                                items.remove(parent.parent.adapter.selectedItems.get(i));
                                parent.parent.adapter.notifyItemRangeChanged(i,items.size());
                                parent.parent.adapter.notifyDataSetChanged();
                                // showNormalToolbar hides the options button, unlike
                                // showBrowseToolbar.
                                parent.parent.adapter.showNormalToolbar();
                                for (int j=0;j<items.size();j++){
                                    parent.parent.adapter.checkedStates.put(j, false);
                                    parent.parent.adapter.notifyItemChanged(j);
                                }
                            }
                        }
                    }
                    // Dismissal and clearing happen once, after all removals; clearing keeps later
                    // actions from acting on items that are already gone.
                    dialog.dismiss();
                    parent.parent.adapter.selectedItems.clear();
                }
            }
        }

        /**
         * Two-step rename for the row behind ItemSelectListener: a first dialog asks whether to
         * rename, and its OK button opens the dialog with the name field.
         */
        static class RenameClickListener implements View.OnClickListener{

            final ItemSelectListener parent;

            RenameClickListener(ItemSelectListener parent){
                this.parent=parent;
            }

            /**
             * Splits the current name at its last dot: the suffix goes into the adapter's shared
             * extension field and the rest into the field. Example: "beach.trip.jpg" shows
             * "beach.trip" and stores ".jpg". ".nomedia" has its first dot at index 0, so the
             * field shows the whole name and ".nomedia" is also the extension. A name with no dot
             * makes substring(-1) throw StringIndexOutOfBoundsException before the dialog appears.
             */
            private void showRenameDialog(AlbumItem2 item, final Dialog dialog, int position, View view) {
                final Dialog mDialog = new Dialog(view.getContext());
                mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                // requestWindowFeature must run before setContentView, or Android throws an
                // AndroidRuntimeException.
                mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mDialog.setContentView(StringIds.renameDialog);
                RelativeLayout yesBtn = (RelativeLayout) mDialog.findViewById(ViewIds.okButton);
                EditText renameInput = (EditText) mDialog.findViewById(ViewIds.renameInput);
                String itemName = item.getName();
                // Stored on the adapter, so opening another rename dialog before confirming this
                // one replaces the suffix this one will append.
                parent.adapter.extension = itemName.substring(itemName.lastIndexOf("."));
                renameInput.setText(itemName.indexOf(".") > 0 ? itemName.substring(0, itemName.lastIndexOf(".")) : itemName);
                renameInput.setOnClickListener(new RenameClickListener.SelectAllTextListener(this,renameInput));
                yesBtn.setOnClickListener(new RenameClickListener.RenameConfirmListener(this,dialog, mDialog, renameInput, item, position));
                RelativeLayout no = (RelativeLayout) mDialog.findViewById(ViewIds.renameCancelButton);
                no.setOnClickListener(new RenameClickListener.RenameCancelListener(this,dialog,mDialog));
                mDialog.show();
            }

            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(StringIds.renameOptionDialog);
                dialog.show();

                RelativeLayout ok_btn = (RelativeLayout) dialog.findViewById(ViewIds.okButton);
                AlbumItem2 item = this.parent.eachItem;
                int position = this.parent.position;
                ok_btn.setOnClickListener((View.OnClickListener) (View clickedView) -> {
                    showRenameDialog(item, dialog, position, clickedView);
                });
                RelativeLayout no = (RelativeLayout) dialog.findViewById(ViewIds.noButton);
                no.setOnClickListener(new RenameClickListener.CloseListener(this,dialog));
            }
            /**
             * Makes the cursor visible and moves it to the end of the text; nothing is selected.
             */
            static class SelectAllTextListener implements View.OnClickListener {
                final  RenameClickListener parent;
                final EditText renameInput;

                SelectAllTextListener(RenameClickListener parent,EditText renameInput){
                    this.parent=parent;
                    this.renameInput=renameInput;
                }

                @Override
                public void onClick(View view) {
                    renameInput.setCursorVisible(true);
                    renameInput.setSelection(renameInput.getText().length());
                }
            }
            static class RenameConfirmListener implements View.OnClickListener {
                final RenameClickListener parent;
                final Dialog dialog, mDialog;
                final EditText renameInput;
                final AlbumItem2 item;
                final int position;

                RenameConfirmListener(RenameClickListener parent, Dialog dialog, Dialog mDialog, EditText renameInput, AlbumItem2 item, int position){
                    this.parent=parent;
                    this.dialog=dialog;
                    this.mDialog=mDialog;
                    this.renameInput=renameInput;
                    this.item=item;
                    this.position=position;
                }
                @Override
                public void onClick(View view) {
                    mDialog.dismiss();
                    dialog.dismiss();
                    Context context = view.getContext();
                    String newName = renameInput.getText().toString();
                    GalleryDatabase database = new GalleryDatabase(context);
                    database.updateImageName(item.getId(), newName + parent.parent.adapter.extension);
                    item.setName(newName + parent.parent.adapter.extension);
                    parent.parent.adapter.notifyItemRangeChanged(position, items.size());
                    parent.parent.adapter.notifyItemChanged(position);
                    parent.parent.adapter.notifyDataSetChanged();
                    // List mode uses showAltToolbar, which hides the options button; grid mode
                    // uses showBrowseToolbar, which shows it.
                    if (viewMode == 1) {
                        parent.parent.adapter.showAltToolbar();
                    } else if (viewMode == 0) {
                        parent.parent.adapter.showBrowseToolbar();
                    }
                    for (int i = 0; i < items.size(); i++) {
                        parent.parent.adapter.checkedStates.put(i, false);
                        parent.parent.adapter.notifyItemChanged(i);
                    }
                }
            }
            /**
             * Closes both the first dialog and the name dialog, leaving the name unchanged.
             */
            static class RenameCancelListener implements View.OnClickListener {
                final RenameClickListener parent;
                final Dialog dialog, mDialog;

                RenameCancelListener(RenameClickListener parent,Dialog dialog, Dialog mDialog){
                    this.parent=parent;
                    this.dialog=dialog;
                    this.mDialog=mDialog;
                }
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    mDialog.dismiss();
                }
            }
            /**
             * Closes only the first dialog.
             */
            static class CloseListener implements View.OnClickListener {
                final RenameClickListener parent;
                final Dialog dialog;

                CloseListener(RenameClickListener parent, Dialog dialog){
                    this.parent=parent;
                    this.dialog=dialog;
                }

                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            }
        }

        /**
         * Move for selections made through list markers, gated by SettingsFlags.flag like the
         * other move buttons. Entries that are not AlbumItem2 are skipped, and an empty selection
         * gets a toast and returns.
         */
        static class MoveClickListener implements View.OnClickListener{

            final ItemSelectListener parent;

            MoveClickListener(ItemSelectListener parent){
                this.parent=parent;
            }
            /**
             * Each copy is built from a selected entry.
             */
            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                if (app.util.SettingsFlags.flag) {
                    if (parent.adapter.selectedItems.size() < 1) {
                        Activity_AlbumDetail.renameButton.setVisibility(View.GONE);
                        Toast.makeText(context, "please choose attlist one file to move", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        moveMode = true;
                        movingItems.clear();
                            for (Object item : parent.adapter.selectedItems) {
                                if (item instanceof AlbumItem2) {
                                    AlbumItem2 album = (AlbumItem2) item;
                                    int position = album.getId();
                                    String path = album.getImagePath();
                                    String name = album.getName();
                                    String oPath = album.getOriginalPath();
                                    String size = album.getSize();
                                    String height = album.getHeight();
                                    String width = album.getWidth();
                                    String cDate = album.getCreatedDate();
                                    String aDate = album.getFilePath();
                                    movingItems.add(new AlbumItem2(position, name, size, String.valueOf(width), String.valueOf(height), path, oPath, aDate, cDate));
                                 }
                            }
                    }
                    Intent start = new Intent(context, Activity_MoveToFolder.class);
                    start.putExtra("textData", (Serializable) movingItems);
                    ((Activity) context).startActivityForResult(start, 110);
                } else {
                    Intent start = new Intent(parent.adapter.context, SubscriptionActivity.class);
                    start.putExtra("ivpro", true);
                    context.startActivity(start);
                }
            }
        }

        /**
         * Share for selections made through list markers; it builds the same FileProvider URIs as
         * the other share buttons.
         */
        static class ShareClickListener implements View.OnClickListener {

            final ItemSelectListener parent;

            ShareClickListener(ItemSelectListener parent){
                this.parent=parent;
            }

            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                if (parent.adapter.selectedItems.size() < 1) {
                    Toast.makeText(context, "please choose attlist one file to shared", Toast.LENGTH_LONG).show();
                } else {
                    ArrayList<Uri> imageUris = new ArrayList<>();
                    for (Object cartItem : parent.adapter.selectedItems) {
                        if (cartItem instanceof AlbumItem2) {
                            imageUris.add(FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(((AlbumItem2) cartItem).getImagePath())));
                        }
                    }
                    Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setType("image/*");
                    context.startActivity(Intent.createChooser(intent, "Send Images"));
                }
            }
        }
    }
    /**
     * Handles a tap on any row. In grid select mode (toggledAll) it toggles the grid marker and
     * the selection, then re-registers the five toolbar action buttons to listeners bound to this
     * tap. Otherwise, unless a long press happened, images open full screen or become an album
     * cover and videos open in the video viewer.
     */
    static class ItemClickListener implements View.OnClickListener {

        final AlbumAdapter2 adapter;
        final AlbumItem2 item;
        final ItemViewHolder holder;

        ItemClickListener(AlbumAdapter2 adapter, AlbumItem2 item, ItemViewHolder holder){
            this.adapter=adapter;
            this.item=item;
            this.holder=holder;
        }
        @Override
        public void onClick(View view) {

            Context context=null;
            context = view.getContext();

            // position holds the item id, not the adapter index. It is sent as the "position"
            // extra.
            int position=item.getId();
            String path=item.getImagePath();
            String name=item.getName();
            String oPath=item.getOriginalPath();
            String size=item.getSize();
            String height=item.getHeight();
            String width=item.getWidth();
            String cDate=item.getCreatedDate();
            String aDate=item.getFilePath();
            // The total is read now, so the viewer receives the list size at the moment of the
            // tap.
            int totalInList=adapter.getItemCount();
            // Set before any branch, so even a tap that opens a viewer stops later binds from
            // re-registering the toolbar action buttons.
            adapter.clickActive=true;
            if (adapter.toggledAll) {
                Activity_AlbumDetail.selectAllButton.setVisibility(View.VISIBLE);
                Activity_AlbumDetail.deselectAllButton.setVisibility(View.GONE);
                // The toggle follows checkBoxView's visibility, not checkedThirdStates, so a later
                // rebind shows the map's state for this row.
                if (holder.checkBoxView.getVisibility() == View.GONE) {
                    holder.checkBoxView.setVisibility(View.VISIBLE);
                    // Called twice, so itemList grows by 2 × items.size(); countLabel ends up as
                    // the item id as text.
                    adapter.addPageItems(position);
                    adapter.countLabel = adapter.addPageItems(item.getId());
                    adapter.selectedItems.add(item);

                    // Show/hide toolbar based on the number of selected items.
                    if (adapter.selectedItems.size() > 1) {
                        Activity_AlbumDetail.renameButton.setVisibility(View.GONE);
                    } else {
                        Activity_AlbumDetail.renameButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    String num = adapter.countLabel;
                    holder.checkBoxView.setVisibility(View.GONE);
                    int size1 = adapter.selectedItems.size();
                    // Remove the deselected item.
                    String remo = adapter.removeItemAt(holder.getAdapterPosition());
                    adapter.selectedItems.remove(item);
                    // Show/hide toolbar based on the number of selected items.
                    if (adapter.selectedItems.size() < 1) {
                        Activity_AlbumDetail.renameButton.setVisibility(View.GONE);
                    } else if (adapter.selectedItems.size() > 1) {
                        Activity_AlbumDetail.renameButton.setVisibility(View.GONE);
                    } else {
                        Activity_AlbumDetail.renameButton.setVisibility(View.VISIBLE);
                    }
                }
                Activity_AlbumDetail.unhideButton.setOnClickListener(new UnhideClickListener(this));
                Activity_AlbumDetail.moveButton.setOnClickListener(new MoveClickListener(this));
                Activity_AlbumDetail.deleteButton.setOnClickListener(new DeleteClickListener(this));
                Activity_AlbumDetail.shareButton.setOnClickListener(new ShareClickListener(this));
                Activity_AlbumDetail.renameButton.setOnClickListener(new RenameClickListener(this, position));
            }
            // longPressed blocks opening as well as toggledAll, but only toggledAll enables
            // toggling, so after a list long press a tap does neither.
            if(!adapter.toggledAll && !adapter.longPressed) {
                if (path.endsWith(".jpg") || path.endsWith(".png") || path.endsWith(".jpeg")) {
                    // With openedFromAlbum the image opens in Activity_FullScreen with its
                    // metadata as extras; without it the tap picks the album's cover image and
                    // closes the current activity.
                    if (AlbumAdapter.openedFromAlbum) {
                        Intent fullScrenImg = new Intent(context, Activity_FullScreen.class);
                        fullScrenImg.putExtra("position", position);
                        fullScrenImg.putExtra("imagePath", path);
                        fullScrenImg.putExtra("totalItems", totalInList);
                        fullScrenImg.putExtra("imageName", name);
                        fullScrenImg.putExtra("oPath", oPath);
                        fullScrenImg.putExtra("size", size);
                        fullScrenImg.putExtra("height", height);
                        fullScrenImg.putExtra("width", width);
                        fullScrenImg.putExtra("cDate", cDate);
                        fullScrenImg.putExtra("aDate", aDate);
                        context.startActivity(fullScrenImg);
                    } else {
                        // Records the tapped image's path as the cover of the album with this
                        // item's album id, then finishes the hosting activity, which must be an
                        // Activity for the cast to work.
                        adapter.database = new GalleryDatabase(view.getContext());
                        int albumId = item.getAlbumId();
                        adapter.database.updateFolderImage(albumId, path);
                        ((Activity) context).finish();
                    }
                } else if (path.endsWith(".mp4") || path.endsWith(".3gp") || path.endsWith(".wmv")) {
                    Intent fullScrenImg = new Intent(context, Activity_VideoFullScreen.class);
                    fullScrenImg.putExtra("position", position);
                    fullScrenImg.putExtra("imagePath", path);
                    fullScrenImg.putExtra("totalItems", totalInList);
                    fullScrenImg.putExtra("imageName", name);
                    fullScrenImg.putExtra("oPath", oPath);
                    fullScrenImg.putExtra("size", size);
                    fullScrenImg.putExtra("height", height);
                    fullScrenImg.putExtra("width", width);
                    fullScrenImg.putExtra("cDate", cDate);
                    fullScrenImg.putExtra("aDate", aDate);
                    context.startActivity(fullScrenImg);
                }
            }
        }
    /**
     * Unhide for the rows chosen in grid select mode. It needs at least one selected item and asks
     * for confirmation first.
     */
    static class UnhideClickListener implements  View.OnClickListener {
            final ItemClickListener parent;

            UnhideClickListener(ItemClickListener parent){
                this.parent=parent;
            }
            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                if (parent.adapter.selectedItems.size() < 1) {
                    Activity_AlbumDetail.renameButton.setVisibility(View.GONE);
                    Toast.makeText(context, "please choose attlist one file to unhide", Toast.LENGTH_LONG).show();
                } else {
                    Dialog dialog = new Dialog(context);
                    dialog.setContentView(StringIds.unhideDialog);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    RelativeLayout no = (RelativeLayout)
                            dialog.findViewById(ViewIds.noButton);
                    no.setOnClickListener(new DismissListener(this,dialog));
                    RelativeLayout yes = (RelativeLayout)
                            dialog.findViewById(ViewIds.unhideYesButton);
                    yes.setOnClickListener(new UnhideConfirmListener(this,context,dialog));
                    dialog.show();
                }
            }

            static class DismissListener implements View.OnClickListener {
                final UnhideClickListener parent;
                final Dialog dialog;

                DismissListener(UnhideClickListener parent, Dialog dialog){
                    this.parent=parent;
                    this.dialog=dialog;
                }

                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            }

            static class UnhideConfirmListener implements View.OnClickListener {
                final UnhideClickListener parent;
                final Context context;
                final Dialog dialog;

                UnhideConfirmListener(UnhideClickListener parent, Context context, Dialog dialog){
                    this.parent=parent;
                    this.context=context;
                    this.dialog=dialog;
                }

                /**
                 * Closes the dialog first, then works through selectedItems by index. Each item is
                 * copied to the gallery and its database row deleted on success; removal from
                 * items comes after the try, so the entry leaves the list even when its copy
                 * failed. The selection is cleared at the end.
                 */
                @Override
                public void onClick(View view) {
                    Context context = view.getContext();
                    dialog.dismiss();
                    for (int i=0;i<parent.parent.adapter.selectedItems.size();i++){
                        GalleryDatabase database = new GalleryDatabase(context);
                        // The cast expects every selected entry to be an AlbumItem2; any other
                        // type throws ClassCastException.
                        AlbumItem2 item = (AlbumItem2) parent.parent.adapter.selectedItems.get(i);
                        try {
                            if (item.getImagePath().contains(".jpg") || item.getImagePath().contains(".png")
                                    || item.getImagePath().contains(".jpeg")) {
                                // API 29 and above copy the file; 28 and below re-encode it as
                                // PNG.
                                if (Build.VERSION.SDK_INT > 28) {
                                    parent.parent.adapter.copyFileToGallery(item.getFilePath());
                                    if (parent.parent.adapter.copyFailed) throw new IOException();
                                }else {
                                    parent.parent.adapter.saveBitmapToGallery(item.getName(),
                                            BitmapFactory.decodeFile(item.getImagePath()));
                                }
                            }else if (item.getImagePath().contains(".mp4") || item.getImagePath().contains(".3gp")){
                                // The video scan uses the context captured when the dialog was
                                // built, not the tapped button's.
                                parent.parent.adapter.copyVideoToGallery(item.getFilePath(),this.context);
                                if (parent.parent.adapter.copyFailed) throw new IOException();
                            }
                            database.deleteImage(item.getId());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        File folder=new File(String.valueOf(i));
                        folder.delete();
                        items.remove(item);
                        parent.parent.adapter.notifyItemRemoved(i);
                        parent.parent.adapter.notifyItemRangeChanged(i,items.size());
                        parent.parent.adapter.notifyDataSetChanged();
                    }
                    parent.parent.adapter.selectedItems.clear();

                }
            }
        }
        /**
         * Move for grid select mode, gated by SettingsFlags.flag; with nothing selected it hides
         * rename, shows a toast and returns.
         */
        static class MoveClickListener implements View.OnClickListener {

            final ItemClickListener parent;

            MoveClickListener(ItemClickListener parent){
                this.parent=parent;
            }
            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                if (app.util.SettingsFlags.flag) {
                    if (parent.adapter.selectedItems.size() < 1) {
                        Activity_AlbumDetail.renameButton.setVisibility(View.GONE);
                        Toast.makeText(context, "please choose attlist one file to move", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        moveMode = true;
                        movingItems.clear();
                        for (int i = 0; i < parent.adapter.selectedItems.size(); i++) {
                            AlbumItem2 item = (AlbumItem2) parent.adapter.selectedItems.get(i);
                            int position = item.getId();
                            String path = item.getImagePath();
                            String name = item.getName();
                            String oPath = item.getOriginalPath();
                            String size = item.getSize();
                            String height = item.getHeight();
                            String width = item.getWidth();
                            String cDate = item.getCreatedDate();
                            String aDate = item.getFilePath();
                            movingItems.add(new AlbumItem2(position, name, size, String.valueOf(width), String.valueOf(height), path, oPath, aDate, cDate));
                        }
                    }
                    Intent start = new Intent(context, Activity_MoveToFolder.class);
                    start.putExtra("textData", (Serializable) movingItems);
                    ((Activity) context).startActivityForResult(start, 110);
                }else {
                    Intent start = new Intent(context, SubscriptionActivity.class);
                    start.putExtra("ivpro", true);
                    context.startActivity(start);
                }
            }
        }
        /**
         * Share for grid select mode, with the same FileProvider authority rule as the other share
         * buttons.
         */
        static class ShareClickListener implements View.OnClickListener {
            final ItemClickListener parent;
            ShareClickListener(ItemClickListener parent){
                this.parent=parent;
            }

            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                if (parent.adapter.selectedItems.size() < 1) {
                    Toast.makeText(context, "please choose attlist one file to shared", Toast.LENGTH_LONG).show();
                } else {
                    ArrayList<Uri> imageUris = new ArrayList<>();
                    for (Object cartItem : parent.adapter.selectedItems) {
                        if (cartItem instanceof AlbumItem2) {
                            imageUris.add(FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(((AlbumItem2) cartItem).getImagePath())));
                        }
                    }
                    Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setType("image/*");
                    context.startActivity(Intent.createChooser(intent, "Send Images"));
                }
            }
        }
        /**
         * Delete for the rows chosen in grid select mode. It asks for confirmation before anything
         * is removed.
         */
        static class DeleteClickListener implements View.OnClickListener {
            final ItemClickListener parent;
            DeleteClickListener(ItemClickListener parent){
                this.parent=parent;
            }
            @Override
            public void onClick(View view) {
                Context context=view.getContext();
                if (parent.adapter.selectedItems.size()<1) {
                    Activity_AlbumDetail.renameButton.setVisibility(View.GONE);
                    Toast.makeText(context, "please choose attlist one file to delete", Toast.LENGTH_LONG).show();
                }else{
                    Dialog dialog=new Dialog(context);
                    dialog.setContentView(StringIds.deleteDialog);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    RelativeLayout no = (RelativeLayout)
                            dialog.findViewById(ViewIds.noButton);
                    no.setOnClickListener(new DismissListener(this,dialog));
                    RelativeLayout yes = (RelativeLayout)
                            dialog.findViewById(ViewIds.deleteYesButton);
                    yes.setOnClickListener(new DeleteConfirmListener(this,dialog));
                    dialog.show();
                }
            }
            static class DismissListener implements View.OnClickListener {
                final DeleteClickListener parent;
                final Dialog dialog;

                DismissListener(DeleteClickListener parent, Dialog dialog){
                    this.parent=parent;
                    this.dialog=dialog;
                }
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            }
            static class DeleteConfirmListener implements View.OnClickListener {
                final DeleteClickListener parent;
                final Dialog dialog;

                DeleteConfirmListener(DeleteClickListener parent, Dialog dialog){
                    this.parent=parent;
                    this.dialog=dialog;
                }
                /**
                 * Deletes each selected item's database row and removes it from items, returning
                 * the toolbar to browsing and clearing checkedStates after each one. Dismissal and
                 * clearing of the selection happen once at the end.
                 */
                @Override
                public void onClick(View view) {
                    Context context = view.getContext();
                    for (int i=0;i<parent.parent.adapter.selectedItems.size();i++){
                        new GalleryDatabase(context).deleteImage(((AlbumItem2) parent.parent.adapter.selectedItems.get(i)).getId());
                        File folder=new File(String.valueOf(i));
                        folder.delete();
                        items.remove(parent.parent.adapter.selectedItems.get(i));
                        parent.parent.adapter.notifyItemRemoved(i);
                        parent.parent.adapter.notifyItemRangeChanged(i,items.size());
                        parent.parent.adapter.notifyDataSetChanged();
                        parent.parent.adapter.showNormalToolbar();
                        for (int j=0;j<items.size();j++){
                            parent.parent.adapter.checkedStates.put(j, false);
                            parent.parent.adapter.notifyItemChanged(j);
                        }
                    }
                    dialog.dismiss();
                    parent.parent.adapter.selectedItems.clear();
                }
            }
        }
        /**
         * Rename for grid select mode. The position it carries is the item id that
         * ItemClickListener passed, and it is later handed to the notify calls.
         */
        static class RenameClickListener implements View.OnClickListener{

            final ItemClickListener parent;
            final int position;

            RenameClickListener(ItemClickListener parent, int position){
                this.parent=parent;
                this.position=position;
            }
            /**
             * Opens the first rename dialog; OK opens the name dialog through RenameDialogListener
             * and no closes it.
             */
            @Override
            public void onClick(View view) {
                Dialog dialog =new Dialog(view.getContext());
                dialog.setContentView(StringIds.renameOptionDialog);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                RelativeLayout ok_btn = (RelativeLayout) dialog.findViewById(ViewIds.okButton);
                ok_btn.setOnClickListener(new RenameDialogListener(this,dialog));
                RelativeLayout no = (RelativeLayout) dialog.findViewById(ViewIds.noButton);
                no.setOnClickListener(new CloseListener(this,dialog));
                dialog.show();
            }

            /**
             * Builds the name dialog with the same last-dot split as showRenameDialog: a name with
             * no dot throws before the dialog appears, and a leading-dot name shows in full.
             */
            static class RenameDialogListener implements View.OnClickListener {
                final RenameClickListener parent;
                final Dialog dialog;

                RenameDialogListener(RenameClickListener parent, Dialog dialog){
                    this.parent=parent;
                    this.dialog=dialog;
                }

                @Override
                public void onClick(View view) {
                    Dialog dialog=new Dialog(view.getContext());
                    dialog.setContentView(StringIds.renameDialog);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    RelativeLayout ok_btn = (RelativeLayout) dialog.findViewById(ViewIds.okButton);
                    EditText renameInput = (EditText) dialog.findViewById(ViewIds.renameInput);
                    String itemName = parent.parent.item.getName();
                    parent.parent.adapter.extension=itemName.substring(itemName.lastIndexOf("."));
                    itemName=itemName.indexOf(".")>0?itemName.substring(0,itemName.lastIndexOf(".")): itemName;
                    renameInput.setText(itemName);
                    renameInput.setOnClickListener(new SelectAllTextListener(renameInput));

                    ok_btn.setOnClickListener(new RenameConfirmListener(this,dialog,renameInput));
                    RelativeLayout no=(RelativeLayout)dialog.findViewById(ViewIds.renameCancelButton);
                    no.setOnClickListener(new RenameCancelListener(this,dialog));
                    dialog.show();
                }

                /**
                 * Makes the cursor visible and puts it after the last character; nothing is
                 * selected.
                 */
                static class SelectAllTextListener implements View.OnClickListener {
                    final EditText renameInput;

                    SelectAllTextListener( EditText renameInput){
                        this.renameInput=renameInput;
                    }

                    @Override
                    public void onClick(View view) {
                        renameInput.setCursorVisible(true);
                        renameInput.setSelection(renameInput.getText().length());
                    }
                }

                static class RenameConfirmListener implements View.OnClickListener{

                    final RenameDialogListener parent;
                    final Dialog dialog;
                    final EditText renameInput;

                    RenameConfirmListener(RenameDialogListener parent,Dialog dialog,EditText renameInput){
                        this.parent=parent;
                        this.dialog=dialog;
                        this.renameInput=renameInput;
                    }

                    /**
                     * Closes the name dialog and the first dialog (parent.dialog), then saves the
                     * typed text plus the stored extension to the database by item id and to the
                     * item, refreshes, restores the toolbar for the current mode and clears every
                     * checkedStates entry.
                     */
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        parent.dialog.dismiss();
                        Context context=view.getContext();
                        String renamedText=renameInput.getText().toString();
                        GalleryDatabase database=new GalleryDatabase(context);
                        database.updateImageName(parent.parent.parent.item.getId(),renamedText + parent.parent.parent.adapter.extension);
                        parent.parent.parent.item.setName(renamedText + parent.parent.parent.adapter.extension);
                        parent.parent.parent.adapter.notifyItemRangeChanged(parent.parent.position, items.size());
                        parent.parent.parent.adapter.notifyItemChanged(parent.parent.position);
                        parent.parent.parent.adapter.notifyDataSetChanged();
                        // List mode returns to showAltToolbar and grid mode to showBrowseToolbar,
                        // as in the list-marker rename.
                        if (viewMode ==1){
                            parent.parent.parent.adapter.showAltToolbar();
                        }else if (viewMode ==0){
                            parent.parent.parent.adapter.showBrowseToolbar();
                        }
                        for (int j=0;j<items.size();j++){
                            parent.parent.parent.adapter.checkedStates.put(j, false);
                            parent.parent.parent.adapter.notifyItemChanged(j);
                        }
                    }
                }

                /**
                 * Closes both the first dialog and the name dialog without renaming.
                 */
                static class RenameCancelListener implements View.OnClickListener{
                    final RenameDialogListener parent;
                    final Dialog dialog;
                    RenameCancelListener(RenameDialogListener parent, Dialog dialog){
                        this.parent=parent;
                        this.dialog=dialog;
                    }

                    @Override
                    public void onClick(View view) {
                        parent.dialog.dismiss();
                        dialog.dismiss();
                    }
                }
            }
            /**
             * Closes only the first rename dialog.
             */
            static class CloseListener implements View.OnClickListener {

                final RenameClickListener parent;
                final Dialog dialog;

                CloseListener(RenameClickListener parent, Dialog dialog){
                    this.parent=parent;
                    this.dialog=dialog;
                }

                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            }
        }
    }
    /**
     * Started from saveBitmapToGallery's scan callback; the background step does nothing, and
     * onPostExecute, which runs on the main thread, shows the success toast with the adapter's
     * context.
     */
    private class SaveToGalleryTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            Toast.makeText(context, "Files Saved Into Gallery Successfully..", Toast.LENGTH_LONG).show();

        }
    }

}
