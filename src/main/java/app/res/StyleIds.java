/*
 * Holds style resource ids as public static ints: two literal values, then eight read from R, of
 * which albumImage reads R.drawable and not R.style.
 */
package app.res;

public abstract class StyleIds {
    public static int styleA = 0x7f0f0004;
    public static int styleB = 0x7f0f0005;

    /**
     * Names the code reads, valued from the generated R.
     */
    public static int Dialog_theme = R.style.Dialog_theme;
    public static int NewDialog = R.style.NewDialog;
    public static int Transparent = R.style.Transparent;
    public static int albumImage = R.drawable.albumImage;
    public static int alertDialogTheme = R.style.alertDialogTheme;
    /**
     * Reads the same source as MenuIds.dialogTheme.
     */
    public static int dialogTheme = R.style.dialogTheme;
    public static int lockDialog = R.style.lockDialog;
    public static int permissionDialog = R.style.permissionDialog;
}
