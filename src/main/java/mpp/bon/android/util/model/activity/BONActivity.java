/*
 * Base for plain, non-fragment screens; lifecycle, menu, key and state callbacks forward to
 * ActivityLifecycleHelper. On top of that, it registers three broadcast receivers in onCreate and
 * unregisters them in onDestroy. One receiver finishes the activity on a "killAllHistory"
 * broadcast, and the other two show and hide the loadingMask overlay. The slidingMenu and
 * loadingMask fields are not set here, and the code checks both for null before using them.
 */
package mpp.bon.android.util.model.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import chat.android.BON;
import chat.android.R;
import app.bon.android.util.BONResponse;
import app.bon.android.util.SpinnerOverlay;
import mpp.bon.android.view.slidingmenu.SlidingMenu;

public abstract class BONActivity extends Activity {
	/**
	 * This is public so the shared helper and receivers can reach it. It stays null until
	 * something assigns it.
	 */
	public SlidingMenu slidingMenu;
	public SpinnerOverlay loadingMask;
	/**
	 * True from onPostResume until the next onPause.
	 */
	private boolean resumed;
	private KillReceiver killReceiver;
	private StartLoadingMaskReceiver startLoadingMaskReceiver;
	private StopLoadingMaskReceiver stopLoadingMaskReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK is initialised before onResume calls AppEventsLogger.activateApp.
		FacebookSdk.sdkInitialize(getApplicationContext());

		killReceiver = new KillReceiver(this);
		// IntentFilter.create matches both the action and the MIME type, so a sender must set type
		// "text/plain" as well as the action for this receiver to fire.
		registerReceiver(killReceiver, IntentFilter.create(
				"killAllHistory", "text/plain"));

		startLoadingMaskReceiver = new StartLoadingMaskReceiver(this);
		registerReceiver(startLoadingMaskReceiver, IntentFilter.create(
				"mhStart", "text/plain"));

		stopLoadingMaskReceiver = new StopLoadingMaskReceiver(this);
		registerReceiver(stopLoadingMaskReceiver, IntentFilter.create(
				"mhStop", "text/plain"));

		// This runs after super.onCreate and after the receivers are registered, so the helper
		// sees a created activity.
		ActivityLifecycleHelper.initActivity(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The helper runs before super and may call finish() on a cancelled result.
		ActivityLifecycleHelper.handleResult(this, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
		// The menu is closed on pause so the screen does not come back with it left open.
		if (slidingMenu != null)
			ActivityLifecycleHelper.closeMenu(slidingMenu);
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		resumed = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppEventsLogger.activateApp(this,
				BON.getResString(R.string.facebook_appid));
		ActivityLifecycleHelper.resumeActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityLifecycleHelper.destroyActivity(this);
		// Each receiver registered in onCreate is unregistered here, because a receiver left
		// registered past destroy leaks this activity.
		unregisterReceiver(killReceiver);
		unregisterReceiver(startLoadingMaskReceiver);
		unregisterReceiver(stopLoadingMaskReceiver);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (slidingMenu != null) {
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// The menu is laid out again for the new orientation, passing whether it is
				// currently out.
				slidingMenu.aParams.setLandscapeParams(slidingMenu.getMenuOut());
			} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				slidingMenu.aParams.setPortraitParams(slidingMenu.getMenuOut());
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The session is written to the bundle before super saves the view state.
		ActivityLifecycleHelper.saveState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		ActivityLifecycleHelper.restoreState(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return ActivityLifecycleHelper.createOptionsMenu(this, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return ActivityLifecycleHelper.selectOptionsItem(this, item);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The helper gets the first chance; only if it does not consume the key does the
		// platform's default handling run.
		return ActivityLifecycleHelper.handleKeyUp(this, keyCode, event) || super.onKeyUp(keyCode, event);
	}

	public boolean handleEvent(BONResponse data) {
		return ActivityLifecycleHelper.handleEvent(this, data);
	}

	/*****************************************************************
	 * INNER CLASSES
	 *****************************************************************/


	public static class StartLoadingMaskReceiver extends BroadcastReceiver {
		/**
		 * This keeps the activity it was built with, but onReceive acts on the receiving context
		 * cast to BONActivity.
		 */
		final BONActivity activity;

		public StartLoadingMaskReceiver(BONActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// The overlay is shown at size 10 with its background disabled, and only if a mask has
			// been assigned.
			if (((BONActivity) context).loadingMask != null) {
				((BONActivity) context).loadingMask.setSize(10);
				((BONActivity) context).loadingMask.setBackgroundEnabled(false);
				((BONActivity) context).loadingMask.show();
			}
		}
	}

	public static class StopLoadingMaskReceiver extends BroadcastReceiver {
		final BONActivity activity;

		public StopLoadingMaskReceiver(BONActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// The overlay's saved state is restored before it is hidden.
			if (((BONActivity) context).loadingMask != null) {
				((BONActivity) context).loadingMask.restoreState();
				((BONActivity) context).loadingMask.hide();
			}
		}

	}

	public static class KillReceiver extends BroadcastReceiver {

		final BONActivity activity;

		public KillReceiver(BONActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// This finishes the stored activity on any matching broadcast and ignores the intent's
			// contents.
			activity.finish();
		}
	}

}
