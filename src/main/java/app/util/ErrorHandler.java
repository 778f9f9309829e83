/*
 * Base for uncaught-exception handlers that assemble error reports and pass them to
 * ErrorReportService. buildReportJson captures a RequestState's request, response and errors as
 * JSON. sendReport picks an app class name as the tag, adds device context to the data, and
 * forwards everything together with the network operator name.
 */
package app.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Date;

import app.util.tls.IsoDateTime;
import app.util.tls.RequestState;
import mpp.util.service.ErrorReportService;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.json.JSONObject;

abstract public class ErrorHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * Starts with the top frame's class; if that class is not under "mpp.", it takes the first
	 * "mpp." frame whose class name lacks "ErrorHandler". For example, top frame java.lang.Thread
	 * followed by mpp.ui.Main gives "mpp.ui.Main". An empty trace throws inside the try and yields
	 * null.
	 */
	protected static String findAppClassName(StackTraceElement[] stackTrace) {
		String className = null;
		try {
			className = stackTrace[0].getClassName();
			for (StackTraceElement item : stackTrace) {
				if (item.getClassName().startsWith("mpp.") && !item.getClassName().contains("ErrorHandler") && !className.startsWith("mpp.")) {
					className = item.getClassName();
					break;
				}
			}
		}
		catch (Exception e) {
			className = null;
		}
		return className;
	}

	public static JSONObject buildReportJson(RequestState requestState, String tag) {
		JSONObject result = new JSONObject();
		// A JSON failure stops the filling, and the partly built object is still returned.
		try {
			result.put("Task", tag);
			if (requestState != null) {
				// The decoded body is preferred, with a fallback to the raw body prefixed "[RAW]";
				// the markers "[null]", "[emptyRAW]" and "[empty]" keep null distinct from empty.
				result.put("Response", requestState.getBody() == null ? (requestState.getRawBody() == null ? "[null]" : (requestState.getRawBody().length() == 0 ? "[emptyRAW]" : "[RAW]" + requestState.getRawBody())) : (requestState.getBody().length() == 0 ? "[empty]" : requestState.getBody()));
				result.put("ResponseRAW", requestState.getRawBody() == null ? "[null]" : (requestState.getRawBody().length() == 0 ? "[empty]" : requestState.getRawBody()));
				if (requestState.hasErrors()) {
					result.put("Err", requestState.getErrorSummary());
				}
				if (requestState.getRequest() != null) {
					if (requestState.getRequest().getUrl() != null) {
						result.put("ApiUrl", requestState.getRequest().getUrl());
					}
					if (requestState.getRequest().getParams() != null) {
						JSONObject params = new JSONObject();
						for (NameValuePair item : requestState.getRequest().getParams()) {
							params.put(item.getName(), item.getValue() == null ? "[null]" : item.getValue());
						}
						result.put("Params", params);
					}
					// These are the response headers stored by ApiClient, although they are only
					// written when a request is present.
					if (requestState.getHeaders() != null) {
						JSONObject headers = new JSONObject();
						for (Header item : requestState.getHeaders()) {
							headers.put(item.getName(), item.getValue() == null ? "[null]" : item.getValue());
						}
						result.put("HeadersIn", headers);
					}
					else {
						result.put("HeadersIn", "[null]");
					}
					if (requestState.getRequest().getFormParams() != null) {
						JSONObject headers = new JSONObject();
						for (NameValuePair item : requestState.getRequest().getFormParams()) {
							headers.put(item.getName(), item.getValue() == null ? "[null]" : item.getValue());
						}
						result.put("HeadersOut", headers);
					}
					else {
						result.put("HeadersOut", "[null]");
					}
				}
			}
		}
		catch (Exception e) {}
		return result;
	}

	/**
	 * This method always sends with transparent set to true.
	 */
	public static void reportError(Context context, Thread thread, Throwable ex, JSONObject data, String tag, String ex2str, String appClassName, String exMessage, ArrayList<NameValuePair> extraData) {
		sendReport(context, thread, ex, data, tag, true, ex2str, appClassName, exMessage, extraData);
	}

	protected static void sendReport(Context context, Thread thread, Throwable ex, JSONObject data, String tag, boolean transparent, String ex2str, String appClassName, String exMessage, ArrayList<NameValuePair> extraData) {
		// The tag is resolved in this order: the caller's tag, the current thread's stack, the
		// exception's stack, then "mpp.android". A caller tag without "mpp." is therefore
		// replaced.
		if (tag == null) {
			tag = findAppClassName(thread.getStackTrace());
		}
		if (tag == null || !tag.contains("mpp.") || tag.contains("ErrorHandler")) {
			tag = findAppClassName(ex.getStackTrace());
		}
		if (tag == null || !tag.contains("mpp.")) {
			tag = "mpp.android";
		}

		// If a lookup fails partway, the fields already added are kept, and data is guaranteed
		// non-null before sending.
		try {
			if (data == null) {
				data = new JSONObject();
			}
			data.put("Transparent", transparent);
			data.put("Orientation", SpinnerUtil.getScreenOrientation(context).getLabel());
			data.put("InstallLocation", context.getApplicationInfo().sourceDir.replace("\\", ""));
			data.put("DeviceTime", new IsoDateTime(new Date().getTime()).toString());
			final ConnectionType connectionType = NetworkUtils.getConnectionType(context);
			// The connection type label is used unless the type is UNKNOWN, in which case a
			// description of the network info is used instead.
			data.put("Network", connectionType != ConnectionType.UNKNOWN ? connectionType.getLabel() : NetworkUtils.getNetworkInfoDescription(context));
		}
		catch (Exception e) {
			if (data == null) {
				data = new JSONObject();
			}
		}

		final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		ErrorReportService.reportException(context, thread, ex, data.toString(), ex2str, tag, telephonyManager.getNetworkOperatorName(), appClassName, exMessage, extraData, transparent);
	}
}
