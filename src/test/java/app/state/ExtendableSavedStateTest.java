/*
 * Round-trips an ExtendableSavedState holding two named Bundles through a Parcel and checks that
 * both come back by key with their values. setDataPosition(0) rewinds the parcel so CREATOR reads
 * from the start of what writeToParcel wrote; without it the read would begin at the end.
 */
package app.state;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;

import androidx.customview.view.AbsSavedState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtendableSavedStateTest {

    @Test
    public void statesSurviveTheParcel() {
        ExtendableSavedState state = new ExtendableSavedState(AbsSavedState.EMPTY_STATE);
        Bundle first = new Bundle();
        first.putString("name", "album");
        Bundle second = new Bundle();
        second.putInt("count", 7);
        state.states.put("first", first);
        state.states.put("second", second);

        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ExtendableSavedState read = ExtendableSavedState.CREATOR.createFromParcel(parcel);

        assertEquals(2, read.states.size());
        assertEquals("album", read.states.get("first").getString("name"));
        assertEquals(7, read.states.get("second").getInt("count"));
    }
}
