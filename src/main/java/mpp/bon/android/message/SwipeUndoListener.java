package mpp.bon.android.message;

import android.content.DialogInterface;

import mpp.bon.android.message.adapter.MessageAdapter;

class SwipeUndoListener implements DialogInterface.OnClickListener {
    final MessageActivity activity;
    final MessageAdapter undoListener;
    final int position;
    
    SwipeUndoListener(MessageActivity activity, MessageAdapter undoListener,
            int position) {
        this.activity = activity;
        this.undoListener = undoListener;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Passes the position captured when the dialog was built to swipeUndo, so it refers to the
        // list as it was at that time.
        undoListener.swipeUndo(position);
    }
}
