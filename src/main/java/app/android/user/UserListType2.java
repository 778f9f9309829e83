/*
 * Tab kinds; AcceptFriendRequestRunnable looks up a tab's cached fragment by its code.
 */
package app.android.user;

public enum UserListType2 {

	MY_FRIENDS(0),
	FRIEND_REQUESTS(1),
	PENDING_REQUESTS(2);


	private int code;

	private UserListType2(int code) {

		this.code = code;
	}

	public int getCode() {

		return code;
	}
}
