/*
 * Runnable that sends a forgot-password request for one email and passes the response to a
 * follow-up task.
 */
package app.bon.android.util;

class ForgotPasswordTask implements Runnable {

    final EmailValidateClickListener owner;
    final String email;

    ForgotPasswordTask(EmailValidateClickListener clickListener, String email) {
        this.owner = clickListener;
        this.email = email;
    }

    @Override
    public void run() {
        final BONResponse result = ApiRequests.doForgotPassword(email);
        // Posting through runOnUiThread makes the follow-up run on the UI thread whatever thread
        // ran this task.
        owner.activity.runOnUiThread(new ForgotPasswordTask2(this, result));
    }
}
