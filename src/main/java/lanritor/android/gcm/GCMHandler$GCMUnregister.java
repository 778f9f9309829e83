/*
 * Sends a push unregistration for one token to the server on a background thread. If the server's
 * JSON reply reports success, it clears the stored registration id and push token and, if asked,
 * logs the user out. Failed or error responses go back through RetryableTask's retry path, which
 * uses createClone to build a fresh copy of this task. Once no retry is allowed, the failure is
 * reported through BONErrorHandler.
 */
package lanritor.android.gcm;

import android.app.Activity;

import chat.android.BON;
import chat.android.RetryableTask;
import app.android.json.JSONPushResultAlt;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.BONResponse;
import app.util.tls.RequestState;
import app.util.tls.Result;

import org.json.JSONObject;

class GCMHandler$GCMUnregister extends RetryableTask<Integer, Result<BONResponse>> {
	private String token;
	private boolean logoutOnSuccess;

	public GCMHandler$GCMUnregister(Activity source, String token, boolean logoutOnSuccess) {
		super(source);
		this.token = token;
		this.logoutOnSuccess = logoutOnSuccess;
	}
	
	/**
	 * Used by createClone so a retry gets a new task with the same token and logoutOnSuccess flag.
	 */
	public GCMHandler$GCMUnregister(GCMHandler$GCMUnregister other) {
		super(other);
		this.token = other.token;
		this.logoutOnSuccess = other.logoutOnSuccess;
	}

	@Override
	protected void onPreExecute() {
	}
	
	@Override
	protected Result<BONResponse> doInBackground(Void... params) {
		Result<BONResponse> response;
		try {
			// Any exception, including one thrown by the request, is kept in the Result instead of
			// being thrown, so onPostExecute can choose between retrying and reporting.
			response = new Result<BONResponse>(ApiRequests.unregisterPush(token));
		} catch (Exception e) {
			response = new Result<BONResponse>(e);
		}
		return response;
	}

	@Override
	protected void onPostExecute(Result<BONResponse> result) {
		if (isCancelled()) {
			return;
		}
		BONResponse response = (result.hasException()) ? null : result.getValue();
		// A null response (from an exception) and a response with errors both take the else
		// branch. A clean reply whose success flag is false takes neither path, so it is neither
		// retried nor reported.
		if ((response != null) && !response.hasErrors()) {
			try {
				JSONPushResultAlt jsonResponse = new JSONPushResultAlt(response.getJsonObject());
				if (jsonResponse.isSuccess()) {
					BON.setRegistrationId(null);
					BON.setGcmToken(null);
					if (logoutOnSuccess) {
						AuthHelper.logout(true);
					}
				}
			} catch (Exception e) {
				BONErrorHandler.reportCrash(BON.getContext(), Thread.currentThread(), e, this.getTaskDetailsForErr(response, "PostExec$1"));
			}
		} else {
			if (this.isTaskRetryable()) {
				this.retryTask(true);
			} else {
				// When an exception was thrown there is no response, so that exception is
				// reported. An error response carries no exception, so a new IllegalStateException
				// is reported with the response details.
				Throwable relevantError = (response == null) ? result.getException() : new IllegalStateException("Can't retry");
				BONErrorHandler.reportCrash(BON.getContext(), Thread.currentThread(), relevantError, this.getTaskDetailsForErr(response, "PostExec$0"));
			}
		}
	}
	
	@Override
	protected JSONObject getTaskDetailsForErr(RequestState reqState, String tag) {
		// Prefixes every tag so reports read, for example, "GCMUnregister.PostExec$0" for the
		// retry-exhausted case and "GCMUnregister.PostExec$1" for a parse failure.
		return super.getTaskDetailsForErr(reqState, "GCMUnregister."+tag);
	}
	
	@Override
	protected RetryableTask<Integer,Result<BONResponse>> createClone() {
		return new GCMHandler$GCMUnregister(this);
	}
}
