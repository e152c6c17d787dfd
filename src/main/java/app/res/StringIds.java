/*
 * Holds resource ids as public static ints: seventy-seven literal values, then thirty-three read
 * from R when the class initializes. Of the read fields, twenty-one take R.string entries and
 * twelve take R.layout entries. A field in this class is therefore not always a string id, and the
 * right-hand side of its line shows which kind it holds.
 */
package app.res;

/**
 * Abstract with only static fields, so it is read through the class name and cannot be created
 * with new.
 */
public abstract class StringIds {
    /**
     * None of the seventy-seven literals repeats a value, so an equality test tells any two of
     * them apart.
     */
    public static int stringUpperA = 0x7f0d0036;
    public static int stringUpperB = 0x7f0d0039;
    public static int stringUpperC = 0x7f0d003a;
    public static int stringUpperD = 0x7f0d003b;
    public static int stringUpperE = 0x7f0d003c;
    public static int stringUpperF = 0x7f0d003d;
    public static int stringUpperG = 0x7f0d003e;
    public static int stringUpperH = 0x7f0d003f;
    public static int stringUpperI = 0x7f0d0045;
    public static int stringUpperJ = 0x7f0d0047;
    public static int stringUpperK = 0x7f0d0058;
    public static int stringUpperL = 0x7f0d005a;
    public static int stringUpperM = 0x7f0d005c;
    public static int stringUpperN = 0x7f0d005e;
    public static int stringUpperO = 0x7f0d005f;
    public static int stringUpperP = 0x7f0d0060;
    public static int stringUpperQ = 0x7f0d0063;
    public static int stringUpperR = 0x7f0d0064;
    public static int stringUpperS = 0x7f0d0065;
    public static int stringUpperT = 0x7f0d0066;
    public static int stringUpperU = 0x7f0d0067;
    public static int stringUpperV = 0x7f0d0068;
    public static int stringUpperW = 0x7f0d0069;
    public static int stringUpperX = 0x7f0d006a;
    public static int stringUpperY = 0x7f0d006b;
    public static int stringUpperZ = 0x7f0d006c;
    /**
     * stringA to stringZ run from 0x7f0d001c to 0x7f0d0035 in steps of one. Since 0x35 minus 0x1c
     * is 25, that gives twenty-six fields, and stringUpperA at 0x7f0d0036 comes next.
     */
    public static int stringA = 0x7f0d001c;
    /**
     * The zero-suffixed fields are declared between the plain-lettered ones and carry on from
     * stringUpperZ at 0x7f0d006c. stringA0 is 0x7f0d006d, and each following field adds one, up to
     * stringV0 at 0x7f0d0082. Only stringW0, stringX0 and stringY0 jump further ahead.
     */
    public static int stringA0 = 0x7f0d006d;
    public static int stringB = 0x7f0d001d;
    public static int stringB0 = 0x7f0d006e;
    public static int stringC = 0x7f0d001e;
    public static int stringC0 = 0x7f0d006f;
    public static int stringD = 0x7f0d001f;
    public static int stringD0 = 0x7f0d0070;
    public static int stringE = 0x7f0d0020;
    public static int stringE0 = 0x7f0d0071;
    public static int stringF = 0x7f0d0021;
    public static int stringF0 = 0x7f0d0072;
    public static int stringG = 0x7f0d0022;
    public static int stringG0 = 0x7f0d0073;
    public static int stringH = 0x7f0d0023;
    public static int stringH0 = 0x7f0d0074;
    public static int stringI = 0x7f0d0024;
    public static int stringI0 = 0x7f0d0075;
    public static int stringJ = 0x7f0d0025;
    public static int stringJ0 = 0x7f0d0076;
    public static int stringK = 0x7f0d0026;
    public static int stringK0 = 0x7f0d0077;
    public static int stringL = 0x7f0d0027;
    public static int stringL0 = 0x7f0d0078;
    public static int stringM = 0x7f0d0028;
    public static int stringM0 = 0x7f0d0079;
    public static int stringN = 0x7f0d0029;
    public static int stringN0 = 0x7f0d007a;
    public static int stringO = 0x7f0d002a;
    public static int stringO0 = 0x7f0d007b;
    public static int stringP = 0x7f0d002b;
    public static int stringP0 = 0x7f0d007c;
    public static int stringQ = 0x7f0d002c;
    public static int stringQ0 = 0x7f0d007d;
    public static int stringR = 0x7f0d002d;
    public static int stringR0 = 0x7f0d007e;
    public static int stringS = 0x7f0d002e;
    public static int stringS0 = 0x7f0d007f;
    public static int stringT = 0x7f0d002f;
    public static int stringT0 = 0x7f0d0080;
    public static int stringU = 0x7f0d0030;
    public static int stringU0 = 0x7f0d0081;
    public static int stringV = 0x7f0d0031;
    public static int stringV0 = 0x7f0d0082;
    public static int stringW = 0x7f0d0032;
    public static int stringW0 = 0x7f0d00b8;
    public static int stringX = 0x7f0d0033;
    public static int stringX0 = 0x7f0d00c1;
    public static int stringY = 0x7f0d0034;
    public static int stringY0 = 0x7f0d00cb;
    public static int stringZ = 0x7f0d0035;

