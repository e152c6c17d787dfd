/*
 * Copies a raw resource id from R into a static field.
 */
package app.res;

/**
 * Raw resources the code reads by name, valued from the generated R.
 */
public abstract class RawIds {
    public static int shareImage = R.raw.shareImage;
}
