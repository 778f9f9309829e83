/*
 * Handles the dialog choice to attach an event to a status. It records an analytics screen that
 * matches the status activity's type, clears the event already held, and then opens the attach
 * screen with the status type's code and the event attach code.
 */
package lanritor.android.feed;

import android.content.DialogInterface;

import app.bon.android.util.AnalyticsTracker;
import app.bon.android.util.NavigationHelper;

class AttachEventListener implements DialogInterface.OnClickListener {

	final oldStatusActivity statusActivity;
	
	AttachEventListener(oldStatusActivity statusActivity) {
		this.statusActivity = statusActivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int indexSelected) {
		// Track the screen for the status type
		switch (statusActivity.statusType)
		{
		case HOME:		AnalyticsTracker.trackScreen("/User/Home/Status/Event");			break;
		case CHECKIN:	AnalyticsTracker.trackScreen("/User/Home/Status/Checkin/Event");	break;
		// User and page statuses also pass the activity's user or page id. Any other status type
		// records no screen.
		case USER:		AnalyticsTracker.trackPageWithId("/User/__ABCXYZ__/Status/Event", statusActivity.userId);	break;
		case PAGE:		AnalyticsTracker.trackPageWithId("/Page/__ABCXYZ__/Status/Event", statusActivity.pageId);	break;
		default:																			break;
		}
		
		// Clear the current event before attaching a different one
		statusActivity.clearEvent();
		NavigationHelper.openStatusAttach(statusActivity, statusActivity.statusType.getCode(), AttachType2.ATTACH_EVENT.getCode());
	}
	
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
