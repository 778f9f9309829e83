/*
 * Holds the lifecycle logic shared by BONActivity and BONFragmentActivity, which forward their
 * callbacks to these static methods so both base classes behave alike. Creation registers the
 * window with the view server, records the current activity, seeds a location preference once, and
 * on screens other than MainActivity checks a stored error file. If that error is recent it shows
 * a crash dialog, and it resends the error if not yet reported. Resume refreshes the sliding menu,
 * and key-up, options menu, activity results and session save and restore are also routed here.
 * Most steps that read files, sessions or JSON swallow exceptions, so a failure there does not
 * escape the lifecycle callback.
 */
package mpp.bon.android.util.model.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import java.util.Date;

import chat.android.BON;
import chat.android.R;
import mpp.bon.android.main.MainActivity;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.BONResponse;
import app.bon.android.util.DialogUtil;
import app.bon.android.util.AnalyticsTracker;
import app.bon.android.util.PrefsNameHelper;
import app.bon.android.util.ReportDialogs;
import mpp.bon.android.view.slidingmenu.SlidingMenu;
import app.util.ApiClient;

import org.json.JSONObject;

public class ActivityLifecycleHelper {

	public static void initActivity(Activity activity) {
		com.android.debug.hv.ViewServer.get((Context) activity).addWindow(activity);
		BON.setCurrentActivity(activity);
		BON.incrementActivityCount();
		// Preferences are looked up under the name PrefsNameHelper gives for this activity, in
		// private mode.
		SharedPreferences prefs = activity.getSharedPreferences(PrefsNameHelper.getPrefsName(activity), Context.MODE_PRIVATE);
		// The "set" flag makes the default apply only once: after it is written, later launches
		// leave a user-changed useLocation value alone.
		if (!prefs.getBoolean(BON.getResString(R.string.pref_useLocationSet), false)) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(BON.getResString(R.string.pref_useLocation), true);
			editor.putBoolean(BON.getResString(R.string.pref_useLocationSet), true);
			editor.commit();
		}

		// Classes are compared by their string form, so MainActivity itself skips the error-file
		// handling.
		if (!activity.getClass().toString().equals(MainActivity.class.toString())) {
			if (DialogUtil.fileExists(BON.getResString(R.string.fn_err))) {

				try{
					long timestamp = DialogUtil.getLong(BON.getResString(R.string.fn_err), BON.getResString(R.string.json_timestamp));
					// A dialog appears only for errors stored within the last minute. For example,
					// a timestamp 30000 ms old passes (≤ 60000), but one 90000 ms old does not.
					// recordRateCrash runs whenever the timestamp could be read, whatever its age.
					if ((new Date().getTime() - timestamp) <= DateUtils.MINUTE_IN_MILLIS)
						ReportDialogs.showUncaughtExceptionDialog(activity);
					BON.recordRateCrash();
				} catch (Exception e) {
				}

				// Send the stored error if it has not been reported yet
				try {
					// This is a separate try, so a failed timestamp read above does not stop the
					// resend.
					JSONObject json = DialogUtil.loadJson(BON.getResString(R.string.fn_err));
					if (!json.getBoolean(BON.getResString(R.string.json_reported)))
						BONErrorHandler.sendJson(json, false);
				} catch (Exception e) {
				}
			}
		}
	}


	public static void closeMenu(SlidingMenu menu) {
		menu.doCloseMenu();
	}

	public static void destroyActivity(Activity activity) {
		com.android.debug.hv.ViewServer.get((Context) activity).removeWindow(activity);
	}

	public static void resumeActivity(Activity activity) {
		com.android.debug.hv.ViewServer.get((Context) activity).setFocusedWindow(activity);
		BON.setCurrentActivity(activity);

		// The null checks are chained so getUser() is only called on an existing profile.
		if (BON.isAdsEnabled()
				&& activity instanceof BONFragmentActivity
				&& BON.getUserProfile() != null
				&& (BON.getUserProfile().getUser() != null)
				&& ((BONFragmentActivity) activity).slidingMenu != null)
			((BONFragmentActivity) activity).slidingMenu.setUserProfile(BON.getUserProfile().getUser());

		// Notification counts refresh on every resume of a fragment activity that has a menu.
		if (activity instanceof BONFragmentActivity) {
			if (((BONFragmentActivity) activity).slidingMenu != null)
				((BONFragmentActivity) activity).slidingMenu.updateNotifCounts();
		} else if (((BONActivity) activity).slidingMenu != null) {
		}
	}

	public static void handleResult(Activity activity, int resultCode, Intent data) {
		String message = null;
		// Only a cancelled result that carries the xkcd string extra finishes this activity. Any
		// other result code, or a cancel without that extra, leaves it open.
		if (resultCode == activity.RESULT_CANCELED && data != null) {
			message = data.getStringExtra(BON.getResString(R.string.bundle_xkcd));
		}
		if (message != null) {
			activity.finish();
		}
	}

	public static void saveState(Bundle outState) {
		try {
			// The current session is serialised as JSON under the authstate key. If no session
			// exists or serialising fails, the bundle is left without that key.
			outState.putString(BON.getResString(R.string.app_authstate), BON.getUserSession().toJson().toString());
		} catch (Exception e) {
		}
	}

	public static void restoreState(Bundle savedInstanceState) {
		try {
			// This reads back what saveState wrote. Any exception, such as from an absent entry,
			// is swallowed.
			BON.loadSessionFromJson(savedInstanceState.getString(BON.getResString(R.string.app_authstate)));
		} catch (Exception e) {
		}
	}

	public static boolean createOptionsMenu(Activity activity, Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = activity.getMenuInflater();
		inflater.inflate(R.menu.activity_menu, menu);
		return true;
	}

	public static boolean selectOptionsItem(Activity activity, MenuItem item) {
		boolean menuSelected;
		switch (item.getItemId()) {
			// The about item is consumed here. Every other id is passed to the activity's own
			// onOptionsItemSelected, and its answer is returned.
			case R.id.menu_about:
				ReportDialogs.showAboutDialog(activity);
				menuSelected = true;
				break;
			default:
				menuSelected = activity.onOptionsItemSelected(item);
				break;
		}
		return menuSelected;
	}

	public static boolean handleKeyUp(Activity activity, int keyCode, KeyEvent event) {
		boolean keyUpHandled;
		try {
			// If back or home is pressed while the fragment activity's menu is out, the menu
			// closes and the key is consumed. Otherwise queued analytics hits are flushed, consent
			// is checked and pending sends are processed. The method then returns false so the
			// caller's default key handling still runs.
			if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
				if (activity instanceof BONFragmentActivity
						&& ((BONFragmentActivity) activity).slidingMenu != null
						&& ((BONFragmentActivity) activity).slidingMenu.getMenuOut()) {
					((BONFragmentActivity) activity).slidingMenu.doCloseMenu();
					keyUpHandled = true;
				} else {
					AnalyticsTracker.flushQueuedHits();
					BON.checkUsageLoggingConsent(activity);
					BON.getSendingDbHelper().processPending();
					keyUpHandled = false;
				}
			} else {
				keyUpHandled = false;
			}
		} catch (Exception e) {
			// Any exception counts as not handled, so the platform's default handling takes over.
			keyUpHandled = false;
		}
		return keyUpHandled;
	}

	public static boolean handleEvent(Context context, BONResponse response) {
		return ApiClient.handleErrorCode(context, response);
	}

}
