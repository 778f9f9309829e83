/*
 * Handles the delete confirmation: it takes the row position from the clicked view's tag, removes
 * that item from the adapter at once, then starts DeleteFeedItemTask with its ids.
 */
package lanritor.android.feed;

import android.content.DialogInterface;
import android.view.View;

import chat.android.R;
import app.android.json.JSONFeedItem;

class DeleteFeedItemListener implements DialogInterface.OnClickListener {

    final oldFeedActivity activity;
    final View view;

    DeleteFeedItemListener(oldFeedActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    public void onClick(DialogInterface dialog, int id) {
        // The view must carry an Integer under tag_position; a missing tag makes the unboxing
        // throw.
        int pos = ((Integer) view.getTag(R.string.tag_position)).intValue();
        JSONFeedItem item = activity.feedAdapter.getItem(pos);
        
        activity.feedAdapter.remove(item);
        activity.feedAdapter.notifyDataSetChanged();
        
        new DeleteFeedItemTask(activity, activity, item.getId(), item.getOwnerId()).execute(new Void[0]);
    }
}
