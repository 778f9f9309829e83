/*
 * Caches the views of a message row, found once by id so that binding a recycled row needs no
 * further lookups. Besides the photo, name, date, message text, body and name container, it holds
 * two matching groups for the trash and save actions. Each group has a frame layout, an icon, an
 * undo button and an undo text. Any id missing from the inflated layout leaves the matching field
 * null.
 */
package mpp.bon.android.message.holder;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chat.android.R;

public class MessageItemHolder {

    public ImageView photo;
    public TextView name;
    public TextView date;
    public TextView message;
    public RelativeLayout body;
    public LinearLayout nameHolder;
    public FrameLayout trashUndoLayout;
    public ImageView trash;
    public Button trashUndoButton;
    public TextView trashUndoText;
    public FrameLayout saveUndoLayout;
    public ImageView save;
    public Button saveUndoButton;
    public TextView saveUndoText;

    public MessageItemHolder(View inView) {
        photo = (ImageView) inView.findViewById(R.id.iv_message_item_photo);
        // Casting to TextView also accepts a Button, since Button extends TextView.
        name = (TextView) inView.findViewById(R.id.btn_message_item_name);
        date = (TextView) inView.findViewById(R.id.tv_message_item_date);
        message = (TextView) inView.findViewById(R.id.tv_message_item_message);
        body = (RelativeLayout) inView.findViewById(R.id.rl_message_item_body);
        nameHolder = (LinearLayout) inView.findViewById(R.id.ll_message_item_holder_name);
        trashUndoLayout = (FrameLayout) inView.findViewById(R.id.fl_message_item_trash_undo);
        trash = (ImageView) inView.findViewById(R.id.iv_message_item_trash);
        trashUndoButton = (Button) inView.findViewById(R.id.btn_message_item_trash_undo);
        trashUndoText = (TextView) inView.findViewById(R.id.tv_message_item_trash_undo);
        saveUndoLayout = (FrameLayout) inView.findViewById(R.id.fl_message_item_save_undo);
        save = (ImageView) inView.findViewById(R.id.iv_message_item_save);
        saveUndoButton = (Button) inView.findViewById(R.id.btn_message_item_save_undo);
        saveUndoText = (TextView) inView.findViewById(R.id.tv_message_item_save_undo);
    }

}
