package mpp.bon.android.message;

import android.view.View;

/**
 * Occurs when event has been filtered.
 */
public interface EventFilterListener {
	/**
	 * Shows all events.
	 * @param source the host view.
	 */
	void onAllEvents(View source);
	/**
	 * Shows future events.
	 * @param source the host view.
	 */
	void onFutureEvents(View source);
	/**
	 * Shows past events.
	 * @param source the host view.
	 */
	void onPastEvents(View source);
}
