/*
 * Registers a push token with the server on a background thread, then on the main thread either
 * stores the returned ids and flushes pending sends or starts a new task to retry. Each retry is a
 * new task built from the prior one, carrying over the token and the retry count. pushResult is
 * written in the background step and read afterwards in handleResult.
 */
package lanritor.android.gcm;

import android.os.AsyncTask;

import chat.android.BON;
import chat.android.R;
import app.android.json.JSONPushResultAlt;
import app.bon.android.util.WebApi;
import app.util.tls.Result;

import org.json.JSONObject;

class GcmRegistrationTask extends AsyncTask<Void, Void, Result<Boolean>> {

	final GCMIntentService service;
	private String token;
	/**
	 * Counts the attempts made so far and is copied into each retry task, so the limit covers the
	 * whole chain of tasks.
	 */
	private int retryCount = 0;
	JSONPushResultAlt pushResult;

	public GcmRegistrationTask(GCMIntentService service, String token) {
		this.service = service;
		this.token = token;
	}
	
	public GcmRegistrationTask(GCMIntentService service, GcmRegistrationTask prior) {
		this.service = service;
		this.token = prior.token;
		this.retryCount = prior.retryCount;
	}

	protected Result<Boolean> registerInBackground(Void... ignore) {
		try {
            JSONObject obj = WebApi.registerPush(token);
            boolean result = false;
            // A null reply raises no exception, so it gives a false result and still takes the
            // retry path.
            if (obj !=null) {
                pushResult = new JSONPushResultAlt(obj);
                result = pushResult.isSuccess();
            }
			return new Result<Boolean>(result);
		} catch (Exception ex) {
			return new Result<Boolean>(ex);
		} 
	}

	protected void handleResult(Result<Boolean> result) {
		if (!isCancelled()) {
			if (result.hasException() || !result.getValue()) {
				// The check runs before the increment, so with a limit of 3 the counts 0 through 3
				// each start a retry: four retries after the first attempt, five attempts in all.
				if (retryCount <= BON.getIntegerRes(R.integer.def_num_retries)) {
					retryCount += 1;
					new GcmRegistrationTask(service, this).execute();
				}
			}
			else {

                // This branch runs only when isSuccess() was true, so pushResult is set. A
                // canonical id replaces the registration id only if it is non-empty.
                if (pushResult.getCanonicalDeviceId() != null && pushResult.getCanonicalDeviceId().length() > 0) {
                    BON.setRegistrationId(pushResult.getCanonicalDeviceId());
                }
                BON.setGcmToken(String.valueOf(pushResult.getRegId()));
				BON.getSendingDbHelper().processPending();
			}
		}
	}

	@Override
	protected void onPostExecute(Result<Boolean> result) {
		handleResult(result);
	}
	
	@Override
	protected Result<Boolean> doInBackground(Void... params) {
		return registerInBackground(params);
	}

}
