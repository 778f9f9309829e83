/*
 * Adds Facebook handling by creating a FacebookHelper after the base onCreate and forwarding
 * destroy, activity results and logout to it.
 */
package mpp.bon.android.util.model.activity;

import android.content.Intent;
import android.os.Bundle;

import app.bon.android.util.FacebookHelper;

public class FBFragmentActivity extends BONFragmentActivity {

	private FacebookHelper fbHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fbHelper = new FacebookHelper(this);
		fbHelper.onCreate();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		fbHelper.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super runs first so the shared result handling, which may finish the activity, happens
		// before the helper sees the result.
		super.onActivityResult(requestCode, resultCode, data);
		fbHelper.onActivityResult(requestCode, resultCode, data);
	}

	public FacebookHelper getFbHelper() {
		return fbHelper;
	}

	public void logoutFacebook() {
		fbHelper.logout();
	}

}
