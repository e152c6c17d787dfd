/*
 * Holds a table of named int values with no logic. The class is abstract, so it is never
 * instantiated directly, and every field is read statically. No two fields share a value, so a
 * value maps back to exactly one name here.
 */
package app.resources;

public abstract class ColorRes {
    /**
     * The field is static but not final, so code anywhere can overwrite it at run time and later
     * reads see the change. It is not a constant expression, so it can't be a switch case label
     * and isn't inlined into callers.
     */
    public static int res7f070537 = 2131166519;
    public static int res7f07053f = 2131166527;
    public static int res7f070540 = 2131166528;
    public static int res7f070541 = 2131166529;
    public static int res7f070542 = 2131166530;
    public static int res7f070543 = 2131166531;
    public static int res7f070544 = 2131166532;
    public static int res7f070545 = 2131166533;
    public static int res7f070546 = 2131166534;
    public static int res7f070547 = 2131166535;
    public static int res7f070548 = 2131166536;
    public static int res7f07054c = 2131166540;
    public static int res7f07054d = 2131166541;
    public static int res7f070555 = 2131166549;
    public static int res7f070556 = 2131166550;
    public static int res7f070558 = 2131166552;
    public static int res7f07057e = 2131166590;
    public static int res7f07057f = 2131166591;
    public static int res7f070581 = 2131166593;
    public static int res7f070585 = 2131166597;
    public static int res7f070586 = 2131166598;
    public static int res7f070587 = 2131166599;
    public static int res7f070593 = 2131166611;
    public static int res7f070594 = 2131166612;
    public static int res7f070595 = 2131166613;
    public static int res7f070596 = 2131166614;
    /**
     * From here, entries from a lower and a higher numeric range alternate. Each initializer is an
     * independent literal, so this ordering has no effect on any value.
     */
    public static int res7f07035e = 2131166046;
    public static int res7f070597 = 2131166615;
    public static int res7f07036d = 2131166061;
    public static int res7f0705ad = 2131166637;
    public static int res7f070371 = 2131166065;
    public static int res7f0705af = 2131166639;
    public static int res7f070372 = 2131166066;
    public static int res7f0705c1 = 2131166657;
    public static int res7f070377 = 2131166071;
    public static int res7f0705cc = 2131166668;
    public static int res7f070386 = 2131166086;
    public static int res7f0705ee = 2131166702;
    public static int res7f070387 = 2131166087;
    public static int res7f0705fb = 2131166715;
    public static int res7f07038a = 2131166090;
    public static int res7f070608 = 2131166728;
    public static int res7f07038c = 2131166092;
    public static int res7f070609 = 2131166729;
    public static int res7f07038d = 2131166093;
    public static int res7f07060a = 2131166730;
    public static int res7f0703b4 = 2131166132;
    public static int res7f07060b = 2131166731;
    /**
     * From this line on, entries come from the lower range again, apart from the final group,
     * which sits just below the first field's value.
     */
    public static int res7f0703b5 = 2131166133;
    public static int res7f0703b8 = 2131166136;
    public static int res7f0703b9 = 2131166137;
    public static int res7f0703ba = 2131166138;
    public static int res7f0703bd = 2131166141;
    public static int res7f0703c1 = 2131166145;
    public static int res7f0703c3 = 2131166147;
    public static int res7f0703f5 = 2131166197;
    public static int res7f0703f7 = 2131166199;
    public static int res7f0703f9 = 2131166201;
    public static int res7f0703fa = 2131166202;
    public static int res7f070455 = 2131166293;
    public static int res7f07052f = 2131166511;
    public static int res7f070530 = 2131166512;
    public static int res7f070531 = 2131166513;
}
