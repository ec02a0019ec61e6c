package com.facebook;

import org.json.JSONObject;

/**
 * Plain stand-in for the sign-in SDK's graph response: the answer's JSON object, or for a failed
 * request none and its error.
 */
public class GraphResponse {
    private final JSONObject jsonObject;
    private final FacebookRequestError error;

    GraphResponse(JSONObject jsonObject, FacebookRequestError error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }

    public FacebookRequestError getError() {
        return error;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }
}
