package app.res;

/**
 * The three IDs are consecutive entries 0x0625..0x0627 of type 0x07; renumbering one alone breaks
 * that run.
 */
public abstract class ColorIds {
    public static int colorA = 0x7f070625;
    public static int colorB = 0x7f070626;
    public static int colorC = 0x7f070627;
}
