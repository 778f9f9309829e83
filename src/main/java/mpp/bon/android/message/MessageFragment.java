/*
 * Contract of a message list fragment: its refresh layout, the item at a position, and left and
 * right undo callbacks.
 */
package mpp.bon.android.message;

import android.support.v4.widget.SwipeRefreshLayout;

import app.android.json.JSONMessageItem;

public interface MessageFragment {

    public SwipeRefreshLayout getRefreshLayout();

    public JSONMessageItem getItem(int position);

    public void doUndoLeft(int position, JSONMessageItem item);

    public void doUndoRight(int position, JSONMessageItem item);

}
