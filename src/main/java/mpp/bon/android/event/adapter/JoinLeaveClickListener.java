/*
 * Forwards the clicked view to doJoinLeaveEvent on the adapter's context, which must be an
 * EventActivity or the cast throws. bindEventItem gives it to the join or invite button binder.
 */
package mpp.bon.android.event.adapter;

import android.view.View;

import mpp.bon.android.event.EventActivity;

class JoinLeaveClickListener implements View.OnClickListener {

	final EventListAdapter2 adapter;

	JoinLeaveClickListener(EventListAdapter2 adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		((EventActivity)adapter.getContext()).doJoinLeaveEvent(v);
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
