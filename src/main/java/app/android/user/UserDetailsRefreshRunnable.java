/*
 * Runnable whose run only calls refreshDetails on the given user-details activity.
 */
package app.android.user;

class UserDetailsRefreshRunnable implements Runnable {

    final UserDetailsActivity activity;


    UserDetailsRefreshRunnable(UserDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshDetails();
    }
}
