/*
 * Shows the media of one vault album, imports new photos and videos into it, and guards the screen
 * with a re-lock dialog and panic exits. onCreate loads the folder's rows from GalleryDatabase
 * into albumItems and binds them to an AlbumAdapter2 as a list or grid, using the sort key and
 * view type kept in SharedPreferences. Picker and camera results arrive in onActivityResult, which
 * copies each file into the vault folders, inserts a row, removes it from MediaStore and recreates
 * the activity. A process lifecycle observer raises the PIN, pattern or password dialog when the
 * app returns to the foreground, and sensor callbacks end the app on the chosen panic gesture.
 */
package com.utility.secretVault.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.album.AlbumAdapter2;
import app.album.ImportAdapter;
import camera.BaseCameraActivity;
import camera.CameraConfigBuilder;
import camera.CameraHelper;
import engine.ImageLoaderEngine;
import helper.ProtectionHelper;
import listener.PatternListener;
import app.model.AlbumItem2;
import pattern.PatternUtils;
import picker.ImagePicker;
import picker.ImagePickerBuilder;
import picker.PickerConfig;
import app.res.R;
import storage.StoragePaths;
import app.util.SettingsFlags;
import app.util.GalleryApplication;
import app.util.GalleryDatabase;
import app.util.LocaleHelper;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.utility.secretVault.Activity.Password.Activity_ResetPassword;
import com.utility.secretVault.lock.PatternLockView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class Activity_AlbumDetail extends BaseCameraActivity implements LifecycleObserver, SensorEventListener {
    /**
     * The activity itself, held as a Context so the many anonymous listeners can reach it without
     * qualifying this. onAppForegrounded casts it back to Activity to ask isFinishing, which works
     * only because it is this very instance.
     */
    private final Context activityContext = this;

    /**
     * Refilled during each import in onActivityResult. Every pass of an import loop clears it
     * before adding that file's AlbumItem2, so after a multi-file import it holds just the last
     * file, with the loop index as its id.
     */
    List selectedItems = new ArrayList<>();
    LinearLayout adLayout;
    private FloatingActionButton fabAddMedia, fabAddFolder, fabCamera;

    private Uri cameraImageUri;
    private FrameLayout flDeleteFolder;
    /**
     * Rows of the open folder as returned by GalleryDatabase.getImagesInFolder, reversed in
     * onCreate. It is static, so it outlives this instance. onBackPressed takes its first entry's
     * path as the folder cover, and loadAlbumItems copies every entry into albumItems.
     */
    public static List folderItems;

    /**
     * folderId comes from the "folderID" extra, and every insertImage, count update and cover
     * update in this screen is keyed by it. viewMode holds 1 for the list layout and 0 for the
     * grid layout, the same values as modeList and modeGrid.
     */
    int folderId, viewMode;
    /**
     * Built from the four PIN boxes in the order etPin1 to etPin4 and compared as a plain string
     * with savedPassword.
     */
    public String enteredPin;
    /**
     * The stored secret read from the "myPref" preferences under "cPassword". The PIN, pattern and
     * password checks all compare against it, so it must be loaded, as onAppForegrounded and the
     * reset-password result do, before any lock listener can fire.
     */
    public String savedPassword;
    /**
     * The "type" value from "myPref". The lock setup tests it with contains for "PIN", then
     * "Pattern", then "Password", in that order, so the first matching word decides which panel is
     * shown.
     */
    public String lockType;
    /**
     * Working state for one import. copyToCache or saveBitmap set savedDirPath and savedFileName,
     * which are then joined with a slash into savedFilePath. dataPath is the app data directory
     * with savedFilePath appended. addedDate, modifiedDate and fileSize hold the formatted values
     * of the current file.
     */
    String capturedPath, savedDirPath, savedFileName, savedFilePath, currentPath, currentName,
            addedDate, dataPath, fileSize, modifiedDate, note, sortMenu;
    int imageHeight, imageWidth;
    public static String viewType;
    /**
     * closedByButton is set to true when the close icon ends the screen and to false on back.
     * resetRequested is set by the reset-password link and makes the password lock check the entry
     * by online sign-in instead of the stored value.
     */
    public static boolean closedByButton, resetRequested;
    // True while an album is open; MainActivity then leaves the re-lock to this screen.
    public static boolean slideshowActive;
    /**
     * Opened in onCreate. onBackPressed replaces it with a fresh instance before it writes the
     * folder count and cover.
     */
    GalleryDatabase database;
    /**
     * Created at the end of onCreate and used only inside onActivityResult, which cannot run
     * before onCreate has finished.
     */
    FileCopier fileCopier;
    /**
     * Both managers are built once in onCreate, and every view switch reuses them; the grid
     * manager uses two columns.
     */
    RecyclerView.LayoutManager gridLayoutManager, linearLayoutManager;
    RecyclerView recyclerView;
    DatePickerDialog.OnDateSetListener dateSetListener;
    AlbumAdapter2 adapter;
    /**
     * The modal lock dialog. onAppForegrounded replaces it each time the app returns, and onStart,
     * onResume and the successful unlock paths dismiss it.
     */
    Dialog lockDialog;
    /**
     * The sign-in address read from the "emailPref" preferences when the password lock checks an
     * entry online.
     */
    String email;
    /**
     * The four single-character PIN boxes and the password field. All are found inside the lock
     * dialog by bindLockViews, so they stay null until a dialog has been bound.
     */
    public EditText etPin1, etPin2, etPin3, etPin4, etPassword;
    public RelativeLayout rlPin1, rlPin2, rlPin3, rlPin4, rlPasswordLogin, rlPinLayout, rlPatternLayout, rlPasswordLayout;
    public static RelativeLayout rlDelete, rlMove, rlConfirm, rlHide, rlFake, rlApply, rlViewType, rlFolderTitle;

    private CameraConfigBuilder cameraConfig;
    private SensorManager shakeSensorManager, swipeSensorManager, proximitySensorManager;
    /**
     * One dot per PIN box, shown in place of the box once a digit has been typed, so the digit
     * itself is not left visible.
     */
    public ImageView ivDot1, ivDot2, ivDot3, ivDot4;
    /**
     * Arrow icons of the sort dialog, found each time the dialog opens. The select methods flip
     * them, so those methods must not run before the sort dialog has been bound at least once.
     */
    ImageView ivImgUp, ivImgDown, ivNameUp, ivNameDown, ivSizeUp, ivSizeDown, ivDateUp, ivDateDown,
            ivFlagUp, ivFlagDown, ivFavUp, ivFavDown, ivTypeUp, ivTypeDown, ivSzUp, ivSzDown;

    ExifInterface exif;
    /**
     * Set when a camera capture is launched and again when its result is processed.
     */
    boolean captureStarted;
    Calendar calendar;
    /**
     * Wrong entries allowed before captures start. Each wrong PIN, pattern or password takes one
     * away while the count is above zero; at zero every further wrong entry calls takePicture
     * instead. With 2, the first two wrong tries only show an error, and the third and each later
     * one takes a picture.
     */
    int attemptsLeft = 2;
    /**
     * Loaded in setupPinLock and played on the four PIN boxes after a wrong PIN.
     */
    private Animation shakeAnimation;
    /**
     * Time in milliseconds of the last accelerometer sample used for shake detection. Starting at
     * zero makes the first sample's time gap so large that its speed is near zero, so it only sets
     * the baseline for lastX, lastY and lastZ.
     */
    private long lastUpdate = 0;
    /**
     * Labels of the lock dialog, bound in bindLockViews. The wrong-entry labels are shown on a
     * failed try and hidden again on success.
     */
    public TextView tvPinOk, tvWrongPin, tvDialogTitle, tvWrongPattern, tvWrongPassword, tvEnterPassword;
    /**
     * Static header views of the screen, found in onCreate and reused by the view toggles.
     */
    public static TextView tvFolderName, tvBoxSize, tvShortcut, tvPhoto;
    public static ImageView ivMenu, ivNumberList, ivGridList, ivClose, ivMenuPhoto, ivMenuDownload,
            ivMenuWindow, ivMenuWindowAdd, ivMenuBoxed, ivMenuNews;
    // The views GalleryDatabase.getImagesInFolder and AlbumAdapter2 switch, under the names they read them by.
    public static View toolbarTitleLabel, toolbarIconOne, toolbarIconTwo, toolbarIconThree, toolbarIconFour, toolbarIconFive,
            gridIcon, listIcon, sortMenuButton, selectionBar, normalBar, selectAllButton, deselectAllButton, headerView,
            selectModeButton, auxiliaryView, optionsButton, toolbarView, footerView, renameButton, unhideButton, moveButton,
            deleteButton, shareButton;
    /**
     * The pattern grid inside the lock dialog; setupPatternLock attaches the listener that checks
     * each finished pattern.
     */
    public PatternLockView patternLockView;
    /**
     * Preferences file and key that hold the chosen panic gesture. onCreate reads it into
     * panicType, which onResume and onSensorChanged test for "Shake" or "Palm on Screen".
     */
    public final String panicPrefName = "panicSwiftPref";
    public final String panicTypeKey = "swiftType";
    ArrayList pathList = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    String panicType, enteredPassword, enteredPattern;
    /**
     * appForegrounded is set each time the process returns to the foreground. wentToBackground is
     * set when the whole app stops and cleared once the lock is satisfied or bypassed. hasImages
     * and hasVideos record which kinds of file a picker result contains.
     */
    public boolean appForegrounded;
    boolean lockDialogShown, wentToBackground, hasImages, hasVideos;
    /**
     * sortPrefName and sortMenuKey store the sort key last applied from the sort dialog;
     * viewTypePrefName and viewTypeKey store "LIST" or "GRID". onCreate reads both to restore the
     * screen.
     */
    public String sortMenuKey = "sMenu";
    public String sortPrefName = "Menu";
    public String viewTypePrefName = "detailType";
    public String viewTypeKey = "detailChangeType";

    /**
     * modeGrid and modeList are blank finals declared further down. Java requires every
     * constructor to assign them, which is why they are set here and not where they are declared.
     */
    public Activity_AlbumDetail() {
        this.modeGrid = 0;
        this.modeList = 1;
        this.appForegrounded = false;
        this.lockDialogShown = false;
        this.wentToBackground = false;
        this.hasImages = false;
        this.hasVideos = false;
    }

    final int modeGrid;
    final int modeList;
    /**
     * The list every adapter on this screen is built from. loadAlbumItems fills it once in
     * onCreate, and the close handler reads its first entry as the folder cover and passes the
     * list to GalleryApplication.itemList.
     */
    private final List albumItems = new ArrayList();
    private boolean imageLimitSkipped = false;

    private boolean videoLimitSkipped = false;

    /**
     * Decides by extension alone, lowercased, so "Photo.JPG" gives "jpg" and is an image. A path
     * with no dot, or ending in a dot, has no extension and is not an image. "webp" is in both
     * this list and the video list; callers test this method first, so such files go to the image
     * folder.
     */
    private boolean isImageFile(String filePath) {
            boolean isImage=false;
            String extension = getExtension(filePath);
            if(extension != null){
                extension = extension.toLowerCase();
                if (extension.equals("jpg") || extension.equals("jpeg") || extension.equals("png") ||
                        extension.equals("gif") || extension.equals("bmp") || extension.equals("webp")  ||
                        extension.equals("ico") || extension.equals("svg") || extension.equals("tif") ||
                        extension.equals("tiff") || extension.equals("psd")) {
                    isImage=true;
                }
            }

        return isImage;
    }
    /**
     * Same test as isImageFile with a video list: "clip.MP4" gives "mp4" and matches, "notes.txt"
     * does not. Because callers ask isImageFile first, the shared "webp" entry never takes a file
     * down the video path.
     */
    private boolean isVideoFile(String path) {
      boolean isVideo=false;
      String extension = getExtension(path);
      if(extension != null){
          extension = extension.toLowerCase();
          if (extension.equals("mp4") || extension.equals("avi") || extension.equals("mov") || extension.equals("mkv")
                  || extension.equals("wmv") || extension.equals("flv") || extension.equals("webm") || extension.equals("3gp")
                  || extension.equals("mpeg") || extension.equals("mpg") || extension.equals("m4v") || extension.equals("ts")
                  || extension.equals("m2ts") || extension.equals("asf") || extension.equals("vob") || extension.equals("rm")
                  || extension.equals("rmvb") || extension.equals("ogv") || extension.equals("ogg") || extension.equals("mov")
                  || extension.equals("divx") || extension.equals("3gpp") || extension.equals("dat") || extension.equals("mts")
                  || extension.equals("swf") || extension.equals("f4v") || extension.equals("dav") || extension.equals("webp")
                  || extension.equals("m2v") || extension.equals("mpe") || extension.equals("m1v") || extension.equals("mod")) {
              isVideo=true;
          }
      }

        return isVideo;
    }
    /**
     * Hides the folder overlay that a tap on the folder title opens.
     */
    private void onFabAddFolderClicked(View view) {
        flDeleteFolder.setVisibility(View.GONE);
    }

    /**
     * Shares the overlay-hiding step of onFabAddFolderClicked, bound here to the delete row.
     */
    private void onDeleteLayoutClicked(View view) {
        flDeleteFolder.setVisibility(View.GONE);
    }

    /**
     * Copies each AlbumItem2 of folderItems into a new one in albumItems, field by field, then
     * shows albumItems in list mode (1). It needs folderItems loaded and recyclerView bound first,
     * which is why onCreate calls it after both. albumItems is not cleared here, so a second call
     * would append every row again.
     */
    private void loadAlbumItems() {
        for ( int i = 0; i < folderItems.size(); i++) {
            int itemId = ((AlbumItem2)folderItems.get(i)).getId();

            ((AlbumItem2)folderItems.get(i)).getPosition();
            String itemName = ((AlbumItem2)folderItems.get(i)).getName();
            String itemPath = ((AlbumItem2)folderItems.get(i)).getPath();
            String itemNote = ((AlbumItem2)folderItems.get(i)).getNote();
            String itemHeight = ((AlbumItem2)folderItems.get(i)).getHeight();
            String itemWidth = ((AlbumItem2)folderItems.get(i)).getWidth();
            String itemAdded = ((AlbumItem2)folderItems.get(i)).getAddedDate();
            String itemModified = ((AlbumItem2)folderItems.get(i)).getModifiedDate();
            String itemSize = ((AlbumItem2)folderItems.get(i)).getSize();
            boolean itemChecked = ((AlbumItem2)folderItems.get(i)).isChecked();

            // The constructor has no slot for the album id, so the id is set on the newly added
            // last element right after adding it.
            albumItems.add(new AlbumItem2(itemId, itemName, itemSize, itemWidth, itemHeight, itemPath, itemNote, itemAdded, itemModified, itemChecked));
            ((AlbumItem2) albumItems.get(albumItems.size() - 1)).setFolderId(((AlbumItem2) folderItems.get(i)).getAlbumId());
        }

        AlbumAdapter2 detailAdapterNew = new AlbumAdapter2(albumItems, this.getApplicationContext(), 1);
        this.adapter = detailAdapterNew;
        this.recyclerView.setAdapter(detailAdapterNew);
        // With nested scrolling off, the RecyclerView does not pass its scroll to a scrolling
        // parent.
        ViewCompat.setNestedScrollingEnabled((View) this.recyclerView, false);
    }

    /**
     * Non-cancelable, so it goes away only through its done button. That button picks the request
     * by API level: Android 13 and later ask for camera and media read permissions (code 210),
     * older versions for camera and storage (code 200). onRequestPermissionsResult opens the
     * picker once the first permission is granted.
     */
    private void showPermissionDialog() {
        Dialog dialog = new Dialog(this, R.style.style_PermissionDialog);
        dialog.setContentView(R.layout.dialog_permissions);
        dialog.setCancelable(false);
        TextView tvDone = dialog.findViewById(R.id.tv_dialog_permission_done);
        TextView tvEarlier = dialog.findViewById(R.id.tv_dialog_permission_notnow);
        tvEarlier.setText(getString(R.string.pf_privacy_policy_txt_15));
        tvDone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    requestMediaPermissions();
                } else {
                    requestStoragePermissions();
                }
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                    }
                }, 2000);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Uses request code 200, which onRequestPermissionsResult answers by opening the picker
     * without its capture option. Below Android 13 it asks for camera, read and write storage
     * together.
     */
    private void requestStoragePermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, 200);
        } else
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
            }, 200);
    }

    /**
     * Uses request code 210. Camera is listed first, so grantResults[0] in
     * onRequestPermissionsResult is the camera answer.
     */
    private void requestMediaPermissions() {
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_IMAGES
        }, 210);
    }

    /**
     * Writes a bitmap into the app-private folder that getDir returns, creating the folder if
     * needed, as "Img_" plus month, day and a T-separated time to the second. It sets
     * savedFileName before writing and savedDirPath only once the stream has opened;
     * onImageCaptured reads both. Two calls within the same second give the same name, and the
     * second file replaces the first.
     */
    private String saveBitmap(Bitmap bitmap) {
        ContextWrapper cw = new ContextWrapper(Activity_AlbumDetail.this);
        File dir = cw.getDir("SecretVaultAppData", 0);
        String name = "Img_" + new SimpleDateFormat("MMdd'T'HHmmss").format(new Date()) + ".jpg";
        savedFileName = name;
        File myPath = new File(dir, name);
        FileOutputStream str = null;
        try {
            str = new FileOutputStream(myPath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, str);
            savedDirPath = dir.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (str != null) {
                    str.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }

        // Returns the folder path, not the file path; callers join it with savedFileName
        // themselves.
        return dir.getAbsolutePath();
    }

    /**
     * Opened instead of an import when the free import count would pass its cap; the "ivpro" extra
     * is passed as true.
     */
    private void openSubscription() {

        Intent intent = new Intent(this, SubscriptionActivity.class);
        intent.putExtra("ivpro", true);
        startActivity(intent);
    }

    /**
     * Below Android 13 all three of camera, read and write storage must be granted; from Android
     * 13 only camera is checked, since the storage permissions no longer apply there.
     */
    private boolean hasPermissions() {
        boolean hasPermission;
        int cameraPermission = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.CAMERA);
        int readExternalStoragePermission = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeExternalStoragePermission = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            hasPermission = cameraPermission == PackageManager.PERMISSION_GRANTED
                    && readExternalStoragePermission == PackageManager.PERMISSION_GRANTED && writeExternalStoragePermission == PackageManager.PERMISSION_GRANTED;
        } else {
            hasPermission = cameraPermission == PackageManager.PERMISSION_GRANTED;
        }

        return hasPermission;
    }

    /**
     * Removes media rows from MediaStore in the way each Android level allows. From Android 11,
     * createDeleteRequest yields a system consent screen started under request code 1122. On
     * Android 10, direct deletes run until a RecoverableSecurityException arrives, and its user
     * action is launched so the user can approve. Older versions delete each Uri directly.
     */
    private void deleteMediaUris(Activity activity, List uris) {

        final ContentResolver resolver = activity.getContentResolver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            PendingIntent pi = MediaStore.createDeleteRequest(resolver, uris);
            try {
                // The consent screen's answer returns to onActivityResult under 1122, where only
                // the shared closing steps apply.
                startIntentSenderForResult(pi.getIntentSender(), 1122, null, Intent.FLAG_ACTIVITY_FORWARD_RESULT, Intent.FLAG_ACTIVITY_FORWARD_RESULT, Intent.FLAG_ACTIVITY_FORWARD_RESULT, null);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            try {
                for (Object o : uris) {
                    resolver.delete((Uri) o, null, null);
                }
            } catch (RecoverableSecurityException e) {

                IntentSender sender = e.getUserAction().getActionIntent().getIntentSender();
                try {
                    activity.startIntentSenderForResult(sender, 1122, null, Intent.FLAG_ACTIVITY_FORWARD_RESULT, Intent.FLAG_ACTIVITY_CLEAR_TOP, Intent.FLAG_ACTIVITY_CLEAR_TOP, null);
                } catch (IntentSender.SendIntentException sendIntentException) {
                    sendIntentException.printStackTrace();
                }
            }
        } else {
            for (Object o : uris) {
                resolver.delete((Uri) o, null, null);
            }
        }
    }

    /**
     * Formats the current local time as day/month/year, a comma, then hour, minutes and the am/pm
     * marker, in the device locale. onImageCaptured stores it with each break-in record.
     */
    private String currentDateTime() {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy',' HH:mm aaa", Locale.getDefault());
        String formatted = format.format(new Date());

        return formatted;
    }

    /**
     * Takes everything after the last dot. "photo.jpg" gives "jpg"; "archive.tar.gz" gives "gz";
     * "file." and "noext" give null, as does a null path. The last dot of the whole path counts,
     * so a dot in a folder name can yield a text containing a slash, which matches no known
     * extension.
     */
    private String getExtension(String path) {
        if (path == null) {
            return null;
        }
        int lastIndexOf = path.lastIndexOf(".");
        if (lastIndexOf == -1 || lastIndexOf >= path.length() - 1) {
            return null;
        }
        return path.substring(lastIndexOf + 1);
    }

    /**
     * Formats a file's length with two decimals and a unit appended directly, with no space. 500
     * bytes gives "500.0B", 2048 bytes gives "2.0KB", and 3145728 bytes gives "3.0MB". Anything
     * that is not a regular file, including a missing path, gives "Unknown".
     */
    public static String getFileSize(File file) {
        String sizeText;
        String unit;
        String valueOf = "Unknown";
        if (file.isFile()) {
            double length = (double) file.length();
            if (length < 1024.0d) {
                length = Math.round(length * 100.0d) / 100.0d;
                valueOf = String.valueOf(length);
                unit = "B";
            } else if (length <= 1024.0d || length >= 1048576.0d) {
                length = Math.round((length / 1048576.0d) * 100.0d) / 100.0d;
                valueOf = String.valueOf(length);
                unit = "MB";
            } else {
                length = Math.round((length / 1024.0d) * 100.0d) / 100.0d;
                valueOf = String.valueOf(length);
                unit = "KB";
            }
            sizeText = String.valueOf(valueOf);
            valueOf = unit;
        } else {
            return "Unknown";
        }
        sizeText = sizeText.concat(valueOf);
        return sizeText;
    }

    /**
     * Finds the MediaStore row whose DATA column equals the path, taking the newest by DATE_ADDED,
     * and returns its content Uri. If no row matches, it inserts one for the path and returns the
     * new Uri, so callers always get a Uri to delete. A type other than "image" or "video" throws
     * IllegalArgumentException. The finally block closes the cursor even on the early returns.
     */
    public static Uri getMediaUri(String filePath, Context context, String mediaType) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        Uri mediaUri = null;
        String[] projection = new String[]{MediaStore.MediaColumns._ID};
        String selection = MediaStore.MediaColumns.DATA + " = ?";
        String[] selectionArgs = new String[]{filePath};
        String sortOrder = MediaStore.MediaColumns.DATE_ADDED + " DESC";

        try {
            if (mediaType.equals("image")) {
                mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                cursor = contentResolver.query(mediaUri, projection, selection, selectionArgs, sortOrder);
                if (cursor != null && cursor.moveToFirst()) {
                    long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
                    return ContentUris.withAppendedId(mediaUri, id);
                }
            } else if (mediaType.equals("video")) {
                mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                cursor = contentResolver.query(mediaUri, projection, selection, selectionArgs, sortOrder);
                if (cursor != null && cursor.moveToFirst()) {
                    long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
                    return ContentUris.withAppendedId(mediaUri, id);
                }
            } else {
                throw new IllegalArgumentException("Unsupported media type: " + mediaType);
            }

            // If the media file was not found in MediaStore, insert it
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, filePath);

            if (mediaType.equals("image")) {
                return contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Ends every activity in this task and then the process itself, so the vault does not stay
     * open behind a panic gesture.
     */
    private void panicExit() {
        ArrayList numbers = new ArrayList<>();

        for (int i = 0; i < 6; i++) {
            int value = new Random().nextInt((48 - 1) + 1) + 1;
            if (!numbers.contains(value)) {
                numbers.add(value);
            } else
                i--;
        }
        ((Integer) numbers.get(0)).intValue();

        // finishAffinity comes first so the activities are finished before exit stops the process.
        finishAffinity();
        System.exit(0);

    }

    /**
     * Each of the eight sort keys owns one row of the sort dialog: its select method hides that
     * row's up arrow and shows its down arrow, and resets every other row to up. Here the key is
     * "nameDown" and the row is the name row. All these methods need the dialog views bound first.
     */
    public void selectNameDown() {

        ivImgUp.setVisibility(View.VISIBLE);
        ivImgDown.setVisibility(View.GONE);
        ivNameUp.setVisibility(View.GONE);
        ivNameDown.setVisibility(View.VISIBLE);
        ivSizeUp.setVisibility(View.VISIBLE);
        ivSizeDown.setVisibility(View.GONE);
        ivDateUp.setVisibility(View.VISIBLE);
        ivDateDown.setVisibility(View.GONE);
        ivFlagUp.setVisibility(View.VISIBLE);
        ivFlagDown.setVisibility(View.GONE);
        ivFavUp.setVisibility(View.VISIBLE);
        ivFavDown.setVisibility(View.GONE);
        ivTypeUp.setVisibility(View.VISIBLE);
        ivTypeDown.setVisibility(View.GONE);
        ivSzUp.setVisibility(View.VISIBLE);
        ivSzDown.setVisibility(View.GONE);

    }

    /**
     * For the "nameUP" key the marked row is the favourite row, not the name row; the OK handler
     * relies only on the stored key, so these two mappings must be kept in step by hand.
     */
    public void selectNameUp() {

        ivFavUp.setVisibility(View.GONE);
        ivFavDown.setVisibility(View.VISIBLE);
        ivImgUp.setVisibility(View.VISIBLE);
        ivImgDown.setVisibility(View.GONE);
        ivNameUp.setVisibility(View.VISIBLE);
        ivNameDown.setVisibility(View.GONE);
        ivSizeUp.setVisibility(View.VISIBLE);
        ivSizeDown.setVisibility(View.GONE);
        ivDateUp.setVisibility(View.VISIBLE);
        ivDateDown.setVisibility(View.GONE);
        ivFlagUp.setVisibility(View.VISIBLE);
        ivFlagDown.setVisibility(View.GONE);
        ivTypeUp.setVisibility(View.VISIBLE);
        ivTypeDown.setVisibility(View.GONE);
        ivSzUp.setVisibility(View.VISIBLE);
        ivSzDown.setVisibility(View.GONE);

    }

    /**
     * For the "imageUP" key the marked row is the flag row.
     */
    public void selectImageUp() {
        ivFlagUp.setVisibility(View.GONE);
        ivFlagDown.setVisibility(View.VISIBLE);
        ivImgUp.setVisibility(View.VISIBLE);
        ivImgDown.setVisibility(View.GONE);
        ivNameUp.setVisibility(View.VISIBLE);
        ivNameDown.setVisibility(View.GONE);
        ivSizeUp.setVisibility(View.VISIBLE);
        ivSizeDown.setVisibility(View.GONE);
        ivDateUp.setVisibility(View.VISIBLE);
        ivDateDown.setVisibility(View.GONE);
        ivFavUp.setVisibility(View.VISIBLE);
        ivFavDown.setVisibility(View.GONE);
        ivTypeUp.setVisibility(View.VISIBLE);
        ivTypeDown.setVisibility(View.GONE);
        ivSzUp.setVisibility(View.VISIBLE);
        ivSzDown.setVisibility(View.GONE);
    }

    /**
     * Copies one file into a SecretVaultAppData folder under the external cache directory, keeping
     * its name. savedFileName and savedDirPath are set before the existence check, so callers get
     * the cache path even when the source is missing and nothing is copied. The folder is not
     * created here; if it is absent, opening the output throws and the error is only logged.
     */
    public void copyToCache(String path) {
        try {
            File initialFile = new File(path);

            savedFileName = initialFile.getName();

            new ContextWrapper(this.activityContext);
            File directoryPath = new File(activityContext.getExternalCacheDir(), "SecretVaultAppData");

            File dir = new File(directoryPath, savedFileName);
            savedDirPath = directoryPath.getAbsolutePath();
            if (initialFile.exists()) {

                InputStream in = new FileInputStream(initialFile);

                OutputStream out = new FileOutputStream(dir);

                // Copies in 1 KB chunks until read returns zero or less, which marks the end of
                // the file.
                byte[] buf = new byte[1024];

                int len;

                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                in.close();
                out.close();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
}
    /**
     * Attaches the check to the password login button. After a reset request, the entry is
     * verified by Firebase email sign-in against the address in "emailPref"; otherwise it is
     * compared with savedPassword. Both paths share attemptsLeft, so wrong entries count down and,
     * once it is zero, each wrong entry takes a picture.
     */
    public void setupPasswordLock() {
        rlPasswordLogin.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                SharedPreferences sharedPreferences           = getSharedPreferences("emailPref", Context.MODE_PRIVATE);
                Activity_AlbumDetail.this.email = sharedPreferences.getString("email", "");
                Activity_AlbumDetail.this.enteredPassword = String.valueOf(Activity_AlbumDetail.this.etPassword.getText());
                if (resetRequested){
                    FirebaseAuth mAuth = FirebaseAuth.getInstance();
                    // An empty field, or the literal text "null", shows the enter-password prompt
                    // and starts no sign-in.
                    if (!TextUtils.isEmpty(enteredPassword) && !enteredPassword.equals("null")){
                        tvEnterPassword.setVisibility(View.GONE);
                        mAuth.signInWithEmailAndPassword(email, enteredPassword)
                                .addOnCompleteListener(task -> {
                                    // Runs when sign-in completes, on the main thread. At zero
                                    // attempts a failed sign-in takes a picture and clears the
                                    // field; a success still unlocks.
                                    if (attemptsLeft == 0) {
                                        if (!task.isSuccessful()) takePicture();
                                        hideKeyboard();
                                        etPassword.setText("");
                                        if (task.isSuccessful()) {

                                            // Saving the just-verified password as cPassword lets
                                            // the local check accept it from now on.
                                            SharedPreferences.Editor edit           = getSharedPreferences("myPref", Context.MODE_PRIVATE).edit();
                                            edit.putString("cPassword", enteredPassword);
                                            edit.apply();

                                            lockDialog.dismiss();
                                            hideKeyboard();
                                            stopCamera();
                                        }
                                    } else if (task.isSuccessful()) {
                                        SharedPreferences.Editor edit           = getSharedPreferences("myPref", Context.MODE_PRIVATE).edit();
                                        edit.putString("cPassword", enteredPassword);
                                        edit.apply();

                                        lockDialog.dismiss();
                                        tvWrongPassword.setVisibility(View.GONE);
                                        hideKeyboard();
                                        stopCamera();
                                    } else {
                                        tvWrongPassword.setVisibility(View.VISIBLE);
                                        etPassword.setText("");
                                        attemptsLeft--;
                                    }
                                    task.isSuccessful();
                                });
                    }
                    else {
                        tvEnterPassword.setVisibility(View.VISIBLE);
                    }
                }else {
                    // Local check at zero attempts: the field is cleared, and a mismatch takes a
                    // picture and returns with the dialog still up, while a match falls through to
                    // the dismiss below.
                    if (attemptsLeft == 0) {
                        hideKeyboard();
                        etPassword.setText("");
                        if (!savedPassword.equals(enteredPassword)) takePicture();
                        if (!savedPassword.equals(enteredPassword)) {
                            return;
                        }
                    } else if (!savedPassword.equals(enteredPassword)) {
                        tvWrongPassword.setVisibility(View.VISIBLE);
                        etPassword.setText("");
                        attemptsLeft--;
                        return;
                    }
                    lockDialog.dismiss();
                }

            }
        });

    }

    /**
     * Checks each finished pattern. PatternUtils turns the drawn cells into a string, which is
     * compared with savedPassword. The attempt counting follows the PIN and password locks: two
     * silent failures, then a picture on each wrong pattern, and a match at any count dismisses
     * the dialog and stops the camera.
     */
    public void setupPatternLock() {
        patternLockView.addPatternLockListener(new PatternListener() {
            @Override
            public void onComplete(List list) {
                Activity_AlbumDetail lockViewActivity = Activity_AlbumDetail.this;
                lockViewActivity.enteredPattern = PatternUtils.patternToString(lockViewActivity.patternLockView, list);
                if (attemptsLeft == 0) {
                    patternLockView.clearPattern();
                    if (!savedPassword.equals(enteredPattern)) takePicture();
                    if (savedPassword.equals(enteredPattern)) {
                        lockDialog.dismiss();
                        tvWrongPattern.setVisibility(View.GONE);
                        stopCamera();

                    }
                } else if (savedPassword.equals(enteredPattern)) {
                    lockDialog.dismiss();
                    tvWrongPattern.setVisibility(View.GONE);
                    stopCamera();
                } else {
                    patternLockView.clearPattern();
                    tvWrongPattern.setVisibility(View.VISIBLE);
                    attemptsLeft--;
                }
            }

            @Override
            public void onProgress(List list) {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onCleared() {

            }
        });
    }

    /**
     * Wires the four-box PIN entry. Typing a digit hides its box behind a dot and moves focus on,
     * delete moves focus back, and both the OK button and the keyboard's done action check the
     * joined digits against savedPassword. Needs bindLockViews to have run on the current dialog,
     * since every view used here comes from it.
     */
    public void setupPinLock() {
        tvPinOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The OK button requires a digit in every box; otherwise it shows a toast and
                // checks nothing, so no attempt is used up.
                if (etPin1.getText().toString().isEmpty() || etPin2.getText().toString().isEmpty() || etPin3.getText().toString().isEmpty() || etPin4.getText().toString().isEmpty()) {
                    Toast.makeText(Activity_AlbumDetail.this, "Please Enter Data First!", Toast.LENGTH_SHORT).show();
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append("");
                    sb.append(etPin1.getText());
                    sb.append(etPin2.getText());
                    sb.append(etPin3.getText());
                    sb.append(etPin4.getText());
                    enteredPin = sb.toString();

                    // Final-attempt branch: every box is cleared and shaken whatever the result, a
                    // wrong PIN takes a picture, and a correct one dismisses, stops the camera and
                    // recreates the activity.
                    if (attemptsLeft == 0) {
                        etPin1.getText().clear();
                        etPin2.getText().clear();
                        etPin3.getText().clear();
                        etPin4.getText().clear();
                        etPin1.setCursorVisible(true);
                        etPin2.setCursorVisible(false);
                        etPin3.setCursorVisible(false);
                        etPin4.setCursorVisible(false);

                        ivDot1.setVisibility(View.GONE);
                        ivDot2.setVisibility(View.GONE);
                        ivDot3.setVisibility(View.GONE);
                        ivDot4.setVisibility(View.GONE);

                        etPin1.setVisibility(View.VISIBLE);
                        etPin2.setVisibility(View.VISIBLE);
                        etPin3.setVisibility(View.VISIBLE);
                        etPin4.setVisibility(View.VISIBLE);


                        rlPin1.startAnimation(shakeAnimation);
                        rlPin2.startAnimation(shakeAnimation);
                        rlPin3.startAnimation(shakeAnimation);
                        rlPin4.startAnimation(shakeAnimation);

                        hideKeyboard();
                        if (!enteredPin.equals(savedPassword)) takePicture();
                        if (enteredPin.equals(savedPassword)) {
                            tvWrongPin.setVisibility(View.GONE);
                            hideKeyboard();
                            lockDialog.dismiss();
                            stopCamera();
                            recreate();

                        }
                    } else if (enteredPin.equals(savedPassword)) {
                        tvWrongPin.setVisibility(View.GONE);
                        hideKeyboard();
                        lockDialog.dismiss();
                    } else {

                        etPin1.getText().clear();
                        etPin2.getText().clear();
                        etPin3.getText().clear();
                        etPin4.getText().clear();
                        etPin1.setCursorVisible(true);
                        etPin2.setCursorVisible(false);
                        etPin3.setCursorVisible(false);
                        etPin4.setCursorVisible(false);

                        ivDot1.setVisibility(View.GONE);
                        ivDot2.setVisibility(View.GONE);
                        ivDot3.setVisibility(View.GONE);
                        ivDot4.setVisibility(View.GONE);

                        etPin1.setVisibility(View.VISIBLE);
                        etPin2.setVisibility(View.VISIBLE);
                        etPin3.setVisibility(View.VISIBLE);
                        etPin4.setVisibility(View.VISIBLE);

                        rlPin1.startAnimation(shakeAnimation);
                        rlPin2.startAnimation(shakeAnimation);
                        rlPin3.startAnimation(shakeAnimation);
                        rlPin4.startAnimation(shakeAnimation);

                        hideKeyboard();
                        tvWrongPin.setVisibility(View.VISIBLE);

                        attemptsLeft--;
                    }
                    hideKeyboard();
                }
            }
        });

        // Tapping the first box brings up the soft keyboard so a digit can be typed into it.
        etPin1.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                etPin1.setCursorVisible(true);
                InputMethodManager imm =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etPin1, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        // Each outer box frame reopens its field: the dot hides, the field gets focus and shows
        // again, and the keyboard is requested.
        rlPin1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                etPin1.setCursorVisible(true);
                ivDot1.setVisibility(View.GONE);

                etPin1.requestFocus();
                etPin1.setVisibility(View.VISIBLE);
                InputMethodManager imm =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etPin1, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        rlPin2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                etPin2.setCursorVisible(true);
                ivDot2.setVisibility(View.GONE);

                etPin2.requestFocus();
                etPin2.setVisibility(View.VISIBLE);

                InputMethodManager imm =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etPin2, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        rlPin3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                etPin3.setCursorVisible(true);
                ivDot3.setVisibility(View.GONE);
                etPin3.requestFocus();
                etPin3.setVisibility(View.VISIBLE);

                InputMethodManager imm =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etPin3, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        rlPin4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                etPin4.setCursorVisible(true);
                ivDot4.setVisibility(View.GONE);
                etPin4.requestFocus();
                etPin4.setVisibility(View.VISIBLE);

                InputMethodManager imm =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etPin4, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        // One digit in the first box hides the box, shows its dot and moves focus to the second
        // box.
        etPin1.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                if (s.length() == 1) {
                    etPin1.setVisibility(View.INVISIBLE);
                    ivDot1.setVisibility(View.VISIBLE);
                    etPin2.requestFocus();
                } else if (s.length() == 0) {
                    etPin1.requestFocus();
                }
            }

        });
        etPin2.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // A count of zero means text was removed, not added, so focus steps back to the
                // previous box; one typed character hides this box behind its dot and moves on.
                if (count == 0) {
                    etPin1.requestFocus(View.FOCUS_DOWN);
                } else if (s.length() == 1) {
                    etPin2.setVisibility(View.INVISIBLE);
                    etPin3.requestFocus(View.FOCUS_DOWN);
                    ivDot2.setVisibility(View.VISIBLE);
                }
                if (etPin2.getText().toString().length() == 1) {
                    etPin3.requestFocus();

                }
            }

        });

        etPin3.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // A digit in the third box moves focus to the fourth, and a removal moves it back
                // to the second.
                if (etPin3.getText().toString().length() == 1) {
                    etPin4.requestFocus();
                }
                if (count == 0) {
                    etPin2.requestFocus(View.FOCUS_DOWN);
                } else if (s.length() == 1) {
                    etPin3.setVisibility(View.INVISIBLE);
                    etPin4.requestFocus(View.FOCUS_DOWN);
                    ivDot3.setVisibility(View.VISIBLE);
                }
            }

        });
        etPin4.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // The last box has no next box, so a typed digit only swaps the box for its dot.
                if (count == 0) {
                    etPin3.requestFocus(View.FOCUS_DOWN);
                } else if (s.length() == 1) {
                    etPin4.setVisibility(View.INVISIBLE);
                    ivDot4.setVisibility(View.VISIBLE);
                }
            }

        });

        // Returning false lets the delete key still reach the field after focus has moved back and
        // the previous box has been shown again.
        etPin4.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    etPin3.requestFocus(View.FOCUS_DOWN);
                    ivDot3.setVisibility(View.GONE);
                    etPin3.setVisibility(View.VISIBLE);
                    etPin3.setCursorVisible(true);
                }
                return false;
            }
        });

        etPin3.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    etPin2.requestFocus(View.FOCUS_DOWN);
                    ivDot2.setVisibility(View.GONE);
                    etPin2.setVisibility(View.VISIBLE);
                    etPin2.setCursorVisible(true);
                }
                return false;
            }
        });
        etPin2.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    etPin1.requestFocus(View.FOCUS_DOWN);
                    ivDot1.setVisibility(View.GONE);
                    etPin1.setVisibility(View.VISIBLE);
                    etPin1.setCursorVisible(true);
                }
                return false;
            }
        });

        // Loaded after the listeners are attached, but they only play it on a later wrong entry,
        // so it is ready before first use.
        shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.shake);

        // Same check as the OK button, started from the keyboard's done action on the last box.
        // There is no check for empty boxes here, so a partly filled PIN is compared as a shorter
        // string. Returning true marks the action as handled.
        etPin4.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("");
                    sb.append(etPin1.getText());
                    sb.append(etPin2.getText());
                    sb.append(etPin3.getText());
                    sb.append(etPin4.getText());
                    enteredPin = sb.toString();

                    if (attemptsLeft == 0) {

                        etPin1.getText().clear();
                        etPin2.getText().clear();
                        etPin3.getText().clear();
                        etPin4.getText().clear();
                        etPin1.setCursorVisible(true);
                        etPin2.setCursorVisible(false);
                        etPin3.setCursorVisible(false);
                        etPin4.setCursorVisible(false);

                        ivDot1.setVisibility(View.GONE);
                        ivDot2.setVisibility(View.GONE);
                        ivDot3.setVisibility(View.GONE);
                        ivDot4.setVisibility(View.GONE);

                        etPin1.setVisibility(View.VISIBLE);
                        etPin2.setVisibility(View.VISIBLE);
                        etPin3.setVisibility(View.VISIBLE);
                        etPin4.setVisibility(View.VISIBLE);


                        rlPin1.startAnimation(shakeAnimation);
                        rlPin2.startAnimation(shakeAnimation);
                        rlPin3.startAnimation(shakeAnimation);
                        rlPin4.startAnimation(shakeAnimation);

                        hideKeyboard();

                        // At zero attempts a wrong PIN takes a picture; a correct one dismisses
                        // and stops the camera without recreating the activity.
                        if (!enteredPin.equals(savedPassword)) takePicture();


                        if (enteredPin.equals(savedPassword)) {
                            tvWrongPin.setVisibility(View.GONE);
                            hideKeyboard();
                            lockDialog.dismiss();
                            stopCamera();

                        }
                    } else if (enteredPin.equals(savedPassword)) {
                        tvWrongPin.setVisibility(View.GONE);
                        hideKeyboard();
                        lockDialog.dismiss();
                    } else {
                        etPin1.getText().clear();
                        etPin2.getText().clear();
                        etPin3.getText().clear();
                        etPin4.getText().clear();
                        etPin1.setCursorVisible(true);
                        etPin2.setCursorVisible(false);
                        etPin3.setCursorVisible(false);
                        etPin4.setCursorVisible(false);

                        ivDot1.setVisibility(View.GONE);
                        ivDot2.setVisibility(View.GONE);
                        ivDot3.setVisibility(View.GONE);
                        ivDot4.setVisibility(View.GONE);

                        etPin1.setVisibility(View.VISIBLE);
                        etPin2.setVisibility(View.VISIBLE);
                        etPin3.setVisibility(View.VISIBLE);
                        etPin4.setVisibility(View.VISIBLE);

                        rlPin1.startAnimation(shakeAnimation);
                        rlPin2.startAnimation(shakeAnimation);
                        rlPin3.startAnimation(shakeAnimation);
                        rlPin4.startAnimation(shakeAnimation);

                        hideKeyboard();
                        tvWrongPin.setVisibility(View.VISIBLE);
                        attemptsLeft--;
                    }
                    hideKeyboard();

                    return true;
                }
                return false;
            }
        });
    }
      /**
       * Finds every lock view inside the given dialog and stores it in the shared fields. It must
       * run on each new dialog before setupPinLock, setupPatternLock or setupPasswordLock, and
       * before the reset-password result switches panels.
       */
      public void bindLockViews(Dialog dialog) {
               etPin1 = dialog.findViewById(R.id.ET1_1); // Pin One
               etPin2 = dialog.findViewById(R.id.ET2_2); // Pin Two
               etPin3 =  dialog.findViewById(R.id.ET3_3); // Pin three

                etPin4 = dialog.findViewById(R.id.ET4_4);
                tvPinOk = dialog.findViewById(R.id.tv_dailog_password_ok); // Ok Button
                ivDot1 =  dialog.findViewById(R.id.dp1);
                ivDot2 =  dialog.findViewById(R.id.dp2);
            ivDot3 =  dialog.findViewById(R.id.dp3);
            ivDot4 =  dialog.findViewById(R.id.dp4);
            tvWrongPin =  dialog.findViewById(R.id.tv_dialog_password_wrong_pin); //pin Wrong Message
            rlPin1 =  dialog.findViewById(R.id.ll1);
            rlPin2 = dialog.findViewById(R.id.ll2);
            rlPin3 =  dialog.findViewById(R.id.ll3);
            rlPin4 =  dialog.findViewById(R.id.ll4);
            rlPinLayout =  dialog.findViewById(R.id.v_dailog_password_top_pin);
            rlPatternLayout = dialog.findViewById(R.id.v_dailog_password_top_pattern); // Pattern Lock Layout
            rlPasswordLayout =  dialog.findViewById(R.id.v_dailog_password_top_pass); //Password Layout
            tvDialogTitle = dialog.findViewById(R.id.tv_dialog_base_alertTitle);
            tvWrongPattern = dialog.findViewById(R.id.tv_dialog_password_wrong_pattern);
            patternLockView =  dialog.findViewById(R.id.pattern_lock_view);
            etPassword = dialog.findViewById(R.id.et_dailog_password_pass);
            rlPasswordLogin =  dialog.findViewById(R.id.rl_dailog_password_login);
            tvWrongPassword =  dialog.findViewById(R.id.tv_dialog_password_wrong_password);
            tvEnterPassword =  dialog.findViewById(R.id.tv_dialog_password_enter_password);
        }

    /**
     * Called with the photo taken after repeated wrong entries. It is decoded as RGB_565, two
     * bytes per pixel instead of four, saved through saveBitmap, and recorded with the current
     * time by insertBreakInAlert, using the folder and name that saveBitmap has just set.
     */
    @Override
    public void onImageCaptured(File photoFile) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig=Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath(),options);
        saveBitmap(bitmap);
        String path = savedDirPath + "/" + savedFileName;
        database.insertBreakInAlert(path, currentDateTime());
    }

    /**
     * One error code sends the user to the app's permission settings, and another reports that the
     * device has no front camera; other codes are ignored.
     */
    @Override
    public void onCameraError(int errorCode) {
        if (errorCode == 3136) {
            CameraHelper.openPermissionSettings(this);
        } else if (errorCode == 8722) {
            Toast.makeText(this, "Your device does not have front camera.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Hides the soft keyboard from the focused view's window; with nothing focused there is no
     * window token, and the call is skipped.
     */
    public void hideKeyboard() {
        if (getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

    }
    /**
     * Marks the size row for the "sizeDown" key and resets the other rows to up.
     */
    public void selectSizeDown() {
        ivSizeUp.setVisibility(View.GONE);
        ivSizeDown.setVisibility(View.VISIBLE);
        ivNameUp.setVisibility(View.VISIBLE);
        ivNameDown.setVisibility(View.GONE);
        ivImgUp.setVisibility(View.VISIBLE);
        ivImgDown.setVisibility(View.GONE);
        ivDateUp.setVisibility(View.VISIBLE);
        ivDateDown.setVisibility(View.GONE);
        ivFlagUp.setVisibility(View.VISIBLE);
        ivFlagDown.setVisibility(View.GONE);
        ivFavUp.setVisibility(View.VISIBLE);
        ivFavDown.setVisibility(View.GONE);
        ivTypeUp.setVisibility(View.VISIBLE);
        ivTypeDown.setVisibility(View.GONE);
        ivSzUp.setVisibility(View.VISIBLE);
        ivSzDown.setVisibility(View.GONE);


    }
    /**
     * For the "sizeUP" key the marked row is the type row.
     */
    public void selectSizeUp() {
        ivTypeUp.setVisibility(View.GONE);
        ivTypeDown.setVisibility(View.VISIBLE);

        ivImgUp.setVisibility(View.VISIBLE);
        ivImgDown.setVisibility(View.GONE);
        ivNameUp.setVisibility(View.VISIBLE);
        ivNameDown.setVisibility(View.GONE);
        ivSizeUp.setVisibility(View.VISIBLE);
        ivSizeDown.setVisibility(View.GONE);
        ivDateUp.setVisibility(View.VISIBLE);
        ivDateDown.setVisibility(View.GONE);
        ivFlagUp.setVisibility(View.VISIBLE);
        ivFlagDown.setVisibility(View.GONE);
        ivFavUp.setVisibility(View.VISIBLE);
        ivFavDown.setVisibility(View.GONE);
        ivSzUp.setVisibility(View.VISIBLE);
        ivSzDown.setVisibility(View.GONE);
    }

    /**
     * Marks the date row for the "dateDown" key.
     */
    public void selectDateDown() {
        ivDateUp.setVisibility(View.GONE);
        ivDateDown.setVisibility(View.VISIBLE);

        ivImgUp.setVisibility(View.VISIBLE);
        ivImgDown.setVisibility(View.GONE);
        ivNameUp.setVisibility(View.VISIBLE);
        ivNameDown.setVisibility(View.GONE);
        ivSizeUp.setVisibility(View.VISIBLE);
        ivSizeDown.setVisibility(View.GONE);
        ivFlagUp.setVisibility(View.VISIBLE);
        ivFlagDown.setVisibility(View.GONE);
        ivFavUp.setVisibility(View.VISIBLE);
        ivFavDown.setVisibility(View.GONE);
        ivTypeUp.setVisibility(View.VISIBLE);
        ivTypeDown.setVisibility(View.GONE);
        ivSzUp.setVisibility(View.VISIBLE);
        ivSzDown.setVisibility(View.GONE);
    }

    /**
     * For the "dateUP" key the marked row is the separate size row at the bottom of the dialog.
     */
    public void selectDateUp() {
        ivSzUp.setVisibility(View.GONE);
        ivSzDown.setVisibility(View.VISIBLE);
        ivImgUp.setVisibility(View.VISIBLE);
        ivImgDown.setVisibility(View.GONE);
        ivNameUp.setVisibility(View.VISIBLE);
        ivNameDown.setVisibility(View.GONE);
        ivSizeUp.setVisibility(View.VISIBLE);
        ivSizeDown.setVisibility(View.GONE);
        ivDateUp.setVisibility(View.VISIBLE);
        ivDateDown.setVisibility(View.GONE);
        ivFlagUp.setVisibility(View.VISIBLE);
        ivFlagDown.setVisibility(View.GONE);
        ivFavUp.setVisibility(View.VISIBLE);
        ivFavDown.setVisibility(View.GONE);
        ivTypeUp.setVisibility(View.VISIBLE);
        ivTypeDown.setVisibility(View.GONE);


    }

    /**
     * Marks the image row for the "imageDown" key.
     */
    public void selectImageDown() {
        ivImgUp.setVisibility(View.GONE);
        ivImgDown.setVisibility(View.VISIBLE);
        ivNameUp.setVisibility(View.VISIBLE);
        ivNameDown.setVisibility(View.GONE);
        ivSizeUp.setVisibility(View.VISIBLE);
        ivSizeDown.setVisibility(View.GONE);
        ivDateUp.setVisibility(View.VISIBLE);
        ivDateDown.setVisibility(View.GONE);
        ivFlagUp.setVisibility(View.VISIBLE);
        ivFlagDown.setVisibility(View.GONE);
        ivFavUp.setVisibility(View.VISIBLE);
        ivFavDown.setVisibility(View.GONE);
        ivTypeUp.setVisibility(View.VISIBLE);
        ivTypeDown.setVisibility(View.GONE);
        ivSzUp.setVisibility(View.VISIBLE);
        ivSzDown.setVisibility(View.GONE);

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Handles the camera capture (request 3), picker imports (request 1001), a move result (result
     * 110) and a return from reset password (request 123). Each import copies files into the vault
     * folders, inserts rows through insertImage, removes the originals from MediaStore and
     * recreates the activity so onCreate rereads the folder.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result of -1 is RESULT_OK. cameraImageUri is the MediaStore row inserted before the
        // camera was launched, and its _data column gives the file path the camera wrote.
        if (requestCode == 3 && resultCode == -1) {
            String[] projection = new String[]{"_data"};
            Cursor query = getContentResolver().query(this.cameraImageUri, projection, null, null, null);
            query.moveToFirst();
            this.capturedPath = query.getString(query.getColumnIndexOrThrow("_data"));
            try {
                if (Integer.parseInt(Build.VERSION.SDK) < 14) {
                    query.close();
                }
            } catch (Exception e) {
            }
            this.captureStarted = true;
            if (capturedPath != null) {

                try {
                    // A failure to read EXIF data is only logged, and processing goes on.
                    exif = new ExifInterface(this.capturedPath);
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                calendar = Calendar.getInstance();
                dateSetListener = new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, day);
                    }
                };
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd,yyyy", Locale.US);
                File file = new File(String.valueOf(this.capturedPath));
                // copyToCache sets savedDirPath and savedFileName, so it has to run before
                // savedFilePath is built from them.
                copyToCache(String.valueOf(capturedPath));
                Date date = new Date(file.lastModified());
                // The added date is the current time, taken from the fresh Calendar.
                String addedOn = simpleDateFormat.format(this.calendar.getTime());

                String size = getFileSize(new File(capturedPath));
                String modifiedOn = simpleDateFormat.format(date);
                this.capturedPath.substring(this.capturedPath.lastIndexOf("/") + 1);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inJustDecodeBounds reads only the header, so width and height are known without
                // loading pixels. If the file cannot be decoded, both come back as -1.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(capturedPath, options);
                int width = options.outWidth;
                int height = options.outHeight;
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(savedDirPath);
                stringBuilder.append("/");
                stringBuilder.append(savedFileName);
                savedFilePath = stringBuilder.toString();
                // Joins the app data directory and the captured absolute path with no separator
                // added, since the captured path already starts with a slash.
                String appDataPath = getApplicationInfo().dataDir + capturedPath;
                String vaultPath = StoragePaths.imageDir + File.separator + savedFileName;
                // The vault copy is made before the row is inserted, so the stored vault path
                // already points at a file.
                fileCopier.copyFile(capturedPath, vaultPath);
                this.database.insertImage(this.folderId, this.savedFileName, size, height, width, this.savedFilePath, appDataPath, modifiedOn, vaultPath, true);
                query.close();
                // recreate only schedules the relaunch, so the MediaStore delete below still runs
                // before the activity is rebuilt.
                recreate();
                this.activityContext.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{this.capturedPath});

            }
        }

        // Picker result: the chosen paths are classified as images or videos, then imported either
        // directly or under the free import cap, depending on SettingsFlags.flag.
        if (requestCode == 1001 && requestCode == 1001 && resultCode == RESULT_OK && data != null) {

            List list = ImagePicker.obtainPathResult(data);

                // The number of picked files, added to the stored import counters and tested
                // against the cap of ten.
                int size = list.size();
                for (int index = 0; index < list.size(); index++) {
                    if (isImageFile((String) list.get(index))) {
                        hasImages = true;
                    } else if (isVideoFile((String) list.get(index))) {
                        hasVideos = true;
                    }
                }

                // With SettingsFlags.flag set, imports skip the count check and the counters are
                // not updated.
                if (SettingsFlags.flag) {


                    if (hasImages || hasVideos) {

                        List<Uri> urisToDelete = new ArrayList();
                        for (int index = 0; index < list.size(); index++) {

                            this.currentName = ((String) list.get(index)).substring(((String) list.get(index)).lastIndexOf("/") + 1);

                            this.currentPath = (String) list.get(index);

                            // As with the camera path, this fills savedDirPath and savedFileName
                            // for this file before they are read a few lines below.
                            copyToCache(String.valueOf(this.currentPath));
                            this.calendar = Calendar.getInstance();
                            this.dateSetListener = new DatePickerDialog.OnDateSetListener() {
                                public void onDateSet(DatePicker view, int year, int month, int day) {
                                    calendar.set(Calendar.YEAR, year);
                                    calendar.set(Calendar.MONTH, month);
                                    calendar.set(Calendar.DAY_OF_MONTH, day);
                                }
                            };
                            // Dates are stored in the "MMM dd-yyyy" US pattern that the sort
                            // comparators parse. If either side changes alone, parsing fails and
                            // date sorting stops ordering those items.
                            this.addedDate = new SimpleDateFormat("MMM dd-yyyy", Locale.US).format(calendar.getTime());

                            File file = new File(String.valueOf(this.currentPath));
                            this.fileSize = Activity_AlbumDetail.getFileSize(new File(this.currentPath));

                            this.modifiedDate = new SimpleDateFormat("MMM dd-yyyy", Locale.US).format(new Date(file.lastModified()));
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(this.currentPath, options);
                            this.imageWidth = options.outWidth;
                            this.imageHeight = options.outHeight;
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append(savedDirPath);
                            stringBuilder.append("/");
                            stringBuilder.append(savedFileName);
                            this.savedFilePath = stringBuilder.toString();
                            // The data-directory path is joined to the cache path with no
                            // separator, as in the camera path.
                            this.dataPath = getApplicationContext().getApplicationInfo().dataDir + this.savedFilePath;

                            this.selectedItems.clear();


                            // Images go to StoragePaths.imageDir and everything else to videoDir,
                            // under the file's own name; this path is what insertImage records as
                            // the vault location.
                            String destinationPath = String.valueOf(isImageFile((String) list.get(index)) ? StoragePaths.imageDir : StoragePaths.videoDir) + File.separator + new File((String) list.get(index)).getName();

                            this.selectedItems.add(new AlbumItem2(index, this.savedFileName, this.fileSize, String.valueOf(this.imageWidth), String.valueOf(this.imageHeight), this.savedFilePath, this.note, this.addedDate, this.modifiedDate));

                            // One database row per picked file, written before any vault copy is
                            // made in the pass below.
                            this.database.insertImage(this.folderId, this.savedFileName, this.fileSize, this.imageHeight, this.imageWidth, this.savedFilePath, this.dataPath, this.modifiedDate, destinationPath, true);
                            // This targets the Images collection only, so a video's row is not
                            // matched here; videos are removed by the deleteMediaUris call after
                            // the copy pass.
                            this.activityContext.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{this.currentPath});

                        }
                        // Move the media into the vault folders
                        if (list.size() > 0) {
                            // Second pass: each existing source whose name is not yet in imageDir
                            // is copied into its vault folder, and its MediaStore Uri is queued.
                            // Videos go to videoDir, copied only if no file of that name is
                            // already there.
                            String destinationPath = String.valueOf(StoragePaths.imageDir);
                            for (int i = 0; i < list.size(); i++) {
                                File file = new File((String) list.get(i));
                                if (file.exists()) {
                                    String file_name = file.getName();
                                    String newFilePath = destinationPath + File.separator + file_name;
                                    File newFile = new File(newFilePath);
                                    if (!newFile.exists()) {
                                        if (isImageFile((String) list.get(i))) {
                                            // getMediaUri inserts a row when none matches, so a
                                            // Uri is queued for every copied file.
                                            Uri uri = getMediaUri((String) list.get(i), this, "image");
                                            urisToDelete.add(uri);
                                            fileCopier.copyFile((String) list.get(i), newFilePath);
                                        } else if (isVideoFile((String) list.get(i))) {

                                            String destinationPath3 = String.valueOf(StoragePaths.videoDir) + File.separator + file_name;
                                            File newFile3 = new File(destinationPath3);
                                            if (!newFile3.exists())
                                                fileCopier.copyFile((String) list.get(i), destinationPath3);
                                            Uri uri = getMediaUri((String) list.get(i), this, "video");
                                            urisToDelete.add(uri);

                                        }
                                    }
                                }
                            }
                        }
                        // Delete the media files from the gallery
                        if (urisToDelete.size() > 0) deleteMediaUris(this, urisToDelete);
                        // Rebuilds the screen so onCreate loads the new rows from the database.
                        recreate();

                    }else if (hasVideos) {

                        for (int index = 0; index < list.size(); index++) {

                            Activity_AlbumDetail.this.currentName = ((String) list.get(index)).substring(((String) list.get(index)).lastIndexOf("/") + 1);


                            Activity_AlbumDetail.this.currentPath = (String) list.get(index);


                            copyToCache(String.valueOf(Activity_AlbumDetail.this.currentPath));



                            calendar = Calendar.getInstance();
                            dateSetListener = new DatePickerDialog.OnDateSetListener() {
                                public void onDateSet(DatePicker view, int year, int month, int day) {
                                    calendar.set(Calendar.YEAR, year);
                                    calendar.set(Calendar.MONTH, month);
                                    calendar.set(Calendar.DAY_OF_MONTH, day);
                                }
                            };
                            Activity_AlbumDetail.this.addedDate = new SimpleDateFormat("MMM dd-yyyy", Locale.US).format(calendar.getTime());
                            File file = new File(String.valueOf(Activity_AlbumDetail.this.currentPath));
                            Activity_AlbumDetail.this.fileSize = Activity_AlbumDetail.getFileSize(new File(Activity_AlbumDetail.this.currentPath));
                            Activity_AlbumDetail.this.modifiedDate = new SimpleDateFormat("MMM dd-yyyy", Locale.US).format(new Date(file.lastModified()));
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(Activity_AlbumDetail.this.currentPath, options);
                            Activity_AlbumDetail.this.imageWidth = options.outWidth;
                            Activity_AlbumDetail.this.imageHeight = options.outHeight;
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append(Activity_AlbumDetail.this.savedDirPath);
                            stringBuilder.append("/");
                            stringBuilder.append(Activity_AlbumDetail.this.savedFileName);
                            Activity_AlbumDetail.this.savedFilePath = stringBuilder.toString();
                            Activity_AlbumDetail.this.dataPath = getApplicationContext().getApplicationInfo().dataDir + Activity_AlbumDetail.this.savedFilePath;
                            Activity_AlbumDetail.this.selectedItems.clear();

                            String destinationPath = String.valueOf(StoragePaths.videoDir) + File.separator + new File((String) list.get(index)).getName();
                            Activity_AlbumDetail.this.selectedItems.add(new AlbumItem2(index, Activity_AlbumDetail.this.savedFileName, Activity_AlbumDetail.this.fileSize, String.valueOf(Activity_AlbumDetail.this.imageWidth), String.valueOf(Activity_AlbumDetail.this.imageHeight), Activity_AlbumDetail.this.savedFilePath, Activity_AlbumDetail.this.note, Activity_AlbumDetail.this.addedDate, Activity_AlbumDetail.this.modifiedDate));
                            Activity_AlbumDetail.this.database.insertImage(Activity_AlbumDetail.this.folderId, Activity_AlbumDetail.this.savedFileName, Activity_AlbumDetail.this.fileSize, Activity_AlbumDetail.this.imageHeight, Activity_AlbumDetail.this.imageWidth, Activity_AlbumDetail.this.savedFilePath, Activity_AlbumDetail.this.dataPath, Activity_AlbumDetail.this.modifiedDate, destinationPath, true);
                            Activity_AlbumDetail.this.activityContext.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{Activity_AlbumDetail.this.currentPath});

                        }
                    }

                }else {

                    // Free path for images. The stored count plus this selection must not pass ten
                    // once any images have been imported. For example, with 4 already imported and
                    // 7 picked, 11 is over ten, so the subscription screen opens and nothing is
                    // imported. With 0 stored the check passes, since the picker allows at most
                    // ten.
                    if (hasImages) {
                        int maxImageSelection = Activity_SplashScreen.maxImageSelection;
                        if (!imageLimitSkipped && maxImageSelection > 0 && maxImageSelection + size > 10) {
                            Activity_AlbumDetail.this.flDeleteFolder.setVisibility(View.GONE);
                            openSubscription();
                            imageLimitSkipped = false;

                        } else {
                            // Same import steps as the flagged path: per-file rows first, then the
                            // copy-and-queue pass, then one MediaStore delete request.
                            List<Uri> urisToDelete = new ArrayList();
                            for (int index = 0; index < list.size(); index++) {

                                Activity_AlbumDetail.this.currentName = ((String) list.get(index)).substring(((String) list.get(index)).lastIndexOf("/") + 1);


                                Activity_AlbumDetail.this.currentPath = (String) list.get(index);


                                copyToCache(String.valueOf(Activity_AlbumDetail.this.currentPath));



                                calendar = Calendar.getInstance();
                                dateSetListener = new DatePickerDialog.OnDateSetListener() {
                                    public void onDateSet(DatePicker view, int year, int month, int day) {
                                        calendar.set(Calendar.YEAR, year);
                                        calendar.set(Calendar.MONTH, month);
                                        calendar.set(Calendar.DAY_OF_MONTH, day);
                                    }
                                };
                                Activity_AlbumDetail.this.addedDate = new SimpleDateFormat("MMM dd-yyyy", Locale.US).format(calendar.getTime());
                                File file = new File(String.valueOf(Activity_AlbumDetail.this.currentPath));
                                Activity_AlbumDetail.this.fileSize = Activity_AlbumDetail.getFileSize(new File(Activity_AlbumDetail.this.currentPath));
                                Activity_AlbumDetail.this.modifiedDate = new SimpleDateFormat("MMM dd-yyyy", Locale.US).format(new Date(file.lastModified()));
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(Activity_AlbumDetail.this.currentPath, options);
                                Activity_AlbumDetail.this.imageWidth = options.outWidth;
                                Activity_AlbumDetail.this.imageHeight = options.outHeight;
                                StringBuilder stringBuilder = new StringBuilder();
                                stringBuilder.append(Activity_AlbumDetail.this.savedDirPath);
                                stringBuilder.append("/");
                                stringBuilder.append(Activity_AlbumDetail.this.savedFileName);
                                Activity_AlbumDetail.this.savedFilePath = stringBuilder.toString();
                                Activity_AlbumDetail.this.dataPath = getApplicationContext().getApplicationInfo().dataDir + Activity_AlbumDetail.this.savedFilePath;
                                Activity_AlbumDetail.this.selectedItems.clear();

                                String destinationPath = String.valueOf(isImageFile((String) list.get(index)) ? StoragePaths.imageDir : StoragePaths.videoDir) + File.separator + new File((String) list.get(index)).getName();
                                Activity_AlbumDetail.this.selectedItems.add(new AlbumItem2(index, Activity_AlbumDetail.this.savedFileName, Activity_AlbumDetail.this.fileSize, String.valueOf(Activity_AlbumDetail.this.imageWidth), String.valueOf(Activity_AlbumDetail.this.imageHeight), Activity_AlbumDetail.this.savedFilePath, Activity_AlbumDetail.this.note, Activity_AlbumDetail.this.addedDate, Activity_AlbumDetail.this.modifiedDate));
                                Activity_AlbumDetail.this.database.insertImage(Activity_AlbumDetail.this.folderId, Activity_AlbumDetail.this.savedFileName, Activity_AlbumDetail.this.fileSize, Activity_AlbumDetail.this.imageHeight, Activity_AlbumDetail.this.imageWidth, Activity_AlbumDetail.this.savedFilePath, Activity_AlbumDetail.this.dataPath, Activity_AlbumDetail.this.modifiedDate, destinationPath, true);
                                Activity_AlbumDetail.this.activityContext.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{Activity_AlbumDetail.this.currentPath});

                            }
                            // Move the media into the vault folders
                            if (list.size() > 0) {
                                String destinationPath = String.valueOf(StoragePaths.imageDir);
                                for (int i = 0; i < list.size(); i++) {
                                    File file = new File((String) list.get(i));
                                    if (file.exists()) {
                                        String file_name = file.getName();
                                        String newFilePath = destinationPath + File.separator + file_name;
                                        File newFile = new File(newFilePath);
                                        if (!newFile.exists()) {
                                            if (isImageFile((String) list.get(i))) {
                                                Uri uri = getMediaUri((String) list.get(i), this, "image");
                                                urisToDelete.add(uri);
                                                fileCopier.copyFile((String) list.get(i), newFilePath);
                                            } else if (isVideoFile((String) list.get(i))) {

                                                String destinationPath3 = String.valueOf(StoragePaths.videoDir) + File.separator + file_name;
                                                File newFile3 = new File(destinationPath3);
                                                if (!newFile3.exists())
                                                    fileCopier.copyFile((String) list.get(i), destinationPath3);
                                                Uri uri = getMediaUri((String) list.get(i), this, "video");
                                                urisToDelete.add(uri);

                                            }
                                        }
                                    }
                                }
                            }
                            // Delete the media files from the gallery
                            if (urisToDelete.size() > 0) deleteMediaUris(this, urisToDelete);
                            SharedPreferences sharedPref          = PreferenceManager.getDefaultSharedPreferences(this);
                            // The counter grows by the number picked and is saved under
                            // "max_image_selection", which onCreate reads back. For example, 6
                            // then 4 give 10, which is still allowed, and any further pick would
                            // pass the cap.
                            Activity_SplashScreen.maxImageSelection += size;
                            SharedPreferences.Editor editor       = sharedPref.edit();
                            editor.putInt("max_image_selection", Activity_SplashScreen.maxImageSelection);
                            editor.apply();
                            recreate();
                        }
                    }else if (hasVideos) {
                        // Videos have their own counter, "max_video_selection", with the same cap
                        // of ten and the same subscription redirect.
                        int maxVideoSelection = Activity_SplashScreen.maxVideoSelection;
                        if (!videoLimitSkipped && maxVideoSelection > 0 && maxVideoSelection + size > 10) {
                            Activity_AlbumDetail.this.flDeleteFolder.setVisibility(View.GONE);
                            openSubscription();
                            videoLimitSkipped = false;
                        } else {
                            List<Uri> urisToDelete = new ArrayList();
                            for (int index = 0; index < list.size(); index++) {

                                Activity_AlbumDetail.this.currentName = ((String) list.get(index)).substring(((String) list.get(index)).lastIndexOf("/") + 1);


                                Activity_AlbumDetail.this.currentPath = (String) list.get(index);


                                copyToCache(String.valueOf(Activity_AlbumDetail.this.currentPath));



                                calendar = Calendar.getInstance();
                                dateSetListener = new DatePickerDialog.OnDateSetListener() {
                                    public void onDateSet(DatePicker view, int year, int month, int day) {
                                        calendar.set(Calendar.YEAR, year);
                                        calendar.set(Calendar.MONTH, month);
                                        calendar.set(Calendar.DAY_OF_MONTH, day);
                                    }
                                };
                                Activity_AlbumDetail.this.addedDate = new SimpleDateFormat("MMM dd-yyyy", Locale.US).format(calendar.getTime());
                                File file = new File(String.valueOf(Activity_AlbumDetail.this.currentPath));
                                Activity_AlbumDetail.this.fileSize = Activity_AlbumDetail.getFileSize(new File(Activity_AlbumDetail.this.currentPath));
                                Activity_AlbumDetail.this.modifiedDate = new SimpleDateFormat("MMM dd-yyyy", Locale.US).format(new Date(file.lastModified()));
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(Activity_AlbumDetail.this.currentPath, options);
                                Activity_AlbumDetail.this.imageWidth = options.outWidth;
                                Activity_AlbumDetail.this.imageHeight = options.outHeight;
                                StringBuilder stringBuilder = new StringBuilder();
                                stringBuilder.append(Activity_AlbumDetail.this.savedDirPath);
                                stringBuilder.append("/");
                                stringBuilder.append(Activity_AlbumDetail.this.savedFileName);
                                Activity_AlbumDetail.this.savedFilePath = stringBuilder.toString();
                                Activity_AlbumDetail.this.dataPath = getApplicationContext().getApplicationInfo().dataDir + Activity_AlbumDetail.this.savedFilePath;
                                Activity_AlbumDetail.this.selectedItems.clear();

                                String destinationPath = String.valueOf(StoragePaths.videoDir) + File.separator + new File((String) list.get(index)).getName();
                                Activity_AlbumDetail.this.selectedItems.add(new AlbumItem2(index, Activity_AlbumDetail.this.savedFileName, Activity_AlbumDetail.this.fileSize, String.valueOf(Activity_AlbumDetail.this.imageWidth), String.valueOf(Activity_AlbumDetail.this.imageHeight), Activity_AlbumDetail.this.savedFilePath, Activity_AlbumDetail.this.note, Activity_AlbumDetail.this.addedDate, Activity_AlbumDetail.this.modifiedDate));
                                Activity_AlbumDetail.this.database.insertImage(Activity_AlbumDetail.this.folderId, Activity_AlbumDetail.this.savedFileName, Activity_AlbumDetail.this.fileSize, Activity_AlbumDetail.this.imageHeight, Activity_AlbumDetail.this.imageWidth, Activity_AlbumDetail.this.savedFilePath, Activity_AlbumDetail.this.dataPath, Activity_AlbumDetail.this.modifiedDate, destinationPath, true);
                                Activity_AlbumDetail.this.activityContext.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{Activity_AlbumDetail.this.currentPath});

                            }


                            if (list.size() > 0) {
                                String destinationPath = String.valueOf(StoragePaths.imageDir);
                                for (int i = 0; i < list.size(); i++) {
                                    File file = new File((String) list.get(i));
                                    if (file.exists()) {

                                        String file_name = file.getName();
                                        String newFilePath = destinationPath + File.separator + file_name;
                                        File newFile = new File(newFilePath);
                                        if (!newFile.exists()) {
                                            if (isImageFile((String) list.get(i))) {
                                                Uri uri = getMediaUri((String) list.get(i), this, "image");
                                                urisToDelete.add(uri);
                                                fileCopier.copyFile((String) list.get(i), newFilePath);
                                            } else if (isVideoFile((String) list.get(i))) {

                                                String destinationPath3 = String.valueOf(StoragePaths.videoDir) + File.separator + file_name;
                                                File newFile3 = new File(destinationPath3);
                                                if (!newFile3.exists())
                                                    fileCopier.copyFile((String) list.get(i), destinationPath3);
                                                Uri uri = getMediaUri((String) list.get(i), this, "video");
                                                urisToDelete.add(uri);

                                            }
                                        }
                                    }
                                }
                            }
                            // Delete the media files from the gallery
                            if (urisToDelete.size() > 0) deleteMediaUris(this, urisToDelete);
                            // The video counter is raised by the number picked and saved,
                            // mirroring the image path.
                            SharedPreferences sharedPref          = PreferenceManager.getDefaultSharedPreferences(this);
                            Activity_SplashScreen.maxVideoSelection += size;
                            SharedPreferences.Editor editor       = sharedPref.edit();
                            editor.putInt("max_video_selection", Activity_SplashScreen.maxVideoSelection);
                            editor.apply();
                            recreate();
                        }
                    }

                }
        }

        // Runs for every result, including the delete consent under 1122, so the folder overlay is
        // always hidden on return.
        flDeleteFolder.setVisibility(View.GONE);

        // Result code 110, from whichever request, deletes from the database every AlbumItem2 in
        // AlbumAdapter2.movingItems, then recreates the screen to show what is left.
        if (resultCode == 110) {
            for (Object obj : AlbumAdapter2.movingItems) {
                if (obj instanceof AlbumItem2) {
                    AlbumItem2 item = (AlbumItem2) obj;
                    this.database.deleteImage(item.getId());
                }
            }
            recreate();
        } else if (requestCode == 123){
            SharedPreferences sharedPreferences;
            sharedPreferences           = getSharedPreferences("myPref", Context.MODE_PRIVATE);
            savedPassword               = sharedPreferences.getString("cPassword", "");
            lockType                    = sharedPreferences.getString("type", "");

            if (lockType.contains("PIN")) {
                rlPinLayout.setVisibility(View.VISIBLE);
                rlPatternLayout.setVisibility(View.GONE);
                rlPasswordLayout.setVisibility(View.GONE);

                tvDialogTitle.setText(getString(R.string.changePin));
                setupPinLock();

            } else if (lockType.contains("Pattern")) {
                rlPatternLayout.setVisibility(View.VISIBLE);
                rlPasswordLayout.setVisibility(View.GONE);
                rlPinLayout.setVisibility(View.GONE);

                tvDialogTitle.setText(getString(R.string.changePattern));
                setupPatternLock();

            } else if (lockType.contains("Password")) {
                rlPasswordLayout.setVisibility(View.VISIBLE);
                rlPatternLayout.setVisibility(View.GONE);
                rlPinLayout.setVisibility(View.GONE);

                tvDialogTitle.setText(getString(R.string.changePin));
                setupPasswordLock();

            }
        }

    }

    /**
     * ProcessLifecycleOwner reports ON_STOP when the whole app leaves the foreground, not when
     * moving between its own screens, so this flag marks a real leave.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        wentToBackground = true;

    }

    /**
     * On return to the foreground after a leave, builds a new non-cancelable lock dialog, binds
     * its views, loads the stored secret and lock type, and shows the matching panel. Any
     * exception while building the dialog is caught and logged.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
        try {
            appForegrounded = true;
            if (wentToBackground) {
                // The previous dialog is dismissed first so two lock dialogs never stack.
                if (this.lockDialog != null) this.lockDialog.dismiss();
                this.lockDialog = new Dialog(this, R.style.style_DetailPasswordDialog);
                this.lockDialog.setContentView(R.layout.menu_dialog_password);
                this.lockDialog.setCancelable(false);
                bindLockViews(this.lockDialog);
                this.lockDialogShown = true;
                Activity_AlbumDetail.this.setupPinLock();

                // The reset link sets resetRequested, which sends the next password entry through
                // the online sign-in, and it expects the answer under request 123.
                TextView tvResetPassword = this.lockDialog.findViewById(R.id.tv_dailog_password_reset_password);
                tvResetPassword.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        resetRequested = true;
                        Intent intent = new Intent(Activity_AlbumDetail.this, Activity_ResetPassword.class);
                        startActivityForResult(intent, 123);
                    }
                });
                SharedPreferences sharedPreferences;
                sharedPreferences           = getSharedPreferences("myPref", Context.MODE_PRIVATE);
                savedPassword               = sharedPreferences.getString("cPassword", "");
                lockType                    = sharedPreferences.getString("type", "");

                if (lockType.contains("PIN")) {
                    rlPinLayout.setVisibility(View.VISIBLE);
                    rlPatternLayout.setVisibility(View.GONE);
                    rlPasswordLayout.setVisibility(View.GONE);

                    tvDialogTitle.setText(getResources().getString(R.string.changePin));
                    setupPinLock();

                } else if (lockType.contains("Pattern")) {
                    rlPatternLayout.setVisibility(View.VISIBLE);
                    rlPasswordLayout.setVisibility(View.GONE);
                    rlPinLayout.setVisibility(View.GONE);

                    tvDialogTitle.setText(getResources().getString(R.string.changePattern));
                    setupPatternLock();

                } else if (lockType.contains("Password")) {
                    rlPasswordLayout.setVisibility(View.VISIBLE);
                    rlPatternLayout.setVisibility(View.GONE);
                    rlPinLayout.setVisibility(View.GONE);

                    tvDialogTitle.setText(getResources().getString(R.string.changePin));
                    setupPasswordLock();

                }
                // A lock bypass or password-reset flag set by the full-screen or move screens
                // dismisses the dialog and clears wentToBackground; otherwise only a completed
                // reset does.
                if (!((Activity) this.activityContext).isFinishing()) {
                    if (!Activity_FullScreen.lockBypassed && !Activity_MoveToFolder.passwordResetDone) {
                        if (Activity_FullScreen.resetCompleted) {
                            lockDialog.dismiss();
                            wentToBackground = false;
                        }
                    } else {
                        lockDialog.dismiss();
                        wentToBackground = false;
                    }

                    if (!((Activity) this.activityContext).isFinishing()) {
                        lockDialog.show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * super.onBackPressed runs first and finishes the screen; the steps after it still run and
     * save the folder's item count and cover image.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        wentToBackground    = false;
        closedByButton      = false;
        Activity_FullScreen.resetCompleted  = false;

        // A fresh database helper is opened for these writes.
        database            = new GalleryDatabase(this);
        if (AlbumAdapter2.items != null){
            // The count comes from AlbumAdapter2.items and is written only when that list exists.
            database.updateFolderCountImage(this.folderId, String.valueOf(AlbumAdapter2.items.size()));
        }

        // The first row of folderItems becomes the cover; an empty folder gets
        // MainActivity.pictureFolderPath.
        if (folderItems != null && folderItems.size() > 0){

            ((AlbumItem2) folderItems.get(0)).getPath();
            database.updateFolderImage(this.folderId, ((AlbumItem2) folderItems.get(0)).getPath());
        } else {
            database.updateFolderImage(this.folderId, MainActivity.pictureFolderPath);
        }

    }

    /**
     * Sets up the album screen. The order matters: locale before the layout is inflated,
     * StoragePaths before any vault path is read, the folder extras before the database query, and
     * the adapter before the saved sort is applied to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared again in onDestroy.
        slideshowActive = true;
        SharedPreferences prefs= getSharedPreferences("Language", MODE_PRIVATE);
        String restoredLanguage = prefs.getString("LanguageStrings", "");
        // Applied before setContentView, so the layout is inflated with the chosen language.
        LocaleHelper.setLocale(this, restoredLanguage);
        setContentView(R.layout.activity_album_detail);
        // Must run before any StoragePaths.imageDir or videoDir is read during an import.
        StoragePaths.init(this);

        if (!SettingsFlags.flag) ProtectionHelper.init(this);

        // The stored import counters are loaded into static fields, where the picker-result limit
        // checks read and raise them.
        Activity_SplashScreen.maxImageSelection      = PreferenceManager.getDefaultSharedPreferences(this).getInt("max_image_selection", 0);
        Activity_SplashScreen.maxVideoSelection      = PreferenceManager.getDefaultSharedPreferences(this).getInt("max_video_selection", 0);

       ivMenu                  = (ImageView) findViewById(R.id.iv_menu);
        adLayout = findViewById(R.id.adLayout);
        this.flDeleteFolder     = findViewById(R.id.fl_dialog_delete_folder);
        this.fabAddFolder       = findViewById(R.id.fab_dail_menu_add_folder);
        rlDelete                = findViewById(R.id.rl_dailogfolder_delete);
        rlMove                  = findViewById(R.id.rl_dailogfolder_move);
        rlConfirm               = findViewById(R.id.rl_dailogfolder_confirm);
        rlHide                  = findViewById(R.id.rl_dailogfolder_hide);
        rlFake                  = findViewById(R.id.rl_dailogfolder_fake);
        rlApply                 = findViewById(R.id.rl_dailogfolder_apply);
        this.fabAddMedia        = findViewById(R.id.fab_dail_menu_add_menu);
        this.fabCamera          = findViewById(R.id.fab_dail_menu_swipe_menu);
        shakeSensorManager      = (SensorManager) getSystemService(SENSOR_SERVICE);
        swipeSensorManager      = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        proximitySensorManager  = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        cameraConfig            = new CameraConfigBuilder().setContext(this.getApplicationContext()).setCameraFacing(1).setResolution(7895).setImageFormat(849).setImageRotation(270).build();
        // The break-in camera starts here only if camera permission is already granted; without
        // it, takePicture has no running camera to use.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera(this.cameraConfig);
        }

        // An empty VmPolicy turns off every VM-level StrictMode check for the process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        // Registers for process-wide start and stop events, which drive the re-lock; onDestroy
        // removes the observer.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        this.wentToBackground = false;
        this.database = new GalleryDatabase(this);


        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getResources().getColor(R.color.color_StatusBar));

        rlFolderTitle   = findViewById(R.id.rl_FolderTitleShow);
        ivClose         = (ImageView) findViewById(R.id.iv_details_close);
        // The folder title and close icon are made unclickable until the folder extras have been
        // read further below.
        rlFolderTitle.setClickable(false);
        ivClose.setClickable(false);
        tvShortcut      = findViewById(R.id.fi_shortcut_shortcut_txt);
        rlViewType      = findViewById(R.id.rl_ViewTypeShow);
        tvFolderName    = (TextView) findViewById(R.id.tv_details_folder_name);
        tvBoxSize       = (TextView) findViewById(R.id.tv_details_box_size);
        tvPhoto         = (TextView) findViewById(R.id.tv_details_photo);
        ivMenuPhoto     = (ImageView) findViewById(R.id.iv_details_menu_photo);
        ivMenuDownload  = (ImageView) findViewById(R.id.iv_details_menu_download);
        ivNumberList    = (ImageView) findViewById(R.id.iv_details_numberList);
        ivGridList      = (ImageView) findViewById(R.id.iv_details_gridList);
        ivMenuWindow    = (ImageView) findViewById(R.id.iv_details_menu_window);
        ivMenuWindowAdd = (ImageView) findViewById(R.id.iv_details_menu_window_add);
        ivMenuBoxed     = (ImageView) findViewById(R.id.iv_details_menu_boxed);
        ivMenuNews      = (ImageView) findViewById(R.id.iv_details_menu_news);
        // Gives the shared static names used by other classes to this screen's views.
        toolbarTitleLabel = tvPhoto; toolbarIconOne = ivMenuPhoto; toolbarIconTwo = ivMenuWindow; toolbarIconThree = ivMenuWindowAdd;
        toolbarIconFour = ivMenuBoxed; toolbarIconFive = ivMenuNews; gridIcon = ivGridList; listIcon = ivNumberList; sortMenuButton = ivMenuDownload;
        unhideButton = rlHide; moveButton = rlMove; deleteButton = rlDelete; shareButton = rlConfirm; renameButton = rlApply;
        optionsButton = ivMenu; auxiliaryView = rlFake; normalBar = rlFolderTitle;
        selectionBar      = findViewById(R.id.selectionBar);
        selectAllButton   = findViewById(R.id.selectAllButton);
        deselectAllButton = findViewById(R.id.deselectAllButton);
        selectModeButton  = findViewById(R.id.selectModeButton);
        headerView        = findViewById(R.id.headerView);
        toolbarView       = findViewById(R.id.toolbarView);
        footerView        = findViewById(R.id.footerView);

        // Tapping the folder title shows the folder overlay; several handlers hide it again.
        rlFolderTitle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Activity_AlbumDetail.this.flDeleteFolder.setVisibility(View.VISIBLE);
            }
        });

        // Close icon: saves the item count and the first item of albumItems as cover, falling back
        // to MainActivity.pictureFolderPath when empty, passes albumItems to
        // GalleryApplication.itemList, clears ImportAdapter.hasResult and finishes. It reads
        // AlbumAdapter2.items without a null check, unlike onBackPressed.
        ivClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                closedByButton                       = true;
                Activity_FullScreen.resetCompleted   = false;

                database.updateFolderCountImage(Activity_AlbumDetail.this.folderId, String.valueOf(AlbumAdapter2.items.size()));

                if (Activity_AlbumDetail.this.albumItems != null && albumItems.size() > 0){

                    AlbumItem2 firstListData = ((AlbumItem2) albumItems.get(0));
                    firstListData.getPath();
                    database.updateFolderImage(Activity_AlbumDetail.this.folderId, firstListData.getPath());
                    GalleryApplication.itemList = albumItems;
                } else {
                    database.updateFolderImage(Activity_AlbumDetail.this.folderId, MainActivity.pictureFolderPath);
                }
                ImportAdapter.hasResult = false;
                Activity_AlbumDetail.this.finish();
            }
        });
        // The starting intent must carry "folderID" and "folderName"; without extras these reads
        // throw.
        Bundle intentTwoData = getIntent().getExtras();
        this.folderId = intentTwoData.getInt("folderID");
        String folderName = intentTwoData.getString("folderName");
        tvFolderName.setText(folderName);
        // Read once here, so a panic gesture changed elsewhere takes effect only when this screen
        // is created again.
        SharedPreferences panicPref       = getSharedPreferences(panicPrefName, Context.MODE_PRIVATE);
        panicType             = panicPref.getString(panicTypeKey, "");

        Activity_AlbumDetail.rlFolderTitle.setClickable(true);
        Activity_AlbumDetail.ivClose.setClickable(true);
        int folderIdExtra = getIntent().getExtras().getInt("folderID");

        // Replaced at once by the query result; the rows are reversed from the order
        // getImagesInFolder returns, and the folder's stored count is updated to their number.
        folderItems = new ArrayList();
        folderItems = this.database.getImagesInFolder(String.valueOf(folderIdExtra));

        Collections.reverse(folderItems);
        this.database.updateFolderCountImage(folderIdExtra, String.valueOf(folderItems.size()));
        this.linearLayoutManager = new LinearLayoutManager(this);
        this.gridLayoutManager = new GridLayoutManager(this, 2);
        // List mode is the starting state, matching the linear manager set just below.
        this.viewMode = 1;
        this.recyclerView = findViewById(R.id.rv_common_recyclerview);
        registerForContextMenu(this.recyclerView);
        this.recyclerView.setLayoutManager(this.linearLayoutManager);
        this.recyclerView.setHasFixedSize(true);
        // Builds albumItems and the first list adapter; the saved view type and sort below then
        // replace that adapter.
        loadAlbumItems();
        SharedPreferences sortPreferences = getSharedPreferences(this.sortPrefName, Context.MODE_PRIVATE);
        this.sortMenu = sortPreferences.getString(this.sortMenuKey, "");
        // An empty or unknown view type matches neither branch, leaving the list adapter from
        // loadAlbumItems unsorted.
        viewType = getSharedPreferences(this.viewTypePrefName, Context.MODE_PRIVATE).getString(this.viewTypeKey, "");
        if (viewType.contains("LIST")) {
            AlbumAdapter2 detailAdapter = new AlbumAdapter2(this.albumItems, getApplicationContext(), 1);
            this.adapter = detailAdapter;
            this.recyclerView.setLayoutManager(this.linearLayoutManager);
            this.recyclerView.setAdapter(this.adapter);
            // The saved sort key is applied to AlbumAdapter2.items only while the adapter's static
            // viewMode reads 1. Keys ending in "Down" sort ascending, and the matching "UP" keys
            // sort descending.
            if (this.sortMenu.contains("imageDown")) {

                if (AlbumAdapter2.viewMode == 1) {
                    // imageDown orders by modified date, oldest first. An item whose date fails to
                    // parse compares equal to the other item.
                    Collections.sort(AlbumAdapter2.items, new Comparator() {
                        public int compare(Object obj, Object obj2) {

                            Date date = null;
                            Date date2 = null;
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd-yyyy", Locale.US);

                            try {
                                if (obj instanceof AlbumItem2 && obj2 instanceof AlbumItem2) {
                                    date = simpleDateFormat.parse(((AlbumItem2) obj).getModifiedDate());
                                    date2 = simpleDateFormat.parse(((AlbumItem2) obj2).getModifiedDate());
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            return date == null || date2 == null ? 0 : date.compareTo(date2);
                        }
                    });
                    // A new adapter is set after sorting so the list is drawn again from the
                    // sorted data.
                    this.adapter = new AlbumAdapter2(this.albumItems, this.activityContext, 1);
                    this.recyclerView.setLayoutManager(this.linearLayoutManager);
                    this.recyclerView.setAdapter(this.adapter);
                }

            } else if (this.sortMenu.contains("nameDown")) {
                // nameDown orders by name, case-insensitive, A to Z. A comparator's stored order
                // field carries its last result forward when an element is not an AlbumItem2.
                if (AlbumAdapter2.viewMode == 1) {
                    Collections.sort(AlbumAdapter2.items, new Comparator() {
                        int order;

                        public int compare(Object obj, Object obj2) {


                            if (obj instanceof AlbumItem2 && obj2 instanceof AlbumItem2) {
                                this.order = ((AlbumItem2) obj).getName().toLowerCase().compareTo(((AlbumItem2) obj2).getName().toLowerCase());
                            }
                            return this.order;
                        }
                    });
                    this.adapter = new AlbumAdapter2(this.albumItems, getApplicationContext(), 1);
                    this.recyclerView.setLayoutManager(this.linearLayoutManager);
                    this.recyclerView.setAdapter(this.adapter);
                }
            } else if (sortMenu.contains("sizeDown")) {
                // sizeDown orders by the on-disk length of getImagePath, smallest first; a missing
                // file reads as length 0 and sorts first.
                if (AlbumAdapter2.viewMode == 1) {
                    Collections.sort(AlbumAdapter2.items, new Comparator() {
                        int order;

                        public int compare(Object obj, Object obj2) {


                            if (obj instanceof AlbumItem2 && obj2 instanceof AlbumItem2) {
                                this.order = Long.compare(new File(((AlbumItem2) obj).getImagePath()).length(), new File(((AlbumItem2) obj2).getImagePath()).length());
                            }
                            return this.order;
                        }
                    });
                    this.adapter = new AlbumAdapter2(this.albumItems, getApplicationContext(), 1);
                    this.recyclerView.setLayoutManager(this.linearLayoutManager);
                    this.recyclerView.setAdapter(this.adapter);
                }
            } else if (sortMenu.contains("dateDown")) {
                // dateDown orders by added date, oldest first.
                if (AlbumAdapter2.viewMode == 1) {

                    Collections.sort(AlbumAdapter2.items, new Comparator() {
                        public int compare(Object obj, Object obj2) {

                            Date date = null;
                            Date date2 = null;
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd-yyyy", Locale.US);

                            try {
                                if (obj instanceof AlbumItem2 && obj2 instanceof AlbumItem2) {
                                    date = simpleDateFormat.parse(((AlbumItem2) obj).getAddedDate());
                                    date2 = simpleDateFormat.parse(((AlbumItem2) obj2).getAddedDate());
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            return date == null || date2 == null ? 0 : date.compareTo(date2);
                        }
                    });
                    this.adapter = new AlbumAdapter2(this.albumItems, this.activityContext, 1);
                    this.recyclerView.setLayoutManager(this.linearLayoutManager);
                    this.recyclerView.setAdapter(this.adapter);
                }
            } else if (sortMenu.contains("imageUP")) {

                // imageUP is imageDown reversed: newest modified date first.
                if (AlbumAdapter2.viewMode == 1) {

                    Collections.sort(AlbumAdapter2.items, new Comparator() {
                        public int compare(Object obj, Object obj2) {

                            Date date = null;
                            Date date2 = null;
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd-yyyy", Locale.US);

                            try {
                                if (obj instanceof AlbumItem2 && obj2 instanceof AlbumItem2) {
                                    date = simpleDateFormat.parse(((AlbumItem2) obj).getModifiedDate());
                                    date2 = simpleDateFormat.parse(((AlbumItem2) obj2).getModifiedDate());
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            return date == null || date2 == null ? 0 : date2.compareTo(date);
                        }
                    });
                    this.adapter = new AlbumAdapter2(this.albumItems, this.activityContext, 1);
                    this.recyclerView.setLayoutManager(this.linearLayoutManager);
                    this.recyclerView.setAdapter(this.adapter);
                }
            } else if (sortMenu.contains("nameUP")) {

                // nameUP orders names Z to A.
                if (AlbumAdapter2.viewMode == 1) {

                    Collections.sort(AlbumAdapter2.items, new Comparator() {
                        int order;

                        public int compare(Object obj, Object obj2) {


                            if (obj instanceof AlbumItem2 && obj2 instanceof AlbumItem2) {
                                this.order = ((AlbumItem2) obj2).getName().toLowerCase().compareTo(((AlbumItem2) obj).getName().toLowerCase());
                            }
                            return this.order;
                        }
                    });
                    this.adapter = new AlbumAdapter2(this.albumItems, this.activityContext, 1);
                    this.recyclerView.setLayoutManager(this.linearLayoutManager);
                    this.recyclerView.setAdapter(this.adapter);
                }
            } else if (sortMenu.contains("sizeUP")) {
                // sizeUP puts the largest file first.
                if (AlbumAdapter2.viewMode == 1) {
                    Collections.sort(AlbumAdapter2.items, new Comparator() {
                        int order;

                        public int compare(Object obj, Object obj2) {


                            if (obj instanceof AlbumItem2 && obj2 instanceof AlbumItem2) {
                                this.order = Long.compare(new File(((AlbumItem2) obj2).getImagePath()).length(), new File(((AlbumItem2) obj).getImagePath()).length());
                            }
                            return this.order;
                        }
                    });
                    this.adapter = new AlbumAdapter2(this.albumItems, this.activityContext, 1);
                    this.recyclerView.setLayoutManager(this.linearLayoutManager);
                    this.recyclerView.setAdapter(this.adapter);
                }
            } else if (sortMenu.contains("dateUP")) {
                // dateUP puts the newest added date first.
                if (AlbumAdapter2.viewMode == 1) {

                    Collections.sort(AlbumAdapter2.items, new Comparator() {
                        public int compare(Object obj, Object obj2) {

                            Date date = null;
                            Date date2 = null;
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd-yyyy", Locale.US);

                            try {
                                if (obj instanceof AlbumItem2 && obj2 instanceof AlbumItem2) {
                                    date = simpleDateFormat.parse(((AlbumItem2) obj).getAddedDate());
                                    date2 = simpleDateFormat.parse(((AlbumItem2) obj2).getAddedDate());
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            return date == null || date2 == null ? 0 : date2.compareTo(date);
                        }
                    });
                    this.adapter = new AlbumAdapter2(this.albumItems, this.activityContext, 1);
                    this.recyclerView.setLayoutManager(this.linearLayoutManager);
                    this.recyclerView.setAdapter(this.adapter);
                }
            }
        } else if (viewType.contains("GRID")) {

            // With no items, the list-switch icon is hidden, since there is nothing to lay out.
            if (folderItems.size() == 0) {
                ivNumberList.setVisibility(View.GONE);
            } else {
                ivNumberList.setVisibility(View.VISIBLE);
            }
            ivGridList.setVisibility(View.GONE);

            adapter = new AlbumAdapter2(albumItems, activityContext, 0);
            viewMode = 0;
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(adapter);

            // Same comparators as the list branch; only the adapter mode and layout manager
            // differ.
            if (sortMenu.contains("imageDown")) {
                if (AlbumAdapter2.viewMode == 0) {
                    Collections.sort(AlbumAdapter2.items, new Comparator() {
                        public int compare(Object obj, Object obj2) {

                            Date date = null;
                            Date date2 = null;
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd-yyyy", Locale.US);

                            try {
                                if (obj instanceof AlbumItem2 && obj2 instanceof AlbumItem2) {
                                    date = simpleDateFormat.parse(((AlbumItem2) obj).getModifiedDate());
                                    date2 = simpleDateFormat.parse(((AlbumItem2) obj2).getModifiedDate());
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            return date == null || date2 == null ? 0 : date.compareTo(date2);
                        }
                    });
                    this.adapter = new AlbumAdapter2(this.albumItems, this.activityContext, 0);
                    this.recyclerView.setLayoutManager(this.gridLayoutManager);
                    this.recyclerView.setAdapter(this.adapter);
                }
            } else if (sortMenu.contains("nameDown")) {

                if (AlbumAdapter2.viewMode == 0) {

                    Collections.sort(AlbumAdapter2.items, new Comparator() {
                        int order;

                        public int compare(Object obj, Object obj2) {


                            if (obj instanceof AlbumItem2 && obj2 instanceof AlbumItem2) {
                                this.order = ((AlbumItem2) obj).getName().toLowerCase().compareTo(((AlbumItem2) obj2).getName().toLowerCase());
                            }
                            return this.order;
                        }
                    });
                    this.adapter = new AlbumAdapter2(this.albumItems, this.activityContext, 0);
                    this.recyclerView.setLayoutManager(this.gridLayoutManager);
                    this.recyclerView.setAdapter(this.adapter);
                }
            } else if (sortMenu.contains("sizeDown")) {
                if (AlbumAdapter2.viewMode == 0) {
                    Collections.sort(AlbumAdapter2.items, new Comparator() {
                        int order;

                        public int compare(Object obj, Object obj2) {


                            if (obj instanceof AlbumItem2 && obj2 instanceof AlbumItem2) {
                                this.order = Long.compare(new File(((AlbumItem2) obj).getImagePath()).length(), new File(((AlbumItem2) obj2).getImagePath()).length());
                            }
                            return this.order;
                        }
                    });
                    this.adapter = new AlbumAdapter2(this.albumItems, this.activityContext, 0);
                    this.recyclerView.setLayoutManager(this.gridLayoutManager);
                    this.recyclerView.setAdapter(this.adapter);
                }
            } else if (sortMenu.contains("dateDown")) {
                if (AlbumAdapter2.viewMode == 0) {

                    Collections.sort(AlbumAdapter2.items, new Comparator() {
                        public int compare(Object obj, Object obj2) {

                            Date date = null;
                            Date date2 = null;
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd-yyyy", Locale.US);

                            try {
                                if (obj instanceof AlbumItem2 && obj2 instanceof AlbumItem2) {
                                    date = simpleDateFormat.parse(((AlbumItem2) obj).getAddedDate());
                                    date2 = simpleDateFormat.parse(((AlbumItem2) obj2).getAddedDate());
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            return date == null || date2 == null ? 0 : date.compareTo(date2);
                        }
                    });
                    this.adapter = new AlbumAdapter2(this.albumItems, this.activityContext, 0);
                    this.recyclerView.setLayoutManager(this.gridLayoutManager);
                    this.recyclerView.setAdapter(this.adapter);
                }
            } else if (sortMenu.contains("imageUP")) {
                if (AlbumAdapter2.viewMode == 0) {
                    Collections.sort(AlbumAdapter2.items, new Comparator() {
                        public int compare(Object obj, Object obj2) {

                            Date date = null;
                            Date date2 = null;
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd-yyyy", Locale.US);

                            try {
                                if (obj instanceof AlbumItem2 && obj2 instanceof AlbumItem2) {
                                    date = simpleDateFormat.parse(((AlbumItem2) obj).getModifiedDate());
                                    date2 = simpleDateFormat.parse(((AlbumItem2) obj2).getModifiedDate());
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            return date == null || date2 == null ? 0 : date2.compareTo(date);
                        }
                    });
                    this.adapter = new AlbumAdapter2(this.albumItems, this.activityContext, 0);
                    this.recyclerView.setLayoutManager(this.gridLayoutManager);
                    this.recyclerView.setAdapter(this.adapter);
                }
            } else if (sortMenu.contains("nameUP")) {
                if (AlbumAdapter2.viewMode == 0) {

                    Collections.sort(AlbumAdapter2.items, new Comparator() {
                        int order;

                        public int compare(Object obj, Object obj2) {


                            if (obj instanceof AlbumItem2 && obj2 instanceof AlbumItem2) {
                                this.order = ((AlbumItem2) obj2).getName().toLowerCase().compareTo(((AlbumItem2) obj).getName().toLowerCase());
                            }
                            return this.order;
                        }
                    });
                    this.adapter = new AlbumAdapter2(this.albumItems, this.activityContext, 0);
                    this.recyclerView.setLayoutManager(this.gridLayoutManager);
                    this.recyclerView.setAdapter(this.adapter);
                }
            } else if (sortMenu.contains("sizeUP")) {
                if (AlbumAdapter2.viewMode == 0) {
                    Collections.sort(AlbumAdapter2.items, new Comparator() {
                        int order;

                        public int compare(Object obj, Object obj2) {


                            if (obj instanceof AlbumItem2 && obj2 instanceof AlbumItem2) {
                                this.order = Long.compare(new File(((AlbumItem2) obj2).getImagePath()).length(), new File(((AlbumItem2) obj).getImagePath()).length());
                            }
                            return this.order;
                        }
                    });
                    this.adapter = new AlbumAdapter2(this.albumItems, this.activityContext, 0);
                    this.recyclerView.setLayoutManager(this.gridLayoutManager);
                    this.recyclerView.setAdapter(this.adapter);
                }
            } else if (sortMenu.contains("dateUP")) {
                if (AlbumAdapter2.viewMode == 0) {
                    Collections.sort(AlbumAdapter2.items, new Comparator() {
                        public int compare(Object obj, Object obj2) {

                            Date date = null;
                            Date date2 = null;
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd-yyyy", Locale.US);

                            try {
                                if (obj instanceof AlbumItem2 && obj2 instanceof AlbumItem2) {
                                    date = simpleDateFormat.parse(((AlbumItem2) obj).getAddedDate());
                                    date2 = simpleDateFormat.parse(((AlbumItem2) obj2).getAddedDate());
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            return date == null || date2 == null ? 0 : date2.compareTo(date);
                        }
                    });
                    this.adapter = new AlbumAdapter2(this.albumItems, this.activityContext, 0);
                    this.recyclerView.setLayoutManager(this.gridLayoutManager);
                    this.recyclerView.setAdapter(this.adapter);
                }
            }
        }
        // Toggles between grid and list from the list icon, rebuilding the adapter over
        // albumItems, swapping the layout manager and saving "GRID" or "LIST" so onCreate restores
        // the choice.
        Activity_AlbumDetail.ivNumberList.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (viewMode == 1) {
                    ivNumberList.setVisibility(View.VISIBLE);
                    ivGridList.setVisibility(View.GONE);

                    adapter = new AlbumAdapter2(albumItems, Activity_AlbumDetail.this.getApplicationContext(), 0);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.setAdapter(adapter);
                    viewMode = 0;
                    rlViewType.setVisibility(View.GONE);
                    SharedPreferences sharedPreferences2 = activityContext.getSharedPreferences(Activity_AlbumDetail.this.viewTypePrefName, Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sharedPreferences2.edit();
                    edit.putString(Activity_AlbumDetail.this.viewTypeKey, "GRID");
                    edit.apply();
                } else {

                    ivGridList.setVisibility(View.GONE);
                    ivNumberList.setVisibility(View.GONE);

                    adapter = new AlbumAdapter2(albumItems, Activity_AlbumDetail.this.getApplicationContext(), 1);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(adapter);
                    viewMode = 1;
                    rlViewType.setVisibility(View.GONE);
                    tvBoxSize.setVisibility(View.GONE);
                    SharedPreferences sharedPreferences4 = activityContext.getSharedPreferences(Activity_AlbumDetail.this.viewTypePrefName, Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit2 = sharedPreferences4.edit();
                    edit2.putString(Activity_AlbumDetail.this.viewTypeKey, "LIST");
                    edit2.apply();
                }
            }
        });
        // The grid icon toggles in the opposite direction from the current viewMode and saves the
        // result the same way.
        Activity_AlbumDetail.ivGridList.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                if (viewMode == 0) {

                    ivGridList.setVisibility(View.GONE);
                    ivNumberList.setVisibility(View.GONE);

                    adapter = new AlbumAdapter2(albumItems, Activity_AlbumDetail.this.getApplicationContext(), 1);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(adapter);
                    viewMode = 1;
                    rlViewType.setVisibility(View.GONE);
                    tvBoxSize.setVisibility(View.GONE);
                    SharedPreferences sharedPreferences2 = activityContext.getSharedPreferences(Activity_AlbumDetail.this.viewTypePrefName, Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sharedPreferences2.edit();
                    edit.putString(Activity_AlbumDetail.this.viewTypeKey, "LIST");
                    edit.apply();
                } else {

                    ivNumberList.setVisibility(View.VISIBLE);
                    ivGridList.setVisibility(View.GONE);

                    adapter = new AlbumAdapter2(albumItems, Activity_AlbumDetail.this.getApplicationContext(), 0);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.setAdapter(adapter);
                    viewMode = 0;
                    rlViewType.setVisibility(View.GONE);
                    tvBoxSize.setVisibility(View.GONE);
                    SharedPreferences sharedPreferences4 = activityContext.getSharedPreferences(Activity_AlbumDetail.this.viewTypePrefName, Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit2 = sharedPreferences4.edit();
                    edit2.putString(Activity_AlbumDetail.this.viewTypeKey, "GRID");
                    edit2.apply();
                }
            }
        });

        // Opens the sort dialog. Its rows store a pending key under "myMenu"/"selectMenu"; OK
        // sorts by that key and saves it as the applied key, while cancel leaves the pending key
        // stored but unapplied.
        ivMenuDownload.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Toast.makeText(Activity_AlbumDetail.this.activityContext, "dialog", Toast.LENGTH_SHORT).show();

                final Dialog dialog = new Dialog(activityContext);
                dialog.setContentView(R.layout.dialog_menu);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_dialog_base_cancel);
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // The sort-row icons are found again in this new dialog each time, replacing the
                // previous dialog's views.
                ivImgUp = dialog.findViewById(R.id.iv_menu_imgUP);
                ivImgDown = dialog.findViewById(R.id.iv_menu_imgDN);
                ivNameUp = dialog.findViewById(R.id.iv_menu_nmUP);
                ivNameDown = dialog.findViewById(R.id.iv_menu_nmDN);
                ivSizeUp = dialog.findViewById(R.id.iv_menu_szUP);
                ivSizeDown = dialog.findViewById(R.id.iv_menu_szDN);
                ivDateUp = dialog.findViewById(R.id.iv_menu_dateUP);
                ivDateDown = dialog.findViewById(R.id.iv_menu_dateDN);
                ivFlagUp = dialog.findViewById(R.id.iv_menu_flagUP);
                ivFlagDown = dialog.findViewById(R.id.iv_menu_flagDN);
                ivFavUp = dialog.findViewById(R.id.iv_menu_fav_like_UP);
                ivFavDown = dialog.findViewById(R.id.iv_menu_fav_like_DN);
                ivTypeUp = dialog.findViewById(R.id.iv_menu_ftypeUP);
                ivTypeDown = dialog.findViewById(R.id.iv_menu_ftypeDN);
                ivSzUp = dialog.findViewById(R.id.iv_menu_size_SZUP);
                ivSzDown = dialog.findViewById(R.id.iv_menu_size_SZDN);
                // The arrows start from the applied key saved in sortPrefName, not from the
                // pending "myMenu" key.
                SharedPreferences sharedPreferences = Activity_AlbumDetail.this.getSharedPreferences(Activity_AlbumDetail.this.sortPrefName, Context.MODE_PRIVATE);
                sortMenu = sharedPreferences.getString(Activity_AlbumDetail.this.sortMenuKey, "");
                if (sortMenu.contains("imageDown")) {
                    selectImageDown();
                } else if (sortMenu.contains("nameDown")) {
                    selectNameDown();
                } else if (sortMenu.contains("sizeDown")) {
                    selectSizeDown();
                } else if (sortMenu.contains("dateDown")) {
                    selectDateDown();
                } else if (sortMenu.contains("imageUP")) {
                    selectImageUp();
                } else if (sortMenu.contains("nameUP")) {
                    selectNameUp();
                } else if (sortMenu.contains("sizeUP")) {
                    selectSizeUp();
                } else if (sortMenu.contains("dateUP")) {
                    selectDateUp();
                }
                // Each row stores its own key: image gives "imageDown", name "nameDown", size
                // "sizeDown", date "dateDown", flag "imageUP", favourite "nameUP", type "sizeUP",
                // and the bottom size row "dateUP".
                ivImgUp.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Toast.makeText(Activity_AlbumDetail.this, "1", Toast.LENGTH_SHORT).show();
                        ivImgDown.setBackgroundResource(R.drawable.menu_btn_press);
                        ivFlagUp.setBackground(null);
                        ivNameUp.setBackground(null);
                        ivFavUp.setBackground(null);
                        ivSizeUp.setBackground(null);
                        ivTypeUp.setBackground(null);
                        ivDateUp.setBackground(null);
                        ivSzUp.setBackground(null);
                        Context context = v.getContext();
                        Activity_AlbumDetail.this.selectImageDown();
                        SharedPreferences.Editor edit = context.getSharedPreferences("myMenu", android.content.Context.MODE_PRIVATE).edit();
                        edit.putString("selectMenu", "imageDown");
                        edit.apply();
                    }
                });
                ivNameUp.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Context context = v.getContext();
                        ivNameDown.setBackgroundResource(R.drawable.menu_btn_press);
                        ivFlagUp.setBackground(null);
                        ivImgDown.setBackground(null);
                        ivFavDown.setBackground(null);
                        ivSizeDown.setBackground(null);
                        ivTypeDown.setBackground(null);
                        ivDateDown.setBackground(null);
                        ivSzDown.setBackground(null);
                        selectNameDown();
                        SharedPreferences.Editor edit = context.getSharedPreferences("myMenu", android.content.Context.MODE_PRIVATE).edit();
                        edit.putString("selectMenu", "nameDown");
                        edit.apply();
                    }
                });
                ivSizeUp.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Context context = v.getContext();
                        ivSizeDown.setBackgroundResource(R.drawable.menu_btn_press);
                        ivFlagUp.setBackground(null);
                        ivImgUp.setBackground(null);
                        ivFavUp.setBackground(null);
                        ivNameUp.setBackground(null);
                        ivTypeUp.setBackground(null);
                        ivDateUp.setBackground(null);
                        ivSzUp.setBackground(null);
                        selectSizeDown();
                        SharedPreferences.Editor edit = context.getSharedPreferences("myMenu", android.content.Context.MODE_PRIVATE).edit();
                        edit.putString("selectMenu", "sizeDown");
                        edit.apply();
                    }
                });
                ivDateUp.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Context context = v.getContext();
                        ivDateDown.setBackgroundResource(R.drawable.menu_btn_press);
                        ivFlagUp.setBackground(null);
                        ivImgUp.setBackground(null);
                        ivFavUp.setBackground(null);
                        ivNameUp.setBackground(null);
                        ivTypeUp.setBackground(null);
                        ivSizeUp.setBackground(null);
                        ivSzUp.setBackground(null);
                        selectDateDown();
                        SharedPreferences.Editor edit = context.getSharedPreferences("myMenu", android.content.Context.MODE_PRIVATE).edit();
                        edit.putString("selectMenu", "dateDown");
                        edit.apply();
                    }
                });
                ivFlagUp.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Context context = v.getContext();
                        ivFlagDown.setBackgroundResource(R.drawable.menu_btn_press);
                        ivDateUp.setBackground(null);
                        ivImgUp.setBackground(null);
                        ivFavUp.setBackground(null);
                        ivNameUp.setBackground(null);
                        ivTypeUp.setBackground(null);
                        ivSizeUp.setBackground(null);
                        ivSzUp.setBackground(null);
                        selectImageUp();
                        SharedPreferences.Editor edit = context.getSharedPreferences("myMenu", android.content.Context.MODE_PRIVATE).edit();
                        edit.putString("selectMenu", "imageUP");
                        edit.apply();
                    }
                });
                ivFavUp.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ivFavDown.setBackgroundResource(R.drawable.menu_btn_press);
                        ivDateUp.setBackground(null);
                        ivImgUp.setBackground(null);
                        ivFlagUp.setBackground(null);
                        ivNameUp.setBackground(null);
                        ivTypeUp.setBackground(null);
                        ivSizeUp.setBackground(null);
                        ivSzUp.setBackground(null);
                        Context context = v.getContext();
                        selectNameUp();
                        SharedPreferences.Editor edit = context.getSharedPreferences("myMenu", android.content.Context.MODE_PRIVATE).edit();
                        edit.putString("selectMenu", "nameUP");
                        edit.apply();
                    }
                });
                ivTypeUp.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ivTypeDown.setBackgroundResource(R.drawable.menu_btn_press);
                        ivDateUp.setBackground(null);
                        ivImgUp.setBackground(null);
                        ivFlagUp.setBackground(null);
                        ivNameUp.setBackground(null);
                        ivFavUp.setBackground(null);
                        ivSizeUp.setBackground(null);
                        ivSzUp.setBackground(null);
                        Context context = v.getContext();
                        selectSizeUp();
                        SharedPreferences.Editor edit = context.getSharedPreferences("myMenu", android.content.Context.MODE_PRIVATE).edit();
                        edit.putString("selectMenu", "sizeUP");
                        edit.apply();
                    }
                });
                ivSzUp.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ivSzDown.setBackgroundResource(R.drawable.menu_btn_press);
                        ivDateUp.setBackground(null);
                        ivImgUp.setBackground(null);
                        ivFlagUp.setBackground(null);
                        ivNameUp.setBackground(null);
                        ivFavUp.setBackground(null);
                        ivSizeUp.setBackground(null);
                        ivTypeUp.setBackground(null);
                        Context context = v.getContext();
                        selectDateUp();
                        SharedPreferences.Editor edit = context.getSharedPreferences("myMenu", android.content.Context.MODE_PRIVATE).edit();
                        edit.putString("selectMenu", "dateUP");
                        edit.apply();
                    }
                });
                // Applies the pending key: sorts AlbumAdapter2.items with the matching comparator,
                // builds a new adapter in the current mode (list unless viewMode is 0), and saves
                // the key under sortPrefName for onCreate to reuse.
                TextView tvOk = (TextView) dialog.findViewById(R.id.tv_dialog_base_ok);
                tvOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Context context = v.getContext();
                        SharedPreferences sharedPref = context.getSharedPreferences("myMenu", MODE_PRIVATE);
                        String menutype = sharedPref.getString("selectMenu", "");
                        String selectedMenu;

                        if (menutype.contains("imageDown")) {
                            selectedMenu = "imageDown";
                            // A non-zero adapter viewMode counts as list; only 0 keeps the grid.
                            if (AlbumAdapter2.viewMode != 0) {
                                Collections.sort(AlbumAdapter2.items, new Comparator() {
                                    int order;
                                    final SimpleDateFormat formatter = new SimpleDateFormat("MMM dd-yyyy", Locale.US);

                                    public int compare(Object obj, Object obj2) {
                                        try {
                                            if (obj instanceof AlbumItem2 && obj2 instanceof AlbumItem2) {
                                                // Parses both modified dates with the shared
                                                // formatter; a parse failure is logged and the
                                                // previous order value is returned.
                                                Date date = formatter.parse(((AlbumItem2) obj).getModifiedDate());
                                                Date date1 = formatter.parse(((AlbumItem2) obj2).getModifiedDate());
                                                this.order = date.compareTo(date1);
                                            }
                                        } catch (ParseException e2) {
                                            e2.printStackTrace();
                                        }
                                        return this.order;
                                    }
                                });
                                Activity_AlbumDetail.this.adapter = new AlbumAdapter2(Activity_AlbumDetail.this.albumItems, context, 1);
                                Activity_AlbumDetail.this.recyclerView.setLayoutManager(linearLayoutManager);
                            } else {

                                Collections.sort(AlbumAdapter2.items, new Comparator() {
                                    int order;
                                    final SimpleDateFormat formatter = new SimpleDateFormat("MMM dd-yyyy", Locale.US);

                                    public int compare(Object obj, Object obj2) {
                                        try {
                                            if (obj instanceof AlbumItem2 && obj2 instanceof AlbumItem2) {
                                                Date date = formatter.parse(((AlbumItem2) obj).getModifiedDate());
                                                Date date1 = formatter.parse(((AlbumItem2) obj2).getModifiedDate());
                                                this.order = date.compareTo(date1);
                                            }
                                        } catch (ParseException e2) {
                                            e2.printStackTrace();
                                        }
                                        return this.order;
                                    }
                                });
                                Activity_AlbumDetail.this.adapter = new AlbumAdapter2(Activity_AlbumDetail.this.albumItems, context, 0);
                                Activity_AlbumDetail.this.recyclerView.setLayoutManager(gridLayoutManager);
                            }

                            Activity_AlbumDetail.this.recyclerView.setAdapter(Activity_AlbumDetail.this.adapter);
                        } else if (menutype.contains("nameDown")) {
                            selectedMenu = "nameDown";
                            if (AlbumAdapter2.viewMode != 0) {

                                Collections.sort(AlbumAdapter2.items, new Comparator() {
                                    int order;

                                    public int compare(Object obj, Object obj2) {

                                        if (obj instanceof AlbumItem2 && obj2 instanceof AlbumItem2) {
                                            this.order = ((AlbumItem2) obj).getName().toLowerCase().compareTo(((AlbumItem2) obj2).getName().toLowerCase());
                                        }
                                        return this.order;
                                    }
                                });
                                Activity_AlbumDetail.this.adapter = new AlbumAdapter2(Activity_AlbumDetail.this.albumItems, context, 1);
                                Activity_AlbumDetail.this.recyclerView.setLayoutManager(linearLayoutManager);
                            } else {

                                Collections.sort(AlbumAdapter2.items, new Comparator() {
                                    int order;

                                    public int compare(Object obj, Object obj2) {

                                        if (obj instanceof AlbumItem2 && obj2 instanceof AlbumItem2) {
                                            this.order = ((AlbumItem2) obj).getName().toLowerCase().compareTo(((AlbumItem2) obj2).getName().toLowerCase());
                                        }
                                        return this.order;
                                    }
                                });
                                Activity_AlbumDetail.this.adapter = new AlbumAdapter2(Activity_AlbumDetail.this.albumItems, context, 0);
                                Activity_AlbumDetail.this.recyclerView.setLayoutManager(gridLayoutManager);
                            }

                            Activity_AlbumDetail.this.recyclerView.setAdapter(Activity_AlbumDetail.this.adapter);
                        } else if (menutype.contains("sizeDown")) {
                            selectedMenu = "sizeDown";
                            if (AlbumAdapter2.viewMode != 0) {
                                Collections.sort(AlbumAdapter2.items, new Comparator() {
                                    int order;

                                    public int compare(Object obj, Object obj2) {


                                        if (obj instanceof AlbumItem2 && obj2 instanceof AlbumItem2) {
                                            this.order = Long.compare(new File(((AlbumItem2) obj).getImagePath()).length(), new File(((AlbumItem2) obj2).getImagePath()).length());
                                        }
                                        return this.order;
                                    }
                                });
                                Activity_AlbumDetail.this.adapter = new AlbumAdapter2(Activity_AlbumDetail.this.albumItems, context, 1);
                                Activity_AlbumDetail.this.recyclerView.setLayoutManager(linearLayoutManager);
                            } else {

                                Collections.sort(AlbumAdapter2.items, new Comparator() {
                                    int order;

                                    public int compare(Object obj, Object obj2) {


                                        if (obj instanceof AlbumItem2 && obj2 instanceof AlbumItem2) {
                                            this.order = Long.compare(new File(((AlbumItem2) obj).getImagePath()).length(), new File(((AlbumItem2) obj2).getImagePath()).length());
                                        }
                                        return this.order;
                                    }
                                });
                                Activity_AlbumDetail.this.adapter = new AlbumAdapter2(Activity_AlbumDetail.this.albumItems, context, 0);
                                Activity_AlbumDetail.this.recyclerView.setLayoutManager(gridLayoutManager);
                            }

                            Activity_AlbumDetail.this.recyclerView.setAdapter(Activity_AlbumDetail.this.adapter);
                        } else if (menutype.contains("dateDown")) {
                            selectedMenu = "dateDown";
                            if (AlbumAdapter2.viewMode != 0) {


                                Collections.sort(AlbumAdapter2.items, new Comparator() {
                                    int order;
                                    final SimpleDateFormat formatter = new SimpleDateFormat("MMM dd-yyyy", Locale.US);

                                    public int compare(Object obj, Object obj2) {
                                        try {
                                            if (obj instanceof AlbumItem2 && obj2 instanceof AlbumItem2) {
                                                Date date = formatter.parse(((AlbumItem2) obj).getAddedDate());
                                                Date date1 = formatter.parse(((AlbumItem2) obj2).getAddedDate());
                                                this.order = date.compareTo(date1);
                                            }
                                        } catch (ParseException e2) {
                                            e2.printStackTrace();
                                        }
                                        return this.order;
                                    }
                                });
                                Activity_AlbumDetail.this.adapter = new AlbumAdapter2(Activity_AlbumDetail.this.albumItems, context, 1);
                                Activity_AlbumDetail.this.recyclerView.setLayoutManager(linearLayoutManager);
                            } else {
                                Collections.sort(AlbumAdapter2.items, new Comparator() {
                                    int order;
                                    final SimpleDateFormat formatter = new SimpleDateFormat("MMM dd-yyyy", Locale.US);

                                    public int compare(Object obj, Object obj2) {
                                        try {
                                            if (obj instanceof AlbumItem2 && obj2 instanceof AlbumItem2) {
                                                Date date = formatter.parse(((AlbumItem2) obj).getAddedDate());
                                                Date date1 = formatter.parse(((AlbumItem2) obj2).getAddedDate());
                                                this.order = date.compareTo(date1);
                                            }
                                        } catch (ParseException e2) {
                                            e2.printStackTrace();
                                        }
                                        return this.order;
                                    }
                                });
                                Activity_AlbumDetail.this.adapter = new AlbumAdapter2(Activity_AlbumDetail.this.albumItems, context, 0);
                                Activity_AlbumDetail.this.recyclerView.setLayoutManager(gridLayoutManager);
                            }

                            Activity_AlbumDetail.this.recyclerView.setAdapter(Activity_AlbumDetail.this.adapter);
                        } else if (menutype.contains("imageUP")) {
                            selectedMenu = "imageUP";
                            if (AlbumAdapter2.viewMode != 0) {


                                Collections.sort(AlbumAdapter2.items, new Comparator() {
                                    int order;
                                    final SimpleDateFormat formatter = new SimpleDateFormat("MMM dd-yyyy", Locale.US);

                                    public int compare(Object obj, Object obj2) {
                                        try {
                                            if (obj instanceof AlbumItem2 && obj2 instanceof AlbumItem2) {
                                                Date date = formatter.parse(((AlbumItem2) obj).getModifiedDate());
                                                Date date1 = formatter.parse(((AlbumItem2) obj2).getModifiedDate());
                                                this.order = date1.compareTo(date);
                                            }
                                        } catch (ParseException e2) {
                                            e2.printStackTrace();
                                        }
                                        return this.order;
                                    }
                                });
                                Activity_AlbumDetail.this.adapter = new AlbumAdapter2(Activity_AlbumDetail.this.albumItems, context, 1);
                                Activity_AlbumDetail.this.recyclerView.setLayoutManager(linearLayoutManager);
                            } else {
                                Collections.sort(AlbumAdapter2.items, new Comparator() {
                                    int order;
                                    final SimpleDateFormat formatter = new SimpleDateFormat("MMM dd-yyyy", Locale.US);

                                    public int compare(Object obj, Object obj2) {
                                        try {
                                            if (obj instanceof AlbumItem2 && obj2 instanceof AlbumItem2) {
                                                Date date = formatter.parse(((AlbumItem2) obj).getModifiedDate());
                                                Date date1 = formatter.parse(((AlbumItem2) obj2).getModifiedDate());
                                                this.order = date1.compareTo(date);
                                            }
                                        } catch (ParseException e2) {
                                            e2.printStackTrace();
                                        }
                                        return this.order;
                                    }
                                });
                                Activity_AlbumDetail.this.adapter = new AlbumAdapter2(Activity_AlbumDetail.this.albumItems, context, 0);
                                Activity_AlbumDetail.this.recyclerView.setLayoutManager(gridLayoutManager);
                            }

                            Activity_AlbumDetail.this.recyclerView.setAdapter(Activity_AlbumDetail.this.adapter);
                        } else if (menutype.contains("nameUP")) {
                            selectedMenu = "nameUP";
                            if (AlbumAdapter2.viewMode != 0) {

                                Collections.sort(AlbumAdapter2.items, new Comparator() {
                                    int order;

                                    public int compare(Object obj, Object obj2) {

                                        if (obj instanceof AlbumItem2 && obj2 instanceof AlbumItem2) {
                                            this.order = ((AlbumItem2) obj2).getName().toLowerCase().compareTo(((AlbumItem2) obj).getName().toLowerCase());
                                        }
                                        return this.order;
                                    }
                                });
                                Activity_AlbumDetail.this.adapter = new AlbumAdapter2(Activity_AlbumDetail.this.albumItems, context, 1);
                                Activity_AlbumDetail.this.recyclerView.setLayoutManager(linearLayoutManager);
                            } else {

                                Collections.sort(AlbumAdapter2.items, new Comparator() {
                                    int order;

                                    public int compare(Object obj, Object obj2) {

                                        if (obj instanceof AlbumItem2 && obj2 instanceof AlbumItem2) {
                                            this.order = ((AlbumItem2) obj2).getName().toLowerCase().compareTo(((AlbumItem2) obj).getName().toLowerCase());
                                        }
                                        return this.order;
                                    }
                                });
                                Activity_AlbumDetail.this.adapter = new AlbumAdapter2(Activity_AlbumDetail.this.albumItems, context, 0);
                                Activity_AlbumDetail.this.recyclerView.setLayoutManager(gridLayoutManager);
                            }

                            Activity_AlbumDetail.this.recyclerView.setAdapter(Activity_AlbumDetail.this.adapter);
                        } else if (menutype.contains("sizeUP")) {
                            selectedMenu = "sizeUP";
                            if (AlbumAdapter2.viewMode != 0) {
                                Collections.sort(AlbumAdapter2.items, new Comparator() {
                                    int order;

                                    public int compare(Object obj, Object obj2) {


                                        if (obj instanceof AlbumItem2 && obj2 instanceof AlbumItem2) {
                                            this.order = Long.compare(new File(((AlbumItem2) obj2).getImagePath()).length(), new File(((AlbumItem2) obj).getImagePath()).length());
                                        }
                                        return this.order;
                                    }
                                });
                                Activity_AlbumDetail.this.adapter = new AlbumAdapter2(Activity_AlbumDetail.this.albumItems, context, 1);
                                Activity_AlbumDetail.this.recyclerView.setLayoutManager(linearLayoutManager);
                            } else {
                                Collections.sort(AlbumAdapter2.items, new Comparator() {
                                    int order;

                                    public int compare(Object obj, Object obj2) {


                                        if (obj instanceof AlbumItem2 && obj2 instanceof AlbumItem2) {
                                            this.order = Long.compare(new File(((AlbumItem2) obj2).getImagePath()).length(), new File(((AlbumItem2) obj).getImagePath()).length());
                                        }
                                        return this.order;
                                    }
                                });
                                Activity_AlbumDetail.this.adapter = new AlbumAdapter2(Activity_AlbumDetail.this.albumItems, context, 0);
                                Activity_AlbumDetail.this.recyclerView.setLayoutManager(gridLayoutManager);
                            }

                            Activity_AlbumDetail.this.recyclerView.setAdapter(Activity_AlbumDetail.this.adapter);
                        } else if (menutype.contains("dateUP")) {
                            selectedMenu = "dateUP";
                            if (AlbumAdapter2.viewMode != 0) {

                                Collections.sort(AlbumAdapter2.items, new Comparator() {
                                    int order;
                                    final SimpleDateFormat formatter = new SimpleDateFormat("MMM dd-yyyy", Locale.US);

                                    public int compare(Object obj, Object obj2) {
                                        try {
                                            if (obj instanceof AlbumItem2 && obj2 instanceof AlbumItem2) {
                                                Date date = formatter.parse(((AlbumItem2) obj).getAddedDate());
                                                Date date1 = formatter.parse(((AlbumItem2) obj2).getAddedDate());
                                                this.order = date1.compareTo(date);
                                            }
                                        } catch (ParseException e2) {
                                            e2.printStackTrace();
                                        }
                                        return this.order;
                                    }
                                });
                                Activity_AlbumDetail.this.adapter = new AlbumAdapter2(Activity_AlbumDetail.this.albumItems, context, 1);
                                Activity_AlbumDetail.this.recyclerView.setLayoutManager(linearLayoutManager);
                            } else {
                                Collections.sort(AlbumAdapter2.items, new Comparator() {
                                    int order;
                                    final SimpleDateFormat formatter = new SimpleDateFormat("MMM dd-yyyy", Locale.US);

                                    public int compare(Object obj, Object obj2) {
                                        try {
                                            if (obj instanceof AlbumItem2 && obj2 instanceof AlbumItem2) {
                                                Date date = formatter.parse(((AlbumItem2) obj).getAddedDate());
                                                Date date1 = formatter.parse(((AlbumItem2) obj2).getAddedDate());
                                                this.order = date1.compareTo(date);
                                            }
                                        } catch (ParseException e2) {
                                            e2.printStackTrace();
                                        }
                                        return this.order;
                                    }
                                });
                                Activity_AlbumDetail.this.adapter = new AlbumAdapter2(Activity_AlbumDetail.this.albumItems, context, 0);
                                Activity_AlbumDetail.this.recyclerView.setLayoutManager(gridLayoutManager);
                            }

                            Activity_AlbumDetail.this.recyclerView.setAdapter(Activity_AlbumDetail.this.adapter);
                        } else {
                            dialog.dismiss();
                            return;
                        }

                        // Saved only after a successful match, so onCreate restores the order that
                        // was actually applied.
                        SharedPreferences.Editor edit = context.getSharedPreferences(Activity_AlbumDetail.this.sortPrefName, Context.MODE_PRIVATE).edit();
                        edit.putString(Activity_AlbumDetail.this.sortMenuKey, selectedMenu);
                        edit.apply();
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });
        this.fabAddFolder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Activity_AlbumDetail.this.onFabAddFolderClicked(v);
            }
        });
        rlDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Activity_AlbumDetail.this.onDeleteLayoutClicked(v);
            }
        });
        // Opens the media picker for up to ten files of any type, with results under request 1001.
        // On Android 13 and later, camera and both media-read permissions must all be granted
        // first, otherwise the permission dialog is shown.
        this.fabAddMedia.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    int readMediaVideoPermission = ContextCompat.checkSelfPermission(Activity_AlbumDetail.this,
                            Manifest.permission.READ_MEDIA_VIDEO);
                    int readMediaImagePermission = ContextCompat.checkSelfPermission(Activity_AlbumDetail.this,
                            Manifest.permission.READ_MEDIA_IMAGES);
                    if (!(ContextCompat.checkSelfPermission(Activity_AlbumDetail.this,
                            Manifest.permission.CAMERA) == 0
                            && readMediaVideoPermission == 0 && readMediaImagePermission == 0)) {
                        showPermissionDialog();
                        return;
                    }
                    Activity_AlbumDetail.this.selectedItems.clear();
                    // The cap of ten matches the free import limit checked in onActivityResult.
                    ImagePickerBuilder pickerBuilder = ImagePicker.from(Activity_AlbumDetail.this).choose(PickerConfig.ofAll()).countable(true).maxSelectable(10).restrictOrientation(-1).thumbnailScale(.85f).imageEngine(new ImageLoaderEngine());
                    pickerBuilder.capture(false).theme(R.style.WhiteThemeActivityViewTheme).forResult(1001);
                } else {
                    int readSDKPermission = ContextCompat.checkSelfPermission(Activity_AlbumDetail.this,
                            Manifest.permission.READ_EXTERNAL_STORAGE);
                    int writeSDKPermission = ContextCompat.checkSelfPermission(Activity_AlbumDetail.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    if (ContextCompat.checkSelfPermission(Activity_AlbumDetail.this,
                            Manifest.permission.CAMERA) != 0
                            && readSDKPermission != 0 && writeSDKPermission != 0) {
                        showPermissionDialog();
                        return;
                    }
                    Activity_AlbumDetail.this.selectedItems.clear();
                    ImagePickerBuilder pickerBuilder = ImagePicker.from(Activity_AlbumDetail.this).choose(PickerConfig.ofAll()).countable(true).maxSelectable(10).restrictOrientation(-1).thumbnailScale(.85f).imageEngine(new ImageLoaderEngine());
                    pickerBuilder.capture(false).theme(R.style.WhiteThemeActivityViewTheme).forResult(1001);
                }
            }
        });
        this.fileCopier = new FileCopier();
        // The ad area is hidden from Android 13 on and shown on earlier versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            adLayout.setVisibility(View.GONE);
        } else {
            adLayout.setVisibility(View.VISIBLE);
        }
        // Below Android 13, this button launches the system camera into a new MediaStore row,
        // asking for permissions first if they are missing. From Android 13 on, the tap does
        // nothing.
        this.fabCamera.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    if (!hasPermissions()) {
                        requestStoragePermissions();
                    } else if (hasPermissions()) {
                        captureStarted = true;
                        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                        if (intent.resolveActivity(Activity_AlbumDetail.this.getPackageManager()) != null) {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("title", "temp.jpg");
                            Activity_AlbumDetail activity_AlbumDetail = Activity_AlbumDetail.this;
                            // The inserted row's Uri is passed as the "output" extra, so the
                            // camera writes there, and onActivityResult reads the file path back
                            // from it under request 3.
                            activity_AlbumDetail.cameraImageUri = activity_AlbumDetail.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                            intent.putExtra("output", cameraImageUri);
                            startActivityForResult(intent, 3);
                        }
                    }
                }
            }
        });
    }

    /**
     * Removing the observer stops process events from reaching this finished screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        slideshowActive = false;
    }

    /**
     * Stops the shake listener while the screen is not in front; onResume registers again.
     */
    @Override
    public void onPause() {
        super.onPause();
        shakeSensorManager.unregisterListener(this);
    }

    /**
     * After a permission grant, opens the picker that started the request: code 200 without its
     * capture option, code 210 with it. Only grantResults[0], the camera answer, is checked, so a
     * grant of camera alone is enough.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ImagePickerBuilder pickerBuilder;
        if (requestCode == 200) {
            if (grantResults.length <= 0 || grantResults[0] != 0) {
                return;
            } else {
                this.selectedItems.clear();
            }
            pickerBuilder = ImagePicker.from(this).choose(PickerConfig.ofAll()).countable(true).maxSelectable(10).restrictOrientation(-1).thumbnailScale(.85f).imageEngine(new ImageLoaderEngine()).capture(false);
        } else if (requestCode == 210) {
            if (grantResults.length <= 0 || grantResults[0] != 0) {
                return;
            } else {
                this.selectedItems.clear();
            }
            pickerBuilder = ImagePicker.from(this).choose(PickerConfig.ofAll()).countable(true).maxSelectable(10).restrictOrientation(-1).thumbnailScale(.85f).imageEngine(new ImageLoaderEngine()).capture(true);
        } else {
            // Request 334 only reports the outcome in a toast; any other code does nothing.
            if (requestCode == 334) {
                if (grantResults.length > 0) {
                    Toast.makeText(this, grantResults[0] == 0 ? "Permission Granted" : "Permission denied to Access Camera and Storage", Toast.LENGTH_SHORT).show();
                }
            }
            return;
        }
        pickerBuilder.theme(R.style.WhiteThemeActivityViewTheme).forResult(1001);
    }

    /**
     * Starts the sensor for the saved panic gesture, the accelerometer for "Shake" and the
     * proximity sensor for "Palm on Screen", and dismisses the lock dialog if another screen has
     * flagged a bypass or reset.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (panicType.contains("Shake")) {
            shakeSensorManager.registerListener(this, shakeSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        } else if (panicType.contains("Palm on Screen")) {
            proximitySensorManager.registerListener(this, proximitySensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_NORMAL);
        }
        // Only lockBypassed is cleared here; the reset flags stay set for onStart and
        // onAppForegrounded to read.
        if (Activity_FullScreen.lockBypassed || Activity_MoveToFolder.passwordResetDone || Activity_FullScreen.resetCompleted){
            if (lockDialog != null) {
                lockDialog.dismiss();
            }
            wentToBackground = false;
            Activity_FullScreen.lockBypassed = false;
        }
    }


    /**
     * Ends the app on a panic gesture. A shake is detected from the change in the summed axes over
     * time, and a proximity reading outside 2 to 100 also closes everything.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {

        Sensor sensor = event.sensor;
        if (panicType.contains("Shake") && sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            long curTime = System.currentTimeMillis();

            // Samples less than 100 ms after the last accepted one are skipped, so the time gap is
            // never tiny.
            if ((curTime - lastUpdate) > 100) {
                long diffTime = (curTime - lastUpdate);
                lastUpdate = curTime;

                // The change in x + y + z is divided by the gap in ms and scaled by 10000. A
                // change of 15 over 200 ms gives 750, which is over 600 and triggers the exit; a
                // change of 12 over the same gap gives exactly 600, which does not.
                float speed = Math.abs(x + y + z - lastX - lastY - lastZ) / diffTime * 10000;

                if (speed > 600) {

                    panicExit();
                }

                // The new axis values become the baseline for the next accepted sample.
                lastX = x;
                lastY = y;
                lastZ = z;
            }
        } else if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            float distance = event.values[0];
            // A reading of 0, such as a palm over the sensor, is outside 2 to 100 and closes the
            // app; a reading of 5 leaves it running.
            if (!(distance >= 2 && distance <= 100)) {
                finishAffinity();
                System.exit(0);
            }
        }
    }

    /**
     * Axis values of the previous accepted accelerometer sample, starting at zero.
     */
    private float lastX, lastY, lastZ;


    /**
     * On each activity start, a bypass flag from the full-screen or move screens, or a completed
     * reset, dismisses the lock dialog and clears wentToBackground; with none set, the method
     * returns and the lock state stays as it is.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!Activity_FullScreen.lockBypassed && !Activity_MoveToFolder.passwordResetDone) {
            if (!Activity_FullScreen.resetCompleted) {
                return;
            }
            if (lockDialog != null) {
                lockDialog.dismiss();
            }
        } else if (lockDialog != null) {
            lockDialog.dismiss();
        }
        wentToBackground = false;
    }
}
