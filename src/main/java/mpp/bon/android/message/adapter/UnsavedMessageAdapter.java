/*
 * Message adapter for the inbox-style list that restyles the rows its parent binds: gradient
 * background, grey message text, and undo captions for a save swipe and a delete swipe.
 */
package mpp.bon.android.message.adapter;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import chat.android.BON;
import chat.android.R;
import app.android.json.JSONMessageItem;
import mpp.bon.android.message.holder.UnsavedMessageHolder;
import mpp.bon.android.view.swipeable.SwipeableListView;

public class UnsavedMessageAdapter extends MessageAdapter {

    /**
     * Overwritten on each bind, so it holds only the most recently bound row's views.
     */
    UnsavedMessageHolder holder;
    SwipeableListView listView;

    public UnsavedMessageAdapter(Context a, int resId,
                                 ArrayList<JSONMessageItem> messages,
                                 SwipeableListView listView) {
        super(a, resId, messages, listView);
        this.listView = listView;
    }

    @Override
    public View getMessageView(View cv, JSONMessageItem item, int pos) {

        View v = super.getMessageView(cv, item, pos);

        // Applied after the parent's binding, so these settings win for non-null items; null items
        // get the parent's unbound row.
        if (item != null) {
            holder = new UnsavedMessageHolder(v);
            holder.body.setBackgroundResource(R.drawable.grad_item_root);
            holder.message.setTextColor(
                    BON.getColorRes(R.color.txt_grey));
            // The save-swipe caption reads "Message Unsaved", unlike the saved folder's "Message
            // Saved" for the same strip.
            holder.saveUndoText
                    .setText("Message Unsaved");
            holder.trashUndoText
                    .setText("Message Deleted");
        }

        return v;
    }

}
