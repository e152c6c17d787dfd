package app.res;

/**
 * All IDs use type byte 0x13 and are increasing but not consecutive. menuE's entry is 0x0478
 * (1144).
 */
public abstract class MenuIds {
    public static int menuA = 0x7f130121;
    public static int menuB = 0x7f130126;
    public static int menuC = 0x7f13013c;
    public static int menuD = 0x7f13013e;
    public static int menuE = 0x7f130478;

    /**
     * Names the code reads, valued from the generated R.
     */
    public static int dialogTheme = R.style.dialogTheme;
}
