package app.res;

/**
 * Android resource IDs pack three fields as 0xPPTTEEEE: package byte, type byte, entry index. Here
 * package 0x7F, type 0x01, entry 0x002E (46).
 */
public abstract class AttrIds {
    /**
     * Not final, so javac cannot inline it and it cannot serve as a switch case label. The value
     * must match the compiled resource table it is looked up in.
     */
    public static int attrA = 0x7F01002E;

    /**
     * Names the code reads, valued from the generated R.
     */
    public static int shakeAnimation = R.anim.shakeAnimation;
}
