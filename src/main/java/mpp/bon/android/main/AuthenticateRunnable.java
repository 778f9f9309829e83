/*
 * Resumes the BON session on whichever thread runs it, then posts an AuthenticateUiRunnable to the
 * login activity's UI thread, which saves the account and then reports the login.
 */
package mpp.bon.android.main;

import android.app.Activity;

import chat.android.BON;

class AuthenticateRunnable implements Runnable {

    final BONLoginActivity$NewAuthenticate authTask;
    final Activity activity;

    AuthenticateRunnable(BONLoginActivity$NewAuthenticate authTask, Activity activity) {
        this.authTask = authTask;
        this.activity = activity;
    }

    @Override
    public void run() {
        BON.resumeSession();
        authTask.loginActivity.runOnUiThread(new AuthenticateUiRunnable(this));
    }

}
