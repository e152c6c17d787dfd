/*
 * Checks both ways of making the binding. inflate gives a non-null text view that is a direct
 * child of the root. bind on a layout without that view throws a NullPointerException whose
 * message contains "text".
 */
package app.ui.binding;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SimpleTextBindingTest {

    @Test
    public void bindsItsLayout() {
        Context context = RuntimeEnvironment.getApplication();
        SimpleTextBinding binding = SimpleTextBinding.inflate(LayoutInflater.from(context));
        assertNotNull(binding.text);
        assertTrue(binding.getRoot().indexOfChild(binding.text) >= 0);
    }

    @Test
    public void aLayoutWithoutTheTextFails() {
        Context context = RuntimeEnvironment.getApplication();
        NullPointerException e = assertThrows(NullPointerException.class, () -> SimpleTextBinding.bind(new LinearLayout(context)));
        assertTrue(e.getMessage().contains("text"));
    }
}
