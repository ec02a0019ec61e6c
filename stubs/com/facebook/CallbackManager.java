package com.facebook;

import android.content.Intent;

/**
 * Plain stand-in for the sign-in SDK's callback manager: it hands the activity result of one
 * request code, the login's, to the callback that the login manager registered.
 */
public class CallbackManager {
    public interface Callback {
        void onActivityResult(int resultCode, Intent data);
    }

    private int requestCode;
    private Callback callback = null;

    public void register(int requestCode, Callback callback) {
        this.requestCode = requestCode;
        this.callback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callback == null || requestCode != this.requestCode) {
            return false;
        }
        callback.onActivityResult(resultCode, data);
        return true;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
