/*
 * Keeps everything in this process and answers each request at once on the caller's thread,
 * whereas the real SDK reaches its push service and replies later from its own threads.
 */
package com.onesignal;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Small working replacement for the push service and its SDK, all in this process: the service
 * has one player, this device, with its tags, e-mail and subscription. A posted notification
 * that targets it reaches the received handler and, with the in-focus option Notification, is
 * shown; a tap on it reaches the opened handler.
 */
public class OneSignal {
    /**
     * The real SDK also offers None and InAppAlert and by default shows an in-app alert; in this
     * stub, unless Notification is set, a posted notification is never shown.
     */
    public enum OSInFocusDisplayOption {
        Notification
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public interface GetTagsHandler {
        void tagsAvailable(JSONObject tags);
    }

    public interface ChangeTagsUpdateHandler {
        void onSuccess(JSONObject tags);

        void onFailure(SendTagsError error);
    }

    public interface PostNotificationResponseHandler {
        void onSuccess(JSONObject response);

        void onFailure(JSONObject response);
    }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    public static class SendTagsError {
        private final String message;

        SendTagsError(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    private static final String NOT_INITIALIZED = "OneSignal.init has not run";
    private static final String ACTION_OPENED = "com.onesignal.NOTIFICATION_OPENED";

    private static Context context = null;
    private static String projectNumber = null;
    private static String appId = null;
    private static NotificationOpenedHandler openedHandler = null;
    private static NotificationReceivedHandler receivedHandler = null;
    private static OSInFocusDisplayOption inFocusDisplaying = null;
    private static String userId = null;
    private static String registrationId = null;
    private static String email = null;
    private static boolean subscribed = true;
    private static final Map<String, Object> tags = new TreeMap<String, Object>();
    private static final List<OSNotification> shown = new ArrayList<OSNotification>();

    /**
     * A tap only calls the opened handler here and does not bring the app to the front, which the
     * real SDK does by default.
     */
    private static final BroadcastReceiver tapReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            openedHandler.notificationOpened(new OSNotificationOpenResult(shown.get(intent.getIntExtra("index", 0))));
        }
    };

    public static void init(Context context, String projectNumber, String appId,
                            NotificationOpenedHandler openedHandler, NotificationReceivedHandler receivedHandler) {
        OneSignal.context = context;
        OneSignal.projectNumber = projectNumber;
        OneSignal.appId = appId;
        OneSignal.openedHandler = openedHandler;
        OneSignal.receivedHandler = receivedHandler;
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            registrationId = UUID.randomUUID().toString();
        }
        context.registerReceiver(tapReceiver, new IntentFilter(ACTION_OPENED), Context.RECEIVER_NOT_EXPORTED);
    }

    public static void setInFocusDisplaying(OSInFocusDisplayOption option) {
        inFocusDisplaying = option;
    }

    public static void sendTags(JSONObject keyValues, ChangeTagsUpdateHandler handler) {
        if (userId == null) {
            handler.onFailure(new SendTagsError(NOT_INITIALIZED));
            return;
        }
        for (Iterator<String> keys = keyValues.keys(); keys.hasNext(); ) {
            String key = keys.next();
            tags.put(key, keyValues.opt(key));
        }
        handler.onSuccess(new JSONObject(tags));
    }

    public static void deleteTag(String key, ChangeTagsUpdateHandler handler) {
        if (userId == null) {
            handler.onFailure(new SendTagsError(NOT_INITIALIZED));
            return;
        }
        tags.remove(key);
        handler.onSuccess(new JSONObject(tags));
    }

    public static void getTags(GetTagsHandler handler) {
        handler.tagsAvailable(tags.isEmpty() ? null : new JSONObject(tags));
    }

    public static void setEmail(String email) {
        OneSignal.email = email;
    }

    public static void setSubscription(boolean enable) {
        subscribed = enable;
    }

    public static void idsAvailable(IdsAvailableHandler handler) {
        handler.idsAvailable(userId, registrationId);
    }

    /**
     * Only this one device can be a target; a post that names any other player, or no known
     * e-mail, is refused, whereas the real service delivers to every player it names.
     */
    public static void postNotification(String json, PostNotificationResponseHandler handler) {
        if (userId == null) {
            handler.onFailure(error(NOT_INITIALIZED));
            return;
        }
        JSONObject payload;
        try {
            payload = new JSONObject(json);
        } catch (JSONException e) {
            handler.onFailure(error("malformed JSON: " + e.getMessage()));
            return;
        }
        if (!subscribed || !(targets(payload, "include_player_ids", userId) || targets(payload, "include_email_tokens", email))) {
            handler.onFailure(error("All included players are not subscribed"));
            return;
        }
        String id = UUID.randomUUID().toString();
        OSNotification notification = new OSNotification(id, payload);
        Map<String, Object> response = new TreeMap<String, Object>();
        response.put("id", id);
        // The recipient count is always 1 in this stub.
        response.put("recipients", 1);
        handler.onSuccess(new JSONObject(response));
        receivedHandler.notificationReceived(notification);
        if (inFocusDisplaying == OSInFocusDisplayOption.Notification) {
            show(notification, payload);
        }
    }

    private static boolean targets(JSONObject payload, String name, String target) {
        JSONArray list = payload.optJSONArray(name);
        for (int i = 0; list != null && target != null && i < list.length(); i++) {
            if (target.equals(list.optString(i))) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject error(String message) {
        return new JSONObject(Collections.singletonMap("errors", Collections.singletonList(message)));
    }

    /**
     * Uses a fixed system info icon and its own "onesignal" channel, whereas the real SDK shows
     * the app's own icon.
     */
    private static void show(OSNotification notification, JSONObject payload) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel("onesignal", "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
        int index = shown.size();
        shown.add(notification);
        Intent tap = new Intent(ACTION_OPENED).setPackage(context.getPackageName()).putExtra("index", index);
        JSONObject contents = payload.optJSONObject("contents");
        manager.notify(index, new Notification.Builder(context, "onesignal")
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentText(contents == null ? "" : contents.optString("en"))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, index, tap, PendingIntent.FLAG_IMMUTABLE))
                .build());
    }
}
