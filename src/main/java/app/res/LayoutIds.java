package app.res;

/**
 * Every ID here has type byte 0x03, entry 0x0000, so layoutA is the first entry of that type.
 */
public abstract class LayoutIds {

    /**
     * Not final; the value has to equal the packaged resource table's ID or the lookup returns the
     * wrong resource or fails.
     */
    public static int layoutA = 0x7f030000;
}
