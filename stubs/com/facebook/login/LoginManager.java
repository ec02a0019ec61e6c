/*
 * Takes a login's outcome from extras on the result intent rather than from the sign-in service,
 * so each token is a random string with a fixed 60-day life rather than one issued by the server.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Plain stand-in for the sign-in SDK's login manager; no sign-in service is reached. A login
 * starts the sign-in screen (the host's part) for a result, asking the permissions in
 * EXTRA_PERMISSIONS. Its result, through the CallbackManager: not OK or no data is a cancel, EXTRA_ERROR an
 * error, else a new current token for EXTRA_USER_ID, less the permissions in EXTRA_DECLINED.
 */
public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_DECLINED = "declined_permissions";
    public static final String EXTRA_ERROR = "error";
    public static final int REQUEST_CODE = 0xface;
    private static final LoginManager instance = new LoginManager();

    private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;
    private ArrayList<String> asked = new ArrayList<String>();

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * The behavior is stored but never read, so the same sign-in screen starts whatever is set,
     * unlike the real SDK, which uses it to choose how to log in.
     */
    public void setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.register(REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                onResult(resultCode, data, callback);
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        asked = new ArrayList<String>(permissions);
        activity.startActivityForResult(new Intent(ACTION_LOGIN)
                .putStringArrayListExtra(EXTRA_PERMISSIONS, asked), REQUEST_CODE);
    }

    /**
     * Only the token is dropped here; the real SDK's logOut also clears the current profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void onResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            callback.onCancel();
        } else if (data.hasExtra(EXTRA_ERROR)) {
            callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
        } else {
            List<String> declined = data.getStringArrayListExtra(EXTRA_DECLINED);
            if (declined == null) {
                declined = new ArrayList<String>();
            }
            List<String> granted = new ArrayList<String>(asked);
            granted.removeAll(declined);
            AccessToken token = new AccessToken(UUID.randomUUID().toString(), data.getStringExtra(EXTRA_USER_ID),
                    granted, declined, new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(60)));
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token));
        }
    }
}
