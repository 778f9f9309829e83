/*
 * Acts as the application object and a global static hub. onCreate captures the application
 * context, turns on debug policies, and builds the session, location provider, interstitial ads
 * and local databases, which static getters then hand to the rest of the app. Many accessors
 * delegate to the shared LoginSession and its auth item, so they expect onCreate to have run
 * first. Beside that it holds the logout flows, the rate-prompt and forced-update checks backed by
 * small JSON files, notification-pref migration, GCM registration, keyboard helpers, resource
 * lookups and screen metrics.
 */
package chat.android;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.Executor;

import com.google.android.gcm.GCMRegistrar;

import mpp.bon.android.acct.AccountHelper;
import lanritor.android.gcm.CurrentNotifsDbHelper;
import lanritor.android.gcm.GCMHandler;
import app.android.json.EventList;
import app.android.json.JSONAuthItem;
import app.android.json.JSONEventItem;
import app.android.json.JSONUserProfileItem;
import app.android.json.JSONUserProfileItem2;
import mpp.bon.android.main.RelationshipDatabase;
import mpp.bon.android.message.RecipientCacheHelper;
import mpp.bon.android.page.PageTypeDatabase;
import mpp.bon.android.search.user.CountryRegionDbHelper;
import app.bon.android.util.AdLoader;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.DialogUtil;
import app.bon.android.util.LocationProvider;
import app.bon.android.util.MessageDbUploader;
import app.bon.android.util.NavigationHelper;
import app.bon.android.util.PrefsNameHelper;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.UsageDatabase;
import app.bon.android.util.AnalyticsTracker;
import app.util.CryptoHelper;
import app.util.TimeUtils;
import app.util.LocationStatus;
import app.util.tls.ImageLoader;
import app.util.tls.IsoDateTime;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field here is static, so the state lives for the whole process and is shared by all
 * activities and services. It is filled in by onCreate, which Android calls before any activity or
 * service of the app is created.
 */
public class BON extends Application {

	/**
	 * Set in onCreate. The resource helpers, signature hash, version lookups and database helpers
	 * all read it, so calling them before onCreate has run finds a null context.
	 */
	private static Context appContext;
	private static String appPackage;
	private static boolean dataLoaded = false;
	/**
	 * The single LoginSession that most getters and setters below read or write. loadSession
	 * creates it only when it is null and otherwise updates it in place.
	 */
	private static LoginSession userSession;
	private static CurrentNotifsDbHelper currentNotifsDbHelper;
	private static RecipientCacheHelper recipientCacheHelper;
	private static RelationshipDatabase relationshipDatabase;
	private static CountryRegionDbHelper countryRegionDbHelper;
	private static PageTypeDatabase pageTypeDatabase;
	private static UsageDatabase usageDatabase;
	private static MetaDatabaseHelper metaDatabaseHelper;
	private static SendingDBHelper sendingDbHelper;
	private static boolean initialized = false;
	private static boolean pendingLogout = false;
	private static boolean reloading = false;
	private static String pendingToken;
	/**
	 * Guards checkRatePrompt: while true, the stored rate record is neither read nor updated.
	 * Besides its setter nothing in this class changes it, and it starts false again when the
	 * process restarts.
	 */
	private static boolean rateDialogShown = false;
	private static int activityCount = 0;
	private static int sessionCount = 0;
	/**
	 * Set by checkForcedUpdate just before it shows the optional update dialog, so that dialog
	 * appears at most once per process. The blocking update dialog ignores this flag.
	 */
	private static boolean updatePrompted = false;
	private static LocationProvider locationHelper;
	private static LocationAlertSettings locationAlertSettings;
	private static AnalyticsTracker analyticsTracker;
	private static CookieManager cookieManager;
	private static CookieSyncManager cookieSyncManager;
	/**
	 * Starts false on every launch; only setAdsEnabled changes it.
	 */
	private static boolean adsEnabled = false;
	
	/**
	 * Both interstitials are built once in onCreate and returned as they are by the getters below;
	 * nothing in this class reloads them.
	 */
	private static com.google.android.gms.ads.doubleclick.PublisherInterstitialAd primaryAd;
	private static com.google.android.gms.ads.doubleclick.PublisherInterstitialAd secondaryAd;

	
	public static com.google.android.gms.ads.doubleclick.PublisherInterstitialAd getPrimaryAd() {
		return primaryAd;
	}

	public static com.google.android.gms.ads.doubleclick.PublisherInterstitialAd getSecondaryAd() {
		return secondaryAd;
	}

	public static boolean isAdsEnabled() {
		return adsEnabled;
	}

	public static void setAdsEnabled(boolean adsEnabled) {
		BON.adsEnabled = adsEnabled;
	}

	/**
	 * Created lazily on the first call with the application context, so it needs onCreate to have
	 * stored that context. Later calls return the same instance.
	 */
	public static AnalyticsTracker getAnalyticsTracker() {
		if (analyticsTracker == null) {
			analyticsTracker = new AnalyticsTracker(getContext());
		}
		return analyticsTracker;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The context and package name are stored first because the logging calls just below, and
		// every static helper, read them.
		appContext = getApplicationContext();
		appPackage = getPackageName();
		
		// Debug logging only: the first stack frame of a fresh exception gives the current line,
		// and the two signature hashes and the http.maxConnections system property are then
		// written to the log.
		Exception e = new Exception();
        StackTraceElement[] traceElements = e.getStackTrace();
        Log.d("DEBUGGING", "Hello from line " + traceElements[0].getLineNumber());
		Log.d("DEBUGGING", "BON.getKeyHash(): " + BON.getSignatureHash());
		Log.d("DEBUGGING", "CryptoHandler.getKeyHash(): " + CryptoHelper.getKeyHash(BON.getContext(), BON.getAppPackage()));
        Log.d("DEBUGGING", "max conn: " + System.getProperty("http.maxConnections"));
		
		// Both managers are kept for the cookie getters and clearSessionAndCookies.
		// CookieSyncManager.createInstance has to run before CookieSyncManager.getInstance is used
		// anywhere in the process.
		cookieManager = CookieManager.getInstance();
		cookieSyncManager = CookieSyncManager.createInstance(appContext);
		
		// At this point userSession is still null, so getSessionUserId returns -1 and isProduction
		// depends only on the environment resource strings. Outside production, StrictMode logs
		// every detected thread and VM violation without stopping the app.
		if (!isProduction()) {
			StrictMode.setThreadPolicy(
					new StrictMode.ThreadPolicy.Builder()
							.detectAll()
							.penaltyLog()
							.build()
			);
			StrictMode.setVmPolicy(
					new StrictMode.VmPolicy.Builder()
							.detectAll()
							.penaltyLog()
							.build()
			);
		}
		// AsyncTask.setDefaultExecutor is hidden from the public SDK, so it is called through
		// reflection. When it is found, plain execute() calls run one at a time on the serial
		// executor. Any failure leaves the platform default executor in place.
		try {
			Method setDefaultExecutorMethod = AsyncTask.class.getMethod("setDefaultExecutor",
					new Class[] { Executor.class });
			setDefaultExecutorMethod.invoke(null, AsyncTask.SERIAL_EXECUTOR);
		} catch (Exception ignored) {
			// Ignored
		}
		// In production only the current thread, the main thread during onCreate, gets a
		// BONErrorHandler, and that handler is given the previous process-wide default handler.
		if(isProduction()) {
			Thread.currentThread().setUncaughtExceptionHandler(new BONErrorHandler(Thread.getDefaultUncaughtExceptionHandler()));
		}
		// From here on userSession is non-null, which the many getters that dereference it without
		// a check depend on.
		userSession = new LoginSession();
		locationAlertSettings = new LocationAlertSettings();
		locationHelper = new LocationProvider(BON.this);
		
		primaryAd = AdLoader.createLogoutInterstitial(BON.this);
		secondaryAd = AdLoader.createGenericInterstitial(BON.this);
		
		// Each database helper is built once with the application context and shared through its
		// static getter for the rest of the process.
		sendingDbHelper = new SendingDBHelper(appContext);
		currentNotifsDbHelper = new CurrentNotifsDbHelper(appContext);
		recipientCacheHelper = new RecipientCacheHelper(appContext);
		countryRegionDbHelper = new CountryRegionDbHelper(appContext);
		pageTypeDatabase = new PageTypeDatabase(appContext);
		relationshipDatabase = new RelationshipDatabase(appContext);
		metaDatabaseHelper = new MetaDatabaseHelper(appContext);
		usageDatabase = new UsageDatabase(appContext);
	}

