/*
 * Holds drawable resource ids as public static ints: eleven upper-lettered and twenty-six lettered
 * literal values, then nine read from R.drawable when the class initializes. The fields are not
 * final, so they are not constant expressions and cannot serve as switch case labels. An
 * assignment to any of them changes the value for every reader.
 */
package app.res;

/**
 * Declared abstract, so it cannot be created with new; every member is static and is read through
 * the class name.
 */
public abstract class DrawableIds {
    /**
     * The upper-lettered literals rise in declaration order from 0x7f080161 to 0x7f08018e, and
     * none equals any lettered literal below, whose largest is 0x7f08010b.
     */
    public static int drawableUpperA = 0x7f080161;
    public static int drawableUpperB = 0x7f080172;
    public static int drawableUpperC = 0x7f08017b;
    public static int drawableUpperD = 0x7f08017e;
    public static int drawableUpperE = 0x7f08017f;
    public static int drawableUpperF = 0x7f080180;
    public static int drawableUpperG = 0x7f08018a;
    public static int drawableUpperH = 0x7f08018b;
    public static int drawableUpperI = 0x7f08018c;
    public static int drawableUpperJ = 0x7f08018d;
    public static int drawableUpperK = 0x7f08018e;
    public static int drawableA = 0x7f080028;
    public static int drawableB = 0x7f080029;
    public static int drawableC = 0x7f08002a;
    public static int drawableD = 0x7f08002b;
    public static int drawableE = 0x7f08002c;
    public static int drawableF = 0x7f08002d;
    public static int drawableG = 0x7f08007d;
    public static int drawableH = 0x7f08007e;
    public static int drawableI = 0x7f08008b;
    public static int drawableJ = 0x7f08008e;
    public static int drawableK = 0x7f08009c;
    public static int drawableL = 0x7f0800c2;
    public static int drawableM = 0x7f0800c3;
    public static int drawableN = 0x7f0800c9;
    public static int drawableO = 0x7f0800cb;
    public static int drawableP = 0x7f0800ce;
    public static int drawableQ = 0x7f0800e2;
    public static int drawableR = 0x7f0800e9;
    public static int drawableS = 0x7f0800f5;
    public static int drawableT = 0x7f0800f9;
    public static int drawableU = 0x7f0800fd;
    public static int drawableV = 0x7f0800fe;
    public static int drawableW = 0x7f0800ff;
    public static int drawableX = 0x7f080107;
    public static int drawableY = 0x7f080108;
    public static int drawableZ = 0x7f08010b;

    /**
     * Names the code reads, valued from the generated R.
     */
    public static int albumImage = R.drawable.albumImage;
    public static int e_circle = R.drawable.e_circle;
    public static int facebookIcon = R.drawable.facebookIcon;
    public static int flickrIcon = R.drawable.flickrIcon;
    public static int instagramIcon = R.drawable.instagramIcon;
    public static int listMenuIcon = R.drawable.listMenuIcon;
    public static int lockTypeIcon = R.drawable.lockTypeIcon;
    public static int pxIcon = R.drawable.pxIcon;
    /**
     * These values come from R.drawable, so they follow the resource build; the literal fields
     * above keep their values if R is regenerated. StyleIds.albumImage reads the same
     * R.drawable.albumImage.
     */
    public static int rightarrow = R.drawable.rightarrow;
}
