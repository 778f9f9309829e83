/*
 * After a Facebook user lookup, logs in with that user's id and the current access token, and
 * registers the Facebook account through AccountHelper with the session email only when BON
 * reports the login succeeded.
 */
package app.bon.android.util;

import android.content.Context;

import com.facebook.AccessToken;

import chat.android.BON;
import mpp.bon.android.acct.AccountHelper;
import mpp.util.venue.User;

final class TokenCallback implements ResultCallback<User> {
	final Context context;

	TokenCallback(Context context) {
		this.context = context;
	}

	@Override
	public void onResult(User result) {
		AuthHelper.loginFacebook(context, null, result.getId(), AccessToken.getCurrentAccessToken().getToken());
		// The check follows loginFacebook, so the account is added only after a successful login.
		if (BON.isAuthSuccess()) {
			AccountHelper.addFacebookAccount(context, BON.getEmail(),
					result.getId(), AccessToken.getCurrentAccessToken().getToken());
		}
	}

	/**
	 * Cancelling the lookup leaves login and accounts unchanged.
	 */
	@Override
	public void onCancel() {

	}
}
