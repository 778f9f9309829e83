/*
 * Fragment-based counterpart of BONActivity with the same wiring: callbacks forward to
 * ActivityLifecycleHelper, and three broadcast receivers are registered in onCreate and
 * unregistered in onDestroy. The receivers finish the activity on "killAllHistory" or show and
 * hide the loadingMask overlay. ActivityLifecycleHelper treats this class specially, refreshing
 * its slidingMenu on resume and closing it on back or home. A resumed flag, readable through
 * isActivityResumed, lets subclasses know whether the screen is in the foreground.
 */
package mpp.bon.android.util.model.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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

public abstract class BONFragmentActivity extends FragmentActivity {
	/**
	 * This is read directly by ActivityLifecycleHelper on resume and on key-up, which check it for
	 * null first.
	 */
	public SlidingMenu slidingMenu;
	public SpinnerOverlay loadingMask;
	private boolean resumed;
	private KillReceiver killReceiver;
	private StartLoadingMaskReceiver startLoadingMaskReceiver;
	private StopLoadingMaskReceiver stopLoadingMaskReceiver;

	/**
	 * This returns true only between onPostResume and the next onPause, so it is still false
	 * during onResume itself.
	 */
	protected boolean isActivityResumed() {
		return resumed;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK is initialised before onResume calls AppEventsLogger.activateApp.
		FacebookSdk.sdkInitialize(getApplicationContext());

		killReceiver = new KillReceiver(this);
		// A broadcast must carry type "text/plain" as well as the action to match these filters.
		registerReceiver(killReceiver, IntentFilter.create(
				"killAllHistory", "text/plain"));

		startLoadingMaskReceiver = new StartLoadingMaskReceiver(this);
		registerReceiver(startLoadingMaskReceiver, IntentFilter.create(
				"mhStart", "text/plain"));

		stopLoadingMaskReceiver = new StopLoadingMaskReceiver(this);
		registerReceiver(stopLoadingMaskReceiver, IntentFilter.create(
				"mhStop", "text/plain"));

		// Setup runs last so the error-file check and current-activity record see a fully created
		// activity.
		ActivityLifecycleHelper.initActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppEventsLogger.activateApp(this,
				BON.getResString(R.string.facebook_appid));
		// Resume refreshes the sliding menu's user profile and notification counts.
		ActivityLifecycleHelper.resumeActivity(this);
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		resumed = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
		// The menu is closed on pause so it is not left out when the screen returns.
		if (slidingMenu != null)
			ActivityLifecycleHelper.closeMenu(slidingMenu);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The helper may finish the activity on a cancelled result, and it runs before super
		// dispatches the result to fragments.
		ActivityLifecycleHelper.handleResult(this, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityLifecycleHelper.destroyActivity(this);
		// Each receiver from onCreate is unregistered, because a receiver left registered past
		// destroy leaks the activity.
		unregisterReceiver(killReceiver);
		unregisterReceiver(startLoadingMaskReceiver);
		unregisterReceiver(stopLoadingMaskReceiver);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Here the menu is re-laid out before super handles the change, passing whether it is
		// currently out.
		if (slidingMenu != null) {
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				slidingMenu.aParams.setLandscapeParams(slidingMenu.getMenuOut());
			} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				slidingMenu.aParams.setPortraitParams(slidingMenu.getMenuOut());
			}
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		ActivityLifecycleHelper.saveState(outState);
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
		// Back or home with the menu out is consumed by the helper; every other key falls through
		// to the default handling.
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
		 * This keeps the activity it was built with, though onReceive works on the receiving
		 * context cast to this class.
		 */
		final BONFragmentActivity activity;

		public StartLoadingMaskReceiver(BONFragmentActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// The overlay is shown at size 10 with its background disabled, and only if a mask has
			// been assigned.
			if (((BONFragmentActivity) context).loadingMask != null) {
				((BONFragmentActivity) context).loadingMask.setSize(10);
				((BONFragmentActivity) context).loadingMask.setBackgroundEnabled(false);
				((BONFragmentActivity) context).loadingMask.show();
			}
		}
	}

	public static class StopLoadingMaskReceiver extends BroadcastReceiver {
		final BONFragmentActivity activity;

		public StopLoadingMaskReceiver(BONFragmentActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// The overlay's saved state is restored, then it is hidden.
			if (((BONFragmentActivity) context).loadingMask != null) {
				((BONFragmentActivity) context).loadingMask.restoreState();
				((BONFragmentActivity) context).loadingMask.hide();
			}
		}

	}

	public static class KillReceiver extends BroadcastReceiver {

		final BONFragmentActivity activity;

		public KillReceiver(BONFragmentActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// This finishes the stored activity for any matching broadcast, ignoring the intent's
			// extras.
			activity.finish();
		}
	}

}
