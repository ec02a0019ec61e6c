/*
 * Each shadow only appends its name and arguments to the static calls list, which is shared by
 * every shadow and every run; TextUtils.join renders a null argument as "null" and a Boolean as
 * "true" or "false".
 */
package org.cocos2dx.lib;

import android.text.TextUtils;

import com.brareto.Facebook.BraretoFacebook;
import com.brareto.OneSignal.BraretoOneSignal;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for the game's native side: Robolectric shadows of the plugins' native callbacks,
 * listed under shadows= in robolectric.properties. Each call is kept, in order, as one line such
 * as "FBOnLogin(true, )" in calls, which a run reads and clears.
 */
public class NativeSide {
    public static final List<String> calls = new ArrayList<String>();

    private static void call(String name, Object... args) {
        calls.add(name + "(" + TextUtils.join(", ", args) + ")");
    }

    @Implements(BraretoFacebook.class)
    public static class Facebook {
        @Implementation
        protected static void FBOnLogin(boolean success, String error) {
            call("FBOnLogin", success, error);
        }

        @Implementation
        protected static void FBOnAPI(String path, String response) {
            call("FBOnAPI", path, response);
        }
    }

    @Implements(BraretoOneSignal.class)
    public static class OneSignal {
        @Implementation
        protected static void OneSignalOnNotificationReceived(String json) {
            call("OneSignalOnNotificationReceived", json);
        }

        @Implementation
        protected static void OneSignalOnNotificationOpened(String json) {
            call("OneSignalOnNotificationOpened", json);
        }

        @Implementation
        protected static void OneSignalOnIdsAvailable(String userId, String registrationId) {
            call("OneSignalOnIdsAvailable", userId, registrationId);
        }

        @Implementation
        protected static void OneSignalOnSendTag(Boolean success, String key, String msg) {
            call("OneSignalOnSendTag", success, key, msg);
        }

        @Implementation
        protected static void OneSignalOnGetTags(String json) {
            call("OneSignalOnGetTags", json);
        }

        @Implementation
        protected static void OneSignalOnPostNotification(boolean success, String msg) {
            call("OneSignalOnPostNotification", success, msg);
        }
    }
}
