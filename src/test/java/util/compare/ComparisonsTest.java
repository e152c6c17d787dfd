/*
 * Pins down the order of Comparisons.compare: null sorts before any value, two nulls are equal,
 * and non-null strings and Integers compare in their natural order.
 */
package util.compare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ComparisonsTest {

    @Test
    public void nullsComeFirst() {
        assertTrue(Comparisons.compare(null, "a") < 0);
        assertTrue(Comparisons.compare("a", null) > 0);
        assertEquals(0, Comparisons.compare(null, null));
        assertTrue(Comparisons.compare("a", "b") < 0);
        assertEquals(0, Comparisons.compare(2, 2));
    }
}
