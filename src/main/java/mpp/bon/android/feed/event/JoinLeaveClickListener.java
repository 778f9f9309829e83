/*
 * Click handler that forwards the tapped view to the activity's doJoinLeaveEvent; its clone simply
 * defers to Object.clone.
 */
package mpp.bon.android.feed.event;

import android.view.View;

	class JoinLeaveClickListener implements View.OnClickListener {

		final EventFeedActivity activity;
		
		JoinLeaveClickListener(EventFeedActivity _activity) {
			activity = _activity;
		}

		@Override
		protected Object clone() throws CloneNotSupportedException {
			return super.clone();
		}

		@Override
		public void onClick(View v) {
			
			activity.doJoinLeaveEvent(v);
		}
	}
