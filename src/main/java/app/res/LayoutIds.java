/*
 * Holds layout resource ids as public static ints: one literal value, then thirty-seven read from
 * R.layout when the class initializes. Each read field has exactly the name of its R.layout entry.
 * Renaming a layout resource stops this class from compiling until the matching reference is
 * changed. None of the fields is final, so any of them can be reassigned at run time.
 */
package app.res;

/**
 * Abstract with only static members, so it is used through the class name and cannot be created
 * with new.
 */
public abstract class LayoutIds {

    /**
     * The only literal here; it is not tied to R, so it keeps this value when the resources are
     * rebuilt.
     */
    public static int layoutA = 0x7f030000;

    /**
     * Names the code reads, valued from the generated R.
     */
    public static int Activity_PanicSwift = R.layout.Activity_PanicSwift;
    /**
     * None of these fields is a constant expression, so none can be a switch case label; compare
     * ids with equality tests.
     */
    public static int Dialog_UnlockPassword = R.layout.Dialog_UnlockPassword;
    public static int activityLockType = R.layout.activityLockType;
    public static int activityResetPassword = R.layout.activityResetPassword;
    public static int activitySetEmail = R.layout.activitySetEmail;
    public static int activity_full_sreen = R.layout.activity_full_sreen;
    public static int activity_subfolder_picture = R.layout.activity_subfolder_picture;
    public static int adListItem = R.layout.adListItem;
    public static int album_layout = R.layout.album_layout;
    public static int change_password = R.layout.change_password;
    public static int checkableItem = R.layout.checkableItem;
    public static int confirmDialog = R.layout.confirmDialog;
    public static int custom_dialog = R.layout.custom_dialog;
    public static int dialogAlbumMenu = R.layout.dialogAlbumMenu;
    public static int dialogAlbumPassword = R.layout.dialogAlbumPassword;
    public static int dialogDeleteAlbum = R.layout.dialogDeleteAlbum;
    public static int dialogLock = R.layout.dialogLock;
    public static int dialogPermission = R.layout.dialogPermission;
    public static int dialogRemovePassword = R.layout.dialogRemovePassword;
    public static int dialogRenameAlbum = R.layout.dialogRenameAlbum;
    public static int dialogResetLink = R.layout.dialogResetLink;
    public static int dialogSetPassword = R.layout.dialogSetPassword;
    public static int dialog_layout_1 = R.layout.dialog_layout_1;
    public static int dialoge_addfolder = R.layout.dialoge_addfolder;
    public static int dialoge_enter_password = R.layout.dialoge_enter_password;
    public static int enterpassword = R.layout.enterpassword;
    public static int itemAlbumGrid = R.layout.itemAlbumGrid;
    public static int itemAlbumList = R.layout.itemAlbumList;
    public static int itemBreakIn = R.layout.itemBreakIn;
    public static int itemImportAlbum = R.layout.itemImportAlbum;
    public static int itemLockType = R.layout.itemLockType;
    public static int itemMedia = R.layout.itemMedia;
    public static int itemPanicType = R.layout.itemPanicType;
    public static int lockDialog = R.layout.lockDialog;
    public static int simpleText = R.layout.simpleText;
    public static int templateAd = R.layout.templateAd;
    /**
     * The fields are sorted by name in character-code order, capitals first, but Java reads them
     * by name, so the order has no effect on lookups.
     */
    public static int titleHeader = R.layout.titleHeader;
}
