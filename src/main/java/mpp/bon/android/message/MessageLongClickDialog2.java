/*
 * Long-press menu for a message: showDialog2 packs the read, deleted, saved and from-me flags into
 * the fragment arguments, and onCreateDialog reads them back to build a variable item list whose
 * taps MessageLongClickListener maps to callbacks for the message view.
 */
package mpp.bon.android.message;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import java.util.ArrayList;

import chat.android.BON;
import chat.android.R;

/**
 * 訊息長按跳出的選單。
 */
public class MessageLongClickDialog2 extends MessageLongClickDialog
{

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// On first creation the flags come from the arguments set in showDialog2; after recreation
		// they come from the saved state.
		if (savedInstanceState == null) {
			restoreState(getArguments());
		} else
			restoreState(savedInstanceState);

		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		ArrayList<CharSequence> list = new ArrayList<CharSequence>();

		// Items are added in a fixed order that MessageLongClickListener depends on. With fromMe
		// true, Reply is absent and tapped positions shift by one, so for a deleted own message
		// the list is Restore, Delete Forever, and position 1 maps to case 2, which destroys the
		// message.
		if (! fromMe)
			list.add("Reply");
		
		if (isDeleted)
			list.add("Restore");
		else
			list.add("Delete");

		if (isDeleted)
			list.add("Delete Forever");
		
		MessageLongClickListener listener = new MessageLongClickListener(this);
		
		builder.setItems(list.toArray(new CharSequence[]{}), listener);
     	// Create the AlertDialog object and return it
        return builder.create();
    }

	@Override
	public void restoreState(Bundle savedInstanceState) {
		isRead = savedInstanceState.getBoolean(BON.getResString(R.string.bundle_isRead), false);
		isDeleted = savedInstanceState.getBoolean(BON.getResString(R.string.bundle_isDeleted), false);
		isSaved = savedInstanceState.getBoolean(BON.getResString(R.string.bundle_isSaved), false);
		fromMe = savedInstanceState.getBoolean(BON.getResString(R.string.bundle_fromMe), false);
	}

	public static MessageLongClickDialog showDialog2(FragmentManager mgr,
		   View anchorView, boolean isRead, boolean isDeleted, boolean isSaved, boolean isFromMe) 
	{
		   // Instantiate the dialog box
		   Bundle bundle = new Bundle();
		   bundle.putBoolean(BON.getResString(R.string.bundle_isRead), isRead);
		   bundle.putBoolean(BON.getResString(R.string.bundle_isDeleted), isDeleted);
		   bundle.putBoolean(BON.getResString(R.string.bundle_isSaved), isSaved);
		   bundle.putBoolean(BON.getResString(R.string.bundle_fromMe), isFromMe);
		   
		   MessageLongClickDialog2 dialog = new MessageLongClickDialog2();
		   // The anchor view is set on the instance, not stored in the bundle with the flags.
		   dialog.messageView = anchorView;
		   dialog.setArguments(bundle);

		   dialog.show(mgr, "MessageLongClickDialogInbox");
		   return dialog;
	}
}
