/*
 * Caches the photo and name views of a recipient row; RecipientAdapter creates one per inflated
 * row and stores it in the row's tag.
 */
package mpp.bon.android.message.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import chat.android.R;

public class RecipientHolder {

    public ImageView photo;
    public TextView name;

    public RecipientHolder(View inView) {
        photo = (ImageView) inView.findViewById(R.id.iv_recipient_item_photo);
        name = (TextView) inView.findViewById(R.id.tv_recipient_item_name);
    }

}
