/*
 * Forwards each lifecycle and activity-result call to a fixed list of plugins. The constructor
 * fills that list with a Facebook plugin and then a OneSignal plugin. Each forwarding method runs
 * the base-class handler first, then calls the same method on every plugin in list order. Building
 * the plugins also sets the static instance that each plugin's static entry points need before
 * they act.
 */
package com.brareto;

import android.content.Intent;
import android.util.Log;

import com.brareto.Facebook.BraretoFacebook;
import com.brareto.OneSignal.BraretoOneSignal;

import java.util.ArrayList;

public class BraretoWrapper extends BraretoPlugin {
    static String TAG = "BraretoWrapper";
    /**
     * Filled only by init and never changed afterwards, so its order fixes the order in which
     * plugins receive callbacks.
     */
    private ArrayList<BraretoPlugin> plugins = null;

    public BraretoWrapper() {
        plugins = new ArrayList<BraretoPlugin>();
        // Runs after the list is created, because init adds to it.
        init();
    }

    private void init() {
        Log.d(TAG,"BraretoWrapper init");
        plugins.add(new BraretoFacebook());
        plugins.add(new BraretoOneSignal());
    }

    public void onCreate() {
        super.onCreate();
        for(BraretoPlugin plugin : plugins) {
            plugin.onCreate();
        }
    }

    /**
     * Results are not filtered by request code here, so every plugin sees every result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for(BraretoPlugin plugin : plugins) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onStart() {
        super.onStart();
        for(BraretoPlugin plugin : plugins) {
            plugin.onStart();
        }
    }

    public void onStop() {
        super.onStop();
        for(BraretoPlugin plugin : plugins) {
            plugin.onStop();
        }
    }

    public void onResume() {
        super.onResume();
        for(BraretoPlugin plugin : plugins) {
            plugin.onResume();
        }
    }

    public void onPause() {
        super.onPause();
        for(BraretoPlugin plugin : plugins) {
            plugin.onPause();
        }
    }

    public void onDestroy() {
        super.onDestroy();
        for(BraretoPlugin plugin : plugins) {
            plugin.onDestroy();
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
        for(BraretoPlugin plugin : plugins) {
            plugin.onBackPressed();
        }
    }

}
