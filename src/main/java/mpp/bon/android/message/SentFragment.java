/*
 * Fragment for the sent-messages folder that builds its list only when the hosting MessageActivity
 * is on that folder. It then wires the list view, spinner overlay and pull-to-refresh listener and
 * starts GetSentMessages, which fills adapter, empty, page and total through the package-private
 * fields. onScroll uses the list-view tags tag_hasMoreMessages and tag_loading to start
 * SentLoadTask near the bottom, and marks loading first so overlapping page loads are not started.
 * doUndoLeft and doUndoRight start a background task for the swiped item and immediately put the
 * row back with swipeUndo.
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
import mpp.bon.android.message.adapter.SavedMessageAdapter;
import app.bon.android.util.SpinnerOverlay;
import mpp.bon.android.view.swipeable.SwipeableListView;

public class SentFragment extends Fragment implements AbsListView.OnScrollListener, MessageFragment {

	
	/**
	 * Null unless this fragment was created while SENT was the current page.
	 */
	SwipeRefreshLayout refreshLayout;
	ListView listView;
	/**
	 * Shown in onCreateView and hidden by GetSentMessages.processResult.
	 */
	SpinnerOverlay mask;
	
	/**
	 * Set by processResult; true means the first page was empty, and paging is then disabled.
	 */
	boolean empty;
	
	/**
	 * Replaced wholesale by each first-page load.
	 */
	SavedMessageAdapter adapter;
	
	/**
	 * Reset to 1 by processResult when the first page has items.
	 */
	int page = 1;
	/**
	 * Server-reported total, written by processResult.
	 */
	int total = 0;

    private FrameLayout maskLayout;
    private ImageView maskImage;

    /**
     * Needs adapter to be set, either by the other-folder branch of onCreateView or by the
     * finished first load.
     */
    @Override
    public JSONMessageItem getItem(int position){
        return this.adapter.getItem(position);
    }

    public void undoItem(int position){
        this.adapter.swipeUndo(position);
    }

    @Override
    public void doUndoLeft(int position, JSONMessageItem item){
        // undoItem runs right after execute() for the same position and does not wait for the
        // unsave task to finish.
        new ReportMessageTask(SentFragment.this.getActivity(),item).execute();
        undoItem(position);
    }

    /**
     * Starts a DeleteMessageTask and restores the row right away without waiting for the task.
     */
    @Override
    public void doUndoRight(int position, JSONMessageItem item){
        new DeleteMessageTask(SentFragment.this.getActivity(),item).execute();
        undoItem(position);
    }

    @Override
    public SwipeRefreshLayout getRefreshLayout(){
        return refreshLayout;
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// No parent is passed, so the root's XML layout parameters are not applied.
		View view = inflater.inflate(R.layout.fragment_sent, null);

		// Full setup only for the folder currently displayed; otherwise refreshLayout, listView
		// and mask remain null.
		if (((MessageActivity) this.getActivity()).getCurrentPage() == MessageFolder.SENT) {
			// Incremented once for every view created while SENT is the current page.
			BON.incrementSessionCount();
			
			this.refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_message_sent);
			this.listView = (ListView) view.findViewById(R.id.lv_message_sent);
			this.maskLayout = (FrameLayout) view.findViewById(R.id.fl_message_sent_mask);
			this.maskImage = (ImageView) view.findViewById(R.id.iv_message_sent_mask);
			this.mask = new SpinnerOverlay(this.maskLayout, this.maskImage);
			this.mask.setBackgroundEnabled(true);
			this.mask.show();
			
			this.listView.setOnScrollListener(this);
			this.listView.setDivider(null);
			this.listView.setDividerHeight(0);
			// Paging begins enabled; a first page shorter than def_messages_perPg switches it off.
			this.listView.setTag(R.string.tag_hasMoreMessages, true);

			this.listView.setBackgroundColor(Color.TRANSPARENT);
			this.listView.setCacheColorHint(Color.TRANSPARENT);

			// Only this branch registers pull-to-refresh.
			this.refreshLayout.setOnRefreshListener(new SentRefreshListener(this));
            (new SentFragment$GetSentMessages(this, this.getActivity(), this.mask, listView)).execute();
		} else {
            // Placeholder list with a single EMPTY row backs the adapter when the folder is not
            // the current page.
            ArrayList<JSONMessageItem> temp = new ArrayList<>();
            temp.add(new JSONMessageItem(ViewState.EMPTY));
            this.adapter = new SavedMessageAdapter(this.getActivity(), R.layout.message_item, temp, (SwipeableListView) this.listView);
		}
		
		return view;
	}

	/**
	 * Only delegates to the superclass; it adds no behaviour.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	/**
	 * Scroll-state changes are ignored; only positions reported to onScroll matter.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) { }

	@Override
	public void onScroll(AbsListView view, int first, int visibleItem, int totalItem) {
		// Absent tags read as false, so paging needs the true value set in onCreateView.
		boolean hasMoreMessages = (view.getTag(R.string.tag_hasMoreMessages) == null) ? false : (Boolean) (view.getTag(R.string.tag_hasMoreMessages));
		boolean isLoading = (view.getTag(R.string.tag_loading) == null) ? false : (Boolean) (view.getTag(R.string.tag_loading));

		// Load the next page when the list is close to its end
		if (hasMoreMessages && !this.empty && !isLoading) {
			// Rows remaining from the first visible one. With 30 rows and row 25 first visible
			// this is 5, under 10, so SentLoadTask starts; with row 15 first visible it is 15 and
			// nothing happens.
			int currentItem = totalItem - first;
			if (totalItem > 0 && currentItem < 10) {
				// Marked before execute() so later scroll events see isLoading and skip starting
				// another task.
				view.setTag(R.string.tag_loading, true);
				(new SentLoadTask(this, this.getActivity(), (ListView) view)).execute();
			}
		}
	}

}
