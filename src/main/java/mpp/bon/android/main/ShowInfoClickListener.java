/*
 * Dialog button handler that opens the Facebook registration flow for the captured user and token.
 * The clicked button index is ignored, and the constant false and -1 arguments go unchanged to
 * NavigationHelper.
 */
package mpp.bon.android.main;

import android.content.DialogInterface;

import app.bon.android.util.NavigationHelper;
import mpp.util.venue.User;

class ShowInfoClickListener implements DialogInterface.OnClickListener
{
    final MainActivity activity;
    final User fbUser;
    final String fbToken;

    ShowInfoClickListener(MainActivity activity, User fbUser, String fbToken) {
        this.activity = activity;
        this.fbUser = fbUser;
        this.fbToken = fbToken;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        NavigationHelper.openFacebookRegister(activity, fbUser, fbToken, false, -1);
    }
}
