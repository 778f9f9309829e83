/*
 * Holds the empty-feed message text and its two buttons, found by id under the given view; the
 * buttons are package-private, so only this package can reach them.
 */
package mpp.bon.android.feed.layout;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import chat.android.R;

public class NoFeedViews {

    public TextView noFeedText;

    Button userButton;
    Button fanpageButton;

    public NoFeedViews(View root) {
        this.noFeedText = (TextView) root.findViewById(R.id.tv_no_feed_msg);

        this.userButton = (Button) root.findViewById(R.id.btn_no_feed_user);
        this.fanpageButton = (Button) root.findViewById(R.id.btn_no_feed_fanpage);
    }
}
