/*
 * Completes a Facebook login attempt. On a user result it starts
 * BONLoginActivity$NewFBAuthenticate with that user and the current Facebook access token; on
 * cancel it stops the progress display and shows the Facebook login failure message.
 */
package mpp.bon.android.main;

import com.facebook.AccessToken;

import chat.android.BON;
import chat.android.R;
import app.bon.android.util.ResultCallback;
import mpp.util.venue.User;

class FacebookLoginCallback implements ResultCallback<User> {
	
    final BONLoginActivity activity;

	FacebookLoginCallback(BONLoginActivity act) {
    		this.activity = act;
	}
	
	@Override
	public void onResult(User fbUser) {
        //Complete auth in background thread
        new BONLoginActivity$NewFBAuthenticate(activity, activity, fbUser, AccessToken.getCurrentAccessToken().getToken()).execute();
    }
    @Override
    public void onCancel() {
    		activity.hideProgress();
    		activity.showLoginError(BON.getResString(R.string.dialog_login_fail_facebook));
    }
}
