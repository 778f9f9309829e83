/*
 * Confirms a swipe removal: it animates the row out of the current list and then has the activity
 * remove the message. The view must carry an Integer position under tag_position.
 */
package mpp.bon.android.message;

import android.content.DialogInterface;
import android.view.View;

import chat.android.R;

class SwipeRemoveListener implements DialogInterface.OnClickListener {
    final MessageActivity activity;
    final View view;
    
    SwipeRemoveListener(MessageActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.getCurrentListView().doSwipeOutRight((Integer)view.getTag(R.string.tag_position));
        activity.removeMessage(view, false);
    }
}
