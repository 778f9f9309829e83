package mpp.bon.android.message;

import android.support.v4.widget.SwipeRefreshLayout;


/**
 * Saved tab detects a "pull down" gesture, and this listener executes {@link SavedFragment.RefreshSaved}.
 */
class SavedRefreshListener implements SwipeRefreshLayout.OnRefreshListener
{
	final SavedFragment fragment;
	SavedRefreshListener(SavedFragment fragment)
	{
		this.fragment = fragment;
	}
	@Override
	public void onRefresh() 
	{
		// The first item's msgId is the refresh anchor, so the adapter must hold at least one
		// item. Any open list popup is dismissed first.
		if (((MessageActivity)fragment.getActivity()).getLongClickDialog() != null)
			((MessageActivity)fragment.getActivity()).getLongClickDialog().dismiss();
		//	Create a new asynch task to refresh
		new SavedFragment$RefreshSaved(fragment, fragment.getActivity(), fragment.listView, 
				fragment.refreshLayout,
				fragment.adapter.getItem(0).getMsgId()).execute();
	}

}
