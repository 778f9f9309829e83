/*
 * Reports errors and crashes to a server. uncaughtException and both reportError overloads hand
 * the throwable to an UncaughtExceptionReporter task, and sendJson hands a prepared JSON report to
 * an ErrorReportSender task. reportCrash adds device and session details to a JSON object and
 * passes it to ErrorReportService. buildExtrasJson and buildErrorJson build the report JSON, and
 * postErrorReport sends the fields as a form POST with session auth headers. Most values,
 * including the JSON keys, form keys and URL, are read through BON.getResString, so they come from
 * string resources.
 */
package app.bon.android.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import chat.android.BON;
import chat.android.KeyStoreHttpClient;
import chat.android.R;
import app.util.ErrorHandler;
import app.util.SpinnerUtil;
import app.util.TimeUtils;
import mpp.util.service.ErrorReportService;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class BONErrorHandler extends ErrorHandler {
    
    public BONErrorHandler() {
        super();
    }
    public BONErrorHandler(Thread.UncaughtExceptionHandler previous) {
        super();
    }

    /**
     * Reports with a null comment through the two-argument reportError; the thread is not passed
     * on to any other handler.
     */
    @Override
    public void uncaughtException(final Thread thread, final Throwable ex) {
        reportError(thread, ex);
    }

    public static void reportError(Thread thread, Throwable ex, String comment) {
        // Records the crash on BON before the report task is created, so the record is made even
        // if the task fails later.
        BON.recordRateCrash();
        new UncaughtExceptionReporter(Objects.requireNonNull(new BONErrorHandler()), thread, ex, comment).execute();
    }
    public static void reportError(Thread thread, Throwable ex) {
        reportError(thread, ex, null);
    }
    
    /**
     * The report details of a task's request, under the name the task classes call; the same JSON
     * as buildReportJson.
     */
    public static JSONObject buildTaskErrorJson(app.util.tls.RequestState requestState, String tag) {
        return buildReportJson(requestState, tag);
    }

    /**
     * Report a crash-inducing error to the server
     */
    public static void reportCrash(Context ctx, Thread thread, Throwable ex, JSONObject jsonObj) {
        // pick the app's own class from the stack traces for the report
        String className = findAppClassName(thread.getStackTrace());
        // Rejects names from the handler itself, so the report names the code that failed rather
        // than the class reporting it.
        if (className == null || !className.contains("mpp.") || className.contains("ErrorHandler")) {
            className = findAppClassName(ex.getStackTrace());
        }
        if (className == null || !className.contains("mpp.") || className.contains("ErrorHandler")) {
            className = "mpp.bon.android";
        }
        // wrap in a big try/catch to ensure we can catch the extra work too
        try {
            // Callers may pass null. The fields below are then added to a new, empty object.
            if (jsonObj == null) {
                jsonObj = new JSONObject();
            }
            jsonObj.put("Release", BON.getResString(R.string.app_environment));
            jsonObj.put("Market", BON.getResString(R.string.app_market));
            jsonObj.put("InstallLocation", BON.getContext().getApplicationInfo().sourceDir.replace("\\", ""));
            jsonObj.put("ScreenViews", BON.getActivityCount() + "." + BON.getSessionCount());
            jsonObj.put("Orientation", SpinnerUtil.getScreenOrientation(ctx));
            jsonObj.put("Transparent", true);
            jsonObj.put("Premium", BON.isPremium());
            // LastUsage is only added when the elapsed time is positive and under 24 hours.
            if (BON.getElapsedTime() > 0 && TimeUtils.millisToHours(BON.getElapsedTime()) < 24) {
                jsonObj.put("LastUsage", TimeUtils.formatDuration(BON.getElapsedTime()));
            }
            // Double.MAX_VALUE means no longitude, so the key is left out; the latitude check
            // below works the same way.
            if (BON.getLongitude() != Double.MAX_VALUE) {
                jsonObj.put("Longi", BON.getLongitude());
            }
            if (BON.getLatitude() != Double.MAX_VALUE) {
                jsonObj.put("Lati", BON.getLatitude());
            }
            // Logs every frame of the exception under the DEBUGGING tag. This goes to the log only
            // and is not added to the report.
            StackTraceElement[] stes = ex.getStackTrace();
            for(StackTraceElement ste : stes) {
                Log.d("DEBUGGING", "TransparentException : " + ste.getClassName() + " : " + ste);
            }
        } catch (Exception ex2) {
            // If a put throws partway, the fields added before it stay in the object, and the
            // report is still sent.
            if (jsonObj == null) {
                jsonObj = new JSONObject();
            }
            // do not bother informing the end user...
        }

        ArrayList<NameValuePair> kvps = WebApi.getDeviceParams();
        // get carrier
        final TelephonyManager manager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

        // report
        ErrorReportService.reportException(ctx, thread, ex,
                jsonObj.toString(), String.valueOf(BON.getSessionUserId()), className,
                manager.getNetworkOperatorName(), BON.getResString(R.string.app_name), BON.getResString(R.string.app_version),
                kvps, true);
    }

	/**
	 * Returns the extras as a JSON string. org.json removes a key whose value is put as null, so a
	 * feedId below 1 leaves out FeedID, and a latitude or longitude of Double.MAX_VALUE leaves out
	 * that coordinate. For example, feedId 0 with latitude Double.MAX_VALUE gives neither key. If
	 * any put throws, the result is "{}".
	 */
	final String buildExtrasJson(long feedId, boolean premium, String url, String cookie, double latitude, double longitude, String orientation, String extra){
        JSONObject jobj = new JSONObject();
        try {
            jobj.put(BON.getResString(R.string.json_FeedID), feedId < 1 ? null : Long.toString(feedId));
            jobj.put(BON.getResString(R.string.json_premium), premium);
            jobj.put(BON.getResString(R.string.json_url), url);
            jobj.put(BON.getResString(R.string.json_cookie), cookie);
            jobj.put(BON.getResString(R.string.json_Latitude), latitude == Double.MAX_VALUE ? null : latitude);
            jobj.put(BON.getResString(R.string.json_Longitude), longitude == Double.MAX_VALUE ? null : longitude);
            jobj.put(BON.getResString(R.string.json_orientation), orientation);
            jobj.put("Release", BON.getResString(R.string.app_environment));
            jobj.put("Market", BON.getResString(R.string.app_market));
            jobj.put("InstallLocation", BON.getContext().getApplicationInfo().sourceDir.replace("\\", ""));
            jobj.put("ScreenViews", BON.getActivityCount() + "." + BON.getSessionCount());
            //put metadata into extra field
            jobj.put("extra", extra);
        } catch (Exception ex2) {
            jobj = new JSONObject();
        }
        return jobj.toString();
    }

    /**
     * Always sets reported to false and timestamp to the current time in epoch milliseconds. If
     * any put throws, an empty object is returned instead of a partly filled one.
     */
    final JSONObject buildErrorJson(String userId, String osVersion, String exceptionType, String className, String appName, String appVersion, String phoneMake, String phoneModel, String phoneCarrier, String stackTrace, String extras){
        JSONObject jobj = new JSONObject();
        try {
            jobj.put(BON.getResString(R.string.json_userId), userId);
            jobj.put(BON.getResString(R.string.json_osVersion), osVersion);
            jobj.put(BON.getResString(R.string.json_exceptionType), exceptionType);
            jobj.put(BON.getResString(R.string.json_className), className);
            jobj.put(BON.getResString(R.string.json_appName), appName);
            jobj.put(BON.getResString(R.string.json_appVersion), appVersion);
            jobj.put(BON.getResString(R.string.json_phoneMake), phoneMake);
            jobj.put(BON.getResString(R.string.json_phoneModel), phoneModel);
            jobj.put(BON.getResString(R.string.json_phoneCarrier), phoneCarrier);
            jobj.put(BON.getResString(R.string.json_stackTrace), stackTrace);
            jobj.put(BON.getResString(R.string.json_extras), extras);
            jobj.put(BON.getResString(R.string.json_reported), false);
            jobj.put(BON.getResString(R.string.json_timestamp), new Date().getTime());
        } catch (Exception ex2) {
            jobj = new JSONObject();
        }
        return jobj;
    }

    /**
     * The sending work runs in a task. silent is passed through unchanged.
     */
    public static void sendJson(JSONObject report, boolean silent) {
        new ErrorReportSender(Objects.requireNonNull(new BONErrorHandler()), report, silent).execute();
    }

    /**
     * Form fields that are null are left out of the POST rather than sent empty. The request
     * carries the session user id, auth token and session id as headers. A failure to send is
     * printed and dropped, and the connection manager is shut down in every case.
     */
    final void postErrorReport(String userId, String osVersion, String exceptionType, String className, String appName, String appVersion, String phoneMake, String phoneModel, String phoneCarrier, String stackTrace, String extras, boolean silent){
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        if (userId != null) {
            nameValuePairs.add(new BasicNameValuePair(BON.getResString(R.string.post_userId), userId));
        }
        if (osVersion != null) {
            nameValuePairs.add(new BasicNameValuePair(BON.getResString(R.string.post_osVersion), osVersion));
        }
        if (exceptionType != null) {
            nameValuePairs.add(new BasicNameValuePair(BON.getResString(R.string.post_exceptionType), exceptionType));
        }
        if (className != null) {
            nameValuePairs.add(new BasicNameValuePair(BON.getResString(R.string.post_className), className));
        }
        if (appName != null) {
            nameValuePairs.add(new BasicNameValuePair(BON.getResString(R.string.post_appName), appName));
        }
        if (appVersion != null) {
            nameValuePairs.add(new BasicNameValuePair(BON.getResString(R.string.post_appVersion), appVersion));
        }
        if (phoneMake != null) {
            nameValuePairs.add(new BasicNameValuePair(BON.getResString(R.string.post_phoneMake), phoneMake));
        }
        if (phoneModel != null) {
            nameValuePairs.add(new BasicNameValuePair(BON.getResString(R.string.post_phoneModel), phoneModel));
        }
        if (phoneCarrier != null) {
            nameValuePairs.add(new BasicNameValuePair(BON.getResString(R.string.post_phoneCarrier), phoneCarrier));
        }
        if (stackTrace != null) {
            nameValuePairs.add(new BasicNameValuePair(BON.getResString(R.string.post_stackTrace), stackTrace));
        }
        if (extras != null) {
            nameValuePairs.add(new BasicNameValuePair(BON.getResString(R.string.post_extras), extras));
        }
        KeyStoreHttpClient httpclient = new KeyStoreHttpClient();
        HttpPost httppost = new HttpPost(BON.getResString(R.string.url_error_create));
        httppost.addHeader(BON.getResString(R.string.header_AuthId), Long.toString(BON.getSessionUserId()));
        httppost.addHeader(BON.getResString(R.string.header_AuthToken), BON.getAuthToken());
        httppost.addHeader(BON.getResString(R.string.header_Cookie), BON.getSessionId());
        try {
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            // Execute HTTP Post Request
            httpclient.execute(httppost);
            // Marks the error file as reported only when silent is false and the post did not throw.
            if (!silent)
                DialogUtil.saveBoolean(BON.getResString(R.string.fn_err), BON.getResString(R.string.json_reported), true);
        } catch (Exception ex) {
            ex.printStackTrace();// We'll never be able to report it after all...
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
    }
}
