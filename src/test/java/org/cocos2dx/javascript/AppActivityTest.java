/*
 * Tests the activity as a whole: starting it must build new plugins that receive the lifecycle and
 * activity results through the wrapper, and broadcasts to NotificationPublisher must post
 * notifications. Plugin results are read from the static NativeSide.calls record, and
 * notifications from the shadow NotificationManager, after the main looper has been idled.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brareto.Facebook.BraretoFacebook;
import com.brareto.OneSignal.BraretoOneSignal;

import org.cocos2dx.lib.NativeSide;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void startBuildsThePluginsAndHandsThemTheLifecycle() {
        // The instance field is static, so the previous value is kept to prove that this
        // activity's onCreate replaces it.
        BraretoOneSignal before = BraretoOneSignal.instance;
        NativeSide.calls.clear();
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        assertNotSame(before, BraretoOneSignal.instance);

        // The Facebook plugin was built too: it starts a login, and the login's result reaches it.
        BraretoFacebook.FBInit("");
        BraretoFacebook.FBLogin("email");
        ShadowActivity activity = shadowOf(controller.get());
        // An OK result with no data is a cancel in the login stub, so the expected FBOnLogin shows
        // that the result went from the activity to the Facebook plugin.
        activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("FBOnLogin(false, user cancelled)"), NativeSide.calls);
        // Runs the remaining callbacks through the wrapper; the test fails if any of them throws.
        controller.pause().stop().destroy();
    }

    @Test
    public void publisherShowsTheNotificationUnderItsId() {
        Context context = Robolectric.buildActivity(AppActivity.class).setup().get();
        ShadowNotificationManager manager = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        // setOngoing adds the ongoing flag, yet the asserts below expect flags equal to
        // FLAG_AUTO_CANCEL alone, so the publisher must replace the flags rather than add to them.
        Notification notification = new Notification.Builder(context, "game").setOngoing(true).build();
        context.sendBroadcast(new Intent(context, NotificationPublisher.class)
                .putExtra(AppActivity.NOTIFICATION, notification).putExtra(AppActivity.NOTIFICATION_ID, 7));
        // No id extra, so this one is expected under id 0.
        context.sendBroadcast(new Intent(context, NotificationPublisher.class).putExtra(AppActivity.NOTIFICATION, notification));
        // No notification extra, so nothing is expected under id 9.
        context.sendBroadcast(new Intent(context, NotificationPublisher.class).putExtra(AppActivity.NOTIFICATION_ID, 9));
        // The broadcasts are queued on the main looper and are delivered only when it is idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Notification.FLAG_AUTO_CANCEL, manager.getNotification(7).flags);
        assertEquals(Notification.FLAG_AUTO_CANCEL, manager.getNotification(0).flags);
        assertNull(manager.getNotification(9));
        // Exactly the two notifications, under ids 7 and 0.
        assertEquals(2, manager.size());
    }
}
