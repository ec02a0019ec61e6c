package com.facebook;

/**
 * Plain stand-in for the sign-in SDK's result callback.
 */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
