package chat.android;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import app.bon.android.util.BONErrorHandler;
import app.util.tls.RequestState;
import app.util.tls.RetryableActivityTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for asynchronous tasks that can be retried, optionally after 
 * renewing the login first.
**/
public abstract class RetryableTask<U, V> extends RetryableActivityTask<Void, U, V> {
  protected boolean working;
  public boolean isWorking() { return working; }

  /**
   * Set by RetryRenewRunnable when re-authentication was attempted before a retry. It is reported
   * in the error details.
   */
  boolean triedRenew = false;
  /**
   * Records renewal steps under string keys. Each clone nests its predecessor's log under "Log"
   * plus the retry count, so the history of attempts is kept.
   */
  JSONObject renewLog;
	
  public RetryableTask(Activity activity) {
    super(activity);
    renewLog = new JSONObject();
  }
	
  /**
   * Copy constructor for clones. numRetries is read after super(task), so the key uses the count
   * that super(task) set.
   */
  public RetryableTask(RetryableTask task) {
    super(task);
    JSONObject j = new JSONObject();
    try { j.put("Log" + numRetries, task.renewLog); } catch(JSONException ex) { }
    renewLog = j;
  }
	
  /**
   * From HONEYCOMB on, uses the thread-pool executor so tasks run in parallel rather than on the
   * serial default. It falls back to plain execute on older versions or if that throws.
   */
  public void execute() {
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        Log.d("DEBUGGING", "executing: thread pool exec");
        super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
      }
      else {
        Log.d("DEBUGGING", "executing: something else");
        super.execute();
      }
    }
    catch(Exception ex) {
      super.execute();
    }
  }
	
  @Override
  public void retryTask() 
  {
    // Marks the log, then retries with renewal allowed.
    try { renewLog.put("0", 0); } catch(Exception ex) { }
    retryTask(true);
  }
	
  /**
   * Renewal runs on a new thread, off the calling thread.
   */
  public void retryTask(boolean afterRenew) 
  { 
    // kick off a thread to attempt re-up. It follows up itself by calling createClone()
    //   and then execute() on the clone.
    new Thread(new RetryRenewRunnable(this, afterRenew)).start();
  }
	
  protected abstract RetryableTask<U, V> createClone();
	
  
  /**
   * Generate details about this task to provide for the error report, adding 
   * a few pieces of data about the retries of this task. 
   * @param status a record of the task execution, including 
   *        the last error sustained if one occurred
   * @param taskName a simple name for this type of task, or null for the class name
   * @return a JSON representation of this task 
   */
  @Override
  protected JSONObject getTaskDetailsForErr (final RequestState status, final String taskName) {
    // A null task name falls back to the class's simple name.
    String tn = taskName;
    if (tn == null) {
      tn = getClass().getSimpleName();
    }
    final JSONObject details = BONErrorHandler.buildTaskErrorJson(status, tn);
    try {
      // Retry count is added only above 1.
      if (numRetries > 1) {
        details.put("NumRetries", numRetries);
      }
      details.put("TriedRenew", triedRenew);
      details.put("RenewLog", (renewLog == null ? "[null]" : renewLog));
      details.put("retryable", isTaskRetryable());
      try {
        details.put("recoverable", status.isLastErrorRetryable());
      } catch (Exception ex) {
        // If the retryable check throws, the parts of the last error are recorded instead. If that
        // also fails, the outer catch drops only the remaining entries.
        final JSONObject recovErr = new JSONObject();
        recovErr.put("lastErr", (status.getLastError() == null ? "[null]" : status.getLastError()));
        recovErr.put("lastErr.Err", status.getLastError().getErrorInfo());
        recovErr.put("lastErr.Err.Nm", status.getLastError().getErrorInfo().getName());
        recovErr.put("lastErr.Err.Val", status.getLastError().getErrorInfo().getValue());

        details.put("recovERRable", recovErr);
      }
    } catch (Exception ex) {
    }
    return details;
  }
}
