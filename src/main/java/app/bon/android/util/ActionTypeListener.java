/*
 * Dialog click handler that files a report on one user's content and picks the ReportDialogs call
 * from the content type. Every value is fixed in the constructor, so an instance always reports
 * the same user and content with the same callbacks.
 */
package app.bon.android.util;

import android.app.Activity;
import android.content.DialogInterface;

final class ActionTypeListener implements DialogInterface.OnClickListener
{
	/**
	 * Picks the branch in onClick. IMAGE, MESSAGE and FEED each get their own call, and any other
	 * value goes to showUserReport.
	 */
	final ContentType type;
	final Activity activity;
	final long userId;
	final long contentId;
	final Runnable onSuccess;
	final Runnable onFail;
	
	ActionTypeListener(ContentType type, Activity activity, long userId, long contentId, Runnable onSuccess, Runnable onFail)
	{
		this.type = type;
		this.activity = activity;
		this.userId = userId;
		this.contentId = contentId;
		this.onSuccess = onSuccess;
		this.onFail = onFail;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Only FEED uses onFail. The default branch passes userId alone and ignores contentId
		// and onFail.
		switch (type)
		{
		case IMAGE:
			ReportDialogs.reportUserImageById(activity, userId, contentId);
			break;
		case MESSAGE:
			ReportDialogs.reportUserByIds(activity, userId, contentId);
			break;
		case FEED:
			ReportDialogs.reportUserWithCallbacks(activity, userId, contentId, true, onSuccess, onFail);
			break;
		default:
			ReportDialogs.showUserReport(activity, userId, true, onSuccess);
			break;
		}
	}
}
