/*
 * Three mutable static int values in ascending order, with no behavior.
 */
package app.resources;

public abstract class LayoutRes {
    public static int res7f0b0002 = 2131427330;
    public static int res7f0b0027 = 2131427367;
    public static int res7f0b0033 = 2131427379;
}
