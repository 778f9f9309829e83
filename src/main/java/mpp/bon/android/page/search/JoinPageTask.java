/*
 * Sends a join or leave request for one page in the background, choosing which by the button's
 * tag_isFriend tag. When the server reports success it updates the button text, the tag and the
 * item's friend flag. A reply with success false makes onPostExecute start a fresh task through
 * the copy constructor with a higher retry count. After the limit, or on any exception, an error
 * dialog is shown instead. The activity and button are held through soft references, and the task
 * cancels itself when either is gone.
 */
package mpp.bon.android.page.search;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;

import java.lang.ref.SoftReference;

import app.android.json.JSONPageItem;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.WebApi;
import app.util.tls.Result;
import chat.android.BON;
import chat.android.R;

import org.json.JSONObject;

class JoinPageTask extends AsyncTask<String, Object, Result<Boolean>> {
	/**
	 * Number of retries so far; it is copied into each follow-up task and read both before the
	 * request and after the reply.
	 */
	private int retryCount = 0;
	private SoftReference<Activity> activityRef;
	private SoftReference<View> viewRef;
    private JSONPageItem item;
    private Runnable callback;

	public JoinPageTask(Activity activity, View button, JSONPageItem page, Runnable callback) {
            this.activityRef = new SoftReference<Activity>(activity);
            this.viewRef = new SoftReference<View>(button);
            this.item = page;
            this.callback = callback;
	}
	
	/**
	 * Copies the references and retryCount so a retry uses the same button, item and callback; the
	 * SoftReference objects themselves are shared, not wrapped again.
	 */
	public JoinPageTask(JoinPageTask previousTask) {
            this.activityRef = previousTask.activityRef;
            this.viewRef = previousTask.viewRef;
            this.callback = previousTask.callback;
            this.item = previousTask.item;
            this.retryCount = previousTask.retryCount;
	}
	
	@Override
	protected Result<Boolean> doInBackground(String... pageIds) {
            Activity activity = null;
            View button = null;
            // If the activity or button has been collected, the task cancels itself. onCancelled
            // then runs instead of onPostExecute, so the null return is never read.
            if (this.activityRef == null || this.viewRef == null || (activity = this.activityRef.get()) == null
                || (button = this.viewRef.get()) == null)
            {
                cancel(true);
                return null;
            } else {
                try {
                    // From the third attempt on (retryCount 2 and up), the session is
                    // re-authenticated before the request; the first attempt and the first retry
                    // skip this.
                    if (this.retryCount > 1) {
                        AuthHelper.authenticate(activity, BON.getSessionUserId(), BON.getAuthToken(), false);
                    }
                    // The tag still holds the state from before the request: true sends a leave
                    // request and false a join request, with the page id sent as a decimal string.
                    String responseText = ((Boolean)button.getTag(R.string.tag_isFriend)) ? WebApi.leavePage(String.valueOf(this.item.getId())) : WebApi.joinPage(String.valueOf(this.item.getId()));
                    JSONObject result = new JSONObject(responseText);
                    // A reply without the success key makes getBoolean throw, which ends up as an
                    // exception Result.
                    boolean success = result.getBoolean(BON.getResString(R.string.json_success));
                    return new Result<Boolean>(success);
                } catch (Exception ex) {
                    return new Result<Boolean>(ex);
                }
            }
	}

	@Override
	protected void onPostExecute(Result<Boolean> result) {
            Activity activity = null;
            View button = null;

            if (this.activityRef != null && this.viewRef != null && (activity = this.activityRef.get()) != null
                && (button = this.viewRef.get()) != null && !isCancelled())
            {
                // An exception shows the error dialog straight away with no retry; only a success
                // value of false is retried.
                if (result.hasException()) {
                    ReportDialogs.showErrorDialog(activity, "An error has occurred while processing your request. Please try again later.");
                } else if (result.getValue()) {
                    // The tag still holds the old state, so true here means the leave just
                    // succeeded; the button then switches to the join text and the tag to false.
                    if ((Boolean) button.getTag(R.string.tag_isFriend)) {
                        ReportDialogs.showLongCenterToast("You have left " + (this.item.getDisplayName() == null ? "this fan page" : this.item.getDisplayName()));
                        ((Button)button).setText(R.string.feed_pagefeed_join);
                        button.setTag(R.string.tag_isFriend, false);
                    } else {
                        ReportDialogs.showLongCenterToast("You have joined " + (this.item.getDisplayName() == null ? "this fan page" : this.item.getDisplayName()));
                        ((Button)button).setText(R.string.feed_pagefeed_leave);
                        button.setTag(R.string.tag_isFriend, true);
                    }
                    // The item's friend flag is copied from the tag just flipped, so the data and
                    // the button agree.
                    this.item.setFriend((Boolean)button.getTag(R.string.tag_isFriend));
                    if (this.callback != null) {
                        this.callback.run();
                    }
                } else if (this.retryCount > BON.getIntegerRes(R.integer.def_num_retries)) {
                    ReportDialogs.showErrorDialog(activity, "An error has occurred while processing your request. Please try again later.");
                } else {
                    // The counter goes up before the copy, so the new task starts at the higher
                    // count.
                    this.retryCount ++;
                    new JoinPageTask(this).execute();
                }
            }
	}
}
