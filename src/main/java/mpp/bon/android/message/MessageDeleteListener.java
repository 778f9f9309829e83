/*
 * Dialog button handler that starts a MessageRetryTask for the stored message item and view. The
 * message activity serves both as the callback and as the activity.
 */
package mpp.bon.android.message;

import android.content.DialogInterface;
import android.view.View;

import app.android.json.JSONMessageItem;

class MessageDeleteListener implements DialogInterface.OnClickListener {
    final MessageActivity activity;
    final JSONMessageItem item;
    final View view;
    
    MessageDeleteListener(MessageActivity activity, View view,
            JSONMessageItem item) {
        this.activity = activity;
        this.item = item;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new MessageRetryTask(activity, activity, view, item).execute();
    }
}
