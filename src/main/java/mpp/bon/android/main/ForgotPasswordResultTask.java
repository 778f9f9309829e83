/*
 * Runs on the UI thread after ForgotPasswordTask has made the request, turning its BONResponse
 * into a dialog for the user. An error response is split into an unknown-address case and a
 * generic failure; a non-error body is parsed as JSON and checked for the success flag. Unexpected
 * outcomes are reported as crashes before the generic dialog is shown. Non-production builds
 * append a code from (-1) to (2) so each branch can be told apart.
 */
package mpp.bon.android.main;


import chat.android.BON;
import chat.android.R;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.BONResponse;
import app.bon.android.util.ReportDialogs;

import org.json.JSONObject;

class ForgotPasswordResultTask implements Runnable {
	
	final ForgotPasswordTask task;
	final BONResponse response;
	
	ForgotPasswordResultTask(ForgotPasswordTask task, BONResponse response) {
		this.task = task;
		this.response = response;
	}

	@Override
	public void run() {
        try {
            if (response.isError()) {
                // Matched by substring of the error message, so any message containing this token
                // gets the no-account dialog.
                if (response.getErrorMessage().contains("missing_or_invalid_user")) {
                    ReportDialogs.showErrorDialog(task.host.activity, "We have no account on file with this e-mail address."
                            + (BON.isProduction() ? "" : "(-1)"));
                } else {
                    // A crash report is only sent when all the errors are retryable; other errors
                    // just show the generic dialog.
                    if(response.hasOnlyRetryableErrors()) {
                        JSONObject errorData = BONErrorHandler.buildReportJson(response, "MainActivity$ForgotPassword$1");
                        BONErrorHandler.reportCrash(task.host.activity, Thread.currentThread(), response.getError(), errorData);
                    }
                    ReportDialogs.showErrorDialog(task.host.activity, "An error has occurred while processing your request. " +
                            "Please try again later." + (BON.isProduction() ? "" : "(0)"));
                }
            } else {
                JSONObject json = new JSONObject(response.getBody());
                // The success key name comes from string resources; a missing or false flag counts
                // as failure and takes the branch with code (1).
                if (json.optBoolean(BON.getResString(R.string.json_success))) {
                    ReportDialogs.showMessage(task.host.activity, "Success!", "You should be receiving an email shortly. Please check your inbox.");
                } else {
                    //Unexpected result; report a crash
                    JSONObject errorData = BONErrorHandler.buildReportJson(response, "MainActivity$ForgotPassword$2");
                    BONErrorHandler.reportCrash(task.host.activity, Thread.currentThread(), new IllegalStateException("No error"), errorData);
                    ReportDialogs.showErrorDialog(task.host.activity, "An error has occurred while processing your request. " +
                            "Please try again later." + (BON.isProduction() ? "" : "(1)"));
                }
            }
        } catch (Exception e) {
            // Any exception, such as a body that is not valid JSON, lands here and is reported
            // with code (2).
            JSONObject errorData = BONErrorHandler.buildReportJson(response, "MainActivity$ForgotPassword$3");
            BONErrorHandler.reportCrash(task.host.activity, Thread.currentThread(), e, errorData);
            ReportDialogs.showErrorDialog(task.host.activity, "An error has occurred while processing your request. " +
                    "Please try again later." + (BON.isProduction() ? "" : "(2)"));
        }
        // Runs after each branch and after the catch, so the loading indicator is hidden whatever
        // the outcome.
        task.host.activity.loadingIndicator.hide();
	}
}
