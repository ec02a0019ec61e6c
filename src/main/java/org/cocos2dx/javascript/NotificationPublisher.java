/*
 * Posts a prebuilt Notification carried inside a broadcast Intent, read with the AppActivity key
 * constants and shown under the Intent's integer id.
 */
package org.cocos2dx.javascript;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationPublisher extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    	if (context == null || intent == null)
    		return;
    	
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            Notification notification = intent.getParcelableExtra(AppActivity.NOTIFICATION);
            if (notification != null) {
            	try {
	                // A missing id defaults to 0, so such notifications replace one another.
	                int id = intent.getIntExtra(AppActivity.NOTIFICATION_ID, 0);
	                // Plain assignment drops any flags already set, leaving only auto-cancel.
	                notification.flags = Notification.FLAG_AUTO_CANCEL;
	                notificationManager.notify(id, notification);
            	} catch (Exception e) {
            		e.printStackTrace();
            	}
            }
        }
    }
}