    /**
     * Names the code reads, valued from the generated R.
     */
    public static int activityDownloadImage = R.layout.activityDownloadImage;
    /**
     * These two read R.layout, as activityDownloadImage above does, so they hold layout ids and
     * not string ids.
     */
    public static int appIconItem = R.layout.appIconItem;
    public static int bookmarkItem = R.layout.bookmarkItem;
    public static int changeIconDialog = R.layout.changeIconDialog;
    /**
     * From here on, R.string and R.layout reads are mixed in name order; the R prefix on each
     * line, not where it sits, tells which kind of id it holds.
     */
    public static int confirm_label = R.string.confirm_label;
    public static int connect_the_dots = R.string.connect_the_dots;
    public static int deleteAlbumPrompt = R.string.deleteAlbumPrompt;
    public static int deleteBookmarkDialog = R.layout.deleteBookmarkDialog;
    public static int deleteDialog = R.layout.deleteDialog;
    public static int drawPattern = R.string.drawPattern;
    public static int enterPassword = R.string.enterPassword;
    public static int enter_password_title = R.string.enter_password_title;
    public static int enter_your_pin = R.string.enter_your_pin;
    public static int gridItem = R.layout.gridItem;
    public static int importFiles = R.string.importFiles;
    public static int invalidEmail = R.string.invalidEmail;
    public static int listItem = R.layout.listItem;
    public static int lockTitle = R.string.lockTitle;
    public static int password = R.string.password;
    public static int passwordDialog = R.layout.passwordDialog;
    public static int passwordLengthError = R.string.passwordLengthError;
    public static int pattern = R.string.pattern;
    /**
     * TextAppearanceIds.patternTitle reads this same R.string.patternTitle, so both start equal;
     * pattern_title two lines down is a separate R.string entry.
     */
    public static int patternTitle = R.string.patternTitle;
    public static int pattern_hint = R.string.pattern_hint;
    public static int pattern_title = R.string.pattern_title;
    public static int permissionMessage = R.string.permissionMessage;
    public static int pin = R.string.pin;
    public static int pin_hint = R.string.pin_hint;
    public static int renameDialog = R.layout.renameDialog;
    public static int renameOptionDialog = R.layout.renameOptionDialog;
    public static int selectFolder = R.string.selectFolder;
    public static int setGesture = R.string.setGesture;
    /**
     * This is the last of the twelve R.layout reads here; like every field in the class, it is not
     * final and cannot be a switch case label.
     */
    public static int unhideDialog = R.layout.unhideDialog;
}
