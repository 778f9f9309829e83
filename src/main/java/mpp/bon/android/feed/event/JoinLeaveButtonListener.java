/*
 * Click handler that forwards the tapped view to the activity's doJoinLeaveEvent.
 */
package mpp.bon.android.feed.event;

import android.view.View;

class JoinLeaveButtonListener implements View.OnClickListener {
	
	final EventFeedActivity activity;
	
	JoinLeaveButtonListener(EventFeedActivity activity) {
		
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		
		activity.doJoinLeaveEvent(v);
	}
}
