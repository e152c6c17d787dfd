// Stand-in for Firebase Auth (com.google.firebase:firebase-auth): e-mail/password accounts kept on the
// device in a private SharedPreferences file of the app (so they last across launches). Nothing goes
// online and no mail is sent. Needs core.AppUtils.initialize(Context) first; until then every call
// fails with an IllegalStateException in its Task.
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import core.AppUtils;

public class FirebaseAuth {

    private static final String PREFS = "firebase_auth_accounts";
    private static final String ACCOUNT_PREFIX = "account:";
    private static final String CURRENT_USER = "current_user";

    private static FirebaseAuth instance;
    // e-mails a reset mail was "sent" to, whose link has not been used yet
    private static final Set<String> pendingResets = new HashSet<>();

    private FirebaseAuth() {
    }

    /**
     * Never throws here; Firebase's getInstance throws IllegalStateException at once when no
     * default FirebaseApp is initialized.
     */
    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        checkNotEmpty(email, password);
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return Tasks.forException(notInitialized());
        }
        String key = normalize(email);
        String stored = prefs.getString(ACCOUNT_PREFIX + key, null);
        if (stored == null) {
            // This is a plain FirebaseAuthException; Firebase throws its subclass
            // FirebaseAuthInvalidUserException here, so a catch for that subclass would miss this
            // one.
            return Tasks.forException(new FirebaseAuthException("ERROR_USER_NOT_FOUND",
                    "There is no user record corresponding to this identifier."));
        }
        if (!stored.equals(password)) {
            // Firebase uses FirebaseAuthInvalidCredentialsException for a wrong password; this is
            // only the base class.
            return Tasks.forException(new FirebaseAuthException("ERROR_WRONG_PASSWORD",
                    "The password is invalid or the user does not have a password."));
        }
        prefs.edit().putString(CURRENT_USER, key).apply();
        return Tasks.forResult(new AuthResult() {
        });
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        checkNotEmpty(email, password);
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return Tasks.forException(notInitialized());
        }
        String key = normalize(email);
        // Any non-empty e-mail and password are accepted; Firebase rejects a malformed address and
        // a password under six characters (FirebaseAuthWeakPasswordException).
        if (prefs.contains(ACCOUNT_PREFIX + key)) {
            return Tasks.forException(new FirebaseAuthUserCollisionException("ERROR_EMAIL_ALREADY_IN_USE",
                    "The email address is already in use by another account."));
        }
        // like Firebase, a new account is signed in at once
        prefs.edit().putString(ACCOUNT_PREFIX + key, password).putString(CURRENT_USER, key).apply();
        return Tasks.forResult(new AuthResult() {
        });
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        checkNotEmpty(email);
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return Tasks.forException(notInitialized());
        }
        if (!prefs.contains(ACCOUNT_PREFIX + normalize(email))) {
            // Again a plain FirebaseAuthException, not Firebase's
            // FirebaseAuthInvalidUserException.
            return Tasks.forException(new FirebaseAuthException("ERROR_USER_NOT_FOUND",
                    "There is no user record corresponding to this identifier."));
        }
        // the account is known: the request completes (this stand-in sends no mail)
        pendingResets.add(normalize(email));
        return Tasks.forResult(null);
    }

    public void signOut() {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().remove(CURRENT_USER).apply();
        }
    }

    /**
     * For tests only: the owner opens the reset mail's link and chooses a new password. Works once
     * per reset mail sent to that address; false when none was sent.
     */
    public static boolean completePasswordResetForTest(String email, String newPassword) {
        SharedPreferences prefs = prefs();
        if (prefs == null || !pendingResets.remove(normalize(email))) {
            return false;
        }
        prefs.edit().putString(ACCOUNT_PREFIX + normalize(email), newPassword).apply();
        return true;
    }

    private static SharedPreferences prefs() {
        Context context = AppUtils.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String normalize(String email) {
        return email.trim().toLowerCase(Locale.ROOT);
    }

    // Firebase rejects empty arguments before doing anything
    private static void checkNotEmpty(String... values) {
        for (String value : values) {
            if (value == null || value.isEmpty()) {
                throw new IllegalArgumentException("Given String is empty or null");
            }
        }
    }

    private static IllegalStateException notInitialized() {
        return new IllegalStateException("Default FirebaseApp is not initialized in this process. "
                + "Make sure to call AppUtils.initialize(Context) first.");
    }
}
