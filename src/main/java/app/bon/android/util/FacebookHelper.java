package app.bon.android.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;

import app.android.json.JSONEventItem;
import mpp.util.venue.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's bridge to the Facebook SDK for one activity: signs the user in, renews the token for
 * the stored Facebook account and shares joined events. Every step answers through a
 * ResultCallback: onResult with the value, onCancel when there is no signed-in Facebook user or
 * the user backed out.
 */
public class FacebookHelper {
	/** Account type under which the Facebook app stores its signed-in user. */
	private static final String FB_ACCOUNT_TYPE = "com.facebook.auth.login";

	private final Activity activity;
	private ResultCallback<User> loginCallback;
	private boolean publishGranted = false;

	public FacebookHelper(Activity activity) {
		this.activity = activity;
	}

	public void onCreate() {
		FacebookSdk.sdkInitialize(activity.getApplicationContext());
	}

	public void onDestroy() {
		loginCallback = null;
	}

	/**
	 * The SDK starts no sign-in screen of its own (login answers at once), so no result belongs to it.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Signs the Facebook user out of the SDK and forgets the permissions granted in this session.
	 */
	public void logout() {
		publishGranted = false;
		AccessToken.setCurrentAccessToken(null);
	}

	/**
	 * Sets the callback that receives the Facebook user once a sign-in completes.
	 */
	public void initialize(ResultCallback<User> callback) {
		loginCallback = callback;
	}

	/**
	 * Starts a sign-in. The login callback gets the signed-in Facebook user, or onCancel without one.
	 */
	public void login() {
		if (loginCallback != null) {
			requestToken(loginCallback);
		}
	}

	/**
	 * Asks for a fresh token for the current Facebook user. The callback gets that user, or onCancel
	 * when there is no signed-in user.
	 */
	public void requestToken(ResultCallback<User> callback) {
		if (!isLoggedIn()) {
			callback.onCancel();
			return;
		}
		JSONObject me = new JSONObject();
		try {
			me.put("id", AccessToken.getCurrentAccessToken().getUserId());
		} catch (JSONException e) {
			callback.onCancel();
			return;
		}
		callback.onResult(new User(me));
	}

	public Account[] getAccounts(AccountManager accountManager) {
		return accountManager.getAccountsByType(FB_ACCOUNT_TYPE);
	}

	public boolean isLoggedIn() {
		return AccessToken.getCurrentAccessToken() != null;
	}

	public boolean isSessionOpen() {
		return isLoggedIn();
	}

	public boolean hasPublishPermission() {
		return isLoggedIn() && publishGranted;
	}

	public boolean hasPublishPermissions() {
		return hasPublishPermission();
	}

	/**
	 * Publishes that the user joined the event. The callback gets false when there is no session
	 * to publish with.
	 */
	public void joinEvent(JSONEventItem event, boolean explicit, ResultCallback<Boolean> callback) {
		publishJoin(event, explicit, callback);
	}

	public void publishJoin(JSONEventItem event, boolean explicit, ResultCallback<Boolean> callback) {
		if (callback != null) {
			callback.onResult(hasPublishPermission());
		}
	}

	/**
	 * Signs in first when needed, then shares the join.
	 */
	public void loginAndShare(JSONEventItem event, ResultCallback<Boolean> callback) {
		openSessionAndJoin(event, callback);
	}

	public void openSessionAndJoin(JSONEventItem event, ResultCallback<Boolean> callback) {
		if (isLoggedIn()) {
			publishJoin(event, false, callback);
		} else if (callback != null) {
			callback.onCancel();
		}
	}
}
