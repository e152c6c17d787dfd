// Stand-in for Firebase Auth: a failed auth call, with Firebase's error code (e.g. "ERROR_WRONG_PASSWORD").
package com.google.firebase.auth;

public class FirebaseAuthException extends Exception {

    private final String errorCode;

    public FirebaseAuthException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
