/*
 * Posts a status or comment to the feed from a background task tied to the activity that launched
 * it. onPreExecute hides the keyboard, shows the spinner overlay and captures the device location
 * on the UI thread. doInBackground then calls one createFeedPost overload, picked from the owning
 * activity's ids. onPostExecute checks the response and then retries, reports an error, or toasts
 * and finishes the activity. The spinner is held weakly, and the task cancels itself when it is
 * already gone; createClone builds a copy with the same owner and inputs for RetryableTask's
 * retry.
 */
package lanritor.android.feed;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import chat.android.BON;
import chat.android.R;
import chat.android.RetryableTask;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.BONResponse;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;
import app.util.tls.Result;

import org.json.JSONObject;

class oldStatusActivity$FeedCreate extends RetryableTask<Integer, Result<BONResponse>> {

	/**
	 * Weak so a pending post does not keep the overlay alive; a cleared reference makes
	 * onPreExecute cancel the task and makes handleResult do nothing.
	 */
	private WeakReference<SpinnerOverlay> overlayRef;
	private long userId;
	private String text;
	private ArrayList<Long> picIds;
	private ArrayList<Long> vidIds;
	private String link;
	private String eventId;
	private String placeId;
	private String placeName;
	private String destUserIdStr;
	/**
	 * Filled in onPreExecute rather than the constructor, so every run, including a clone made for
	 * a retry, reads the location at the time it starts.
	 */
	private double latitude, longitude;
	final oldStatusActivity owner;

	/**
	 * Passed only to the page and destination-user overloads; the activity supplies the page id as
	 * a string when posting as the page, otherwise null.
	 */
	String pageIdStr;

	@Override
	protected Result<BONResponse> doInBackground(Void... params) {
		return postStatus(params);
	}

	@Override
	protected void onPostExecute(Result<BONResponse> data) {
		handleResult(data);
	}

	public oldStatusActivity$FeedCreate(oldStatusActivity owner, Activity activity, SpinnerOverlay overlay, long userId, String text, ArrayList<Long> picIds,
	                                    ArrayList<Long> vidIds, String link, String eventId, String placeFrsqId, String placeFrsqName, String pageIdStr) {
		super(activity);
		this.owner = owner;
		overlayRef = new WeakReference<>(overlay);
		this.userId=userId;
		this.text=text;
		this.picIds=picIds;
		this.vidIds=vidIds;
		this.link=link;
		this.eventId=eventId;
		this.placeId=placeFrsqId;
		this.placeName=placeFrsqName;
		this.pageIdStr=pageIdStr;
	}

	/**
	 * Copy constructor used by createClone; the overlay reference and the photo and video id lists
	 * are shared with the original, not copied.
	 */
	public oldStatusActivity$FeedCreate(oldStatusActivity owner, oldStatusActivity$FeedCreate retryableTask) {
		super(retryableTask);
		this.owner = owner;
		overlayRef=retryableTask.overlayRef;
		this.userId=retryableTask.userId;
		this.text=retryableTask.text;
		this.picIds=retryableTask.picIds;
		this.vidIds=retryableTask.vidIds;
		this.link=retryableTask.link;
		this.eventId=retryableTask.eventId;
		this.placeId=retryableTask.placeId;
		this.placeName=retryableTask.placeName;
		this.pageIdStr=retryableTask.pageIdStr;
	}

	@Override
	protected void onPreExecute() {
		if(overlayRef!=null) {
			SpinnerOverlay overlay = overlayRef.get();
			if(overlay!=null) {
				BON.hideSoftKeyboard(
					owner.views.statusEdit.getWindowToken()
				);
				overlay.show();
				latitude = BON.getLatitude();
				longitude = BON.getLongitude();
			} else {
				cancel(true);
			}
		} else {
			cancel(true);
		}
	}

