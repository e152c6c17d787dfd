/*
 * Holds four mutable static int values with consecutive values, and no behavior.
 */
package app.resources;

public abstract class DrawableRes {
    public static int res7f02001e = 2130837534;
    public static int res7f02001f = 2130837535;
    public static int res7f020020 = 2130837536;
    public static int res7f020021 = 2130837537;
}
