/*
 * Looks up an ad row's root frame, shadow layout and background layout by id under the given view,
 * and keeps them in public fields for the code that fills the row.
 */
package mpp.bon.android.feed.layout;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import chat.android.R;

public class FeedAdViews {

    public FrameLayout adRoot;
    public RelativeLayout adShadow;
    public RelativeLayout adBackground;

    public FeedAdViews(View adRoot) {
        this.adRoot = (FrameLayout) adRoot.findViewById(R.id.fl_feed_item_ad_root);
        this.adShadow = (RelativeLayout) adRoot.findViewById(R.id.rl_feed_item_ad_shadow);
        this.adBackground = (RelativeLayout) adRoot.findViewById(R.id.rl_feed_item_ad_bg);
    }
}
