package com.facebook.login;

/**
 * Plain stand-in for the sign-in SDK's choice of login screen.
 */
public enum LoginBehavior {
    NATIVE_WITH_FALLBACK
}
