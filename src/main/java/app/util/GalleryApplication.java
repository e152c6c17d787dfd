/*
 * Abstract Application base exposing two mutable static lists shared across the whole process.
 */
package app.util;

import android.app.Application;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The class implements Parcelable but is abstract and declares no members of its own, so a
 * concrete subclass must supply the Parcelable methods.
 */
public abstract class GalleryApplication  extends Application implements Parcelable {
    public static List itemList = new ArrayList<>();
    public static List selectedList = new ArrayList<>();
}
