/*
 * Callbacks that the long-press message dialogs call for each menu choice; the hosting activity
 * must implement this type, because MessageLongClickDialog.onAttach casts the activity to it.
 */
package mpp.bon.android.message;

import android.view.View;

public interface MessageActionListener {
	void onMarkUnread(View messageView);
	void onMarkRead(View messageView);
	void onSaveMessage(View messageView);
	void onUnsave(View messageView);
	void onDeleteMessage(View messageView);
	void onRestoreMessage(View messageView);
	void onDestroyMessage(View messageView);
	void onReply(View messageView);
}
