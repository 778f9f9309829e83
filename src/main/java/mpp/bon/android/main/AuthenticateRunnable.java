package mpp.bon.android.main;

import android.app.Activity;

import chat.android.BON;

class AuthenticateRunnable implements Runnable {

    final BONLoginActivity$NewAuthenticate r;
    final Activity activity;

    AuthenticateRunnable(BONLoginActivity$NewAuthenticate r, Activity activity) {
        this.r = r;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Resumes the session on the calling thread, then passes completion to the login
        // activity's UI thread.
        BON.resumeSession();
        r.loginActivity.runOnUiThread(new AuthenticateUiRunnable(this));
    }

}
