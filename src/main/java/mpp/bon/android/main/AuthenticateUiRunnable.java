package mpp.bon.android.main;

class AuthenticateUiRunnable implements Runnable {

    final AuthenticateRunnable r;

    AuthenticateUiRunnable(AuthenticateRunnable r) {
        this.r = r;
    }

    @Override
    public void run() {
        // Runs on the UI thread; the session callback comes before finishLogin.
        r.r.onSessionResumed(r.activity);
        r.r.loginActivity.finishLogin();
    }

}