	/**
	 * Same as logoutWithReason with EXPLICIT_LOGOUT and no extra data.
	 */
	public static void logout() {
		logoutWithReason(LogoutReason.EXPLICIT_LOGOUT, null);
	}

	/**
	 * Clears the stored accounts and marks the auth item as failed before acting on the reason.
	 * Every branch re-enables the location alert, restarts the main screen with the reason and
	 * hmData, then broadcasts killAllHistory. BANNED_USER and DEACTIVATED_USER first set their own
	 * flag on the auth item. FAILED_LOGIN calls AuthHelper.logout(true) and does not unregister
	 * GCM; every other branch unregisters GCM last.
	 */
	public static void logoutWithReason(LogoutReason reason, HashMap<String, Object> hmData) {
		AccountHelper.clearAccounts(BON.getContext());
		
		BON.setAuthSuccess(false);
		
		switch (reason) {
			case BANNED_USER:
				BON.setBlocked(true);
				BON.locationAlertSettings.enableLocationAlert();
	        	NavigationHelper.restartMainWithLogoutData(appContext, true, reason,hmData);
	        	BON.sendKillAllHistoryBroadcast();
	        	GCMHandler.unregister(appContext, true);
				break;
			case DEACTIVATED_USER:
				BON.setDeactivated(true);
				BON.locationAlertSettings.enableLocationAlert();
	        	NavigationHelper.restartMainWithLogoutData(appContext, true, reason,hmData);
	        	BON.sendKillAllHistoryBroadcast();
	        	GCMHandler.unregister(appContext, true);
				break;
			case FAILED_LOGIN:
				BON.locationAlertSettings.enableLocationAlert();
        		AuthHelper.logout(true);
        		NavigationHelper.restartMainWithLogoutData(appContext, true,reason,hmData);
        		BON.sendKillAllHistoryBroadcast();
        		break;
			case EXPLICIT_LOGOUT:
			default:
				BON.locationAlertSettings.enableLocationAlert();
				NavigationHelper.restartMainWithLogoutData(appContext, true, reason, hmData);
				BON.sendKillAllHistoryBroadcast();
				GCMHandler.unregister(appContext, true);
				break;
		}
	}
	
	/**
	 * Sends an implicit broadcast with the action killAllHistory and MIME type text/plain. Because
	 * a type is set, only receivers whose intent filter also declares a matching data type receive
	 * it.
	 */
	public static void sendKillAllHistoryBroadcast() {
		Intent i = new Intent("killAllHistory");
       	i.setType("text/plain"); 
       	BON.getContext().sendBroadcast(i);
    }
	
	/**
	 * Same pattern for the mhStart action; receivers need a text/plain data type in their filter
	 * to match.
	 */
	public static void sendMhStartBroadcast() {
		Intent i = new Intent("mhStart");
       	i.setType("text/plain"); 
        BON.getContext().sendBroadcast(i);
    }

	/**
	 * Holds the last activity passed to setCurrentActivity until it is replaced. The density,
	 * screen-size and refreshUi helpers act on it.
	 */
	static Activity currentActivity = null;
	
	public static void setCurrentActivity(Activity a) {
		BON.currentActivity = a;
	}
	
	public static Activity getCurrentActivity() {
		return BON.currentActivity;
	}
	
