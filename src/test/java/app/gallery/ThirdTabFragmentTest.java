/*
 * Checks that each row of the settings tab opens its own screen. openSettingsTab and enterPin are
 * public and static so other tests can reach the tab the same way. The @After method resets two
 * static flags of ThirdTabFragment, so no test sees values an earlier one left behind.
 */
package app.gallery;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.utility.secretVault.Activity.Activity_AppLock_Permission;
import com.utility.secretVault.Activity.Activity_Break_In_Alert;
import com.utility.secretVault.Activity.Activity_Change_App_Icon;
import com.utility.secretVault.Activity.Activity_Feedback;
import com.utility.secretVault.Activity.Activity_PanicSwift;
import com.utility.secretVault.Activity.Password.Activity_ChangePassword;
import com.utility.secretVault.Activity.Password.Activity_PasswordVerification;
import com.utility.secretVault.Activity.Password.Activity_SetEditEmail;
import com.utility.secretVault.AppFlow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.res.R;

@RunWith(RobolectricTestRunner.class)
public class ThirdTabFragmentTest {

    @After
    public void backOnTheTab() {
        ThirdTabFragment.skipLock = false;
        ThirdTabFragment.emailEditMode = false;
    }

    /** A returning user with PIN 1234: launcher, login, subscription closed, main screen, tab 2. */
    public static Activity openSettingsTab() {
        // Permissions are granted and a PIN user with 1234 is stored before launch, so the
        // launcher lands on the PIN login.
        AppFlow.grantAll();
        AppFlow.returningUser("PIN", "1234");
        Activity login = AppFlow.launch();
        enterPin(login, "1234");
        // Each AppFlow.next takes the screen the previous one started. The subscription screen
        // comes between login and main and is closed, not bought.
        AppFlow.click(login.findViewById(R.id.buttonNextFrom_loginActivity));
        Activity subscription = AppFlow.next(login);
        AppFlow.click(subscription.findViewById(R.id.subscriptionClose));
        Activity main = AppFlow.next(subscription);
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        // Index 2 is the third tab.
        AppFlow.click(tabs.getTabAt(2).view);
        return main;
    }

    /** Types a PIN into the four digit fields that the window holds under these ids. */
    public static void enterPin(Activity screen, String pin) {
        // The ids run in digit order, so box i gets the character at i: "1234" fills 1, 2, 3 and
        // 4. A PIN shorter than four characters throws StringIndexOutOfBoundsException.
        int[] ids = {R.id.num1_loginActivity, R.id.num2_loginActivity, R.id.num3_loginActivity, R.id.num4_loginActivity};
        for (int i = 0; i < 4; i++) {
            ((EditText) screen.findViewById(ids[i])).setText(pin.substring(i, i + 1));
        }
    }

    @Test
    public void eachRowOpensItsSettingsScreen() {
        Activity main = openSettingsTab();
        // The lock type row shows the type that returningUser stored.
        assertEquals("Current: PIN", ((TextView) main.findViewById(R.id.settingsLockTypeValue)).getText().toString());

        // rows and screens are parallel arrays: row i must open screens[i], so a change to one
        // needs the same change to the other.
        int[] rows = {R.id.settingsLockType, R.id.settingsChangePassword, R.id.settingsRecoveryEmail, R.id.settingsPanicSwitch,
                R.id.settingsAppIcon, R.id.settingsBreakInAlerts, R.id.settingsAppLockPermission, R.id.settingsFeedback};
        Class<?>[] screens = {Activity_PasswordVerification.class, Activity_ChangePassword.class, Activity_SetEditEmail.class,
                Activity_PanicSwift.class, Activity_Change_App_Icon.class, Activity_Break_In_Alert.class,
                Activity_AppLock_Permission.class, Activity_Feedback.class};
        // Every row is clicked on the same main screen, and each click is checked by the class
        // named in the intent it starts.
        for (int i = 0; i < rows.length; i++) {
            AppFlow.click(main.findViewById(rows[i]));
            assertEquals(screens[i].getName(), AppFlow.nextIntent(main).getComponent().getClassName());
        }
    }
}
