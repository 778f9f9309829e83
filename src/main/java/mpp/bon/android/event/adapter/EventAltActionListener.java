/*
 * Click handler for one event's name button. It opens that event's feed without joining, through
 * the adapter's context. bindEventItem attaches a new instance each time it binds an event.
 */
package mpp.bon.android.event.adapter;

import android.view.View;

import app.bon.android.util.NavigationHelper;

class EventAltActionListener implements View.OnClickListener {

	final EventListAdapter2 adapter;
	final long eventId;

	EventAltActionListener(EventListAdapter2 adapter, long eventId) {
		this.adapter = adapter;
		this.eventId = eventId;
	}
	
	@Override
	public void onClick(View v) {
		NavigationHelper.openEventFeedWithoutJoin(adapter.getContext(), eventId);
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
