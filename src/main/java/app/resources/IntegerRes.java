/*
 * A table of named int values with no behavior, declared in strictly ascending numeric order. The
 * fields are static but not final, so code can overwrite them at run time, and none can be used as
 * a switch case label.
 */
package app.resources;

public abstract class IntegerRes {
    /**
     * Values run in small consecutive runs with gaps between them. No two fields share a value.
     */
    public static int res7f0d0049 = 2131558473;
    public static int res7f0d004a = 2131558474;
    public static int res7f0d004b = 2131558475;
    public static int res7f0d004c = 2131558476;
    public static int res7f0d004d = 2131558477;
    public static int res7f0d0054 = 2131558484;
    public static int res7f0d0055 = 2131558485;
    public static int res7f0d0056 = 2131558486;
    public static int res7f0d008d = 2131558541;
    public static int res7f0d008e = 2131558542;
    public static int res7f0d008f = 2131558543;
    public static int res7f0d0091 = 2131558545;
    public static int res7f0d0092 = 2131558546;
    public static int res7f0d0093 = 2131558547;
    public static int res7f0d009e = 2131558558;
    public static int res7f0d009f = 2131558559;
    public static int res7f0d00a0 = 2131558560;
    public static int res7f0d00a2 = 2131558562;
    public static int res7f0d00a4 = 2131558564;
    public static int res7f0d00a7 = 2131558567;
    public static int res7f0d00a8 = 2131558568;
    public static int res7f0d00a9 = 2131558569;
    public static int res7f0d00aa = 2131558570;
    public static int res7f0d00ad = 2131558573;
    public static int res7f0d00ae = 2131558574;
}
