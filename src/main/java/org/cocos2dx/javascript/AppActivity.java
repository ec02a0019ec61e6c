/*
 * Routes Android's activity lifecycle to the plugins: onCreate builds a single BraretoWrapper, and
 * each later callback lets the engine activity handle it through super first and then passes it on
 * to the wrapper. The wrapper exists only from onCreate on, so every other override relies on
 * Android calling onCreate before it.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import com.brareto.BraretoWrapper;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The activity that Android launches. It builds the plugins through one BraretoWrapper and hands
 * it every lifecycle callback.
 */
public class AppActivity extends Cocos2dxActivity {
    // The extras that NotificationPublisher reads.
    public static final String NOTIFICATION = "notification";
    /**
     * A publisher broadcast without this extra still shows its notification, under id 0, as
     * AppActivityTest expects.
     */
    public static final String NOTIFICATION_ID = "notification-id";

    private BraretoWrapper wrapper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each onCreate builds a fresh wrapper, so a recreated activity gets new plugin instances
        // rather than reusing the old ones.
        wrapper = new BraretoWrapper();
        wrapper.onCreate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        wrapper.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        wrapper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        wrapper.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        wrapper.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        wrapper.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        wrapper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first and may finish the activity before the plugins hear
        // of the press.
        super.onBackPressed();
        wrapper.onBackPressed();
    }
}
