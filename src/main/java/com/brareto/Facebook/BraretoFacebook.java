/*
 * Connects the Facebook SDK to native game code. Static entry points move their work to the UI
 * thread and act through the single instance the constructor stores. Results go back through the
 * native FBOnLogin and FBOnAPI callbacks, which are posted to the GL thread. FBInit must run
 * first, because init creates the LoginManager and CallbackManager that login, logout and
 * onActivityResult check for null. Login results arrive through onActivityResult, which feeds the
 * CallbackManager so the callbacks registered in init fire. The token queries read the SDK's
 * current access token directly on the caller's thread.
 */
package com.brareto.Facebook;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.brareto.BraretoPlugin;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class BraretoFacebook extends BraretoPlugin {

    static String TAG = "BraretoFacebook";
    /**
     * Created in init and fed by onActivityResult; until FBInit's UI-thread task has run it is
     * null, and activity results are dropped.
     */
    private CallbackManager callbackManager = null;
    /**
     * Also marks initialization: once it is set, init does nothing, and while it is null, login
     * and logout do nothing.
     */
    private LoginManager loginManager = null;

    /**
     * Implemented in native code. success is the logged-in state at callback time. error is empty
     * on success, "user cancelled" on cancel, or an exception message.
     */
    public static native void FBOnLogin(boolean success, String error);
    /**
     * Implemented in native code; receives the Graph request path together with the response JSON
     * or an error object as text.
     */
    public static native void FBOnAPI(String path, String response);

    /**
     * Holds the most recently built plugin; the static entry points act on it and skip their work
     * while it is null.
     */
    @SuppressLint("StaticFieldLeak")
    private static BraretoFacebook instance = null;
    public BraretoFacebook() {
        instance = this;
    }

    /**
     * Initialization happens later on the UI thread, and only if an instance exists by then;
     * nothing reports back when it finishes.
     */
    public static void FBInit(final String content){
        Log.d(TAG,"FBInit1");
        final Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
        if (activity != null) {
            Log.d(TAG,"FBInit2");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (instance != null) {
                        Log.d(TAG,"FBInit3");
                        instance.init(content);
                    }
                }
            });
        }
    }

    /**
     * Expects a comma-separated permission list and queues the login on the UI thread; the outcome
     * comes back only through FBOnLogin.
     */
    public static void FBLogin (final String jsonString) {
        Log.d(TAG,"FBLogin1");
        final Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        if (activity!=null) {
            Log.d(TAG,"FBLogin2");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (instance != null) {
                        try {
                            Log.d(TAG,"FBLogin3");
                            String[] listPermision = {};
                            if (jsonString != "") {
                                // For example, "public_profile,email" becomes two names; parts are
                                // not trimmed, so "public_profile, email" keeps the leading space
                                // in " email".
                                listPermision = TextUtils.split(jsonString, ",");
                            }

                            Log.d(TAG,"FBLogin4");
                            List<String> perArray = new ArrayList<String>();
                            for (String per : listPermision) {
                                perArray.add(per);
                            }
                            Log.d(TAG,"FBLogin5");
                            // Any exception up to and including login is reported through FBOnLogin.
                            instance.login(perArray);
                        } catch (final Exception ex) {
                            // The failure is reported on the GL thread like other login outcomes,
                            // passing the current logged-in state rather than a fixed false.
                            activity.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    FBOnLogin(FBIsLoggedIn(), ex.getMessage());
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    public static void FBLogout () {
        final Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
        if (activity!=null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (instance != null) {
                        instance.logout();
                    }
                }
            });
        }
    }

    /**
     * Returns an empty string both when there is no token and when it has expired, so callers
     * cannot tell the two cases apart.
     */
    public static String FBGetAccessToken() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token != null && !token.isExpired()) {
            return token.getToken();
        } else {
            return "";
        }
    }

    public static boolean FBIsLoggedIn() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token != null && !token.isExpired()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unlike the other token queries, this does not check expiry, so an expired token still yields
     * its user ID.
     */
    public static String FBGetUserID() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token != null) {
            return token.getUserId();
        } else {
            return "";
        }
    }

    /**
     * Copies the token's granted permissions into a list and joins them with commas, for example
     * two permissions give "a,b".
     */
    public static String FBGetPermissionList() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        List<String> list = new ArrayList<String>();
        list.addAll(token.getPermissions());
        return TextUtils.join(",", list);
    }

    public static String FBGetDeclinedPermissionList() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        List<String> list = new ArrayList<String>();
        list.addAll(token.getDeclinedPermissions());
        return TextUtils.join(",", list);
    }

    /**
     * The response JSON is passed to FBOnAPI as a string on the GL thread, tagged with the request
     * path. A failed request passes its error instead, as {"error":{"message":...}}.
     */
    public static void FBRequestGetFriends() {
        // Does not go through the UI thread or the instance, so it does not depend on FBInit; it
        // is built with whatever token is current at call time.
        GraphRequest request = GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(),"/me/friends",
                new GraphRequest.Callback() {
                    @Override public void onCompleted(GraphResponse response) {
                        final Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
                        if (activity!=null) {
                            activity.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    // JSONObject.quote escapes the message, so quotes or
                                    // backslashes in it still leave the error object as valid
                                    // JSON.
                                    String json = response.getJSONObject() != null ? response.getJSONObject().toString()
                                            : "{\"error\":{\"message\":" + JSONObject.quote(response.getError().getErrorMessage()) + "}}";
                                    Log.d(TAG, json);
                                    FBOnAPI("/me/friends", json);
                                }
                            });
                        }
                    }
                });
        request.executeAsync();
    }

