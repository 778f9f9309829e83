/*
 * Callbacks for actions on one user, keyed by user id; UserDialogFragment uses its attached
 * activity as the implementation.
 */
package app.android.user;

public interface UserActionListener {

	void onViewFriends(long userId, int friendCount, String displayName);

	void onViewPages(long userId, String displayName);

	void onSendMessage(String imgUrl, long userId);

	void onViewDetails(long userId);

	void onConfirmRemoveFriend(long userId);

	void onViewEvents(long userId, String displayName);
	
	void onViewPhotos(long userId);
}
