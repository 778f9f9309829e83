/*
 * Hosts the trash folder list. When the host MessageActivity is on the trash page, it wires up the
 * list view, pull-to-refresh, the loading spinner and scroll paging, then starts GetTrashMessages,
 * which fills the adapter and the paging fields. Scrolling near the end starts TrashLoadTask,
 * gated by list-view tags and by the noMoreMessages flag that the load tasks update. A left-swipe
 * undo sends UndoTrashTask for the item and restores the row locally at once, without waiting for
 * the server.
 */
package mpp.bon.android.message;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;

import chat.android.BON;
import chat.android.R;
import app.android.json.JSONMessageItem;
import app.android.json.ViewState;
import app.bon.android.util.SpinnerOverlay;
import mpp.bon.android.message.adapter.TrashMessageAdapter;
import mpp.bon.android.view.swipeable.SwipeableListView;

public class TrashFragment extends Fragment implements AbsListView.OnScrollListener, MessageFragment {

    /**
     * Null until onCreateView runs on the trash page; the load tasks read and replace the fields
     * below directly.
     */
    ListView listView;

    TrashMessageAdapter adapter;
    /**
     * Paging state, reset by GetTrashMessages when the first page arrives.
     */
    int currentPage = 1;
    int totalMessages = 0;

    SwipeRefreshLayout refreshLayout;

    private FrameLayout maskLayout;
    private ImageView maskImage;

    SpinnerOverlay loadingMask;

    /**
     * Set true by GetTrashMessages when the trash comes back empty; onScroll then starts no loads.
     */
    boolean noMoreMessages;

    @Override
    public JSONMessageItem getItem(int position) {
        return adapter.getItem(position);
    }

    public ListView getListView() {
        return listView;
    }

    public void undoSwipe(int pos) {
        adapter.swipeUndo(pos);
    }

    @Override
    public void doUndoLeft(int pos, JSONMessageItem item) {
        // The server call and the local row undo run independently, so the row is restored even if
        // every retry of the request fails.
        new UndoTrashTask(getActivity(), item).execute();

        undoSwipe(pos);
    }

    @Override
    public void doUndoRight(int pos, JSONMessageItem item) {
    }

    @Override
    public SwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_trash, null);

        // Assumes the host is a MessageActivity; any other host fails here with a
        // ClassCastException.
        MessageActivity a = (MessageActivity) getActivity();
        if (a.getCurrentPage() == MessageFolder.TRASH) {

            BON.incrementSessionCount();

            refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.srl_message_trash);
            listView = (ListView) v.findViewById(R.id.lv_message_trash);

            maskLayout = (FrameLayout) v.findViewById(R.id.fl_message_trash_mask);
            maskImage = (ImageView) v.findViewById(R.id.iv_message_trash_mask);
            loadingMask = new SpinnerOverlay(maskLayout, maskImage);

            loadingMask.setBackgroundEnabled(true);
            loadingMask.show();

            // load more messages when the list is scrolled near its end
            listView.setOnScrollListener(this);
            listView.setDivider(null);
            listView.setDividerHeight(0);

            // Starts true so the first scroll can page; GetTrashMessages sets it false after a
            // short first page.
            listView.setTag(R.string.tag_hasMoreMessages, true);

            listView.setBackgroundColor(Color.TRANSPARENT);
            listView.setCacheColorHint(Color.TRANSPARENT);

            refreshLayout.setOnRefreshListener(new TrashRefreshListener(this));

            // Initial load; the mask shown above stays up until processResult hides it.
            new GetTrashMessages(this, getActivity(), loadingMask, listView).execute();

        } else {
            // show empty trash
            ArrayList<JSONMessageItem> items = new ArrayList<JSONMessageItem>();
            items.add(new JSONMessageItem(ViewState.EMPTY));
            // no loading mask, just an adapter holding a single empty item
            adapter = new TrashMessageAdapter(getActivity(), R.layout.message_item, items, (SwipeableListView) listView);
        }
        return v;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Tags that were never set count as false, so a list without them never triggers a load.
        boolean hasMoreMessages = view.getTag(R.string.tag_hasMoreMessages) == null ?
                false : (boolean) view.getTag(R.string.tag_hasMoreMessages);

        boolean loading = view.getTag(R.string.tag_loading) == null ?
                false : (boolean) view.getTag(R.string.tag_loading);

        if (hasMoreMessages && !noMoreMessages && !loading) {
            if (totalItemCount > 0) {
                // Loads when fewer than 10 rows remain from the first visible one: 25 rows with
                // row 16 at the top leaves 9, which triggers a load.
                if (totalItemCount - firstVisibleItem < 10) {

                    // Marked as loading before the task starts, so the many onScroll callbacks
                    // that follow do not launch duplicate loads.
                    view.setTag(R.string.tag_loading, true);
                    new TrashLoadTask(this, getActivity(), (ListView) view).execute();
                }
            }
        }
    }
}
