// Stand-in for Firebase Auth: the result of a successful sign-in or account creation.
package com.google.firebase.auth;

/**
 * Empty here; Firebase's AuthResult also exposes getUser().
 */
public interface AuthResult {
}