	/**
	 * Returns the Base64 SHA-1 digest of the package signing certificate. With several signatures,
	 * each one is logged and only the last is kept. Base64 flag 0 is DEFAULT, so the string ends
	 * in a newline. Any failure is logged and null is returned.
	 */
	public static String getSignatureHash() {
		String signatureStr = null;
		try {
			PackageInfo info = appContext.getPackageManager().getPackageInfo(
					appPackage,
					PackageManager.GET_SIGNATURES
			);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				signatureStr = new String(Base64.encode(md.digest(), 0));
				Log.d("BON KEY HASH", signatureStr);
			}

		} catch (Exception e) {
			Log.d("BON KEY HASH", "Exception in getKeyHash: " + e.toString());
		}
		return signatureStr;
	}

	/**
	 * True when the app_environment resource equals the production environment string, or when the
	 * session user id is in the fixed override set below. The set is rebuilt on every call.
	 */
	public static boolean isProduction() {
		boolean bProd = getResString(R.string.app_environment).equals(getResString(R.string.environment_prod));
		
		// PRODUCTION OVERRIDES:
		
		HashSet<Long> setOverrideProduction = new HashSet<Long>();
		
		// Add users here to enable production mode
		setOverrideProduction.add(12472L) ;
		setOverrideProduction.add(7881L) ;
		
		// With no session, getSessionUserId returns -1, which is not in the set, so only the
		// resource comparison counts.
		return bProd || setOverrideProduction.contains(BON.getSessionUserId());
	}



	private static ImageLoader imageLoader;

	/**
	 * Built lazily on the first call from the application context and reused after that.
	 */
	public static ImageLoader getImageLoader() {
		if (imageLoader == null) {
			imageLoader = new ImageLoader(appContext);
		}
		return imageLoader;
	}
	
	/**
	 * Both session hooks only delegate: resume calls the session's loadUserData, and pause calls
	 * its loadEventData.
	 */
	public static void resumeSession() {
		userSession.loadUserData();
	}
	
	public static void pauseSession() {
		userSession.loadEventData();
	}
	
	/**
	 * Hands the auth data to the session; the auth getters and setters below then act on the
	 * session's auth item.
	 */
	public static void setAuthItem(JSONAuthItem authData) {
		userSession.setAuthItem(authData);
	}
	
	/**
	 * The string has to parse as a JSON object. A JSONException reaches the caller before the
	 * session is touched.
	 */
	public static void loadSessionFromJson(String sessionData) throws JSONException {
		loadSession(new JSONObject(sessionData));
	}
	
	/**
	 * Builds a session from the JSON only when none exists. Otherwise the existing object is
	 * updated in place, so references that other code already holds see the new data.
	 */
	public static void loadSession(JSONObject sessionData) {
		if (userSession == null) {
			userSession = new LoginSession(sessionData);
		} else {
			userSession.fromJson(sessionData);
		}
	}
	
	/**
	 * Resets the session object in place instead of replacing it, then removes all WebView
	 * cookies. An exception from the cookie step is swallowed, after the reset has already
	 * happened.
	 */
	public static void clearSessionAndCookies() {
		userSession.reset();
		try {
			cookieManager.removeAllCookie();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Records a crash in the rate file. With an existing record, it stores now as the last crash
	 * and snapshots the use count, using 1 when that key is missing, so checkRatePrompt can count
	 * uses since the crash. Without a record, a new one is written with the crash already marked.
	 * Save errors are ignored.
	 */
	public static void recordRateCrash() {
		JSONObject data = DialogUtil.loadJson(getResString(R.string.fn_rate));
		if (data != null) {
			try {
				long useCount = 1;
				if (data.has(getResString(R.string.json_rate_useCount))) {
					useCount = data.getLong(getResString(R.string.json_rate_useCount));
				}
				data.put(getResString(R.string.json_rate_lastCrash), new Date().toString());
				data.put(getResString(R.string.json_rate_useCountAtTimeOfCrash), useCount);
				DialogUtil.saveJson(getResString(R.string.fn_rate), data);
			} catch (Exception e) {
				// Unable to save rate data
			}
		} else {
			initRateRecord(true);
		}
	}
	
	/**
	 * Writes a fresh record to the standard rate file, marking a crash at the current time when
	 * crashedNow is true.
	 */
	public static void initRateRecord(boolean crashedNow) {
		writeRateRecord(getResString(R.string.fn_rate), crashedNow);
	}
	
	/**
	 * Writes a fresh record with no crash to the given file name.
	 */
	public static void createRateRecord(String fileName) {
		writeRateRecord(fileName, false);
	}

	/**
	 * Builds a new rate record with first and last timestamps of now, a use count of 1, a rate
	 * count of 0, the rated, ignore and remind flags false, and the current version name. Without
	 * a crash, lastCrash is put as null, which org.json treats as removing the key, so
	 * checkRatePrompt later sees no crash. The remind timestamp is absent for the same reason.
	 * Dates are stored with Date.toString and read back through the Date(String) constructor.
	 */
	private static void writeRateRecord(String fileName, boolean crashedNow) {
		String crashDate = null;
		int crashCount = 0;
		if (crashedNow) {
			crashDate = new Date().toString();
			crashCount = 1;
		}
		try {
			JSONObject rateRecord = new JSONObject();
			rateRecord.put(getResString(R.string.json_rate_firstTimestamp), new Date().toString());
			rateRecord.put(getResString(R.string.json_rate_lastTimestamp), new Date().toString());
			rateRecord.put(getResString(R.string.json_rate_appRated), false);
			rateRecord.put(getResString(R.string.json_rate_ignoreRate), false);
			rateRecord.put(getResString(R.string.json_rate_remindMe), false);
			rateRecord.put(getResString(R.string.json_rate_remindTimestamp), null);
			rateRecord.put(getResString(R.string.json_rate_useCount), 1);
			rateRecord.put(getResString(R.string.json_rate_rateCount), 0);
			rateRecord.put(getResString(R.string.json_rate_lastCrash), crashDate);
			rateRecord.put(getResString(R.string.json_rate_useCountAtTimeOfCrash), crashCount);
			rateRecord.put(getResString(R.string.json_rate_version), BON.getVersionName());
			DialogUtil.saveText(rateRecord.toString(), fileName);
		} catch (Exception e) {
			// Unable to write file
		}
	}
	
	/**
	 * The "Days" values are compared with TimeUtils.daysBetween and the "Uses" values with the
	 * stored use count. All comparisons use strict greater-than.
	 */
	private static int rateFirstDays = 7;
	private static int rateCrashDays = 30;
	private static int rateMinUses = 7;
	private static int rateCrashUses = 30;
	
	/**
	 * remindDays is measured from the stored remind timestamp when the user asked to be reminded.
	 * rateRolloverMonths is how far a sub-minor version change moves the first-use date.
	 */
	private static int remindDays = 7;
	private static int rateRolloverMonths = 3;
	
	/**
	 * With no record file, it only creates one and returns, so the launch that writes the record
	 * never prompts. Otherwise, unless the dialog flag is set, it updates the version, the last
	 * timestamp and the use count, then either hands the updated record to
	 * ReportDialogs.showRateDialog or saves it back. When a dialog is shown, the record is not
	 * saved here. Any exception, including a malformed file, ends the check silently.
	 */
	public static void checkRatePrompt(Activity activity) {
		String fileName = BON.getResString(R.string.fn_rate);
		try {
			if (!DialogUtil.fileExists(fileName)) {
				// Create a new rating record
				createRateRecord(fileName);
			} else {
				if (!BON.isRateDialogShown()) {
					// Get the record
					JSONObject rateData = DialogUtil.loadJson(fileName);

					String ratedVersion = rateData.getString(BON.getResString(R.string.json_rate_version));
					// Splits version names on dots. For 2.3.1 the major part is 2, the minor part
					// is the text between the first and second dot, 3, and the sub-minor part is
					// the text after the last dot, 1. A name with fewer than two dots makes
					// substring throw, and the outer catch ends the check.
					String ratedMajorVersion = ratedVersion.substring(0, ratedVersion.indexOf("."));
					String ratedMinorVersion = ratedVersion.substring(ratedVersion.indexOf(".") + 1).substring(0, ratedVersion.substring(ratedVersion.indexOf(".") + 1).indexOf("."));
					String ratedSubMinorVersion = ratedVersion.substring(ratedVersion.lastIndexOf(".") + 1);
					// The same split is applied to the installed version name, which is looked up
					// again for each piece.
					String currentMajorVersion = BON.getVersionName().substring(0, BON.getVersionName().indexOf("."));
					String currentMinorVersion = BON.getVersionName().substring(BON.getVersionName().indexOf(".") + 1).substring(0, BON.getVersionName().substring(BON.getVersionName().indexOf(".") + 1).indexOf("."));
					String currentSubMinorVersion = BON.getVersionName().substring(BON.getVersionName().lastIndexOf(".") + 1);

					// A major or minor change restarts the first-use window at now. A sub-minor
					// change only moves the stored first-use date by rateRolloverMonths through
					// TimeUtils.shiftDate.
					if (!ratedMajorVersion.equals(currentMajorVersion) || !ratedMinorVersion.equals(currentMinorVersion)) {
						rateData.put(BON.getResString(R.string.json_rate_version), BON.getVersionName());
						rateData.put(BON.getResString(R.string.json_rate_firstTimestamp), new Date().toString());
					} else if (!ratedSubMinorVersion.equals(currentSubMinorVersion)) {
						rateData.put(BON.getResString(R.string.json_rate_version), BON.getVersionName());
						// Date(String) parses the Date.toString form written earlier, and the
						// shifted date replaces the stored first-use value.
						Date originalFirst = new Date(rateData.getString(BON.getResString(R.string.json_rate_firstTimestamp)));
						originalFirst = TimeUtils.shiftDate(originalFirst, rateRolloverMonths);
						rateData.put(BON.getResString(R.string.json_rate_firstTimestamp), originalFirst.toString());
					}

					boolean bRated = rateData.getBoolean(BON.getResString(R.string.json_rate_appRated));
					boolean bIgnored = rateData.getBoolean(BON.getResString(R.string.json_rate_ignoreRate));
					// A reminder counts only while the app is neither rated nor ignored and
					// remindMe is true.
					boolean bReminder = !bRated && !bIgnored && rateData.getBoolean(BON.getResString(R.string.json_rate_remindMe));
					long useCount = rateData.getLong(BON.getResString(R.string.json_rate_useCount));
					// The count is incremented and stored before any test, so the comparisons
					// below include this launch. The first call after a record is created raises
					// its count from 1 to 2.
					useCount++;
					rateData.put(BON.getResString(R.string.json_rate_lastTimestamp), new Date().toString());
					rateData.put(BON.getResString(R.string.json_rate_useCount), useCount);

					// Example with no crash and no reminder: first use 10 days ago and a count of
					// 8 after this launch give 10 > 7 and 8 > 7, so the dialog is shown. At
					// exactly 7 days or 7 uses it waits, because both tests are strict.
					if (!bRated && !bIgnored) {
						// Launch rating prompts if necessary
						Date firstUse = new Date(rateData.getString(BON.getResString(R.string.json_rate_firstTimestamp)));
						// lastCrash stays null when the key is absent, as in a record written
						// without a crash, and that selects the no-crash branch.
						Date lastCrash = null;
						if (rateData.has(BON.getResString(R.string.json_rate_lastCrash))) {
							lastCrash = new Date(rateData.getString(BON.getResString(R.string.json_rate_lastCrash)));
						}
						// Example after a crash: the crash was recorded at use 12, 31 days ago,
						// and this launch brings the count to 43. Then 31 > 30 and 43 − 12 = 31 >
						// 30, so the prompt path is taken, still subject to any reminder.
						long useCountAtCrash = rateData.getLong(BON.getResString(R.string.json_rate_useCountAtTimeOfCrash));

						if (lastCrash == null) {
							// No recorded crashes
							if (bReminder) {
								Date remindAgainDate = null;
								// When remindMe is set, only the age of the remind timestamp
								// decides, checked against remindDays; the first-use date and use
								// count are not consulted.
								if (rateData.has(BON.getResString(R.string.json_rate_remindTimestamp))) {
									remindAgainDate = new Date(rateData.getString(BON.getResString(R.string.json_rate_remindTimestamp)));
								}
								if (TimeUtils.daysBetween(remindAgainDate, new Date()) > remindDays) {
									// Time to ask for a rating!
									ReportDialogs.showRateDialog(activity, rateData);
								} else {
									// Wait a while longer
									DialogUtil.saveText(rateData.toString(), fileName);
								}
							} else if (TimeUtils.daysBetween(firstUse, new Date()) > rateFirstDays && useCount > rateMinUses) {
								// Time to ask for a rating!
								ReportDialogs.showRateDialog(activity, rateData);
							} else {
								// Wait a while longer
								DialogUtil.saveText(rateData.toString(), fileName);
							}
						} else {
							// A crash was recorded
							if (TimeUtils.daysBetween(lastCrash, new Date()) > rateCrashDays && (useCount - useCountAtCrash) > rateCrashUses) {
								// Time to ask for a rating!
								if (bReminder) {
									// With a pending reminder, the remind timestamp also has to be
									// more than remindDays old. Without a reminder, passing the
									// crash thresholds shows the dialog at once.
									Date remindAgainDate = null;
									if (rateData.get(BON.getResString(R.string.json_rate_remindTimestamp)) != null) {
										remindAgainDate = new Date(rateData.getString(BON.getResString(R.string.json_rate_remindTimestamp)));
									}
									if (TimeUtils.daysBetween(remindAgainDate, new Date()) > remindDays) {
										// Time to ask for a rating!
										ReportDialogs.showRateDialog(activity, rateData);
									} else {
										// Wait a while longer
										DialogUtil.saveText(rateData.toString(), fileName);
									}
								} else {
									ReportDialogs.showRateDialog(activity, rateData);
								}
							} else {
								// Wait a while longer
								DialogUtil.saveText(rateData.toString(), fileName);
							}
						}
					} else {
						// User has already rated, or chose not to
						DialogUtil.saveText(rateData.toString(), fileName);
					}
				}
			}
		} catch (Exception e) {
			// Unable to check rate data
		}
	}
	
	public static boolean isRateDialogShown() {
		return rateDialogShown;
	}
	
	public static void setRateDialogShown(boolean show) {
		BON.rateDialogShown = show;
	}
	
	/**
	 * Stores the first argument under the min-prompt key and the second under the min-allow key,
	 * which checkForcedUpdate reads back. The file is rewritten only when the serialized JSON
	 * differs from the saved text, so repeating the same values causes no write. JSON errors skip
	 * the save.
	 */
	public static void storeMinVersions(int min, int max) {
		try {
			String fileName = BON.getResString(R.string.fn_version);
			JSONObject versionData = new JSONObject();
			versionData.put(BON.getResString(R.string.json_version_min_prompt), min);
			versionData.put(BON.getResString(R.string.json_version_min_allow), max);
			if (!DialogUtil.fileExists(fileName)) {
				DialogUtil.saveText(versionData.toString(), fileName);
			} else {
				JSONObject existingData = DialogUtil.loadJson(fileName);
				if (!versionData.toString().equals(existingData.toString())) {
					DialogUtil.saveText(versionData.toString(), fileName);
				}
			}
		} catch (JSONException e) {
			// Can't save min versions
		}
	}
	
	/**
	 * Does nothing when no version file exists. A version code below min_allow shows the
	 * single-button update dialog on every call. Otherwise, a code below min_prompt shows the
	 * ignore-or-update dialog once per process. Example: with min_allow 100 and min_prompt 110,
	 * version 95 is blocked, 105 is prompted once, and 110 passes. An unreadable version code
	 * becomes -1, which is below any positive min_allow.
	 */
	public static void checkForcedUpdate(Activity activity) {
		String fileName = BON.getResString(R.string.fn_version);
		boolean bSuccess = DialogUtil.fileExists(fileName);
		try {
			if (bSuccess) {
				// A missing key makes getInt throw a JSONException, which the catch below absorbs,
				// so no dialog is shown.
				JSONObject versionData = DialogUtil.loadJson(fileName);
				int currentVersion = getVersionCode();
				int min_prompt = versionData.getInt(BON.getResString(R.string.json_version_min_prompt));
				int min_allow = versionData.getInt(BON.getResString(R.string.json_version_min_allow));
				// One MarketOpenListener serves the update button in both dialogs.
				MarketOpenListener listener = new MarketOpenListener(activity);
				if (currentVersion < min_allow) {
					// Can't continue without updating the app
					ReportDialogs.showSingleButtonDialog(
							activity, 
							BON.getResString(R.string.dialog_title_update), 
							BON.getResString(R.string.dialog_update_disallowed), 
							BON.getResString(R.string.dialog_update), 
							listener, 
							false
					);
				} else if (!BON.isUpdatePrompted() && currentVersion < min_prompt) {
					// User should be given a chance to update or ignore
					BON.setUpdatePrompted(true);
					DismissListener ignoreListener = new DismissListener();
					ReportDialogs.showTwoButtonDialog(
							activity, 
							BON.getResString(R.string.dialog_title_update), 
							BON.getResString(R.string.dialog_update_prompt), 
							BON.getResString(R.string.dialog_ignore),
							BON.getResString(R.string.dialog_update), 
							ignoreListener, listener, 
							false
					);
				}
			}
		} catch (Exception e) {
			// Unable to identify version requirements
		}
	}
	
	public static boolean isUpdatePrompted() {
		return updatePrompted;
	}
	
	public static void setUpdatePrompted(boolean prompt) {
		BON.updatePrompted = prompt;
	}
	
	/**
	 * Only for logged-in users. With consent given, data is uploaded straight away. Otherwise the
	 * user is asked if they have never answered, or if the stored timestamp is missing (-1) or no
	 * longer recent by TimeUtils.isRecent.
	 */
	public static void checkUsageLoggingConsent(Activity activity) {
		if (BON.isLoggedIn()) {
			// The consent flags are read from the prefs file that PrefsNameHelper names for this
			// activity.
			SharedPreferences prefs = activity.getSharedPreferences(PrefsNameHelper.getPrefsName(activity), Context.MODE_PRIVATE);
			// Check to see if user has opted in to usage logging
			if (prefs.getBoolean(getResString(R.string.pref_extra_usage_logging_user_consent), false)) {
				// The user has consented, so upload the data
				MessageDbUploader.uploadMessageDb(activity);
			} else {
				// Both consent dialogs below share these listeners, with the ignore button tied to
				// the opt-out listener and the enable button to the opt-in listener.
				UsageLogOptOutListener negativeListener = new UsageLogOptOutListener(prefs);
				UsageLogOptInListener positiveListener = new UsageLogOptInListener(prefs, activity);
				
				// If the user hasn't decided, then we ask them
				if (!prefs.getBoolean(getResString(R.string.pref_extra_usage_logging_user_consent_set), false)) {
					ReportDialogs.showTwoButtonDialog(
							activity, 
							getResString(R.string.pref_extra_usage_logging_title),
							"Help make TrailMates better by automatically sending basic usage data.",
							getResString(R.string.dialog_ignore),
							getResString(R.string.dialog_enable),
							negativeListener,
							positiveListener,
							false);
				} else {
					// If it has been more than a set amount of time since last asked/answered, re-ask the question
					long lastAskedTimestamp = prefs.getLong(getResString(R.string.pref_extra_usage_logging_user_consent_timestamp), -1);
					// A missing timestamp reads as -1 and asks again. Otherwise the stored value
					// is turned into a date, and the question is repeated once TimeUtils.isRecent
					// reports it as no longer recent. A recent answer shows nothing.
					IsoDateTime idtLastAsk = new IsoDateTime(lastAskedTimestamp);
					if (lastAskedTimestamp < 0 || !TimeUtils.isRecent(idtLastAsk.getCalendar().getTime())) {
						ReportDialogs.showTwoButtonDialog(
								activity, 
								getResString(R.string.pref_extra_usage_logging_title),
								"Help make TrailMates better by automatically sending basic usage data.",
								getResString(R.string.dialog_ignore),
								getResString(R.string.dialog_enable),
								negativeListener,
								positiveListener,
								false);
					}
				}
			}
		}
	}
	
	/**
	 * Forces a GCM registration when GCMRegistrar has no stored id or the session has no token,
	 * logging a register event to the sending database first. Otherwise regId is known to be
	 * non-empty: the session device id is updated to match it when they differ, and the sending
	 * database then processes its pending items.
	 */
	public static void registerGcm() {
		final String regId = GCMRegistrar.getRegistrationId(BON.getContext());
		boolean shouldForceRegistration = false;
		// Either there is no stored registration ID, or the session has no token
		if ( (regId == null || regId.length() < 1 || BON.getGcmToken() == null || BON.getGcmToken().equals(""))
		) {
			shouldForceRegistration = true;
		}
		if (shouldForceRegistration) {
			BON.getSendingDbHelper().logGcmStatus(PushEvent.REGISTER.getEventName(), null);
			GCMRegistrar.register(BON.getContext(), BON.getResString(R.string.gcm_senderid));
		} else {
			// Keep the stored registration ID in sync with the current one
			if (!regId.equals(BON.getRegistrationId())) {
				BON.setRegistrationId(regId);
			}
			BON.getSendingDbHelper().processPending();
		}
	}

	/**
	 * Runs three steps on the default prefs file: convert an old multi-select string to JSON, fill
	 * in any missing notification keys, and switch user-detail image loading on. Each step commits
	 * its own edits.
	 */
	public static void migrateNotificationPrefs() {
		// Retrieve the default shared preferences object
		SharedPreferences prefs = BON.getContext().getSharedPreferences(PrefsNameHelper.getDefaultPrefsName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// First, force migrate from MultiSelectListPreference value to new JSONObject value
		String strNotifEvents = prefs.getString(getResString(R.string.pref_notif_events), "");
		// Does the value contain the MultiSelectListPreference separator?
		if (strNotifEvents.contains(getResString(R.string.pref_multiselectlistpref_separator))) {
			// Store the pref in the new JSON format
			try {
				JSONObject jsonNotifs = new JSONObject();
				boolean bFriendRequests = strNotifEvents.contains(getResString(R.string.pref_notif_events_item_friendrequests_value));
				boolean bMessages = strNotifEvents.contains(getResString(R.string.pref_notif_events_item_messages_value));
				jsonNotifs.put(getResString(R.string.pref_notif_events_item_friendrequests_value), bFriendRequests);
				jsonNotifs.put(getResString(R.string.pref_notif_events_item_messages_value), bMessages);
				editor.putString(
						BON.getResString(R.string.pref_notif_events), 
						jsonNotifs.toString());
				editor.commit();
			} catch (Exception je) {
				// Unable to save migrated value
			}
		}
		// Then, migrate from old pref format to new pref format
		boolean bEnabled = prefs.getBoolean(getResString(R.string.pref_notif_toggle), true);
		// Skipped when the notification toggle is off; a missing toggle counts as on.
		if (bEnabled) {
			JSONObject jsonNotifs = null;
			String strNotifEventsNew = prefs.getString(getResString(R.string.pref_notif_events), null);
			// A missing or empty value gets all five event types switched on.
			if (strNotifEventsNew == null || strNotifEventsNew.length() < 1) {
				// No prefs stored - set the defaults
				try {
					jsonNotifs = new JSONObject();
					jsonNotifs.put(getResString(R.string.pref_notif_events_item_friendrequests_value), true);
					jsonNotifs.put(getResString(R.string.pref_notif_events_item_messages_value), true);
					jsonNotifs.put(getResString(R.string.pref_notif_events_item_eventinvites_value), true);
					jsonNotifs.put(getResString(R.string.pref_notif_events_item_new_person_value), true);
					jsonNotifs.put(getResString(R.string.pref_notif_events_item_nearby_upcoming_value), true);
				} catch (Exception je) {
					// Unable to save defaults, oh well
				}
			} else {
				try {
					jsonNotifs = new JSONObject(strNotifEventsNew);
					// If any of the new pref values aren't set, go ahead and set them now
					boolean bKeyExists_FriendRequests = jsonNotifs.has(getResString(R.string.pref_notif_events_item_friendrequests_value));
					boolean bKeyExists_Messages = jsonNotifs.has(getResString(R.string.pref_notif_events_item_messages_value));
					boolean bKeyExists_EventInvites = jsonNotifs.has(getResString(R.string.pref_notif_events_item_eventinvites_value));
					boolean bKeyExists_NewPerson = jsonNotifs.has(getResString(R.string.pref_notif_events_item_new_person_value));
					boolean bKeyExists_NearbyUpcoming = jsonNotifs.has(getResString(R.string.pref_notif_events_item_nearby_upcoming_value));
					// Each missing key defaults to the AND of the keys before it, and optBoolean
					// reads a missing key as false. Example: friend requests true and messages
					// false, with the rest missing, give event invites false, then new person
					// false and nearby upcoming false.
					if (!bKeyExists_FriendRequests) 
						jsonNotifs.put(getResString(R.string.pref_notif_events_item_friendrequests_value), true);
					if (!bKeyExists_Messages) 
						jsonNotifs.put(getResString(R.string.pref_notif_events_item_messages_value), true);
					if (!bKeyExists_EventInvites) 
						jsonNotifs.put(getResString(R.string.pref_notif_events_item_eventinvites_value), (jsonNotifs.optBoolean(getResString(R.string.pref_notif_events_item_friendrequests_value)) && jsonNotifs.optBoolean(getResString(R.string.pref_notif_events_item_messages_value))));
					if (!bKeyExists_NewPerson) 
						jsonNotifs.put(getResString(R.string.pref_notif_events_item_new_person_value), (jsonNotifs.optBoolean(getResString(R.string.pref_notif_events_item_friendrequests_value)) && jsonNotifs.optBoolean(getResString(R.string.pref_notif_events_item_messages_value)) && jsonNotifs.optBoolean(getResString(R.string.pref_notif_events_item_eventinvites_value))));
					if (!bKeyExists_NearbyUpcoming) 
						jsonNotifs.put(getResString(R.string.pref_notif_events_item_nearby_upcoming_value), (jsonNotifs.optBoolean(getResString(R.string.pref_notif_events_item_friendrequests_value)) && jsonNotifs.optBoolean(getResString(R.string.pref_notif_events_item_messages_value)) && jsonNotifs.optBoolean(getResString(R.string.pref_notif_events_item_eventinvites_value)) && jsonNotifs.optBoolean(getResString(R.string.pref_notif_events_item_new_person_value))));
				} catch (Exception je) {
					// Problem with JSON format; set default prefs (i.e. notify for everything)
					try {
						jsonNotifs = new JSONObject();
						jsonNotifs.put(getResString(R.string.pref_notif_events_item_friendrequests_value), true);
						jsonNotifs.put(getResString(R.string.pref_notif_events_item_messages_value), true);
						jsonNotifs.put(getResString(R.string.pref_notif_events_item_eventinvites_value), true);
						jsonNotifs.put(getResString(R.string.pref_notif_events_item_new_person_value), true);
						jsonNotifs.put(getResString(R.string.pref_notif_events_item_nearby_upcoming_value), true);
					} catch (Exception je2) {
						// Unable to save defaults, oh well
					}
				}
			}
			if (jsonNotifs != null) {
				// We have a valid notif value: store it now.
				editor.putString(
						BON.getResString(R.string.pref_notif_events), 
						jsonNotifs.toString());
				editor.commit();
			}
		}
		// Finally, turn on loading images in user details
		if (!prefs.getBoolean(getResString(R.string.pref_loadImagesUserDetails), false)) {
			editor.putBoolean(getResString(R.string.pref_loadImagesUserDetails), true);
			editor.commit();
		}
	}
	
	/**
	 * True when the installed version name starts with an entry of tutorial_versions whose shown
	 * flag is unset, and either no tutorial version code is stored or the stored code is one
	 * hundred-block behind. The division is integer division before Math.floor: code 305 with
	 * stored 210 gives 3 − 2 = 1 and shows, while stored 150 gives 3 − 1 = 2 and does not. The
	 * flag key is the hasShown pref name, an underscore and the version.
	 */
	public static boolean shouldShowTutorial(Activity activity) {
		boolean bShowTutorial = false;
		SharedPreferences prefs = activity.getSharedPreferences(PrefsNameHelper.getPrefsName(activity), Context.MODE_PRIVATE);
		String[] cVersion = getStringArrayRes(R.array.tutorial_versions);
		int lastTutorialVersionCode = prefs.getInt(BON.getResString(R.string.pref_tutorial_lastVersion), -1);
		for(String v : cVersion) {
			// This is the first version where the tutorial will appear
			if(BON.getVersionName().startsWith(v) && 
					!prefs.getBoolean(BON.getResString(R.string.pref_tutorial_hasShown) + "_" + v, false)) {
				// Check to make sure the previous version is in the same series as the next version, i.e. if it's a minor release,
				// at least the previous version should be later than the previous minor release.
				if (lastTutorialVersionCode < 0 || Math.floor(BON.getVersionCode() / 100) - Math.floor(lastTutorialVersionCode / 100) == 1) {
					bShowTutorial = true;
					break;
				}
			}
		}
		
		return bShowTutorial;
	}

	/**
	 * Toggles the keyboard through the input method manager; the view argument is not used.
	 */
	public static void toggleSoftKeyboard(View v) {
		InputMethodManager mgr = (InputMethodManager) BON.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
	
	public static void hideSoftKeyboard(IBinder windowToken) {
		InputMethodManager mgr = (InputMethodManager) BON.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(windowToken, 0);
	}

	public static void showSoftKeyboard(View v) {
		showKeyboardForView(v, 0);
	}
	
	public static void showSoftKeyboardForced(View v) {
		showKeyboardForView(v, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * Focus is requested before showSoftInput, since the input method acts on a focused view, and
	 * once more afterwards. Mode 0 is a plain request, and SHOW_FORCED keeps the keyboard up until
	 * it is explicitly hidden.
	 */
	private static void showKeyboardForView(View v, int mode) {
		InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		v.requestFocus();
		mgr.showSoftInput(v, mode);
		v.requestFocus();
	}
	
	public static Context getContext() {
		return appContext;
	}

	public static String getAppPackage() {
		return appPackage;
	}

	/**
	 * Every resource helper goes through the application context, so it uses that context's
	 * configuration and not an activity's.
	 */
	public static String getResString(int id) {
		return appContext.getResources().getString(id);
	}

	public static String[] getStringArrayRes(int id) {
		return appContext.getResources().getStringArray(id);
	}

	public static int getIntegerRes(int id) {
		return appContext.getResources().getInteger(id);
	}

	/**
	 * Resolves the name to an integer resource id in this package and returns its value. An
	 * unknown name gives id 0, which getInteger rejects with Resources.NotFoundException.
	 */
	public static int getIntegerResByName(String name) {
		return getIntegerRes(appContext.getResources().getIdentifier(name, "integer", appPackage));
	}

	/**
	 * Returns only the id, looked up from a package:type/name string, as does the id lookup below;
	 * 0 means no such resource.
	 */
	public static int getIntegerIdByName(String name) {
		return appContext.getResources().getIdentifier(appPackage + ":integer/" + name, null, null);
	}

	public static int getIdResByName(String name) {
		return appContext.getResources().getIdentifier(appPackage + ":id/" + name, null, null);
	}

	/**
	 * getDimension returns pixels as a float, and the cast truncates, so 10.7 becomes 10.
	 */
	public static int getDimensionPx(int id) {
		return (int) appContext.getResources().getDimension(id);
	}
	
	@SuppressWarnings("deprecation")
	public static Drawable getDrawableRes(int id) {
		return appContext.getResources().getDrawable(id);
	}

	/**
	 * Accepts names with or without a .png suffix; every .png occurrence is removed before the
	 * lookup, and 0 means not found.
	 */
	public static int getDrawableIdByName(String name) {
		return appContext.getResources().getIdentifier(appPackage + ":drawable/" + (name.contains(".png") ? name.replace(".png", "") : name), null, null);
	}

	public static int getColorRes(int id) {
		return appContext.getResources().getColor(id);
	}

	public static ColorStateList getColorStateListRes(int id) {
		return appContext.getResources().getColorStateList(id);
	}

	public static InputStream openRawResourceStream(int id) {
		return appContext.getResources().openRawResource(id);
	}

	/**
	 * Returns -1 when the package info cannot be read. checkForcedUpdate and shouldShowTutorial
	 * compare this code.
	 */
	public static int getVersionCode() {
		int versionCode = -1;
		try {
			PackageInfo pinfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
			versionCode = pinfo.versionCode;
		} catch (Exception e) {
			// Unable to retrieve application version
		}
		return versionCode;
	}

	/**
	 * Returns null when the package info cannot be read. The rate checks split this name on dots
	 * and store it in the rate record.
	 */
	public static String getVersionName() {
		String strVersionName = null;
		try {
			PackageInfo pinfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
			strVersionName = pinfo.versionName;
		} catch (Exception e) {
			// Unable to retrieve application version
		}
		return strVersionName;
	}
	
	/**
	 * Gets a unique identifier for the device
	 * 
	 * @return 32-digit alphanumeric hash
	 */
	public static String getUniqueDeviceId() {
		// The seed joins the decimal lengths of thirteen Build fields as text, not as a sum, so a
		// 6-character board name contributes "6". The ANDROID_ID string is appended after them.
		String m_szDevIDShort = "" + Build.BOARD.length() + Build.BRAND.length() + Build.CPU_ABI.length() + Build.DEVICE.length() + Build.DISPLAY.length() +

		Build.HOST.length() + Build.ID.length() + Build.MANUFACTURER.length() + Build.MODEL.length() + Build.PRODUCT.length() +

		Build.TAGS.length() + Build.TYPE.length() + Build.USER.length();

		String m_szAndroidID = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		m_szDevIDShort += m_szAndroidID;

		MessageDigest m = null;
		try {
			m = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// Algorithm is legit
		}
		
		m.update(m_szDevIDShort.getBytes(), 0, m_szDevIDShort.length());
		byte p_md5Data[] = m.digest();

		String m_szUniqueID = new String();
		// Each digest byte is masked to 0–255 and written as two hex digits, with values up to 0xF
		// padded by a leading zero, so byte 0x0A gives "0a". Sixteen MD5 bytes give 32 characters,
		// which are upper-cased at the end.
		for (int i = 0; i < p_md5Data.length; i++) {
			int b = (0xFF & p_md5Data[i]);

			// if it is a single digit, make it have 0 in front (proper padding)
			if (b <= 0xF) {
				m_szUniqueID += "0";
			}
			
			m_szUniqueID += Integer.toHexString(b);
		}
		return m_szUniqueID.toUpperCase();

	}

	public static int getActivityCount() {
		return activityCount;
	}

	public static int getSessionCount() {
		return sessionCount;
	}

	public static long getElapsedTime() {
		return usageDatabase.getTimeSinceLastUsage();
	}

	public static boolean isDataLoaded() {
		return dataLoaded;
	}

	public static void setDataLoaded(boolean dataLoaded) {
		BON.dataLoaded = dataLoaded;
	}
	
	public static LoginSession getUserSession() {
		return userSession;
	}
	
	/**
	 * Like most session getters here, these read the session's auth item directly, with no null
	 * check.
	 */
	public static boolean isAuthSuccess() {
		return userSession.getAuthItem().isSuccess();
	}
	
	public static boolean isBlocked() {
		return userSession.getAuthItem().isBlocked();
	}
	
	public static boolean isDeactivated() {
		return userSession.getAuthItem().isDeactivated();
	}
	
	public static boolean isLoggedIn() {
		return userSession.isActive(); 
	}
	
	/**
	 * Unlike the other plain session getters, this one tolerates a null session and returns -1,
	 * which isProduction meets during onCreate.
	 */
	public static long getSessionUserId() {
		return userSession == null ? -1 : userSession.getUserId();
	}

	public static String getAuthToken() {
		return userSession.getAuthItem().getToken();
	}
	
	public static double getTokenExpires() {
		return userSession.getAuthItem().getTokenExpires();
	}
	
	public static boolean isPremium() {
		return userSession.getAuthItem().isPremium();
	}

	/**
	 * Premium users search nearby events without the default radius and time window.
	 */
	public static boolean isNearbyUnrestricted() {
		return isPremium();
	}
	
	public static String getSessionId() {
		return userSession.getSessionId();
	}
	
	public static JSONUserProfileItem2 getUserProfile() {
		return userSession.getUser();
	}

	public static EventList getHostedEvents() {
		return userSession.getEvent();
	}
	
	public static JSONUserProfileItem getUserStats() {
		return userSession.getMy();
	}
	
	public static String getAgeRange() {
		return userSession.getAgeRange();
	}
	
	public static String getGender() {
		return userSession.getGender();
	}
	
	public static String getOwnBike() {
		return userSession.getOwnBike();
	}
	
	public static String getEmail() {
		return userSession.getAuthItem().getEmail();
	}
	
	/**
	 * Returns the name of the first account of type com.google in the returned array, or null when
	 * there is none.
	 */
	public static String getPrimaryGoogleAccount() {
		AccountManager am = AccountManager.get(BON.getContext());
		Account[] accounts = am.getAccountsByType("com.google");
		if(accounts.length > 0) {
			return accounts[0].name;
		}
		return null;
	}
	
	public static String getCountryName() {
		
		// Each link of the chain is checked, so a missing session, profile, user, location or
		// country gives null instead of an exception. The ISO code getter below uses the same
		// chain.
		if(BON.getUserSession() != null 
				&& BON.getUserSession().getUser() != null 
				&& BON.getUserSession().getUser().getUser() != null
				&& BON.getUserSession().getUser().getUser().getLocation() != null
				&& BON.getUserSession().getUser().getUser().getLocation().getCountry() != null
				)
		{
			return BON.getUserSession().getUser().getUser().getLocation().getCountry().getName();
		} else {
			return null;
		}
		
	}

	public static String getCountryIsoA2() {

		if(BON.getUserSession() != null
						&& BON.getUserSession().getUser() != null
						&& BON.getUserSession().getUser().getUser() != null
						&& BON.getUserSession().getUser().getUser().getLocation() != null
						&& BON.getUserSession().getUser().getUser().getLocation().getCountry() != null
				)
		{
			return BON.getUserSession().getUser().getUser().getLocation().getCountry().getIsoA2();
		} else {
			return null;
		}

	}

	public static boolean isEmailValid() {
		return userSession.getAuthItem().isEmailValid();
	}
	
	public static boolean isDeviceValid() {
		return userSession.getAuthItem().isDeviceValid();
	}
	
	public static boolean isSmsValidationRequired() {
		return userSession.isSmsValidationRequired();
	}
	
	public static int getMessagesUnreadCount() {
		return userSession.getMessagesUnreadCount();
	}
	
	public static int getFriendRequestsInPendingCount() {
		return userSession.getFriendRequestsInPendingCount();
	}
	
	public static int getEventInvitesInPendingCount() {
		return userSession.getEventInvitesInPendingCount();
	}
	
	public static String getFoursquareId() {
		return userSession.getFoursquareId();
	}
	
	public static String getFoursquareSecret() {
		return userSession.getFoursquareSecret();
	}
	
	public static int getDefaultAdInterval() {
		return userSession.getDefaultAdInterval();
	}
	
	public static boolean isSharingEnabled() {
		return userSession.getAuthItem().isSharingEnabled();
	}

	public static SendingDBHelper getSendingDbHelper() {
		return sendingDbHelper;
	}

	public static CurrentNotifsDbHelper getCurrentNotifsDbHelper() {
		return currentNotifsDbHelper;
	}

	public static RecipientCacheHelper getRecipientCacheHelper() {
		return recipientCacheHelper;
	}

	public static CountryRegionDbHelper getCountryRegionDbHelper() {
		return countryRegionDbHelper;
	}

	public static PageTypeDatabase getPageTypeDatabase() {
		return pageTypeDatabase;
	}
	
	public static RelationshipDatabase getRelationshipDatabase() {
		return relationshipDatabase;
	}

	public static MetaDatabaseHelper getMetaDatabaseHelper() {
		return metaDatabaseHelper;
	}
	
	public static UsageDatabase getUsageDatabase() {
		return usageDatabase;
	}
	
	/**
	 * Every location getter delegates to the LocationProvider built in onCreate. The enabled and
	 * permitted checks call two differently named provider methods.
	 */
	public static double getLatitude() {
		return BON.locationHelper.getLatitude();
	}
	
	public static double getLongitude() {
		return BON.locationHelper.getLongitude();
	}
	
	public static double getAccuracy() {
		return BON.locationHelper.getAccuracy();
	}
	
	public static boolean isLocationEnabled() {
		return BON.locationHelper.anyProviderEnabled();
	}

	public static boolean isLocationPermitted() {
		return BON.locationHelper.isAnyProviderEnabled();
	}

	public static LocationStatus getLocationInfo() {
		return BON.locationHelper.getStatus();
	}
	
	public static String getPendingToken() {
		return pendingToken;
	}
	
	public static CookieManager getCookieManager() {
		return cookieManager;
	}
	
	public static CookieSyncManager getCookieSyncManager() {
		return cookieSyncManager;
	}
	
	/**
	 * Same result field as getVersionName, but the package info is requested with GET_META_DATA
	 * and the stored package name.
	 */
	public static String getVersionNameFull() {
		String strVersionName = null;
		try {
			PackageInfo pinfo = appContext.getPackageManager().getPackageInfo(appPackage, PackageManager.GET_META_DATA);
			strVersionName = pinfo.versionName;
		} catch (Exception e) {
			// Unable to retrieve application version
		}
		return strVersionName;
	}

	/* Convenience methods */
	/**
	 * Get the relative scaling factor of the device for its current display
	 */
	public static float getDensityCurrent() {
		Activity activity = BON.getCurrentActivity();
		// Uses the activity last passed to setCurrentActivity; with none set, getDensity falls
		// back to 1.
		return getDensity(activity);
	}
	
	/**
	 * Get the relative scaling factor of the device for its current display
	 */
	public static float getDensity(Activity activity) {
		// Density is the dp-to-pixel scale, so 2.0 means one dp is drawn as two pixels. It stays 1
		// when no activity is given.
		float fDensity = 1;
		if (activity != null) {
			DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
			fDensity = metrics.density;
		}
		return fDensity;
	}

	/**
	 * Get the screen width of the current device in pixels
	 */
	@SuppressWarnings("deprecation")
	public static int getCurrentScreenWidth() {
		Activity activity = BON.getCurrentActivity();
		return getScreenWidth(activity);
	}
	
	/**
	 * Get the screen width of the current device in pixels
	 */
	@SuppressWarnings("deprecation")
	public static int getScreenWidth(Activity activity) {
		// -1 means no activity was given; otherwise the deprecated Display.getWidth gives the
		// default display width in pixels. The height helper below follows the same rule.
		int iWidth = -1;
		if (activity != null) {
			Display display = activity.getWindowManager().getDefaultDisplay();
			iWidth = display.getWidth();
		}
		return iWidth;
	}

	/**
	 * Get the screen height of the current device in pixels
	 */
	@SuppressWarnings("deprecation")
	public static int getCurrentScreenHeight() {
		Activity activity = BON.getCurrentActivity();
		return getScreenHeight(activity);
	}
	
	/**
	 * Get the screen height of the current device in pixels
	 */
	@SuppressWarnings("deprecation")
	public static int getScreenHeight(Activity activity) {
		int iHeight = -1;
		if (activity != null) {
			Display display = activity.getWindowManager().getDefaultDisplay();
			iHeight = display.getHeight();
		}
		return iHeight;
	}
	
	public static OrientationMode getOrientation(Activity activity) {
		OrientationMode mode = OrientationMode.NONE;
		if (activity != null) {
			Display display = activity.getWindowManager().getDefaultDisplay();
			// Equal sides give SQUARE, a wider display gives LANDSCAPE and a taller one PORTRAIT,
			// so 1080 by 1920 is PORTRAIT. With no activity the result is NONE.
			mode = display.getWidth() == display.getHeight() ? OrientationMode.SQUARE : (
					display.getWidth() > display.getHeight() ? OrientationMode.LANDSCAPE : OrientationMode.PORTRAIT
			);
		}
		return mode;
	}
	
	/**
	 * Maps the mode to a lower-case name; a null activity and NONE both give "none".
	 */
	public static String getOrientationName(Activity activity) {
		String orientation = "none";
		if (activity != null) {
			OrientationMode mode = getOrientation(activity);
			switch (mode) {
				case PORTRAIT :
					orientation = "portrait";
					break;
				case LANDSCAPE :
					orientation = "landscape";
					break;
				case SQUARE :
					orientation = "square";
					break;
				case NONE :
				default:
					orientation = "none";
					break;
			}
		}
		return orientation;
	}

	/**
	 * getRegistrationId reads the session's device id, while getGcmToken reads its regId.
	 * registerGcm keeps the device id in step with the id held by GCMRegistrar.
	 */
	public static String getRegistrationId() {
		return userSession.getDeviceId();
	}

	public static String getGcmToken() {
		return userSession.getRegId();
	}
	
	public static void setRegistrationId(String regId) {
		userSession.setDeviceId(regId);
	}

	public static void setGcmToken(String regId) {
		userSession.setRegId(regId);
	}

	/**
	 * These setters change the shared auth item in place. logoutWithReason uses the success,
	 * blocked and deactivated setters.
	 */
	public static void setAuthSuccess(boolean success) {
		userSession.getAuthItem().setSuccess(success);
	}

	public static void setBlocked(boolean blocked) {
		userSession.getAuthItem().setBlocked(blocked);
	}

	public static void setDeactivated(boolean deactivated) {
		userSession.getAuthItem().setDeactivated(deactivated);
	}

	public static void setAuthToken(String token) {
		userSession.getAuthItem().setToken(token);
	}
	
	public static void setSessionId(String sessionId) {
		userSession.setSessionId(sessionId);
	}
	
	public static void setEmail(String email) {
		userSession.getAuthItem().setEmail(email);
	}
	
	public static void setUserProfile(JSONUserProfileItem2 profile) {
		userSession.setUser(profile);
	}
	
	public static void setUserStats(JSONUserProfileItem stats) {
		userSession.setMy(stats);
	}
	
	public static void setMessagesUnreadCount(int count) {
		userSession.getAuthItem().setMessagesUnreadCount(count);
	}
	
	public static void setFriendRequestsInPendingCount(int count) {
		userSession.getAuthItem().setFriendRequestsInPendingCount(count);
	}
	
	public static void setEventInvitesInPendingCount(int count) {
		userSession.getAuthItem().setEventInvitesInPendingCount(count);
	}
	
	/**
	 * Each AndRefresh setter stores the count, then posts a NotifCountUpdater to the current
	 * activity's UI thread, so it can be called from a background thread.
	 */
	public static void setMessagesUnreadCountAndRefresh(int count) {
		setMessagesUnreadCount(count);
		refreshUi();
	}

	public static void setFriendRequestsInPendingCountAndRefresh(int count) {
		setFriendRequestsInPendingCount(count);
		refreshUi();
	}

	public static void setEventInvitesInPendingCountAndRefresh(int count) {
		setEventInvitesInPendingCount(count);
		refreshUi();
	}

	/**
	 * Posts to the UI thread of the activity last given to setCurrentActivity, so one has to have
	 * been set first.
	 */
	private static void refreshUi() {
		Activity currentActivity = BON.getCurrentActivity();
		currentActivity.runOnUiThread(new NotifCountUpdater());
	}
	
	public static void setPendingToken(String token) {
		pendingToken = token; 
	}

	/**
	 * Both counters are plain static ints that only grow, and they start at 0 again with each new
	 * process.
	 */
	public static void incrementActivityCount() {
		activityCount++;
	}

	public static void incrementSessionCount() {
		sessionCount++;
	}

	/**
	 * hasPendingSync and setUserActive read and write the same ready flag on the session.
	 */
	public static boolean hasPendingSync() {
		return userSession.isReady();
	}

	public static void setUserActive(boolean isReady) {
		userSession.setReady(isReady);
	}

}
