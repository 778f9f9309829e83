/*
 * Shows the full action list for a user profile, including More Info, and forwards the choice
 * through UserMoreOptionsClickListener. newInstance stores the flags, id, link, friend count and
 * display name in the argument bundle, and onCreateDialog passes that bundle to loadArguments
 * before building the list. The listener maps positions back to actions, so the order of options
 * here must match its switch cases.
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

public class UserMoreOptionsDialog extends UserDialogFragment {
		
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
    	    // The optional sixth item, index 5, never appears on the user's own profile;
    	    // friendship wins over public, so a public friend sees Remove Friend.
    	    if (isFriend && !isMe) {
    	    	options.add("Remove Friend");
    	    }
    	    else if(isPublic && !isMe) {
    	    	options.add("Send Message");
    	    }
    	   
    	    UserMoreOptionsClickListener listener = new UserMoreOptionsClickListener(this);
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
			
			DialogFragment fragment = new UserMoreOptionsDialog();
			fragment.setArguments(bundle);
			
			fragment.show(fm, "UserMoreOptionsDialog");
		}
	}
