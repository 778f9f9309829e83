/*
 * Message adapter for the trash folder that restyles the rows its parent binds: gradient
 * background, grey message text, and captions for permanent deletion and restoring.
 */
package mpp.bon.android.message.adapter;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import chat.android.BON;
import chat.android.R;
import app.android.json.JSONMessageItem;
import mpp.bon.android.message.holder.TrashMessageHolder;
import mpp.bon.android.view.swipeable.SwipeableListView;

public class TrashMessageAdapter extends MessageAdapter {

    /**
     * Overwritten on each bind; it refers only to the most recently bound row.
     */
    TrashMessageHolder holder;
    SwipeableListView listView;

    public TrashMessageAdapter(Context a, int resId,
                               ArrayList<JSONMessageItem> messages,
                               SwipeableListView listView) {
        super(a, resId, messages, listView);
        this.listView = listView;
    }

    @Override
    public View getMessageView(View cv, JSONMessageItem item, int pos) {

        View v = super.getMessageView(cv, item, pos);

        // Styling follows the parent's binding, so it overrides the parent's settings for non-null
        // items.
        if (item != null) {
            holder = new TrashMessageHolder(v);
            holder.body.setBackgroundResource(R.drawable.grad_item_root);
            holder.message.setTextColor(
                    BON.getColorRes(R.color.txt_grey));
            // The trash-undo button is set to GONE, so a row swiped toward deletion shows only its
            // caption with no button.
            holder.trashUndoButton
                    .setVisibility(View.GONE);
            holder.trashUndoText
                    .setText("Message Deleted Forever");
            holder.saveUndoText
                    .setText("Message Restored");
        }

        return v;
    }

}
