/*
 * Holds ids as public static ints: thirty-two literal values, then three read from R.string when
 * the class initializes. The read fields are therefore string ids, though the rest of the class
 * holds text appearance literals. None of the fields is final, so any of them can be reassigned at
 * run time.
 */
package app.res;

public abstract class TextAppearanceIds {
    /**
     * The six upper-lettered literals all lie above the lettered ones: the lowest of them,
     * 0x7f120194, is greater than textAppearanceZ at 0x7f12018c.
     */
    public static int textAppearanceUpperA = 0x7f120194;
    public static int textAppearanceUpperB = 0x7f12019f;
    public static int textAppearanceUpperC = 0x7f1201a6;
    public static int textAppearanceUpperD = 0x7f1201a7;
    public static int textAppearanceUpperE = 0x7f1201a8;
    public static int textAppearanceUpperF = 0x7f1201b3;
    /**
     * The lettered literals rise strictly from textAppearanceA at 0x7f12001f to textAppearanceZ at
     * 0x7f12018c, so their order of declaration matches their numeric order.
     */
    public static int textAppearanceA = 0x7f12001f;
    public static int textAppearanceB = 0x7f120058;
    public static int textAppearanceC = 0x7f12006c;
    public static int textAppearanceD = 0x7f120076;
    public static int textAppearanceE = 0x7f120077;
    public static int textAppearanceF = 0x7f12007e;
    public static int textAppearanceG = 0x7f12007f;
    public static int textAppearanceH = 0x7f120083;
    public static int textAppearanceI = 0x7f120091;
    public static int textAppearanceJ = 0x7f1200a0;
    public static int textAppearanceK = 0x7f1200ad;
    public static int textAppearanceL = 0x7f1200ba;
    public static int textAppearanceM = 0x7f1200ec;
    public static int textAppearanceN = 0x7f1200ed;
    public static int textAppearanceO = 0x7f1200ee;
    public static int textAppearanceP = 0x7f1200ef;
    public static int textAppearanceQ = 0x7f1200f2;
    public static int textAppearanceR = 0x7f120138;
    public static int textAppearanceS = 0x7f12013b;
    public static int textAppearanceT = 0x7f12014a;
    public static int textAppearanceU = 0x7f12014d;
    public static int textAppearanceV = 0x7f120158;
    public static int textAppearanceW = 0x7f12015b;
    public static int textAppearanceX = 0x7f12015f;
    public static int textAppearanceY = 0x7f120162;
    public static int textAppearanceZ = 0x7f12018c;

    /**
     * Names the code reads, valued from the generated R.
     */
    public static int deleteBookmarkPrompt = R.string.deleteBookmarkPrompt;
    /**
     * Reads the same R.string.patternTitle as StringIds.patternTitle, so both fields start with
     * one value.
     */
    public static int patternTitle = R.string.patternTitle;
    public static int pinPasswordTitle = R.string.pinPasswordTitle;
}
