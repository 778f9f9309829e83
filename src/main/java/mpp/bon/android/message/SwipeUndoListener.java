/*
 * Dialog button handler that asks the stored MessageAdapter to undo the swipe at the row position
 * fixed when the handler was built.
 */
package mpp.bon.android.message;

import android.content.DialogInterface;

import mpp.bon.android.message.adapter.MessageAdapter;

class SwipeUndoListener implements DialogInterface.OnClickListener {
    final MessageActivity activity;
    final MessageAdapter adapter;
    final int position;
    
    SwipeUndoListener(MessageActivity activity, MessageAdapter adapter,
            int position) {
        this.activity = activity;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        adapter.swipeUndo(position);
    }
}
