package mpp.bon.android.main;

class AuthenticateUiRunnable implements Runnable {

    final AuthenticateRunnable authRunnable;

    AuthenticateUiRunnable(AuthenticateRunnable authRunnable) {
        this.authRunnable = authRunnable;
    }

    @Override
    public void run() {
        // Runs on the UI thread; the account is saved before onLoggedIn.
        authRunnable.authTask.saveAccount(authRunnable.activity);
        authRunnable.authTask.loginActivity.onLoggedIn();
    }

}
