package mpp.bon.android.main;

class AuthenticateUiRunnable implements Runnable {

    final AuthenticateRunnable r;

    AuthenticateUiRunnable(AuthenticateRunnable r) {
        this.r = r;
    }

    @Override
    public void run() {
        // Runs on the UI thread; the account is saved before onLoggedIn.
        r.r.saveAccount(r.activity);
        r.r.loginActivity.onLoggedIn();
    }

}
