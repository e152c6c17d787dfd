/*
 * Copies anim resource ids from R into static fields that code reads by name.
 */
package app.res;

/**
 * Anim resources the code reads by name, valued from the generated R.
 */
public abstract class AnimIds {
    public static int error_animation = R.anim.error_animation;
    public static int shake = R.anim.shake;
}
