/** Stand-in for Google Sign-In's account (not served here): sign-in always fails, so no account is ever made. */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {
    private GoogleSignInAccount() {
    }

    public String getId() {
        return null;
    }

    public String getIdToken() {
        return null;
    }

    public String getDisplayName() {
        return null;
    }

    public Uri getPhotoUrl() {
        return null;
    }
}
