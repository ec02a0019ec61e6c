package com.onesignal;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the in-process push replacement (see OneSignal): a notification opened by a tap on it.
 */
public class OSNotificationOpenResult {
    private final OSNotification notification;

    OSNotificationOpenResult(OSNotification notification) {
        this.notification = notification;
    }

    public JSONObject toJSONObject() {
        Map<String, Object> json = new HashMap<String, Object>();
        json.put("notification", notification.toJSONObject());
        json.put("action", Collections.singletonMap("type", "Opened"));
        return new JSONObject(json);
    }
}
