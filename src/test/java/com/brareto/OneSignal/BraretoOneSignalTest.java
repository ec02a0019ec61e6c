/*
 * Drives BraretoOneSignal's static calls against the in-process push replacement, reading each
 * result as a string recorded in NativeSide.calls. The replacement keeps its player id, tags,
 * e-mail and subscription in static fields that survive between tests. The tests therefore run in
 * name order, which places aMalformedConfigSkipsInit, the only one that needs init never to have
 * succeeded, first.
 */
package com.brareto.OneSignal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Looper;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.NativeSide;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

// The push service keeps its state between tests, so the one that needs it not yet set up runs first.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class BraretoOneSignalTest {
    /**
     * Holds both keys; the config in aMalformedConfigSkipsInit lacks project_number, and that is
     * enough to skip init.
     */
    private static final String CONFIG = "{\"project_number\":\"123\",\"appId\":\"app\"}";
    private Context context;
    /**
     * The very list NativeSide records into, so clearing it clears the shared record.
     */
    private List<String> calls = NativeSide.calls;

    @Before
    public void setUp() {
        calls.clear();
        context = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void aMalformedConfigSkipsInit() {
        BraretoOneSignal.OneSignalInit("{\"appId\":\"app\"}");
        BraretoOneSignal.OneSignalSendTag("level", "5");
        // With init skipped, the push service has no player yet and refuses the tag with its
        // not-initialized message.
        assertEquals(Arrays.asList("OneSignalOnSendTag(false, level, OneSignal.init has not run)"), calls);
    }

    @Test
    public void tagsAreSentReadAndDeleted() {
        BraretoOneSignal.OneSignalInit(CONFIG);
        BraretoOneSignal.OneSignalSendTag("level", "5");
        BraretoOneSignal.OneSignalGetTags();
        BraretoOneSignal.OneSignalDeleteTag("level");
        BraretoOneSignal.OneSignalGetTags();
        // Once the last tag is deleted, the service hands back no tags object at all, yet the game
        // is expected to see "{}".
        assertEquals(Arrays.asList("OneSignalOnSendTag(true, level, {\"level\":\"5\"})", "OneSignalOnGetTags({\"level\":\"5\"})",
                "OneSignalOnSendTag(true, level, {})", "OneSignalOnGetTags({})"), calls);
    }

    @Test
    public void aPostToThisPlayerIsReceivedAndOpened() throws PendingIntent.CanceledException {
        BraretoOneSignal.OneSignalInit(CONFIG);
        BraretoOneSignal.OneSignalIdsAvailable();
        // The first recorded call has the form Name(userId, registrationId). Splitting on "(" or
        // "," turns "X(abc, def)" into "X", "abc" and " def)", so index 1 is the player id.
        String userId = calls.get(0).split("[(,]")[1];
        BraretoOneSignal.OneSignalPostNotification("{\"include_player_ids\":[\"" + userId + "\"],\"contents\":{\"en\":\"Hi\"}}");
        // The service answers the post before it delivers the notification, so the post reply is
        // call 1 and the receipt is call 2.
        assertTrue(calls.get(1), calls.get(1).startsWith("OneSignalOnPostNotification(true, {\"id\":"));
        assertTrue(calls.get(2), calls.get(2).startsWith("OneSignalOnNotificationReceived({") && calls.get(2).contains("Hi"));

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The shown notification's content intent is a broadcast back to the push service; idling
        // the looper delivers it, and that reaches the opened handler.
        shadowOf(manager).getAllNotifications().get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(calls.get(3), calls.get(3).startsWith("OneSignalOnNotificationOpened({") && calls.get(3).contains("Hi"));
    }

    @Test
    public void subscriptionAndEmailChooseWhoIsReached() {
        BraretoOneSignal.OneSignalInit(CONFIG);
        BraretoOneSignal.OneSignalSetEmail("player@example.com");
        // While unsubscribed, the service refuses any post, even one whose e-mail matches.
        BraretoOneSignal.OneSignalSetSubscription(false);
        String post = "{\"include_email_tokens\":[\"player@example.com\"]}";
        BraretoOneSignal.OneSignalPostNotification(post);
        BraretoOneSignal.OneSignalSetSubscription(true);
        // Not valid JSON, so the reply carries a "malformed JSON" error and nothing is delivered.
        BraretoOneSignal.OneSignalPostNotification("{include_email_tokens");
        BraretoOneSignal.OneSignalPostNotification(post);
        // This is the "not subscribed" refusal from the post made while unsubscribed.
        assertTrue(calls.get(0).startsWith("OneSignalOnPostNotification(false, {\"errors\""));
        assertTrue(calls.get(1).startsWith("OneSignalOnPostNotification(false, {\"errors\":[\"malformed JSON"));
        assertTrue(calls.get(2).startsWith("OneSignalOnPostNotification(true, "));
        assertTrue(calls.get(3).startsWith("OneSignalOnNotificationReceived("));
    }
}
