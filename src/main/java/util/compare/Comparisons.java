/*
 * Exposes CompareHelper's null-first comparison as a public entry point.
 */
package util.compare;

public abstract class Comparisons extends AbstractComparisons {
    public static int compare(Comparable a, Comparable b) {
        return CompareHelper.compareNullsFirst(a, b);
    }
}
