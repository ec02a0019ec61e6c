/*
 * Drives BraretoFacebook's static calls inside a running AppActivity backed by the login stub. A
 * login starts a sign-in screen for a result, and the test answers it with receiveResult, so the
 * answer travels back through the activity and the wrapper to the plugin. Whatever the plugin
 * reports to the game is recorded as strings in NativeSide.calls. That list and the current token
 * are static and outlive a test, so setUp resets both.
 */
package com.brareto.Facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.NativeSide;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class BraretoFacebookTest {
    private ShadowActivity activity;

    @Before
    public void setUp() {
        NativeSide.calls.clear();
        // Without this, a token from an earlier test's login would make the login checks pass or
        // fail by test order.
        AccessToken.setCurrentAccessToken(null);
        // setup() runs create, start and resume, so the wrapper and its plugins exist before any
        // plugin call.
        activity = shadowOf(Robolectric.buildActivity(AppActivity.class).setup().get());
    }

    /** The game's FBInit and FBLogin; the sign-in screen answers with resultCode and data. */
    private void login(int resultCode, Intent data) {
        BraretoFacebook.FBInit("");
        BraretoFacebook.FBLogin("email,public_profile");
        // This takes the sign-in intent that FBLogin started; receiveResult sends back its request
        // code, which is the one the login's callback manager accepts.
        activity.receiveResult(activity.getNextStartedActivityForResult().intent, resultCode, data);
    }

    @Test
    public void loginGivesTheTokenAndItsPermissions() {
        // Asked "email,public_profile" with "email" declined, the stub grants the rest, so the
        // granted list is "public_profile" and the declined list is "email".
        login(Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_USER_ID, "42")
                .putStringArrayListExtra(LoginManager.EXTRA_DECLINED, new ArrayList<String>(Arrays.asList("email"))));
        // On success the message after the comma is empty.
        assertEquals(Arrays.asList("FBOnLogin(true, )"), NativeSide.calls);
        assertTrue(BraretoFacebook.FBIsLoggedIn());
        assertNotEquals("", BraretoFacebook.FBGetAccessToken());
        assertEquals("42", BraretoFacebook.FBGetUserID());
        assertEquals("public_profile", BraretoFacebook.FBGetPermissionList());
        assertEquals("email", BraretoFacebook.FBGetDeclinedPermissionList());
    }

    @Test
    public void failedLoginsTellWhy() {
        BraretoFacebook.FBLogin("email");
        // With FBLogin coming before FBInit in this test, no sign-in screen is expected to start.
        assertNull(activity.getNextStartedActivityForResult());

        login(Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_ERROR, "no network"));
        // An OK result with no data counts as a cancel in the login stub, the same as the
        // RESULT_CANCELED that follows.
        login(Activity.RESULT_OK, null);
        login(Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("FBOnLogin(false, no network)", "FBOnLogin(false, user cancelled)",
                "FBOnLogin(false, user cancelled)"), NativeSide.calls);
        assertFalse(BraretoFacebook.FBIsLoggedIn());
    }

    @Test
    public void logoutEndsTheLogin() {
        login(Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_USER_ID, "42"));
        assertTrue(BraretoFacebook.FBIsLoggedIn());
        BraretoFacebook.FBLogout();
        assertFalse(BraretoFacebook.FBIsLoggedIn());
        assertEquals("", BraretoFacebook.FBGetAccessToken());
    }

    @Test
    public void anExpiredTokenKeepsOnlyItsUser() {
        // An expiry of Date(0) is long past, so the token is expired from the start.
        AccessToken.setCurrentAccessToken(new AccessToken("token", "42",
                Collections.<String>emptyList(), Collections.<String>emptyList(), new Date(0)));
        // An expired token yields no access token and no login, yet its user ID can still be read.
        assertEquals("", BraretoFacebook.FBGetAccessToken());
        assertFalse(BraretoFacebook.FBIsLoggedIn());
        assertEquals("42", BraretoFacebook.FBGetUserID());
    }

    @Test
    public void friendsReachFBOnAPI() {
        BraretoFacebook.FBRequestGetFriends();
        // The graph request answers on the main looper, so idling it delivers the answer before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        // No login has happened yet, so there is no current token and the answer is an error
        // object.
        assertEquals(Arrays.asList("FBOnAPI(/me/friends, {\"error\":{\"message\":\"no current access token\"}})"),
                NativeSide.calls);
        login(Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_USER_ID, "42"));
        // Drops the login's FBOnLogin entry so that only the friends answer is compared.
        NativeSide.calls.clear();
        BraretoFacebook.FBRequestGetFriends();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("FBOnAPI(/me/friends, {\"data\":[]})"), NativeSide.calls);
    }
}
