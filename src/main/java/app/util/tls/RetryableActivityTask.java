package app.util.tls;

import android.app.Activity;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

// A custom version of AsyncTask that keeps a reference to the Activity that originally
// executed the task to determine whether the activity is in a state
// (i.e. not finishing) where the task can run, and also stores
// the number of retries.
//
// Subclasses may override the isTaskRetryable() method to determine whether
// the task should be retried or not (e.g. retry Network errors but not Authentication errors).
//
// Subclasses implement the getTaskDetailsForErr method to get some useful info
// about the task to use when reporting errors.

public abstract class RetryableActivityTask<T, U, V> extends AsyncTask<T, U, V> {

	/**
	 * Weak, so a queued or running task does not keep the activity alive.
	 */
	private WeakReference<Activity> aReference;
	public int numRetries = 0;

	public Activity getActivity() {
		return (aReference != null) ? aReference.get() : null;
	}

	public RetryableActivityTask() {}

	public RetryableActivityTask(Activity activity) {
		aReference = new WeakReference<Activity>(activity);
	}

	/**
	 * Retry copy. It shares the same activity and counts one more retry.
	 */
	public RetryableActivityTask(RetryableActivityTask task) {
		aReference = task.aReference;
		numRetries = task.numRetries + 1;
	}

	@Override
	protected void onPreExecute() {
		// A task built without an activity is always cancelled before it runs.
		if (aReference != null) {
			Activity activity = aReference.get();
			if (activity == null || activity.isFinishing()) {
				this.cancel(true);
			}else {
				super.onPreExecute();
			}
		}else {
			this.cancel(true);
		}
	}

	@Override
	protected V doInBackground(T... something) {
		// Checked again on the worker thread, since the activity may finish after onPreExecute.
		if (aReference != null) {
			Activity activity = aReference.get();
			if (activity == null || activity.isFinishing()) {
				this.cancel(true);
			}
		}else {
			this.cancel(true);
		}

		return null;
	}

	protected boolean isTaskRetryable() {
		// By default retry unless we've retried several times previously.
		return (numRetries > 3) ? false : true;
	}

	protected abstract void retryTask();

	protected abstract JSONObject getTaskDetailsForErr(RequestState ds, String taskResult);
}
