/*
 * Handles the result of the Firebase email-and-password sign-in started from the lock dialog's
 * email-reset mode, keeping the activity so it can reach its fields. A successful sign-in stores
 * the typed text as the new "cPassword", clears usesEmailReset and the reset screen's done flag,
 * and closes the dialog. A failed one follows the local password rules: it spends an attempt while
 * any remain, and once none are left it takes a picture.
 */
package com.utility.secretVault.Activity.Password;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class PasswordUpdateListener implements OnCompleteListener {
    final Activity_LockType activity;

    PasswordUpdateListener(Activity_LockType activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task task) {
        Activity_LockType act = this.activity;

        // attemptsLeft is read when the sign-in finishes, not when the button was pressed.
        if (act.attemptsLeft != 0) {
            if (task.isSuccessful()) {
                SharedPreferences preferences = act.getSharedPreferences(
                        "myPref",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // The text that signed in becomes the local password, so later unlocks outside
                // reset mode compare against it.
                editor.putString("cPassword", act.typedPassword);
                editor.apply();
                Activity_LockType.usesEmailReset = false; // the new password is in: the reset is over
                Activity_ResetPassword.passwordResetDone = false;

                act.passwordDialog.dismiss();
                act.wrongPasswordText.setVisibility(View.GONE);
                act.hideKeyboard();
                act.stopCamera();
            } else {
                act.wrongPasswordText.setVisibility(View.VISIBLE);
                act.passwordInput.setText("");
                act.attemptsLeft--;
            }
        } else {
            // With no attempts left, a failed sign-in takes a picture; a successful one also
            // clears wasInBackground and recreates the activity.
            if (!task.isSuccessful()) act.takePicture();
            act.hideKeyboard();
            act.passwordInput.setText("");

            if (task.isSuccessful()) {
                SharedPreferences preferences = act.getSharedPreferences(
                        "myPref",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("cPassword", act.typedPassword);
                editor.apply();
                Activity_LockType.usesEmailReset = false; // the new password is in: the reset is over
                Activity_ResetPassword.passwordResetDone = false;

                act.passwordDialog.dismiss();
                act.hideKeyboard();
                act.stopCamera();
                Activity_LockType.wasInBackground = false;
                act.recreate();
            }
        }
    }
}
