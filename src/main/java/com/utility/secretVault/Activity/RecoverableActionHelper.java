package com.utility.secretVault.Activity;

import android.app.RecoverableSecurityException;
import android.app.RemoteAction;

/**
 * Helper for reading the user action of a {@link android.app.RecoverableSecurityException}.
 */
public abstract class RecoverableActionHelper {

    /**
     * Returns the action the user can take to grant the access the exception refused.
     */
    public static RemoteAction userActionOf(RecoverableSecurityException e) {
        return e.getUserAction();
    }
}
