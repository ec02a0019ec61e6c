package com.facebook;

/**
 * Plain stand-in for the sign-in SDK's error.
 */
public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
