package app.res;

/**
 * All IDs share package 0x7f and type byte 0x06. Only the low 16 bits, the entry index, differ.
 */
public abstract class DimenIds {
    public static int dimenA = 0x7f060023;
    public static int dimenB = 0x7f060036;
    /**
     * Example of the split: 0x7f06031d gives package 0x7f, type 0x06, entry 0x031d (797).
     */
    public static int dimenC = 0x7f06031d;
    public static int dimenD = 0x7f060339;

    /**
     * Names the code reads, valued from the generated R.
     */
    public static int statusBarColor = R.color.statusBarColor;
}
