package lanritor.android.feed;

import android.content.DialogInterface;

import app.android.json.JSONFeedItem;

class HideUserFeedsListener implements DialogInterface.OnClickListener {

    final oldFeedActivity activity;
    final JSONFeedItem item;

    HideUserFeedsListener(oldFeedActivity activity, JSONFeedItem item) {
        this.activity = activity;
        this.item = item;
    }

    public void onClick(DialogInterface dialog, int id) {
        // Non-isUserFeed items hide page feeds, others hide user feeds; the actor's id is used for
        // both.
        new HideUserFeedsTask(activity, activity, activity.loadingMask, item.getActor().getId(), !item.isUserFeed()).execute(new Void[0]);
    }
}
