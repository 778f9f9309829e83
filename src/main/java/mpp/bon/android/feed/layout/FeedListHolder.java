/*
 * Looks up the feed screen's list, status box, mask overlay and pull-to-refresh layout by id in an
 * activity, and keeps them in public fields.
 */
package mpp.bon.android.feed.layout;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import chat.android.R;

//Main feed list screen views
public class FeedListHolder {

    public ListView listView;

    public EditText statusEdit;
    public LinearLayout statusContainer;
    public FrameLayout maskFrame;
    public ImageView maskImage;
    public SwipeRefreshLayout refreshLayout;

    /**
     * Uses Activity.findViewById, so it must be built after the activity's content view is set, or
     * every field is null.
     */
    public FeedListHolder(Activity context) {
        listView = context.findViewById(R.id.lv_feed);

        statusEdit = context.findViewById(R.id.edttxt_feed_status);
        statusContainer = context.findViewById(R.id.ll_feed_status);
        maskFrame = (FrameLayout) context.findViewById(R.id.fl_feed_mask);
        maskImage = context.findViewById(R.id.iv_feed_mask);

        refreshLayout = context.findViewById(R.id.srl_feed);
    }
}
