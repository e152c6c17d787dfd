/*
 * A table of named int values with no logic. The fields are static and non-final, so they can be
 * reassigned, and no two share a value.
 */
package app.resources;

public abstract class StyleRes {
    /**
     * These first two values are higher than every value below them. The rest run in ascending
     * order. Since each initializer is a plain literal, this order affects nothing.
     */
    public static int res7f120151 = 2131886417;
    public static int res7f120197 = 2131886487;
    public static int res7f12003b = 2131886139;
    public static int res7f120055 = 2131886165;
    public static int res7f120056 = 2131886166;
    public static int res7f120057 = 2131886167;
    public static int res7f120059 = 2131886169;
    public static int res7f120096 = 2131886230;
    public static int res7f1200a2 = 2131886242;
    public static int res7f1200be = 2131886270;
    public static int res7f1200c6 = 2131886278;
    public static int res7f1200f3 = 2131886323;
    public static int res7f1200fc = 2131886332;
    public static int res7f1200fd = 2131886333;
    public static int res7f1200fe = 2131886334;
    public static int res7f1200ff = 2131886335;
    public static int res7f120100 = 2131886336;
    public static int res7f120101 = 2131886337;
    public static int res7f12010c = 2131886348;
    public static int res7f12010d = 2131886349;
    public static int res7f120112 = 2131886354;
    public static int res7f120113 = 2131886355;
    public static int res7f12011b = 2131886363;
    public static int res7f120122 = 2131886370;
    public static int res7f120123 = 2131886371;
    public static int res7f120124 = 2131886372;
    public static int res7f120125 = 2131886373;
    public static int res7f120126 = 2131886374;
}
