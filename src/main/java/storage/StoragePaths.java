// Where the vault keeps its hidden copies and the public folder that unhide restores files to.
package storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * All fields are mutable statics shared across the app. imageDir and videoDir stay null until init
 * runs, so init has to run before any copy code reads them.
 */
public class StoragePaths {

    /**
     * The public restore folder is rootPath/appFolder/imageFolder (or videoFolder), e.g.
     * DCIM/SecretVault/Images: unhide copies files there and has the media scanner index them.
     * DCIM takes both images and videos.
     */
    public static String rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
    /**
     * imageFolder and videoFolder name both the vault subfolders and the restore subfolders in
     * init, so changing one moves both. appFolder is used only under rootPath.
     */
    public static String appFolder = "SecretVault";
    public static String imageFolder = "Images";
    public static String videoFolder = "Videos";

    /**
     * The vault folders for the hidden copies: inside the app's private files folder, which
     * neither the gallery nor other apps can read. Set by init.
     */
    public static File imageDir;
    public static File videoDir;

    /**
     * Sets the vault folders for this app and creates them and the restore folders (the copy
     * code writes into them without creating them). A restore folder can't be made before the
     * storage permission is granted; a later start makes it.
     */
    public static void init(Context context) {
        // The vault root is a folder named vault inside getFilesDir, giving for example
        // filesDir/vault/Images.
        File vault = new File(context.getFilesDir(), "vault");
        imageDir = new File(vault, imageFolder);
        videoDir = new File(vault, videoFolder);
        // mkdirs returns false both when it fails and when the folder already exists. The result
        // is ignored here, so a repeated init only reassigns the same paths.
        imageDir.mkdirs();
        videoDir.mkdirs();
        // Built as plain strings from the public statics at call time, so a change to rootPath or
        // a folder name made before init is used here.
        new File(rootPath + File.separator + appFolder + File.separator + imageFolder).mkdirs();
        new File(rootPath + File.separator + appFolder + File.separator + videoFolder).mkdirs();
    }
}
