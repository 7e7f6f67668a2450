/** Stand-in for Google Sign-In's status codes (not served here): the one code the app checks. */
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInStatusCodes {
    /** The user left the sign-in screen. */
    public static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignInStatusCodes() {
    }
}
