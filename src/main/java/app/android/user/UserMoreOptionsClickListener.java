/*
 * Turns a tapped position in UserMoreOptionsDialog into a call on the fragment's listener, passing
 * the user id and the other values held by the fragment.
 */
package app.android.user;

import android.content.DialogInterface;

class UserMoreOptionsClickListener implements DialogInterface.OnClickListener {
		
		final UserMoreOptionsDialog fragment;
		
		UserMoreOptionsClickListener(UserMoreOptionsDialog parent) {
			this.fragment = parent;
		}
		
		public void onClick(DialogInterface dialog, int which) {
	    	switch (which) {
	    		case 0:
	    			fragment.listener.onViewFriends(
		                  fragment.userId, fragment.friendCount, fragment.displayName);
	    			break;
	    		case 1:
	    			fragment.listener.onViewEvents(
		    				fragment.userId, fragment.displayName);
	    			break;
	    		case 2:
	    			fragment.listener.onViewPhotos(
		                  fragment.userId);
	    			break;
	    		case 3:
	    			fragment.listener.onViewPages(
		                  fragment.userId, fragment.displayName);
	    			break;
	    		case 4:
	    			fragment.listener.onViewDetails(
	    		              fragment.userId);
		    		break;
	    		case 5:
	    			// Position 5 exists only when the dialog added a sixth option for a non-own
	    			// profile, and isFriend is checked before isPublic in the same order the
	    			// dialog used.
	    			if (fragment.isFriend) {
			    		fragment.listener.onConfirmRemoveFriend(
		                		fragment.userId);
			    	}
			    	else if (fragment.isPublic) {
			    		fragment.listener.onSendMessage(
		                		fragment.url, fragment.userId);
			    	}
	    			break;
	    	}
		}
		
	}
