/*
 * Holds a table of named int values and has no behavior. The class is abstract, so it cannot be
 * instantiated directly, and every field is read statically. No two fields share a value.
 */
package app.resources;

public abstract class AttrRes {
    /**
     * The fields are static but not final, so any code can reassign one at run time and every
     * later reader sees the new value. They are also not constant expressions, so none can serve
     * as a switch case label.
     */
    public static int res7f04031f = 2130969375;
    public static int res7f040343 = 2130969411;
    public static int res7f040346 = 2130969414;
    public static int res7f040347 = 2130969415;
    public static int res7f040349 = 2130969417;
    public static int res7f04034b = 2130969419;
    public static int res7f04034c = 2130969420;
    public static int res7f04034d = 2130969421;
    public static int res7f040351 = 2130969425;
    public static int res7f040352 = 2130969426;
    public static int res7f040353 = 2130969427;
    public static int res7f040355 = 2130969429;
    public static int res7f040358 = 2130969432;
    public static int res7f040359 = 2130969433;
    public static int res7f040374 = 2130969460;
    public static int res7f0403b6 = 2130969526;
    public static int res7f040410 = 2130969616;
    public static int res7f040411 = 2130969617;
    public static int res7f040412 = 2130969618;
    public static int res7f040428 = 2130969640;
    public static int res7f040429 = 2130969641;
    public static int res7f04042b = 2130969643;
    public static int res7f04042c = 2130969644;
    public static int res7f04042d = 2130969645;
    public static int res7f04042e = 2130969646;
    public static int res7f040461 = 2130969697;
    /**
     * This value is lower than the one above it, so declaration order is not numeric order. Each
     * initializer is a plain literal that depends on no other field, so reordering lines changes
     * no value.
     */
    public static int res7f040044 = 2130968644;
    public static int res7f04046f = 2130969711;
    public static int res7f04004e = 2130968654;
    public static int res7f040481 = 2130969729;
    public static int res7f040067 = 2130968679;
    public static int res7f04048e = 2130969742;
    public static int res7f04008b = 2130968715;
    public static int res7f04049f = 2130969759;
    public static int res7f04008d = 2130968717;
    public static int res7f0404aa = 2130969770;
    public static int res7f0400c7 = 2130968775;
    public static int res7f0404da = 2130969818;
    public static int res7f0400e5 = 2130968805;
    public static int res7f04010d = 2130968845;
    public static int res7f04010e = 2130968846;
    public static int res7f040110 = 2130968848;
    public static int res7f040120 = 2130968864;
    public static int res7f040129 = 2130968873;
    public static int res7f040130 = 2130968880;
    public static int res7f040137 = 2130968887;
    public static int res7f0401b7 = 2130969015;
    public static int res7f0401b9 = 2130969017;
    public static int res7f0401ba = 2130969018;
    public static int res7f0401bb = 2130969019;
    public static int res7f0401bd = 2130969021;
    public static int res7f040201 = 2130969089;
    public static int res7f040260 = 2130969184;
    public static int res7f040261 = 2130969185;
    public static int res7f0402fb = 2130969339;
    public static int res7f0402fc = 2130969340;
    public static int res7f040309 = 2130969353;
    /**
     * Because every value here is distinct, mapping a value back to its field name is unambiguous
     * within this class.
     */
    public static int res7f040311 = 2130969361;
}
