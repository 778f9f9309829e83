/*
 * View click listener that opens the default home feed; createClickListener returns it for the
 * exact user-home URL before checking any other pattern.
 */
package app.bon.android.util;

import android.app.Activity;
import android.view.View;

final class UserHomeClickListener implements View.OnClickListener {

    final Activity activity;

    UserHomeClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        NavigationHelper.openHomeFeedDefault(activity);
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
