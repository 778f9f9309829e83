package mpp.bon.android.main;

import android.content.DialogInterface;

class MainPairClickListener implements DialogInterface.OnClickListener
{
    final String password;
    final String username;
    final MainActivity activity;

    MainPairClickListener(MainActivity activity, String username, String password) {
        this.activity = activity;
        this.username = username;
        this.password = password;
    }

    /**
     * Any button logs in again with the captured user name and password, asking the server to
     * reactivate the account.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.loginWithCredentials(username, password);
    }
}
