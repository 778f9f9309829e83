/*
 * Handles an uncaught exception in two steps. On the UI thread, onPreExecute shows the crash
 * dialog whose button deletes the error file and exits. It then gathers app, device and screen
 * details, cuts each to a length limit taken from resources, and saves them as JSON to the error
 * file. doInBackground then posts the same fields through BONErrorHandler. AsyncTask runs
 * onPreExecute first, so the fields are filled before the background step reads them.
 */
package app.bon.android.util;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import chat.android.BON;
import chat.android.R;
import mpp.bon.android.comment.CommentActivity;
import mpp.bon.android.website.SiteViewerActivity;

import org.json.JSONObject;

class UncaughtExceptionReporter extends AsyncTask<Void, Void, Void> {
	final BONErrorHandler errorHandler;

	/**
	 * These fields are written in onPreExecute and read in doInBackground.
	 */
	private Thread thread;
	private Throwable throwable;
	private Activity activity;
	private String userId;
	private String osVersion;
	private String exceptionType;
	private String className;
	private String appName;
	private String appVersion;
	private String phoneMake;
	private String phoneModel;
	private String phoneCarrier;
	private String stackTrace;
	private String extras;
	private String details;

	public UncaughtExceptionReporter(BONErrorHandler errorHandler, Thread thread, Throwable throwable, String details) {
		this.errorHandler = errorHandler;
		this.thread = thread;
		this.throwable = throwable;
		this.details = details;
	}

	@Override
	protected void onPreExecute() {
		// The dialog is shown before the details are collected, so it is up while the report is
		// built.
		ExitOnClickListener listener = new ExitOnClickListener(this);
		ReportDialogs.showErrorDialog(BON.getContext(), BON.getResString(R.string.dialog_title_uncaught_exception),
				BON.getResString(R.string.dialog_uncaught_exception),
				BON.getResString(R.string.dialog_OK), listener, false);

		// className is the current activity's class, not the class that threw.
		activity = BON.getCurrentActivity();
		userId = Long.toString(BON.getSessionUserId());
		osVersion = Build.VERSION.RELEASE;
		exceptionType = throwable.getClass().getName();
		className = activity.getClass().getName();
		appName = BON.getAppPackage();
		appVersion = BON.getVersionNameFull();
		phoneMake = Build.MANUFACTURER;
		phoneModel = Build.MODEL;
		phoneCarrier = ((TelephonyManager) BON.getContext()
				.getSystemService(Context.TELEPHONY_SERVICE))
				.getNetworkOperatorName();

		throwable.getStackTrace();
		// For example, thread "main" throwing a NullPointerException with message "x" gives "FATAL
		// EXCEPTION: main", a newline, "java.lang.NullPointerException : x", then the full trace
		// on the next line.
		stackTrace = "FATAL EXCEPTION: " + thread.getName() + "\n" + exceptionType + " : " + throwable.getLocalizedMessage();
		stackTrace += "\n" + Log.getStackTraceString(throwable);

		// These defaults (feedId -1, url and cookie null) are sent when the activity is neither a
		// site viewer nor a comment screen.
		long feedId = -1;
		boolean verified = BON.isPremium();
		String url = null;
		String cookie = null;
		double longitude = BON.getLongitude();
		double latitude = BON.getLatitude();
		String orientation = BON.getOrientationName(activity);

		// A site viewer adds its URL and that URL's cookie. If reading either fails, url is
		// cleared, and cookie stays null.
		if (activity instanceof SiteViewerActivity) {
			try {
				url = ((SiteViewerActivity) activity).url;
				cookie = BON.getCookieManager().getCookie(url);
			} catch (Exception ex) {
				url = null;
			}
		} else if (activity instanceof CommentActivity) {
			try {
				feedId = ((CommentActivity) activity).getFeedId();
			} catch (Exception ex) {
			}
		}

		// extras is built before trimming, so its own limit applies to the finished JSON string.
		extras = errorHandler.buildExtrasJson(feedId, verified, url, cookie, latitude, longitude, orientation, details);

		// Each field longer than its limit is cut to that many characters. For example, with a
		// limit of 5, "10.0.1" becomes "10.0.", while shorter strings are unchanged. Trimming
		// comes before both the save and the post, so both carry the same values.
		osVersion = osVersion.length() > BON.getIntegerRes(R.integer.max_len_err_osversion) ?
				osVersion.substring(0, BON.getIntegerRes(R.integer.max_len_err_osversion)) : osVersion;
		exceptionType = exceptionType.length() > BON.getIntegerRes(R.integer.max_len_err_exceptiontype) ?
				exceptionType.substring(0, BON.getIntegerRes(R.integer.max_len_err_exceptiontype)) : exceptionType;
		className = className.length() > BON.getIntegerRes(R.integer.max_len_err_classname) ?
				className.substring(0, BON.getIntegerRes(R.integer.max_len_err_classname)) : className;
		appName = appName.length() > BON.getIntegerRes(R.integer.max_len_err_appname) ?
				appName.substring(0, BON.getIntegerRes(R.integer.max_len_err_appname)) : appName;
		appVersion = appVersion.length() > BON.getIntegerRes(R.integer.max_len_err_appversion) ?
				appVersion.substring(0, BON.getIntegerRes(R.integer.max_len_err_appversion)) : appVersion;
		phoneMake = phoneMake.length() > BON.getIntegerRes(R.integer.max_len_err_phonemake) ?
				phoneMake.substring(0, BON.getIntegerRes(R.integer.max_len_err_phonemake)) : phoneMake;
		phoneModel = phoneModel.length() > BON.getIntegerRes(R.integer.max_len_err_phonemodel) ?
				phoneModel.substring(0, BON.getIntegerRes(R.integer.max_len_err_phonemodel)) : phoneModel;
		phoneCarrier = phoneCarrier.length() > BON.getIntegerRes(R.integer.max_len_err_phonecarrier) ?
				phoneCarrier.substring(0, BON.getIntegerRes(R.integer.max_len_err_phonecarrier)) : phoneCarrier;
		stackTrace = stackTrace.length() > BON.getIntegerRes(R.integer.max_len_err_stacktrace) ?
				stackTrace.substring(0, BON.getIntegerRes(R.integer.max_len_err_stacktrace)) : stackTrace;
		extras = extras.length() > BON.getIntegerRes(R.integer.max_len_err_extras) ?
				extras.substring(0, BON.getIntegerRes(R.integer.max_len_err_extras)) : extras;

		JSONObject errorJson = errorHandler.buildErrorJson(userId, osVersion, exceptionType, className, appName, appVersion, phoneMake, phoneModel, phoneCarrier, stackTrace, extras);
		// This is the file named by fn_err that ExitOnClickListener and ErrorOkListener delete.
		DialogUtil.saveJson(BON.getResString(R.string.fn_err), errorJson);
	}

	@Override
	protected Void doInBackground(Void... nothing) {
		// Unlike ErrorReportSender, this always posts with silent set to false.
		errorHandler.postErrorReport(userId, osVersion, exceptionType, className, appName, appVersion, phoneMake, phoneModel, phoneCarrier, stackTrace, extras, false);
		return null;
	}
}
