/*
 * Status-posting task for the home screen, built on the user feed create task, with its own
 * failure and success handling. On failure it logs a crash report with the task details and shows
 * a fixed error dialog. On success it shows a toast and closes the posting activity. Error
 * locations get a "Home." prefix before the parent adds its own details.
 */
package mpp.bon.android.feed.home;

import android.app.Activity;

import java.util.ArrayList;

import chat.android.RetryableTask;
import mpp.bon.android.feed.user.UserStatusActivity$UserFeedCreate;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.BONResponse;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;
import app.util.tls.RequestState;
import app.util.tls.Result;

import org.json.JSONObject;

class HomeStatusActivity$HomeFeedCreate extends UserStatusActivity$UserFeedCreate {
	
	final HomeStatusActivity homeActivity;

	public HomeStatusActivity$HomeFeedCreate(HomeStatusActivity homeActivity,
			Activity feedActivity,
			SpinnerOverlay loadingMask,
			long ownerId,
			String statusText,
			ArrayList picIds,
			ArrayList vidIds,
			String linkUrl,
			String attachedEventId,
			String fsId,
			String fsName,
			String actorId,
			long userId) {
		
		super(homeActivity,
				feedActivity,
				loadingMask,
				ownerId,
				statusText,
				picIds,
				vidIds,
				linkUrl,
				attachedEventId,
				fsId,
				fsName,
				actorId,
				userId);
		
		this.homeActivity = homeActivity;
	}
	
	public HomeStatusActivity$HomeFeedCreate(HomeStatusActivity homeActivity, UserStatusActivity$UserFeedCreate task) {

		super(homeActivity, task);
		
		this.homeActivity = homeActivity;
	}

	@Override
	protected void reportFailure(Activity feedActivity, BONResponse result, Exception err, String loc) {
		//make sure we log the error
		JSONObject details = this.getTaskDetailsForErr(result, loc);
		// The error is wrapped in an IllegalStateException, or a new one with message "No err"
		// when err is null, so a report is always sent.
		BONErrorHandler.reportCrash(feedActivity,
				Thread.currentThread(),
				err != null ? new IllegalStateException(err) : new IllegalStateException("No err"),
				details);
		
		ReportDialogs.showErrorMessage(feedActivity, "An error has occurred while posting your status. Please try again later.");
	}
	
	@Override
	protected void onFeedSuccess(Activity feedActivity) {
	    ReportDialogs.showLongCenterToast("Status updated successfully");
	    feedActivity.finish();
	}
	
	@Override
    protected JSONObject getTaskDetailsForErr(RequestState state, String loc) {
        return super.getTaskDetailsForErr(state, "Home." + loc);
    }

	@Override
	protected RetryableTask<Integer, Result<BONResponse>> createClone() {
		return new HomeStatusActivity$HomeFeedCreate(homeActivity, this);
	}
}
