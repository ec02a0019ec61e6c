package com.facebook.login;

import com.facebook.AccessToken;

/**
 * Plain stand-in for the sign-in SDK's login result: the new token.
 */
public class LoginResult {
    final AccessToken accessToken;

    LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }
}
