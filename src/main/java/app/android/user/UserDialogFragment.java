/*
 * Base dialog for one user. It takes its callbacks from the activity it is attached to, and
 * loadArguments fills the user fields from a Bundle whose keys are string resources.
 */
package app.android.user;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import chat.android.BON;
import chat.android.R;

public class UserDialogFragment extends DialogFragment {
	
	protected UserActionListener listener;
	
	protected String displayName;
	protected long userId;
	protected String url;
	protected int friendCount;
	protected boolean isPublic;
	protected boolean isFriend;
	protected boolean isMe;


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// A ClassCastException from an activity that does not implement UserActionListener is
			// swallowed, leaving listener null.
			listener = (UserActionListener) activity;
		} catch (Exception e) {
			// noop
		}
	}
	
	
	public void loadArguments(Bundle b) {
		
		isFriend = b.getBoolean(BON.getResString(R.string.bundle_isFriend), false);
		isMe = b.getBoolean(BON.getResString(R.string.bundle_isMe), false);
		isPublic = b.getBoolean(BON.getResString(R.string.bundle_isPublic), false);
		// Missing keys give -1 for userId and friendCount and false for the three flags; getString
		// returns null for absent url and displayName.
		userId = b.getLong(BON.getResString(R.string.bundle_userId), -1l);
		url = b.getString(BON.getResString(R.string.bundle_url));
		friendCount = b.getInt(BON.getResString(R.string.bundle_friendCount), -1);
		displayName = b.getString(BON.getResString(R.string.bundle_displayName));
	}
}
