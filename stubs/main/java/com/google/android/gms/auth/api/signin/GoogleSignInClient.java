/** Stand-in for Google Sign-In's client (not served here): its sign-in Intent names no screen, and signing out has nothing to clear. */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent();
    }

    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
