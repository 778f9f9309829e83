package app.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver to forward the photo picker result to the activity
 *
 */
final class ActivityResultReceiver extends BroadcastReceiver {
	final Activity activity;
	
	ActivityResultReceiver(Activity a) {
		activity = a;
	}
	
    @Override
    public void onReceive(Context context, Intent intent) {
    	activity.setResult(Activity.RESULT_OK, intent);
    	// Unregisters after the first broadcast, so each registration forwards exactly one result.
    	activity.unregisterReceiver(this);
    }
}
