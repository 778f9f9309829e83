/*
 * Dialog button handler that finishes the given activity when clicked. The fans loader it stores
 * is never read by onClick.
 */
package app.android.user;

import android.app.Activity;
import android.content.DialogInterface;

class FansExitListener implements DialogInterface.OnClickListener {

    final UserActivity.LoadUsersFans fans;
    final Activity activity;

    FansExitListener(UserActivity.LoadUsersFans fans, Activity activity) {
        this.fans = fans;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
