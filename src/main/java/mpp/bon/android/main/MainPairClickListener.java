package mpp.bon.android.main;

import android.content.DialogInterface;

class MainPairClickListener implements DialogInterface.OnClickListener
{
    final String message;
    final String title;
    final MainActivity activity;

    MainPairClickListener(MainActivity activity, String title, String message) {
        this.activity = activity;
        this.title = title;
        this.message = message;
    }

    /**
     * Any button logs in again with the captured user name (title) and password (message),
     * asking the server to reactivate the account.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.loginWithCredentials(title, message);
    }
}
