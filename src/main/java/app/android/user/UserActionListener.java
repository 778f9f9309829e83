package app.android.user;

/**
 * Implemented by the host activity; UserDialogFragment picks it up in onAttach.
 */
public interface UserActionListener {

	void onUserSelected(long userId, int actionType, String displayName);

	void onUserNamed(long userId, String displayName);

	void onNameSelected(String name, long userId);

	void onAcceptRequest(long userId);

	void onDeclineRequest(long userId);

	void onRemoveFriend(long userId, String displayName);
	
	void onViewProfile(long userId);
}
