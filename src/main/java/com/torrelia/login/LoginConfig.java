/*
 * Build-wide constants for the login module; GOOGLE_CLIENT_ID is the server client ID for which
 * Google sign-in requests an ID token.
 */
package com.torrelia.login;

public final class LoginConfig {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.torrelia.login";
    public static final String BUILD_TYPE = "release";
    public static final String CHANNEL = "domestic";
    public static final String GOOGLE_CLIENT_ID = "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com";
}