/* ================ PRIVATE ================= */

    private void logout () {
        // Without a prior FBInit this does nothing, and the SDK session stays as it was.
        if (loginManager != null) {
            loginManager.logOut();
        }
    }

    private void init(final String content){
        // Stops a repeated FBInit from creating a second CallbackManager and registering another
        // login callback.
        if (loginManager == null) {
            Log.d(TAG,"FBInit4");
            callbackManager = CallbackManager.Factory.create();
            loginManager = LoginManager.getInstance();
            // NATIVE_WITH_FALLBACK tries the installed Facebook app first and falls back to a web
            // login dialog.
            loginManager.setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
            Log.d(TAG,"FBInit5");
            loginManager.registerCallback(callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            Log.d(TAG, "onSuccess..");
                            Log.d(TAG, "permissions..." + FBGetPermissionList());
                            Log.d(TAG, "declined permissions..." + FBGetDeclinedPermissionList());
                            final Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
                            if (activity != null) {
                                activity.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Success is reported as logged in with an empty error,
                                        // without rechecking the token.
                                        FBOnLogin(true, "");
                                    }
                                });
                            }
                        }

                        @Override
                        public void onCancel() {
                            Log.d(TAG, "onCancel..");
                            final Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
                            if (activity!=null) {
                                activity.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Reports the real logged-in state, so cancelling while an
                                        // earlier session is still valid gives true along with the
                                        // cancel message.
                                        FBOnLogin(FBIsLoggedIn(),"user cancelled");
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(final FacebookException exception) {
                            Log.d(TAG, "onError..");
                            final Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
                            if (activity!=null) {
                                activity.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The exception is captured as final so its message can be
                                        // read later on the GL thread.
                                        FBOnLogin(FBIsLoggedIn(),exception.getMessage());
                                    }
                                });
                            }
                        }
                    });
        }
    }

    /**
     * Every result is passed to callbackManager, so a cancelled login reaches the login callback too.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base-class handler runs before the SDK sees the result.
        super.onActivityResult(requestCode,resultCode,data);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void login(List<String> perArray) {
        Log.d(TAG,"FBLogin6");
        // Each guard fails silently: if FBInit has not run or there is no activity, FBLogin gets
        // no FBOnLogin callback at all.
        if (perArray!=null){
            Log.d(TAG,"FBLogin7");
            if (loginManager != null) {
                Log.d(TAG,"FBLogin8");
                Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
                if (activity!=null){
                    Log.d(TAG,"FBLogin9");
                    for (String per:perArray){
                        Log.d(TAG,"per.."+per);
                    }
                    // Opens the login flow; its result comes back later through onActivityResult
                    // and the callbacks registered in init.
                    loginManager.logInWithReadPermissions(activity,perArray);
                    Log.d(TAG,"FBLogin10");
                }
            }
        }
    }

}