	/**
	 * Picks the overload from the owner's fields in priority order: a user feed (owner.userId >
	 * 0), then a page (owner.pageId > 0), then destUserIdStr, else the poster's own feed. Example:
	 * owner.userId = -1 and owner.pageId = 42 takes the page branch, together with pageIdStr. Any
	 * exception is wrapped in the Result instead of thrown, so the returned value is never null.
	 */
	protected Result<BONResponse> postStatus(Void... params) {
		Result<BONResponse> rc=null;
		try {
			if(owner.userId > 0) {
				rc=new Result<BONResponse>(ApiRequests.createFeedPost(
						text, this.picIds, this.vidIds, link, eventId, placeId, placeName, latitude, longitude, owner.userId
				));
			} else if(owner.pageId > 0) {
				rc=new Result<BONResponse>(ApiRequests.createFeedPost(
						text, this.picIds, this.vidIds, link, eventId, placeId, placeName, latitude, longitude, owner.pageId, pageIdStr
				));
			} else if(destUserIdStr != null) {
				rc=new Result<BONResponse>(ApiRequests.createFeedPost(
						text, this.picIds, this.vidIds, link, eventId, placeId, placeName, latitude, longitude, destUserIdStr, pageIdStr
				));
			} else {
				rc=new Result<BONResponse>(ApiRequests.createFeedPost(
						text, this.picIds, this.vidIds, link, eventId, placeId, placeName, latitude, longitude
				));
			}
		} catch(Exception ex) {
			rc=new Result<BONResponse>(ex);
		}
		return rc;
	}

	/**
	 * Runs only while both the activity and the overlay still exist. A transport exception is
	 * reported. A response with errors is retried only when both the last error and the task allow
	 * it, and is reported otherwise. A clean response is parsed, and its success flag chooses
	 * between a toast plus finishing the activity and an error report.
	 */
	protected void handleResult(Result<BONResponse> result) {
		if(overlayRef!=null) {
			Activity activity = getActivity();
			SpinnerOverlay spinner = overlayRef.get();
			if(activity!=null && spinner!=null) {
				if(result.hasException()) {
					reportError(activity, result.getValue(), result.getException(), "PostExec$2", null);
				} else {
					BONResponse resp=result.getValue();
					if(resp.hasErrors()) {
						if(resp.isLastErrorRetryable() && isTaskRetryable()) {
							retryTask();
						} else {
							reportError(activity, resp, resp.hasException() ? resp.getException() : new IllegalStateException(resp.getErrorText()), "PostExec$1", null);
						}
					} else {
						try {
							// A missing or non-boolean success key counts as false through
							// optBoolean's default; a body that is not a JSON object throws and
							// lands in the PostExec$3 catch.
							if(new JSONObject(resp.getBody()).optBoolean(BON.getResString(R.string.json_success), false)) {
								switch(owner.statusType) {
									case USER:
									case PAGE:
										ReportDialogs.showLongCenterToast("Comment posted successfully");
										break;
									default:
										ReportDialogs.showLongCenterToast("Status updated successfully.");
										break;
								}
								activity.finish();
							} else {
								// Attaches the raw body under rawresp so the report carries what
								// the server returned; a failure while adding it is ignored and
								// the report still goes out.
								JSONObject rr=new JSONObject();
								try {
									rr.put("rawresp", resp.getRawBody());
								} catch(Exception ignored) {}
								reportError(activity, resp, new IllegalStateException("success false"), "PostExec$2", rr);
							}
						} catch (Exception e) {
							reportError(activity, resp, e, "PostExec$3", null);
						}
					}
				}
			}
		}
	}

	/**
	 * Builds the task details tagged FeedCreate.<loc>, adds any extra details under otro and the
	 * owner's queue state, and sends a crash report with e wrapped, or a placeholder when e is
	 * null. It then shows a failure message worded for a comment or a status update, chosen by the
	 * owner's statusType.
	 */
	private void reportError(Activity activity, BONResponse resp, Exception e, String loc, JSONObject errorDetails) {
		JSONObject details=getTaskDetailsForErr(resp, "FeedCreate." + loc);
		try {
			if(errorDetails!=null) {
				details.put("otro", errorDetails);
			}
			if(owner.taskQueue != null) {
				details.put("taskQ", owner.taskQueue.toJson());
			}
		} catch(Exception ignored) {}
		BONErrorHandler.reportCrash(activity, Thread.currentThread(), e!=null ? new IllegalStateException(e) : new IllegalStateException("No err"), details);
		switch(owner.statusType) {
			case USER:
			case PAGE:
				ReportDialogs.showMessage(activity, "Comment post failure. Please try again.");
				break;
			default:
				ReportDialogs.showMessage(activity, "Status update failure. Please try again.");
				break;
		}
	}

	/**
	 * Used for retries: the clone keeps the owner and every input, and its own onPreExecute reads
	 * the location again.
	 */
	@Override
	protected RetryableTask<Integer, Result<BONResponse>> createClone() {
		return new oldStatusActivity$FeedCreate(owner, this);
	}
}
