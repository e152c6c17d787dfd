/*
 * Holds a table of named int values with no behavior. All values are distinct, and the fields are
 * static but not final, so any code may reassign them.
 */
package app.resources;

/**
 * The class is abstract and declares no constructor, so only a subclass could create an instance;
 * callers read the fields statically instead.
 */
public abstract class IdRes {
    /**
     * Because this field is not final, its value is not a compile-time constant, so it can't label
     * a switch case and is read from the class on each use.
     */
    public static int res7f0a02b9 = 2131362489;
    public static int res7f0a02ba = 2131362490;
    public static int res7f0a02bb = 2131362491;
    public static int res7f0a02be = 2131362494;
    public static int res7f0a02c0 = 2131362496;
    public static int res7f0a02c1 = 2131362497;
    public static int res7f0a02c5 = 2131362501;
    public static int res7f0a02c7 = 2131362503;
    public static int res7f0a02cb = 2131362507;
    public static int res7f0a0359 = 2131362649;
    public static int res7f0a0366 = 2131362662;
    public static int res7f0a0367 = 2131362663;
    public static int res7f0a041d = 2131362845;
    public static int res7f0a041e = 2131362846;
    public static int res7f0a0427 = 2131362855;
    public static int res7f0a0428 = 2131362856;
    public static int res7f0a0429 = 2131362857;
    public static int res7f0a042a = 2131362858;
    public static int res7f0a042b = 2131362859;
    public static int res7f0a042c = 2131362860;
    public static int res7f0a043a = 2131362874;
    public static int res7f0a0464 = 2131362916;
    /**
     * The value here drops below the one above it, so the list is not sorted. Ordering doesn't
     * matter, because each initializer is a standalone literal with no dependency on another
     * field.
     */
    public static int res7f0a009c = 2131361948;
    public static int res7f0a00ad = 2131361965;
    public static int res7f0a00b4 = 2131361972;
    public static int res7f0a00be = 2131361982;
    public static int res7f0a00c5 = 2131361989;
    public static int res7f0a00da = 2131362010;
    public static int res7f0a00dc = 2131362012;
    public static int res7f0a00dd = 2131362013;
    public static int res7f0a012d = 2131362093;
    public static int res7f0a01ba = 2131362234;
    public static int res7f0a0295 = 2131362453;
    public static int res7f0a0296 = 2131362454;
    public static int res7f0a0297 = 2131362455;
    public static int res7f0a029a = 2131362458;
    public static int res7f0a029c = 2131362460;
    public static int res7f0a029d = 2131362461;
    public static int res7f0a029f = 2131362463;
    public static int res7f0a02a6 = 2131362470;
    public static int res7f0a02af = 2131362479;
    public static int res7f0a02b1 = 2131362481;
    public static int res7f0a02b2 = 2131362482;
    public static int res7f0a02b3 = 2131362483;
    public static int res7f0a02b4 = 2131362484;
    public static int res7f0a02b6 = 2131362486;
    public static int res7f0a02b7 = 2131362487;
    public static int res7f0a02b8 = 2131362488;
}
