/*
 * Dialog button handler that clears the activity's login state on a click, whichever button index
 * it receives.
 */
package mpp.bon.android.main;

import android.content.DialogInterface;

class MainMethodClickListener implements DialogInterface.OnClickListener
{
    final MainActivity activity;

    MainMethodClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.clearLoginState();
    }
}
