/*
 * A single mutable static int value, with no other members.
 */
package app.resources;

public abstract class MenuRes {
    public static int res7f100001 = 2131755009;
}
