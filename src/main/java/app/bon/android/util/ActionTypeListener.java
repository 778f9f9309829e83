package app.bon.android.util;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Opens a follow-up report dialog chosen by content type, using the stored ids and callbacks.
 */
final class ActionTypeListener implements DialogInterface.OnClickListener
{
	final ContentType type;
	final Activity activity;
	final long contentId;
	final long otherId;
	final Runnable onSuccess;
	final Runnable onDefault;
	
	ActionTypeListener(ContentType _t, Activity _a, long _c, long _o, Runnable _s, Runnable _d)
	{
		type = _t;
		activity = _a;
		contentId = _c;
		otherId = _o;
		onSuccess = _s;
		onDefault = _d;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Only FEED uses onDefault. The default branch passes contentId alone and ignores otherId
		// and onDefault.
		switch (type)
		{
		case IMAGE:
			ReportDialogs.reportFanPageById(activity, contentId, otherId);
			break;
		case MESSAGE:
			ReportDialogs.reportUserByIds(activity, contentId, otherId);
			break;
		case FEED:
			ReportDialogs.reportUserWithCallbacks(activity, contentId, otherId, true, onSuccess, onDefault);
			break;
		default:
			ReportDialogs.showUserReport(activity, contentId, true, onSuccess);
			break;
		}
	}
}
