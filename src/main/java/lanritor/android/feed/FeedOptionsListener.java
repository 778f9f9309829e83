/*
 * Callbacks a host activity must implement to receive the block/report, delete and hide actions
 * chosen in FeedOptionsDialog.
 */
package lanritor.android.feed;

import android.view.View;

public interface FeedOptionsListener {
    public void onBlockReport(View anchorView);

    public void onDelete(View anchorView);

    public void onHide(View anchorView);
}
