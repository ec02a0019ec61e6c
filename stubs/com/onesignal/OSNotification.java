package com.onesignal;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the in-process push replacement (see OneSignal): a notification as this device got it.
 */
public class OSNotification {
    private final String id;
    private final JSONObject payload;

    OSNotification(String id, JSONObject payload) {
        this.id = id;
        this.payload = payload;
    }

    public JSONObject toJSONObject() {
        Map<String, Object> json = new HashMap<String, Object>();
        json.put("id", id);
        json.put("payload", payload);
        return new JSONObject(json);
    }
}
