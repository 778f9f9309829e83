package mpp.bon.android.message;

import android.app.Activity;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import chat.android.BON;
import chat.android.R;
import app.android.json.JSONMessageItem;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.WebApi;
import app.util.tls.Result;

import org.json.JSONObject;

/**
 * Undoes a restore by moving the message back to the trash, and retries on failure up to the limit. The user is not told when it
 * finally fails.
 */
public class UndoTrashTask extends AsyncTask<Void, Integer, Result<Boolean>> {

    private WeakReference<Activity> activityRef;

    private JSONMessageItem item;

    /**
     * Copied into each new task, so the limit covers the whole retry chain.
     */
    private int retries = 0;

    public UndoTrashTask(Activity a, JSONMessageItem item) {

        activityRef = new WeakReference<>(a);

        this.item = item;
    }

    public UndoTrashTask(UndoTrashTask other) {

        activityRef = other.activityRef;
        item = other.item;
        retries = other.retries;
    }

    @Override
    protected Result<Boolean> doInBackground(Void... params) {

        // doInBackground runs on background thread
        return doRequest(params);
    }

    protected Result<Boolean> doRequest(Void... params) {

        if (activityRef != null) {

            Activity a = activityRef.get();

            if (a != null) {
                try {
                    // The third and later attempts (retries of 2 or more) re-authenticate first.
                    if (retries > 1)
                        AuthHelper.authenticate(a, BON.getSessionUserId(), BON.getAuthToken(), false);

                    JSONObject response = WebApi.deleteMessage(item.getMsgId(), item.getInstanceId(), item.getUser().getId(), item.isAmRecipient());
                    // Failure unless the response exists and its success flag is true.
                    boolean success = response != null ?
                            response.optBoolean(BON.getResString(R.string.json_success)) : false;

                    return new Result<Boolean>(success);

                } catch (Exception e) {
                    return new Result<Boolean>(e);
                }

            } else
                cancel(true);

        } else
            cancel(true);

        // Follows cancel(true). AsyncTask then skips onPostExecute, so handleResult never gets
        // this null.
        return null;
    }

    @Override
    protected void onPostExecute(Result<Boolean> result) {

        // onPostExecute runs on the UI thread

        handleResult(result);
    }

    protected void handleResult(Result<Boolean> result) {

        // Does not depend on any view. A retry is started each time the request fails.
        if (!isCancelled() && !Boolean.TRUE.equals(result.getValue())) { // request failed

            // With def_num_retries = 3, attempts run with retries 0 to 4, five in all.
            if (retries > BON.getIntegerRes(R.integer.def_num_retries)) {

                if (result.hasException()) {
                }
                // else server error: don't show anything to the user

            } else {

                retries++;
                new UndoTrashTask(this).execute();
            }
        }
    }
}
