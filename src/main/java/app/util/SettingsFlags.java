/*
 * Holds one shared Boolean flag, starting from a false default.
 */
package app.util;

public abstract class  SettingsFlags {


    public static Boolean defaultFlag = false;
    public static Boolean flag = defaultFlag;



}
