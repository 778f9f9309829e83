/*
 * Holds the text view of an empty-message row, looked up once when the row is inflated so
 * rebinding needs no further lookup.
 */
package mpp.bon.android.message.holder;

import android.view.View;
import android.widget.TextView;

import chat.android.R;

public class EmptyHolder {

    public TextView emptyText;

    public EmptyHolder(View inView) {
        emptyText = (TextView) inView.findViewById(R.id.tv_message_item_empty);
    }

}
