package app.android.user;

import android.view.View;

import chat.android.R;
import app.bon.android.util.NavigationHelper;
import mpp.bon.android.util.model.activity.BONFragmentActivity;

/**
 * A screen whose list rows show people with the profile buttons (user_item_friend and the profile
 * header): the handlers their android:onClick attributes name, which read the row's tags, and the
 * UserActionListener the More dialog calls back. UserActivity, the friends screen and a user's
 * details share them.
 */
public abstract class UserRowActivity extends BONFragmentActivity implements UserActionListener {

	/**
	 * The kind of list the rows belong to, which picks the options More offers; other screens
	 * offer those of a friends list.
	 */
	public UserListType getUserType() {
		return UserListType.FRIENDS;
	}

	/**
	 * Open chat window to start conversation with a particular user
	 */
	public void doSendMessage(View view) {
		// A view without an id tag sends -1 as the user id.
		long userId = (Long) ((view.getTag(R.string.tag_userId)) != null ? view.getTag(R.string.tag_userId) : Long.valueOf(-1));
		String imgUrl = (String) view.getTag(R.string.tag_imgUrl);
		this.onSendMessage(imgUrl, userId);
	}
	
	public void doAddFriend(View v) {
		long userId = (Long) ((v.getTag(R.string.tag_userId)) != null ? v.getTag(R.string.tag_userId) : Long.valueOf(-1));
		NavigationHelper.doAddFriend(this, userId);
	}
	
	public void doViewFriends(View v) {
		long userId = (Long) (v.getTag(R.string.tag_userId) == null ? Long.valueOf(-1) : v.getTag(R.string.tag_userId));
		int friendCount = (Integer) (v.getTag(R.string.tag_friendCount) == null ? Integer.valueOf(-1) : v.getTag(R.string.tag_friendCount));
		String displayName = (String) (v.getTag(R.string.tag_displayName) == null ? null : v.getTag(R.string.tag_displayName));
		this.onViewFriends(userId, friendCount, displayName);
	}
	
	public void doInvite(View v) {
		// Both branches unbox to long, so a missing tag gives -1.
		long userId =  (v.getTag(R.string.tag_userId) == null ? -1 : (Long) v.getTag(R.string.tag_userId));
		NavigationHelper.openEventInviting(this, userId);
	}
	
	public void doViewMore(View v) {
		long userId = (Long) (v.getTag(R.string.tag_userId) == null ? Long.valueOf(-1) : v.getTag(R.string.tag_userId));
		boolean isFriend =  (v.getTag(R.string.tag_isFriend) != null ? ((Boolean) v.getTag(R.string.tag_isFriend)) : false);
		boolean isMe = (v.getTag(R.string.tag_isMe) != null ? ((Boolean) v.getTag(R.string.tag_isMe)) : false);
		boolean isPublic = (v.getTag(R.string.tag_isPublic) != null ? ((Boolean) v.getTag(R.string.tag_isPublic)) : false);
		String imgUrl = (v.getTag(R.string.tag_imgUrl) != null ? ((String) v.getTag(R.string.tag_imgUrl)) : null);
		int friendCount = (v.getTag(R.string.tag_friendCount) != null ? (Integer) v.getTag(R.string.tag_friendCount) : -1);
		String displayName = (v.getTag(R.string.tag_displayName) != null ? ((String) v.getTag(R.string.tag_displayName)) : null);
		// Event and friend lists get the user options dialog; every other list type gets the user
		// list dialog. The two calls take isPublic and isMe in a different order.
		switch(getUserType()) {
			//the case of attendees, invites, friends and event friendees
		case FRIENDS:
		case EVENT_FRIENDEES:
		case EVENT_ATTENDEES:
		case EVENT_INVITEES:
			NavigationHelper.showUserOptionsDialog(this.getSupportFragmentManager(), userId, isFriend, isPublic, isMe, imgUrl, friendCount, displayName);
			break;
		default:
			NavigationHelper.showUserListDialog(this.getSupportFragmentManager(), userId, isFriend, isMe, isPublic, imgUrl, friendCount, displayName);
		}
	}

	@Override
	public void onSendMessage(String imgUrl, long id) {
		NavigationHelper.openComposeMessage(this, imgUrl, id);
	}

	@Override
	public void onViewFriends(long userId, int friendCount, String displayName) {
		NavigationHelper.openUserFriends(this, userId, friendCount, displayName);
	}

	@Override
	public void onViewPages(long userId, String displayName) {
		NavigationHelper.openPage(this, userId, displayName);
	}

	@Override
	public void onViewDetails(long id) {
		NavigationHelper.openUserDetails(this, id);
	}

	@Override
	public void onConfirmRemoveFriend(long id) {
		NavigationHelper.confirmDeleteFriend(this, id);
	}

	@Override
	public void onViewPhotos(long uid) {
		NavigationHelper.openPhotoAlbums(this, uid);
	}

	@Override
	public void onViewEvents(long id, String name) {
		NavigationHelper.openEventAttendingWithUser(this, id, name);
	}
}
