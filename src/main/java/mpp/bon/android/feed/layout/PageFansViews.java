/*
 * Finds the layout that holds a page item's fan entries, by id under the given view.
 */
package mpp.bon.android.feed.layout;

import android.view.View;
import android.widget.LinearLayout;

import chat.android.R;

public class PageFansViews {

    public LinearLayout fansHolder;

    public PageFansViews(View fansRoot) {
        this.fansHolder = (LinearLayout) fansRoot.findViewById(R.id.ll_page_item_fans_holder);
    }
}
