// Turns a pattern drawn on a PatternLockView into the digit string the app stores and compares.
package pattern;

import com.utility.secretVault.lock.PatternLockView;

import java.util.List;

/**
 * A helper with only static members; the private constructor prevents instances.
 */
public class PatternUtils {

    private PatternUtils() {
    }

    /**
     * Returns the ids (row * 3 + column) of the pattern's dots in order, as digits, e.g. "0124".
     * An empty or null pattern gives "". The view is the one the pattern was drawn on.
     */
    public static String patternToString(PatternLockView view, List pattern) {
        if (pattern == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (Object item : pattern) {
            // Items arrive as raw Objects; an item that is not a Dot throws ClassCastException
            // here.
            PatternLockView.Dot dot = (PatternLockView.Dot) item;
            // Each id is appended as its digits, so with ids 0 to 8 the string has one character
            // per dot. For example, dots at (0,0), (0,1) and (1,1) give 0, 1 and 4, which makes
            // "014".
            builder.append(dot.getId());
        }
        return builder.toString();
    }
}
