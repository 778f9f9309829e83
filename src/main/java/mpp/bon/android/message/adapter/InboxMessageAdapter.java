package mpp.bon.android.message.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import java.util.ArrayList;

import chat.android.BON;
import chat.android.R;
import app.android.json.JSONMessageItem;
import mpp.bon.android.message.holder.InboxMessageHolder;
import mpp.bon.android.view.swipeable.SwipeableListView;

public class InboxMessageAdapter extends MessageAdapter {

    InboxMessageHolder holder;
    SwipeableListView listView;

    public InboxMessageAdapter(Context a, int resId,
                               ArrayList<JSONMessageItem> messages,
                               SwipeableListView listView) {
        super(a, resId, messages, listView);
        this.listView = listView;
    }

    @Override
    public View getMessageView(View cv, JSONMessageItem item, int pos) {

        View v = super.getMessageView(cv, item, pos);

        if (item != null) {
            // A new holder is built over the bound view on each call, rather than read from the
            // view's tag.
            holder = new InboxMessageHolder(v);
            // Both branches set the background, colour and typeface. Row views are recycled, so
            // anything left unset keeps the previous item's look.
            if (item.isRead()) {
                holder.body.setBackgroundResource(R.drawable.grad_item_root);
                holder.message.setTextColor(
                        BON.getColorRes(R.color.txt_grey));
                holder.name.setTypeface(null, Typeface.NORMAL);
                holder.message.setTypeface(null, Typeface.NORMAL);
            } else {
                holder.body.setBackgroundResource(R.drawable.grad_item_light);
                holder.message.setTextColor(
                        BON.getColorRes(R.color.txt_black));
                holder.message.setTypeface(null, Typeface.BOLD);
            }
            // A left swipe shows the save undo strip and a right swipe shows the trash undo strip.
            holder.saveUndoText
                    .setText("Message Saved");
            holder.trashUndoText
                    .setText("Message Deleted");
        }
        return v;
    }

}
