/*
 * Sends crash reports to a server in two stages. reportException runs in the caller, builds a
 * stack-trace text, copies report fields truncated to fixed lengths into Intent extras, and starts
 * this service. onHandleIntent then runs on the IntentService worker thread: it unpacks those
 * extras, rebuilds the header list from indexed keys, and postReport sends a form-encoded POST to
 * the URL in R.string.url_error_report. Errors in either stage are printed and swallowed.
 */
package mpp.util.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import chat.android.R;
import app.util.ApiClient;
import app.util.tls.SslHttpClient;
import mpp.util.venue.VenueParser;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class ErrorReportService extends IntentService {
	/**
	 * The name is passed to IntentService, which uses it for its worker thread.
	 */
	public ErrorReportService(String name) {
		super(name);
	}
	
	/**
	 * The no-argument constructor is what the system calls when it creates the service from a
	 * startService intent.
	 */
	public ErrorReportService() {
		this("MPPErrorReportService");
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	/**
	 * Runs off the main thread, one queued intent at a time, so the blocking network call in
	 * postReport is allowed here.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		// unpack our data
		String userId = intent.getStringExtra("userId");
		String osVersion = intent.getStringExtra("osVersion");
		String exceptionType = intent.getStringExtra("exceptionType");
		String className = intent.getStringExtra("className");
		String callingAppName = intent.getStringExtra("callingAppName");
		String appVersion = intent.getStringExtra("appVersion");
		String phoneMake = intent.getStringExtra("phoneMake");
		String phoneModel = intent.getStringExtra("phoneModel");
		String phoneCarrier = intent.getStringExtra("phoneCarrier");
		String stackTrace = intent.getStringExtra("stackTrace");
		String extras = intent.getStringExtra("extras");
		intent.getBooleanExtra("transparent", false);

		
		// look for any headers we need to give to the report
		ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
		// Headers are read as headers_0_name/headers_0_value, headers_1_..., and the loop stops at
		// the first missing index, so the indices must be contiguous from 0, as reportException
		// writes them.
		int i = 0;
		while (intent.hasExtra("headers_"+i+"_name")) {
			headers.add(new BasicNameValuePair(intent.getStringExtra("headers_"+i+"_name"), intent.getStringExtra("headers_"+i+"_value")));
			
			i++;
		}

		// pass it off for posting...
		postReport(userId, osVersion, exceptionType, className, callingAppName, appVersion, phoneMake, phoneModel, phoneCarrier, stackTrace, extras, headers);
	}

	/**
	 * Null fields are left out of the form body instead of being sent as empty values.
	 */
	private void postReport(String userId, String osVersion, String exceptionType, String className, String appName, String appVersion, String phoneMake, String phoneModel, String phoneCarrier, String stackTrace, String extras, List<NameValuePair> headers) {
		HttpResponse res;
		List<NameValuePair> entity = new ArrayList<NameValuePair>();
		if (userId != null)			  { entity.add(new BasicNameValuePair("userId", userId));						}
		if (osVersion != null)		  { entity.add(new BasicNameValuePair("osVersion", osVersion));					}
		if (exceptionType != null)	  { entity.add(new BasicNameValuePair("exceptionType", exceptionType));			}
		if (className != null)		  { entity.add(new BasicNameValuePair("className", className));					}
		if (appName != null)		  { entity.add(new BasicNameValuePair("appName", appName));						}
		if (appVersion != null)		  { entity.add(new BasicNameValuePair("appVersion", appVersion));				}
		if (phoneMake != null)		  { entity.add(new BasicNameValuePair("phoneMake", phoneMake));					}
		if (phoneModel != null)		  { entity.add(new BasicNameValuePair("phoneModel", phoneModel));				}
		if (phoneCarrier != null)	  { entity.add(new BasicNameValuePair("phoneCarrier", phoneCarrier));			}
		if (stackTrace != null)		  { entity.add(new BasicNameValuePair("stackTrace", stackTrace));				}
		if (extras != null)			  { entity.add(new BasicNameValuePair("extras", extras));						}


		// A new client is created per report and its connection manager is shut down in the
		// finally block, whether the request succeeds or fails.
		SslHttpClient client = new SslHttpClient(this);
		HttpPost req = new HttpPost(getString(R.string.url_error_report));
		
		// Add the headers
		ApiClient.addHeaders(req, headers);
		try {
			req.setEntity(new UrlEncodedFormEntity(entity));
			res = client.execute(req);
			
			String json = ApiClient.readResponseBody(res);
			// the response is parsed and its result discarded
			VenueParser.decode(json, null);
		} catch (Exception e) {
			// Any failure, whether network, encoding or parsing, is only printed; the report is
			// not retried.
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * thread must be non-null because its name goes into the trace header; a null exception is
	 * replaced with a placeholder IllegalStateException so a report is still sent.
	 */
	public static void reportException(Context ctx, Thread thread, Throwable exception, String extras, String userId, String className, String phoneCarrier, String callingAppName, String appVersion, ArrayList<NameValuePair> headers, boolean transparent) {
		if (exception == null) {
			exception = new IllegalStateException("Reported Exception was null...");
		}

		exception.getStackTrace();

		// For example, a NullPointerException on thread "main" with message "x" gives "FATAL
		// EXCEPTION: main\njava.lang.NullPointerException : x", followed by the full trace from
		// Log.getStackTraceString.
		String stackTrace = "FATAL EXCEPTION: " + thread.getName() + "\n" + exception.getClass().getName() + " : " + exception.getLocalizedMessage();

		stackTrace = stackTrace+"\n"+Log.getStackTraceString(exception);

		// report it all
		Intent reportIntent = new Intent(ctx, ErrorReportService.class);
		reportIntent.putExtra("userId", userId);
		// Each field is cut to a fixed maximum: 8 for OS and app version, 64 for exception type
		// and class name, 16 for app name, make and carrier, 32 for model, and 8000 for trace and
		// extras. For example, an appVersion of "1.2.3-beta-7" is sent as "1.2.3-be".
		reportIntent.putExtra("osVersion", (Build.VERSION.RELEASE.length() > 8 ? Build.VERSION.RELEASE.substring(0, 8) : Build.VERSION.RELEASE));
		reportIntent.putExtra("exceptionType", (exception.getClass().getName().length() > 64 ? exception.getClass().getName().substring(0, 64) : exception.getClass().getName()));
		if (className != null)		{ reportIntent.putExtra("className", (className.length() > 64 ? className.substring(0, 64) : className));									}
		if (callingAppName != null)	{ reportIntent.putExtra("callingAppName", (callingAppName.length() > 16 ? callingAppName.substring(0, 16) : callingAppName));						}
		if (appVersion != null)		{ reportIntent.putExtra("appVersion", (appVersion.length() > 8 ? appVersion.substring(0, 8) : appVersion));											}
		reportIntent.putExtra("phoneMake", (Build.MANUFACTURER.length() > 16 ? Build.MANUFACTURER.substring(0, 16) : Build.MANUFACTURER));
		reportIntent.putExtra("phoneModel", (Build.MODEL.length() > 32 ? Build.MODEL.substring(0, 32) : Build.MODEL));
		if (phoneCarrier != null)	{ reportIntent.putExtra("phoneCarrier", (phoneCarrier.length() > 16 ? phoneCarrier.substring(0, 16) : phoneCarrier));										}
		// Cutting from the end keeps the header line and the top frames of the trace.
		reportIntent.putExtra("stackTrace", (stackTrace.length() > 8000 ? stackTrace.substring(0, 8000) : stackTrace));
		if (extras != null) 		{ reportIntent.putExtra("extras", (extras.length() > 8000 ? extras.substring(0, 8000) : extras));										}
		reportIntent.putExtra("transparent", transparent);

		// add headers we need
		if (headers != null) {
			// Writes the same contiguous indices that onHandleIntent reads back.
			int i = 0;
			for (NameValuePair p : headers) {
				reportIntent.putExtra("headers_"+i+"_name", p.getName());
				reportIntent.putExtra("headers_"+i+"_value", p.getValue());
				i++;
			}
		}
		
		// A failed service start is printed here rather than thrown back to the crashing caller.
		try {
			ctx.startService(reportIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
