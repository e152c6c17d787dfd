/*
 * Holds color resource ids as public static ints that are not final: three literal values, then
 * six read from R.color when the class is first initialized.
 */
package app.res;

public abstract class ColorIds {
    public static int colorA = 0x7f070625;
    public static int colorB = 0x7f070626;
    public static int colorC = 0x7f070627;

    /**
     * Names the code reads, valued from the generated R.
     */
    public static int black = R.color.black;
    public static int checkBoxTint = R.color.checkBoxTint;
    public static int futuristic_black = R.color.futuristic_black;
    public static int statusBar = R.color.statusBar;
    public static int title_bg_optout = R.color.title_bg_optout;
    public static int warningTint = R.color.warningTint;
}
