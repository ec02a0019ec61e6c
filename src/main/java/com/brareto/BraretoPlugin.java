package com.brareto;

import android.content.Intent;

/**
 * Base of the plugins: each activity lifecycle callback that BraretoWrapper fans out. Every one
 * does nothing here; a plugin overrides those it needs.
 */
public class BraretoPlugin {
    public void onCreate() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onBackPressed() {
    }
}
