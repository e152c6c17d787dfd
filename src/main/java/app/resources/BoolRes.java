/*
 * A short table of named int values with no behavior, all distinct. The fields are mutable
 * statics, so none is a compile-time constant.
 */
package app.resources;

public abstract class BoolRes {
    public static int res7f060060 = 2131099744;
    public static int res7f060064 = 2131099748;
    public static int res7f060065 = 2131099749;
    public static int res7f060066 = 2131099750;
    public static int res7f060067 = 2131099751;
    public static int res7f0602e1 = 2131100385;
    public static int res7f0602fa = 2131100410;
    public static int res7f060315 = 2131100437;
    public static int res7f060316 = 2131100438;
    public static int res7f060319 = 2131100441;
}
