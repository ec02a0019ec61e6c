/*
 * Connects the OneSignal push SDK to native game code. The constructor stores a single static
 * instance. OneSignalInit parses a JSON config on the UI thread and, through that instance, starts
 * the SDK with its project_number and appId. It also registers handlers that pass opened and
 * received notifications on as JSON text. The tag, id and post-notification methods call the SDK
 * directly and report each result through a native callback posted to the GL thread.
 * OneSignalSetEmail and OneSignalSetSubscription call the SDK on the caller's thread and report
 * nothing back.
 */
package com.brareto.OneSignal;

import android.util.Log;

import com.brareto.BraretoPlugin;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class BraretoOneSignal extends BraretoPlugin {
    public static String TAG = "BraretoOneSignal";
    /**
     * Public and replaced by each new construction; OneSignalInit does nothing while it is null.
     */
    public static BraretoOneSignal instance = null;

    /**
     * Implemented in native code, like the other callbacks below; each receives its data as text
     * or primitives on the GL thread.
     */
    public static native void OneSignalOnNotificationReceived(String json);
    public static native void OneSignalOnNotificationOpened(String json);
    public static native void OneSignalOnIdsAvailable(String userId, String registrationId);
    /**
     * Shared by tag sends and deletes: success, the tag key, and either the SDK's JSON result or
     * an error message, with "{}" when neither is available.
     */
    public static native void OneSignalOnSendTag(Boolean success, String key, String msg);
    public static native void OneSignalOnGetTags(String json);
    /**
     * Receives true with the SDK response on success, or false with the failure JSON.
     */
    public static native void OneSignalOnPostNotification(boolean success, String msg);

    public BraretoOneSignal() {
        instance = this;
    }

    /**
     * Expects a JSON object with project_number and appId, such as
     * {"project_number":"123","appId":"abc"}; a malformed config or missing key only prints a
     * stack trace, and nothing reports back.
     */
    public static void OneSignalInit(final String config) {
        Log.d(TAG,"OneSignalInit");
        // If there is no activity, nothing is queued and initialization never happens.
        Cocos2dxActivity mCocos2dxActivity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        if (mCocos2dxActivity != null) {
            mCocos2dxActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The activity is checked again on the UI thread, so init is skipped if it is
                    // gone by the time the task runs.
                    Cocos2dxActivity mCocos2dxActivity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
                    if (mCocos2dxActivity != null) {
                        if (instance !=  null) {
                            try {
                                JSONObject osObj = new JSONObject(config);
                                instance.init(osObj.getString("project_number"), osObj.getString("appId"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Tags come back asynchronously and reach OneSignalOnGetTags on the GL thread as JSON text.
     */
    public static void OneSignalGetTags() {
        Log.d(TAG,"OneSignalGetTags");
        Cocos2dxActivity mCocos2dxActivity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        if (mCocos2dxActivity != null) {
            mCocos2dxActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Not gated on the instance or on OneSignalInit having run; the request goes
                    // straight to the SDK.
                    OneSignal.getTags(new OneSignal.GetTagsHandler() {
                        @Override
                        public void tagsAvailable(final JSONObject jsonObject) {
                            // The result is moved to the GL thread before the native call,
                            // whatever thread the SDK used for this handler.
                            Cocos2dxActivity mCocos2dxActivity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
                            if (mCocos2dxActivity != null) {
                                mCocos2dxActivity.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A null result is sent as "{}", so the native side always
                                        // receives JSON text.
                                        if(jsonObject == null){
                                            OneSignalOnGetTags("{}");
                                        }
                                        else {
                                            OneSignalOnGetTags(jsonObject.toString());
                                        }
                                    }
                                });
                            }

                        }
                    });
                }
            });
        }
    }

    /**
     * Deletes one tag; the outcome reaches OneSignalOnSendTag with the same key, so native code
     * sees deletes and sends through one callback.
     */
    public static void OneSignalDeleteTag(final String key) {
        Cocos2dxActivity mCocos2dxActivity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        if (mCocos2dxActivity != null) {
            mCocos2dxActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    OneSignal.deleteTag(key,new OneSignal.ChangeTagsUpdateHandler() {
                        @Override
                        public void onSuccess(final JSONObject jsonObject)  {
                            Cocos2dxActivity mCocos2dxActivity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
                            if (mCocos2dxActivity != null) {
                                mCocos2dxActivity.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A null success payload becomes "{}", matching the send
                                        // path.
                                        if(jsonObject == null){
                                            OneSignalOnSendTag(true, key, "{}");
                                        }
                                        else {
                                            OneSignalOnSendTag(true, key, jsonObject.toString());
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(final OneSignal.SendTagsError sendTagsError) {
                            Cocos2dxActivity mCocos2dxActivity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
                            if (mCocos2dxActivity != null) {
                                mCocos2dxActivity.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(sendTagsError == null){
                                            OneSignalOnSendTag(false, key,"{}");
                                        }
                                        else {
                                            // Falls back to "{}" when the error has no message, so
                                            // the msg argument passed to native code is never
                                            // null.
                                            OneSignalOnSendTag(false, key, sendTagsError.getMessage() != null ? sendTagsError.getMessage() : "{}");
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Sends a single key/value tag; the outcome, or nothing if building the JSON fails, arrives
     * through OneSignalOnSendTag.
     */
    public static void OneSignalSendTag(final String key,final String value) {
        Cocos2dxActivity mCocos2dxActivity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        if (mCocos2dxActivity != null) {
            mCocos2dxActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject params = null;
                    try {
                        // Builds a one-entry object; for example, key "level" with value "5" gives
                        // {"level":"5"}.
                        params = new JSONObject().put(key,value);
                        OneSignal.sendTags(params, new OneSignal.ChangeTagsUpdateHandler() {
                            @Override
                            public void onSuccess(final JSONObject jsonObject)  {
                                Cocos2dxActivity mCocos2dxActivity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
                                if (mCocos2dxActivity != null) {
                                    mCocos2dxActivity.runOnGLThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A null success payload becomes "{}", so native code
                                            // always gets JSON text.
                                            if(jsonObject == null){
                                                OneSignalOnSendTag(true, key, "{}");
                                            }
                                            else {
                                                OneSignalOnSendTag(true, key, jsonObject.toString());
                                            }
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFailure(final OneSignal.SendTagsError sendTagsError) {
                                Cocos2dxActivity mCocos2dxActivity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
                                if (mCocos2dxActivity != null) {
                                    mCocos2dxActivity.runOnGLThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(sendTagsError == null){
                                                OneSignalOnSendTag(false, key,"{}");
                                            }
                                            else {
                                                OneSignalOnSendTag(false, key, sendTagsError.getMessage() != null ? sendTagsError.getMessage() : "{}");
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    } catch (JSONException e) {
                        // A JSON failure is only printed; OneSignalOnSendTag is not called, so
                        // native code gets no result for this key.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public static void OneSignalSetEmail(final String email) {
        // Runs on the caller's thread and reports nothing back to native code.
        OneSignal.setEmail(email);
    }

    public static void OneSignalSetSubscription(final boolean enable) {
        OneSignal.setSubscription(enable);
    }

    public static void OneSignalPostNotification(final String json) {
        // Unlike the tag calls, this is not moved to the UI thread first; both outcomes are posted
        // to the GL thread before the native callback.
        OneSignal.postNotification(json, new OneSignal.PostNotificationResponseHandler() {
            @Override
            public void onSuccess(final JSONObject jsonObject) {
                Cocos2dxActivity mCocos2dxActivity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
                if (mCocos2dxActivity != null) {
                    mCocos2dxActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            OneSignalOnPostNotification(true, jsonObject.toString());
                        }
                    });
                }
            }

            @Override
            public void onFailure(final JSONObject jsonObject) {
                Cocos2dxActivity mCocos2dxActivity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
                if (mCocos2dxActivity != null) {
                    mCocos2dxActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure the SDK's JSON object is passed on as text together with
                            // false.
                            OneSignalOnPostNotification(false, jsonObject.toString());
                        }
                    });
                }
            }
        });
    }

    /**
     * Asks the SDK for the user and registration ids; each time the handler fires, both values are
     * passed to OneSignalOnIdsAvailable unchanged.
     */
    public static void OneSignalIdsAvailable() {
        Cocos2dxActivity mCocos2dxActivity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        if (mCocos2dxActivity != null) {
            mCocos2dxActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
                        @Override
                        public void idsAvailable(final String userId, final String registrationId) {

                            // The ids are captured as finals so the GL-thread task can pass them
                            // on after this handler returns.
                            Cocos2dxActivity mCocos2dxActivity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
                            if (mCocos2dxActivity != null) {
                                mCocos2dxActivity.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        OneSignalOnIdsAvailable(userId, registrationId);
                                    }
                                });
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Both arguments come from OneSignalInit's config; each is logged before the SDK starts.
     */
    private void init(String google_project_number, String app_id){
        Log.d(TAG,google_project_number);
        Log.d(TAG,app_id);
        // The SDK gets the application context rather than the activity itself.
        OneSignal.init(Cocos2dxActivity.getContext().getApplicationContext(), google_project_number, app_id,
                new OneSignal.NotificationOpenedHandler() {
                    // This fires when a notification is opened by tapping on it.
                    @Override
                    public void notificationOpened(final OSNotificationOpenResult osNotificationOpenResult) {
                        // Posting to the GL thread keeps the native callback on the engine's
                        // thread, not on the thread the SDK used for this handler.
                        Cocos2dxActivity mCocos2dxActivity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
                        if (mCocos2dxActivity != null) {
                            mCocos2dxActivity.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The whole open result, converted to JSON, is passed on as
                                    // one string.
                                    OneSignalOnNotificationOpened(osNotificationOpenResult.toJSONObject().toString());
                                }
                            });
                        }
                    }},
            new OneSignal.NotificationReceivedHandler() {
                @Override
                public void notificationReceived(final OSNotification osNotification) {
                    // Same route as opened notifications, but this fires when a notification
                    // arrives; the payload is the notification's JSON form.
                    Cocos2dxActivity mCocos2dxActivity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
                    if (mCocos2dxActivity != null) {
                        mCocos2dxActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                OneSignalOnNotificationReceived(osNotification.toJSONObject().toString());
                            }
                        });
                    }
                }}

            );
        // In-focus notifications are shown as regular system notifications rather than as an
        // in-app alert.
        OneSignal.setInFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
    }
}
