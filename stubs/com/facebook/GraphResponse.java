package com.facebook;

import org.json.JSONObject;

/**
 * Plain stand-in for the sign-in SDK's graph response: the answer's JSON object.
 */
public class GraphResponse {
    private final JSONObject jsonObject;

    GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }
}
