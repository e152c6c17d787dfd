/*
 * A table of named int values with no behavior, declared in strictly ascending numeric order with
 * no duplicates. The fields are static and non-final, so any code can reassign one at run time.
 */
package app.resources;

public abstract class StringRes {
    /**
     * Because this is not a constant expression, the value is read from this class on each use
     * rather than copied into callers.
     */
    public static int res7f130174 = 2131951988;
    public static int res7f1301a3 = 2131952035;
    public static int res7f1301de = 2131952094;
    public static int res7f130203 = 2131952131;
    public static int res7f130230 = 2131952176;
    public static int res7f130302 = 2131952386;
    public static int res7f130343 = 2131952451;
    public static int res7f130345 = 2131952453;
    public static int res7f130347 = 2131952455;
    public static int res7f13034b = 2131952459;
    public static int res7f13034c = 2131952460;
    public static int res7f13034d = 2131952461;
    public static int res7f1303db = 2131952603;
    public static int res7f130405 = 2131952645;
    public static int res7f130406 = 2131952646;
    public static int res7f13040e = 2131952654;
    public static int res7f13041c = 2131952668;
    public static int res7f130426 = 2131952678;
    public static int res7f130427 = 2131952679;
    public static int res7f13042a = 2131952682;
    public static int res7f13042e = 2131952686;
    public static int res7f13042f = 2131952687;
    public static int res7f13046a = 2131952746;
    public static int res7f130472 = 2131952754;
}
