package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;

/**
 * Plain stand-in for the sign-in SDK's graph request: it answers later, on the main looper. A
 * current, unexpired token gets its user's friend list, empty here; any other an error and no JSON.
 */
public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken token;
    private final Callback callback;

    private GraphRequest(AccessToken token, Callback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newGraphPathRequest(AccessToken token, String path, Callback callback) {
        return new GraphRequest(token, callback);
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String error = token == null || token != AccessToken.getCurrentAccessToken()
                        ? "no current access token" : token.isExpired() ? "access token expired" : null;
                callback.onCompleted(error == null
                        ? new GraphResponse(new JSONObject(Collections.singletonMap("data", new JSONArray())), null)
                        : new GraphResponse(null, new FacebookRequestError(error)));
            }
        });
    }
}
