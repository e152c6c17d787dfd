/*
 * A table of named int values with no logic, listed in ascending numeric order. The fields are
 * non-final statics, so they can be reassigned at run time.
 */
package app.resources;

public abstract class DimenRes {
    public static int res7f0800ba = 2131230906;
    public static int res7f080119 = 2131231001;
    public static int res7f08011b = 2131231003;
    public static int res7f080125 = 2131231013;
    public static int res7f080126 = 2131231014;
    public static int res7f080127 = 2131231015;
    public static int res7f080130 = 2131231024;
    public static int res7f080131 = 2131231025;
    public static int res7f080133 = 2131231027;
    public static int res7f08014d = 2131231053;
}
