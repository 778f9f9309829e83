/*
 * Shows the long-press menu for a message as a support DialogFragment and is also the base of the
 * inbox variant. The four message flags travel in the arguments bundle set by showDialog and,
 * after recreation, in the saved instance state, both under keys from string resources.
 * onCreateDialog restores them and builds the item list, and a MessageLongClickDialogListener
 * sends the tapped item to the activity through the MessageActionListener obtained in onAttach.
 */
package mpp.bon.android.message;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import java.util.ArrayList;

import chat.android.BON;
import chat.android.R;

public class MessageLongClickDialog extends DialogFragment {
	protected View messageView;	
	/**
	 * Set in onAttach from the host activity; every item tap is delivered through it.
	 */
	protected MessageActionListener listener;
	
	protected boolean isRead;
	protected boolean isDeleted;
	protected boolean isSaved;
	protected boolean fromMe;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement MessageActionListener fails the cast, and the
			// ClassCastException is rethrown as an IllegalStateException, so attaching fails
			// early.
			listener = (MessageActionListener)activity;
		} catch (Exception e) {
			throw new IllegalStateException(activity.toString() + " must implement MessageLongClickListener");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			restoreState(getArguments());
		} else {
			restoreState(savedInstanceState);
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Items are added in a fixed order that MessageLongClickDialogListener matches by index;
        // for a deleted message from me the list is Save or Unsave, Restore, Delete Forever.
        ArrayList<String> itemList = new ArrayList<String>();
        
        if (!fromMe) itemList.add("Reply");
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
        
        MessageLongClickDialogListener mlcListener = new MessageLongClickDialogListener(this);
        builder.setItems(itemList.toArray(new CharSequence[] {}), mlcListener);
		return builder.create();
	}
	
	public void restoreState(Bundle state) {
        // A key missing from the bundle reads as false.
        isRead = state.getBoolean(BON.getResString(R.string.bundle_isRead), false);
        isDeleted = state.getBoolean(BON.getResString(R.string.bundle_isDeleted), false);
        isSaved = state.getBoolean(BON.getResString(R.string.bundle_isSaved), false);
        fromMe = state.getBoolean(BON.getResString(R.string.bundle_fromMe), false);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(BON.getResString(R.string.bundle_isRead), isRead);
		outState.putBoolean(BON.getResString(R.string.bundle_isDeleted), isDeleted);
		outState.putBoolean(BON.getResString(R.string.bundle_isSaved), isSaved);
		outState.putBoolean(BON.getResString(R.string.bundle_fromMe), fromMe);
	}
	
	public static MessageLongClickDialog showDialog(FragmentManager fragmentManager, View messageView, 
			boolean isRead, boolean isDeleted, boolean isSaved, boolean fromMe) {
		Bundle state = new Bundle();
        state.putBoolean(BON.getResString(R.string.bundle_isRead), isRead);
        state.putBoolean(BON.getResString(R.string.bundle_isDeleted), isDeleted);
        state.putBoolean(BON.getResString(R.string.bundle_isSaved), isSaved);
        state.putBoolean(BON.getResString(R.string.bundle_fromMe), fromMe);
        
		MessageLongClickDialog dialog = new MessageLongClickDialog();
		dialog.messageView = messageView;
		dialog.setArguments(state);
		dialog.show(fragmentManager, "MessageLongClickDialog");
		return dialog;
	}
}
