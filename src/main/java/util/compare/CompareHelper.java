/*
 * Orders null before any non-null value; the same reference, including two nulls, compares as 0.
 */
package util.compare;

abstract class CompareHelper {
    public static  int compareNullsFirst(Comparable a, Comparable b) {
        if (a == b) {
            return 0;

        } else if (a == null) {
            return -1;

        } else if (b == null) {
            return 1;

        } else {
            return a.compareTo(b);
        }
    }
}
