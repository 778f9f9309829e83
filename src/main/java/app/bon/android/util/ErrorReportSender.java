/*
 * Posts a stored error report in the background by reading each field from the report JSON under
 * its resource key and passing them, with the silent flag, to BONErrorHandler.postErrorReport.
 */
package app.bon.android.util;

import android.os.AsyncTask;

import chat.android.BON;
import chat.android.R;

import org.json.JSONObject;

class ErrorReportSender extends AsyncTask<Void, Void, Void> {
	final BONErrorHandler errorHandler;
	JSONObject report;
	boolean silent;
	
	public ErrorReportSender(BONErrorHandler errorHandler, JSONObject report, boolean silent) {
		this.errorHandler = errorHandler;
		this.report = report;
		this.silent = silent;
	}
	
	@Override
	protected Void doInBackground(Void... nothing) {
		try {
			// Arguments follow the same order as UncaughtExceptionReporter's call to
			// postErrorReport. getString throws when any key is missing, so in that case nothing
			// is posted and the task ends quietly.
			errorHandler.postErrorReport(report.getString(BON.getResString(R.string.json_userId)),
					report.getString(BON.getResString(R.string.json_osVersion)), report.getString(BON.getResString(R.string.json_exceptionType)),
					report.getString(BON.getResString(R.string.json_className)), report.getString(BON.getResString(R.string.json_appName)),
					report.getString(BON.getResString(R.string.json_appVersion)), report.getString(BON.getResString(R.string.json_phoneMake)),
					report.getString(BON.getResString(R.string.json_phoneModel)), report.getString(BON.getResString(R.string.json_phoneCarrier)),
					report.getString(BON.getResString(R.string.json_stackTrace)), report.getString(BON.getResString(R.string.json_extras)), silent);
		}
		catch (Exception ex) {}
		// A Void task has no result, so null is returned.
		return null;
	}
}
