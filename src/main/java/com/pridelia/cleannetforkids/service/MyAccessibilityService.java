/*
 * Watches accessibility events and reacts only to window-state changes. When the package now in
 * front is among Helper's blocked apps, it starts BlockActivity over it; every other event, and
 * any interrupt, does nothing.
 */
package com.pridelia.cleannetforkids.service;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import com.pridelia.cleannetforkids.activity.BlockActivity;

/**
 * Opens BlockActivity over an app that the stored rules block when that app comes to the front.
 */
public class MyAccessibilityService extends AccessibilityService {

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event.getEventType() != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED || event.getPackageName() == null) {
            return;
        }
        if (Helper.getBlockedApps().contains(event.getPackageName().toString())) {
            Intent intent = new Intent(getApplicationContext(), BlockActivity.class);
            // A service has no task of its own, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    public void onInterrupt() {
    }
}
