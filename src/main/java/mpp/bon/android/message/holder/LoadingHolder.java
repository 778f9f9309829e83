/*
 * Holds the frame and spinner image of a message-list loading row, found once by id when the row
 * is inflated. If the layout lacks either id, that field is left null.
 */
package mpp.bon.android.message.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import chat.android.R;

public class LoadingHolder {

    public FrameLayout loadingLayout;
    public ImageView loadingImage;

    public LoadingHolder(View inView) {
        loadingLayout = (FrameLayout) inView.findViewById(R.id.fl_message_item_loading);
        loadingImage = (ImageView) inView.findViewById(R.id.iv_message_item_loading);
    }

}
