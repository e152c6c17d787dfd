/*
 * Both tests start the app through AppFlow.launch() and check which activity class ends the chain:
 * a plain launch must end at CountryActivity, and a launch after AppFlow.returningUser("PIN",
 * "1234") must end at Activity_Login.
 */
package com.utility.secretVault;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.utility.secretVault.Activity.CountryActivity;
import com.utility.secretVault.Activity.Password.Activity_Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunGoesFromTheLauncherToTheCountryScreen() {
        Activity shown = AppFlow.launch();
        assertEquals(CountryActivity.class, shown.getClass());
    }

    @Test
    public void returningUserGoesFromTheLauncherToLogin() {
        AppFlow.returningUser("PIN", "1234");
        Activity shown = AppFlow.launch();
        assertEquals(Activity_Login.class, shown.getClass());
    }
}
