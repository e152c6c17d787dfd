// Settings tab (tab 2 of MainActivity's pager): a list of rows, one for each settings screen
// (lock type, password, recovery e-mail, panic switch, launcher icon, break-in alerts,
// app-lock permissions, feedback). A tap starts that screen.
package app.gallery;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.utility.secretVault.Activity.Activity_AppLock_Permission;
import com.utility.secretVault.Activity.Activity_Break_In_Alert;
import com.utility.secretVault.Activity.Activity_Change_App_Icon;
import com.utility.secretVault.Activity.Activity_Feedback;
import com.utility.secretVault.Activity.Activity_PanicSwift;
import com.utility.secretVault.Activity.Password.Activity_ChangePassword;
import com.utility.secretVault.Activity.Password.Activity_PasswordVerification;
import com.utility.secretVault.Activity.Password.Activity_SetEditEmail;

import app.res.R;

/**
 * Every row goes through openSettingsScreen, which raises skipLock before the start; onResume
 * lowers skipLock and emailEditMode and refreshes the value texts from three SharedPreferences
 * files ("myPref", "emailPref", "panicSwiftPref").
 */
public class ThirdTabFragment extends Fragment {

    // True while a screen started from this tab is open, so MainActivity does not lock again
    // when the user comes back to the tab.
    public static boolean skipLock;
    // Read by Activity_ResetPassword as "the reset was started from this tab". The tab itself starts
    // no reset (each settings screen sets its own flag), so it stays false.
    public static boolean isResetFromThirdTab;
    // True when the recovery e-mail screen was opened from this tab to edit the saved address.
    public static boolean emailEditMode;
    // The row text that shows the current lock type.
    public static TextView textView;

    /**
     * Instance fields, unlike the static textView, so they always belong to this fragment's
     * current view.
     */
    private TextView emailValueText;
    private TextView panicValueText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        // textView is static, so it keeps pointing at the last inflated row even after this view
        // is destroyed; showCurrentSettings checks it for null before using it.
        textView = view.findViewById(R.id.settingsLockTypeValue);
        emailValueText = view.findViewById(R.id.settingsRecoveryEmailValue);
        panicValueText = view.findViewById(R.id.settingsPanicSwitchValue);

        // The lock type row opens the password verification screen rather than the lock type list
        // itself.
        view.findViewById(R.id.settingsLockType).setOnClickListener(v -> openSettingsScreen(Activity_PasswordVerification.class));
        view.findViewById(R.id.settingsChangePassword).setOnClickListener(v -> openSettingsScreen(Activity_ChangePassword.class));
        view.findViewById(R.id.settingsRecoveryEmail).setOnClickListener(v -> {
            // Set before the start so that the e-mail screen sees edit mode when it opens;
            // onResume clears it after the user comes back.
            emailEditMode = true;
            openSettingsScreen(Activity_SetEditEmail.class);
        });
        view.findViewById(R.id.settingsPanicSwitch).setOnClickListener(v -> openSettingsScreen(Activity_PanicSwift.class));
        view.findViewById(R.id.settingsAppIcon).setOnClickListener(v -> openSettingsScreen(Activity_Change_App_Icon.class));
        view.findViewById(R.id.settingsBreakInAlerts).setOnClickListener(v -> openSettingsScreen(Activity_Break_In_Alert.class));
        view.findViewById(R.id.settingsAppLockPermission).setOnClickListener(v -> openSettingsScreen(Activity_AppLock_Permission.class));
        view.findViewById(R.id.settingsFeedback).setOnClickListener(v -> openSettingsScreen(Activity_Feedback.class));

        // Fills the values as soon as the view exists; onResume runs again afterwards and
        // refreshes them.
        showCurrentSettings();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back on the tab: the screen started from here is closed.
        skipLock = false;
        // Cleared here so that a later opening of the e-mail screen from another place is not
        // taken as an edit from this tab.
        emailEditMode = false;
        showCurrentSettings();
    }

    private void openSettingsScreen(Class<?> screen) {
        // Raised before startActivity, so the flag is already set when this tab pauses and the new
        // screen opens.
        skipLock = true;
        startActivity(new Intent(getActivity(), screen));
    }

    // Shows the saved lock type, recovery e-mail and panic switch under their rows.
    private void showCurrentSettings() {
        // Guards calls made while the fragment has no context or before the row views exist.
        if (getContext() == null || textView == null) {
            return;
        }
        SharedPreferences lockPref = getContext().getSharedPreferences("myPref", Context.MODE_PRIVATE);
        String lockType = lockPref.getString("type", "");
        // An empty saved type leaves whatever text the layout already shows for the lock type.
        if (!lockType.isEmpty()) {
            textView.setText("Current: " + lockType);
        }

        SharedPreferences emailPref = getContext().getSharedPreferences("emailPref", Context.MODE_PRIVATE);
        String email = emailPref.getString("email", "");
        boolean emailSet = emailPref.getBoolean("setEmailValue", false);
        // The address shows only when the flag is set and the address is not empty; for example, a
        // saved address with setEmailValue false still shows "Not set".
        emailValueText.setText(emailSet && !email.isEmpty() ? email : "Not set");

        SharedPreferences panicPref = getContext().getSharedPreferences("panicSwiftPref", Context.MODE_PRIVATE);
        String swiftType = panicPref.getString("swiftType", "");
        // With no saved switch type the row reads "None"; any other stored text is shown as it is.
        panicValueText.setText(swiftType.isEmpty() ? "None" : swiftType);
    }
}
