/*
 * Shows a list of actions for a user profile and forwards the chosen one through
 * UserFriendsOptionsClickListener. newInstance packs the flags, id, link, friend count and display
 * name into the fragment's argument bundle, and onCreateDialog hands that bundle to loadArguments
 * before building the list. The click listener maps positions back to actions, so the option order
 * here and its switch cases must stay in step.
 */
package app.android.user;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

import chat.android.BON;
import chat.android.R;

public class UserFriendsMoreOptionsDialog extends UserDialogFragment {
		
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Reads the arguments, which are kept across recreation.
			if (savedInstanceState == null) {
				this.loadArguments(this.getArguments());
			}
			else {
				this.loadArguments(this.getArguments());
			}
			
    	    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    	    
    	    ArrayList<String> options = new ArrayList<String>();
    	    options.add("Friends");
    	    options.add("Events/Rides");
    	    options.add("Photos");
    	    options.add("Fan Pages");
    	    options.add("More Info");
    	    // A sixth option appears only for friends or public profiles, and friendship wins, so
    	    // a public friend sees Remove Friend; unlike the other two option dialogs, isMe is not
    	    // checked here.
    	    if (isFriend) {
    	    	options.add("Remove Friend");
    	    }
    	    else if(isPublic) {
    	    	options.add("Send Message");
    	    }
    	   
    	    UserFriendsOptionsClickListener listener = new UserFriendsOptionsClickListener(this);
    	    builder.setItems(options.toArray(new CharSequence[0]), listener);
    	    return builder.create();
		}
				
		public static void newInstance(FragmentManager fm,
				boolean isFriend, 
    			boolean isMe, 
    			boolean isPublic,
    			long userId,
    			String link,
    			int friendCount,
    			String displayName) {
			// Every key comes from a string resource, and this bundle is what onCreateDialog later
			// reads through getArguments.
			Bundle bundle = new Bundle();
			bundle.putBoolean(BON.getResString(R.string.bundle_isFriend), isFriend);
			bundle.putBoolean(BON.getResString(R.string.bundle_isMe), isMe);
			bundle.putBoolean(BON.getResString(R.string.bundle_isPublic), isPublic);
			 
			bundle.putLong(BON.getResString(R.string.bundle_userId), userId);
			bundle.putString(BON.getResString(R.string.bundle_url), link);
			bundle.putInt(BON.getResString(R.string.bundle_friendCount), friendCount);
			bundle.putString(BON.getResString(R.string.bundle_displayName), displayName);
			
			DialogFragment fragment = new UserFriendsMoreOptionsDialog();
			fragment.setArguments(bundle);
			
			// The tag names this dialog within the fragment manager.
			fragment.show(fm, "UserFriendsMoreOptionsDialog");
		}
	}
