/*
 * Shows the user the outcome of a forgot-password response and files a crash report for most
 * failures. When the request has errors, it always shows error (0), and it reports first only when
 * every error is retryable. A parsed body whose success flag is false is reported and shows (1).
 * Any exception thrown while handling is reported and shows (2). Non-production builds append the
 * numeric code to the dialog text.
 */
package app.bon.android.util;

import android.content.Context;

import chat.android.BON;
import chat.android.R;

import org.json.JSONObject;

/**
 * Shows the outcome of a forgot-password response; paths that don't throw inside the catch end by
 * hiding the spinner host.owner.spinner.
 */
class ForgotPasswordTask2 implements Runnable {
   final ForgotPasswordTask host;
   final BONResponse response;

   ForgotPasswordTask2(ForgotPasswordTask host, BONResponse response) {
      this.host = host;
      this.response = response;
   }

   @Override
   public void run() {
      try {
         if (this.response.hasErrors()) {
            JSONObject details;
            // Errors that are not all retryable go straight to the dialog without a report.
            if (this.response.hasOnlyRetryableErrors()) {
               details = BONErrorHandler.buildReportJson(this.response, "MainActivity$ForgotPassword$1");
               BONErrorHandler.reportCrash(this.host.owner.activity, Thread.currentThread(), this.response.getLastError().getException(), details);
            }

            ReportDialogs.showError(this.host.owner.activity, "An error has occurred while processing your request. Please try again later." + (BON.isProduction()?"":"(0)"));
         } else {
            // A body that is not a JSON object makes this throw, which lands in the catch and
            // shows code (2).
            JSONObject body = new JSONObject(this.response.getBody());
            if(body.optBoolean(BON.getResString(R.string.json_success))) {
               ReportDialogs.showMessage((Context)this.host.owner.activity, "Success!", "You should be receiving an email shortly. Please check your inbox.");
            } else {
               JSONObject details = BONErrorHandler.buildReportJson(this.response, "MainActivity$ForgotPassword$2");
               // The server returned no error here, so a new exception gives the report a stack
               // trace.
               BONErrorHandler.reportCrash(this.host.owner.activity, Thread.currentThread(), new IllegalStateException("No error"), details);
               ReportDialogs.showError(this.host.owner.activity, "An error has occurred while processing your request. Please try again later." + (BON.isProduction()?"":"(1)"));
            }
         }
      } catch (Exception e) {
         JSONObject details = BONErrorHandler.buildReportJson(this.response, "MainActivity$ForgotPassword$3");
         BONErrorHandler.reportCrash(this.host.owner.activity, Thread.currentThread(), e, details);
         ReportDialogs.showError(this.host.owner.activity, "An error has occurred while processing your request. Please try again later." + (BON.isProduction()?"":"(2)"));
      }

      // This runs after both the try and the catch, unless the catch itself throws.
      this.host.owner.spinner.hide();
   }
}
