/*
 * Confirm handler: it takes the row position from the clicked view's tag and removes that item
 * from the BaseFeedActivity adapter at once. It then starts RetryingRequestTask with the item's id
 * and owner id.
 */
package lanritor.android.feed;

import android.content.DialogInterface;
import android.view.View;

import chat.android.R;
import app.android.json.JSONFeedItem;

class RemoveFeedItemListener implements DialogInterface.OnClickListener {

    final BaseFeedActivity activity;
    final View view;

    RemoveFeedItemListener(BaseFeedActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    public void onClick(DialogInterface dialog, int id) {
        int pos = ((Integer) view.getTag(R.string.tag_position)).intValue();

        JSONFeedItem item = activity.adapter.getItem(pos);
        activity.adapter.remove(item);
        activity.adapter.notifyDataSetChanged();

        new RetryingRequestTask(activity, activity, item.getId(), item.getOwnerId()).execute(new Void[0]);
    }
}
