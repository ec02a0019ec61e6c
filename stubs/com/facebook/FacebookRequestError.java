package com.facebook;

/**
 * Plain stand-in for the sign-in SDK's error of a failed graph request.
 */
public class FacebookRequestError {
    private final String errorMessage;

    FacebookRequestError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
