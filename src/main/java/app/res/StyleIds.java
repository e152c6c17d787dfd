package app.res;

/**
 * Type byte 0x0f, entries 4 and 5. The value must match the resource table it is applied from.
 */
public abstract class StyleIds {
    public static int styleA = 0x7f0f0004;
    public static int styleB = 0x7f0f0005;
}
