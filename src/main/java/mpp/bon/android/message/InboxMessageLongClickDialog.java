/*
 * Builds the long-press menu for inbox messages, which adds a read/unread toggle to the items of
 * the base message menu. showInboxDialog packs the four message flags into the fragment arguments.
 * onCreateDialog reads them back, or reads the state the base class saved on recreation, and lists
 * the items in an order that InboxMessageLongClickDialogListener maps back to actions.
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

public class InboxMessageLongClickDialog extends MessageLongClickDialog {
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			restoreState(getArguments());
		} else {
			restoreState(savedInstanceState);
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Items are added in a fixed order: Reply, read toggle, save toggle, delete or restore,
        // then Delete Forever; the click listener relies on this order by index. For example,
        // fromMe false and isDeleted false give Reply, Mark Read or Unread, Save or Unsave,
        // Delete.
        ArrayList<String> itemList = new ArrayList<String>();
        
        if (!fromMe) itemList.add("Reply");
        if (isRead) {
            itemList.add("Mark Unread");        	
        } else {
            itemList.add("Mark Read");
        }
        if (isSaved) {
        	itemList.add("Unsave");
        } else {
        	itemList.add("Save");
        }
        if (isDeleted) {
        	itemList.add("Restore");
        } else {
        	itemList.add("Delete");
        }
        if (isDeleted) {
        	itemList.add("Delete Forever");
        }
        
        InboxMessageLongClickDialogListener imlcListener = new InboxMessageLongClickDialogListener(this);
        builder.setItems(itemList.toArray(new CharSequence[] {}), imlcListener);
		return builder.create();
	}
	
	@Override
	public void restoreState(Bundle state) {
        isRead = state.getBoolean(BON.getResString(R.string.bundle_isRead), false);
        isDeleted = state.getBoolean(BON.getResString(R.string.bundle_isDeleted), false);
        isSaved = state.getBoolean(BON.getResString(R.string.bundle_isSaved), false);
        fromMe = state.getBoolean(BON.getResString(R.string.bundle_fromMe), false);
	}

	public static MessageLongClickDialog showInboxDialog(FragmentManager fragmentManager, View messageView, 
			boolean isRead, boolean isDeleted, boolean isSaved, boolean fromMe) {
		Bundle state = new Bundle();
        state.putBoolean(BON.getResString(R.string.bundle_isRead), isRead);
        state.putBoolean(BON.getResString(R.string.bundle_isDeleted), isDeleted);
        state.putBoolean(BON.getResString(R.string.bundle_isSaved), isSaved);
        state.putBoolean(BON.getResString(R.string.bundle_fromMe), fromMe);
		InboxMessageLongClickDialog dialog = new InboxMessageLongClickDialog();
		// messageView is set on the instance directly, not in the arguments bundle, and is passed
		// to every listener callback.
		dialog.messageView = messageView;
		dialog.setArguments(state);
		dialog.show(fragmentManager, "MessageLongClickDialogInbox");
		return dialog;
	}
}
