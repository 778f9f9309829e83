/*
 * Background runnable that sends the forgot-password request for one e-mail address, then posts
 * the response to the UI thread as a ForgotPasswordResultTask.
 */
package mpp.bon.android.main;

import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONResponse;

class ForgotPasswordTask implements Runnable {	
	
	final EmailValidateClickListener host;
	final String email;
	
	ForgotPasswordTask(EmailValidateClickListener host, String email) {
		this.host = host;
		this.email = email;
	}
	
	@Override
	public void run() {
        //Handle the result on the UI thread
        final BONResponse response = ApiRequests.doForgotPassword(email);
        host.activity.runOnUiThread(new ForgotPasswordResultTask(this, response));
	}
}
