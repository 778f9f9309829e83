/*
 * Gives the user-list runnables the adapter to edit and the overlay to show and hide.
 */
package app.android.user;

import chat.android.FeedAdapter;

import app.bon.android.util.SpinnerOverlay;

public interface UserListHost {

	FeedAdapter getAdapter();

	SpinnerOverlay getMask();
}
